/*
 * Singleton store for the Baidu page's token and gtk in the default shared preferences;
 * getInstance builds it on the first call, and each setter writes asynchronously through apply.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The recognize package's stored values: the Baidu page's token and gtk.
 */
public class PreferenceInfoManager {
    private static final String KEY_BAIDU_V2_TOKEN = "RECOGNIZE_BAIDU_V2_TOKEN";
    private static final String KEY_BAIDU_V2_GTK = "RECOGNIZE_BAIDU_V2_GTK";
    private static PreferenceInfoManager sInstance;
    private final SharedPreferences mPreferences;

    protected PreferenceInfoManager(Context context) {
        // The application context keeps this long-lived singleton from holding a reference to the
        // caller's activity.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling it first at the same time can't build two
     * instances; later calls ignore their context.
     */
    public static synchronized PreferenceInfoManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PreferenceInfoManager(context);
        return sInstance;
    }

    public void setBaiduV2Token(String token) {
        mPreferences.edit().putString(KEY_BAIDU_V2_TOKEN, token).apply();
    }

    public void setBaiduV2GTK(String gtk) {
        mPreferences.edit().putString(KEY_BAIDU_V2_GTK, gtk).apply();
    }
}
