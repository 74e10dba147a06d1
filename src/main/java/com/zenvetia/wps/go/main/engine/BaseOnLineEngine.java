/*
 * Provides the network side of the translation engines. Translate and dictionary requests first
 * check connectivity, then go through doGoogleTranslate or doGoogleDictionary, which build Google
 * Translate URLs from mOcrLang and mTransLang, fetch the page with getWebSearchResult and scrape
 * the wanted text out of the HTML. Long input is cut into sentence-sized pieces by spliteString;
 * each piece is fetched and translated separately and the results are joined. A timeout is
 * reported by returning the text of R.string.msg_internet_disable_title in parentheses, which the
 * scraping methods detect and pass straight back. Subclasses supply language support and
 * dictionary HTML, and static helpers list the offered language codes.
 */
package com.zenvetia.wps.go.main.engine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.utility.InternetUtility;
import com.zenvetia.wps.go.main.utility.LangUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public abstract class BaseOnLineEngine extends BaseEngine {

	private static final boolean DEBUG = false;

	private final String TAG = "PP_BaseOnLineEngine";

	/**
	 * Milliseconds, used for both the connect and the read timeout in getWebSearchResult.
	 */
	protected static final int NETWORK_CONNECT_TIMEOUT = 5000;

	@Override
	public abstract boolean isSupportLang(String ocrLang, String transLang);

	@Override
	public abstract String getDictHtml(String cleanedDictWord);

	@Override
	public String doTranslate(String srcString, Handler mHandler) {

		// Without connectivity the result is an empty string rather than a request that would fail
		// or time out.
		if (!InternetUtility.checkInternetConnection(mContext)) {
			log("no network detected");

			return "";
		}

		return doGoogleTranslate(srcString);
	}

	@Override
	public Bundle doDictionary(String dictWord, Handler mHandler) {
		// Returns null offline; otherwise the superclass lookup runs.
		if (!InternetUtility.checkInternetConnection(mContext)) {
			return null;
		}
		return super.doDictionary(dictWord, mHandler);
	}

	@Override
	public String doSentenceTranslate(String showContent, Handler mHandler) {
		if (!InternetUtility.checkInternetConnection(mContext)) {
			return "";
		}
		return doGoogleTranslate(showContent);
	}

	/**
	 * Fetches a page with GET and returns its body with line breaks removed, since lines are
	 * appended with no separator. A socket timeout replaces the content with the parenthesised
	 * internet-disabled message. Any other IOException returns whatever was read before it,
	 * possibly nothing. The connection is disconnected in finally either way.
	 */
	protected StringBuilder getWebSearchResult(String urlString) {
		StringBuilder sb = new StringBuilder();
		log("getWebSearchResult, urlString = " + urlString);

		HttpURLConnection urlConnection = null;
		HttpsURLConnection httpsURLConnection = null;

		try {
			URL url = new URL(urlString);

			BufferedReader reader;

			// The connection class is chosen by the URL's protocol.
			if (!"https".equalsIgnoreCase(url.getProtocol())) {
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection
						.setRequestProperty("User-Agent",
								"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				urlConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				urlConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
				urlConnection.connect();

				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			} else {
				httpsURLConnection = (HttpsURLConnection) url.openConnection();
				httpsURLConnection.setRequestMethod("GET");
				httpsURLConnection
						.setRequestProperty("User-Agent",
								"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				httpsURLConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				httpsURLConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
				httpsURLConnection.connect();

				reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
			}

			String tmp = null;
			while ((tmp = reader.readLine()) != null) {
				sb.append(tmp);
				log("html length = " + sb.length());
			}

			reader.close();
		} catch (SocketTimeoutException ste) {
			log("getWebSearchResult Time Out..... " + ste.getMessage());
			sb = new StringBuilder("(" + mContext.getString(R.string.msg_internet_disable_title) + ")");
			ste.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}

			if (httpsURLConnection != null) {
				httpsURLConnection.disconnect();
			}
		}

		return sb;
	}

	public String doGoogleTranslate(String srcString) {


		// Each piece is fetched on its own and the translations are concatenated in order, so a
		// string cut into three pieces costs three requests.
		ArrayList<String> spitstrs = spliteString(srcString);

		srcString = "";
		for(int i = 0; i < spitstrs.size(); i++) {
			srcString += googleTranslation(mOcrLang, mTransLang, spitstrs.get(i));
		}

		log("doGoogleTranslate = " + srcString);
		return srcString;
	}


	public String doGoogleDictionary(String srcString) {

		String result = googleDictionary(mOcrLang, mTransLang, srcString);

		log("googleDictionary = " + result);
		return result;
	}

	/**
	 * Cuts text at sentence ends so each request stays short. A 20-character window from begin is
	 * searched for the first ideographic full stop, or else the first '.'. If one is found, the
	 * piece up to and including it is stored and the window restarts after it; otherwise the
	 * window grows by 20. Example: 30 characters with '.' at index 11 give pieces 0..11 and
	 * 12..29. Text of 20 characters or fewer comes back as one piece.
	 */
	public ArrayList<String> spliteString(String srcString) {

		ArrayList<String> spitstr = new ArrayList<String>();

		// For Chinese, Japanese and Korean sources a line break becomes an ideographic full stop,
		// so it also counts as a sentence end; for other languages it becomes a space. indexOf
		// also matches suffixed codes such as zh-CN-Hor.
		if ((mOcrLang.indexOf("zh-CN") == -1) && (mOcrLang.indexOf("zh-TW") == -1) && (mOcrLang.indexOf("ja") == -1) && (mOcrLang.indexOf("ko") == -1)) {
			srcString = srcString.replaceAll("\n", " ");
		}else {
			srcString = srcString.replaceAll("\n", "\u3002");
		}

		int begin = 0;
		int end = 20;

		do {
			if (end >= srcString.length()) {
				break;
			}

			log("data.length=" + srcString.length() + ",begin=" + begin + ",end = " + end);
			char[] data = srcString.substring(begin, end).toCharArray();
			String tempstr = new String(data);
			int index;

			index = tempstr.indexOf('\u3002');

			if (index == -1) {
				index = tempstr.indexOf('.');
			}

			log("index = " + index);
			if (index != -1) {
				data = srcString.substring(begin, begin + index + 1).toCharArray();
				tempstr = new String(data);
				spitstr.add(tempstr);
				begin = begin + index + 1;
				end = begin + 20;
			}else {
				end = end + 20;
			}
		}
		while (end < srcString.length());

		// After the loop, end is never below the length, so the rest from begin is always added as
		// the last piece.
		if (end >= srcString.length()) {
			char[] data = srcString.substring(begin, srcString.length()).toCharArray();
			String s1 = new String(data);
			spitstr.add(s1);
		}

		return spitstr;
	}

	/**
	 * Scrapes the text between the first t0 div and the following form tag on the mobile page; the
	 * loop body runs once because of the break. Returns an empty string if either marker is
	 * absent.
	 */
	protected String googleDictionary(String pSrc, String pDest, String text) {
		String result = "";

		// Strips the layout suffix from OCR codes: zh-TW-Hor has its last '-' at index 5, leaving
		// zh-TW.
		if (pSrc.indexOf("Hor") != -1 || pSrc.indexOf("Ver") != -1) {
			int index = pSrc.lastIndexOf("-");
			char[] data = pSrc.substring(0, index).toCharArray();
			pSrc = new String(data);
		}

		String urlString = "https://translate.google.com/m?hl="
				+ pDest
				+ "&sl="
				+ pSrc
				+ "&tl="
				+ pDest
				+ "&ie=UTF-8&q="
				+ URLEncoder.encode(text);

		log("Src=" + pSrc + ",Dest=" + pDest + ",urlstring = " + urlString);

		StringBuilder sb = getWebSearchResult(urlString);

		log("html = " + sb);

		// A timeout message is passed through unchanged instead of being parsed.
		if (sb.toString().contains(mContext.getString(R.string.msg_internet_disable_title)))
			return sb.toString();

		String startTagTemp = "<div dir=\"ltr\" class=\"t0\">";
		String endTagTemp = "<form action=";

		do {
			int startTagIdx = sb.indexOf(startTagTemp, 0);

			log("StartTagIdx = " + startTagIdx);

			if (startTagIdx == -1)
				return result;

			int endTagIdx = sb.indexOf(endTagTemp, startTagIdx);

			log("EndTagIdx = " + startTagIdx);

			if (endTagIdx == -1)
				return result;

			startTagIdx += startTagTemp.length();

			String text1 = sb.substring(startTagIdx, endTagIdx);
			char[] data = text1.toCharArray();
			String text2 = new String(data);

			result += String.valueOf(htmlStringReplace(text2).toCharArray());

			log("-----------------> Result = " + result);

			break;

		} while (true);

		return result;
	}

	/**
	 * Scrapes every translated span from the page in order. Spans with a title attribute are
	 * preferred, and the result_box span is searched for only when none remains. Each span's inner
	 * text, up to the next closing span tag, is entity-decoded and appended. Returns what was
	 * gathered so far at the first missing marker.
	 */
	protected String googleTranslation(String pSrc, String pDest, String text) {

		String result = "";

		if (pSrc.indexOf("Hor") != -1 || pSrc.indexOf("Ver") != -1) {
			int index = pSrc.lastIndexOf("-");

			char[] data = pSrc.substring(0, index).toCharArray();
			pSrc = new String(data);
		}

		String urlString;

		// The Chinese locale uses the .cn host over plain HTTP; all others use the .com host over
		// HTTPS.
		if (LangUtility.convertIDToCode().equals("CN")) {
			urlString = "http://translate.google.cn/?hl="
					+ pDest
					+ "&oe=UTF8&sl="
					+ pSrc
					+ "&tl="
					+ pDest
					+ "&q="
					+ URLEncoder.encode(text);
		}
		else {

			urlString = "https://translate.google.com/?hl="
					+ pDest
					+ "&oe=UTF8&sl="
					+ pSrc
					+ "&tl="
					+ pDest
					+ "&q="
					+ URLEncoder.encode(text);
		}

		log("Src=" + pSrc + ",Dest=" + pDest + ",urlstring = " + urlString);

		StringBuilder sb = getWebSearchResult(urlString);

		log("html = " + sb);

		if (sb.toString().contains(mContext.getString(R.string.msg_internet_disable_title)))
			return sb.toString();

		String startTagTemp1 = "<span title=";
		String startTagTemp2 = "<span id=result_box";
		String endTagTemp = "</span>";

		int searchIdx = 0;
		int startTagIdx1;
		int startTagIdx2 = -1;
		int contentIdx;
		int endTagIdx;

		while (searchIdx < sb.length()) {
			startTagIdx1 = sb.indexOf(startTagTemp1, searchIdx);

			log("FirstTagIdx = " + startTagIdx1);

			if (startTagIdx1 == -1) {
				startTagIdx2 = sb.indexOf(startTagTemp2, searchIdx);

				log("SecTagIdx = " + startTagIdx2);

				if (startTagIdx2 == -1)
					return result;
			}

			// the translated text starts after the closing '>' of the opening tag
			if (startTagIdx2 != -1)
				contentIdx = sb.indexOf(">", startTagIdx2);
			else
				contentIdx = sb.indexOf(">", startTagIdx1);

			if (contentIdx == -1)
				return result;

			endTagIdx = sb.indexOf(endTagTemp, contentIdx);

			if (endTagIdx == -1)
				return result;

			contentIdx += 1;

			String text1 = sb.substring(contentIdx, endTagIdx);
			char[] data = text1.toCharArray();
			String text2 = new String(data);

			result += String.valueOf(htmlStringReplace(text2).toCharArray());
			// Resumes after the closing tag so the same span is not read twice.
			searchIdx = endTagIdx + endTagTemp.length();

			log("-----------------> Result = " + result);

		}

		return result;
	}

	/**
	 * Replacements run in order, so "&amp;lt;" ends up as "<": "&amp;" becomes "&" before "&lt;"
	 * is handled.
	 */
	public static String htmlStringReplace(String pStr) {
		pStr = pStr.replace("&quot;", "\"");

		pStr = pStr.replace("&apos;", "'");

		pStr = pStr.replace("&#39;", "'");

		pStr = pStr.replace("&quot;", "\"");

		pStr = pStr.replace("&amp;", "&");

		pStr = pStr.replace("&lt;", "<");

		pStr = pStr.replace("&gt;", ">");

		pStr = pStr.replace("&nbsp;", " ");

		return pStr;
	}

	public static String[] getSupportOcrLangs(int variant) {
		String[] str;

		if (variant == 0) {
			str = new String[] { "en", "fr", "de", "it", "es", "pt", "nl",
					"zh-TW-Hor", "zh-TW-Ver", "zh-CN-Hor", "zh-CN-Ver",
					"ja-Hor", "ja-Ver", "ko", "sv", "no", "da", "fi", "cs",
					"hu", "pl", "ro", "sk", "id", "ru", "ar", "vi", "hr", "sl", "el", "tr", "th", "ms",
				};
		} else {
			str = new String[] { "en", "fr", "de", "it", "es", "pt", "nl",
					"zh-TW-Hor", "zh-TW-Ver", "zh-CN-Hor", "zh-CN-Ver",
					"ja-Hor", "ja-Ver", "ko", "sv", "no", "da", "fi", "cs",
					"hu", "pl", "ro", "sk", "id", "ru", "ar", "vi", "hr", "sl", "el", "tr", "th", "ms",
			};
		}

		return str;
	}

	/**
	 * For a non-zero variant, drops every code contained in lang, so ja-Hor removes ja; substring
	 * matching also removes any code that merely appears inside lang. The returned array keeps its
	 * full length, with one null at the end per removed code.
	 */
	public static String[] getSupportTransLangs(int variant, String lang) {
		String[] str;

		if (variant == 0) {
			str = new String[] { "zh-TW", "zh-CN", "ja", "ko", "en", "fr",
					"de", "it", "es", "pt", "no", "fi", "cs", "sv", "af", "sq",
					"ar", "hy", "az", "eu", "be", "bn", "bg", "ca", "hr", "da",
					"nl", "et", "tl", "gl", "ka", "el", "gu", "ht", "iw", "hi",
					"hu", "is", "id", "ga", "kn", "la", "lv", "lt", "mk", "ms",
					"ml", "mt", "mr", "fa", "pl", "ro", "ru", "sr", "sk", "sl",
					"sw", "ta", "te", "th", "tr", "uk", "ur", "vi", "cy", "yi",
					"eo", "jw", "km", "lo", "bs", "ceb", "hmn", "mi", "ne",
					"ig", "su", "ny", "zu", "kk", "pa", "uz", "so", "mg", "tg",
					"st", "mn", "ha", "my", "si", "yo" };
		} else {
			str = new String[] { "zh-TW", "zh-CN", "ja", "ko", "en", "fr",
					"de", "it", "es", "pt", "no", "fi", "cs", "sv", "af", "sq",
					"ar", "hy", "az", "eu", "be", "bn", "bg", "ca", "hr", "da",
					"nl", "et", "tl", "gl", "ka", "el", "gu", "ht", "iw", "hi",
					"hu", "is", "id", "ga", "kn", "la", "lv", "lt", "mk", "ms",
					"ml", "mt", "mr", "fa", "pl", "ro", "ru", "sr", "sk", "sl",
					"sw", "ta", "te", "th", "tr", "uk", "ur", "vi", "cy", "yi",
					"eo", "jw", "km", "lo", "bs", "ceb", "hmn", "mi", "ne",
					"ig", "su", "ny", "zu", "kk", "pa", "uz", "so", "mg", "tg",
					"st", "mn", "ha", "my", "si", "yo" };
		}

		String[] newstr = new String[str.length];

		int count = 0;
		for (String n : str) {
			if (lang.contains(n) && variant != 0) {
				continue;
			} else {
				newstr[count++] = n;
			}
		}

		return newstr;
	}

	/**
	 * Writes to logcat only when DEBUG is true.
	 */
	private void log(String logStr) {
		if (DEBUG) {
			Log.d(TAG, logStr);
		}
	}
}
