/*
 * Holds the language choices for a platform or engine: code constants, a map from code to display
 * string, and a most-recently-used list of codes whose head is the current selection. Choosing a
 * language moves its code to the head of that list, so getCurSelectLang and the list order follow
 * the latest choice. This class only reads and reorders entries and never adds codes to the map,
 * pool or list itself. The abstract setLatestUsedBasicLang and initOnline are left for subclasses
 * to supply.
 */
package com.zenvetia.recognize;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;

public abstract class BasicLangManager {
	/**
	 * Several names share one code (co, ro, eo and km each appear twice), so such names cannot be
	 * told apart as map keys. Vertical-text variants carry a lowercase "-ver" suffix, which
	 * equals-based lookups must match exactly.
	 */
	public static final String BASIC_LANG_POOL_AFRIKANNS = "af";    
    public static final String BASIC_LANG_POOL_ALBANIAN = "sq";
    public static final String BASIC_LANG_POOL_AMHARIC = "am";
    public static final String BASIC_LANG_POOL_ARABIC = "ar";
    public static final String BASIC_LANG_POOL_ARMENIAN = "hy";
    public static final String BASIC_LANG_POOL_AZERBAIJANAI = "az";
    public static final String BASIC_LANG_POOL_BASA_SUNDA = "su";
    public static final String BASIC_LANG_POOL_BASQUE = "eu";
    public static final String BASIC_LANG_POOL_BELARUSIAN = "be";
    public static final String BASIC_LANG_POOL_BENGALI = "bn";
    public static final String BASIC_LANG_POOL_BOSNIAN = "bs";
    public static final String BASIC_LANG_POOL_BULGARIAN = "bg";
    public static final String BASIC_LANG_POOL_CAMBODIA = "km";
    public static final String BASIC_LANG_POOL_CATALAN = "ca";
    public static final String BASIC_LANG_POOL_CEBUANO = "ceb";
    public static final String BASIC_LANG_POOL_CHICHEWA = "ny";
    public static final String BASIC_LANG_POOL_CHINESE = "zh";
    public static final String BASIC_LANG_POOL_CORSICAN = "co";
    public static final String BASIC_LANG_POOL_CORSU = "co";
    public static final String BASIC_LANG_POOL_CROATIAN = "hr";
    public static final String BASIC_LANG_POOL_CZECH = "cs";
    public static final String BASIC_LANG_POOL_DANISH = "da";
    public static final String BASIC_LANG_POOL_DUTCH = "nl";
    public static final String BASIC_LANG_POOL_ENGLISH = "en";
    public static final String BASIC_LANG_POOL_ESPERANTO = "eo";
    public static final String BASIC_LANG_POOL_ESTONIAN = "et";
    public static final String BASIC_LANG_POOL_FILIPINO = "tl";
    public static final String BASIC_LANG_POOL_FINNISH = "fi";
    public static final String BASIC_LANG_POOL_FRENCH = "fr";
    public static final String BASIC_LANG_POOL_FRYSK = "fy";
    public static final String BASIC_LANG_POOL_GALICIAN = "gl";
    public static final String BASIC_LANG_POOL_GEORGIAN = "ka";
    public static final String BASIC_LANG_POOL_GERMAN = "de";
    public static final String BASIC_LANG_POOL_GREEK = "el";
    public static final String BASIC_LANG_POOL_GUJARATI = "gu";
    public static final String BASIC_LANG_POOL_HAITIAN_CREOLE = "ht";
    public static final String BASIC_LANG_POOL_HAUSA = "ha";
    public static final String BASIC_LANG_POOL_HEBREW = "iw";
    public static final String BASIC_LANG_POOL_HINDI = "hi";
    public static final String BASIC_LANG_POOL_HMONG = "hmn";
    public static final String BASIC_LANG_POOL_HUNGARIAN = "hu";
    public static final String BASIC_LANG_POOL_ICELANDIC = "is";
    public static final String BASIC_LANG_POOL_IGBO = "ig";
    public static final String BASIC_LANG_POOL_INDONESIAN = "id";
    public static final String BASIC_LANG_POOL_INTERLINGUA = "eo";
    public static final String BASIC_LANG_POOL_IRISH = "ga";
    public static final String BASIC_LANG_POOL_ISIZULU = "zu";
    public static final String BASIC_LANG_POOL_ITALIAN = "it";
    public static final String BASIC_LANG_POOL_JAP = "ja";
    public static final String BASIC_LANG_POOL_JAP_VER = "ja-ver";
    public static final String BASIC_LANG_POOL_JAVANESE = "jw";
    public static final String BASIC_LANG_POOL_KAZAKH = "kk";
    public static final String BASIC_LANG_POOL_KHMER = "km";
    public static final String BASIC_LANG_POOL_KOREAN = "ko";
    public static final String BASIC_LANG_POOL_LAO = "lo";
    public static final String BASIC_LANG_POOL_LATIN = "la";
    public static final String BASIC_LANG_POOL_LATVIAN = "lv";
    public static final String BASIC_LANG_POOL_LITHUANIAN = "lt";
    public static final String BASIC_LANG_POOL_MACEDONIAN = "mk";
    public static final String BASIC_LANG_POOL_MALAGASY = "mg";
    public static final String BASIC_LANG_POOL_MALAY = "ms";
    public static final String BASIC_LANG_POOL_MALTESE = "mt";
    public static final String BASIC_LANG_POOL_MAORI = "mi";
    public static final String BASIC_LANG_POOL_MARATHI = "mr";
    public static final String BASIC_LANG_POOL_MOGOLIAN = "mn";
    public static final String BASIC_LANG_POOL_MYANMAR = "my";
    public static final String BASIC_LANG_POOL_NEPALESE = "ne";
    public static final String BASIC_LANG_POOL_NORWEGIAN = "no";
    public static final String BASIC_LANG_POOL_PANJABI = "pa";
    public static final String BASIC_LANG_POOL_PASHTO = "ps";
    public static final String BASIC_LANG_POOL_PERSIAN = "fa";
    public static final String BASIC_LANG_POOL_POLISH = "pl";
    public static final String BASIC_LANG_POOL_PORTUGUESE = "pt";
    public static final String BASIC_LANG_POOL_ROMAINIAN = "ro";
    public static final String BASIC_LANG_POOL_ROMANIAN = "ro";
    public static final String BASIC_LANG_POOL_RUSSIAN = "ru";
    public static final String BASIC_LANG_POOL_SERBIAN = "sr";
    public static final String BASIC_LANG_POOL_SESOTHO = "st";
    public static final String BASIC_LANG_POOL_SIMP_CHINESE = "zh-CN";
    public static final String BASIC_LANG_POOL_SIMP_CHINESE_VER = "zh-CN-ver";
    public static final String BASIC_LANG_POOL_SINHALA = "si";
    public static final String BASIC_LANG_POOL_SLOVAK = "sk";
    public static final String BASIC_LANG_POOL_SLOVENIAN = "sl";
    public static final String BASIC_LANG_POOL_SOMALI = "so";
    public static final String BASIC_LANG_POOL_SPANISH = "es";
    public static final String BASIC_LANG_POOL_SWAHILI = "sw";
    public static final String BASIC_LANG_POOL_SWEDISH = "sv";
    public static final String BASIC_LANG_POOL_TAJIK = "tg";
    public static final String BASIC_LANG_POOL_TAMIL = "ta";
    public static final String BASIC_LANG_POOL_THAI = "th";
    public static final String BASIC_LANG_POOL_TRAD_CHINESE = "zh-TW";
    public static final String BASIC_LANG_POOL_TRAD_CHINESE_VER = "zh-TW-ver";
    public static final String BASIC_LANG_POOL_TURKISH = "tr";
    public static final String BASIC_LANG_POOL_UKRAINIAN = "uk";
    public static final String BASIC_LANG_POOL_URDU = "ur";
    public static final String BASIC_LANG_POOL_UYGUR = "ug";
    public static final String BASIC_LANG_POOL_UZBEK = "uz";
    public static final String BASIC_LANG_POOL_VIETNAMESE = "vi";
    public static final String BASIC_LANG_POOL_WELSH = "cy";
    public static final String BASIC_LANG_POOL_YIDDISH = "yi";
    public static final String BASIC_LANG_POOL_YORUBA = "yo";    
    public static final String BASIC_LANG_POOL_CANTONESE = "zh-HK";
    public static final String BASIC_LANG_POOL_CANTONESE_VER = "zh-HK-ver";
    
    
    // language pool and language string hash map.
    public HashMap<String, String> mLangStringSet = new HashMap<String, String>();   
	// basic language pool for each platform and engine.
    protected String[] mLangPool = null;     
    // language IDs in display order, the latest used one first.
    protected LinkedList<String> mCurListIdOrder = new LinkedList<String>();
    /**
     * Stored exactly as passed, not converted to the application context.
     */
    protected Context mContext = null;
    
    public BasicLangManager(Context context) {
    	super();
    	mContext = context;
	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it also changes the manager's
	 * selection order.
	 */
	public LinkedList<String> getCurShowListIdOrder() {
    	return mCurListIdOrder;
    }
    
    /**
     * Returns the code, not its display string, at that position. LinkedList.get walks the list
     * and throws IndexOutOfBoundsException when order is negative or not below the size.
     */
    public String getLangStringByListOrder(int order) {
    	return mCurListIdOrder.get(order);
    }    

	/**
	 * A null id or an empty map gives an empty string. Otherwise HashMap.get returns the mapped
	 * string, or null when the id is not a key, so a missing entry can surface as either "" or
	 * null.
	 */
	public String getLangString(String basicLangId) {
    	if (basicLangId == null ||
    		mLangStringSet.isEmpty())
    		return "";
    	
    	return (String)mLangStringSet.get(basicLangId);    	
    }
	
	/**
	 * An empty list returns an empty string instead of letting getFirst throw
	 * NoSuchElementException.
	 */
	public String getCurSelectLang() {
    	if (mCurListIdOrder.isEmpty())
    		return "";
    	
    	return mCurListIdOrder.getFirst();    	
    }
	
    /**
     * Moves an id already in the list to the front and keeps the rest in order: [en, fr, ja] with
     * ja selected becomes [ja, en, fr]. A null or unknown id leaves the list unchanged, so this
     * never adds a code.
     */
    public void setLatestUsedLang(String selectBasicLangId) {
    	if (selectBasicLangId == null ||
    		!mCurListIdOrder.contains(selectBasicLangId)) 
    		return ;
    	
    	// remove takes out the first equal entry and addFirst puts it back at the head, so the
    	// list size stays the same.
    	mCurListIdOrder.remove(selectBasicLangId);
    	mCurListIdOrder.addFirst(selectBasicLangId);
    }
    
    /**
     * Both hooks are abstract, and neither is called from this class.
     */
    protected abstract void setLatestUsedBasicLang(String selectBasicLangId);
    
    protected abstract void initOnline();
}
