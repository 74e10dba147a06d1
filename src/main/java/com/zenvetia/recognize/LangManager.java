package com.zenvetia.recognize;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the recently used recognition and translation languages in the preferences and makes
 * the language managers.
 */
public class LangManager {
    public static final int MAX_RECENT_LANG = 5;
    private static final String KEY_RECOG = "RECOGNIZE_RECENT_LANG_";
    private static final String KEY_TRANS = "TRANSLATE_RECENT_LANG_";
    private static final String KEY_ENGINE = "RECENT_LANG_ENGINE";

    /**
     * The saved ids: entries 0 to 4 are recognition ids, 5 to 9 translation ids, most recent
     * first; an entry never saved is "". Entry 0 is "" until the first save.
     */
    public static String[] getLangSettings(SharedPreferences preferences, Context context) {
        String[] langs = new String[MAX_RECENT_LANG * 2];
        for (int i = 0; i < MAX_RECENT_LANG; i++) {
            langs[i] = preferences.getString(KEY_RECOG + i, "");
            langs[MAX_RECENT_LANG + i] = preferences.getString(KEY_TRANS + i, "");
        }
        return langs;
    }

    /**
     * Saves up to five ids of each kind, most recent first, with the engine they were chosen
     * for; the slots past the given ids are cleared.
     */
    public static void saveLangSettings(SharedPreferences preferences, Context context,
                                        String[] recogLangs, String[] transLangs, int engine) {
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < MAX_RECENT_LANG; i++) {
            editor.putString(KEY_RECOG + i, i < recogLangs.length && recogLangs[i] != null ? recogLangs[i] : "");
            editor.putString(KEY_TRANS + i, i < transLangs.length && transLangs[i] != null ? transLangs[i] : "");
        }
        editor.putInt(KEY_ENGINE, engine);
        editor.apply();
    }

    public static RecogLangManager getRecongLangManager(Context context) {
        RecogLangManager manager = new RecogLangManager(context);
        manager.initOnline();
        return manager;
    }

    public static TranslateLangManager getTranslateLangManager(Context context) {
        TranslateLangManager manager = new TranslateLangManager(context);
        manager.initOnline();
        return manager;
    }
}
