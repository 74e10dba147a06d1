/*
 * Converts recognition-language identifiers between the forms the app passes around: short string
 * IDs such as "zh-TW-Ver" or "ko", localized display names, search-language resource strings, and
 * two separate integer families. initOnline fills the inherited mLangStringSet with ID-to-label
 * pairs and rebuilds the inherited mCurListIdOrder, moving Spanish to the front on devices whose
 * country is "US". All other conversions are static, stateless lookups. On unknown input they fall
 * back to "auto", "", "en", 3, 5 or a pair of nulls. The same number means different things in the
 * two integer families: the Go methods read 18 as "ja", while getLangStrByKernelLangID reads it as
 * "pl".
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.util.Log;

/**
 * Subclass of BasicLangManager that works through its inherited mContext, mLangStringSet,
 * mCurListIdOrder, getCurSelectLang and setLatestUsedLang. Every string comparison here uses
 * String.equals or a String switch, so matching is exact and case-sensitive: "zh-CN-Ver" and the
 * Go family's "zh-CN-ver" are different IDs. Each static method that takes a string ID throws
 * NullPointerException when given null.
 */
public class RecogLangManager extends BasicLangManager {

    /*
        LOCAL_LANG_ENGLISH : ロケールの国コード、米国
     */
    public static final String LOCAL_LANG_ENGLISH = "US";


    /**
     * クロアチア語 ID
     */
    public static final String RECOG_LANG_CROATIAN = "hr";
    /**
     * アラビア語 ID
     */
    public static final String RECOG_LANG_POOL_ARABIC = "ar";
    /**
     * デンマーク語 ID
     */
    public static final String RECOG_LANG_POOL_DANISH = "da";
    /**
     * ドイツ語 ID
     */
    public static final String RECOG_LANG_POOL_GERMAN = "de";
    /**
     * ギリシャ語 ID
     */
    public static final String RECOG_LANG_POOL_GREEK = "el";
    /**
     * 英語 ID
     */
    public static final String RECOG_LANG_POOL_ENGLISH = "en";
    /**
     * スペイン語 ID
     */
    public static final String RECOG_LANG_POOL_SPANISH = "es";
    /**
     * フィンランド語 ID
     */
    public static final String RECOG_LANG_POOL_FINNISH = "fi";
    /**
     * フランス語 ID
     */
    public static final String RECOG_LANG_POOL_FRENCH = "fr";
    /**
     * インドネシア語 ID
     */
    public static final String RECOG_LANG_POOL_INDONESIAN = "id";
    /**
     * イタリア語 ID
     */
    public static final String RECOG_LANG_POOL_ITALIAN = "it";
    /**
     * 日本語 ID
     */
    public static final String RECOG_LANG_POOL_JAP = "ja";
    /**
     * 日本語横書き ID
     */
    public static final String RECOG_LANG_POOL_JAP_HOR = "ja-Hor";
    /**
     * 日本語縦書き ID
     */
    public static final String RECOG_LANG_POOL_JAP_VER = "ja-Ver";
    /**
     * 韓国語 ID
     */
    public static final String RECOG_LANG_POOL_KOREAN = "ko";
    /**
     * オランダ語 ID
     */
    public static final String RECOG_LANG_POOL_DUTCH = "nl";
    /**
     * ノルウェー語 ID
     */
    public static final String RECOG_LANG_POOL_NORWEGIAN = "no";


    /**
     * Portuguese. initOnline and both search lookups compare through this constant, but
     * getTranslationLanguage and the mode-3 changeRecognizeLanguage branch spell the literal "pt".
     * Changing this value alone would therefore make those paths disagree.
     */
    public static final String RECOG_LANG_POOL_PORTUGUESE = "pt";

    /**
     * Russian. The mode-3 branch of changeRecognizeLanguage writes this constant for Go ID 24,
     * while getGoLangStrByKernelLangID returns the literal "ru" for the same ID. The two agree
     * only because the strings are equal.
     */
    public static final String RECOG_LANG_POOL_RUSSIAN = "ru";
    /**
     * スウェーデン語 ID
     */
    public static final String RECOG_LANG_POOL_SWEDISH = "sv";
    /**
     * 簡体中国語 ID
     */
    public static final String RECOG_LANG_POOL_SIMP_CHINESE = "zh-CN";
    /**
     * 簡体字中国語縦書き ID
     */
    public static final String RECOG_LANG_POOL_SIMP_CHINESE_VER = "zh-CN-Ver";
    /**
     * 簡体字中国語横書き ID
     */
    public static final String RECOG_LANG_POOL_SIMP_CHINESE_HOR = "zh-CN-Hor";
    /**
     * 繁体字中国語 ID
     */
    public static final String RECOG_LANG_POOL_TRAD_CHINESE = "zh-TW";
    /**
     * 繁体字中国語縦書き ID
     */
    public static final String RECOG_LANG_POOL_TRAD_CHINESE_VER = "zh-TW-Ver";
    /**
     * 繁体字中国語横書き ID
     */
    public static final String RECOG_LANG_POOL_TRAD_CHINESE_HOR = "zh-TW-Hor";
    /**
     * The constants from Malay down to Hindi form the second group that initOnline appends after
     * Finnish. The Baidu lookup compares most of these codes as literals and does not test "hi" at
     * all. Editing a value here therefore changes initOnline and, except for Slovenian, the Google
     * methods, but not that lookup.
     */
    public static final String RECOG_LANG_POOL_MALAY = "ms";

    public static final String RECOG_LANG_POOL_POLISH = "pl";

    public static final String RECOG_LANG_POOL_TURKISH = "tr";

    public static final String RECOG_LANG_POOL_VIETNAMESE = "vi";

    public static final String RECOG_LANG_POOL_THAI = "th";

    /**
     * Slovak: the Baidu getter tests this constant and checkBaiduSearchLangStringId tests the
     * literal "sk", so both accept it. It is one of the 26 IDs that check allows.
     */
    public static final String RECOG_LANG_POOL_SLOVAK = "sk";

    /**
     * Holds the same "sl" as RECOG_LANG_SLOVENIAN below. initOnline uses this one, while the
     * Google lookup and its check use the other. Because the values are equal, an "sl" input
     * matches either way, and both constants must change together to keep it so.
     */
    public static final String RECOG_LANG_POOL_SLOVENIAN = "sl";

    /**
     * Hindi is listed by initOnline and by the Google lookup and check, but neither Baidu method
     * tests "hi". getCurBaiduSearchLangStringId therefore returns "auto" for it, and
     * checkBaiduSearchLangStringId returns false.
     */
    public static final String RECOG_LANG_POOL_HINDI = "hi";


    public static final String RECOG_LANG_SLOVENIAN = "sl";

    /**
     * Passes the context straight to the base constructor and does nothing more. This class fills
     * the language map and the order list only in initOnline.
     */
    public RecogLangManager(Context context) {
        super(context);
    }

    /**
     * Clears and refills both inherited collections, so a repeated call replaces the previous
     * contents instead of adding to them. Labels are read through mContext.getString at call time,
     * so they follow the resource configuration current at that moment, not any later locale
     * change. Each ID appended to the order list below also gets a label here, 30 in all, so a
     * label lookup for any listed ID finds one.
     */
    @Override
    public void initOnline() {
        //L1
        mLangStringSet.clear();

		/* 台書體 */
        mLangStringSet.put(RECOG_LANG_POOL_TRAD_CHINESE_VER, mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional_vertical));
        // The horizontal label is stored under the plain "zh-TW" key, not under
        // RECOG_LANG_POOL_TRAD_CHINESE_HOR. This method never puts a "-Hor" ID into the map, so a
        // lookup by "zh-TW-Hor" finds nothing set here.
        mLangStringSet.put(RECOG_LANG_POOL_TRAD_CHINESE, mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional_horizontal));
		/* 簡體書體 */
        mLangStringSet.put(RECOG_LANG_POOL_SIMP_CHINESE_VER, mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_vertical));
        // Simplified Chinese follows the same pairing: "zh-CN-Ver" carries the vertical label and
        // plain "zh-CN" the horizontal one, while RECOG_LANG_POOL_SIMP_CHINESE_HOR is left out.
        mLangStringSet.put(RECOG_LANG_POOL_SIMP_CHINESE, mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_horizontal));
        /* 英文 */
        mLangStringSet.put(RECOG_LANG_POOL_ENGLISH, mContext.getString(R.string.recogaar_Lang_recog_english));
        /* 日文書體 */
        mLangStringSet.put(RECOG_LANG_POOL_JAP_VER, mContext.getString(R.string.recogaar_Lang_recog_japan_vertical));
        // Japanese repeats the pattern with "ja-Ver" and plain "ja"; RECOG_LANG_POOL_JAP_HOR never
        // enters the map.
        mLangStringSet.put(RECOG_LANG_POOL_JAP, mContext.getString(R.string.recogaar_Lang_recog_japan_horizontal));
        /* 韓語 */
        mLangStringSet.put(RECOG_LANG_POOL_KOREAN, mContext.getString(R.string.recogaar_Lang_recog_korea));
        /* 法語 */
        mLangStringSet.put(RECOG_LANG_POOL_FRENCH, mContext.getString(R.string.recogaar_Lang_recog_french));
        /* 德語 */
        mLangStringSet.put(RECOG_LANG_POOL_GERMAN, mContext.getString(R.string.recogaar_Lang_recog_german));
        /* 荷蘭語 */
        mLangStringSet.put(RECOG_LANG_POOL_DUTCH, mContext.getString(R.string.recogaar_Lang_recog_netherlands));
        /* 意大利語 */
        mLangStringSet.put(RECOG_LANG_POOL_ITALIAN, mContext.getString(R.string.recogaar_Lang_recog_italy));
        /* 西班牙語 */
        mLangStringSet.put(RECOG_LANG_POOL_SPANISH, mContext.getString(R.string.recogaar_Lang_recog_spain));
        /* 瑞典語 */
        mLangStringSet.put(RECOG_LANG_POOL_SWEDISH, mContext.getString(R.string.recogaar_Lang_recog_sweden));
        /* 葡萄牙語 */
        mLangStringSet.put(RECOG_LANG_POOL_PORTUGUESE, mContext.getString(R.string.recogaar_Lang_recog_portugal));
        /* 挪威語 */
        mLangStringSet.put(RECOG_LANG_POOL_NORWEGIAN, mContext.getString(R.string.recogaar_Lang_recog_norway));
        /* 丹麥語 */
        mLangStringSet.put(RECOG_LANG_POOL_DANISH, mContext.getString(R.string.recogaar_Lang_recog_denmark));
        /* 芬蘭語 */
        mLangStringSet.put(RECOG_LANG_POOL_FINNISH, mContext.getString(R.string.recogaar_Lang_recog_finland));
        //L2
        /* 波蘭語 */
        mLangStringSet.put(RECOG_LANG_POOL_POLISH, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Polish));
        /* 俄語 */
        mLangStringSet.put(RECOG_LANG_POOL_RUSSIAN, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Russian));
        /* 印尼語 */
        mLangStringSet.put(RECOG_LANG_POOL_INDONESIAN, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Indonesian));
        /* 阿拉伯語 */
        mLangStringSet.put(RECOG_LANG_POOL_ARABIC, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Arabic));
        /* 越南語 */
        mLangStringSet.put(RECOG_LANG_POOL_VIETNAMESE, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese));
        /* 希臘語 */
        mLangStringSet.put(RECOG_LANG_POOL_GREEK, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Greek));
        /* 土耳其 */
        mLangStringSet.put(RECOG_LANG_POOL_TURKISH, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Turkish));
        /* 泰文 */
        mLangStringSet.put(RECOG_LANG_POOL_THAI, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Thai));
        /* 馬來西亞 */
        mLangStringSet.put(RECOG_LANG_POOL_MALAY, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Malay));
        /* 斯洛維尼亞語 */
        mLangStringSet.put(RECOG_LANG_POOL_SLOVENIAN, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian));
        /* 斯洛伐克語 */
        mLangStringSet.put(RECOG_LANG_POOL_SLOVAK, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovak));
        /* 印地語*/
        mLangStringSet.put(RECOG_LANG_POOL_HINDI, mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hindi));

        // The order is rebuilt in the same sequence as the puts above: 18 IDs in the first group
        // and 12 in the second. A new language needs its ID in both places. An ID only in the map
        // has a label but no place in this order, and an ID only here gets no label from this
        // method.
        mCurListIdOrder.clear();
		/* 台書體 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_TRAD_CHINESE_VER);
        // Each script lists its vertical ID before the plain one, matching the map pairs, so
        // before any reordering index 0 is "zh-TW-Ver" and index 1 is "zh-TW".
        mCurListIdOrder.addLast(RECOG_LANG_POOL_TRAD_CHINESE);
		/* 簡體書體 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SIMP_CHINESE_VER);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SIMP_CHINESE);
        /* 英文 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_ENGLISH);
        /* 日文書體 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_JAP_VER);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_JAP);
        /* 韓語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_KOREAN);
        /* 法語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_FRENCH);
        /* 德語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_GERMAN);
        /* 荷蘭語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_DUTCH);
        /* 意大利語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_ITALIAN);
        /* 西班牙語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SPANISH);
        /* 瑞典語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SWEDISH);
        /* 葡萄牙語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_PORTUGUESE);
        /* 挪威語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_NORWEGIAN);
        /* 丹麥語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_DANISH);
        /* 芬蘭語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_FINNISH);
        //L2
        /* 波蘭語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_POLISH);
        /* 俄語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_RUSSIAN);
        /* 印尼語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_INDONESIAN);
        /* 阿拉伯語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_ARABIC);
        /* 越南語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_VIETNAMESE);
        /* 希臘語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_GREEK);
        /* 土耳其 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_TURKISH);
        /* 泰文 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_THAI);
        /* 馬來西亞 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_MALAY);
        /* 斯洛維尼亞語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SLOVENIAN);
        /* 斯洛伐克語 */
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SLOVAK);
        /* 印地語*/
        mCurListIdOrder.addLast(RECOG_LANG_POOL_HINDI);
        // 美國地區把西班牙語排在最前面
        String localeLanguageCode = mContext.getResources().getConfiguration().locale.getCountry();
        // getCountry returns the region part of the locale, so the test is against the country
        // "US" whatever the language. Spanish in the US and English in the US both match, while
        // English in GB does not. A locale with no country gives "", which fails the test and
        // keeps the default order.
        if (localeLanguageCode.equals(RecogLangManager.LOCAL_LANG_ENGLISH)) {
            // Spanish already sits at index 12, between Italian and Swedish. Removing it before
            // re-adding keeps the list at 30 entries with a single Spanish entry.
            mCurListIdOrder.remove(RECOG_LANG_POOL_SPANISH);
            // After this step a "US" device gets es, zh-TW-Ver, zh-TW, zh-CN-Ver, zh-CN, en and so
            // on, and Italian is now followed directly by Swedish.
            mCurListIdOrder.addFirst(RECOG_LANG_POOL_SPANISH);
        }
    }

    /**
     * Resolves an ID to a search-language resource string by walking an exact-match if-else chain
     * and returning at the first hit. The plain, "-Hor" and "-Ver" forms of Chinese and Japanese
     * each collapse to one resource, so "zh-CN-Hor" and "zh-CN" give the same text. Any ID outside
     * the chain returns the literal "auto"; examples are "zh-cn", the Go family's "zh-CN-ver" and
     * "zh-HK".
     */
    public static String getCurGoogleSearchLangStringId(Context context, String langID) {
        if (langID.equals(RECOG_LANG_POOL_SIMP_CHINESE) ||
                langID.equals(RECOG_LANG_POOL_SIMP_CHINESE_HOR) ||
                langID.equals(RECOG_LANG_POOL_SIMP_CHINESE_VER)) {
            return context.getResources().getString(R.string.GoogleLanguageID_ChineseSimplified);
        } else if (langID.equals(RECOG_LANG_POOL_TRAD_CHINESE) ||
                langID.equals(RECOG_LANG_POOL_TRAD_CHINESE_HOR) ||
                langID.equals(RECOG_LANG_POOL_TRAD_CHINESE_VER)) {
            return context.getResources().getString(R.string.GoogleLanguageID_ChineseTraditional);
        } else if (langID.equals(RECOG_LANG_POOL_JAP) ||
                langID.equals(RECOG_LANG_POOL_JAP_HOR) ||
                langID.equals(RECOG_LANG_POOL_JAP_VER)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Japanese);
        } else if (langID.equals(RECOG_LANG_POOL_KOREAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Korean);
        } else if (langID.equals(RECOG_LANG_POOL_FRENCH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_French);
        } else if (langID.equals(RECOG_LANG_POOL_GERMAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_German);
        } else if (langID.equals(RECOG_LANG_POOL_DUTCH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Dutch);
        } else if (langID.equals(RECOG_LANG_POOL_ITALIAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Italian);
        } else if (langID.equals(RECOG_LANG_POOL_SPANISH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Spanish);
        } else if (langID.equals(RECOG_LANG_POOL_SWEDISH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Swedish);
        } else if (langID.equals(RECOG_LANG_POOL_PORTUGUESE)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Portuguese);
        } else if (langID.equals(RECOG_LANG_POOL_NORWEGIAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Norwegian);
        } else if (langID.equals(RECOG_LANG_POOL_DANISH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Danish);
        } else if (langID.equals(RECOG_LANG_POOL_FINNISH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Finnish);
        } else if (langID.equals(RECOG_LANG_POOL_ENGLISH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_English);
        } else if (langID.equals(RECOG_LANG_POOL_RUSSIAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Russian);
        } else if (langID.equals(RECOG_LANG_POOL_POLISH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Polish);
        } else if (langID.equals(RECOG_LANG_POOL_SLOVAK)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Slovak);
        } else if (langID.equals("cs")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Czech);
        } else if (langID.equals("ro")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Romanian);
        } else if (langID.equals("pl")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Polish);
        } else if (langID.equals("hu")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Hungarian);
        } else if (langID.equals(RECOG_LANG_POOL_INDONESIAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Indonesian);
        } else if (langID.equals(RECOG_LANG_POOL_ARABIC)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Arabic);
        } else if (langID.equals(RECOG_LANG_POOL_VIETNAMESE)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Vietnamese);
        } else if (langID.equals(RECOG_LANG_POOL_GREEK)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Greek);
        } else if (langID.equals(RECOG_LANG_POOL_TURKISH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Turkish);
        } else if (langID.equals(RECOG_LANG_SLOVENIAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Slovenian);
        } else if (langID.equals(RECOG_LANG_CROATIAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Croatian);
        } else if (langID.equals(RECOG_LANG_POOL_THAI)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Thai);
        } else if (langID.equals(RECOG_LANG_POOL_MALAY)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Malay);
        } else if (langID.equals(RECOG_LANG_POOL_HINDI)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Hindi);
        }
        // The fallback is a literal, so it is the same on every locale, unlike the resource
        // strings above. checkGoogleSearchLangStringId returns false for exactly the IDs that
        // reach this line, because its list matches this chain's tests one for one.
        return "auto";
    }

    /**
     * Holds the same set of tests as getCurGoogleSearchLangStringId. True means that method
     * returns a language resource, and false means it returns "auto". Adding a language to one
     * list and not the other breaks this agreement. Unlike the getter, it needs no Context.
     */
    public static boolean checkGoogleSearchLangStringId(String langID) {
        return langID.equals(RECOG_LANG_POOL_SIMP_CHINESE) ||
                langID.equals(RECOG_LANG_POOL_SIMP_CHINESE_HOR) ||
                langID.equals(RECOG_LANG_POOL_SIMP_CHINESE_VER) ||
                langID.equals(RECOG_LANG_POOL_TRAD_CHINESE) ||
                langID.equals(RECOG_LANG_POOL_TRAD_CHINESE_HOR) ||
                langID.equals(RECOG_LANG_POOL_TRAD_CHINESE_VER) ||
                langID.equals(RECOG_LANG_POOL_JAP) ||
                langID.equals(RECOG_LANG_POOL_JAP_HOR) ||
                langID.equals(RECOG_LANG_POOL_JAP_VER) ||
                langID.equals(RECOG_LANG_POOL_KOREAN) ||
                langID.equals(RECOG_LANG_POOL_FRENCH) ||
                langID.equals(RECOG_LANG_POOL_GERMAN) ||
                langID.equals(RECOG_LANG_POOL_DUTCH) ||
                langID.equals(RECOG_LANG_POOL_ITALIAN) ||
                langID.equals(RECOG_LANG_POOL_SPANISH) ||
                langID.equals(RECOG_LANG_POOL_SWEDISH) ||
                langID.equals(RECOG_LANG_POOL_PORTUGUESE) ||
                langID.equals(RECOG_LANG_POOL_NORWEGIAN) ||
                langID.equals(RECOG_LANG_POOL_DANISH) ||
                langID.equals(RECOG_LANG_POOL_FINNISH) ||
                langID.equals("en") ||
                langID.equals(RECOG_LANG_POOL_RUSSIAN) ||
                langID.equals(RECOG_LANG_POOL_POLISH) ||
                langID.equals(RECOG_LANG_POOL_SLOVAK) ||
                langID.equals("cs") ||
                langID.equals("ro") ||
                langID.equals("pl") ||
                langID.equals("hu") ||
                langID.equals(RECOG_LANG_POOL_INDONESIAN) ||
                langID.equals(RECOG_LANG_POOL_ARABIC) ||
                langID.equals(RECOG_LANG_POOL_VIETNAMESE) ||
                langID.equals(RECOG_LANG_POOL_GREEK) ||
                langID.equals(RECOG_LANG_POOL_TURKISH) ||
                langID.equals(RECOG_LANG_SLOVENIAN) ||
                langID.equals(RECOG_LANG_CROATIAN) ||
                langID.equals(RECOG_LANG_POOL_THAI) ||
                langID.equals(RECOG_LANG_POOL_MALAY)||
                langID.equals(RECOG_LANG_POOL_HINDI);
    }

    /**
     * Returns the same GoogleLanguageID_ resources as the Google lookup, despite its name, but
     * over a different set of codes. It covers every Google code except "hi", plus literals such
     * as "ca", "eu", "bg", "uk" and "ps", and "zh-HK" for Cantonese. For example, "zh-TW-Ver"
     * gives the Traditional Chinese resource text, while "hi" falls through to "auto".
     */
    public static String getCurBaiduSearchLangStringId(Context context, String langID) {
        if (langID.equals(RECOG_LANG_POOL_SIMP_CHINESE) ||
                langID.equals(RECOG_LANG_POOL_SIMP_CHINESE_VER) ||
                langID.equals(RECOG_LANG_POOL_SIMP_CHINESE_HOR)) {
            return context.getResources().getString(R.string.GoogleLanguageID_ChineseSimplified);
        } else if (langID.equals(RECOG_LANG_POOL_TRAD_CHINESE) ||
                langID.equals(RECOG_LANG_POOL_TRAD_CHINESE_VER) ||
                langID.equals(RECOG_LANG_POOL_TRAD_CHINESE_HOR)) {
            return context.getResources().getString(R.string.GoogleLanguageID_ChineseTraditional);
        } else if (langID.equals(RECOG_LANG_POOL_JAP) ||
                langID.equals(RECOG_LANG_POOL_JAP_VER) ||
                langID.equals(RECOG_LANG_POOL_JAP_HOR)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Japanese);
        } else if (langID.equals(RECOG_LANG_POOL_KOREAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Korean);
        } else if (langID.equals(RECOG_LANG_POOL_FRENCH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_French);
        } else if (langID.equals(RECOG_LANG_POOL_GERMAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_German);
        } else if (langID.equals(RECOG_LANG_POOL_DUTCH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Dutch);
        } else if (langID.equals(RECOG_LANG_POOL_ITALIAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Italian);
        } else if (langID.equals(RECOG_LANG_POOL_SPANISH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Spanish);
        } else if (langID.equals(RECOG_LANG_POOL_PORTUGUESE)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Portuguese);
        } else if (langID.equals(RECOG_LANG_POOL_ENGLISH)) {
            return context.getResources().getString(R.string.GoogleLanguageID_English);
        } else if (langID.equals(RECOG_LANG_POOL_RUSSIAN)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Russian);
        } else if (langID.equals(RECOG_LANG_POOL_ARABIC)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Arabic);
        } else if (langID.equals(RECOG_LANG_POOL_GREEK)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Greek);
        } else if (langID.equals(RECOG_LANG_POOL_SLOVAK)) {
            return context.getResources().getString(R.string.GoogleLanguageID_Slovak);
        } else if (langID.equals("cs")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Czech);
        } else if (langID.equals("ro")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Romanian);
        } else if (langID.equals("pl")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Polish);
        } else if (langID.equals("hu")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Hungarian);
        } else if (langID.equals("th")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Thai);
        } else if (langID.equals("da")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Danish);
        } else if (langID.equals("fi")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Finnish);
        } else if (langID.equals("sv")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Swedish);
        } else if (langID.equals("id")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Indonesian);
        } else if (langID.equals("ms")) {
            return context.getResources().getString(R.string.GoogleLanguageID_Malay);
        } else if (langID.equals("ca")) {//加泰隆尼亞語
            return context.getResources().getString(R.string.GoogleLanguageID_Catalan);
        } else if (langID.equals("eu")) { // 巴士克語
            return context.getResources().getString(R.string.GoogleLanguageID_Basque);
        } else if (langID.equals("tl")) { //菲律賓語
            return context.getResources().getString(R.string.GoogleLanguageID_Filipino);
        } else if (langID.equals("gl")) { //加利西亞語
            return context.getResources().getString(R.string.GoogleLanguageID_Galician);
        } else if (langID.equals("hr")) {// 克羅埃西亞語
            return context.getResources().getString(R.string.GoogleLanguageID_Croatian);
        } else if (langID.equals("is")) { //冰島語
            return context.getResources().getString(R.string.GoogleLanguageID_Icelandic);
        } else if (langID.equals("lt")) { // 立陶宛語
            return context.getResources().getString(R.string.GoogleLanguageID_Lithuanian);
        } else if (langID.equals("no")) { // 挪威語
            return context.getResources().getString(R.string.GoogleLanguageID_Norwegian);
        } else if (langID.equals("sl")) {// 斯洛維尼亞語
            return context.getResources().getString(R.string.GoogleLanguageID_Slovenian);
        } else if (langID.equals("vi")) { //越南語
            return context.getResources().getString(R.string.GoogleLanguageID_Vietnamese);
        } else if (langID.equals("tr")) { // 土耳其語
            return context.getResources().getString(R.string.GoogleLanguageID_Turkish);
        } else if (langID.equals("bg")) { //保加利亞語
            return context.getResources().getString(R.string.GoogleLanguageID_Bulgarian);
        } else if (langID.equals("sr")) { //塞爾維亞語
            return context.getResources().getString(R.string.GoogleLanguageID_Serbian);
        } else if (langID.equals("uk")) { //烏克蘭語
            return context.getResources().getString(R.string.GoogleLanguageID_Ukrainian);
        } else if (langID.equals("ta")) { //坦米爾語
            return context.getResources().getString(R.string.GoogleLanguageID_Tamil);
        } else if (langID.equals("bs")) { //波斯尼亞語
            return context.getResources().getString(R.string.GoogleLanguageID_Bosnian);
        } else if (langID.equals("et")) { //愛沙尼亞
            return context.getResources().getString(R.string.GoogleLanguageID_Estonian);
        } else if (langID.equals("sq")) { //阿爾巴尼亞
            return context.getResources().getString(R.string.GoogleLanguageID_Albanian);
        } else if (langID.equals("az")) { //阿塞拜疆
            return context.getResources().getString(R.string.GoogleLanguageID_Azerbaijani);
        } else if (langID.equals("be")) { //白俄羅斯
            return context.getResources().getString(R.string.GoogleLanguageID_Belarusian);
        } else if (langID.equals("ceb")) { //宿霧
            return context.getResources().getString(R.string.GoogleLanguageID_Cebuano);
        } else if (langID.equals("co")) { //科西嘉
            return context.getResources().getString(R.string.GoogleLanguageID_Corsican);
        } else if (langID.equals("eo")) { //世界語
            return context.getResources().getString(R.string.GoogleLanguageID_Esperanto);
        } else if (langID.equals("ht")) { //海地克里奧爾
            return context.getResources().getString(R.string.GoogleLanguageID_HaitianCreole);
        } else if (langID.equals("ne")) { //尼泊爾
            return context.getResources().getString(R.string.GoogleLanguageID_Nepalese);
        } else if (langID.equals("jw")) { //爪哇
            return context.getResources().getString(R.string.GoogleLanguageID_Javanese);
        } else if (langID.equals("lv")) { //拉脫維亞
            return context.getResources().getString(R.string.GoogleLanguageID_Latvian);
        } else if (langID.equals("sw")) { //斯瓦希里
            return context.getResources().getString(R.string.GoogleLanguageID_Swahili);
        } else if (langID.equals("uz")) { //烏茲別克
            return context.getResources().getString(R.string.GoogleLanguageID_Uzbek);
        } else if (langID.equals("mk")) { //馬其頓
            return context.getResources().getString(R.string.GoogleLanguageID_Macedonian);
        } else if (langID.equals("ps")) { //普什圖語
            return context.getResources().getString(R.string.GoogleLanguageID_Pashto);
        } else if (langID.equals("zh-HK")) { //粵語
            return context.getResources().getString(R.string.GoogleLanguageID_Cantonse);
        }
        // The miss value is the same literal "auto" as in the Google lookup, so callers can treat
        // both lookups' misses the same way.
        return "auto";
    }

    /**
     * Accepts 26 IDs: the nine Chinese and Japanese forms, ko through en, then ru, ar, el, sk, cs,
     * ro, pl, hu and th. That is narrower than what getCurBaiduSearchLangStringId maps; "da",
     * "sv", "no" and "zh-HK" get resources there yet return false here. A true result implies a
     * resource, but a false result does not imply "auto".
     */
    public static boolean checkBaiduSearchLangStringId(String langID) {
        return langID.equals(RECOG_LANG_POOL_SIMP_CHINESE) ||
                langID.equals(RECOG_LANG_POOL_SIMP_CHINESE_VER) ||
                langID.equals(RECOG_LANG_POOL_SIMP_CHINESE_HOR) ||
                langID.equals(RECOG_LANG_POOL_TRAD_CHINESE) ||
                langID.equals(RECOG_LANG_POOL_TRAD_CHINESE_VER) ||
                langID.equals(RECOG_LANG_POOL_TRAD_CHINESE_HOR) ||
                langID.equals(RECOG_LANG_POOL_JAP) ||
                langID.equals(RECOG_LANG_POOL_JAP_VER) ||
                langID.equals(RECOG_LANG_POOL_JAP_HOR) ||
                langID.equals(RECOG_LANG_POOL_KOREAN) ||
                langID.equals(RECOG_LANG_POOL_FRENCH) ||
                langID.equals(RECOG_LANG_POOL_GERMAN) ||
                langID.equals(RECOG_LANG_POOL_DUTCH) ||
                langID.equals(RECOG_LANG_POOL_ITALIAN) ||
                langID.equals(RECOG_LANG_POOL_SPANISH) ||
                langID.equals(RECOG_LANG_POOL_PORTUGUESE) ||
                langID.equals(RECOG_LANG_POOL_ENGLISH) ||

                langID.equals(RECOG_LANG_POOL_RUSSIAN) ||
                langID.equals(RECOG_LANG_POOL_ARABIC) ||
                langID.equals(RECOG_LANG_POOL_GREEK) ||
                langID.equals("sk") ||
                langID.equals("cs") ||
                langID.equals("ro") ||
                langID.equals("pl") ||
                langID.equals("hu") ||
                langID.equals("th");

    }

    /**
     * Reads the current selection through the inherited getCurSelectLang and resolves it with the
     * static overload and mContext. A selection outside that method's chain, such as "zh-HK",
     * comes back as "auto". A null selection throws NullPointerException inside the static method.
     */
    public String getCurGoogleSearchLangStringId() {
        String currentLangID = getCurSelectLang();
        return getCurGoogleSearchLangStringId(mContext, currentLangID);
    }

    // Go 核心語系 ID 轉語系字串
    public static String getGoLangStrByKernelLangID(int kernelLangId) {
        // Logs each call at info level with the incoming ID before the switch runs; this log line
        // is the method's only side effect.
        Log.i("Tester20210705", "getGoLangStrByKernelLangID=" + kernelLangId);
        // Many IDs share one code: 18 IDs give "ar" and 20 give "es". Unlisted IDs, including 3 to
        // 8, return "en" through the default, so the result is never null. The vertical IDs 900,
        // 901, 902 and 918 yield lower-case "-ver" strings. getGoKernelLangIDByLangStr reads those
        // back, but they do not equal this class's "-Ver" constants.
        switch (kernelLangId) {
            // IDs 0, 1 and 2 give the three Chinese codes without orientation. "zh-HK" has no
            // constant in this class and is returned as a literal.
            case 0:
                return "zh-CN";
            case 1:
                return "zh-HK";
            case 2:
                return "zh-TW";
            case 131:
                return "mn";
            case 132:
                return "ur";
            case 9:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 138:
            case 139:
            case 140:
                return "ar";
            case 10:
                return "da";
            case 11:
            case 90:
            case 91:
                return "de";
            case 12:
            case 13:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                return "es";
            case 14:
                return "fi";
            case 15:
            case 16:
            case 89:
                return "fr";
            case 17:
                return "it";
            case 18:
                return "ja";
            case 19:
                return "ko";
            case 20:
                return "nl";
            case 21:
                return "pl";
            case 22:
            case 23:
                return "pt";
            case 24:
                return "ru";
            case 25:
                return "sv";
            case 26:
                return "af";
            case 27:
                return "id";
            case 28:
                return "ms";
            case 29:
                return "ca";
            case 30:
                return "cs";
            case 52:
                return "eu"; //巴士克語
            case 53:
                return "tl";//菲律賓語
            case 54:
                return "gl";
            case 55:
                return "hr";
            case 57:
                return "is";
            case 58:
                return "lt";
            case 59:
                return "hu";
            case 60:
                return "no";
            case 61:
                return "ro";
            case 62:
                return "sk";
            case 63:
                return "sl";
            case 64:
                return "vi";
            case 65:
                return "tr";
            case 66:
                return "el";
            case 67:
                return "bg";
            case 68:
                return "sr";
            case 69:
                return "uk";
            case 70:
                // getTranslationLanguage tests "iw", so this output finds its Hebrew label there.
                // The mode-3 branch of changeRecognizeLanguage also writes "iw" for ID 70.
                return "iw";
            case 85:
                return "fa";
            case 86:
                return "hi";
            case 87:
                return "th";
            case 92:
            case 126:
            case 127:
            case 128:
                return "ta";
            case 93:
                return "bs";
            case 94:
                return "et";
            case 95:
                return "sq";
            case 96:
                return "am";
            case 98:
                return "az";
            case 99:
                return "be";
            case 100:
            case 114:
            case 115:
                return "bn";
            case 101:
                return "ceb";
            case 102:
                return "co";
            case 103:
                return "eo";
            case 104:
                return "fy";
            case 105:
                return "ka";
            case 106:
                return "gu";
            case 107:
                return "ht";
            case 108:
                return "ug";
            case 110:
                return "lo";
            case 111:
                return "ne";
            case 112:
                return "si";
            case 113:
                return "hy";
            case 120:
                return "jw";
            case 121:
                return "km";
            case 122:
                return "lv";
            case 123:
                return "su";
            case 124:
            case 125:
                return "sw";
            case 152:
                return "uz";
            case 155:
                return "mk";
            case 156:
                return "mr";
            case 157:
                return "ps";
            // For these four IDs, getGoKernelLangIDByLangStr with isVertical true restores the
            // number: 918 gives "ja-ver", which gives 918. With false it yields the horizontal ID
            // instead, 18.
            case 900:
                return "zh-CN-ver";
            case 901:
                return "zh-HK-ver";
            case 902:
                return "zh-TW-ver";
            case 918:
                return "ja-ver";
            // The default also serves the English IDs, which have no case here, so 3 and an
            // unknown 999 both give "en".
            default:
                return "en";
        }
    }

    /**
     * Reverses getGoLangStrByKernelLangID using one chosen ID per language, so a round trip may
     * change the number: 15 gives "fr" and "fr" gives 16, while 74 gives "ar" and "ar" gives 73.
     * Strings with no case return 3, the same as "en"; examples are "af", "iw", "bn" and the
     * capitalised "ja-Ver". A null string throws NullPointerException from the String switch.
     */
    public static int getGoKernelLangIDByLangStr(String langStr, boolean isVertical) {
        switch (langStr) {
            case "zh-CN-ver":
                // isVertical matters only for the four "-ver" strings. True picks the ID in the
                // 900s, false the same number as the plain code. So "zh-CN-ver" with false gives 0
                // just like "zh-CN", and plain "ja" gives 18 even when isVertical is true.
                if (isVertical) {
                    return 900;
                } else {
                    return 0;
                }
            case "zh-CN":
                return 0;
            // Plain "zh-HK" is matched near the end of the switch and also returns 1. In a String
            // switch the order of the labels does not affect which one matches.
            case "zh-HK-ver": // HK
                if (isVertical) {
                    return 901;
                } else {
                    return 1;
                }
            case "ja-ver":
                if (isVertical) {
                    return 918;
                } else {
                    return 18;
                }
            case "ja":
                return 18;
            case "zh-TW-ver":
                if (isVertical) {
                    return 902;
                } else {
                    return 2;
                }
            case "zh-TW":
                return 2;
            // Arabic returns 73, one of the 18 IDs that getGoLangStrByKernelLangID maps to "ar".
            // So 9 or 138 reads back as 73 after a round trip.
            case "ar":
                return 73;
            case "az":
                return 98;
            case "be":
                return 99;
            case "bg":
                return 67;
            case "bs":
                return 93;
            case "ca":
                return 29;
            case "co":
                return 102;
            case "cs":
                return 30;
            case "da":
                return 10;
            case "de":
                return 11;
            case "el":
                return 66;
            case "eo":
                return 103;
            case "es":
                return 12;
            case "et":
                return 94;
            case "eu":
                return 52;
            case "fi":
                return 14;
            case "fr":
                return 16;
            case "gl":
                return 54;
            case "hi":
                return 86;
            case "hr":
                return 55;
            case "ht":
                return 107;
            case "hu":
                return 59;
            case "id":
                return 27;
            case "is":
                return 57;
            case "it":
                return 17;
            case "jw":
                return 120;
            case "ko":
                return 19;
            case "lt":
                return 58;
            case "lv":
                return 122;
            case "mk":
                return 155;
            case "ms":
                return 28;
            case "ne":
                return 111;
            case "nl":
                return 20;
            case "no":
                return 60;
            case "pl":
                return 21;
            case "ps":
                return 157;
            case "pt":
                return 23;
            case "ro":
                return 61;
            case "ru":
                return 24;
            case "sk":
                return 62;
            case "sl":
                return 63;
            case "sq":
                return 95;
            case "sr":
                return 68;
            case "sv":
                return 25;
            case "sw":
                return 125;
            case "ta":
                return 92;
            case "th":
                return 87;
            case "tl":
                return 53;
            case "tr":
                return 65;
            case "uk":
                return 69;
            case "uz":
                return 152;
            case "vi":
                return 64;
            case "ceb":
                return 101;
            case "zh-HK":
                return 1;
            // English shares the default, so "en" and any unknown string both return 3, and the
            // result cannot tell them apart.
            case "en":
            default:
                return 3;
        }
    }

    /**
     * Maps string IDs into the second integer family, the one read by getLangStrByKernelLangID and
     * the four-argument changeRecognizeLanguage; every value returned has a case in both.
     * Orientation is dropped: "zh-CN-Hor", "zh-CN-Ver" and "zh-CN" all give 262146. The suffixes
     * tested are the capitalised "-Hor" and "-Ver" of this class's constants, not the Go family's
     * "-ver". "zh-HK" has no case and gives 5, as "en" and unknown strings do.
     */
    public static int getKernelLangIDByLangStr(String langStr) {
        switch (langStr) {
            // The "-Hor" IDs land here too, although initOnline never puts them in its map, so a
            // caller holding one still gets the Simplified Chinese number.
            case "zh-CN-Hor":
            case "zh-CN-Ver":
            case "zh-CN":
                return 262146;
            case "ja-Hor":
            case "ja-Ver":
            case "ja":
                return 262147;
            case "zh-TW-Hor":
            case "zh-TW-Ver":
            case "zh-TW":
                return 262145;
            // Every code that is not Chinese or Japanese round-trips exactly through
            // getLangStrByKernelLangID; for example "hr" gives 24, which gives back "hr". The
            // Chinese and Japanese forms come back as their plain codes.
            case "ar":
                return 28;
            case "cs":
                return 22;
            case "da":
                return 14;
            case "de":
                return 7;
            case "el":
                return 25;
            case "es":
                return 10;
            case "fi":
                return 15;
            case "fr":
                return 6;
            case "hi":
                return 33;
            case "hr":
                return 24;
            case "hu":
                return 19;
            case "id":
                return 27;
            case "it":
                return 9;
            case "ko":
                return 262148;
            case "ms":
                return 31;
            case "nl":
                return 8;
            case "no":
                return 13;
            case "pl":
                return 18;
            case "pt":
                return 12;
            case "ro":
                return 21;
            case "ru":
                return 17;
            case "sk":
                return 23;
            case "sl":
                return 20;
            case "sv":
                return 11;
            case "th":
                return 32;
            case "tr":
                return 16;
            case "vi":
                return 30;
            // English and unknown strings both return 5, which getLangStrByKernelLangID maps back
            // to "en". An unrecognised ID therefore becomes English after a round trip.
            case "en":
            default:
                return 5;
        }
    }

    /**
     * Passes the ID unchanged to the inherited setLatestUsedLang, with no mapping or check here. A
     * "-Hor" or Go-family string is handed on exactly as given.
     */
    @Override
    public void setLatestUsedBasicLang(String langStr) {
        setLatestUsedLang(langStr);
    }

    /**
     * Returns a localized language name for an ID through an exact if-else chain, or the empty
     * string when nothing matches. Plain and "-Ver" Chinese and Japanese IDs share one name
     * without orientation. Some IDs are not listed and so return "": "zh-TW-Hor", "zh-CN-Hor",
     * "ja-Hor", and the Go family's "zh-TW-ver" and "ja-ver".
     */
    public static String getTranslationLanguage(Context context, String langStr) {
        if (langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE)) {
            return context.getString(R.string.recogaar_Lang_recog_chinese_traditional);
        } else if (langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE_VER)) {
            return context.getString(R.string.recogaar_Lang_recog_chinese_traditional);
        } else if (langStr.equals("zh-HK")) {
            return context.getString(R.string.recogaar_Lang_recog_chinese_cantonese);
        } else if (langStr.equals("zh-HK-ver")) {
            return context.getString(R.string.recogaar_Lang_recog_chinese_cantonese);
        } else if (langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE)) {
            return context.getString(R.string.recogaar_Lang_recog_chinese_ch);
        } else if (langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE_VER)) {
            return context.getString(R.string.recogaar_Lang_recog_chinese_ch);
        } else if (langStr.equals(RECOG_LANG_POOL_JAP)) {
            return context.getString(R.string.recogaar_Lang_recog_japan);
        } else if (langStr.equals(RECOG_LANG_POOL_JAP_VER)) {
            return context.getString(R.string.recogaar_Lang_recog_japan);
        } else if (langStr.equals(RECOG_LANG_POOL_KOREAN)) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Korean);
        } else if (langStr.equals(RECOG_LANG_POOL_ENGLISH)) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_English);
        } else if (langStr.equals("af")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Afrikaans);
        } else if (langStr.equals("sq")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Albanian);
        } else if (langStr.equals("ar")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Arabic);
        } else if (langStr.equals("hy")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Armenian);
        } else if (langStr.equals("az")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Azerbaijani);
        } else if (langStr.equals("eu")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Basque);
        } else if (langStr.equals("be")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Belarusian);
        } else if (langStr.equals("bg")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Bulgarian);
        } else if (langStr.equals("ca")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Catalan);
        } else if (langStr.equals("hr")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Croatian);
        } else if (langStr.equals("cs")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Czech);
        } else if (langStr.equals("et")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Estonian);
        } else if (langStr.equals("tl")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Filipino);
        } else if (langStr.equals("gl")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Galician);
        } else if (langStr.equals("ka")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Georgian);
        } else if (langStr.equals("el")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Greek);
        } else if (langStr.equals("ht")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_HaitianCreole);

        } else if (langStr.equals("iw")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Hebrew);
        } else if (langStr.equals("hi")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Hindi);
        } else if (langStr.equals("hu")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Hungarian);
        } else if (langStr.equals("is")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Icelandic);
        } else if (langStr.equals("id")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Indonesian);
        } else if (langStr.equals("ga")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Irish);
        } else if (langStr.equals("la")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Latin);
        } else if (langStr.equals("lv")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Latvian);
        } else if (langStr.equals("lt")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Lithuanian);
        } else if (langStr.equals("mk")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Macedonian);
        } else if (langStr.equals("ms")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Malay);
        } else if (langStr.equals("fr")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_French);
        } else if (langStr.equals("de")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_German);
        } else if (langStr.equals("nl")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Dutch);
        } else if (langStr.equals("it")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Italian);
        } else if (langStr.equals("es")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Spanish);
        } else if (langStr.equals("sv")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Swedish);
        } else if (langStr.equals("pt")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Portuguese);
        } else if (langStr.equals("no")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Norwegian);
        } else if (langStr.equals("da")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Danish);
        } else if (langStr.equals("fi")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Finnish);
        } else if (langStr.equals("mt")) { // Malti ( 馬爾他語 )
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Maltese);
        } else if (langStr.equals("fa")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Persian);
        } else if (langStr.equals("pl")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Polish);
        } else if (langStr.equals("ro")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Romanian);
        } else if (langStr.equals("ru")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Russian);
        } else if (langStr.equals("sr")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Serbian);
        } else if (langStr.equals("sk")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Slovak);
        } else if (langStr.equals("sl")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian);
        } else if (langStr.equals("sw")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Swahili);

        } else if (langStr.equals("th")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Thai);
        } else if (langStr.equals("tr")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Turkish);
        } else if (langStr.equals("uk")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Ukrainian);
        } else if (langStr.equals("ur")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Urdu);
        } else if (langStr.equals("vi")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese);
        } else if (langStr.equals("cy")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Welsh);
        } else if (langStr.equals("yi")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Yiddish);
        } else if (langStr.equals("eo")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Interlingua);
        } else if (langStr.equals("jw")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Javanese);
        } else if (langStr.equals("jav")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Javanese);
        } else if (langStr.equals("km")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Khmer);
        } else if (langStr.equals("lo")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Lao);
        } else if (langStr.equals("bs")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Bosnian);
        } else if (langStr.equals("ceb")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Cebuano);
        } else if (langStr.equals("hmn")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Hmong);
        } else if (langStr.equals("mi")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Maori);
        } else if (langStr.equals("ne")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Nepalese);
        } else if (langStr.equals("ig")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Igbo);
        } else if (langStr.equals("su")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Basa_Sunda);
        } else if (langStr.equals("ny")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Chichewa);
        } else if (langStr.equals("zu")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Isizulu);
        } else if (langStr.equals("kk")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Kazakh);
        } else if (langStr.equals("pa")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Panjabi);
        } else if (langStr.equals("uz")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Uzbek);
        } else if (langStr.equals("so")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Somali);
        } else if (langStr.equals("mg")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Malagasy);
        } else if (langStr.equals("tg")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Tajik);
        } else if (langStr.equals("st")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Sesotho);
        } else if (langStr.equals("mn")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Mogolian);
        } else if (langStr.equals("ha")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Hausa);
        } else if (langStr.equals("my")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Myanmar);
        } else if (langStr.equals("si")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Sinhala);
        } else if (langStr.equals("yo")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Yoruba);
        } else if (langStr.equals("co")) {
            // Corsican, Pashto, Tamil and Bengali read Lang_Trans_ resources without the recogaar_
            // prefix. These are the same resources the mode-3 branch of changeRecognizeLanguage
            // uses for those languages, so both methods show identical names.
            return context.getString(R.string.Lang_Trans_Lang_Corsican);
        } else if (langStr.equals("ps")) {
            return context.getString(R.string.Lang_Trans_Lang_Pashto);
        } else if (langStr.equals("ta")) {
            return context.getString(R.string.Lang_Trans_Lang_Tamil);
        } else if (langStr.equals("bn")) {
            return context.getString(R.string.Lang_Trans_Lang_Bengali);
        } else if (langStr.equals("tl")) {
            return context.getString(R.string.recogaar_Lang_Trans_Lang_Filipino);
        }

        // The miss value is "", neither null nor "auto", so callers need to test for an empty
        // result. A language added to another lookup but not here shows a blank name.
        return "";
    }//public static String getTranslationLanguage(Context context, String langStr)

    // variant: 393217 時 0 為繁中、其他為粵語；direction: 0 直書、1 橫書
    public static String[] changeRecognizeLanguage(Context context, int category, int variant, int direction) {
        // Returns a two-slot array: slot 0 holds a number written as text, slot 1 a display name
        // from resources. Both slots start null and stay null for an unlisted category such as 26
        // or 29, though the array itself is never null. Slot 0 uses its own numbering, not the
        // category's: 6 gives "7" and 16 gives "26". Only 262145 to 262147 read direction, and
        // only 393217 reads variant.
        String[] category_name = new String[2];
        switch (category) {
            // Categories 27 and 28 come before the run from 5 to 25, but a switch picks its case
            // by value, so their position changes nothing. 27 gives "6" and 28 gives "23".
            case 27:
                category_name[0] = String.valueOf(6);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_indonesia);
                break;
            case 28:
                category_name[0] = String.valueOf(23);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_arabic);
                break;
            case 393217:
                // Both branches write "2"; variant changes only the name. Slot 0 alone therefore
                // cannot tell Traditional Chinese from Cantonese.
                if (variant == 0) {
                    category_name[0] = String.valueOf(2);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_traditional);
                } else {
                    category_name[0] = String.valueOf(2);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_cantonese);
                }
                break;
            case 5:
                category_name[0] = String.valueOf(3);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_english);
                break;
            case 6:
                category_name[0] = String.valueOf(7);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_french);
                break;
            case 7:
                category_name[0] = String.valueOf(8);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_german);
                break;
            case 8:
                category_name[0] = String.valueOf(12);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_netherlands);
                break;
            case 9:
                category_name[0] = String.valueOf(9);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_italy);
                break;
            case 10:
                category_name[0] = String.valueOf(10);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_spain);
                break;
            case 11:
                category_name[0] = String.valueOf(22);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_sweden);
                break;
            case 12:
                category_name[0] = String.valueOf(11);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_portugal);
                break;
            case 13:
                category_name[0] = String.valueOf(17);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_norway);
                break;
            case 14:
                category_name[0] = String.valueOf(14);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_denmark);
                break;
            case 15:
                category_name[0] = String.valueOf(15);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_finland);
                break;
            case 16:
                category_name[0] = String.valueOf(26);
                category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Turkish);
                break;
            case 17:
                category_name[0] = String.valueOf(20);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_russian);
                break;
            case 18:
                category_name[0] = String.valueOf(18);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_poland);
                break;
            case 19:
                category_name[0] = String.valueOf(16);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_hungary);
                break;
            case 20:
                category_name[0] = String.valueOf(27);
                category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian);
                break;
            case 21:
                category_name[0] = String.valueOf(19);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_romania);
                break;
            case 22:
                category_name[0] = String.valueOf(13);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_czech);
                break;
            case 23:
                category_name[0] = String.valueOf(21);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_slovakia);
                break;
            case 24:
                category_name[0] = String.valueOf(28);
                category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Croatian);
                break;
            case 25:
                category_name[0] = String.valueOf(24);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_Greek);
                break;
            case 30:
                category_name[0] = String.valueOf(25);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_Vietnam);
                break;
            case 31:
                category_name[0] = String.valueOf(30);
                category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Malay);
                break;
            case 32:
                category_name[0] = String.valueOf(29);
                category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Thai);
                break;
            case 33:
                category_name[0] = String.valueOf(37);
                category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Hindi);
                break;
            // A direction other than 0 or 1, such as 2 or -1, falls to the else branch and gives
            // "0" with the orientation-free name. The three-argument overload returns the same
            // pair for 262145 outside mode 3.
            case 262145:
                if (direction == 0) {
                    category_name[0] = String.valueOf(31);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_traditional_vertical);
                } else if (direction == 1) {
                    category_name[0] = String.valueOf(32);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_traditional_horizontal);
                } else {
                    category_name[0] = String.valueOf(0);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_traditional);
                }
                break;
            case 262146:
                // Worked case: 262146 with direction 1 gives "34" with the horizontal Simplified
                // name. With 0 it gives "33" with the vertical name, and with any other value "1"
                // with the plain name.
                if (direction == 0) {
                    category_name[0] = String.valueOf(33);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_ch_vertical);
                } else if (direction == 1) {
                    category_name[0] = String.valueOf(34);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_ch_horizontal);
                } else {
                    category_name[0] = String.valueOf(1);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_ch);
                }
                break;
            // Japanese follows the same scheme: 0 gives "35", 1 gives "36", and anything else
            // gives "4". The last matches what the three-argument overload returns for 262147, or
            // for 3, outside mode 3.
            case 262147:
                if (direction == 0) {
                    category_name[0] = String.valueOf(35);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_japan_vertical);
                } else if (direction == 1) {
                    category_name[0] = String.valueOf(36);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_japan_horizontal);
                } else {
                    category_name[0] = String.valueOf(4);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_japan);
                }
                break;
            // Korean has no orientation variants, so direction is ignored and the pair is always
            // "5" with the Korean name.
            case 262148:
                category_name[0] = String.valueOf(5);
                category_name[1] = context.getString(R.string.recogaar_Lang_recog_korea);
                break;
            // The default assigns nothing, so the caller receives two null slots and must check
            // slot 0 before using it.
            default:
                break;
        }
        return category_name;
    }

    // mode 為 3 時 category 是 Go 核心語系 ID，其他為核心語系 ID
    public static String[] changeRecognizeLanguage(Context context, int category, int mode) {
        // Builds the same two-slot array as the four-argument overload. mode selects which ID
        // family category belongs to, and in either branch an unlisted category leaves both slots
        // null.
        String[] category_name = new String[2];
        // In mode 3, slot 0 is a language code, not a number. It follows
        // getGoLangStrByKernelLangID for most IDs, with three differences. The vertical IDs 900,
        // 901, 902 and 918 give plain codes, for example "ja" rather than "ja-ver". The English
        // IDs are listed explicitly. An unlisted ID such as 56 gives two nulls where that method
        // gives "en".
        if (mode == 3) {
            switch (category) {
                case 0:
                case 900:
                    category_name[0] = "zh-CN";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_ch);
                    break;
                case 1:
                case 901:
                    category_name[0] = "zh-HK";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_cantonese);
                    break;
                case 2:
                case 902:
                    category_name[0] = "zh-TW";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_traditional);
                    break;
                // None of these IDs has a case in getGoLangStrByKernelLangID, which answers "en"
                // for them through its default. Here only the IDs listed produce "en"; any other
                // unlisted ID produces nulls.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 31:
                case 32:
                case 33:
                case 116:
                case 117:
                case 118:
                case 119:
                case 134:
                case 135:
                case 136:
                case 137:
                case 141:
                case 142:
                case 143:
                    category_name[0] = "en";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_english);
                    break;
                case 9:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 138:
                case 139:
                case 140:
                    category_name[0] = "ar";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_arabic);
                    break;
                case 10:
                    category_name[0] = "da";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_denmark);
                    break;
                case 11:
                case 90:
                case 91:
                    category_name[0] = "de";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_german);
                    break;
                case 12:
                case 13:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                    category_name[0] = "es";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_spain);
                    break;
                case 14:
                    category_name[0] = "fi";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_finland);
                    break;
                case 15:
                case 16:
                case 89:
                    category_name[0] = "fr";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_french);
                    break;
                case 17:
                    category_name[0] = "it";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_italy);
                    break;
                case 18:
                case 918:
                    category_name[0] = "ja";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_japan);
                    break;
                case 19:
                    category_name[0] = "ko";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_korea);
                    break;
                case 20:
                    category_name[0] = "nl";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_netherlands);
                    break;
                case 21:
                    category_name[0] = "pl";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_poland);
                    break;
                case 22:
                case 23:
                    category_name[0] = "pt";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_portugal);
                    break;
                case 24:
                    category_name[0] = RECOG_LANG_POOL_RUSSIAN;
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_russian);
                    break;
                case 25:
                    category_name[0] = "sv";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_sweden);
                    break;
                case 26:
                    category_name[0] = "af";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Afrikaans);
                    break;
                case 27:
                    category_name[0] = "id";
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_indonesia);
                    break;
                case 28:
                    category_name[0] = "ms";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Malay);
                    break;
                case 29:
                    category_name[0] = "ca";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Catalan);
                    break;
                case 30:
                    category_name[0] = "cs";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Czech);
                    break;
                case 52:
                    category_name[0] = "eu";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Basque);
                    break;
                case 53:
                    category_name[0] = "tl";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Filipino);
                    break;
                case 54:
                    category_name[0] = "gl";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Galician);
                    break;
                case 55:
                    category_name[0] = "hr";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Croatian);
                    break;
                case 57:
                    category_name[0] = "is";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Icelandic);
                    break;
                case 58:
                    category_name[0] = "lt";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Lithuanian);
                    break;
                case 59:
                    category_name[0] = "hu";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Hungarian);
                    break;
                case 60:
                    category_name[0] = "no";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Norwegian);
                    break;
                case 61:
                    category_name[0] = "ro";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Romanian);
                    break;
                case 62:
                    category_name[0] = "sk";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Slovak);
                    break;
                case 63:
                    category_name[0] = "sl";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian);
                    break;
                case 64:
                    category_name[0] = "vi";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese);
                    break;
                case 65:
                    category_name[0] = "tr";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Turkish);
                    break;
                case 66:
                    category_name[0] = "el";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Greek);
                    break;
                case 67:
                    category_name[0] = "bg";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Bulgarian);
                    break;
                case 68:
                    category_name[0] = "sr";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Serbian);
                    break;
                case 69:
                    category_name[0] = "uk";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Ukrainian);
                    break;
                case 70:
                    category_name[0] = "iw";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Hebrew);
                    break;
                case 85:
                    category_name[0] = "fa";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Persian);
                    break;
                case 86:
                    category_name[0] = "hi";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Hindi);
                    break;
                case 87:
                    category_name[0] = "th";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Thai);
                    break;
                case 92:
                case 126:
                case 127:
                case 128:
                    category_name[0] = "ta";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Tamil);
                    break;
                case 93:
                    category_name[0] = "bs";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Bosnian);
                    break;
                case 94:
                    category_name[0] = "et";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Estonian);
                    break;
                case 95:
                    category_name[0] = "sq";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Albanian);
                    break;
                case 96:
                    category_name[0] = "am";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Amharic);
                    break;
                case 98:
                    category_name[0] = "az";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Azerbaijani);
                    break;
                case 99:
                    category_name[0] = "be";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Belarusian);
                    break;
                case 100:
                case 114:
                case 115:
                    category_name[0] = "bn";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Bengali);
                    break;
                case 101:
                    category_name[0] = "ceb";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Cebuano);
                    break;
                case 102:
                    category_name[0] = "co";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Corsican);
                    break;
                case 103:
                    category_name[0] = "eo";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Esperanto);
                    break;
                case 104:
                    category_name[0] = "fy";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Frysk);
                    break;
                case 105:
                    category_name[0] = "ka";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Georgian);
                    break;
                case 106:
                    category_name[0] = "gu";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Gujarati);
                    break;
                case 107:
                    category_name[0] = "ht";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_HaitianCreole);
                    break;
                case 108:
                    category_name[0] = "ug";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Uygur);
                    break;
                case 110:
                    category_name[0] = "lo";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Lao);
                    break;
                case 111:
                    category_name[0] = "ne";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Nepalese);
                    break;
                case 112:
                    category_name[0] = "si";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Sinhala);
                    break;
                case 113:
                    category_name[0] = "hy";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Armenian);
                    break;
                case 120:
                    category_name[0] = "jw";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Javanese);
                    break;
                case 121:
                    category_name[0] = "km";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Cambodia);
                    break;
                case 122:
                    category_name[0] = "lv";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Latvian);
                    break;
                case 123:
                    category_name[0] = "su";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Basa_Sunda);
                    break;
                case 124:
                case 125:
                    category_name[0] = "sw";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Swahili);
                    break;
                case 131:
                    category_name[0] = "mn";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Mogolian);
                    break;
                case 132:
                    category_name[0] = "ur";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Urdu);
                    break;
                case 152:
                    category_name[0] = "uz";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Uzbek);
                    break;
                case 155:
                    category_name[0] = "mk";
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Macedonian);
                    break;
                case 156:
                    category_name[0] = "mr";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Marathi);
                    break;
                case 157:
                    category_name[0] = "ps";
                    category_name[1] = context.getString(R.string.Lang_Trans_Lang_Pashto);
                    break;
                // An unlisted Go ID, such as 56 or 97, leaves both slots null rather than
                // defaulting to English.
                default:
                    break;

            }//switch
        }
        else {
            // Outside mode 3 the cases repeat the four-argument overload as if direction were
            // neither 0 nor 1, and add IDs 1 to 4 as aliases of 262145 to 262148. So category 1
            // gives "0" with the Traditional name here, but "zh-HK" with the Cantonese name when
            // mode is 3.
            switch (category) {
                case 27:
                    category_name[0] = String.valueOf(6);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_indonesia);
                    break;
                case 28:
                    category_name[0] = String.valueOf(23);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_arabic);
                    break;
                case 393217:
                    // Here mode stands in for variant. This branch runs only when mode is not 3,
                    // so 0 gives the Traditional name and any other value, such as 1 or 2, gives
                    // Cantonese; slot 0 is "2" either way.
                    if (mode == 0) {
                        category_name[0] = String.valueOf(2);
                        category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_traditional);
                    } else {
                        category_name[0] = String.valueOf(2);
                        category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_cantonese);
                    }
                    break;
                // The aliases shift the output: category 1 yields "0", 2 yields "1", 3 yields "4"
                // and 4 yields "5".
                case 1:
                case 262145:
                    category_name[0] = String.valueOf(0);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_traditional);
                    break;
                case 2:
                case 262146:
                    category_name[0] = String.valueOf(1);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_chinese_ch);
                    break;
                case 3:
                case 262147:
                    category_name[0] = String.valueOf(4);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_japan);
                    break;
                case 4:
                case 262148:
                    category_name[0] = String.valueOf(5);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_korea);
                    break;
                case 5:
                    category_name[0] = String.valueOf(3);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_english);
                    break;
                case 6:
                    category_name[0] = String.valueOf(7);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_french);
                    break;
                case 7:
                    category_name[0] = String.valueOf(8);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_german);
                    break;
                case 8:
                    category_name[0] = String.valueOf(12);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_netherlands);
                    break;
                case 9:
                    category_name[0] = String.valueOf(9);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_italy);
                    break;
                case 10:
                    category_name[0] = String.valueOf(10);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_spain);
                    break;
                case 11:
                    category_name[0] = String.valueOf(22);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_sweden);
                    break;
                case 12:
                    category_name[0] = String.valueOf(11);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_portugal);
                    break;
                case 13:
                    category_name[0] = String.valueOf(17);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_norway);
                    break;
                case 14:
                    category_name[0] = String.valueOf(14);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_denmark);
                    break;
                case 15:
                    category_name[0] = String.valueOf(15);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_finland);
                    break;
                case 16:
                    category_name[0] = String.valueOf(26);
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Turkish);
                    break;
                case 17:
                    category_name[0] = String.valueOf(20);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_russian);
                    break;
                case 18:
                    category_name[0] = String.valueOf(18);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_poland);
                    break;
                case 19:
                    category_name[0] = String.valueOf(16);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_hungary);
                    break;
                case 20:
                    category_name[0] = String.valueOf(27);
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian);
                    break;
                case 21:
                    category_name[0] = String.valueOf(19);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_romania);
                    break;
                case 22:
                    category_name[0] = String.valueOf(13);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_czech);
                    break;
                case 23:
                    category_name[0] = String.valueOf(21);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_slovakia);
                    break;
                case 24:
                    category_name[0] = String.valueOf(28);
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Croatian);
                    break;
                case 25:
                    category_name[0] = String.valueOf(24);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_Greek);
                    break;
                case 30:
                    category_name[0] = String.valueOf(25);
                    category_name[1] = context.getString(R.string.recogaar_Lang_recog_Vietnam);
                    break;
                case 31:
                    category_name[0] = String.valueOf(30);
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Malay);
                    break;
                case 32:
                    category_name[0] = String.valueOf(29);
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Thai);
                    break;
                case 33:
                    category_name[0] = String.valueOf(37);
                    category_name[1] = context.getString(R.string.recogaar_Lang_Trans_Lang_Hindi);
                    break;
                default:
                    break;
            }
        }
        // Both branches share this return, so the caller always gets a non-null array of length 2
        // whose slots may both be null.
        return category_name;
    }

    /**
     * Reverses getKernelLangIDByLangStr: every value that method returns has a case here.
     * Orientation is lost on the way, so "ja-Ver" goes to 262147 and comes back as "ja". Go-family
     * numbers are not understood: Go's 18 for "ja" returns "pl" here, and Go's 900 falls to "en".
     */
    public static String getLangStrByKernelLangID(int kernelLangId) {
        switch (kernelLangId) {
            case 27:
                return "id";
            case 28:
                return "ar";
            // 393217 is the category the changeRecognizeLanguage overloads split into Traditional
            // and Cantonese by variant or mode. This method always answers "zh-TW" for it, the
            // same as for 262145.
            case 393217:
                return "zh-TW";
            case 5:
                return "en";
            case 6:
                return "fr";
            case 7:
                return "de";
            case 8:
                return "nl";
            case 9:
                return "it";
            case 10:
                return "es";
            case 11:
                return "sv";
            case 12:
                return "pt";
            case 13:
                return "no";
            case 14:
                return "da";
            case 15:
                return "fi";
            case 16:
                return "tr";
            case 17:
                return "ru";
            case 18:
                return "pl";
            case 19:
                return "hu";
            case 20:
                return "sl";
            case 21:
                return "ro";
            case 22:
                return "cs";
            case 23:
                return "sk";
            case 24:
                return "hr";
            case 25:
                return "el";
            case 30:
                return "vi";
            case 31:
                return "ms";
            case 32:
                return "th";
            case 33:
                return "hi";
            case 262145:
                return "zh-TW";
            case 262146:
                return "zh-CN";
            case 262147:
                return "ja";
            case 262148:
                return "ko";
            // The default returns "en", the same as for 5, so the result cannot distinguish an
            // unknown ID from English.
            default:
                return "en";
        }
    }

}
