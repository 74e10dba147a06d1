package com.zenvetia.ppbasicsupport;

import android.util.Log;

/**
 * Logging that stays on in release builds.
 */
public class PPLog {
	public static void releaseLog(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void releaseLog(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
