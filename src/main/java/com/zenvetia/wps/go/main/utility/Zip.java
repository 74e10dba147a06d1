/*
 * Extracts a zip file into a target directory one entry at a time, creating directories as needed
 * and copying each file's bytes through a 4 KB buffer. Entries whose canonical path falls outside
 * the target directory are skipped. The result is true only when every entry was handled and the
 * stream closed without an IOException; the password overload always returns false.
 */
package com.zenvetia.wps.go.main.utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip implements Decompressor {

  @Override
  public boolean unzip(String _zipFile, File targetDirectory) {
    boolean bFinish = false;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(_zipFile);
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
      return bFinish;
    }
    ZipInputStream zis = new ZipInputStream(fis);
    try {

      // The trailing separator stops a sibling such as "out2" from passing the prefix test for
      // "out". An entry "../x" under "/a/out" resolves to "/a/x" and is skipped.
      String targetPath = targetDirectory.getCanonicalPath() + File.separator;
      ZipEntry ze = null;
      while ((ze = zis.getNextEntry()) != null) {
        String path = targetDirectory + File.separator + ze.getName();

        // Skip entries whose names lead outside the target directory
        if (!new File(path).getCanonicalPath().startsWith(targetPath)) {
          continue;
        }

        if (ze.isDirectory()) {
          _dirChecker(path);
        } else {
          String dir = null;
          // The parent directory is created before the file is opened, since FileOutputStream
          // fails when the parent directory is missing.
          dir = path.substring(0, path.lastIndexOf(File.separator));
          _dirChecker(dir);
          FileOutputStream fout = new FileOutputStream(path);
          BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fout, 4 * 1024);
          int BUFFER_SIZE_UNZIP = 4 * 1024;
          byte buffer[] = new byte[BUFFER_SIZE_UNZIP];

          int len = 0;
          
          // A read failure inside one entry is logged and rethrown after the partial file is
          // deleted, so extraction stops and the method returns false.
          try {
          	while ((len = zis.read(buffer, 0, BUFFER_SIZE_UNZIP)) != -1) {
          	  bufferedOutputStream.write(buffer, 0, len);
          	}
          }catch (IOException e) {
			e.printStackTrace();
			new File(path).delete();
			throw e;
          }finally {
              try {
                bufferedOutputStream.flush();
              } finally {
                bufferedOutputStream.close();
              }
          }
          fout.close();
          zis.closeEntry();
        }
      }
      zis.close();
      // Reached only after the loop ends and the stream closes normally.
      bFinish = true;

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      FileUtility.closeQuietly(zis);
    }

    return bFinish;

  }

  /**
   * Creates the directory and any missing parents, and does nothing if it already exists as a
   * directory.
   */
  private void _dirChecker(String _dir) {
    File f = new File(_dir);

    if (!f.isDirectory()) {
      f.mkdirs();
    }
  }

  @Override
  public boolean unzip(String _zipFile, File targetDirectory, String password) {
    // Zip don't have password protection
    return false;
  }


}
