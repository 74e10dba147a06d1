/*
 * Fetches Google Translate pages over HTTP and scrapes the translated or dictionary text out of
 * their HTML, after first checking that a network connection is active. doGoogleTranslate cuts the
 * input into sentence-sized pieces with spliteString and sends each piece through
 * googleTranslation, while googleDictionary sends a single request. Both fetch through
 * getWebSearchResult, pass its timeout message back unchanged, and decode entities with
 * htmlStringReplace. The engine's mOcrLang and mTransLang must be set before these calls, and
 * static tables list the codes on offer.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseOnLineEngine extends BaseEngine {
	private static final String TAG = "BaseOnLineEngine";
	private static final boolean DEBUG = false;
	private static void log(String msg) {
		if (DEBUG)
			Log.v(TAG, msg);
	}

	protected static final int NETWORK_CONNECT_TIMEOUT = 5000;

	// dictionary
	public Bundle doDictionary(String word) {
		// When offline this returns null without calling the superclass, so callers must handle a
		// null Bundle.
		if (!checkInternetConnection())
			return null;

		return super.doDictionary(word);
	}

	public String doTranslate(String src) {
		if (!checkInternetConnection())
			return "";

		return doGoogleTranslate(src);
	}
	
	public String doSentenceTranslate(String src) {
		if (!checkInternetConnection())
			return "";
		
		return doGoogleTranslate(src);
	}
	
	public abstract String getDictHtml(String src);

	// Need check for each Engine
	public abstract boolean isSupportLang(String ocrLang, String transLang);

	// network detect
	public boolean checkInternetConnection() {
		// Returns true only when an active network exists and reports itself both available and
		// connected.
		ConnectivityManager conMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Performs a blocking GET and returns the whole body with its line breaks dropped, because
	 * readLine strips the terminators and the lines are appended back to back.
	 */
	protected StringBuilder getWebSearchResult(String url_string) {
		StringBuilder buffer = new StringBuilder();
		HttpURLConnection con = null;
		try {
			URL url = new URL(url_string);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
			// set the connection timeout value to 5000 miliseconds (5 sec)
			con.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
			// set the socket timeout value to 5000 miliseconds (5 sec)
			con.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
			con.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					con.getInputStream()));

			String str;
			while ((str = reader.readLine()) != null) {
				buffer.append(str);
			}
			reader.close();
		} catch (SocketTimeoutException e) {
			buffer = new StringBuilder("("
					+ mContext
							.getString(R.string.Net_can_not_connect_network) + ")");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
		}
		return buffer;
	}

	/**
	 * Each piece costs one request, and the results are joined with no separator. A timeout
	 * message returned for one piece is appended like ordinary text.
	 */
	public String doGoogleTranslate(String src) {
		String msg = "";
		ArrayList<String> str_list = spliteString(src);
		for (String str : str_list)
			msg += googleTranslation(mOcrLang, mTransLang, str);

		return msg;
	}

	public String doGoogleDictionary(String src) {
		return googleDictionary(mOcrLang, mTransLang, src);
	}
	
	// Splits the text into pieces, each ending at the first sentence end found
	// within a window of 20 characters.
	public ArrayList<String> spliteString(String src) {
		ArrayList<String> list = new ArrayList<String>();

		String str;
		// These are substring tests, so ja-Ver or zh-CN-Ver also match. For these languages a line
		// break becomes an ideographic full stop and so can end a piece; other languages join
		// lines with a space.
		if (mOcrLang.indexOf("zh-CN") != -1 || mOcrLang.indexOf("zh-TW") != -1
				|| mOcrLang.indexOf("ja") != -1 || mOcrLang.indexOf("ko") != -1)
			str = src.replaceAll("\n", "。");
		else
			str = src.replaceAll("\n", " ");

		// s is the start of the current piece and e the end of a 20-character search window. For
		// "Hello there. How are you doing today friend." (44 chars), the window [0,20) finds '.'
		// at 11, giving "Hello there." with s=12 and e=32. The window [12,32) has no stop, so e
		// becomes 52, the loop ends, and the text from 12 onward becomes the second piece.
		int s = 0;
		int e = 20;

		while (e < str.length()) {
			String temp = new String(str.substring(s, e).toCharArray());
			int idx;
			// '。' is searched first, so a window holding both ends at its first '。' even when a
			// '.' comes earlier.
			if ((idx = temp.indexOf('。')) != -1
					|| (idx = temp.indexOf('.')) != -1) {
				temp = new String(str.substring(s, idx + s + 1).toCharArray());
				s = idx + s + 1;
				list.add(temp);
				e = 20 + s;
			} else
				e += 20;
		}

		// Text of 20 characters or fewer skips the loop and becomes one piece; an empty string
		// yields a single empty piece.
		if (e >= str.length()) {
			String temp = new String(str.substring(s, str.length())
					.toCharArray());
			list.add(temp);
		}

		for (String elem : list) {
		}

		return list;
	}

	protected String googleDictionary(String ocrLang, String transLang,
			String src) {
		// A code such as "zh-CN-Ver" is cut at its last hyphen to "zh-CN" before being sent as the
		// source language.
		if (ocrLang.indexOf("Hor") != -1 || ocrLang.indexOf("Ver") != -1) {
			int idx = ocrLang.lastIndexOf("-");
			ocrLang = new String(ocrLang.substring(0, idx).toCharArray());
		}

		StringBuilder result = getWebSearchResult("https://translate.google.com/m?hl="
				+ transLang
				+ "&sl="
				+ ocrLang
				+ "&tl="
				+ transLang
				+ "&ie=UTF-8&q=" + URLEncoder.encode(src));
		if (result.toString().contains(
				mContext.getString(R.string.Net_can_not_connect_network)))
			return result.toString();
		
		int s = 0;
		int e = 0;
		String msg = "";

		s = result.indexOf("<div dir=\"ltr\" class=\"t0\">", s);
		if (s == -1)
			return "";

		e = result.indexOf("<form action=", s);
		if (e == -1)
			return "";

		// 26 is the length of the opening div tag, so the extract starts just after its '>' and
		// runs up to the form tag.
		s += 26;
		msg += String.valueOf(htmlStringReplace(
				new String(result.substring(s, e).toCharArray())).toCharArray());
		
		return msg;
	}

	protected String googleTranslation(String ocrLang, String transLang,
			String src) {
		if (ocrLang.indexOf("Hor") != -1 || ocrLang.indexOf("Ver") != -1) {
			int idx = ocrLang.lastIndexOf("-");
			ocrLang = new String(ocrLang.substring(0, idx).toCharArray());
		}

		Locale zhCn = Locale.getDefault();
		StringBuilder result;

		// A Chinese default locale (zh or zh_CN) sends the request to translate.google.cn over
		// plain HTTP; every other locale uses translate.google.com over HTTPS.
		if (zhCn.equals(Locale.CHINA) || zhCn.equals(Locale.CHINESE)
				|| zhCn.equals(Locale.PRC) || zhCn.equals(Locale.SIMPLIFIED_CHINESE))
			result = getWebSearchResult("http://translate.google.cn/?hl="
					+ transLang + "&oe=UTF8&sl=" + ocrLang + "&tl=" + transLang
					+ "&q=" + URLEncoder.encode(src));
		else
			result = getWebSearchResult("https://translate.google.com/?hl="
					+ transLang + "&oe=UTF8&sl=" + ocrLang + "&tl=" + transLang
					+ "&q=" + URLEncoder.encode(src));

		if (result.toString().contains(
				mContext.getString(R.string.Net_can_not_connect_network)))
			return result.toString();

		int s = 0;
		int e = 0;
		int boxIdx = -1;
		String msg = "";

		// Each round looks for a "<span title=" tag from s, falling back to "<span id=result_box"
		// when none is left. It appends the decoded text from the next '>' up to the following
		// "</span>". The loop stops when a tag, '>' or "</span>" cannot be found.
		while (s < result.length()) {
			int titleIdx = result.indexOf("<span title=", s);
			if (titleIdx == -1) {
				if ((boxIdx = result.indexOf("<span id=result_box", s)) == -1)
					break;
			}

			int start;
			if (boxIdx != -1)
				start = result.indexOf(">", boxIdx);
			else
				start = result.indexOf(">", titleIdx);

			if (start == -1)
				break;
			if ((e = result.indexOf("</span>", start)) == -1)
				break;
			msg += String.valueOf(htmlStringReplace(
					new String(result.substring(++start, e).toCharArray()))
					.toCharArray());
			// 7 is the length of "</span>", so the next search starts just past the closing tag.
			s = e + 7;
		}

		return msg;
	}

	/**
	 * The replacements run in this order, so "&amp;lt;" ends up as "<".
	 */
	public static String htmlStringReplace(String str) {
		str = str.replace("&quot;", "\"");
		str = str.replace("&apos;", "'");
		str = str.replace("&#39;", "'");
		str = str.replace("&quot;", "\"");
		str = str.replace("&amp;", "&");
		str = str.replace("&lt;", "<");
		str = str.replace("&gt;", ">");
		str = str.replace("&nbsp;", " ");

		return str;
	}

	/**
	 * mode 6 selects the shorter table and any other value the longer one. The -Ver entries are
	 * the form that the scraping methods trim back to the base code.
	 */
	public static String[] getSupportOcrLangs(int mode) {
		if (mode == 6) {
			String[] table = { "en", "zh-CN", "zh-CN-Ver", "ja", "ja-Ver",
					"ar", "de", "ru", "fr", "ko", "pt", "es", "it", "el", "nl" };

			return table;
		}
		String[] table = { "en", "fr", "de", "it", "es", "pt", "nl", "zh-TW",
				"zh-TW-Ver", "zh-CN", "zh-CN-Ver", "ja", "ja-Ver", "ko", "sv",
				"no", "da", "fi", "cs", "hu", "pl", "ro", "sk", "id", "ru",
				"ar", "vi", "hr", "sl", "el", "tr" };

		return table;
	}

	/**
	 * Keeps each code that does not occur as a substring of obj, so obj "zh-CN-Ver" drops "zh-CN".
	 * In the longer table, mode 0 keeps every code. The array has the full table length, and the
	 * slots after the kept codes stay null.
	 */
	public static String[] getSupportTransLangs(int mode, String obj) {
		if (mode == 6) {
			String[] table = { "en", "zh-CN", "fr", "ja", "th", "el", "ar",
					"ko", "it", "de", "nl", "ru", "pt", "es" };

			String[] array = new String[table.length];
			int idx = 0;
			for (String str : table) {
				if (!obj.contains(str) || mode == 0)
					array[idx++] = str;
			}
			return array;
		}
		String[] table = { "zh-TW", "zh-CN", "ja", "ko", "en", "fr", "de",
				"it", "es", "pt", "no", "fi", "cs", "sv", "af", "sq", "ar",
				"hy", "az", "eu", "be", "bn", "bg", "ca", "hr", "da", "nl",
				"et", "tl", "gl", "ka", "el", "gu", "ht", "iw", "hi", "hu",
				"is", "id", "ga", "kn", "la", "lv", "lt", "mk", "ms", "ml",
				"mt", "mr", "fa", "pl", "ro", "ru", "sr", "sk", "sl", "sw",
				"ta", "te", "th", "tr", "uk", "ur", "vi", "cy", "yi", "eo",
				"jw", "km", "lo", "bs", "ceb", "hmn", "mi", "ne", "ig", "su",
				"ny", "zu", "kk", "pa", "uz", "so", "mg", "tg", "st", "mn",
				"ha", "my", "si", "yo" };

		String[] array = new String[table.length];
		int idx = 0;
		for (String str : table) {
			if (!obj.contains(str) || mode == 0)
				array[idx++] = str;
		}

		return array;
	}
}
