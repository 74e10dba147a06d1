/*
 * Base for engines that turn a looked-up word into an HTML page. A caller runs init once to store
 * the context and language pair and to load HTML templates from the app assets. doDictionary then
 * asks the subclass for a translation and, when the language pair is supported, for dictionary
 * HTML. combineHtmls joins header, dictionary body and footer into one page, which is returned in
 * a Bundle. close drops the cached templates, and combineHtmls reloads them on demand.
 */
package com.zenvetia.wps.go.main.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenvetia.wps.go.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

/**
 * Subclasses supply doTranslate, getDictHtml and isSupportLang, and may set mDictTitle, the
 * heading placed in the dictionary body template.
 */
public abstract class BaseEngine {
	private static final String TAG = "PP_BaseEngine";
	/**
	 * Compile-time false, so log prints nothing, though callers still build their message strings
	 * before the call.
	 */
	private static final boolean DEBUG = false;
	/*
	 *  Real Online Translator
	 */
	public static final int GOOGLE = 0;
	/*
	 *  Offline Dictionaries
	 */
	public static final int ZENVETIA_DB = 1;
	public static final int COLLINS_DB = 2;
	public static final int TRANSTAR_DB = 3;
	public static final int DREYE_DB = 4;
	/*
	 *  Online Dictionaries 
	 */
	public static final int DICTIONARY_ONLINE = 0;
	/**
	 * The dictionary ids reuse the same small ints as the engine ids above, so a bare int means
	 * nothing without knowing which set it came from. For example GOOGLE and DICTIONARY_ONLINE are
	 * both 0, and STARDICT_DB and DICTIONARY_ONLINE_BAIDU are both 5.
	 */
	public static final int DICTIONARY_ONLINE_BAIDU = 5;
	
	public static final int DICTIONARY_OFFLINE_YIXING = 1;
	public static final int DICTIONARY_OFFLINE_ZENVETIA = 2;
	public static final int DICTIONARY_OFFLINE_COLLINS = 3;
	public static final int DICTIONARY_OFFLINE_DR_EYE = 4;
	public static final int DICTIONARY_OFFLINE_LINGOESDICT = 7;
	
	public static final int DICTIONARY_OFFLINE_STARDICT = 6;
	
	public static final int STARDICT_DB = 5;
	
	public static final int LINGOESDICT_DB = 7;
	
	/**
	 * Same value as DICTIONARY_OFFLINE_STARDICT.
	 */
	final public static int BAIDU = 6;
	
	/**
	 * Codes passed as ocrLang; the Chinese and Japanese entries add -Hor and -Ver variants of one
	 * base code.
	 */
	public static final String RECOG_LANG_ENGLISH = "en";
	public static final String RECOG_LANG_SIMP_CHINESE = "zh-CN";
	public static final String RECOG_LANG_SIMP_CHINESE_HOR = "zh-CN-Hor";
	public static final String RECOG_LANG_SIMP_CHINESE_VER = "zh-CN-Ver";
	public static final String RECOG_LANG_TRAD_CHINESE = "zh-TW";
	public static final String RECOG_LANG_TRAD_CHINESE_HOR = "zh-TW-Hor";
	public static final String RECOG_LANG_TRAD_CHINESE_VER = "zh-TW-Ver";
	public static final String RECOG_LANG_JAP = "ja";
	public static final String RECOG_LANG_JAP_HOR = "ja-Hor";
	public static final String RECOG_LANG_JAP_VER = "ja-Ver";
	public static final String RECOG_LANG_CANTONESE = "zh-HK";
	public static final String RECOG_LANG_KOREAN = "ko";
	public static final String RECOG_LANG_FRENCH = "fr";
	public static final String RECOG_LANG_ITALIAN = "it";
	public static final String RECOG_LANG_SPANISH = "es";
	public static final String RECOG_LANG_PORTUGUESE = "pt";
	public static final String RECOG_LANG_GERMAN = "de";
	public static final String RECOG_LANG_RUSSIAN = "ru";
	public static final String RECOG_LANG_DUTCH = "nl";
	public static final String RECOG_LANG_TURKISH = "tr";
	public static final String RECOG_LANG_GREEK= "el";
	public static final String RECOG_LANG_SWEDISH = "sv";
	public static final String RECOG_LANG_POLISH = "pl";
	public static final String RECOG_LANG_ARABIC = "ar";
	public static final String RECOG_LANG_NORWEGIAN = "no";
	public static final String RECOG_LANG_INDONESIAN = "id";
	public static final String RECOG_LANG_THAI = "th";
	public static final String RECOG_LANG_VIETNAMESE = "vi";
	public static final String RECOG_LANG_CZECH = "cs";
	public static final String RECOG_LANG_CROATIAN = "hr";
	public static final String RECOG_LANG_DANISH = "da";
	public static final String RECOG_LANG_FINNISH = "fi";
	public static final String RECOG_LANG_HUNGARIAN = "hu";
	public static final String RECOG_LANG_ROMANIAN = "ro";
	public static final String RECOG_LANG_SLOVAK = "sk";
	public static final String RECOG_LANG_SLOVENIAN = "sl";
	
	/**
	 * Codes passed as transLang; most are two letters, while ceb and hmn are three.
	 */
	public static final String TRANS_LANG_SIMP_CHINESE = "zh-CN";
	public static final String TRANS_LANG_TRAD_CHINESE = "zh-TW";
	public static final String TRANS_LANG_JAP = "ja";
	public static final String TRANS_LANG_KOREAN = "ko";
	public static final String TRANS_LANG_FRENCH = "fr";
	public static final String TRANS_LANG_GERMAN = "de";
	public static final String TRANS_LANG_PORTUGUESE = "pt";
	public static final String TRANS_LANG_SPANISH = "es";
	public static final String TRANS_LANG_ITALIAN = "it";
	public static final String TRANS_LANG_INDONESIAN = "id";
	public static final String TRANS_LANG_DUTCH = "nl";
	public static final String TRANS_LANG_ENGLISH = "en";
	public static final String TRANS_LANG_CROATIAN = "hr";
	public static final String TRANS_LANG_ARABIC = "ar";
	public static final String TRANS_LANG_SLOVAK = "sk";
	public static final String TRANS_LANG_FINNISH = "fi";
	public static final String TRANS_LANG_SLOVENIAN = "sl";
	public static final String TRANS_LANG_CZECH = "cs";
	public static final String TRANS_LANG_HUNGARIAN = "hu";
	public static final String TRANS_LANG_THAI = "th";
	public static final String TRANS_LANG_TURKISH = "tr";
	public static final String TRANS_LANG_VIETNAMESE = "vi";
	public static final String TRANS_LANG_ROMANIAN = "ro";
	public static final String TRANS_LANG_GREEK = "el";
	public static final String TRANS_LANG_RUSSIAN = "ru";
	public static final String TRANS_LANG_POLISH = "pl";
	public static final String TRANS_LANG_NORWEGIAN = "no";
	public static final String TRANS_LANG_DANISH = "da";
	public static final String TRANS_LANG_SWEDISH = "sv";
	public static final String TRANS_LANG_FILIPINO = "tl";
	public static final String TRANS_LANG_AFRIKAANS = "af";
	public static final String TRANS_LANG_ALBANIAN = "sq";
	public static final String TRANS_LANG_ARMENIAN = "hy";
	public static final String TRANS_LANG_AZERBAIJANI = "az";
	public static final String TRANS_LANG_BASA_SUNDA = "su";
	public static final String TRANS_LANG_BASQUE = "eu";
	public static final String TRANS_LANG_BELARUSIAN = "be";
	public static final String TRANS_LANG_BENGALI = "bn";
	public static final String TRANS_LANG_BOSNIAN = "bs";
	public static final String TRANS_LANG_BULGARIAN = "bg";
	public static final String TRANS_LANG_CATALAN = "ca";
	public static final String TRANS_LANG_CEBUANO = "ceb";
	public static final String TRANS_LANG_CHICHEWA = "ny";
	public static final String TRANS_LANG_ESTONIAN = "et";
	public static final String TRANS_LANG_GALICIAN = "gl";
	public static final String TRANS_LANG_GEORGIAN = "ka";
	public static final String TRANS_LANG_GUJARATI = "gu";
	public static final String TRANS_LANG_HAITIANCREOLE = "ht";
	public static final String TRANS_LANG_HAUSA = "ha";
	public static final String TRANS_LANG_HEBREW = "iw";
	public static final String TRANS_LANG_HINDI = "hi";
	public static final String TRANS_LANG_HMONG = "hmn";
	public static final String TRANS_LANG_ICELANDIC = "is";
	public static final String TRANS_LANG_IGBO = "ig";
	public static final String TRANS_LANG_INTERLINGUA = "eo";
	public static final String TRANS_LANG_IRISH = "ga";
	public static final String TRANS_LANG_ISIZULU = "zu";
	public static final String TRANS_LANG_JAVANESE = "jw";
	public static final String TRANS_LANG_KANNADA = "kn";
	public static final String TRANS_LANG_KAZAKH = "kk";
	public static final String TRANS_LANG_KHMER = "km";
	public static final String TRANS_LANG_LAO = "lo";
	public static final String TRANS_LANG_LATIN = "la";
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
	public static final String TRANS_LANG_PANJABI = "pa";
	public static final String TRANS_LANG_PERSIAN = "fa";
	public static final String TRANS_LANG_SERBIAN = "sr";
	public static final String TRANS_LANG_SESOTHO = "st";
	public static final String TRANS_LANG_SINHALA = "si";
	public static final String TRANS_LANG_SOMALI = "so";
	public static final String TRANS_LANG_SWAHILI = "sw";
	public static final String TRANS_LANG_TAJIK = "tg";
	public static final String TRANS_LANG_TAMIL = "ta";
	public static final String TRANS_LANG_TELUGU = "te";
	public static final String TRANS_LANG_UKRAINIAN = "uk";
	public static final String TRANS_LANG_URDU = "ur";
	public static final String TRANS_LANG_UZBEK = "uz";
	public static final String TRANS_LANG_WELSH = "cy";
	public static final String TRANS_LANG_YIDDISH = "yi";
	public static final String TRANS_LANG_YORUBA = "yo";
	
	/**
	 * Same value as RECOG_LANG_CANTONESE.
	 */
	public static final String BASIC_LANG_CANTONESE = "zh-HK";
	
	/**
	 * Asset file names of the templates; init sets the header and dictionary body names, while
	 * body and footer keep these fixed defaults.
	 */
	protected String mHeaderPath;
	private String mBodyPath = "Body.html";
	private String mFootPath = "Footer.html";
	
	protected String mDictBodyPath;
	
	/**
	 * Cached template text, null before init or after close; combineHtmls reads any null one
	 * again.
	 */
	private String mHeaderHtml, mBodyHtml, mFootHtml;
	private String mDictBodyHtml;
	
	/**
	 * Current language pair; init sets it and the four-argument doDictionary overwrites it on
	 * every call.
	 */
	protected String mOcrLang;
	protected String mTransLang;
	
	/**
	 * Used by initFile to reach assets and by combineHtmls for the no-result string, so init must
	 * run first.
	 */
	protected Context mContext;
	
	private String mTransTitle;
	/**
	 * Goes into the first placeholder of the dictionary body template.
	 */
	protected String mDictTitle;
	
	protected String mFooterString;
	
	/**
	 * Its result becomes trans in doDictionary's Bundle, and it is the page content when no
	 * dictionary HTML comes back.
	 */
	public abstract String doTranslate(String data, Handler handler);
	
	public abstract String doSentenceTranslate(String data, Handler handler);
	
	private void log(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
	
	
	
	/**
	 * Builds header + formatted dictionary body + footer, first rereading any template that is
	 * null and using an empty footer if none was loaded. The content is dictHtml if non-empty,
	 * else trans if non-empty, else the localized no-result message in parentheses. For example,
	 * dictHtml "" and trans "chat" give a body filled with mDictTitle and "chat".
	 */
	protected String combineHtmls(String data, String trans, String dictHtml) {
		log("trans=" + trans + ",dictHtml=" + dictHtml);
		if (mBodyHtml == null) {
			mBodyHtml = initFile(mBodyPath);
		}
		if (mFootHtml == null) {
			mFootHtml = initFile(mFootPath);
		}		
		if (mDictBodyHtml == null) {
			mDictBodyHtml = initFile(mDictBodyPath);
		}
		if (mHeaderHtml == null) {
			mHeaderHtml = initFile(mHeaderPath);
		}
		
		if (mFootHtml == null) {
			mFootHtml = "";
		}
		
		log("******** mHeaderHtml = " + mHeaderHtml);
		
		// Yahoo pages get a language stylesheet in place of %s, all others get nothing
		if (this instanceof YahooEngine) {
			YahooEngine e = (YahooEngine)this;
			// Any other mCurrentLang leaves the %s in the header as it is.
			if (e.mCurrentLang == 0) {
				mHeaderHtml = mHeaderHtml.replaceAll("%s", "<link rel=\"stylesheet\" type=\"text/css\" href=\"yahoo_jp.css\" />");
			} else if (e.mCurrentLang == 1) {
				mHeaderHtml = mHeaderHtml.replaceAll("%s", "<link rel=\"stylesheet\" type=\"text/css\" href=\"yahoo_tw.css\" />");
			}
		} else {
			// The result is stored back in mHeaderHtml, as in the Yahoo branch, so once %s is gone
			// later calls leave the header unchanged until it is loaded again.
			mHeaderHtml = mHeaderHtml.replaceAll("%s", "");
		}
		
		log("******** replaced mHeaderHtml = " + mHeaderHtml);
		
		String footPara = mFootHtml;
		String htmls;

		if (dictHtml != null && dictHtml.length() != 0) {
			trans = dictHtml;
		} else if (trans != null && trans.length() != 0) {
			// keep trans as it is
		} else {
			// Reached when both dictHtml and trans are null or empty.
			trans = "(" + mContext.getString(R.string.msg_translation_no_result) + ")";
		}
		// The template's first two %s, turned from %@ by initFile, take the title and the content;
		// trans is passed as an argument, so a % inside it is not parsed as a format code.
		String dictBodyHtml = String.format(mDictBodyHtml, mDictTitle, trans);
		log("dictBodyHtml = " + dictBodyHtml); 
		htmls = new String(mHeaderHtml + dictBodyHtml + footPara);
		log("final, newHtml = " + htmls);
		return htmls;
	}
	
	protected abstract String getDictHtml(String data);

	/**
	 * Reloads all four templates, replacing any cached text.
	 */
	protected void initFile() {
		mHeaderHtml = initFile(mHeaderPath);
		mDictBodyHtml = initFile(mDictBodyPath);
		mBodyHtml = initFile(mBodyPath);
		mFootHtml = initFile(mFootPath);
	}
	
	/**
	 * Reads a whole asset as text in chunks of up to 65536 chars. On any exception it prints the
	 * stack trace and returns what was read so far, which is the empty string if opening failed.
	 */
	private String initFile(String path) {
		log("initFile = " + path);
		String str = "";
		AssetManager am = mContext.getAssets();
		InputStreamReader inputReader;
		try {
			inputReader = new InputStreamReader(am.open(path));
			BufferedReader bf = new BufferedReader(inputReader);
			String line = "";
			while (true) {
				char[] buffer = new char[65536];
				int read = bf.read(buffer);
				if (read == -1) {
					break;
				}
				line = new String(buffer);
				// Keeps only the read chars; the rest of the fresh buffer is zero-filled.
				String readStr = new String(line.substring(0, read).toCharArray());
				line = readStr;
				str += line;
			}
			bf.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// asset files mark substitution points with %@
		return str.replaceAll("%@", "%s");
	}
	
	/**
	 * Must run before doDictionary. It stores the context and language pair, sets the header and
	 * dictionary body asset names, and loads every template.
	 */
	public void init(Context context, String ocrLang, String transLang) {
		log("init");
		mHeaderPath = "Header.html";
		mDictBodyPath = "Body_dictionary.html";
		
		mContext = context;
		mOcrLang = ocrLang;
		mTransLang = transLang;
		initFile();
	}
	
	
	/**
	 * Only drops the cached templates; mContext and the language pair stay, so a later
	 * doDictionary reloads templates through combineHtmls.
	 */
	public void close() {
		mHeaderHtml = null;
		mDictBodyHtml = null;

		mBodyHtml = null;
		mFootHtml = null;
	}
	
	/**
	 * Decides whether doDictionary calls getDictHtml; when false, the page shows the doTranslate
	 * result.
	 */
	public abstract boolean isSupportLang(String ocrLang, String transferLang);
	/**
	 * Returns a new array holding the pair last set by init or doDictionary, source language
	 * first.
	 */
	public String[] getOcrTransKey() {
		return new String[]{mOcrLang, mTransLang};
	}
	
	/**
	 * Uses the pair from the last init or doDictionary call.
	 */
	public Bundle doDictionary(String data, Handler handler) {
		log("doDictionary key = " + data + ", mOcrLang = " + mOcrLang + " ,mTransLang = " + mTransLang);
		return doDictionary(data, mOcrLang, mTransLang, handler);
	}

	/**
	 * Stores the pair and trims the key, then always calls doTranslate and calls getDictHtml only
	 * for supported pairs. The Bundle holds the untrimmed input as data and the raw translation as
	 * trans, even when dictionary HTML was shown instead. data must be non-null, since length() is
	 * called on it.
	 */
	public Bundle doDictionary(String data, String ocrLang, String transferLang, Handler handler) {
		log("doDictionary");
		mOcrLang = ocrLang;
		mTransLang = transferLang;

		String newData;
		// drop one trailing space
		if (data.length() > 0 && data.lastIndexOf(" ") == (data.length() - 1)) {
			// Only one space goes: "cat  " becomes "cat ", and an empty string is passed on
			// unchanged.
			newData = data.substring(0, data.length() - 1);
		} else {
			newData = data;
		}
		log("newKey = '" + newData + "'");

		String trans = "";
		trans = doTranslate(newData, handler);
		log("transString = " + trans);
		String dictHtml = "";
		if (isSupportLang(ocrLang, transferLang)) {
			dictHtml = getDictHtml(newData);
		}
		
		String newHtml = combineHtmls(newData, trans, dictHtml);
		log("newHtml = " + newHtml);
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		bundle.putString("dataLang", ocrLang);
		bundle.putString("trans", trans);
		bundle.putString("transLang", transferLang);
		bundle.putString("newHtml", newHtml);
		return bundle;
	}
}
