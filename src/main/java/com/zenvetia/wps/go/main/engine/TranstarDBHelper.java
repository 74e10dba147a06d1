package com.zenvetia.wps.go.main.engine;

import android.content.Context;
import android.os.Handler;

import com.zenvetia.wps.go.main.engine.model.HandleMsgID;
import com.zenvetia.wps.go.main.utility.FtpManager;

import java.io.File;

/**
 * The Transtar (YiXing) dictionary files: where they are kept (the app's data directory) and
 * their download from the dictionary FTP server's "/Transtar/" folder, in the background.
 */
public class TranstarDBHelper {
	public static final int TYPE_ENGLISH = 500;
	public static final int TYPE_JAPANESE = 501;

	private static final String FTP_DIR = "/Transtar/";

	/** The directory of the dictionary files, with a trailing separator. */
	public static String TRANSTAR_DB_PATH = "/data/data/com.zenvetia.wps.go/";

	public TranstarDBHelper(Context context) {
		TRANSTAR_DB_PATH = context.getApplicationInfo().dataDir + File.separator;
	}

	private static String[] getFiles(int type) {
		if (type == TYPE_ENGLISH)
			return new String[]{"cedict.dat", "ecdict.dat"};
		if (type == TYPE_JAPANESE)
			return new String[]{"jpdict.idx"};
		return null;
	}

	/**
	 * Starts the download of the files of a type (500 English, 501 Japanese); false for any other
	 * type. The handler gets HandleMsgID.MSG_DOWNLOAD_SUCCESS or MSG_DOWNLOAD_FAIL when it ends.
	 */
	public boolean download(int type, final Handler handler) {
		final String[] files = getFiles(type);
		if (files == null)
			return false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				FtpManager ftp = new FtpManager();
				boolean ok = ftp.connect();
				for (int i = 0; ok && i < files.length; i++) {
					final boolean[] done = {false};
					final String tmpPath = TRANSTAR_DB_PATH + "tmp_" + files[i];
					ftp.download(FTP_DIR + files[i], tmpPath, new FtpManager.OnDownloadListener() {
						@Override
						public void onDownloading(int progress) {
						}

						@Override
						public void onDownloadFault() {
							new File(tmpPath).delete();
						}

						@Override
						public void onDownloadFinish() {
							done[0] = true;
						}
					});
					ok = done[0] && new File(tmpPath).renameTo(new File(TRANSTAR_DB_PATH + files[i]));
				}
				ftp.disconnect();
				if (handler != null)
					handler.sendEmptyMessage(ok ? HandleMsgID.MSG_DOWNLOAD_SUCCESS : HandleMsgID.MSG_DOWNLOAD_FAIL);
			}
		}).start();
		return true;
	}
}
