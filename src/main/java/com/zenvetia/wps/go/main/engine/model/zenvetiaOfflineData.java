/*
 * Looks up translations of English terms in a read-only SQLite file in the app data directory,
 * picking the simplified or traditional Chinese column by UI language. openDB must run first;
 * until it opens a handle, every query yields null. On a miss, getOfflinePhrase queries again with
 * text from the native dictionary check and finally falls back to the search word.
 */
package com.zenvetia.wps.go.main.engine.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.zenvetia.ocr.JNIOCRSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class zenvetiaOfflineData {

    private static final String DATABASE_NAME 	= "PPTranslateData.sqlite";
    private static String DB_PATH;
    private static final String TABLE_NAME		= "tbTransEng";
    private static Context mContext;
    private static SQLiteDatabase mdb;
    private static final String TAG = "PP_OfflineData";
    private static final boolean DEBUG = false;
    public static final String SDCARD_PATH	= Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String lang_EN			= "English";
    public static final String lang_CHS	= "CHS";
    public static final String lang_CHT	= "CHT";

	private void onDestroy(){
		mContext = null;
	}

	/**
	 * Opens only when no handle is open and the file exists; a missing file leaves mdb null, but
	 * the context and path are still replaced.
	 */
	public static void openDB(Context context) {
		mContext = context;
        DB_PATH = mContext.getApplicationInfo().dataDir 	+ "/" + DATABASE_NAME;
		File dbfile = new File(DB_PATH);
		if( mdb == null || !mdb.isOpen() ) {
			if(dbfile.exists())
				mdb = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}

	/**
	 * Copies in 1024-byte chunks, creating or truncating the output file. Errors are printed, not
	 * thrown, so the caller never learns of a failed copy.
	 */
	public static void copyDBTo(String strOutFile, File fileIn) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(fileIn);
			File fileout = new File(strOutFile);
			fileout.createNewFile();
			outputStream = new FileOutputStream(fileout);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (inputStream != null) inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Only "zh-TW" selects the CHT column; any other value selects CHS.
	 */
	private static String convertOfflineLang(String strLang) {
		if (strLang.equals("zh-TW")) {
			return zenvetiaOfflineData.lang_CHT;
		} else {
			return zenvetiaOfflineData.lang_CHS;
		}
	}
	
	/**
	 * The column name comes only from the two constants, and the lowercased word is bound as a
	 * parameter. When several rows match, the last one read wins, and no database, no row, an
	 * exception or an empty value each give null.
	 */
	private static String QueryDB(String name, String lang) {
		String result = "";
		String cond;
		Cursor cur = null;
		try {  			
			if (mdb != null) {
				cond = zenvetiaOfflineData.convertOfflineLang(lang);
				cur = mdb.rawQuery("SELECT " + cond + " FROM " + TABLE_NAME + " WHERE " + zenvetiaOfflineData.lang_EN + "=?", new String[]{name.toLowerCase()});
				while(cur.moveToNext()) {
					result = cur.getString(0); //第一個欄位
				}	
				cur.close();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((result == null) || (result.length() == 0)) {
			return null;
		}
		
		return result;
	}

	/**
	 * On a miss, the word is copied into a 1530-short buffer for the native check; a return of 1
	 * supplies zero-terminated text that is queried again.
	 */
	public static String getOfflinePhrase(String searchWord, int imageLang, String uiLang) {
		String result = zenvetiaOfflineData.QueryDB(searchWord, uiLang);

		log("searchWord=" + searchWord + ",Lang=" + uiLang + ",result=" + result);
		if (result == null) {
        	//再次查詢單字表
			short [] unicodes = new short[1530];
        	int returnCode = 0;
        	short [] recognizedChars = new short[1530];

			//把string轉換成 array of shorts
			for (int jj = 0; jj < searchWord.length(); jj++) {
				unicodes[jj] = (short)searchWord.charAt(jj);
			}
			returnCode = JNIOCRSDK.isStringInDict(imageLang, unicodes, recognizedChars);
			if (returnCode == 1){
				String temp = "";
				for (int k = 0; k < 1530; k++)
				{
					if (recognizedChars[k] != 0)
					{
						temp = temp + String.valueOf( (char )recognizedChars[k] );
					}
					else break;
				}
				result = zenvetiaOfflineData.QueryDB(temp, uiLang);
			}
		}
		// Never null: with no translation found, the search word itself comes back.
		return result == null ? searchWord : result;
	}


	/**
	 * Clearing mdb lets a later openDB open a new handle.
	 */
	public static void closeDB() {
		if ((mdb != null) && (mdb.isOpen())) {
			mdb.close();
			mdb = null;
		}
	}
	private static void log(String logStr) {
		if (DEBUG) {
			Log.d(TAG, "[" + Thread.currentThread().getStackTrace()[3].getMethodName() + "()] " + logStr);
		}
	}
}
