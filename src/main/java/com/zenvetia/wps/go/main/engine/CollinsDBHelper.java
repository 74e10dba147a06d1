package com.zenvetia.wps.go.main.engine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;

import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.utility.FtpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class CollinsDBHelper {

	private static final String TAG = "PP_CollinsDBHelper";
	private static final boolean DEBUG = false;
	
	/**
	 * Last code passed to openDB; isCurrenLangEnglish reads it.
	 */
	private int currentLangs = 0x00;
	/**
	 * Passed unchanged to the native dictionary lookup.
	 */
	private int recongID = 5;
	
	private static String DATABASE_NAME;
	private static String TABLE_NAME = "tbDictionary";

	private static Context mContext;	
	private static String DB_PATH;
	private static String DB_DIR;
	private static String FTP_DIR = "/Collins/";
	private static SQLiteDatabase mDB;
	
	// ===========================================
	// DICTIONARY DATABASE LANGUAGE ID
	public final static int lang_ChtToEn = 0x65;
	public final static int lang_EnToCht = 0x64;
	
	public final static int lang_ChsToEn = 0x67;
	public final static int lang_EnToChs = 0x66;
	
	public final static int lang_JaToEn = 0x69;
	public final static int lang_EnToJa = 0x68;
	
	public final static int lang_KrToEn = 0x6b;
	public final static int lang_EnToKr = 0x6a;
	
	public final static int lang_EsToJa = 0x6c;
	public final static int lang_JaToEs = 0x6d;
	
	public final static int lang_FrToEn = 0x6f;
	public final static int lang_EnToFr = 0x6e;

	public final static int lang_DeToEn = 0x71;
	public final static int lang_EnToDe = 0x70;

	public final static int lang_ItToEn = 0x73;
	public final static int lang_EnToIt = 0x72;

	public final static int lang_NoToEn = 0x75;
	public final static int lang_EnToNo = 0x74;

	public final static int lang_PlToEn = 0x77;
	public final static int lang_EnToPl = 0x76;
	
	public final static int lang_PtToEn = 0x79;
	public final static int lang_EnToPt = 0x78;
	
	public final static int lang_RuToEn = 0x7b;
	public final static int lang_EnToRu = 0x7a;
	
	public final static int lang_EsToEn = 0x7d;
	public final static int lang_EnToEs = 0x7c;
	
	public final static int lang_EsToChs = 0x7e;
	public final static int lang_ChsToEs = 0x7f;
	
	public final static int lang_ArToEn = 0x81;
	public final static int lang_EnToAr = 0x80;
	
	/**
	 * Task type for DownloadDeleteTask.
	 */
	public final static int DOWNLOAD = 0x00;
	public final static int DELETE = 0x01;
	
	// ===========================================
	// COLLINS DICTIONARY DATABASE FILE NAME
	private final static String file_ChtToEn = "collins_dict_zh_en.db";
	private final static String file_EnToCht = "collins_dict_en_zh.db";
	
	private final static String file_ChsToEn = "collins_dict_cn_en.db";
	private final static String file_EnToChs = "collins_dict_en_cn.db";
	
	private final static String file_JaToEn = "collins_dict_ja_en.db";
	private final static String file_EnToJa = "collins_dict_en_ja.db";
	
	private final static String file_KrToEn = "collins_dict_kr_en.db";
	private final static String file_EnToKr = "collins_dict_en_kr.db";
	
	private final static String file_EsToJa = "collins_dict_es_jp.db";
	private final static String file_JaToEs = "collins_dict_jp_es.db";
	
	private final static String file_FrToEn = "collins_dict_fr_en.db";
	private final static String file_EnToFr = "collins_dict_en_fr.db";
	
	private final static String file_DeToEn = "collins_dict_de_en.db";
	private final static String file_EnToDe = "collins_dict_en_de.db";
	
	private final static String file_ItToEn = "collins_dict_it_en.db";
	private final static String file_EnToIt = "collins_dict_en_it.db";
	
	private final static String file_NoToEn = "collins_dict_no_en.db";
	private final static String file_EnToNo = "collins_dict_en_no.db";
	
	private final static String file_PlToEn = "collins_dict_pl_en.db";
	private final static String file_EnToPl = "collins_dict_en_pl.db";
	
	private final static String file_PtToEn = "collins_dict_pt_en.db";
	private final static String file_EnToPt = "collins_dict_en_pt.db";
	
	private final static String file_RuToEn = "collins_dict_ru_en.db";
	private final static String file_EnToRu = "collins_dict_en_ru.db";
	
	private final static String file_EsToEn = "collins_dict_es_en.db";
	private final static String file_EnToEs = "collins_dict_en_es.db";
	
	private final static String file_EsToChs = "collins_dict_es_cn.db";
	private final static String file_ChsToEs = "collins_dict_cn_es.db";
	
	private final static String file_ArToEn = "collins_dict_ar_en.db";
	private final static String file_EnToAr = "collins_dict_en_ar.db";
	
	public CollinsDBHelper(Context context) {
		super();
		
		// Context and directory are static, so the most recent instance's context is used by every
		// instance and by isDbExist.
		mContext = context;
		DB_DIR = mContext.getApplicationInfo().dataDir + "/";
	}
	
	/**
	 * Open collins database by language type
	 * @param langs collins lang type
	 * @return true if opening succeeded
	 */
	public boolean openDB(int langs) {
		// -1 means no language; false is returned and any open database is left as it is.
		if (langs == -1)
			return false;
		
		currentLangs = langs;
		DATABASE_NAME = getDbFileName(langs);
		
		DB_PATH = DB_DIR + DATABASE_NAME;
		
		// mDB is static and shared by every instance, so the previous dictionary is closed first.
		// If the file is missing, mDB stays null and false is returned.
		closeDB();
		
		File db = new File(DB_PATH);
		if (db.exists()) {
			// Read-only, and without localized collators, so the file needs no Android locale
			// metadata table.
			mDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
		} 
		
		return mDB != null ? true : false;
	}

	/**
	 * Close database
	 */
	public void closeDB() {
		if(mDB != null && mDB.isOpen()){
			mDB.close();
			mDB = null;
		}
	}
	
	/**
	 * Search keyword in database
	 * @param searchWord the word to look up
	 * @return word information, or null if nothing was found
	 */
	public ArrayList<String> search(String searchWord) {
		
		log("search searchWord = " + searchWord);
		
		// Exact lookup first; the native fallback runs only when this finds nothing.
		ArrayList<String> results = queryDB(searchWord);

		// search origin phrase text if not search in Chinese database
		if (results == null && isCurrenLangEnglish()) {
			// Fixed buffer size for the native call. searchWord must be shorter than 1530
			// characters so a zero entry follows it in wordData.
			short[] dictData = new short[1530];
			short[] wordData = new short[1530];
			for (int i = 0; i < searchWord.length(); i++) {
				wordData[i] = (short) searchWord.charAt(i);
			}
			
			// A result of 1 means an origin phrase was found for the word using recognition ID
			// recongID; that phrase is then looked up instead.
			if (JNIOCRSDK.isStringInDict(recongID, wordData, dictData) == 1) {
				String qus = "";
				// The native result is zero-terminated UTF-16 units; at most 1530 are read when no
				// zero appears.
				for (int i = 0; i < 1530; i++) {
					if (dictData[i] == 0)
						break;
					qus += (char) dictData[i];
				}
				
				log("searchOriginPhrase = " + qus);
				
				results = queryDB(qus);
			}
		}
		
		return results;
	}
	
	/**
	 * Download dictionary database from FTP server
	 * @param langIndex Download index
	 * @return always false
	 */
	public boolean download(int langIndex, Handler mHandler) {
		
		// Runs asynchronously; completion is reported by the result dialog and the handler, not by
		// the return value.
		new DownloadDeleteTask(mContext, DOWNLOAD, mHandler).execute(langIndex);
		
		return false;
	}
	
	/**
	 * Delete exist dictionary 
	 * @param langIndex delete index
	 * @return true if delete is complete
	 */
	public boolean delete(int langIndex, Handler mHandler) {
		boolean isComplete = false;
		
		try {
			// get() blocks the calling thread until the delete task finishes. The result is true
			// unless the wait is interrupted or the task throws, in which case false is returned.
			isComplete = (boolean) new DownloadDeleteTask(mContext, DELETE, mHandler).execute(langIndex).get();
	
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		return isComplete;
	}
	
	/**
	 * Query word information from SQL database 
	 * 
	 * @param keyword the searching word
	 * @return word meanings
	 */
	private ArrayList<String> queryDB(String keyword) {
		ArrayList<String> valuesArray = new ArrayList<String>();
		
		try {
			if (mDB != null) {
				// keyword is bound as a LIKE pattern, so % and _ in the input act as wildcards,
				// and NOCASE makes the match case-insensitive for ASCII letters. The last column
				// is the blob's byte count: hex() gives two characters per byte, so a 10-byte blob
				// yields 20 characters and 5.
				Cursor c = mDB.rawQuery(
						"SELECT *,length(hex(dictionary))/2 FROM " + TABLE_NAME + " WHERE keyword like ? COLLATE NOCASE",
						new String[] {keyword});
				
				while (c.moveToNext()) {
					// 0 is _id, 1 is keyword , 2 is title , 3 is pronunciation 
					valuesArray.add(c.getString(1));
					valuesArray.add(c.getString(3));
					valuesArray.add(c.getString(2));
					
					// 4 is dictionary 
					byte[] data = c.getBlob(4);
					// 5 is word real length
					c.getInt(5);
					byte[] buffer = new byte[4 + data.length];
					System.arraycopy(data, 0, buffer, 0, data.length);
					
					String word = new String(buffer, 0, data.length, "utf-8");

					valuesArray.add(word);
				}
				
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null, not an empty list, when nothing matched, when no database is open, or when
		// the query threw before any row was added.
		return valuesArray.size() == 0 ? null : valuesArray;
	}
	
	/**
	 * Check if current language type is English
	 * @return true if current langs is English
	 */
	private boolean isCurrenLangEnglish() {
		boolean isEn = false;
		
		// Only English-source codes enable the phrase fallback in search. EnToAr is not listed, so
		// Arabic lookups never fall back.
		switch(currentLangs) {
			case lang_EnToCht:
			case lang_EnToChs: 
			case lang_EnToJa: 
			case lang_EnToKr:
			case lang_EnToFr: 
			case lang_EnToDe: 
			case lang_EnToIt: 
			case lang_EnToNo: 
			case lang_EnToPl: 
			case lang_EnToPt: 
			case lang_EnToRu: 
			case lang_EnToEs:
				isEn = true;
				break;
		}
		
		return isEn;
	}
	
	/**
	 * Check if collins database is exist in local phone 
	 * @param context Context
	 * @param langIndex language index, reference CollinsDBHelper
	 * @return true if database is already in local phone
	 */
	public static boolean isDbExist(Context context, int langIndex) {
		boolean isExist = false;
		String fileName = "";
		
		// Same code-to-file table as getDbFileName, repeated here because this method is static.
		switch(langIndex) {
		case lang_EnToCht:
			fileName = file_EnToCht;
			break;
		case lang_ChtToEn:
			fileName = file_ChtToEn;
			break;
		case lang_EnToChs:
			fileName = file_EnToChs;
			break;
		case lang_ChsToEn:
			fileName = file_ChsToEn;
			break;
		case lang_EnToJa:
			fileName = file_EnToJa;
			break;
		case lang_JaToEn:
			fileName = file_JaToEn;
			break;
		case lang_EnToKr:
			fileName = file_EnToKr;
			break;
		case lang_KrToEn:
			fileName = file_KrToEn;
			break;
		case lang_EsToJa:
			fileName = file_EsToJa;
			break;
		case lang_JaToEs:
			fileName = file_JaToEs;
			break;
		case lang_EnToFr:
			fileName = file_EnToFr;
			break;
		case lang_FrToEn:
			fileName = file_FrToEn;
			break;
		case lang_EnToDe:
			fileName = file_EnToDe;
			break;
		case lang_DeToEn:
			fileName = file_DeToEn;
			break;
		case lang_EnToIt:
			fileName = file_EnToIt;
			break;
		case lang_ItToEn:
			fileName = file_ItToEn;
			break;
		case lang_EnToNo:
			fileName = file_EnToNo;
			break;
		case lang_NoToEn:
			fileName = file_NoToEn;
			break;
		case lang_EnToPl:
			fileName = file_EnToPl;
			break;
		case lang_PlToEn:
			fileName = file_PlToEn;
			break;
		case lang_EnToPt:
			fileName = file_EnToPt;
			break;
		case lang_PtToEn:
			fileName = file_PtToEn;
			break;
		case lang_EnToRu:
			fileName = file_EnToRu;
			break;
		case lang_RuToEn:
			fileName = file_RuToEn;
			break;
		case lang_EnToEs:
			fileName = file_EnToEs;
			break;
		case lang_EsToEn:
			fileName = file_EsToEn;
			break;
		case lang_EsToChs:
			fileName = file_EsToChs;
			break;
		case lang_ChsToEs:
			fileName = file_ChsToEs;
			break;
		case lang_EnToAr:
			fileName = file_EnToAr;
			break;
		case lang_ArToEn:
			fileName = file_ArToEn;
			break;
		}
		
		// This method is static and may run before any instance exists, so the data directory is
		// resolved here from the given context.
		if (DB_DIR == null) {
			DB_DIR = context.getApplicationInfo().dataDir + "/";
		}
		
		File file = new File(DB_DIR + fileName);
		if (file.exists()) {
			isExist = true;
		}
		
		return isExist;
	}
	
	/**
	 * Get collins database file name with language type
	 * @param langs language type
	 * @return database file name
	 */
	private String getDbFileName(int langs) {
		// -1 yields null; openDB never passes -1 because it returns before calling this.
		if (langs == -1)
			return null;

		String fileName = "";
		
		switch(langs) {
		// English to Chinese Traditional code is 100 
		case lang_EnToCht:
			fileName = file_EnToCht;
			break;
			
		// Chinese Traditional to English code is 101 
		case lang_ChtToEn:
			fileName = file_ChtToEn;
			break;
			
		// English to Chinese Simplified code is 102 
		case lang_EnToChs:
			fileName = file_EnToChs;
			break;
			
		// Chinese Simplified to English code is 103 
		case lang_ChsToEn:
			fileName = file_ChsToEn;
			break;
			
		// English to Japanese code is 104 
		case lang_EnToJa:
			fileName = file_EnToJa;
			break;
			
		// Japanese to English code is 105 
		case lang_JaToEn:
			fileName = file_JaToEn;
			break;
			
		// English to Korean code is 106 
		case lang_EnToKr:
			fileName = file_EnToKr;
			break;
			
		// Korean to English code is 107 
		case lang_KrToEn:
			fileName = file_KrToEn;
			break;
			
		// Spanish to Japanese code is 108
		case lang_EsToJa:
			fileName = file_EsToJa;
			break;
			
		// Japanese to Spanish code is 109
		case lang_JaToEs:
			fileName = file_JaToEs;
			break;
			
		// English to French code is 110
		case lang_EnToFr:
			fileName = file_EnToFr;
			break;
			
		// French to English code is 111
		case lang_FrToEn:
			fileName = file_FrToEn;
			break;
			
		// English to German code is 112
		case lang_EnToDe:
			fileName = file_EnToDe;
			break;
			
		// German to English code is 113
		case lang_DeToEn:
			fileName = file_DeToEn;
			break;
			
		// English to Italian code is 114
		case lang_EnToIt:
			fileName = file_EnToIt;
			break;
			
		// Italian to English code is 115
		case lang_ItToEn:
			fileName = file_ItToEn;
			break;
			
		// English to Norwegian code is 116
		case lang_EnToNo:
			fileName = file_EnToNo;
			break;
			
		// Norwegian to English code is 117
		case lang_NoToEn:
			fileName = file_NoToEn;
			break;
			
		// English to Polish code is 118
		case lang_EnToPl:
			fileName = file_EnToPl;
			break;
			
		// Polish to English code is 119
		case lang_PlToEn:
			fileName = file_PlToEn;
			break;
			
		// English to Portuguese code is 120
		case lang_EnToPt:
			fileName = file_EnToPt;
			break;
			
		// Portuguese to English code is 121
		case lang_PtToEn:
			fileName = file_PtToEn;
			break;
			
		// English to Russian code is 122
		case lang_EnToRu:
			fileName = file_EnToRu;
			break;
			
		// Russian to English code is 123
		case lang_RuToEn:
			fileName = file_RuToEn;
			break;
			
		// English to Spanish code is 124
		case lang_EnToEs:
			fileName = file_EnToEs;
			break;
			
		// Spanish to English code is 125
		case lang_EsToEn:
			fileName = file_EsToEn;
			break;
			
		// Spanish to Chinese code is 126
		case lang_EsToChs:
			fileName = file_EsToChs;
			break;
			
		// Chinese to Spanish code is 127
		case lang_ChsToEs:
			fileName = file_ChsToEs;
			break;
		
		// Arabic to English code is 129
		case lang_ArToEn:
			fileName = file_ArToEn;
			break;
		
		// English to Arabic code is 128
		case lang_EnToAr: 
			fileName = file_EnToAr;
			break;
		}
		
		return fileName;
	}
	
	/**
	 * Downloads or deletes one dictionary together with its reverse-direction partner, showing a
	 * progress dialog and then a result dialog.
	 */
	public class DownloadDeleteTask extends AsyncTask<Integer, Integer, Boolean> {
		
		private Context mContext;
		private int type;
		private Handler mHandler;
		private PowerManager.WakeLock wl;
		private ProgressDialog pd;
		
		private boolean isDownloadError = false;
		
		public DownloadDeleteTask(Context context, int type, Handler handler) {
			super();
			
			this.type = type;
			this.mContext = context;
			this.mHandler = handler;
		}
		
		@Override
		protected void onPreExecute() {
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running through the transfer if the screen turns
			// off; it is released in onPostExecute.
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
			wl.acquire();
			
			pd = new ProgressDialog(mContext);
			pd.setIcon(R.drawable.app_icon);
			
			if (type == DOWNLOAD)
				pd.setMessage(mContext.getResources().getString(R.string.msg_download_db));
			else if (type == DELETE)
				pd.setMessage(mContext.getResources().getString(R.string.app_delete));
			
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The user cannot dismiss the dialog, so it stays up until onPostExecute closes it.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			if (!pd.isShowing())
				pd.show();
		}
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			int downIndex = params[0];
			
			if (type == DOWNLOAD) {
				
				// Host and login are kept Base64-encoded in string resources and decoded only
				// here.
				String ftp_site = new String(Base64.decode(mContext.getString(R.string.Com_dict_ftp_site), Base64.DEFAULT));
				String ftp_user = new String(Base64.decode(mContext.getString(R.string.Com_dict_ftp_user), Base64.DEFAULT));
				String ftp_pass = new String(Base64.decode(mContext.getString(R.string.Com_dict_ftp_pass), Base64.DEFAULT));
				// Both downloads reuse this one temporary file, so they must not overlap. A
				// partial file never sits under a dictionary name, where isDbExist would count it
				// as installed.
				final String tmpPath = DB_DIR + "tmp.db";

				FtpManager ftp = new FtpManager();
				ftp.setHost(ftp_site);
				ftp.setLoginInfo(ftp_user, ftp_pass);
				ftp.connect();
				
				{
					String fileName = getDbFileName(downIndex);
					final String localPath = DB_DIR + fileName;
					String ftpPath = FTP_DIR + fileName;
					
					if (!isDbExist(mContext, downIndex)) {
						// ============================================================================================
						// First step download target .db file from FTP into a temporary file; if download is
						// complete, the temporary file is renamed to the target .db file
						// ============================================================================================

						ftp.download(ftpPath, tmpPath, new FtpManager.OnDownloadListener() {
							
							@Override
							public void onDownloading(int progress) {
								
								// The first file fills the bar from 0 to 50, so 60% of it shows as
								// 30.
								progressUpdate(progress / 2);
							}
							
							@Override
							public void onDownloadFinish() {
								
								File tempfile = new File(tmpPath);
								File dbRename = new File(localPath);
								
								if (tempfile.exists())
									tempfile.renameTo(dbRename);
							}
							
							@Override
							public void onDownloadFault() {
								
								File file = new File(tmpPath);
								if (file.exists()) {
									file.delete();
								}
								
								isDownloadError = true;
							}
						});
					} else {
						// Already installed, so the transfer is skipped but the bar still moves to
						// the halfway point.
						progressUpdate(50);
					}
				}
				
				{
					int needDownIndex = -1;
					
					// Codes come in even/odd pairs that are the two directions of one language
					// pair, e.g. 0x64 EnToCht pairs with 0x65 ChtToEn. This picks the partner so
					// both directions are downloaded together, so new codes must keep that layout.
					if (downIndex % 2 == 0)
						needDownIndex = downIndex + 1;
					else
						needDownIndex = downIndex - 1;
					
					String fileName = getDbFileName(needDownIndex);
					final String localPath = DB_DIR + fileName;
					String ftpPath = FTP_DIR + fileName;
					
					if (!isDbExist(mContext, needDownIndex)) {
						
						ftp.download(ftpPath, tmpPath, new FtpManager.OnDownloadListener() {
							
							@Override
							public void onDownloading(int progress) {

								// The second file fills 50 to 100, so 60% of it shows as 80.
								progressUpdate(progress / 2 + 50);
							}
							
							@Override
							public void onDownloadFinish() {
						
								File tempfile = new File(tmpPath);
								File dbRename = new File(localPath);
								
								if (tempfile.exists())
									tempfile.renameTo(dbRename);
								
								// Message 1 tells the handler the pair is in place. It is sent
								// only after the second file, since the first file's finish sends
								// nothing; message 3 is sent instead if the first file failed.
								mHandler.sendEmptyMessage(isDownloadError ? 3 : 1);
							}
							
							@Override
							public void onDownloadFault() {
						
								File file = new File(tmpPath);
								if (file.exists())
									file.delete();
								
								// Message 3 is sent when the second file fails; a failure of the
								// first file sets isDownloadError and is reported after the second.
								mHandler.sendEmptyMessage(3);
								
								isDownloadError = true;
							}
						});
					} else {
						// Partner already installed, so the first file's result is reported and
						// the bar jumps to 100.
						mHandler.sendEmptyMessage(isDownloadError ? 3 : 1);
						progressUpdate(100);
					}
				}
			} else if (type == DELETE){
				
				{
					int targetIndex = downIndex;
					
					String fileName = getDbFileName(targetIndex);
					String localPath = DB_DIR + fileName;
			
					File fileToDelete = new File(localPath);
					if (fileToDelete.exists())
						fileToDelete.delete();
						
					publishProgress(50);
				}
				
				{					
					int otherIndex = -1;
					
					// Same even/odd pairing as the download branch, so deleting one direction
					// always removes its partner, e.g. deleting 0x7d EsToEn also removes 0x7c
					// EnToEs.
					if (downIndex % 2 == 0)
						otherIndex = downIndex + 1;
					else
						otherIndex = downIndex - 1;
					String otherFileName = getDbFileName(otherIndex);
					String otherLocalPath = DB_DIR + otherFileName;
			
					File OtherFile = new File(otherLocalPath);
					if (OtherFile.exists())
						OtherFile.delete();
						
					publishProgress(100);
				}
			}
						
			// Always true, even after a failed download; download failures are reported through
			// isDownloadError instead.
			return true;
		}
		
		public void progressUpdate(int progress) {
			
			publishProgress(progress);
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			
			pd.setProgress(progress[0]);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			wl.release();
			
			AlertDialog.Builder buildder = new AlertDialog.Builder(mContext);
			buildder.setIcon(R.drawable.app_icon);
			if (type == DOWNLOAD) {
				// Set by the download listeners on the worker thread and read here after
				// doInBackground returns.
				if (isDownloadError) {
					buildder.setMessage(R.string.msg_download_failed);
					isDownloadError = false;
				} else {
					buildder.setMessage(R.string.msg_download_db_complete);
				}
			} else
				buildder.setMessage(R.string.msg_delete_db_complete);
			
			buildder.setNeutralButton(R.string.app_confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			
			buildder.setCancelable(false);
			AlertDialog materialDialog = buildder.show();
			materialDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(mContext.getResources().getColor(R.color.button_positive_text_color));
			materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.button_negative_text_color));
			
			// The progress dialog is dismissed only after the result dialog is shown.
			pd.dismiss();			
		}
	}
		
	
	/* ==== Logcat ==== */
	private static void log(String msg) {
		if (DEBUG)
			Log.e(TAG, msg);
	}
}
