/*
 * Static helpers for dictionary lookups. They sort engine names into online or not, test fetched
 * web content for a marker block, decide whether a stored word entry must be queried again, strip
 * a layout suffix from an engine name, and build display names for the word's engine and the
 * default engine. The class holds no fields. prepareDictName reads engine IDs through Settings,
 * placing each lookup between getInstance and releaseInstance.
 */
package com.zenvetia.wps.go.main.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.Utility;
import com.zenvetia.dictionaryaar.engine.CollinsEngine;
import com.zenvetia.dictionaryaar.engine.DrEyeEngine;
import com.zenvetia.dictionaryaar.engine.TranstarEngine;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wps.go.main.define.Settings;

public class DictUtility {

    /**
     * Returns true only when the opening marker is found before the closing marker. Null or empty
     * text, a missing marker, or the closing marker coming first all give false. For example, text
     * with the opening marker at index 10 and the closing one at index 40 gives true.
     */
    public static boolean isInValidWebContent(String webdata) {
        if (webdata == null || webdata.isEmpty()) {
            return false;
        }
        String disclaimer = "<div id=\"PPUser\">\r\n(";
        int begin = webdata.indexOf(disclaimer);
        String disclaimer2 = ")<!--dictionary String-->\r\n</div>";
        int end = webdata.indexOf(disclaimer2);
        if (begin < 0 || end < 0 || (begin >= end)) {
            return false;
        }

        return true;
    }

    /**
     * Case-insensitive match against four search engine names; null or any other name gives false,
     * since equalsIgnoreCase(null) is false.
     */
    public static boolean UseOnlineEngine(String SearchEngine) {

        if ("google".equalsIgnoreCase(SearchEngine) || "baidu".equalsIgnoreCase(SearchEngine) ||
                "bing".equalsIgnoreCase(SearchEngine) || "yahoo".equalsIgnoreCase(SearchEngine)) {
            return true;
        }

        return false;
    }

    public static boolean ifNeedRequery(DictWordField aWord) {

        Log.i("DictTrace", "ifNeedRequery aWord.mWebContent=" + aWord.mWebContent);
        Log.i("DictTrace", "ifNeedRequery aWord.mTrans=" + aWord.mTrans);
        Log.i("DictTrace", "ifNeedRequery aWord.mData=" + aWord.mData);

        // aWord must be non-null. Missing web content always forces a requery, before any
        // translation check.
        if (aWord.mWebContent == null || aWord.mWebContent.isEmpty()) {
            return true;
        }
        // Together these alternatives come down to the third: requery when the translation is null
        // or empty, or equals the data ignoring case. With web content present, trans "" gives
        // true, trans "apple" with data "Apple" gives true, and trans "pomme" with data "apple"
        // gives false.
        if (((aWord.mTrans == null || aWord.mTrans.isEmpty()) && aWord.mWebContent.equalsIgnoreCase(aWord.mData)) ||
                ((aWord.mTrans != null && aWord.mTrans.equalsIgnoreCase(aWord.mData)) && (aWord.mWebContent != null && aWord.mWebContent.equalsIgnoreCase(aWord.mData)))
                || ((aWord.mTrans == null || aWord.mTrans.isEmpty()) || (aWord.mTrans != null && aWord.mTrans.equalsIgnoreCase(aWord.mData)))
        ) {
            return true;
        }
        return false;
    }

    /**
     * Cuts the name at its last "-Hor", or else at its last "-Ver", with "-Hor" checked first.
     * "Dict-Hor" gives "Dict", "A-Ver-Hor" gives "A-Ver", and a name with neither suffix comes
     * back unchanged.
     */
    public static String removeVerHor(String strEngineName) {
        String temp;
        if (strEngineName.contains("-Hor")) {
            temp = strEngineName.substring(0, strEngineName.lastIndexOf("-Hor"));
        } else if (strEngineName.contains("-Ver")) {
            temp = strEngineName.substring(0, strEngineName.lastIndexOf("-Ver"));
        } else {
            temp = null;
        }

        if (temp != null) {
            return temp;
        } else {
            return strEngineName;
        }
    }

    /**
     * Returns two display names. Index 0 names the word's own engine when the rules below apply
     * and otherwise stays empty; index 1 always names the default engine mode. The engine name is
     * matched case-sensitively.
     */
    public static String[] prepareDictName(Context context, DictWordField aWord) {
        String[] enginName;
        enginName = new String[2];
        enginName[0] = "";
        enginName[1] = "";

        if (aWord.mSearchEngine.equals("collins")) {
            // collins is named only when its language database for the word's language pair is
            // absent.
            if (CollinsEngine.isSupportLangDBExist(context, aWord.mDataLang, aWord.mTransLang) == false) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // The engine ID lookup happens between getInstance and releaseInstance, and every
                // branch repeats that pairing.
                Settings.getInstance(context, prefs);
                int engine = Settings.queryRecogEngineIDByName("collins");
                Settings.releaseInstance();

                String strEngineName = LanguageSetting.getEngineName(context, engine);
                enginName[0] = strEngineName;
            }
        } else if (aWord.mSearchEngine.equals("TranStar")) {
            // TranStar is named only when a dictionary is found for the pair, that is, when the
            // lookup does not return -1.
            if (TranstarEngine.getSupportDictionary(aWord.mDataLang, aWord.mTransLang) != -1) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                Settings.getInstance(context, prefs);
                int engine = Settings.queryRecogEngineIDByName("TranStar");
                Settings.releaseInstance();

                String strEngineName = LanguageSetting.getEngineName(context, engine);
                enginName[0] = strEngineName;
            }
        } else if (aWord.mSearchEngine.equals("zenvetia")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Settings.getInstance(context, prefs);
            int engine = Settings.queryRecogEngineIDByName("zenvetia");
            Settings.releaseInstance();

            String strEngineName = LanguageSetting.getEngineName(context, engine);
            enginName[0] = strEngineName;
        } else if (aWord.mSearchEngine.equals("dreye")) {
            // dreye is named only when its database for the pair is absent.
            if (DrEyeEngine.isDbExist(context, aWord.mDataLang, aWord.mTransLang) == false) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                Settings.getInstance(context, prefs);
                int engine = Settings.queryRecogEngineIDByName("dreye");
                Settings.releaseInstance();

                String strEngineName = LanguageSetting.getEngineName(context, engine);
                enginName[0] = strEngineName;
            }
        } else if (aWord.mSearchEngine.equals("baidu")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Settings.getInstance(context, prefs);

            int engine = Settings.queryRecogEngineIDByName("baidu");
            Settings.releaseInstance();

            String strEngineName = LanguageSetting.getEngineName(context, engine);
            enginName[0] = strEngineName;
        } else if (aWord.mSearchEngine.equals("google")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Settings.getInstance(context, prefs);
            int engine = Settings.queryRecogEngineIDByName("google");
            Settings.releaseInstance();
            String strEngineName = LanguageSetting.getEngineName(context, engine);
            enginName[0] = strEngineName;
        } else if (aWord.mSearchEngine.equals("scanpen")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Settings.getInstance(context, prefs);
            int engine = Settings.queryRecogEngineIDByName("scanpen");
            Settings.releaseInstance();

            String strEngineName = LanguageSetting.getEngineName(context, engine);
            enginName[0] = strEngineName;
        }

        // Filled for every engine name, including names not matched above.
        int engine = Utility.getDefaultEngineMode(context);
        String strEngineName = LanguageSetting.getEngineName(context, engine);
        enginName[1] = strEngineName;
        return enginName;
    }


    /**
     * Returns false only for "scanpen" in any letter case; every other engine name gives true.
     */
    public static boolean isOnlineDirecShowWebView(String SearchEngine, String DataLang, String TransLang) {
        if (SearchEngine.compareToIgnoreCase("scanpen") == 0) {
            return false;
        }

        return true;
    }
}
