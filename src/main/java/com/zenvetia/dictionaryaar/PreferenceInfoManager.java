package com.zenvetia.dictionaryaar;

import android.content.Context;

import com.zenvetia.wps.go.main.define.Settings;

/**
 * The dictionary's stored values. The engine mode and the engine names are the app's Settings
 * (WORLDIC_CONFS_TRANSLATE_KEY, Settings ids and names), so the dictionary and the rest of the app
 * read one engine setting; the Baidu values come from the recognize package's manager.
 */
public class PreferenceInfoManager extends com.zenvetia.recognize.PreferenceInfoManager {
    private static PreferenceInfoManager sInstance;
    private final Context mContext;

    protected PreferenceInfoManager(Context context) {
        super(context);
        mContext = context.getApplicationContext();
    }

    public static synchronized PreferenceInfoManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PreferenceInfoManager(context);
        return sInstance;
    }

    public int getEngineMode() {
        return Settings.getEngineMode(mContext);
    }

    public void setEngineMode(int mode) {
        Settings.setEngineMode(mContext, mode);
    }

    /** The name of the current engine ("google", "baidu", "zenvetia", ...). */
    public String getRecogEngine() {
        return Settings.getRecogEngine(mContext);
    }

    /** The engine mode of an engine name, ignoring case; an unknown name gives Google's 0. */
    public int getRecogEngineID(String engineName) {
        return Settings.queryRecogEngineIDByName(engineName);
    }
}
