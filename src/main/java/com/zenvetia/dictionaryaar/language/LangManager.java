package com.zenvetia.dictionaryaar.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.VersionManage;
import com.zenvetia.wps.go.main.define.Settings;

import java.util.LinkedList;

/**
 * Makes the language managers of an engine and keeps each engine's recently used recognition and
 * translation languages in the default preferences ("DictRecogLang<mode>" and "DictTransLang<mode>",
 * comma separated, most recent first, at most MAX_RECENT_LANG).
 */
public class LangManager {
    public static final int MAX_RECENT_LANG = 5;
    static final String KEY_RECOG = "DictRecogLang";
    static final String KEY_TRANS = "DictTransLang";

    private static boolean sNeedSaveRecent = true;

    /** While false, choosing a language for one search does not change the saved recent languages. */
    public static void isNeedSaveRecentRecogAndTransLang(boolean needSave) {
        sNeedSaveRecent = needSave;
    }

    public static RecogLangManager getRecogLangManager(Context context, int engineMode) {
        RecogLangManager manager = new RecogLangManager(context, engineMode);
        restore(manager, context, KEY_RECOG, engineMode);
        return manager;
    }

    public static TranslateLangManager getTranslateLangManager(Context context, int engineMode) {
        TranslateLangManager manager = new TranslateLangManager(context, engineMode);
        restore(manager, context, KEY_TRANS, engineMode);
        return manager;
    }

    /** The engine's recognition languages, most recent first; entry 0 is the current one. */
    public static String[] getRecogLangSettings(int engineMode, Context context) {
        return getRecogLangManager(context, engineMode).getCurShowListIdOrder().toArray(new String[0]);
    }

    public static String[] getTransLangSettings(int engineMode, Context context) {
        return getTranslateLangManager(context, engineMode).getCurShowListIdOrder().toArray(new String[0]);
    }

    /** The engine name stored in records ("google", "baidu", ...) of an engine mode. */
    public static String GetEngineNameByID(int engineMode) {
        return Settings.getRecogEngineNameByID(engineMode);
    }

    private static void restore(com.zenvetia.recognize.BasicLangManager manager, Context context, String key, int engineMode) {
        if (LanguageSetting.getVersion() != VersionManage.FULL_VERSION)
            return;
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(key + engineMode, "");
        if (saved.isEmpty())
            return;
        String[] langs = saved.split(",");
        LinkedList<String> order = manager.getCurShowListIdOrder();
        for (int i = langs.length - 1; i >= 0; i--) {
            if (order.remove(langs[i]))
                order.addFirst(langs[i]);
        }
    }

    static void saveRecentLangs(Context context, String key, int engineMode, LinkedList<String> order) {
        if (!sNeedSaveRecent || context == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < order.size() && i < MAX_RECENT_LANG; i++) {
            if (i > 0)
                sb.append(',');
            sb.append(order.get(i));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(key + engineMode, sb.toString()).apply();
    }

    /** A language code without its "-Hor"/"-Ver" (any case) form. */
    static String baseLang(String lang) {
        if (lang == null)
            return "";
        return lang.replaceAll("(?i)-(hor|ver)$", "");
    }

    /** The id in the list for a language code: the code itself, its "-Hor" form, its base form, or the code unchanged. */
    static String matchListId(LinkedList<String> order, String lang) {
        if (lang == null || order.contains(lang))
            return lang;
        String base = baseLang(lang);
        String[] candidates = {base + "-Hor", base, base + "-Ver"};
        boolean vertical = lang.toLowerCase().endsWith("-ver");
        if (vertical)
            candidates = new String[]{base + "-Ver", base};
        for (String c : candidates) {
            if (order.contains(c))
                return c;
        }
        return lang;
    }
}
