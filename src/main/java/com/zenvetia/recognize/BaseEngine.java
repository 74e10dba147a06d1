/*
 * Base class for engines that turn a word into a Bundle holding its translation and an HTML page
 * built from asset templates. init stores the context, the language pair and the template paths,
 * then loads the templates. doDictionary asks the subclass for a translation and, for supported
 * pairs, dictionary HTML. combineHtmls then places the best of these between the header and footer
 * templates. The template texts are cached in shared fields: close empties them and combineHtmls
 * reloads any that are null. init must run before any page is built, since every load reads assets
 * through mContext.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public abstract class BaseEngine {
	
	/**
	 * Language codes are compared as plain strings, and many share a value with a TRANS_LANG_
	 * constant, e.g. both English constants are "en".
	 */
	public static final String RECOG_LANG_ENGLISH = "en";
	public static final String RECOG_LANG_SIMP_CHINESE = "zh-CN";
	public static final String RECOG_LANG_TRAD_CHINESE = "zh-TW";
	public static final String RECOG_LANG_JAP = "ja";
	public static final String RECOG_LANG_KOREAN = "ko";
	
	public static final String RECOG_LANG_CANTONESE = "zh-HK";
	
	public static final String RECOG_LANG_FRENCH = "fr";
	public static final String RECOG_LANG_ITALIAN = "it";
	public static final String RECOG_LANG_DUTCH = "nl";
	public static final String RECOG_LANG_SPANISH = "es";
	public static final String RECOG_LANG_PORTUGUESE= "pt";
	public static final String RECOG_LANG_CATALAN = "ca";
	public static final String RECOG_LANG_GERMAN = "de";
	public static final String RECOG_LANG_BASQUE = "eu";
	public static final String RECOG_LANG_NORWEGIAN = "no";
	public static final String RECOG_LANG_DANISH = "da";
	public static final String RECOG_LANG_SWEDISH = "sv";
	public static final String RECOG_LANG_FINNISH = "fi";
	public static final String RECOG_LANG_TURKISH = "tr";
	public static final String RECOG_LANG_POLISH = "pl";
	public static final String RECOG_LANG_CZECH = "cs";
	public static final String RECOG_LANG_CROATIAN = "hr";
	public static final String RECOG_LANG_BULGARIA = "bg";
	public static final String RECOG_LANG_INDONESIAN = "id";
	public static final String RECOG_LANG_HUNGARIAN = "hu";
	public static final String RECOG_LANG_ROMANIAN = "ro";
	public static final String RECOG_LANG_RUSSIAN = "ru";
	public static final String RECOG_LANG_SERBIAN = "sr";
	public static final String RECOG_LANG_ESTONIAN = "et";
	public static final String RECOG_LANG_UKTAINIAN = "uk";
	public static final String RECOG_LANG_HINDI = "hi";
	public static final String RECOG_LANG_BELARUSIAN = "be";
	public static final String RECOG_LANG_MALAY = "ms";
	public static final String RECOG_LANG_GREEK = "el";
	public static final String RECOG_LANG_LATVIAN = "lv";
	public static final String RECOG_LANG_MACEDONIAN = "mk";
	public static final String RECOG_LANG_SLOVAK = "sk";
	public static final String RECOG_LANG_SLOVENIAN = "sl";
	public static final String RECOG_LANG_CEBUANO = "ceb";
	public static final String RECOG_LANG_FILIPINO = "tl";
	public static final String RECOG_LANG_ICELANDIC = "is";
	public static final String RECOG_LANG_SWAHILI = "sw";
	public static final String RECOG_LANG_JAP_VER = "ja-Ver";
	public static final String RECOG_LANG_CANTONESE_VER = "zh-HK-ver";
	public static final String RECOG_LANG_SIMP_CHINESE_VER = "zh-CN-Ver";
	public static final String RECOG_LANG_TRAD_CHINESE_VER = "zh-TW-Ver";
	
	public static final String RECOG_LANG_NEPALESE = "ne";
	public static final String RECOG_LANG_HAITIAN = "ht";
	public static final String RECOG_LANG_AZERBAIJANI = "az";
	public static final String RECOG_LANG_CORSICAN = "co";
	public static final String RECOG_LANG_ESPERANTO = "eo";
	public static final String RECOG_LANG_GALICIAN = "gl";
	public static final String RECOG_LANG_JAVANESE = "jw";
	public static final String RECOG_LANG_UZBEK = "uz";
	public static final String RECOG_LANG_ALBANIAN = "sq";
	public static final String RECOG_LANG_ARABIC = "ar";
	public static final String RECOG_LANG_BOSNIAN = "bs";
	public static final String RECOG_LANG_LITHUANIAN = "lt";
	public static final String RECOG_LANG_PASHTO = "ps";
	public static final String RECOG_LANG_TAMIL = "ta";
	public static final String RECOG_LANG_THAI = "th";
	public static final String RECOG_LANG_VIETNAMESE = "vi";
	
	public static final String TRANS_LANG_ENGLISH = "en";
	public static final String TRANS_LANG_SIMP_CHINESE = "zh-CN";
	public static final String TRANS_LANG_TRAD_CHINESE = "zh-TW";
	public static final String TRANS_LANG_JAP = "ja";
	public static final String TRANS_LANG_KOREAN = "ko";
	public static final String TRANS_LANG_CANTONESE = "zh-HK";
	public static final String TRANS_LANG_SPANISH = "es";
	public static final String TRANS_LANG_FRENCH = "fr";
	public static final String TRANS_LANG_JAVANESE = "jw";
	public static final String TRANS_LANG_JAVANESE_BAIDU = "jav";
	public static final String TRANS_LANG_GERMAN = "de";
	public static final String TRANS_LANG_GREEK = "el";
	public static final String TRANS_LANG_ITALIAN = "it";
	public static final String TRANS_LANG_PORTUGUESE = "pt";
	public static final String TRANS_LANG_LATIN = "la";
	public static final String TRANS_LANG_RUSSIAN = "ru";

	public static final String TRANS_LANG_AFRIKAANS = "af";
	public static final String TRANS_LANG_ALBANIAN = "sq";
	public static final String TRANS_LANG_ARABIC = "ar";
	public static final String TRANS_LANG_ARMENIAN = "hy";
	public static final String TRANS_LANG_AZERBAIJANI = "az";
	public static final String TRANS_LANG_BASA_SUNDA = "su";
	public static final String TRANS_LANG_BASQUE = "eu";
	public static final String TRANS_LANG_BELARUSIAN = "be";
	public static final String TRANS_LANG_BENGALI = "bn";
	public static final String TRANS_LANG_BOSNIAN = "bs";
	public static final String TRANS_LANG_BULGARIAN = "bg";
	public static final String TRANS_LANG_CATALAN = "ca";
	public static final String TRANS_LANG_CHICHEWA = "ny";
	public static final String TRANS_LANG_CORSICAN = "co";
	public static final String TRANS_LANG_CROATIAN = "hr";
	public static final String TRANS_LANG_CZECH = "cs";
	public static final String TRANS_LANG_DANISH = "da";
	public static final String TRANS_LANG_DUTCH = "nl";
	public static final String TRANS_LANG_ESTONIAN = "et";
	public static final String TRANS_LANG_FILIPINO = "tl";
	public static final String TRANS_LANG_FINNISH = "fi";
	public static final String TRANS_LANG_GALICIAN = "gl";
	public static final String TRANS_LANG_GEORGIAN = "ka";
	public static final String TRANS_LANG_GUJARATI = "gu";
	public static final String TRANS_LANG_HAITIANCREOLE = "ht";
	public static final String TRANS_LANG_HAUSA = "ha";
	public static final String TRANS_LANG_HEBREW = "iw";
	public static final String TRANS_LANG_HINDI = "hi";
	public static final String TRANS_LANG_HMONG = "hmn";
	public static final String TRANS_LANG_HUNGARIAN = "hu";
	public static final String TRANS_LANG_ICELANDIC = "is";
	public static final String TRANS_LANG_IGBO = "ig";
    public static final String TRANS_LANG_INDONESIAN = "id";
	public static final String TRANS_LANG_IRISH = "ga";
	public static final String TRANS_LANG_ISIZULU = "zu";
	public static final String TRANS_LANG_KANNADA = "kn";
	public static final String TRANS_LANG_KAZAKH = "kk";
    public static final String TRANS_LANG_KHMER = "km";
    public static final String TRANS_LANG_LAO = "lo";
    public static final String TRANS_LANG_LATVIAN = "lv";
	public static final String TRANS_LANG_LITHUANIAN = "lt";
    public static final String TRANS_LANG_MACEDONIAN = "mk";
	public static final String TRANS_LANG_MALAGASY = "mg";
	public static final String TRANS_LANG_MALAY = "ms";
	public static final String TRANS_LANG_MALAYALAM = "ml";
	public static final String TRANS_LANG_MALTESE = "mt";
	public static final String TRANS_LANG_MAORI = "mi";
	public static final String TRANS_LANG_MARATHI = "mr";
	public static final String TRANS_LANG_MOGOLIAN = "mn";
	public static final String TRANS_LANG_MYANMAR = "my";
	public static final String TRANS_LANG_NEPALESE = "ne";
	public static final String TRANS_LANG_NORWEGIAN = "no";
	public static final String TRANS_LANG_PANJABI = "pa";
	public static final String TRANS_LANG_PERSIAN = "fa";
	public static final String TRANS_LANG_POLISH = "pl";
	public static final String TRANS_LANG_ROMANIAN = "ro";
	public static final String TRANS_LANG_SERBIAN = "sr";
	public static final String TRANS_LANG_SESOTHO = "st";
	public static final String TRANS_LANG_SLOVAK = "sk";
	public static final String TRANS_LANG_SLOVENIAN = "sl";
	public static final String TRANS_LANG_SOMALI = "so";
    public static final String TRANS_LANG_SWAHILI = "sw";
	public static final String TRANS_LANG_SWEDISH = "sv";
	public static final String TRANS_LANG_TAJIK = "tg";
	public static final String TRANS_LANG_TAMIL = "ta";
	public static final String TRANS_LANG_TELUGU = "te";
	public static final String TRANS_LANG_THAI = "th";
	public static final String TRANS_LANG_TURKISH = "tr";
    public static final String TRANS_LANG_UKRAINIAN = "uk";
	public static final String TRANS_LANG_URDU = "ur";
	public static final String TRANS_LANG_UZBEK = "uz";
	public static final String TRANS_LANG_VIETNAMESE = "vi";
	public static final String TRANS_LANG_WELSH = "cy";
	public static final String TRANS_LANG_YIDDISH = "yi";
	public static final String TRANS_LANG_YORUBA = "yo";
	
    public static final String TRANS_LANG_INTERLINGUA = "eo";
    public static final String TRANS_LANG_CEBUANO = "ceb";
	public static final String TRANS_LANG_PASHTO = "ps" ;
	public static final String TRANS_LANG_SINHALA = "si" ;
	
    /**
     * Dictionary-source ids numbered 0 to 7; each value must stay unique.
     */
    public static final int DICTIONARY_ONLINE = 0;
    public static final int DICTIONARY_OFFLINE_YIXING = 1;
    public static final int DICTIONARY_OFFLINE_ZENVETIA = 2;
    public static final int DICTIONARY_OFFLINE_COLLINS = 3;
    public static final int DICTIONARY_OFFLINE_DR_EYE = 4;
    public static final int DICTIONARY_ONLINE_BAIDU = 5;
    public static final int DICTIONARY_OFFLINE_STARDICT = 6;
    public static final int DICTIONARY_OFFLINE_LINGOESDICT = 7;
	/**
	 * Set only by init and used for assets and string resources, so building a page before init
	 * fails here.
	 */
	protected Context mContext;

	/**
	 * The current pair. init sets it and the three-argument doDictionary overwrites it, so the
	 * one-argument form and isConsistLang use the last pair passed.
	 */
	protected String mOcrLang;
	protected String mTransLang;
	protected String mHeaderPath;
	protected String mDictBodyPath;
	/**
	 * Loaded lazily from the footer asset by combineHtmls; close does not reset it.
	 */
	protected String mFooterString;
	protected String mDictTitle;
	/**
	 * Message codes 100 and 101 are distinct, so the two updates can be told apart.
	 */
	public static final int MSG_UPDATE_DICTIONARY = 100;
	public static final int MSG_UPDATE_TRANSRESULT = 101;
	protected Handler mHandler;
	private static final String TAG = "BaseEngine";
	private static final boolean DEBUG = false;

	// myHTML Dictionary begin
	private String mBodyPath = "Body.html";
	/**
	 * Fixed asset names; the header and dictionary-body names are set separately by init.
	 */
	private String mFootPath = "Footer.html";
	private String mTransTitle;
	/**
	 * Cached template text, where null means not loaded; close sets all four back to null.
	 */
	private String mHeaderHtml;
	private String mDictBodyHtml;
	private String mBodyHtml;
	private String mFootHtml;
	
	/**
	 * doDictionary calls doTranslate for every word and calls getDictHtml only when isSupportLang
	 * accepts the pair.
	 */
	public abstract String getDictHtml(String word);
	public abstract String doTranslate(String word);
	public abstract boolean isSupportLang(String aOcrLang, String aTransLang);
	public abstract String doSentenceTranslate(String word);
	
	protected String combineHtmls(String word, String Trans, String DicHtml) {
		
		// Each cached template is reloaded when null, so this still works after close().
		if (mBodyHtml == null) {
            mBodyHtml = initFile(mBodyPath);
		} 
		if (mFooterString == null) {
            mFooterString = initFile(mFootPath);
		}
		
		if(mDictBodyHtml == null)
		{
            mDictBodyHtml = initFile(mDictBodyPath);
		}

		if(mHeaderHtml == null)
		{
            mHeaderHtml = initFile(mHeaderPath);
		}

		if(mFootHtml == null) {
            mFootHtml = initFile(mFootPath);
		}

		String temp = "";
        log("******** mHeaderHtml = "+mHeaderHtml);
		// Every %s in the header is removed and the result is stored back in the cache, so the
		// header is emitted with no substitutions. Since % and s are not regex metacharacters,
		// replaceAll matches them literally.
		mHeaderHtml = mHeaderHtml.replaceAll("%s","");
        log("******** replaced mHeaderHtml = "+mHeaderHtml);

        String dicResult = "";
        // Uses the dictionary HTML if non-empty, else the translation, else the localized
        // no-result text in parentheses. For example, DicHtml "" with Trans "hola" gives "hola".
        if( (!(DicHtml==null || DicHtml.length() == 0)))
        {
            dicResult = DicHtml;
        }
        else
        {
            if( !(Trans == null || Trans.length() == 0))
            {
                dicResult = Trans;
            }
            else
            {
                String noResult = mContext.getString(R.string.recogaar_Lang_translation_no_result);
                dicResult = "("+noResult+")";
            }
        }
        // The dictionary-body template may hold at most two string specifiers, filled with the
        // title then the result. A literal percent sign must be written %%, or String.format
        // throws.
        temp = String.format(mDictBodyHtml, mDictTitle, dicResult);
	
		// The footer comes from mFootHtml, and the word argument is not placed in the page.
		return new String(mHeaderHtml + temp + mFootHtml);
	}
	
	/**
	 * Loads all four cached templates at once; init calls it after the context and paths are set.
	 */
	protected void initFile() {
		mHeaderHtml = initFile(mHeaderPath);
		mDictBodyHtml = initFile(mDictBodyPath);
		mBodyHtml = initFile(mBodyPath);
		mFootHtml = initFile(mFootPath);
	}
	
	/**
	 * Reads the whole asset in chunks of up to 65536 chars. If the asset is missing or unreadable,
	 * the error is printed and the text read so far, often "", is returned instead of throwing.
	 * Each %@ is rewritten to %s so the text can go to String.format.
	 */
	private String initFile(String filename) {
		
		AssetManager am = mContext.getAssets();
		InputStreamReader isr;
		String htm = "";
		try {
			isr = new InputStreamReader(am.open(filename));
			BufferedReader br = new BufferedReader(isr);
			char[] buffer = new char[65536];
			// loop reads characters
			int l = 0;
			while ((l = br.read(buffer)) != -1) {
				// Only the first l chars are new on this pass; the rest of the buffer may hold
				// data from an earlier, longer read.
				htm += new String(new String(buffer).substring(0, l).toCharArray());
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return htm.replaceAll("%@", "%s");
	}
	// myHTML Dictionary end
	
	// -----------------------
	// dictionary stuffs
	// -----------------------
	
	public void init(Context context, String ocrLang, String transLang)
	{
		mContext = context;
		mOcrLang = ocrLang;
		mTransLang = transLang;
		mHeaderPath = "Header.html";
		mDictBodyPath = "Body_dictionary.html";
		initFile();
	}
	
	/**
	 * A null argument throws NullPointerException. After a three-argument doDictionary, this
	 * compares against that call's pair, not init's.
	 */
	public boolean isConsistLang(String aOcrLang, String aTransLang) {
		
		return (aOcrLang.equals(mOcrLang) && aTransLang.equals(mTransLang));
	}
	
	/**
	 * Drops cached templates. The next combineHtmls reloads the header, body, dictionary body
	 * and footer.
	 */
	public void close()
	{
		mHeaderHtml = null;
		mDictBodyHtml = null;
		mBodyHtml = null;
		mFootHtml = null;
	}
	
	///////////////////////////////////////////// Split line /////////////////////////////////////////////

	public Bundle doDictionary(String word) {
		return doDictionary(word, mOcrLang, mTransLang);
	}
	public Bundle doDictionary(String word, String from, String to) 
	{
		String aMultiLineWord = word;

		
		mOcrLang = from;
		mTransLang = to;

		String aWord = "";
		// Drops one trailing space: "apple " has its last space at index 5, which equals length-1,
		// giving "apple". "apple  " keeps one space, an empty word stays empty, and a null word
		// throws.
		if(aMultiLineWord.length() > 0 && aMultiLineWord.lastIndexOf(" ") == aMultiLineWord.length()-1)
		{
			//cut last space character.
			aWord = aMultiLineWord.substring(0, aMultiLineWord.length()-1);
		}
		else
		{
			aWord = aMultiLineWord;
		}
		
		String dicHtml = "";
		// Translation is always requested. For unsupported pairs dicHtml stays "", so combineHtmls
		// falls back to the translation.
		String trans = doTranslate(aWord);
		boolean isSupportDict = isSupportLang(from, to);
		if(isSupportDict)
		{
			dicHtml = getDictHtml(aWord);
		}
		
		String newhtml = combineHtmls(aWord, trans, dicHtml);

		Bundle data = new Bundle();
		// data holds the word exactly as passed, trailing space included, while trans and newHtml
		// come from the trimmed word.
		data.putString("data", aMultiLineWord);
		data.putString("dataLang", from);
		data.putString("trans", trans);
		data.putString("transLang", to);
		data.putString("newHtml", newhtml);
		
		return data;
	}
	/**
	 * Writes only when DEBUG is true. With DEBUG false nothing is logged, though callers still
	 * build the message string.
	 */
	private void log(String msg) {
		if (DEBUG) {
            Log.i("debug", msg);
		}
	}
}
