/*
 * Builds and unpacks zip archives while reporting progress by bytes. makeZip first measures the
 * source tree, then walks it recursively, storing folders as entries ending in "/" and copying
 * file contents; unzipFile sums the entry sizes the same way and extracts each entry under the
 * target folder. Both go through copy, which adds to a one-element counter array so the running
 * total carries across files and recursion, and both end with a report of 100.
 */
package com.zenvetia.wps.go.main.utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file or folder into an archive and unpacks an archive into a folder, reporting the
 * progress in percent to the BackupRestoreTask (which may be null).
 */
public class ZipUtils {
	private static final int BUFFER_SIZE = 8 * 1024;

	public static void makeZip(File aSource, File aZipFile, BackupRestoreTask aTask) throws IOException {
		// Progress counts bytes: files of 300 and 700 bytes give a total of 1000, and after the
		// first file copy has reported 30.
		long total = sizeOf(aSource);
		// An array, so the recursive calls and copy all add to one counter.
		long[] done = new long[1];
		File parent = aZipFile.getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(aZipFile), BUFFER_SIZE));
		try {
			// Entry names start with the source's own name, so zipping folder docs gives docs/,
			// docs/a.txt and so on.
			addEntry(zos, aSource, aSource.getName(), total, done, aTask);
		} finally {
			// Closed in finally, so the file is closed even when copying fails.
			zos.close();
		}
		report(aTask, 100);
	}

	public static boolean unzipFile(File aZipFile, File aTargetDir, BackupRestoreTask aTask) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(aZipFile);
			// The trailing separator keeps a sibling such as /data/out2 from passing the
			// startsWith check for /data/out.
			String targetPath = aTargetDir.getCanonicalPath() + File.separator;
			long total = 0;
			for (ZipEntry ze : java.util.Collections.list(zip.entries())) {
				// getSize is -1 when the archive does not record it; such entries count as 0, so
				// progress can stop short before the final 100.
				total += Math.max(ze.getSize(), 0);
			}
			long[] done = new long[1];
			for (ZipEntry ze : java.util.Collections.list(zip.entries())) {
				File out = new File(aTargetDir, ze.getName());
				// Skip entries whose names lead outside the target directory
				if (!out.getCanonicalPath().startsWith(targetPath)) {
					continue;
				}
				if (ze.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parents are made for each file, since a file entry may come before its folder's
				// entry or have none.
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(ze);
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out), BUFFER_SIZE);
				try {
					// Any IOException ends the whole extraction with false; files already written
					// stay.
					copy(in, os, total, done, aTask);
				} finally {
					os.close();
					in.close();
				}
			}
			report(aTask, 100);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void addEntry(ZipOutputStream aZos, File aFile, String aName, long aTotal, long[] aDone,
			BackupRestoreTask aTask) throws IOException {
		if (aFile.isDirectory()) {
			aZos.putNextEntry(new ZipEntry(aName + "/"));
			aZos.closeEntry();
			File[] children = aFile.listFiles();
			if (children != null) {
				for (File child : children) {
					addEntry(aZos, child, aName + "/" + child.getName(), aTotal, aDone, aTask);
				}
			}
			return;
		}
		aZos.putNextEntry(new ZipEntry(aName));
		InputStream in = new BufferedInputStream(new FileInputStream(aFile), BUFFER_SIZE);
		try {
			copy(in, aZos, aTotal, aDone, aTask);
		} finally {
			in.close();
		}
		aZos.closeEntry();
	}

	private static void copy(InputStream aIn, OutputStream aOut, long aTotal, long[] aDone, BackupRestoreTask aTask)
			throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = aIn.read(buffer)) != -1) {
			aOut.write(buffer, 0, len);
			aDone[0] += len;
			if (aTotal > 0) {
				// Multiplying before dividing keeps small steps visible: 4096 of 8192 bytes
				// reports 50.
				report(aTask, (int) (aDone[0] * 100 / aTotal));
			}
		}
	}

	private static long sizeOf(File aFile) {
		if (!aFile.isDirectory()) {
			// A file that does not exist counts as 0 bytes.
			return aFile.length();
		}
		long size = 0;
		File[] children = aFile.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void report(BackupRestoreTask aTask, int aPercent) {
		if (aTask != null) {
			// Caps at 100, in case files grew after sizeOf measured them.
			aTask.progressUpdate(Math.min(aPercent, 100));
		}
	}
}
