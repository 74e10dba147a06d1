/*
 * Engine whose language pairs run between English and one language from a fixed set; translation
 * comes from the online base class and dictionary HTML from doGoogleDictionary. init fills the
 * dictionary title and footer from resources before passing on to the base init. searchBingDic
 * maps Chinese codes to the translator's own forms, fetches the dictionary endpoint and
 * URL-decodes the payload embedded in the page.
 */
package com.zenvetia.wps.go.main.engine;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zenvetia.wps.go.R;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class BingEngine extends BaseOnLineEngine {
	private static final String TAG = "PP_BingEngine";
	private static final boolean DEBUG = false;

	@Override
	public void init(Context con, String ocrLang, String transLang) {
		mDictTitle = con.getResources().getStringArray(
				R.array.lang_dictionary_list)[0];

		mFooterString = con.getResources().getString(
				R.string.msg_dictionary_support_by_bing);

		super.init(con, ocrLang, transLang);
	}

	@Override
	public boolean isSupportLang(String source, String des) {
		// Chinese source codes are matched with contains so suffixed OCR codes like zh-TW-Hor
		// match. Arabic is accepted only on Honeycomb or later.
		if (source != null && source.length() > 0 && des != null
				&& des.length() > 0) {
			if ((des.equals("zh-TW") || des.equals("zh-CN")
					|| des.equals("ja") || des.equals("ko") || des.equals("fr")
					|| des.equals("de") || des.equals("it") || des.equals("es")
					|| des.equals("vi") || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && des.equals("ar")))
					&& source.equals("en")) {
				return true;
			} else if ((source.contains("zh-TW") || source.contains("zh-CN")
					|| source.equals("ja") || source.equals("ko")
					|| source.equals("fr") || source.equals("de")
					|| source.equals("it") || source.equals("es") || source
					.equals("vi") || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && source.equals("ar"))
						)
					&& des.equals("en")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDictHtml(String cleanedDictWord) {
		return doGoogleDictionary(cleanedDictWord);
	}

	private String searchBingDic(String word2) {
		String result = "";
		String src = mOcrLang;
		String dst = mTransLang;

		if (mTransLang.indexOf("zh-TW") != -1) {
			dst = "zh-CHT";
		}
		else if (mTransLang.indexOf("zh-CN") != -1) {
			dst = "zh-CHS";
		}

		if (mOcrLang.indexOf("zh-TW") != -1) {
			src = "zh-CHT";
		}
		else if (mOcrLang.indexOf("zh-CN") != -1) {
			src = "zh-CHS";
		}

		String urlString = "http://www.microsofttranslator.com/dictionary.ashx?text="
				+ URLEncoder.encode(word2)
				+ "&from="
				+ src
				+ "&to="
				+ dst;
		log("-----------------> urlstring = " + urlString);

		StringBuilder sb = getWebSearchResult(urlString);

		log("html = " + sb);

		if (sb.toString().contains(mContext.getString(R.string.msg_internet_disable_title)))
			return sb.toString();

		// An empty page is re-fetched up to three more times; the first non-empty one ends the
		// retries.
		for (int i = 0; i < 3; i++) {
			if (sb.length() == 0)
				sb = getWebSearchResult(urlString);
			else
				break;
		}


		int start = sb.indexOf("(decodeURIComponent(\"");
		if (start == -1)
			return result;

		int end = sb.indexOf("\"));");
		if (end == -1)
			return result;

		// 21 is the length of the opening decodeURIComponent marker, so the substring starts at
		// the payload and ends before the first closing quote-paren sequence in the page.
		String tempsb = sb.substring(start + 21, end);

		char[] data = tempsb.toCharArray();
		tempsb = new String(data);
		result = URLDecoder.decode(tempsb);

		return result;
	}

	private void log(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
