package com.zenvetia.wps.go.main.engine;

import android.content.Context;

import com.zenvetia.recognize.WebDict;
import com.zenvetia.wps.go.R;

/**
 * The online Yahoo dictionaries: Yahoo Japan for pairs with Japanese (mCurrentLang 0) and Yahoo
 * Taiwan for English and traditional Chinese (mCurrentLang 1); the translation is Google's. The pairs
 * are the ones the recognize package's BaiduTranslate routes to Yahoo.
 */
public class YahooEngine extends BaseOnLineEngine {
	public static final int YAHOO_JP = 0;
	public static final int YAHOO_TW = 1;

	int mCurrentLang = -1;

	@Override
	public void init(Context context, String ocrLang, String transLang) {
		mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[0];
		mFooterString = "";
		super.init(context, ocrLang, transLang);
		isSupportLang(ocrLang, transLang);
	}

	/** Japanese on either side goes to Yahoo Japan, English with traditional Chinese to Yahoo Taiwan. */
	@Override
	public boolean isSupportLang(String ocrLang, String transLang) {
		if (ocrLang == null || transLang == null)
			return false;
		String src = ocrLang.replaceAll("-(Hor|Ver)$", "");
		String dest = transLang.replaceAll("-(Hor|Ver)$", "");
		if (src.equals(RECOG_LANG_JAP) || dest.equals(TRANS_LANG_JAP)) {
			mCurrentLang = YAHOO_JP;
		} else if ((src.equals(RECOG_LANG_ENGLISH) && dest.equals(TRANS_LANG_TRAD_CHINESE))
				|| (src.equals(RECOG_LANG_TRAD_CHINESE) && dest.equals(TRANS_LANG_ENGLISH))) {
			mCurrentLang = YAHOO_TW;
		} else {
			return false;
		}
		return true;
	}

	@Override
	public String getDictHtml(String word) {
		if (mCurrentLang == YAHOO_JP)
			return WebDict.searchYahooJPDic(word);
		if (mCurrentLang == YAHOO_TW)
			return WebDict.searchYahooCHT2(word);
		return "";
	}
}
