/*
 * Runs a backup or a restore of the app database in the background while a progress dialog is
 * shown and a partial wake lock keeps the CPU running. onPreExecute takes the lock and opens the
 * dialog, and doInBackground does the file work. onPostExecute then releases the lock and reports
 * either success or the failure message that doInBackground returned. FileUtility drives the
 * progress bar by calling progressUpdate on this task.
 */
package com.zenvetia.wps.go.main.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.engine.database.DBHelper;

import java.io.File;

public class BackupRestoreTask extends AsyncTask<String, Integer, String> {
	/**
	 * Task type
	 */
	public static final int BACKUP = 0;
	public static final int RESTORE = 1;

	private Context mContext;
	private PowerManager.WakeLock wakeLock;
	private ProgressDialog progressDialog;
	private int type;

	public BackupRestoreTask(Context pContext, int pType) {
		mContext = pContext;
		type = pType;
	}

	@Override
	protected void onPreExecute() {
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// Held from here until onPostExecute, so the work continues even if the screen turns off.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wakeLock.acquire();

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setIcon(R.drawable.app_icon);
		if (type == BACKUP) {
			progressDialog.setMessage(mContext.getResources().getString(R.string.msg_bookmark_doing_backup));
		} else if (type == RESTORE) {
			progressDialog.setMessage(mContext.getResources().getString(R.string.msg_bookmark_doing_restore));
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIcon(R.drawable.app_icon);
		// The user cannot dismiss the dialog; only onPostExecute closes it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... pParams) {
		File backupFileName;
		boolean done = false;

		if (type == BACKUP) {
			// The database is first copied to ROOT_DIR, and then FileUtility.backup writes the
			// backup file; the && skips that second step when the copy fails.
			done = DBHelper.copyDBTo(mContext, Const.ROOT_DIR + "worldpenscan.sqlite");
			backupFileName = new File(pParams[0]);
			done = done && FileUtility.backup(backupFileName, this);
		} else if (type == RESTORE) {
			backupFileName = new File(pParams[0]);
			// Restore runs in the reverse order: the backup file is unpacked first, and the
			// database is restored from ROOT_DIR only if that succeeds.
			done = FileUtility.restore(backupFileName, this)
					&& DBHelper.restoreDBFrom(mContext, Const.ROOT_DIR + "worldpenscan.sqlite");
		}

		// The intermediate database copy is deleted whether the task succeeded or not.
		File databaseFile = new File(Const.ROOT_DIR + "/worldpenscan.sqlite");
		if (databaseFile.exists()) {
			databaseFile.delete();
		}

		// null when the work succeeded, else the failure message for onPostExecute.
		if (done) {
			return null;
		}
		return mContext.getString(type == BACKUP ? R.string.msg_bookmark_backup_failed : R.string.msg_bookmark_restore_failed);
	}

	public void progressUpdate(int pProgress) {
		// A public wrapper because publishProgress is protected; the values arrive on the UI
		// thread in onProgressUpdate.
		publishProgress(pProgress);
	}

	@Override
	protected void onProgressUpdate(Integer... pProgress) {
		progressDialog.setProgress(pProgress[0]);
	}

	@Override
	protected void onPostExecute(String pResult) {
		wakeLock.release();

		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setCancelable(false);
		if (pResult != null) {
			alert.setMessage(pResult);
		} else if (type == BACKUP) {
			alert.setMessage(R.string.msg_bookmark_backup_complete);
		} else {
			alert.setMessage(R.string.msg_bookmark_restore_complete);
		}

		alert.setNeutralButton(R.string.app_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();

		progressDialog.dismiss();
	}
}
