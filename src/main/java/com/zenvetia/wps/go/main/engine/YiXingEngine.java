/*
 * Offline dictionary engine that chooses one of four dictionaries from an OCR language and a
 * target language, starts the matching native search library and turns word lookups into plain
 * text or HTML. Lookups and close recompute the dictionary from mOcrLang and mTransLang, so they
 * reach the library started by init only while those fields hold the pair init was given.
 * Chinese–English lookups pass gb2312 bytes to ECDictSearch; Chinese–Japanese lookups pass a
 * NUL-terminated string to JCDictSearch and decode UTF-16LE. Static helpers inspect data files on
 * disk to list supported languages, test for installed data and start a download.
 */
package com.zenvetia.wps.go.main.engine;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.utility.FileUtility;
import com.transtar.ECDictSearch;
import com.transtar.JCDictSearch;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YiXingEngine extends BaseOffLineEngine{

	private static final boolean DEBUG = false;
	private static final String TAG = "PP_YiXingEngine";
	
	private static final int DICTIONARY_CE = 0;
	private static final int DICTIONARY_EC = 1;
	private static final int DICTIONARY_JC = 2;
	private static final int DICTIONARY_CJ = 3;
	
	/**
	 * Added to a mode constant to form the mode sent to TranslateWordJC, e.g. BASIC 0x41 plus
	 * 0x8000 gives 0x8041 for Chinese to Japanese, while Japanese to Chinese adds zero and sends
	 * 0x41.
	 */
	private static final int TRANSLATE_JC = 0x00000000;
	private static final int TRANSLATE_CJ = 0x00008000;

	private static final int TRANSLATION_MODE_BASIC         = 0x00000041; //Basic word 
	private static final int TRANSLATION_MODE_ADVANCED      = 0x00000070; //Basic word (full explanation)
	private static final int TRANSLATION_MODE_PROFESSIONAL  = 0x00007474; //Professional term

	/**
	 * Part-of-speech markers; replaceTagAndNewline colours red any description line that contains
	 * one of them.
	 */
	private String[] POS = new String[]{
			"n. ", "int. ", "adv. ", "adj. ", "v. ", "vi. ", "vt. ",
			"conj. ", "prep. ", "num. ", "pron. ", "aux. ", "abbr. ",
			"phr. ", "art. ", "asp. ", "affix. "
	};
	
	/**
	 * init translate dat file
	 */
	private void initDataFile(String ocrLang,String transLang) {
		// Chinese–Japanese in either direction shares one initialiser; an unsupported pair (-1)
		// starts no library.
		int dictionary = getSuppoertDictionary(ocrLang, transLang);
		switch (dictionary) {
		case DICTIONARY_CE:
			initCEDataFile();
			break;
		case DICTIONARY_EC:
			initECDataFile();
			break;
		case DICTIONARY_CJ:			
		case DICTIONARY_JC:
			initCJEdataFile();
			break;
		default:
			break;
		}
	}
	
	/**
	 * get the dictionary type that this OCR language and translate language
	 * support, or -1 if none
	 */
	public static int getSuppoertDictionary(String ocrLang,String transLang){
		// Matching is exact and case-sensitive, e.g. ("zh-CN-Ver","en") gives CE, ("en","zh-CN")
		// gives EC, and ("ja","en") gives -1; a null ocrLang throws.
		if((ocrLang.equals("zh-CN") 
				|| ocrLang.equals("zh-CN-Hor")
				|| ocrLang.equals("zh-CN-Ver")) 
				&& transLang.equals("en")){
			return DICTIONARY_CE;
		}else if(ocrLang.equals("en") 
				&& transLang.equals("zh-CN")){
			return DICTIONARY_EC;
		}else if((ocrLang.equals("ja")
				|| ocrLang.equals("ja-Hor")
				|| ocrLang.equals("ja-Ver")) 
				&& transLang.equals("zh-CN")){
			return DICTIONARY_JC;
		}else if((ocrLang.equals("zh-CN")
				|| ocrLang.equals("zh-CN-Hor")
				|| ocrLang.equals("zh-CN-Ver")) 
				&& transLang.equals("ja")){
			return DICTIONARY_CJ;
		}
		return -1;
	}
	
	/**
	 * init Chinese to English translate data file
	 */
	private void initCEDataFile(){
		String datFile = TranstarDBHelper.TRANSTAR_DB_PATH+"cedict.key";
		// The raw resource is copied only when the key file is absent, so an existing file is
		// never overwritten here; IniDict receives the directory path, not the file name.
		if(!new File(datFile).exists()){
			FileUtility.Copyto(mContext, R.raw.cedict, -1,-1,-1,-1,"cedict.key", true); // Copyto writes under the data directory, TRANSTAR_DB_PATH
		}
		ECDictSearch.IniDict(TranstarDBHelper.TRANSTAR_DB_PATH.getBytes()); 
	}
	
	/**
	 * init English to Chinese translate data file
	 */
	private void initECDataFile(){
		String datFile = TranstarDBHelper.TRANSTAR_DB_PATH+"ecdict.key";
		if(!new File(datFile).exists()){
			FileUtility.Copyto(mContext, R.raw.ecdict, -1,-1,-1,-1,"ecdict.key", true);
		}
		ECDictSearch.IniDict(TranstarDBHelper.TRANSTAR_DB_PATH.getBytes());
	}

	/**
	 * init Chinese to Japanese/Japanese to Chinese translate data file
	 */
	private void initCJEdataFile(){
		JCDictSearch.IniDictJC(TranstarDBHelper.TRANSTAR_DB_PATH.getBytes());
	}

	
	/**
	 * get all support OCR language
	 */
	public static String[] getSupportOcrLangs(){
		// English counts only when both cedict.dat and ecdict.dat exist; Japanese needs
		// jpdict.idx; Chinese is offered if either group exists. With every file present the
		// sorted result is en, ja-Hor, ja-Ver, zh-CN-Hor, zh-CN-Ver; with none it is empty.
		List<String> languages = new ArrayList<String>();
		boolean isEngExist = false;
		String cedictFile = TranstarDBHelper.TRANSTAR_DB_PATH+"cedict.dat";
		if(new File(cedictFile).exists()){
			isEngExist = true;
		}
		if(isEngExist){
			String ecdictFile = TranstarDBHelper.TRANSTAR_DB_PATH+"ecdict.dat";
			isEngExist &= new File(ecdictFile).exists();
		}
		
		if(isEngExist){
			languages.add("en");
		}
		
		
		boolean isJaExist = false;
		String jpdictFile = TranstarDBHelper.TRANSTAR_DB_PATH+"jpdict.idx";
		if(new File(jpdictFile).exists()){
			isJaExist = true;
		}
		
		if(isJaExist){
			languages.add("ja-Hor");
			languages.add("ja-Ver");
		}
		
		if(isEngExist || isJaExist){
			languages.add("zh-CN-Hor");
			languages.add("zh-CN-Ver");
		}
		
		Collections.sort(languages); 
		
		return languages.toArray(new String[languages.size()]);
	}
	
	/**
	 * get all support Translate language by the OCR language
	 */
	public static String[] getSupportTransLangs(String ocrLang){
	    // Substring match, so "zh-CN-Hor" gives {"ja","en"}, while "ja-Ver", "en" or any other
	    // value gives {"zh-CN"}.
	    if(ocrLang.indexOf("zh-CN") != -1){
	        return new String[]{"ja","en"};
        }else if (ocrLang.indexOf("ja") != -1){
        	return new String[]{"zh-CN"};
        }else{
        	return new String[]{"zh-CN"};
        }
	}
	
	@Override
	public void init(Context context,String ocrLang ,String transLang ) {
		mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[1];
		mFooterString = "";
		// mContext must be set before initDataFile, because the copy of a missing key file reads
		// the raw resource through it.
		mContext = context;
		initDataFile(ocrLang,transLang);
		super.init(context, ocrLang, transLang);
	}
	

	@Override
	public void close(){
		super.close();
		// The base class closes first, then the native library chosen from the stored pair is
		// ended; an unsupported pair ends nothing.
		int dictionary = getSuppoertDictionary(mOcrLang, mTransLang);
		switch (dictionary) {
		case DICTIONARY_CE:
		case DICTIONARY_EC:
			ECDictSearch.EndDict();
			break;
		case DICTIONARY_CJ:
		case DICTIONARY_JC:
			JCDictSearch.EndDictJC();
			break;
		default:
			break;
		}
	}

	@Override
	public String doTranslate(String text,Handler hanlder) {
		String translateString = null;
		int dictionary = getSuppoertDictionary(mOcrLang, mTransLang);
		switch (dictionary) {
		case DICTIONARY_CE:
			translateString = doCETranslate(text);
			break;
		case DICTIONARY_EC:
			// English to Chinese goes through the same gb2312 ECDictSearch path as Chinese to
			// English.
			translateString = doCETranslate(text);
			break;
		case DICTIONARY_CJ:
			translateString = doCJTranslate(TRANSLATE_CJ, text);
			break;
		case DICTIONARY_JC:
			translateString = doCJTranslate(TRANSLATE_JC, text);
			break;
		default:
			break;
		}
		return translateString;
	}
	
	@Override
	public String doSentenceTranslate(String text, Handler handler) {
		return null;
	}
	
	private String doCJTranslate(int translate,String word){
		String translateString = null;
		try {
			// The word gets a trailing NUL character; a null result leaves the method returning
			// null, unlike doCETranslate which returns an empty string.
			byte[] resultCj = JCDictSearch.TranslateWordJC(TRANSLATION_MODE_BASIC + translate, word + '\0');
			if (resultCj != null) {
				String unicodeStr = new String(resultCj, "utf-16LE");
				translateString = unicodeStr;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return translateString;
	}
	
	private String doCETranslate(String word){
		String translateString = null;
		try {
			byte[] resultCe = ECDictSearch.TranslateWord(TRANSLATION_MODE_BASIC, word.getBytes("gb2312"));
			if (resultCe != null) {
				String gb2312Literal = new String(resultCe, "gb2312"); 
				translateString = gb2312Literal;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the text between the first and second colon is kept, e.g. "word:meaning" gives
		// "meaning"; a null result gives "".
		return translateString != null ? translateString.split(":")[1] : "";
	}


	@Override
	public boolean isSupportLang(String ocrLang,String transLang){
		String[] transLangs = getSupportTransLangs(ocrLang);
		for(String lang : transLangs){
			// Uses contains, so a partial target such as "zh" matches "zh-CN"; e.g.
			// ("ja-Ver","zh-CN") is true and ("en","ja") is false.
			if(lang.contains(transLang))
				return true;
		}
		return false;
	}
	
	/**
	 * get the html page and put the html tag on the word 
	 */
	@Override
	public String getDictHtml(String word){
		// Stays null for an unsupported pair, whereas the helpers below return "" when the library
		// finds nothing.
		String dictHtml = null;
		int dictionary = getSuppoertDictionary(mOcrLang, mTransLang);
		switch (dictionary) {
		case DICTIONARY_CE:
			dictHtml = getCEDictHtml(word);
			break;
		case DICTIONARY_EC:
			dictHtml = getCEDictHtml(word);
			break;
		case DICTIONARY_CJ:
			dictHtml = getCJDictHtml(TRANSLATE_CJ, word);
			break;
		case DICTIONARY_JC:
			dictHtml = getCJDictHtml(TRANSLATE_JC, word);
			break;
		default:
			break;
		}
		return dictHtml;
	}
	
	private String getCJDictHtml(int dict,String word){
		String html = null;
		try {
			word.getBytes("utf-16LE");
			String query = word + '\0';
			// ADVANCED mode gives the full explanation, e.g. Chinese to Japanese sends 0x70 plus
			// 0x8000, which is 0x8070.
			byte[] resultCj = JCDictSearch.TranslateWordJC(TRANSLATION_MODE_ADVANCED + dict, query);
			if (resultCj != null) {
				String unicodeStr = new String(resultCj, "utf-16LE");
				html = unicodeStr;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		return replaceTagAndNewline(word, html); 
		
	}
	private String getCEDictHtml(String word){
		String html = null;
		try {
			byte[] resultCe = ECDictSearch.TranslateWord(TRANSLATION_MODE_PROFESSIONAL, word.getBytes("gb2312"));

			if (resultCe != null) {
				String gb2312Literal = new String(resultCe, "gb2312"); 
				html = gb2312Literal;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Pronunciation letters are converted before formatting, so the bracketed pronunciation
		// shows phonetic symbols.
		final String html2 = change(html);
		return replaceTagAndNewline(word, html2);
	}
	
	private String replaceTagAndNewline(String word,String html){
		if(html == null || html.length() == 0){
			return "";
		}
		
		// The result is read as a header holding "@P:" followed by the pronunciation, then "@E:"
		// and the descriptions. E.g. "x@P:abc@E:n. foo\nbar" becomes "<b>word [abc]</b><br>", then
		// "<br><font color=\"red\">n. foo</font><br>", then "bar<br>". Without "@P:" the bracket
		// holds the header from its third character onward.
		String[] groups = html.split("@E:");
		String dictHtml = "<b>"+word+" [" + groups[0].subSequence(groups[0].indexOf("@P:") + 3, groups[0].length()) + "]</b>" +
				"<br>";
		
		if(groups.length > 1){
			String description = groups[1];
			// Descriptions are split on the platform line separator, and only the part after the
			// first "@E:" is shown; any later "@E:" section is dropped.
			for(String desc : description.split(System.getProperty("line.separator"))){
				for(String pos : POS ){
					// The first matching marker is enough to colour the line, so one line is never
					// wrapped twice.
					if(desc.contains(pos)){
						desc = "<br><font color=\"red\">"+desc+"</font>";
						break;
					}
				}
				dictHtml += desc  + "<br>";
			}
		}
		
		return dictHtml;
	}
	
	/**
	 * convert the pronunciation letters after "@P:" into phonetic symbols
	 */
	private String change(String sHtml) {
		if (sHtml == null || sHtml.length() == 0) {
			return "";
		}
		char[] CharSrcArray = { 'A', 'B', 'E', 'F', 'G', 'J', 'O', 'Q', 'V',
				'X', 'Z' };

		char[] CharDestArray = { '\u0251', '\u00F0', '\u025B', '\u0283',
				'\u014B', '\u0292', '\u0254', '\u03B8', '\u028C', '\u00E6',
				'\u0259' };

		String temp = "";
		String temp3;
		// The pronunciation runs from just after "@P:" to the next "@", e.g. "@P:AB@E:" becomes
		// "@P:ɑð@E:"; text outside that span keeps its letters.
		int index = sHtml.indexOf("@P:");
		if (index != -1) {
			final int i = sHtml.indexOf("@", index + 1);
			temp = new String(sHtml.substring(index + 3, i).toCharArray());
			temp3 = temp;
			// Each of the 11 pairs maps one uppercase letter to one symbol; no symbol is also a
			// source letter, so the replacement order does not change the result.
			for (int j = 0; j < 11; j++) {
				temp3 = temp3.replace(CharSrcArray[j], CharDestArray[j]);
			}
			return sHtml.substring(0, index + 3) + temp3 + sHtml.substring(i);
		} else {
			temp3 = "";
		}
		// Reached only when there is no "@P:", where replacing "" with "" returns the text
		// unchanged.
		return sHtml.replace(temp, temp3);
	}
	
	/**
	 * download dictionary data file 
	 */
	public static boolean download(Context context,String ocrLang,String transLang,Handler handler){
		TranstarDBHelper downloader = new TranstarDBHelper(context);
		int type = -1;
		// English is checked first, so ("ja","en") selects 500; a pair with neither "en" nor "ja"
		// passes -1 to the downloader.
		if(ocrLang.contains("en") || transLang.contains("en")){
			type = 500;
		}else if(ocrLang.contains("ja") || transLang.contains("ja")){
			type = 501;
		}
		return downloader.download(type,handler);
	}

	/**
	 * check dictionary data file is exist or not 
	 */
	public static boolean isDbExist(Context context,String ocrLang,String transLang){
		boolean isExist = false;
		// A null ocrLang checks both file groups without reading transLang; the Japanese file is
		// consulted only when the English pair is not complete.
		if(ocrLang == null || ocrLang.contains("en") || transLang.contains("en")){
			String cedictFile = TranstarDBHelper.TRANSTAR_DB_PATH+"cedict.dat";
			if(new File(cedictFile).exists()){
				isExist = true;
			}
			if(isExist){
				String ecdictFile = TranstarDBHelper.TRANSTAR_DB_PATH+"ecdict.dat";
				isExist &= new File(ecdictFile).exists();
			}
		}
		
		if(!isExist && (ocrLang == null || ocrLang.contains("ja") || transLang.contains("ja"))){
			String jpdictFile = TranstarDBHelper.TRANSTAR_DB_PATH+"jpdict.idx";
			if(new File(jpdictFile).exists()){
				isExist = true;
			}
		}
	
		return isExist;
	}
	
	public static boolean delete(Context context,String ocrLang,String transLang,Handler handler){
		return true;
	}

	private static void log(String msg){
		if(DEBUG)
			Log.v(TAG, msg);
	}
}
