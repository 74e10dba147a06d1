/*
 * Keeps the app's preferences in Android SharedPreferences and caches most of them in static
 * fields. One static SharedPreferences reference serves every method that reads or writes
 * preferences. It is set either by the constructor, reached through getInstance, or on demand from
 * the Context's default preferences. getInstance and releaseInstance keep a reference count on a
 * single instance, and building that instance loads several cached fields from preferences. Many
 * static getters and setters call getInstance first and releaseInstance after, so that the
 * reference is set while they use it. Engine ids and names are mapped both ways, and the order of
 * user-defined categories is saved to a database on a background thread.
 */
package com.zenvetia.wps.go.main.define;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wddatabaseaar.PPSQLite;

import java.util.ArrayList;

/**
 * All state is static, so callers share it with or without an instance; creating an instance
 * matters only because the constructor sets mSharedPref and runs initConfs.
 */
public class Settings {
	// For EULA setting
	public boolean getEulaValue(Context context) {
		// Loads the default preferences only when nothing has set mSharedPref yet; if getInstance
		// already stored another SharedPreferences, that one is used.
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns false when the key has never been written.
		return mSharedPref.getBoolean(EULA, false);
	}	
	public boolean setEulaValue(Context context, boolean eulaValue) {
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean bRet = false;
		// bRet reports only that preferences were available; the boolean that commit returns is
		// not consulted.
		if(null != mSharedPref)
		{
			SharedPreferences.Editor edtior = mSharedPref.edit();
			edtior.putBoolean(EULA, eulaValue);
			// commit writes to storage synchronously before returning.
			edtior.commit();
			bRet = true;
		}
		return bRet;
	}		

	// For the imported files setting
	public boolean getImportValue(Context context) {
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return mSharedPref.getBoolean(IMPORT, false);
	}	
	public boolean setImportValue(Context context, boolean importValue) {
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean bRet = false;
		if(null != mSharedPref)
		{
			SharedPreferences.Editor edtior = mSharedPref.edit();
			edtior.putBoolean(IMPORT, importValue);
			edtior.commit();
			bRet = true;
		}
		return bRet;
	}	
	
	/**
	 * mSharedPref must be assigned before initConfs runs, because initConfs reads every value
	 * through it.
	 */
	protected Settings(Context context,SharedPreferences sharedPref) {
		mSharedPref = sharedPref;
		initConfs(context);
	}
	
	/**
	 * Only the first call, or the first call after the count drops to zero, builds the instance;
	 * later calls do not replace mSharedPref even if they pass other preferences. Each call adds
	 * one to mRefCount, so two calls followed by one releaseInstance leave the count at 1 and keep
	 * the instance.
	 */
	public static Settings getInstance(Context context,SharedPreferences sharedPref) {
		if (null == mInstance) {
			mInstance = new Settings(context,sharedPref);
		}
		mRefCount++;
		return mInstance;
	}
	
	/**
	 * Needs mSharedPref to be set already. Returns true until writeFirstTip stores false.
	 */
	public static boolean getFirstTip() {
		return mSharedPref.getBoolean(TIP_FIRST_KEY, true); 
	}
	public static void writeFirstTip() {
		SharedPreferences.Editor edtior = mSharedPref.edit();
		edtior.putBoolean(TIP_FIRST_KEY, false);
		// apply writes asynchronously and is used on API levels above GINGERBREAD; older levels
		// fall back to the synchronous commit.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
			edtior.apply();
		else 
			edtior.commit();
	}
	
	/**
	 * Writes seven cached fields in one commit, including mbSavePicToAlbum, which setSaveAlbum
	 * changes only in memory. Needs mSharedPref to be set already.
	 */
	public static void writeBack() {
		SharedPreferences.Editor edtior = mSharedPref.edit();		
		edtior.putBoolean(WORLDIC_CONFS_SAVETOALBUM_KEY, mbSavePicToAlbum);		
		edtior.putInt(WORLDIC_CONFS_TRANSLATE_KEY, mEngineMode);
		edtior.putInt(SETTINGS_CONFS_WORDBOOKMARK_SORT_KEY, mWordBookmarkSort);		
		edtior.putInt(SETTINGS_CONFS_SENTENCEBOOKMARK_SORT_KEY, mSentenceBookmarkSort);
		edtior.putInt(WORLDIC_CONFS_SENTENCE_KEY, mSentenceEngineMode);	
		edtior.putInt(SETTINGS_CONFS_RECOG_HK_KEY, mRecogHK);
		edtior.putString(SETTINGS_CONFS_DISPLAYED_CATEGORY_KEY, mDisplayedCategory);		
		edtior.commit();
	}
	
	public static void writeEngineBack(Context context) {	
		// Returns quietly when no preferences are set, so setEngineMode then changes only the
		// cached value.
		if(mSharedPref == null) return;
		SharedPreferences.Editor edtior = mSharedPref.edit();
		if(edtior == null) return;
		edtior.putInt(WORLDIC_CONFS_TRANSLATE_KEY, mEngineMode);
		edtior.commit();
	}
	
	public static void writeSentenceEngineBack(Context context) {		
		// Unlike writeEngineBack, this assumes mSharedPref is already set.
		SharedPreferences.Editor edtior = mSharedPref.edit();		
		edtior.putInt(WORLDIC_CONFS_SENTENCE_KEY, mSentenceEngineMode);
		edtior.commit();
	}
		
	/**
	 * Maps the current engine mode to its name. After the first call getEngineMode returns the
	 * cached value, so the repeated calls agree. Mode 7 gives "lingoes"; any id not listed,
	 * including GOOGLE (0), SCANPEN (8) and EMPTY (-1), gives DICT_ONLINE_KEY.
	 */
	public static String getRecogEngine(Context context) {			
		if (getEngineMode(context) == ZENVETIA_DB) return DICT_ZENVETIA_KEY;
		if (getEngineMode(context) == COLLINS_DB) return DICT_COLLINS_KEY;		
		if (getEngineMode(context) == TRANSTAR_DB) return DICT_TRANSTAR_KEY;
		if (getEngineMode(context) == DREYE_DB) return DICT_DREYE_KEY;
		if (getEngineMode(context) == STARDICT_DB) return DICT_STAR_KEY;
		if (getEngineMode(context) == LINGOESDICT_DB) return DICT_LINGOES_KEY;
		if (getEngineMode(context) == BAIDU) return DICT_BAIDU_KEY;
		return DICT_ONLINE_KEY;
	}
	
	/**
	 * Matches names case-insensitively, so "transtar" gives 3. An unknown name returns 0, the same
	 * value as GOOGLE. SCANPEN is recognised here, while the id-to-name methods return
	 * DICT_ONLINE_KEY for 8. A null name throws NullPointerException.
	 */
	public static int queryRecogEngineIDByName(String name) {	
		if (name.equalsIgnoreCase(DICT_ZENVETIA_KEY)) return ZENVETIA_DB;
		if (name.equalsIgnoreCase(DICT_COLLINS_KEY)) return COLLINS_DB;	
		if (name.equalsIgnoreCase(DICT_TRANSTAR_KEY)) return TRANSTAR_DB;
		if (name.equalsIgnoreCase(DICT_DREYE_KEY)) return DREYE_DB;
		if (name.equalsIgnoreCase(DICT_STAR_KEY)) return STARDICT_DB;
		if (name.equalsIgnoreCase(DICT_LINGOES_KEY)) return LINGOESDICT_DB;
		if (name.equalsIgnoreCase(DICT_BAIDU_KEY)) return BAIDU;
		if (name.equalsIgnoreCase(DICT_SCANPEN_KEY)) return SCANPEN;
		return 0;
	}	

	public static void releaseInstance() {
		// The count never goes below zero. At zero the instance is dropped but mSharedPref and the
		// cached fields remain, and the next getInstance rebuilds the instance and reruns
		// initConfs, which reloads the cache.
		if(mRefCount > 0)
			mRefCount--;
		if (mRefCount==0) {
			mInstance = null;
		}
	}
	/****************************************************************
	 * 圖片儲存在相簿 True時儲存圖片 
	 ****************************************************************/
	public static boolean getSaveAlbum() {
		// Comes from initConfs or setSaveAlbum. It reaches storage only through writeBack.
		return mbSavePicToAlbum;
	}
	/****************************************************************
	 * 取得引擎目前的設定模式
	 ****************************************************************/	
	public static int getEngineMode(Context context) {
		// EMPTY (-1) marks a mode that has not been loaded. The first read replaces mSharedPref
		// with the default preferences and defaults to GOOGLE. initConfs also fills this field, so
		// once an instance has been built this branch is skipped.
		if(mEngineMode == EMPTY) {
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			mEngineMode = mSharedPref.getInt(WORLDIC_CONFS_TRANSLATE_KEY, GOOGLE);
		}
		return mEngineMode;
	}
	/****************************************************************
	 * 設定引擎目前的設定模式
	 ****************************************************************/
	public static void setEngineMode(Context context, int mode) {
		// The cache is updated before writeEngineBack persists it, so the new mode is returned
		// even when nothing is written.
		mEngineMode = mode;
		writeEngineBack(context);
	}
	
	/****************************************************************
	 * 取得句子引擎目前的設定模式
	 ****************************************************************/	
	public static int getSentenceEngineMode(Context context) {
		// Uses the same EMPTY sentinel and GOOGLE default as getEngineMode, but with its own key.
		if(mSentenceEngineMode == EMPTY) {
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			mSentenceEngineMode = mSharedPref.getInt(WORLDIC_CONFS_SENTENCE_KEY, GOOGLE);
		}
		return mSentenceEngineMode;
	}
	/****************************************************************
	 * 設定句子引擎目前的設定模式
	 ****************************************************************/
	public static void setSentenceEngineMode(Context context, int mode) {
		mSentenceEngineMode = mode;
		writeSentenceEngineBack(context);
	}	
	
	/****************************************************************
	 * 設定是否要將圖片儲存在相簿
	 ****************************************************************/
	public static void setSaveAlbum(Context context, boolean bIsSave) {
		// Changes only the cache; nothing is persisted until writeBack.
		mbSavePicToAlbum = bIsSave;
	}
	/**
	 * The two sort fields use their current values as defaults (1 before any change), so a missing
	 * key keeps them. A locale country of "HK" makes 1 the RecogHK default, any other country
	 * makes 0, and a stored value takes precedence over either.
	 */
	private void initConfs(Context context) {		
		mbSavePicToAlbum = mSharedPref.getBoolean(WORLDIC_CONFS_SAVETOALBUM_KEY, false);
		mEngineMode = mSharedPref.getInt(WORLDIC_CONFS_TRANSLATE_KEY, GOOGLE);
		mWordBookmarkSort = mSharedPref.getInt(SETTINGS_CONFS_WORDBOOKMARK_SORT_KEY, mWordBookmarkSort);
		mSentenceBookmarkSort = mSharedPref.getInt(SETTINGS_CONFS_SENTENCEBOOKMARK_SORT_KEY, mSentenceBookmarkSort);
		String language = context.getResources().getConfiguration().locale.getCountry();
		int nHKDefault = 0;
		if (language.equalsIgnoreCase("zh_HK") || language.equalsIgnoreCase("HK")) nHKDefault = 1;
		mRecogHK = mSharedPref.getInt(SETTINGS_CONFS_RECOG_HK_KEY, nHKDefault);
		mDisplayedCategory = mSharedPref.getString(SETTINGS_CONFS_DISPLAYED_CATEGORY_KEY, mDisplayedCategory);
	}
	
	/**
	 * Reads the public "BookmarkSort" key, which no method in this class writes; it returns -1
	 * when the key is absent.
	 */
	public static int getBookmarkSortPref(Context context ) {
		if(mSharedPref == null)
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return mSharedPref.getInt(SETTINGS_CONFS_BOOKMARK_SORT_KEY, -1);
	}	
	
	/**
	 * Updates the cache first, then persists it with commit once preferences are available.
	 */
	public static void setWordBookmarkSortPref(Context context, int type) {
		mWordBookmarkSort = type;
		if(mSharedPref == null)
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(null != mSharedPref)
		{
			SharedPreferences.Editor edtior = mSharedPref.edit();
			edtior.putInt(SETTINGS_CONFS_WORDBOOKMARK_SORT_KEY, mWordBookmarkSort);
			edtior.commit();
		}
	}
	
	public static int getWordBookmarkSortPref(Context context) {
		if(mSharedPref == null)
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// The cached value is the default, so a missing key returns the last value in memory,
		// initially 1.
		mWordBookmarkSort = mSharedPref.getInt(SETTINGS_CONFS_WORDBOOKMARK_SORT_KEY, mWordBookmarkSort);
		return mWordBookmarkSort;	
	}
	
	public static void setSentenceBookmarkSortPref(Context context, int type) {
		// Same pattern as setWordBookmarkSortPref, but with the sentence key and cache.
		mSentenceBookmarkSort = type;
		if(mSharedPref == null)
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(null != mSharedPref)
		{
			SharedPreferences.Editor edtior = mSharedPref.edit();
			edtior.putInt(SETTINGS_CONFS_SENTENCEBOOKMARK_SORT_KEY, mSentenceBookmarkSort);
			edtior.commit();
		}
	}
	
	public static int getSentenceBookmarkSortPref(Context context) {
		if(mSharedPref == null)
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key returns the cached value, initially 1.
		mSentenceBookmarkSort = mSharedPref.getInt(SETTINGS_CONFS_SENTENCEBOOKMARK_SORT_KEY, mSentenceBookmarkSort);
		return mSentenceBookmarkSort;	
	}
	
	public static void setHistorySortPref(Context context,int type) {
		// Per the field comment, 1 sorts descending and 0 ascending.
		mHistorySort = type;
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(null != mSharedPref)
		{
			SharedPreferences.Editor edtior = mSharedPref.edit();
			edtior.putInt(SETTINGS_CONFS_HISTORY_SORT_KEY, mHistorySort);
			edtior.commit();
		}
	}
	public static int getHistorySortPref(Context context) {
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key returns the cached value, initially 1.
		mHistorySort = mSharedPref.getInt(SETTINGS_CONFS_HISTORY_SORT_KEY, mHistorySort);
		return mHistorySort;
	}	
	
	/**
	 * Each mode has its own key; for example mode 2 uses "HistorySortType_2". All modes share the
	 * single mHistorySortType cache.
	 */
	public static void setHistorySortTypePref(Context context,int mode,int type) {
		mHistorySortType = type;
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(null != mSharedPref)
		{
			SharedPreferences.Editor edtior = mSharedPref.edit();
			String sPrefKey = SETTINGS_CONFS_HISTORY_SORTTYPE_KEY + "_" + Integer.toString(mode);
			edtior.putInt(sPrefKey, mHistorySortType);
			edtior.commit();
		}
	}
	public static int getHistorySortTypePref(Context context,int mode) {
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String sPrefKey = SETTINGS_CONFS_HISTORY_SORTTYPE_KEY + "_" + Integer.toString(mode);
		// Because the cache is shared across modes, a mode with no stored key returns the last
		// value read or written for any mode. After setting mode 1 to 3, reading mode 2 with
		// nothing stored returns 3.
		mHistorySortType = mSharedPref.getInt(sPrefKey, mHistorySortType);
		return mHistorySortType;
	}		
	
	/**
	 * Returns at once; the work runs on a new thread. That thread rewrites each item's
	 * mCategoryOrder to its list index (0, 1, 2, ...) in the caller's list, then passes the whole
	 * list to updateCategories with true.
	 */
	public static void saveUserDefinedCategory(final Context context,final ArrayList<CategoryField> aCategories) {
		new Thread(new Runnable() {

			public void run() {
				PPSQLite aSQLite = PPSQLite.getInstance(context);
				for (int i=0; i<aCategories.size(); i++) {
					CategoryField field = aCategories.get(i);
					field.mCategoryOrder = i;
					// Stores the same object back into its slot; the order change happened on the
					// line above.
					aCategories.set(i, field);
				}
				aSQLite.updateCategories(aCategories, true);
			}
			
		}).start();	

	}
	
	public static ArrayList<CategoryField> restoreUserDefinedCategory(Context context) {
		// Unlike the save, this reads the database on the calling thread.
		PPSQLite aSQLite = PPSQLite.getInstance(context);
		return aSQLite.getAllCategories();
	}
	
	public static boolean setShowTransLangInfo(Context context, boolean show) {
		return false;
	}
	
	public static boolean getShowTransLangInfo(Context context) {
		return mShowTransLangInfo;
	}
	
	/**
	 * Returns [cloud storage, account], using the cached strings (initially empty) as defaults. It
	 * returns null only when no preferences could be obtained.
	 */
	public static String[] getUsedCloudStorage(Context context) {
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String[] strStorageAccount = null;
		if (null != mSharedPref) {
			strStorageAccount = new String[2];
			strStorageAccount[0] = mSharedPref.getString(SETTINGS_CONFS_USE_CLOUD_STORAGE_KEY, mUseCloudStorage);
			strStorageAccount[1] = mSharedPref.getString(SETTINGS_CONFS_CLOUD_STORAGE_ACCOUNT_KEY, mCloudStorageAccount);
		}
		return strStorageAccount;
	}
	
	/**
	 * The array must hold at least two elements, or indexing throws. Both the cache and
	 * preferences are updated, and true means only that preferences were available.
	 */
	public static boolean setUsedCloudStorage(Context context, String[] strStorageAccount) {
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean bRet = false;
		if(null != mSharedPref)
		{
			bRet = true;
			mUseCloudStorage = strStorageAccount[0];
			mCloudStorageAccount = strStorageAccount[1];
			SharedPreferences.Editor edtior = mSharedPref.edit();
			edtior.putString(SETTINGS_CONFS_USE_CLOUD_STORAGE_KEY, mUseCloudStorage);
			edtior.putString(SETTINGS_CONFS_CLOUD_STORAGE_ACCOUNT_KEY, mCloudStorageAccount);
			edtior.commit();
		}
		return bRet;
	}
	
	public static void setDropBoxDisplayName(Context context, String displayName) {
		// The cache is set even if the write below is skipped.
		mDropBoxDisplayName = displayName;
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(null != mSharedPref)
		{
			SharedPreferences.Editor edtior = mSharedPref.edit();
			edtior.putString(SETTINGS_CONFS_DROPBOX_DISPLAYNAME, mDropBoxDisplayName);
			edtior.commit();
		}		
	}
	
	public static String getDropBoxDisplayName(Context context) {
		// Preferences are read only while the cache is empty; once it holds a name, the cache is
		// returned unchanged.
		if(mDropBoxDisplayName.isEmpty()) {
			if(mSharedPref == null )
				mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			if(null != mSharedPref)
				mDropBoxDisplayName = mSharedPref.getString(SETTINGS_CONFS_DROPBOX_DISPLAYNAME, mDropBoxDisplayName);
		}
		return mDropBoxDisplayName;	
	}
	
	public static void setGoogleDriveDisplayName(Context context, String displayName) {
		// Same pattern as setDropBoxDisplayName, with its own key and cache.
		mGoogleDriveDisplayName = displayName;
		if(mSharedPref == null )
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(null != mSharedPref)
		{
			SharedPreferences.Editor edtior = mSharedPref.edit();
			edtior.putString(SETTINGS_CONFS_GOOGLEDRIVE_DISPLAYNAME, mGoogleDriveDisplayName);
			edtior.commit();
		}		
	}
	
	public static String getGoogleDriveDisplayName(Context context) {
		// Reads preferences only while the cached name is empty.
		if(mGoogleDriveDisplayName.isEmpty()) {
			if(mSharedPref == null )
				mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			if(null != mSharedPref)
				mGoogleDriveDisplayName = mSharedPref.getString(SETTINGS_CONFS_GOOGLEDRIVE_DISPLAYNAME, mGoogleDriveDisplayName);
		}
			
		return mGoogleDriveDisplayName;	
	}

	public static void setCurrentDate(Context context, String strDate) {
		// This getInstance and releaseInstance pair ensures mSharedPref is set. If no instance
		// existed, one is built and initConfs runs, then the release drops it again once the count
		// returns to zero.
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor edtior = mSharedPref.edit();
		mActivationDate = strDate;
		edtior.putString(ANDPY_CONFS_ACTIVATION_DATE, strDate);
		edtior.commit();
		releaseInstance();
	}
	
	public static String getCurrentDate(Context context) {
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		// A missing key returns the cached date string, initially empty.
		mActivationDate = mSharedPref.getString(ANDPY_CONFS_ACTIVATION_DATE, mActivationDate);
		releaseInstance();
		return mActivationDate;
	}
	
	public static int getRecogHKPref(Context context) {

		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		// initConfs supplies the locale-based default. Here the cached value is the fallback.
		mRecogHK = mSharedPref.getInt(SETTINGS_CONFS_RECOG_HK_KEY, mRecogHK);
		releaseInstance();
		return mRecogHK;
	}
	
	public static void setRecogHKPref(Context context, int nRecogHK) {

		// Sets the cache and commits it; the release balances the getInstance above.
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));		
		mRecogHK = nRecogHK;
		if(null != mSharedPref)
		{
			SharedPreferences.Editor edtior = mSharedPref.edit();
			edtior.putInt(SETTINGS_CONFS_RECOG_HK_KEY, mRecogHK);
			edtior.commit();
		}	
		releaseInstance();
	}
	
	public static void setDisplayedCategory(Context context, String strDisplayedCategory) {
		// The two getInstance calls are balanced by the two releaseInstance calls at the end, so
		// the count ends where it started.
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		// These checks only print a stack trace. The value is still cached and stored.
		if("全部".equalsIgnoreCase(strDisplayedCategory)) {
			(new Exception("1 在設定物件回存類別就出現問題, 類別不可以為漢字")).printStackTrace();
		}
		if("全部".equalsIgnoreCase(mDisplayedCategory)) {
			(new Exception("1 在設定物件回存類別的時候, 本身舊的內容就出現問題, 類別不可以為漢字")).printStackTrace();
		}
		mDisplayedCategory = strDisplayedCategory;
		if(null != mSharedPref)
		{
			SharedPreferences.Editor edtior = mSharedPref.edit();
			edtior.putString(SETTINGS_CONFS_DISPLAYED_CATEGORY_KEY, mDisplayedCategory);
			edtior.commit();
		}
		releaseInstance();
		releaseInstance();
	}
	
	public static String getDisplayedCategory(Context context) {

		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		if("全部".equalsIgnoreCase(mDisplayedCategory)) {
			(new Exception("1 在設定物件就出現問題, 類別不可以為漢字")).printStackTrace();
		}
		// The cached value, initially the 32-character default, is the fallback when the key is
		// missing. The same check runs before and after the read.
		mDisplayedCategory = mSharedPref.getString(SETTINGS_CONFS_DISPLAYED_CATEGORY_KEY, mDisplayedCategory);
		if("全部".equalsIgnoreCase(mDisplayedCategory)) {
			(new Exception("2 在設定物件取出就出現問題, 類別不可以為漢字")).printStackTrace();
		}
		releaseInstance();
		return mDisplayedCategory;
	}	

	public static void setPenCameraUsedHand(Context context, int nHand) {
		// Unlike the single-key setters above, this calls edit without a null check and relies on
		// getInstance having set mSharedPref.
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor edtior = mSharedPref.edit();
		mPenCameraUseHand = nHand;
		edtior.putInt(WORLDIC_CONFS_PENCAM_USE_HAND_KEY, nHand);
		edtior.commit();
		releaseInstance();
	}
	
	public static int getPenCameraUsedHand(Context context) {
		
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		// Per the field comment, 0 is left and 1 is right; 0 is the initial fallback.
		mPenCameraUseHand = mSharedPref.getInt(WORLDIC_CONFS_PENCAM_USE_HAND_KEY, mPenCameraUseHand);
		releaseInstance();
		return mPenCameraUseHand;		
	}

	/**
	 * Builds a list of names, each followed by ";". With "A;" stored, passing "B" stores "A;B;".
	 * The duplicate check is a case-insensitive substring test against the in-memory list, which
	 * holds the stored list only after getRedownloadTranstarDict or an earlier set in this
	 * process. A name that is a substring of an entry, such as "B" when "AB;" is present, counts
	 * as present.
	 */
	public static void setRedownloadTranstarDict(Context context, String strVal) {
		String strVal_local = "";
		// A non-empty name already in the list is not added again; null or empty clears the list
		if(null != strVal && !strVal.isEmpty() && mReDownloadTranstarDict.toUpperCase().contains(strVal.toUpperCase())) {
			return; 
		}
		
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor edtior = mSharedPref.edit();
		if(null != strVal && !strVal.isEmpty())
			strVal_local = mReDownloadTranstarDict + strVal + ";";
		else
			strVal_local = "";
		mReDownloadTranstarDict = strVal_local;
		edtior.putString(WORLDIC_CONFS_REDOWNLOAD_TRANSTARDICT_KEY, mReDownloadTranstarDict);
		edtior.commit();
		releaseInstance();
	}	
	
	public static String getRedownloadTranstarDict(Context context) {
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		// Refreshes the cache from storage; the returned list is the same one the duplicate check
		// in the setter uses.
		mReDownloadTranstarDict = mSharedPref.getString(WORLDIC_CONFS_REDOWNLOAD_TRANSTARDICT_KEY, mReDownloadTranstarDict);	
		releaseInstance();
		return mReDownloadTranstarDict;
	}	

	public static String getTranstarDictVersion(Context context) {
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		// The cached version, initially empty, is the fallback.
		mTranstarDictVer = mSharedPref.getString(WORLDIC_CONFS_TRANSTARDICT_VER_KEY, mTranstarDictVer);	
		releaseInstance();
		return mTranstarDictVer;
	}
	public static void setTranstarDictVersion(Context context, String ver) {
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor edtior = mSharedPref.edit();
		// Caches and commits the version string.
		mTranstarDictVer = ver;
		edtior.putString(WORLDIC_CONFS_TRANSTARDICT_VER_KEY, mTranstarDictVer);
		edtior.commit();
		releaseInstance();
	}
	
	public static void setRestoreTranstarEngine(Context context, boolean restore) {
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor edtior = mSharedPref.edit();
		mRestoreTranstarEngine = restore;
		edtior.putBoolean(WORLDIC_CONFS_TRANSTARDICT_ENGINE_RESTORE_KEY, mRestoreTranstarEngine);
		edtior.commit();
		releaseInstance();		
	}
	
	public static boolean getRestoreTranstarEngine(Context context) {
		getInstance(context, PreferenceManager.getDefaultSharedPreferences(context));
		// Unlike most getters here, the fallback is false rather than the cached value.
		mRestoreTranstarEngine = mSharedPref.getBoolean(WORLDIC_CONFS_TRANSTARDICT_ENGINE_RESTORE_KEY, false);	
		releaseInstance();
		return mRestoreTranstarEngine;
	}	

	/**
	 * Same mapping as getRecogEngine(Context), applied to the given index; 8 and other unlisted
	 * values give DICT_ONLINE_KEY.
	 */
	public static String getRecogEngine(int nIndex) {			
		if (nIndex == ZENVETIA_DB) return DICT_ZENVETIA_KEY;
		if (nIndex == COLLINS_DB) return DICT_COLLINS_KEY;		
		if (nIndex == TRANSTAR_DB) return DICT_TRANSTAR_KEY;
		if (nIndex == DREYE_DB) return DICT_DREYE_KEY;
		if (nIndex == STARDICT_DB) return DICT_STAR_KEY;
		if (nIndex == LINGOESDICT_DB) return DICT_LINGOES_KEY;
		if (nIndex == BAIDU) return DICT_BAIDU_KEY;
		return DICT_ONLINE_KEY;
	}	
	
	/**
	 * Gives the same result as getRecogEngine(int) for every index.
	 */
	public static String getRecogEngineNameByID(int nIndex) {			
		if (nIndex == ZENVETIA_DB) return Settings.DICT_ZENVETIA_KEY;
		if (nIndex == COLLINS_DB) return Settings.DICT_COLLINS_KEY;		
		if (nIndex == TRANSTAR_DB) return Settings.DICT_TRANSTAR_KEY;
		if (nIndex == DREYE_DB) return Settings.DICT_DREYE_KEY;
		if (nIndex == STARDICT_DB) return Settings.DICT_STAR_KEY;
		if (nIndex == LINGOESDICT_DB) return Settings.DICT_LINGOES_KEY;
		if (nIndex == BAIDU) return Settings.DICT_BAIDU_KEY;
		return Settings.DICT_ONLINE_KEY;
	}	
		
	/**
	 * Shared by all methods. getEngineMode and getSentenceEngineMode may replace it with the
	 * default preferences.
	 */
	private static SharedPreferences mSharedPref = null;
	private static String mReDownloadTranstarDict = "";
	private static boolean mbSavePicToAlbum = false;	
	/**
	 * EMPTY until loaded by getEngineMode or initConfs.
	 */
	private static int mEngineMode = Settings.EMPTY;
	private static int mSentenceEngineMode = Settings.EMPTY;
	private static int mWordBookmarkSort = 1; //0:ASCENDING ORDER, 1:DATE, 2:UDC
	private static int mSentenceBookmarkSort = 1;
	private static int mHistorySort = 1; //1 desc 0 acs
	private static int mRecogHK = 0;
	private static int mHistorySortType = 0;
	private static int mPenCameraUseHand = 0; //0 Left, 1 Right
	private static boolean mRestoreTranstarEngine = false;
	private static String mTranstarDictVer = "";
	private static boolean mShowTransLangInfo = true;
	private static String mUseCloudStorage = "";
	private static String mCloudStorageAccount = "";
	private static String mDropBoxDisplayName = "";
	private static String mGoogleDriveDisplayName = "";
	private static String mActivationDate = "";
	/**
	 * Default displayed category; it is used when the key is absent.
	 */
	private static String mDisplayedCategory = "00000000000000000000000000000000";
	private static Settings mInstance = null;
	/**
	 * Counts getInstance calls not yet matched by releaseInstance.
	 */
	private static int mRefCount = 0;
		
	// EULA Key
	public static final String EULA = "eula_key";
	// IMPORT Key
	public static final String IMPORT = "import_key";
	
	/**
	 * These names are the values that queryRecogEngineIDByName matches case-insensitively and that
	 * the id-to-name methods return.
	 */
	public static final String DICT_ZENVETIA_KEY = "zenvetia";
	public static final String DICT_COLLINS_KEY = "collins";
	public static final String DICT_TRANSTAR_KEY = "TranStar";
	public static final String DICT_DREYE_KEY = "dreye";
	public static final String DICT_STAR_KEY = "stardict";
	public static final String DICT_LINGOES_KEY = "lingoes";
	public static final String DICT_BAIDU_KEY = "baidu";
	public static final String DICT_ONLINE_KEY = "google";
	public static final String DICT_SCANPEN_KEY = "scanpen";
	/**
	 * These ids are stored as ints under the engine keys, so renumbering them changes how saved
	 * settings are read. LINGOESDICT_DB is 7 and BAIDU is 6, not in declaration order.
	 */
	public static final int GOOGLE = 0;	
	public static final int ZENVETIA_DB = 1;
	public static final int COLLINS_DB = 2;	
	public static final int TRANSTAR_DB = 3;
	public static final int DREYE_DB = 4;
	public static final int STARDICT_DB = 5;
	public static final int LINGOESDICT_DB = 7;
	public static final int BAIDU = 6;
	public static final int SCANPEN = 8;
	public static final int EMPTY = -1;	
	private static final String ANDPY_CONFS_ACTIVATION_DATE = "ActivationDate";
	private static final String TIP_FIRST_KEY = "TIP_FIRST";	
	/**
	 * Public and read by getBookmarkSortPref; it is not the word or sentence sort key.
	 */
	public static final String SETTINGS_CONFS_BOOKMARK_SORT_KEY = "BookmarkSort";
	private static final String SETTINGS_CONFS_WORDBOOKMARK_SORT_KEY = "WordBookmarkSort";
	private static final String SETTINGS_CONFS_SENTENCEBOOKMARK_SORT_KEY = "SentenceBookmarkSort";
	private static final String SETTINGS_CONFS_HISTORY_SORT_KEY = "HistorySort";
	/**
	 * setHistorySortTypePref and getHistorySortTypePref add "_" and the mode number to this key.
	 */
	private static final String SETTINGS_CONFS_HISTORY_SORTTYPE_KEY = "HistorySortType";
	private static final String SETTINGS_CONFS_USE_CLOUD_STORAGE_KEY = "UseCloudStorage";
	private static final String SETTINGS_CONFS_CLOUD_STORAGE_ACCOUNT_KEY = "CloudStorageAccount";
	private static final String SETTINGS_CONFS_RECOG_HK_KEY = "RecogHK";
	private static final String SETTINGS_CONFS_DROPBOX_DISPLAYNAME = "DropBoxDisplayName";
	private static final String SETTINGS_CONFS_GOOGLEDRIVE_DISPLAYNAME = "GoogleDriveDisplayName";
	private static final String SETTINGS_CONFS_DISPLAYED_CATEGORY_KEY = "DisplayedCategory";
	private static final String WORLDIC_CONFS_SAVETOALBUM_KEY = "WORLDIC_CONFS_SAVETOALBUM_KEY";
	private static final String WORLDIC_CONFS_TRANSLATE_KEY = "WORLDIC_CONFS_TRANSLATE_KEY";
	private static final String WORLDIC_CONFS_SENTENCE_KEY = "WORLDIC_CONFS_SENTENCE_KEY";
	private static final String WORLDIC_CONFS_PENCAM_USE_HAND_KEY = "WORLDIC_CONFS_PENCAM_USE_HAND_KEY";
	private static final String WORLDIC_CONFS_REDOWNLOAD_TRANSTARDICT_KEY = "WORLDIC_CONFS_REDOWNLOAD_TRANSTARDICT_KEY";
	private static final String WORLDIC_CONFS_TRANSTARDICT_VER_KEY = "WORLDIC_CONFS_TRANSTARDICT_VER_KEY";
	private static final String WORLDIC_CONFS_SENTENCE_CAMERA_FLASH_KEY = "WORLDIC_CONFS_SENTENCE_CAMERA_FLASH_KEY";
	private static final String WORLDIC_CONFS_TRANSTARDICT_ENGINE_RESTORE_KEY = "WORLDIC_CONFS_TRANSTARDICT_ENGINE_RESTORE_KEY";		
}
