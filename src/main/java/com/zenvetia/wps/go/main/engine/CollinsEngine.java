/*
 * Offline dictionary engine that looks words up in locally stored dictionary databases, one
 * database per supported language pair. Static per-source-language lists record which target
 * languages are enabled. updateEnableLangs rebuilds those lists from the default shared
 * preferences, keeping only pairs whose database exists, and enableLang adds an entry and writes
 * the list back. getSupportOcrLangs, getSupportTransLangs, isSupportLang and isEnable all read
 * those lists, so they report nothing until updateEnableLangs or enableLang has run. An instance
 * opens one database in init, answers lookups from the row that CollinsDBHelper.search returns,
 * and releases it in close.
 */
package com.zenvetia.wps.go.main.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.zenvetia.wps.go.R;

import java.util.ArrayList;
import java.util.Collections;

public class CollinsEngine extends BaseOffLineEngine {
    /**
     * Prefix for the preference keys, with the source language code appended: "CollinsEngine" +
     * "zh-TW" gives "CollinsEnginezh-TW".
     */
    private final static String KEY = "CollinsEngine";
    private final static String TAG = "PP_CollinsEngine";
    private final static boolean DEBUG = false;

    /**
     * Static, so one set of lists is shared by every instance and by the static methods. Each list
     * holds the target codes enabled for one source language, and enableLang keeps each list
     * sorted.
     */
    private static ArrayList<String> mChtTransLangs = new ArrayList<String>();
    private static ArrayList<String> mChsTransLangs = new ArrayList<String>();
    private static ArrayList<String> mEngTransLangs = new ArrayList<String>();
    private static ArrayList<String> mJapTransLangs = new ArrayList<String>();
    private static ArrayList<String> mKorTransLangs = new ArrayList<String>();
    private static ArrayList<String> mFrTransLangs = new ArrayList<String>();
    private static ArrayList<String> mDeTransLangs = new ArrayList<String>();
    private static ArrayList<String> mItTransLangs = new ArrayList<String>();
    private static ArrayList<String> mNorTransLangs = new ArrayList<String>();
    private static ArrayList<String> mPlTransLangs = new ArrayList<String>();
    private static ArrayList<String> mPtTransLangs = new ArrayList<String>();
    private static ArrayList<String> mRuTransLangs = new ArrayList<String>();
    private static ArrayList<String> mEsTransLangs = new ArrayList<String>();
    /**
     * Created only in init, so close, getDictHtml and doTranslate must not be called before init.
     */
    private CollinsDBHelper mDBHelper;

    @Override
    public void init(final Context context, final String ocrLang, final String transLang) {

        // The title is the fourth entry of the dictionary name array, and the footer is left
        // empty.
        mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[3];
        mFooterString = "";

        mDBHelper = new CollinsDBHelper(context);

        // An unsupported pair yields type -1, which is still passed to openDB. The open result is
        // only logged, and init carries on whether or not the database opened.
        int type = convertSupportLangs(ocrLang, transLang);
        boolean result = mDBHelper.openDB(type);
        log("open = " + result);

        super.init(context, ocrLang, transLang);
    }

    // Maps a language pair to the dictionary type id used by CollinsDBHelper, -1 if unsupported
    private static int convertSupportLangs(String ocrLang, String transLang) {
        // Tests use String.contains, and the first matching branch wins. English as source is
        // tested before English as target, so ("en","zh-TW") gives 100 and ("zh-TW","en") gives
        // 101. Arabic appears only as a target of English (128).
        int result = -1;
        if (ocrLang.contains("en")) {// source is EN?
            if (transLang.contains("zh-TW")) {
                result = 100;
            } else if (transLang.contains("zh-CN")) {
                result = 102;
            } else if (transLang.contains("ja")) {
                result = 104;
            } else if (transLang.contains("ko")) {
                result = 106;
            } else if (transLang.contains("fr")) {
                result = 110;
            } else if (transLang.contains("de")) {
                result = 112;
            } else if (transLang.contains("it")) {
                result = 114;
            } else if (transLang.contains("no")) {
                result = 116;
            } else if (transLang.contains("pl")) {
                result = 118;
            } else if (transLang.contains("pt")) {
                result = 120;
            } else if (transLang.contains("ru")) {
                result = 122;
            } else if (transLang.contains("es")) {
                result = 124;
            } else if (transLang.contains("ar")) {
                result = 128;
            }
        } else if (transLang.contains("en")) {// target is EN?
            if (ocrLang.contains("zh-TW")) {
                result = 101;
            } else if (ocrLang.contains("zh-CN")) {
                result = 103;
            } else if (ocrLang.contains("ja")) {
                result = 105;
            } else if (ocrLang.contains("ko")) {
                result = 107;
            } else if (ocrLang.contains("fr")) {
                result = 111;
            } else if (ocrLang.contains("de")) {
                result = 113;
            } else if (ocrLang.contains("it")) {
                result = 115;
            } else if (ocrLang.contains("no")) {
                result = 117;
            } else if (ocrLang.contains("pl")) {
                result = 119;
            } else if (ocrLang.contains("pt")) {
                result = 121;
            } else if (ocrLang.contains("ru")) {
                result = 123;
            } else if (ocrLang.contains("es")) {
                result = 125;
            }
        } else if (ocrLang.contains("es")) {// source is ES?
            if (transLang.contains("zh-CN")) {
                result = 126;
            } else if (transLang.contains("ja")) {
                result = 108;
            }
        } else if (transLang.contains("es")) {// target is ES?
            if (ocrLang.contains("zh-CN")) {
                result = 127;
            } else if (ocrLang.contains("ja")) {
                result = 109;
            }
        }

        log("result = " + result);
        return result;
    }

    @Override
    public boolean isSupportLang(String ocrLang, String transLang) {
        log("isSupportLang ocrLang = " + ocrLang);

        // A substring match against the enabled list, so a stored "zh-TW" also accepts transLang
        // "zh". The loop does not stop early, but any single hit makes the result true. An
        // unrecognised ocrLang gives null, which becomes an empty array and yields false.
        boolean enable = false;
        String[] supportTransLangs = getSupportTransLangs(ocrLang);
        if (supportTransLangs == null) {
            supportTransLangs = new String[0];
        }
        for (String lang : supportTransLangs) {
            if (lang.contains(transLang)) {
                enable = true;
            }
        }

        log("isSupportLang = " + enable);
        return enable;
    }

    @Override
    public void close() {
        // The base class is closed first, then the open dictionary database.
        super.close();
        mDBHelper.closeDB();
    }

    @Override
    public String getDictHtml(String word) {
        String dictHtml = null;
        // search returns null when nothing is found, which leads to a null result. Otherwise the
        // row must have at least four entries: index 3 holds the HTML used here, and index 2 holds
        // the plain translation used by doTranslate.
        final ArrayList<String> words = mDBHelper.search(word);

        if (words != null) {
            dictHtml = words.get(3);
        }

        log("getDictHtml = " + dictHtml);
        return dictHtml;
    }

    @Override
    public String doTranslate(String word, Handler hander) {
        String transStr = null;
        final ArrayList<String> words = mDBHelper.search(word);
        if (words != null) {
            // Uses the same search row as getDictHtml, but takes the short translation at index 2.
            transStr = words.get(2);
        }

        return transStr;
    }

    @Override
    public String doSentenceTranslate(String word, Handler hander) {
        // Returns null for every input; only single-word lookups go to the database.
        return null;
    }

    public static String[] getSupportOcrLangs() {
        // Lists the source languages that have at least one enabled target. Chinese and Japanese
        // each contribute a horizontal and a vertical entry. If only the English and Japanese
        // lists are non-empty, the sorted result is ["en","ja-Hor","ja-Ver"].
        ArrayList<String> langs = new ArrayList<String>();
        if (mChtTransLangs != null && mChtTransLangs.size() != 0) {
            langs.add("zh-TW-Hor");
            langs.add("zh-TW-Ver");
        }
        if (mChsTransLangs != null && mChsTransLangs.size() != 0) {
            langs.add("zh-CN-Hor");
            langs.add("zh-CN-Ver");
        }
        if (mJapTransLangs != null && mJapTransLangs.size() != 0) {
            langs.add("ja-Hor");
            langs.add("ja-Ver");
        }
        if (mKorTransLangs != null && mKorTransLangs.size() != 0) {
            langs.add("ko");
        }
        if (mEngTransLangs != null && mEngTransLangs.size() != 0) {
            langs.add("en");
        }
        if (mFrTransLangs != null && mFrTransLangs.size() != 0) {
            langs.add("fr");
        }
        if (mDeTransLangs != null && mDeTransLangs.size() != 0) {
            langs.add("de");
        }
        if (mItTransLangs != null && mItTransLangs.size() != 0) {
            langs.add("it");
        }
        if (mNorTransLangs != null && mNorTransLangs.size() != 0) {
            langs.add("no");
        }
        if (mPlTransLangs != null && mPlTransLangs.size() != 0) {
            langs.add("pl");
        }
        if (mPtTransLangs != null && mPtTransLangs.size() != 0) {
            langs.add("pt");
        }
        if (mRuTransLangs != null && mRuTransLangs.size() != 0) {
            langs.add("ru");
        }
        if (mEsTransLangs != null && mEsTransLangs.size() != 0) {
            langs.add("es");
        }

        Collections.sort(langs);

        String[] strLangs = new String[langs.size()];
        return langs.toArray(strLangs);
    }

    /**
     * Matched by substring in a fixed order, so "zh-TW-Hor" and "ja-Ver" from getSupportOcrLangs
     * resolve to their base lists. Returns an array copy of the list, or null when no code
     * matches.
     */
    public static String[] getSupportTransLangs(String ocrLang) {
        if (ocrLang.contains("zh-TW")) {
            String str[] = new String[mChtTransLangs.size()];
            return mChtTransLangs.toArray(str);
        } else if (ocrLang.contains("zh-CN")) {
            String str[] = new String[mChsTransLangs.size()];
            return mChsTransLangs.toArray(str);
        } else if (ocrLang.contains("ja")) {
            String str[] = new String[mJapTransLangs.size()];
            return mJapTransLangs.toArray(str);
        } else if (ocrLang.contains("ko")) {
            String str[] = new String[mKorTransLangs.size()];
            return mKorTransLangs.toArray(str);
        } else if (ocrLang.contains("en")) {
            String str[] = new String[mEngTransLangs.size()];
            return mEngTransLangs.toArray(str);
        } else if (ocrLang.contains("fr")) {
            String str[] = new String[mFrTransLangs.size()];
            return mFrTransLangs.toArray(str);
        } else if (ocrLang.contains("de")) {
            String str[] = new String[mDeTransLangs.size()];
            return mDeTransLangs.toArray(str);
        } else if (ocrLang.contains("it")) {
            String str[] = new String[mItTransLangs.size()];
            return mItTransLangs.toArray(str);
        } else if (ocrLang.contains("no")) {
            String str[] = new String[mNorTransLangs.size()];
            return mNorTransLangs.toArray(str);
        } else if (ocrLang.contains("pl")) {
            String str[] = new String[mPlTransLangs.size()];
            return mPlTransLangs.toArray(str);
        } else if (ocrLang.contains("pt")) {
            String str[] = new String[mPtTransLangs.size()];
            return mPtTransLangs.toArray(str);
        } else if (ocrLang.contains("ru")) {
            String str[] = new String[mRuTransLangs.size()];
            return mRuTransLangs.toArray(str);
        } else if (ocrLang.contains("es")) {
            String str[] = new String[mEsTransLangs.size()];
            return mEsTransLangs.toArray(str);
        }
        return null;
    }

    /**
     * True as soon as any source language has at least one enabled target.
     */
    public static boolean isEnable() {
        if (((mChtTransLangs != null && mChtTransLangs.size() != 0)
                || (mChsTransLangs != null && mChsTransLangs.size() != 0)
                || (mEngTransLangs != null && mEngTransLangs.size() != 0)
                || (mJapTransLangs != null && mJapTransLangs.size() != 0)
                || (mKorTransLangs != null && mKorTransLangs.size() != 0)
                || (mFrTransLangs != null && mFrTransLangs.size() != 0)
                || (mDeTransLangs != null && mDeTransLangs.size() != 0)
                || (mItTransLangs != null && mItTransLangs.size() != 0)
                || (mNorTransLangs != null && mNorTransLangs.size() != 0)
                || (mPlTransLangs != null && mPlTransLangs.size() != 0)
                || (mPtTransLangs != null && mPtTransLangs.size() != 0)
                || (mRuTransLangs != null && mRuTransLangs.size() != 0)
                || (mEsTransLangs != null && mEsTransLangs.size() != 0))) {
            return true;
        }

        return false;
    }

    /**
     * Only the first branch whose source matches and whose list lacks lang2 runs. If lang2 is
     * already present, that branch is skipped, later branches are tried, and normally none
     * matches, so nothing is changed or written. The in-memory list changes before the preferences
     * are written.
     */
    public static void enableLang(Context context, String lang1, String lang2) {
        log("enableLang lang1=" + lang1 + ",lang2=" + lang2);
        SharedPreferences sharePref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharePref.edit();

        ArrayList<String> list = null;
        // The bare KEY is never written, because list stays null whenever no branch runs.
        String key = KEY;

        if (lang1.contains("zh-TW") && !mChtTransLangs.contains(lang2)) {
            mChtTransLangs.add(lang2);
            Collections.sort(mChtTransLangs);
            key = KEY + "zh-TW";
            list = mChtTransLangs;
        } else if (lang1.contains("zh-CN") && !mChsTransLangs.contains(lang2)) {
            mChsTransLangs.add(lang2);
            Collections.sort(mChsTransLangs);
            key = KEY + "zh-CN";
            list = mChsTransLangs;
        } else if (lang1.contains("en") && !mEngTransLangs.contains(lang2)) {
            mEngTransLangs.add(lang2);
            Collections.sort(mEngTransLangs);
            key = KEY + "en";
            list = mEngTransLangs;
        } else if (lang1.contains("ja") && !mJapTransLangs.contains(lang2)) {
            mJapTransLangs.add(lang2);
            Collections.sort(mJapTransLangs);
            key = KEY + "ja";
            list = mJapTransLangs;
        } else if (lang1.contains("ko") && !mKorTransLangs.contains(lang2)) {
            mKorTransLangs.add(lang2);
            Collections.sort(mKorTransLangs);
            key = KEY + "ko";
            list = mKorTransLangs;
        } else if (lang1.contains("fr") && !mFrTransLangs.contains(lang2)) {
            mFrTransLangs.add(lang2);
            Collections.sort(mFrTransLangs);
            key = KEY + "fr";
            list = mFrTransLangs;
        } else if (lang1.contains("de") && !mDeTransLangs.contains(lang2)) {
            mDeTransLangs.add(lang2);
            Collections.sort(mDeTransLangs);
            key = KEY + "de";
            list = mDeTransLangs;
        } else if (lang1.contains("it") && !mItTransLangs.contains(lang2)) {
            mItTransLangs.add(lang2);
            Collections.sort(mItTransLangs);
            key = KEY + "it";
            list = mItTransLangs;
        } else if (lang1.contains("no") && !mNorTransLangs.contains(lang2)) {
            mNorTransLangs.add(lang2);
            Collections.sort(mNorTransLangs);
            key = KEY + "no";
            list = mNorTransLangs;
        } else if (lang1.contains("pl") && !mPlTransLangs.contains(lang2)) {
            mPlTransLangs.add(lang2);
            Collections.sort(mPlTransLangs);
            key = KEY + "pl";
            list = mPlTransLangs;
        } else if (lang1.contains("pt") && !mPtTransLangs.contains(lang2)) {
            mPtTransLangs.add(lang2);
            Collections.sort(mPtTransLangs);
            key = KEY + "pt";
            list = mPtTransLangs;
        } else if (lang1.contains("ru") && !mRuTransLangs.contains(lang2)) {
            mRuTransLangs.add(lang2);
            Collections.sort(mRuTransLangs);
            key = KEY + "ru";
            list = mRuTransLangs;
        } else if (lang1.contains("es") && !mEsTransLangs.contains(lang2)) {
            mEsTransLangs.add(lang2);
            Collections.sort(mEsTransLangs);
            key = KEY + "es";
            list = mEsTransLangs;
        }

        // The whole list is rewritten as comma-terminated text, so ["fr","ja"] is stored as
        // "fr,ja,". commit writes it synchronously.
        if (list != null && list.size() != 0) {
            String value = "";
            for (String item : list) {
                value += item + ",";
            }
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * A fresh helper is built for each call. An unsupported pair is passed on as type -1, and the
     * helper's return value is returned unchanged.
     */
    public static boolean download(Context context, String lang1, String lang2,
            Handler handler) {
        final CollinsDBHelper dbHelper = new CollinsDBHelper(context);
        int result = convertSupportLangs(lang1, lang2);
        return dbHelper.download(result, handler);
    }

    /**
     * Mirrors download: the pair is mapped to its type id and the helper's delete result is
     * returned.
     */
    public static boolean delete(Context context, String lang1, String lang2,
            Handler handler) {
        final CollinsDBHelper dbHelper = new CollinsDBHelper(context);
        int result = convertSupportLangs(lang1, lang2);
        return dbHelper.delete(result, handler);
    }

    /**
     * Needs no open database; the check goes straight to the static CollinsDBHelper.isDbExist with
     * the mapped type.
     */
    public static boolean isDbExist(Context context, String lang1, String lang2) {
        int result = convertSupportLangs(lang1, lang2);
        return CollinsDBHelper.isDbExist(context, result);
    }

    /**
     * Replaces every list with what the preferences hold. Each list is cleared before refilling,
     * so repeated calls do not pile up entries. String.split drops the trailing empty piece of
     * "fr,ja,", and an absent key gives [""], which the length test skips. An entry is kept only
     * if its database exists: for "CollinsEngineen" holding "zh-TW,", isDbExist maps
     * ("en","zh-TW") to 100 and checks that database.
     */
    public static void updateEnableLangs(Context context) {
        String value = "";
        SharedPreferences sharePref = PreferenceManager
                .getDefaultSharedPreferences(context);
        String[] values;

        value = sharePref.getString(KEY + "zh-TW", "");
        values = value.split(",");
        mChtTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "zh-TW", values[i])) {
                    mChtTransLangs.add(values[i]);
                }
            }
        }

        value = sharePref.getString(KEY + "zh-CN", "");
        values = value.split(",");
        mChsTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "zh-CN", values[i])) {
                    mChsTransLangs.add(values[i]);
                }
            }
        }

        // Under the English key, each stored target is checked as an English-source pair, which
        // convertSupportLangs resolves in its first branch.
        value = sharePref.getString(KEY + "en", "");
        values = value.split(",");
        mEngTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "en", values[i])) {
                    mEngTransLangs.add(values[i]);
                }
            }
        }

        value = sharePref.getString(KEY + "ja", "");
        values = value.split(",");
        mJapTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "ja", values[i])) {
                    mJapTransLangs.add(values[i]);
                }
            }
        }

        value = sharePref.getString(KEY + "ko", "");
        values = value.split(",");
        mKorTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "ko", values[i])) {
                    mKorTransLangs.add(values[i]);
                }
            }
        }

        value = sharePref.getString(KEY + "fr", "");
        values = value.split(",");
        mFrTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "fr", values[i])) {
                    mFrTransLangs.add(values[i]);
                }
            }
        }

        value = sharePref.getString(KEY + "de", "");
        values = value.split(",");
        mDeTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "de", values[i])) {
                    mDeTransLangs.add(values[i]);
                }
            }
        }

        value = sharePref.getString(KEY + "it", "");
        values = value.split(",");
        mItTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "it", values[i])) {
                    mItTransLangs.add(values[i]);
                }
            }
        }

        value = sharePref.getString(KEY + "no", "");
        values = value.split(",");
        mNorTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "no", values[i])) {
                    mNorTransLangs.add(values[i]);
                }
            }
        }

        value = sharePref.getString(KEY + "pl", "");
        values = value.split(",");
        mPlTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "pl", values[i])) {
                    mPlTransLangs.add(values[i]);
                }
            }
        }

        value = sharePref.getString(KEY + "pt", "");
        values = value.split(",");
        mPtTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "pt", values[i])) {
                    mPtTransLangs.add(values[i]);
                }
            }
        }

        value = sharePref.getString(KEY + "ru", "");
        values = value.split(",");
        mRuTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "ru", values[i])) {
                    mRuTransLangs.add(values[i]);
                }
            }
        }

        // The Spanish key is handled last. Its entries map through the Spanish branches only when
        // the target is not English, for example ("es","ja") gives 108.
        value = sharePref.getString(KEY + "es", "");
        values = value.split(",");
        mEsTransLangs.clear();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].length() != 0) {
                if (isDbExist(context, "es", values[i])) {
                    mEsTransLangs.add(values[i]);
                }
            }
        }
    }

    private static void log(final String msg) {
    }
}
