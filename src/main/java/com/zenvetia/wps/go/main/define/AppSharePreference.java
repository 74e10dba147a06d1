/*
 * Wraps the app's default SharedPreferences in a lazily created, process-wide singleton and
 * exposes typed getter and setter pairs, each bound to one key constant. Every getter returns a
 * fixed default when its key has never been written, and every setter writes through
 * edit().apply(), so the new value is visible to later reads at once while the disk write happens
 * in the background. Callers must go through getInstance(Context) before any accessor, and the
 * first Context given decides which preferences file backs the instance. Two accessors change
 * values rather than pass them through: the translation engine maps 1 to 6, and the Piwik user id
 * getter invents a fresh UUID when none is stored.
 */
package com.zenvetia.wps.go.main.define;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class AppSharePreference {

    /**
     * Created on the first getInstance call and never replaced afterwards, so every caller shares
     * the same backing store.
     */
    private static AppSharePreference mInstance;

    /**
     * Assigned once in the constructor; all accessors read and write through it.
     */
    private SharedPreferences mPreferences = null;

    /**
     * Public, unlike most keys here, so other code can address this entry by name directly, for
     * example to watch it with a change listener.
     */
    public static final String SCAN_PEN_KIND = "SCAN_PEN_KIND";

    /**
     * Keys for the network details of the pen; SN, SSID and IP default to an empty string and the
     * port to 12345.
     */
    private static final String GO_PEN_SN = "GO_PEN_SN";
    private static final String GO_PEN_SSID = "GO_PEN_SSID";
    private static final String GO_PEN_IP = "GO_PEN_IP";
    private static final String GO_PEN_PORT = "GO_PEN_PORT";

    private static final String SCAN_PEN_NAME = "SCAN_PEN_NAME";
    private static final String SCAN_PEN_ADDRESS = "SCAN_PEN_ADDRESS";
    private static final String SCAN_PEN_FIRMWARE = "SCAN_PEN_FIRMWARE";
    private static final String SCAN_PEN_IS_EXIST = "SCAN_PEN_IS_EXIST";

    /**
     * Three separate scan-behaviour keys; the plain and A variants default to 0, while B defaults
     * to 1.
     */
    private static final String BEHAVIOR_SCAN_KEY = "BEHAVIOR_ON_SCAN";
    private static final String A_BEHAVIOR_SCAN_KEY = "A_BEHAVIOR_ON_SCAN";
    private static final String B_BEHAVIOR_SCAN_KEY = "B_BEHAVIOR_ON_SCAN";
    private static final String HANDEDNESS_KEY = "HANDEDNESS_KEY";

    private static final String FIRST_CONNECT = "FIRST_CONNECT";
    private static final String SCAN_IMAGE_QUALITY_KEY = "SCAN_IMAGE_QUALITY_KEY";

    private static final String SCAN_INPUT_RECOG_LANG = "SCAN_INPUT_OCR_LANG";
    private static final String GOOGLE_TRANSLATE_LANGUAGE = "GOOGLE_TRANSLATE_LANGUAGE";


    private static final String BAIDU_RECOGNIZE_LANGUAGE = "BAIDU_RECOGNIZE_LANGUAGE";
    private static final String BAIDU_TRANSLATE_LANGUAGE = "BAIDU_TRANSLATE_LANGUAGE";

    /**
     * Public key for the recognition setting read by getRecogHK, which defaults to 0.
     */
    public static final String SETTINGS_CONFS_RECOG_HK_KEY = "RecogHK";

    /**
     * Public key for the voice variant, which defaults to -1 rather than 0, so unset is
     * distinguishable from an explicit 0.
     */
    public static final String SETTINGS_CONFS_RECOG_HK_VOICE_KEY = "RecogHKVoice";
    private static final String SETTINGS_CONFS_BEHAVIOR_DICT_KEY = "BehaviorOnDict";
    private static final String SETTINGS_CONFS_BEHAVIOR_TRANS_KEY = "BehaviorOnTrans";
    private static final String SETTINGS_CONFS_TRANSLATION_DICTIONARY = "TranslationDictionary"; //翻譯引擎

    private static final String FIRST_CONNECT_TIPS = "FIRST_CONNECT_TIPS";
    private static final String DICTIONARY_TIPS = "DICTIONARY_TIPS";
    private static final String FILE_TIPS = "FILE_TIPS";

    private static final String BOOKMARK_SORT_KEY = "BOOKMARK_SORT_KEY";
    private static final String BOOKMARK_DOWNLOAD_DATE = "BOOKMARK_DOWNLOAD_DATE";
    private static final String BOOKMARK_DOWNLOAD_DATE_DISPLAY = "BOOKMARK_DOWNLOAD_DATE_DISPLAY";

    private static final String PIWIK_USER_UUID = "PIWIK_USER_UUID";
    private static final String PIWIK_UNIQUE_ID = "PIWIK_UNIQUE_ID";

    private static final String LAUNCH_DAILY = "LAUNCH_DAILY";

    /**
     * Private so instances only come from getInstance; the default preferences file is the one
     * PreferenceManager assigns to the context's package.
     */
    private AppSharePreference(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AppSharePreference getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppSharePreference(context);
        }
        return mInstance;
    }

    public String getGoPenSN() {
        return mPreferences.getString(GO_PEN_SN, "");
    }

    public void setGoPenSN(String sn) {
        mPreferences.edit().putString(GO_PEN_SN, sn).apply();
    }

    public String getGoPenSSID() {
        return mPreferences.getString(GO_PEN_SSID, "");
    }

    public void setGoPenSSID(String ssid) {
        mPreferences.edit().putString(GO_PEN_SSID, ssid).apply();
    }

    public String getGoPenIP() {
        return mPreferences.getString(GO_PEN_IP, "");
    }

    public void setGoPenIP(String ip) {
        mPreferences.edit().putString(GO_PEN_IP, ip).apply();
    }

    public void setGoPenPort(int port) {
        mPreferences.edit().putInt(GO_PEN_PORT, port).apply();
    }

    public int getGoPenPort() {
        // With nothing stored the port is 12345, so a caller never sees 0 for an unconfigured pen.
        return mPreferences.getInt(GO_PEN_PORT, 12345);
    }

    public void setWPSKind(int kind) {
        mPreferences.edit().putInt(SCAN_PEN_KIND, kind).apply();
    }

    public int getWPSKind() {
        // -1 means no kind has been saved yet.
        return mPreferences.getInt(SCAN_PEN_KIND, -1);
    }

    /**
     * A stored 1 is reported as 6, and -1 means nothing stored. Example: a value of 1 written
     * before this mapping existed reads back as 6; stored 3 reads back as 3.
     */
    public int getTranslationEngine() {
        int engine = mPreferences.getInt(SETTINGS_CONFS_TRANSLATION_DICTIONARY, -1);
        if (engine == 1) {
            engine = 6;
        }
        return engine;
    }

    /**
     * Rewrites 1 to 6 before saving, so setTranslationEngine(1) followed by getTranslationEngine()
     * yields 6 and 1 is never persisted through this method.
     */
    public void setTranslationEngine(int engine) {
        if (engine == 1) {
            engine = 6;
        }
        mPreferences.edit().putInt(SETTINGS_CONFS_TRANSLATION_DICTIONARY, engine).apply();

    }

    public int getRecogHK() {
        return mPreferences.getInt(SETTINGS_CONFS_RECOG_HK_KEY, 0);
    }

    public void setRecogHK(int value) {
        mPreferences.edit().putInt(SETTINGS_CONFS_RECOG_HK_KEY, value).apply();
    }

    public int getRecogHKVoice() {
        return mPreferences.getInt(SETTINGS_CONFS_RECOG_HK_VOICE_KEY, -1);
    }

    public void setRecogHKVoice(int value) {
        mPreferences.edit().putInt(SETTINGS_CONFS_RECOG_HK_VOICE_KEY, value).apply();
    }


    public int getBehaviorDictKey() {
        return mPreferences.getInt(SETTINGS_CONFS_BEHAVIOR_DICT_KEY, 0);
    }

    public void setBehaviorDictKey(int value) {
        mPreferences.edit().putInt(SETTINGS_CONFS_BEHAVIOR_DICT_KEY, value).apply();
    }

    public int getBehaviorTransKey() {
        return mPreferences.getInt(SETTINGS_CONFS_BEHAVIOR_TRANS_KEY, 0);
    }

    public void setBehaviorTransKey(int value) {
        mPreferences.edit().putInt(SETTINGS_CONFS_BEHAVIOR_TRANS_KEY, value).apply();
    }

    public String getDeviceName() {
        return mPreferences.getString(SCAN_PEN_NAME, "");
    }

    public void setDeviceName(String value) {
        mPreferences.edit().putString(SCAN_PEN_NAME, value).apply();
    }

    public String getDeviceAddress() {
        return mPreferences.getString(SCAN_PEN_ADDRESS, "");
    }

    public void setDeviceAddress(String value) {
        mPreferences.edit().putString(SCAN_PEN_ADDRESS, value).apply();
    }

    public String getDeviceFirmware() {
        return mPreferences.getString(SCAN_PEN_FIRMWARE, "");
    }

    public void setDeviceFirmware(String value) {
        mPreferences.edit().putString(SCAN_PEN_FIRMWARE, value).apply();
    }

    /**
     * Reports false until a pen has been recorded with setPenExist(true).
     */
    public boolean getPenExist() {
        return mPreferences.getBoolean(SCAN_PEN_IS_EXIST, false);
    }

    public void setPenExist(boolean value) {
        mPreferences.edit().putBoolean(SCAN_PEN_IS_EXIST, value).apply();
    }

    public int getHandedness() {
        return mPreferences.getInt(HANDEDNESS_KEY, 0);
    }

    public void setHandedness(int handedness) {
        mPreferences.edit().putInt(HANDEDNESS_KEY, handedness).apply();
    }

    public int getBookmarkSort() {
        return mPreferences.getInt(BOOKMARK_SORT_KEY, 0);
    }

    public void setBookmarkSort(int sort) {
        mPreferences.edit().putInt(BOOKMARK_SORT_KEY, sort).apply();
    }

    public int getScanImageQuality() {
        return mPreferences.getInt(SCAN_IMAGE_QUALITY_KEY, 0);
    }

    public void setScanImageQuality(int value) {
        mPreferences.edit().putInt(SCAN_IMAGE_QUALITY_KEY, value).apply();
    }

    public int getBehaviorDataInputKey() {
        return mPreferences.getInt(BEHAVIOR_SCAN_KEY, 0);
    }

    public void setBehaviorDataInputKey(int value) {
        mPreferences.edit().putInt(BEHAVIOR_SCAN_KEY, value).apply();
    }

    public int getABehaviorDataInputKey() {
        return mPreferences.getInt(A_BEHAVIOR_SCAN_KEY, 0);
    }

    public void setABehaviorDataInputKey(int value) {
        mPreferences.edit().putInt(A_BEHAVIOR_SCAN_KEY, value).apply();
    }

    public int getBBehaviorDataInputKey() {
        // Defaults to 1, unlike the other two scan-behaviour keys, which default to 0.
        return mPreferences.getInt(B_BEHAVIOR_SCAN_KEY, 1);
    }

    public void setBBehaviorDataInputKey(int value) {
        mPreferences.edit().putInt(B_BEHAVIOR_SCAN_KEY, value).apply();
    }

    public String getScanInputRecogLanguage() {
        // Recognition language falls back to the code "en" when unset; the Google and Baidu
        // translate languages below use the same fallback.
        return mPreferences.getString(SCAN_INPUT_RECOG_LANG, "en");
    }

    public void setScanInputRecogLanguage(String value) {
        mPreferences.edit().putString(SCAN_INPUT_RECOG_LANG, value).apply();
    }

    public boolean getIsFirstConnect() {
        // Starts true on a fresh install and stays true until a caller stores false.
        return mPreferences.getBoolean(FIRST_CONNECT, true);
    }

    public void setIsFirstConnect(boolean value) {
        mPreferences.edit().putBoolean(FIRST_CONNECT, value).apply();
    }

    public String getGoogleTranslateLanguage() {
        return mPreferences.getString(GOOGLE_TRANSLATE_LANGUAGE, "en");
    }

    public void setGoogleTranslateLanguage(String value) {
        mPreferences.edit().putString(GOOGLE_TRANSLATE_LANGUAGE, value).apply();
    }

    public int getBaiduRecognizeLanguageID() {
        // Stored as a numeric id rather than a language code; 3 is returned when unset.
        return mPreferences.getInt(BAIDU_RECOGNIZE_LANGUAGE, 3);
    }

    public void setBaiduRecognizeLanguageID(int value) {
        mPreferences.edit().putInt(BAIDU_RECOGNIZE_LANGUAGE, value).apply();
    }

    public String getBaiduTranslateLanguage() {
        return mPreferences.getString(BAIDU_TRANSLATE_LANGUAGE, "en");
    }

    public void setBaiduTranslateLanguage(String value) {
        mPreferences.edit().putString(BAIDU_TRANSLATE_LANGUAGE, value).apply();
    }

    /**
     * The three tips flags default to true, so each tip shows until its setter records false.
     */
    public boolean getIsFirstConnectTips() {
        return mPreferences.getBoolean(FIRST_CONNECT_TIPS, true);
    }

    public void setIsFirstConnectTips(boolean value) {
        mPreferences.edit().putBoolean(FIRST_CONNECT_TIPS, value).apply();
    }

    public boolean getIsDictionaryTips() {
        return mPreferences.getBoolean(DICTIONARY_TIPS, true);
    }

    public void setIsDictionaryTips(boolean value) {
        mPreferences.edit().putBoolean(DICTIONARY_TIPS, value).apply();
    }

    public boolean getIsFileTips() {
        return mPreferences.getBoolean(FILE_TIPS, true);
    }

    public void setIsFileTips(boolean value) {
        mPreferences.edit().putBoolean(FILE_TIPS, value).apply();
    }

    /**
     * Stored as a long; 0 is returned when no date has been saved.
     */
    public long getBookmarkDownloadDate() {
        return mPreferences.getLong(BOOKMARK_DOWNLOAD_DATE, 0);
    }

    public void setBookmarkDownloadDate(long date) {
        mPreferences.edit().putLong(BOOKMARK_DOWNLOAD_DATE, date).apply();
    }

    public long getBookmarkDownloadDateDisplay() {
        return mPreferences.getLong(BOOKMARK_DOWNLOAD_DATE_DISPLAY, 0);
    }

    public void setBookmarkDownloadDateDisplay(long date) {
        mPreferences.edit().putLong(BOOKMARK_DOWNLOAD_DATE_DISPLAY, date).apply();
    }

    /**
     * The fallback UUID is generated on every call and never saved here, so until setPiwikUserID
     * stores one, two calls return two different ids; to keep an id stable, pass the returned
     * value to setPiwikUserID.
     */
    public String getPiwikUserID() {
        String uuid = UUID.randomUUID().toString();
        return mPreferences.getString(PIWIK_USER_UUID, uuid);
    }

    public void setPiwikUserID(String uuid) {
        mPreferences.edit().putString(PIWIK_USER_UUID, uuid).apply();
    }

    public String getPiwikUniqueID() {
        return mPreferences.getString(PIWIK_UNIQUE_ID, "");
    }

    public void setPiwikUniqueID(String uuid) {
        mPreferences.edit().putString(PIWIK_UNIQUE_ID, uuid).apply();
    }

    /**
     * Empty string when never set; the stored text is whatever the caller passed to
     * setLaunchDaily.
     */
    public String getLaunchDaily() {
        return mPreferences.getString(LAUNCH_DAILY, "");
    }

    public void setLaunchDaily(String launchDaily) {
        mPreferences.edit().putString(LAUNCH_DAILY, launchDaily).apply();
    }

}
