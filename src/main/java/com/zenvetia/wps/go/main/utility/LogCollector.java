package com.zenvetia.wps.go.main.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Collects this process's log lines and mails them as an attached text file.
 */
public class LogCollector {
	private static final String FILE_AUTHORITY = "com.zenvetia.wps.go.provider";

	private final Context mContext;
	private final ArrayList<String> mLastLogs = new ArrayList<String>();

	public LogCollector(Context aContext) {
		mContext = aContext;
	}

	/**
	 * Reads the log lines of this process. Returns false when none can be read.
	 */
	public boolean collect() {
		mLastLogs.clear();
		java.lang.Process process = null;
		try {
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time",
					"--pid=" + Process.myPid() });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				mLastLogs.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return mLastLogs.size() > 0;
	}

	/**
	 * Writes the preface, the app information and the collected log to aLogFilePath and offers it
	 * by mail to aTo. Returns false when there is no log or no app to send it with.
	 */
	public boolean sendLogFile(String aTo, String aSubject, String aAppInfo, String aPreface, String aLogFilePath) {
		if (mLastLogs.isEmpty()) {
			return false;
		}
		File file = new File(aLogFilePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				writer.write(aPreface + "\n\n" + aAppInfo + "\n\n");
				for (String line : mLastLogs) {
					writer.write(line + "\n");
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		Uri uri;
		try {
			uri = FileProvider.getUriForFile(mContext, FILE_AUTHORITY, file);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { aTo });
		intent.putExtra(Intent.EXTRA_SUBJECT, aSubject);
		intent.putExtra(Intent.EXTRA_TEXT, aAppInfo);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (intent.resolveActivity(mContext.getPackageManager()) == null) {
			return false;
		}
		Intent chooser = Intent.createChooser(intent, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(chooser);
		return true;
	}
}
