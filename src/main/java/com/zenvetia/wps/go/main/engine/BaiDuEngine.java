/*
 * Turns a word or phrase into translated text and an HTML dictionary page. It sends a query to a
 * remote translation service over HTTP and parses the JSON reply. A request flows from
 * doDictionary or doTranslate through getDictHtml to searchBaiDu, which builds the query from the
 * mapped source and target codes, fetches the reply and hands it to the inner parser. The parser
 * produces a translation string and a dictionary HTML fragment, which searchBaiDu copies into two
 * static fields that callers read right after the call returns. combineHtmls then wraps the result
 * in header, dictionary-body and footer templates loaded lazily from app assets, while static
 * helpers report which language pairs the engine accepts.
 */
package com.zenvetia.wps.go.main.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.utility.InternetUtility;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief Online dictionary / translation engine backed by Baidu
 *
 */
public class BaiDuEngine extends BaseOnLineEngine {

	private final static String TAG = "PP_BaiDuEngine";
	private static final boolean DEBUG = false;

	/**
	 * Asset names of the HTML templates. The matching Html fields cache each file's text and stay
	 * null until combineHtmls first loads it; after that the cached text is reused for every later
	 * page from this instance.
	 */
	private String mBodyPath = "Body.html";
	private String mFootPath = "Footer.html";
	protected String mHeaderPath;
	protected String mDictBodyPath;
	private String mHeaderHtml = null;
	private String mDictBodyHtml = null;
	private String mBodyHtml = null;
	private String mFootHtml = null;

	private Context mContext;

	/**
	 * Static, so every instance shares them. searchBaiDu writes both after each request, and
	 * doDictionary and doTranslate read mTranslatedString right after calling getDictHtml. Two
	 * lookups running at once could therefore read each other's result.
	 */
	private static String mDictionaryString = "";
	private static String mTranslatedString = "";

	public BaiDuEngine() {

	}

	@Override
	public void init(Context ctx, String OcrLang, String TransLang) {

		setCurrentLang(OcrLang, TransLang);
		// mDictTitle takes the sixth entry of the dictionary-name array, so that array must hold
		// at least six items or this throws ArrayIndexOutOfBoundsException.
		String[] aryTitles = ctx.getResources().getStringArray(
				R.array.lang_dictionary_list);
		mDictTitle = aryTitles[5];
		mContext = ctx;
		// The template names and an empty footer string are set before the base class init runs.
		mHeaderPath = "Header_Baidu.html";
		mDictBodyPath = "BodyDictionary_Baidu.html";
		mFooterString = "";

		super.init(ctx, OcrLang, TransLang);
		return;
	}

	public static String[] getSupportOcrLangs(int engineType) {
		// engineType 0 gives only the five English, Chinese and Japanese OCR tags; any other value
		// adds ten more languages.
		if (engineType == 0) {
			String[] ocrlang = { "en", "zh-CN-Hor", "zh-CN-Ver", "ja-Hor",
					"ja-Ver" };
			return ocrlang;
		} else {
			String[] ocrlang = { "en", "zh-CN-Hor", "zh-CN-Ver", "ja-Hor",
					"ja-Ver", "ar", "de", "ru", "fr", "ko", "pt", "es", "it",
					"el", "nl" };
			return ocrlang;
		}
	}

	public static String[] getSupportTransLangs(int engineType, String OcrLang) {
		String[] supportTransLangs = null;
		// For engineType 0 the targets depend on the OCR tag: "en" gives zh-CN, ja and th; a tag
		// containing "ja" gives en; a tag containing "zh-CN" gives en and th.
		if (engineType == 0) {
			if (OcrLang.equals("en")) {
				String[] translang = { "zh-CN", "ja", "th", };
				supportTransLangs = translang;
			} else if (OcrLang.indexOf("ja") != -1) {
				String[] translang = { "en" };
				supportTransLangs = translang;
			} else if (OcrLang.indexOf("zh-CN") != -1) {
				log("百度字典 : 選擇中英/中泰 : 發現字串 index = "
						+ OcrLang.indexOf("zh-CN"));

				String[] translang = { "en", "th" };
				supportTransLangs = translang;
			}
		} else {
			String[] translang = { "en", "zh-CN", "fr", "ja", "th", "el",
					"ar", "ko", "it", "de", "nl", "ru", "pt", "es" };
			supportTransLangs = translang;
		}

		// The result keeps the full candidate length and packs kept entries at the front, so
		// skipped entries leave null slots at the end. For engineType 0 nothing is skipped.
		// Otherwise a target contained in the OCR tag is dropped: for example, "zh-CN-Hor" drops
		// "zh-CN" and yields 13 languages followed by one null.
		String[] resultLangs = new String[supportTransLangs.length];
		int index = 0;
		for (String lang : supportTransLangs) {

			if (!OcrLang.contains(lang) || engineType == 0) {
				resultLangs[index] = lang;
				index++;
			}
		}

		return resultLangs;
	}

	@Override
	public boolean isSupportLang(String nativeLanguage, String translateLanguage) {
		log("BaiDuEngine : isSupportLang");
		// The source tag is matched with contains, so orientation variants such as "ja-Ver" or
		// "zh-CN-Hor" pass. The target must equal one of the listed plain codes, and "th" is
		// accepted only as a target.
		if ((nativeLanguage.contains("ja") || nativeLanguage.equals("zh-TW")
				|| nativeLanguage.contains("zh-CN")
				|| nativeLanguage.contains("en")
				|| nativeLanguage.contains("ar")
				|| nativeLanguage.contains("ru")
				|| nativeLanguage.contains("es")
				|| nativeLanguage.contains("ko")
				|| nativeLanguage.contains("fr")
				|| nativeLanguage.contains("pt")
				|| nativeLanguage.contains("de")
				|| nativeLanguage.contains("it")
				|| nativeLanguage.contains("el") || nativeLanguage
					.contains("nl"))
				&& (translateLanguage.equals("ja")
						|| translateLanguage.equals("zh-TW")
						|| translateLanguage.equals("zh-CN")
						|| translateLanguage.equals("en")
						|| translateLanguage.equals("ar")
						|| translateLanguage.equals("ru")
						|| translateLanguage.equals("es")
						|| translateLanguage.equals("ko")
						|| translateLanguage.equals("fr")
						|| translateLanguage.equals("th")
						|| translateLanguage.equals("pt")
						|| translateLanguage.equals("de") || translateLanguage
						.equals("it")
						|| translateLanguage.equals("el")
						|| translateLanguage.equals("nl"))) {
			// A pair is refused when the source tag contains the target, for example "zh-CN-Hor"
			// to "zh-CN", so same-language lookups never reach the network.
			if (nativeLanguage.contains(translateLanguage)) {
				return false;
			}
			log("ocrLang = " + nativeLanguage + " transLang = "
					+ translateLanguage);
			return true;
		}
		return false;
	}

	/**
	 * Returns the dictionary HTML produced by searchBaiDu and, as a side effect, refreshes the
	 * shared static translation and dictionary strings.
	 */
	@Override
	public String getDictHtml(String key) {
		String html = "";
		html = getDictByLang(key);
		return html;
	}

	/**
	 * Reads a whole asset as text in 64K-character chunks, keeping only the len characters
	 * actually read from each chunk. An open or read failure is printed and leaves whatever was
	 * read so far, possibly an empty string. It uses mContext, so it must not run before init. The
	 * %@ placeholders are rewritten to %s so the text can be passed to String.format.
	 */
	private String initFile(String file) {
		log("initFile = " + file);
		AssetManager am = mContext.getAssets();
		String LangBodyHTML = "";

		try {
			final int BUF_SIZE = 1024;
			char[] buf = new char[BUF_SIZE * 64];
			int len = 0;

			InputStreamReader inputReader = new InputStreamReader(
					am.open(file));
			BufferedReader bufReader = new BufferedReader(inputReader);

			while ((len = bufReader.read(buf)) != -1) {
				String TempStr;
				TempStr = new String(buf);
				TempStr = TempStr.substring(0, len);
				LangBodyHTML += new String(TempStr.toCharArray());
			}

			bufReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LangBodyHTML = LangBodyHTML.replaceAll("%@", "%s");

		return LangBodyHTML;

	}

	/**
	 * Builds the page as header, then formatted dictionary body, then footer. Dictionary HTML wins
	 * when it is non-empty. Otherwise the translation is HTML-escaped, and if that is empty too a
	 * parenthesised no-result message is used.
	 */
	@Override
	protected String combineHtmls(String key, String trans, String dictHtml) {

		log("trans = " + trans);
		if (mBodyHtml == null) {
			mBodyHtml = initFile(mBodyPath);
		}
		log("mBodyHtml = " + mBodyHtml);
		
		if (mFooterString == null) {
			mFooterString = initFile(mFootPath);
		}
		if (mDictBodyHtml == null) {

			mDictBodyHtml = initFile(mDictBodyPath);
		}
		log("mDictBodyHtml = " + mDictBodyHtml);

		if (mHeaderHtml == null) {

			mHeaderHtml = initFile(mHeaderPath);

		}

		if (mFootHtml == null) {
			mFootHtml = initFile(mFootPath);
		}

		// After the first call no %s remains, so later calls leave the cached header unchanged.
		mHeaderHtml = mHeaderHtml.replaceAll("%s", ""); // 因為只有一個關鍵字 所以刪除即可
		String _footer = mFootHtml;

		String transResult = trans;
		if (dictHtml != null && dictHtml.length() != 0) {// 如果字典有內容即顯示字典
			transResult = dictHtml;
		} else {
			if (trans != null && trans.length() != 0) {
				transResult = escapeHtml(trans);
			} else {
				transResult = "("
						+ mContext.getString(R.string.msg_translation_no_result)
						+ ")";// 無翻譯結果
			}
		}

		// The body template is filled with the dictionary title and the result, in that order. Any
		// further format specifier in the template would make String.format throw.
		String BodyHtml = String.format(mDictBodyHtml, this.mDictTitle,
				transResult);
		String htmlString = mHeaderHtml + BodyHtml + _footer;

		htmlString = new String(htmlString);

		return htmlString;
	}

	/**
	 * Stores the languages for the later support check and URL building, then strips one trailing
	 * space before delegating. The delegate strips one more, so "word" followed by two spaces
	 * arrives as "word".
	 */
	@Override
	public Bundle doDictionary(String key, String OcrLang, String TransLang,
			Handler callingHandler) {
		mOcrLang = OcrLang;
		mTransLang = TransLang;
		String newKey = key;
		// drop a trailing space
		if (newKey.endsWith(" ")) {
			newKey = newKey.substring(0, newKey.length() - 1);
		}
		log("newKey = '" + newKey + "'");
		return doDictionary(newKey, callingHandler);
	}

	@Override
	public Bundle doDictionary(String _key, Handler callingHandler) {
		// Cleared first so that a skipped lookup does not leave the previous request's text
		// behind.
		mTranslatedString = null;
		mDictionaryString = null;

		String key = _key;
		if (key.endsWith(" "))
			key = key.substring(0, key.length() - 1);
		log("newKey = '" + key + "'");

		boolean isSupported = isSupportLang(mOcrLang, mTransLang);
		String dictHtml = "";
		String trans = "";

		// trans must be read after getDictHtml, because searchBaiDu is what sets
		// mTranslatedString.
		if (isSupported) {
			dictHtml = getDictHtml(key);
			trans = mTranslatedString;
			log("百度字典結果 = " + trans);
		}

		// Unsupported pairs and empty results both end with the parenthesised no-result message,
		// which is also what goes into the bundle's trans entry.
		if (trans == null || trans.length() == 0) {
			trans = "("
					+ mContext.getString(R.string.msg_translation_no_result)
					+ ")";
		}

		String newHtml = combineHtmls(key, trans, dictHtml);

		Bundle bundle = new Bundle();

		// "data" keeps the caller's untrimmed key, while the lookup and the page used the trimmed
		// one.
		bundle.putString("data", _key);
		bundle.putString("dataLang", mOcrLang);
		bundle.putString("trans", trans);
		bundle.putString("transLang", mTransLang);
		bundle.putString("newHtml", newHtml);

		return bundle;
	}

	/**
	 * Returns null without a request when there is no connection. Otherwise spliteString splits
	 * the input and each piece is looked up in turn. The translation each lookup leaves in
	 * mTranslatedString is appended to the result, and the dictionary HTML is discarded.
	 */
	@Override
	public String doTranslate(String key, Handler callingHandler) {
		mTranslatedString = null;
		mDictionaryString = null;
		boolean ConnectionSuccess = InternetUtility
				.checkInternetConnection(mContext);

		if (!ConnectionSuccess) {
			return null;
		}

		ArrayList<String> keys = spliteString(key);
		String resultString = "";
		for (String _key : keys) {
			getDictHtml(_key);
			resultString += mTranslatedString;
		}

		log("百度翻譯結果 = " + resultString);
		return resultString;
	}

	/**
	 * Sentences take the same split-and-concatenate path as doTranslate.
	 */
	@Override
	public String doSentenceTranslate(String key, Handler callingHandler) {
		return doTranslate(key, callingHandler);
	}

	public static String MappingLangForEngine(String lang) {

		// Every branch below assigns a code, so this initial value never survives. Japanese tags
		// in any orientation become "jp", and simplified or traditional Chinese tags become "zh".
		// ar, es, ko and fr get three-letter codes, and an unmatched tag is returned unchanged:
		// "ko" gives "kor", "xx" gives "xx".
		String Engine = "th";
		if (lang.equals("ja") || lang.equals("ja-Hor") || lang.equals("ja-Ver")
				|| lang.equals("ja")) {
			Engine = "jp";
		} else if (lang.equals("zh-TW") || lang.equals("zh-TW-Hor")
				|| lang.equals("zh-TW-Ver") || lang.equals("zh-TW")

				|| lang.equals("zh-CN") || lang.equals("zh-CN-Hor")
				|| lang.equals("zh-CN-Ver") || lang.equals("zh-CN")) {
			Engine = "zh";
		} else if (lang.equals("ar") || lang.equals("ar")) {
			Engine = "ara";
		} else if (lang.equals("es") || lang.equals("es")) {
			Engine = "spa";
		} else if (lang.equals("ko") || lang.equals("ko")) {
			Engine = "kor";
		} else if (lang.equals("fr") || lang.equals("fr")) {
			Engine = "fra";
		} else if (lang.equals("ru") || lang.equals("ru")) {
			Engine = "ru";
		} else if (lang.equals("de") || lang.equals("de")) {
			Engine = "de";
		} else if (lang.equals("pt") || lang.equals("pt")) 
		{
			Engine = "pt";
		}
		else if (lang.equals("it") || lang.equals("it")) {
			Engine = "it";
		} else if (lang.equals("en") || lang.equals("en")) {
			Engine = "en";
		} else if (lang.equals("th")) {
			Engine = "th";
		} else {
			Engine = lang;
		}
		log("input lang = " + lang + " mapping to " + Engine);
		return Engine;
	}

	private void setCurrentLang(String ocrLang, String transLang) {
		log("setCurrentLang : ocrLang = " + ocrLang + ", transLang = "
				+ transLang);

		this.mOcrLang = ocrLang;
		this.mTransLang = transLang;
	}

	private String getDictByLang(String input) {
		String resultHtml = "";
		resultHtml = searchBaiDu(input);
		return resultHtml;
	}

	/**
	 * Returns null without a request for null or empty input, leaving the shared strings as the
	 * caller set them.
	 */
	private String searchBaiDu(String word) {
		String encodeWord = word;
		if (encodeWord == null || encodeWord.length() == 0) {
			return null;
		}

		final String DEFAULT_TRANS_TYPE = "realtime";
		String distinguishedDictType = DEFAULT_TRANS_TYPE;

		// from and to carry the mapped codes of the current languages. The word is URL-encoded
		// with the platform default charset, and translatetype is fixed.
		final String urlString = "http://fanyi.baidu.com/v2transapi?"
				+ "from=" + MappingLangForEngine(this.mOcrLang) + "&to="
				+ MappingLangForEngine(this.mTransLang) + "&query="
				+ URLEncoder.encode(encodeWord) + "&translatetype="
				+ distinguishedDictType;

		log("searchBaiDu urlstring..... " + urlString);

		String html = getWebSearchResult(urlString).toString();

		String noInternet = "";
		if (mContext != null) {
			noInternet = mContext
					.getString(R.string.msg_internet_disable_title);
		}
		log("noInternet = " + noInternet);
		log("StrHtml = " + html);

		// A reply that contains the localized no-internet title is treated as a connectivity
		// failure. Both shared strings become that title in parentheses, and the raw reply is
		// returned without being parsed.
		if (noInternet != null && html != null && html.contains(noInternet)) {
			log(" 無網路的字串的位置 = " + html.indexOf(noInternet));
			mTranslatedString = "(" + noInternet + ")";
			mDictionaryString = "(" + noInternet + ")";
			return html;
		} else {
			log("baiduparser create");
			// Otherwise the reply is parsed as JSON and both parser outputs are published to the
			// shared strings. The dictionary fragment is the return value.
			BaiDuParser parser = new BaiDuParser(html);
			log("parser = " + parser.toString());

			parser.parse();
			log("dictionaryString = " + parser.dictionaryString);
			log("translatedString " + parser.translatedString);

			mTranslatedString = parser.translatedString;
			mDictionaryString = parser.dictionaryString;

			return parser.dictionaryString;
		}
	}

	/**
	 * Sends the same request as searchBaiDu but returns the parsed translation, or the raw reply
	 * on the no-internet match. It never touches the shared static strings.
	 */
	public String TestBaiDu(String word) {
		String encodeWord = word;
		if (encodeWord == null || encodeWord.length() == 0) {
			return null;
		}

		final String DEFAULT_TRANS_TYPE = "realtime";
		String distinguishedDictType = DEFAULT_TRANS_TYPE;

		final String urlString = "http://fanyi.baidu.com/v2transapi?"
				+ "from=" + MappingLangForEngine(this.mOcrLang) + "&to="
				+ MappingLangForEngine(this.mTransLang) + "&query="
				+ URLEncoder.encode(encodeWord) + "&translatetype="
				+ distinguishedDictType;

		log("TestBaiDu urlstring..... " + urlString);

		String html = getWebSearchResult(urlString).toString();

		String noInternet = "";
		if (mContext != null) {
			noInternet = mContext
					.getString(R.string.msg_internet_disable_title);
		}
		log("noInternet = " + noInternet);

		if (noInternet != null && html != null && html.contains(noInternet)) {

			return html;
		} else {
			log("baiduparser create");
			BaiDuParser parser = new BaiDuParser(html);
			log("parser = " + parser.toString());

			parser.parse();
			log("dictionaryString = " + parser.dictionaryString);
			log("translatedString " + parser.translatedString);

			return parser.translatedString;
		}
	}

	/**
	 * Returns the text from the first tag1 up to the first tag2, both searched from the start of
	 * html. With isDiscardTag the tags themselves are excluded: "<a>x</a>" with "<a>" and "</a>"
	 * gives "x". An empty string comes back when either tag is missing.
	 */
	private String findHtmlStringByTag(String html, String tag1,
			String tag2, boolean isDiscardTag) {

		String result = "";

		int firstTagIndex = html.indexOf(tag1);
		if (firstTagIndex != -1) {
			int secTagIndex = html.indexOf(tag2);
			if (secTagIndex != -1) {
				if (isDiscardTag) {
					result = new String(html.substring(firstTagIndex
							+ tag1.length(), secTagIndex).toCharArray());
				} else {
					result = new String(html.substring(firstTagIndex, secTagIndex +
							tag2.length() - 1).toCharArray());
				}

				log("findHtmlStringByTag RESULT= " + result);
			}
		}

		return result;
	}

	/**
	 * Deletes the first tag1 and everything through the next tag2 found after it, editing the
	 * caller's StringBuilder in place. For example, "a<x>b</x>c" with "<x>" and "</x>" becomes
	 * "ac". Nothing changes if either tag is missing.
	 */
	private void removeTag(StringBuilder html, String tag1, String tag2) {
		String newHtml = html.toString();

		int firstTagIndex = newHtml.indexOf(tag1);
		log("firstTagIndex = " + firstTagIndex);
		if (firstTagIndex != -1) {
			int secTagIndex = newHtml.indexOf(tag2,
					(firstTagIndex + tag1.length()));
			log("subString = "
					+ newHtml.substring(newHtml.length() - 10));
			log("secTagIndex = " + secTagIndex);

			if (secTagIndex != -1) {
				log("removeTag firstTagIndex= " + firstTagIndex + ",secTagIndex= "
						+ secTagIndex);
				String temp1 = new String(newHtml.substring(0, firstTagIndex)
						.toCharArray());

				String temp2 = new String(newHtml.substring(secTagIndex
						+ tag2.length()).toCharArray());
				log("removeTag temp1= " + temp1);
				log("removeTag temp2= " + temp2);

				// Clearing and re-appending mutates the caller's builder; reassigning the
				// parameter has no effect outside this method.
				html.delete(0, html.length()); // clear
				html = html.append(temp1).append(temp2);
			}
		}

	}

	// Logging is disabled
	private static void log(String msg) {
	}

	/**
	 * Null-safe wrapper over TextUtils.htmlEncode, applied to values taken from the reply before
	 * they are placed into HTML.
	 */
	private static String escapeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * Inner class, so it can reach the engine's context for the code-999 message. One instance
	 * handles one reply: parse() reads jsonString and fills translatedString and dictionaryString,
	 * which the engine reads directly. Both stay empty strings until parse runs.
	 */
	public class BaiDuParser {

		private String jsonString = "";
		private String translatedString = "";
		private String dictionaryString = "";

		public BaiDuParser(String jsonString) {
			this.jsonString = jsonString;
		}

		// / <summary>
		// / 百度--國語/英／美語音獲取節點 --- "phonetic-transcription"
		// / </summary>
		public String zhPhoneticHtmlBySimpleMeansSymbol(JSONObject symbol) {
			// Builds the pronunciation block for one symbol entry: an optional bracketed
			// word_symbol, then one labelled span for each of ph_en and ph_am that is present. It
			// returns null rather than an empty div when nothing is found, which lets
			// stringBySimpleMeans skip it.
			String word_symbol = null;
			if (symbol.has("word_symbol")) {
				try {
					word_symbol = symbol.getString("word_symbol");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			log("尋找 simple_means\\symbols\\word_symbol = " + word_symbol);
			String result = "";
			if (word_symbol != null) {
				result = "<span class=\"phonetic-transcription\"><span>["
						+ escapeHtml(word_symbol) + "]</span></span>";
			}

			String phoneticStr = "";
			if (symbol.has("ph_en") || symbol.has("ph_am")) {
				JSONObject phoneticNames = new JSONObject();
				try {
					phoneticNames.put("ph_en", "英");
					phoneticNames.put("ph_am", "美");
					Iterator<String> it = phoneticNames.keys();
					while (it.hasNext()) {
						String key = it.next();
						// optString with a null fallback means a missing key adds nothing instead
						// of throwing.
						String value = symbol.optString(key, null);
						if (value != null) {
							phoneticStr = "<span class=\"phonetic-transcription\"><span>["
									+ phoneticNames.getString(key)
									+ "]</span><b>[" + escapeHtml(value) + "]</b></span>";
						}
						if (phoneticStr != null) {

							result = result + phoneticStr;
						}
						phoneticStr = "";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (result.length() > 0) {
				result = "<div class=\"dictionary-spell\">" + result + "</div>";
			} else {
				result = null;
			}

			return result;
		}

		// / <summary>
		// / 百度--字典解釋英文節點 -- "dictionary-comment"
		// / </summary>
		public String meaningHtmlBySimpleMeansSymbol(JSONObject symbol) {
			// Each part becomes one paragraph: the bold part name (from "part", falling back to
			// "part_name"), then its meanings, each a span ended by ";&nbsp;". A missing "parts"
			// array is printed and yields an empty string.
			JSONArray partElements = null;
			try {
				partElements = symbol.getJSONArray("parts");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			log("尋找 simple_means\\symbols\\parts = " + partElements);
			int length = 0;

			if (partElements != null) {
				length = partElements.length();
			}

			log(" partElements length = " + length);
			String result = "";
			for (int i = 0; i < length; i++) {
				JSONObject object;
				// The try sits inside the loop, so a malformed part loses only the rest of that
				// part and later parts are still rendered.
				try {
					object = partElements.getJSONObject(i);
					if (object != null) {
						result += "<p>";
						// name
						String partName = object.optString("part", null);
						if (partName == null) {
							partName = object.getString("part_name");
						}
						log("尋找 simple_means\\symbols\\parts\\part(or part_name) = "
								+ partName);
						if (partName != null) {
							result = result + "<b>" + escapeHtml(partName) + "</b>";
						}
						// means
						JSONArray meanElements = object.getJSONArray("means");
						log("尋找 simple_means\\symbols\\parts\\means = "
								+ meanElements);
						if (meanElements != null) {
							for (int j = 0; j < meanElements.length(); j++) {
								String mean_string = null;
								Object element = meanElements.get(j);
								// A meaning may be an object carrying word_mean or a plain string;
								// any other element type is skipped.
								if (element instanceof JSONObject) {
									mean_string = ((JSONObject) element)
											.getString("word_mean");
								} else if (element instanceof String) {
									mean_string = (String) element;
								}

								log(" 取得 mean_string = " + mean_string);
								if (mean_string != null) {
									result = result + "<span>" + escapeHtml(mean_string)
											+ "</span>;&nbsp;";
								}
							}
							result = result + "</p>";
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			if (result.length() > 0) {
				result = "<div class=\"dictionary-comment\">" + result
						+ "</div>";
			} else {
				result = "";
			}
			return result;
		}

		// / <summary>
		// / 百度--字典解釋英文節點 -- "dictionary-exchange"
		// / </summary>
		public String stringBySimpleMeansExchanges(JSONObject exchanges) {

			// Labels keyed by the reply's exchange field names; each label prefixes the word forms
			// listed under that key.
			JSONObject exchangeSymbols_zh = new JSONObject();
			try {
				exchangeSymbols_zh.put("word_third", "第三人称单数：");
				exchangeSymbols_zh.put("word_done", "过去分词：");
				exchangeSymbols_zh.put("word_pl", "复数：");
				exchangeSymbols_zh.put("word_est", "最高级：");
				exchangeSymbols_zh.put("word_ing", "现在进行时：");
				exchangeSymbols_zh.put("word_er", "比较级：");
				exchangeSymbols_zh.put("word_past", "过去式：");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String result = "";
			// Only array values produce spans. A key with no label makes getString throw, which is
			// caught per key, so only that key's forms are lost. A non-null object always yields
			// the wrapper div, even if it ends up empty.
			if (exchanges != null) {
				result += "<div class=\"dictionary-exchange\">";
				Iterator<String> it = exchanges.keys();

				while (it.hasNext()) {
					String exchangekey = it.next();
					try {
						Object exchangeValue = (Object) exchanges
								.get(exchangekey);

						if (exchangeValue instanceof JSONArray) {
							JSONArray exchangeArray = (JSONArray) exchangeValue;
							int exchangeLength = exchangeArray.length();
							for (int i = 0; i < exchangeLength; i++) {
								String data = exchangeArray.getString(i);
								result = result + "<span>" + exchangeSymbols_zh.getString(exchangekey) + escapeHtml(data) + "</span>";
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				result += "</div>";
			}

			return result;
		}

		public String stringBySimpleMeans(JSONObject simpleMeans) {
			// Returns an empty string unless there is a non-empty "symbols" array and a
			// "word_name". The pronunciations and meanings of every symbol are concatenated. Then
			// the title, meanings, optional word-forms block and a fixed source credit are nested
			// into the output-mod layout.
			if (simpleMeans == null)
				return "";

			String phonetic = "";
			String meaning = "";
			String result = "";

			String word_name = null;

			JSONArray symbols = null;
			try {
				symbols = simpleMeans.getJSONArray("symbols");

				if (symbols != null && symbols.length() > 0) {
					log("找到 simple_means\\symbols, " + symbols
							+ " length = " + symbols.length());

					word_name = simpleMeans.getString("word_name");
					log("尋找到 simple_means\\word_name = " + word_name);

					int length = symbols.length();
					for (int i = 0; i < length; i++) {
						JSONObject object = symbols.getJSONObject(i);
						String symbolPhonetic = zhPhoneticHtmlBySimpleMeansSymbol(object);
						if (symbolPhonetic != null) {
							phonetic += symbolPhonetic;
						}
						meaning += meaningHtmlBySimpleMeansSymbol(object); // 解釋部分

					}

					String p1 = "";
					if (word_name != null || phonetic != null) {
						p1 = "<div class=\"dictionary-title clearfix\">"
								+ "<h3 class=\"strong\">"
								+ (word_name == null ? "" : escapeHtml(word_name))
								+ "</h3>"
								+ (phonetic == null ? "" : phonetic)
								+ "</div>";
					}

					String p2 = meaning;
					String p3 = "";
					if (simpleMeans.has("exchange")) {
						JSONObject exchanges = simpleMeans
								.getJSONObject("exchange");
						p3 = stringBySimpleMeansExchanges(exchanges);
					}
					String p4 = "以上结果来自<a href=\"http://cp.iciba.com/\">金山词霸</a>";
					String outputbody = "<div class=\"output-bd\"><div class=\"dictionary-output\">"
							+ p1 + p2 + "</div>" + p3 + "</div>";
					String outputhd = "<div class=\"output-hd clearfix\"><div class=\"output-tip\">"
							+ p4 + "</div></div>";
					String simpledict = "<div class=\"simple-dict\">"
							+ outputbody + outputhd + "</div>";
					result = "<div class=\"output-mod dictionary-wrap\">"
							+ simpledict + "</div>";

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		// ///////////////////////////
		// ///// only jp needed////////////

		// / <summary>
		// / 百度--字典解釋日文語音獲取節點 -- 在源句和翻譯句旁邊的發音
		// / </summary>
		public String jpPhoneticHtmlByDictResultVoice(JSONArray voice) {
			// Each voice entry's keys become spans: "phonic" is shown unlabelled, while en_phonic
			// and us_phonic get their labels. An unknown key makes getString throw, dropping the
			// rest of that entry but not later entries. Null is returned when nothing was
			// produced.
			if (voice == null)
				return null;

			JSONObject phoneticsNames = new JSONObject();
			try {
				phoneticsNames.put("phonic", "");
				phoneticsNames.put("en_phonic", "英");
				phoneticsNames.put("us_phonic", "美");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String phoneticString = "";
			int length = voice.length();

			for (int i = 0; i < length; i++) {
				JSONObject object;
				try {
					object = voice.getJSONObject(i);
					if (object != null) {
						Iterator<String> it = object.keys();
						while (it.hasNext()) {
							String key = it.next();
							if (key.equals("phonic")) {
								String data = object.getString(key);
								if (data == null) {
									data = "";
								}
								phoneticString = phoneticString + "<span class=\"phonetic-transcription\">" + "<span>"
										+ escapeHtml(data) + "</span></span>";
							} else {
								String englishName = phoneticsNames
										.getString(key);
								if (englishName == null) {
									englishName = "";
								}
								String data = object.getString(key);
								if (data == null) {
									data = "";
								}
								phoneticString = phoneticString + "<span class=\"phonetic-transcription\">" + "<span>["
										+ englishName + "]</span><b>" + escapeHtml(data)
										+ "</b>" + "</span>";
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			if (phoneticString.length() > 0) {
				phoneticString = "<div class=\"dictionary-spell\">"
						+ phoneticString + "</div>";
			} else {
				phoneticString = null;
			}

			return phoneticString;
		}

		// / <summary>
		// / 百度--字典解釋英文節點 -- "dictionary-comment"
		// / </summary>
		public String meaningHtmlByDictResultContent(JSONArray content) {
			// Walks content[i].mean[j]. Each mean becomes a paragraph with its bold "pre", then
			// the key names of its "cont" object as spans, so the keys are shown, not their
			// values.
			if (content == null)
				return "";

			String result = "";
			int contentLength = 0;
			if (content != null) {
				contentLength = content.length();
			}

			for (int i = 0; i < contentLength; i++) {
				JSONObject object;
				// A missing "mean", "pre" or "cont" throws and drops the rest of that content
				// entry only.
				try {
					object = content.getJSONObject(i);
					if (object != null) {
						JSONArray meanArray = object.getJSONArray("mean");
						int meanLength = 0;
						if (meanArray != null) {
							meanLength = meanArray.length();
						}

						for (int j = 0; j < meanLength; j++) {
							JSONObject mean = meanArray.getJSONObject(j);
							if (mean != null) {
								result += "<p>";
								String pre = mean.getString("pre");
								if (pre != null) {
									result += "<b>" + escapeHtml(pre) + "</b>";
								}

								JSONObject cont = mean.getJSONObject("cont");
								if (cont != null) {
									Iterator<?> keys = cont.keys();
									if (keys != null) {
										while (keys.hasNext()) {
											String key = (String) keys.next();
											result += "<span>" + escapeHtml(key) + "</span>; &nbsp;";
										}
									}

								}
								result += "</p>";
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			if (result.length() > 0) {
				result = "<div class=\"dictionary-comment\">" + result + "</div>";
			} else {
				result = "";
			}

			return result;
		}

		// / <summary>
		// / 日文字典結果節點
		// / </summary>
		public String jpStringByDictResult(JSONObject dict_result) {
			// Requires "src", "voice" and "content". If one is missing the call throws and result
			// stays null, which parse later replaces with the escaped translation. Unlike the
			// simple_means layout, this one has no word-forms block and an empty header row.
			String phonetic = "";
			String meaning = "";
			String result = null;

			String word_name = "";
			if (dict_result != null && dict_result.length() > 0) {
				try {
					word_name = dict_result.getString("src");
					if (word_name == null) {
						word_name = "";
					}
					
					JSONArray voice = dict_result.getJSONArray("voice");
					if (voice != null) {
						phonetic = jpPhoneticHtmlByDictResultVoice(voice);
					}
					
					if (phonetic == null) {
						phonetic = "";
					}

					JSONArray contents = dict_result.getJSONArray("content");
					meaning = meaningHtmlByDictResultContent(contents);
					
					String p1 = "";
					if (word_name != null || phonetic != null) {
						p1 = "<div class=\"dictionary-title clearfix\">"
								+ "<h3 class=\"strong\">"
								+ (word_name == null ? "" : escapeHtml(word_name))
								+ "</h3>" + (phonetic == null ? "" : phonetic)
								+ "</div>";
					}

					String p2 = meaning;
					String p3 = "";
					String outputbody = "<div class=\"output-bd\"><div class=\"dictionary-output\">"
							+ p1 + p2 + "</div>" + p3 + "</div>";
					String outputhd = "<div class=\"output-hd clearfix\"></div>";
					String simpledict = "<div class=\"simple-dict\">"
							+ outputbody + outputhd + "</div>";
					result = "<div class=\"output-mod dictionary-wrap\">"
							+ simpledict + "</div>";
				}

				catch (JSONException e) {
					e.printStackTrace();
				}

			}

			return result;
		}

		// ///////////////////////////////////////

		// / <summary>
		// / 字典結果節點 -- 特殊的不和一般語言一樣處理
		// / </summary>
		public String stringByDictResult(JSONObject dict_result, String from,
				String to) {
			// from and to are the codes the reply itself reports, so "jp" on either side selects
			// the Japanese layout. Every other pair needs simple_means and yields an empty string
			// without it.
			if (from.equalsIgnoreCase("jp") || to.equalsIgnoreCase("jp")) {
				return jpStringByDictResult(dict_result);
			} else {

				JSONObject simpleMeans = null;
				if (dict_result.has("simple_means")) {
					try {
						simpleMeans = dict_result.getJSONObject("simple_means");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (simpleMeans == null)
						return "";

					return stringBySimpleMeans(simpleMeans);
				} else {
					return "";
				}
			}
		}

		// / <summary>
		// / 附加解釋例句 -- 尚未找到例句節點 -- "bilingual-example"
		// / </summary>
		public String stringByExampleSentence(HashMap<String, Object> sentence) {
			if (sentence == null)
				return "";

			String result = "";

			return result;
		}

		public void parse() {
			// Empty or unparsable input leaves both outputs empty. A reply with an "error" key
			// becomes an error block in dictionaryString with an empty translation. Otherwise the
			// translation comes from trans_result and the dictionary fragment from dict_result,
			// with the escaped translation as the fallback.
			log("in parse : jsonString = " + jsonString);
			JSONObject jsonObject = null;
			if (jsonString != null && !jsonString.isEmpty()) {
				try {
					jsonObject = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Both outputs are set to empty strings here, so the engine reads empty text rather
			// than null after a bad reply.
			if (jsonObject == null) {
				translatedString = "";
				dictionaryString = "";
				return;
			}

			Object any;

			String error_code = null;
			String error_msg = null;
			String errorMessage = "";
			String fromLanguage = "";
			String toLanguage = "";
			String query = null;
			if (jsonObject.has("error")) {
				try {
					error_code = jsonObject.getString("error");
					if (jsonObject.has("msg")) {
						error_msg = jsonObject.getString("msg");
					}
					if (error_code != null) { // has error code
						log("error_code = " + error_code);
						if (jsonObject.has("from")) {
							fromLanguage = jsonObject.getString("from");
						}
						log("fromLanguage = " + fromLanguage);
						if (jsonObject.has("to")) {
							toLanguage = jsonObject.getString("to");
						}
						log("toLanguage = " + toLanguage);
						if (jsonObject.has("query")) {
							query = jsonObject.getString("query");
						}
						log("query = " + query);

						// Three known codes map to fixed messages, and code 999 maps to the
						// localized no-internet title when a context exists. Any other code leaves
						// the message empty.
						if (error_code.equalsIgnoreCase("52001")) {
							errorMessage = "逾時, 請調整文本字符長度";
						} else if (error_code.equalsIgnoreCase("52002")) {
							errorMessage = "翻譯系統錯誤";
						} else if (error_code.equalsIgnoreCase("52003")) {
							errorMessage = "未授權的用戶【請檢查是否將 api key 輸入錯誤】";
						} else if (error_code.equalsIgnoreCase("999")
								&& mContext != null) {
							errorMessage = mContext
									.getString(R.string.msg_internet_disable_title);
						}

						// Both values from the reply are escaped, and the message line appears
						// only when the reply carried "msg".
						String p1 = "error code : " + escapeHtml(error_code);
						String p2 = "";
						if (error_msg != null) {
							p2 = escapeHtml(error_msg) + " : " + escapeHtml(errorMessage);
						}
						translatedString = "";
						dictionaryString = "<div class=\"output-mod dictionary-wrap\">"
								+ "<div class=\"simple-dict\">"
								+ "<div class=\"output-bd\">"
								+ "<div class=\"dictionary-output\">"
								+ "<div class=\"dictionary-title clearfix\">"
								+ "<h3 class=\"strong\">"
								+ p1
								+ "</h3>"
								+ p2
								+ "</div>"
								+ "</div>"
								+ "</div>"
								+ "</div>"
								+ "</div>";
					} else {
						dictionaryString = "<div class=\"output-mod dictionary-wrap\">"
								+ "<div class=\"simple-dict\">"
								+ "<div class=\"output-bd\">"
								+ "<div class=\"dictionary-output\">" + "</div>"
								+ "</div>" + "</div>" + "</div>";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				JSONObject jo = null;
				// Only the first data entry's "dst" is kept as the translation.
				if (jsonObject.has("trans_result")) {
					try {
						jo = jsonObject.getJSONObject("trans_result");
						if (jo != null) {

							// These reported codes, not the requested ones, drive the
							// Japanese-or-standard choice in stringByDictResult. They stay empty
							// when trans_result is absent.
							if (jo.has("from")) {
								fromLanguage = jo.getString("from");
							}
							log("fromLanguage = " + fromLanguage);

							if (jo.has("to")) {
								toLanguage = jo.getString("to");
							}
							log("toLanguage = " + toLanguage);

							if (jo.has("data")) {
								JSONArray dataArray = jo.getJSONArray("data");
								if (dataArray != null && dataArray.length() > 0) {
									JSONObject firstData = dataArray.getJSONObject(0);
									if (firstData != null) {
										if (firstData.has("dst")) {
											translatedString = firstData.getString("dst");
											log("translatedString = "
													+ translatedString);
										}
									}

								}

							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				if (jsonObject.has("dict_result")) {
					// Reset to null so the fallback below fires if dict_result cannot be rendered.
					dictionaryString = null;
					try {
						any = (Object) jsonObject.get("dict_result"); // can be object or array

						if (any != null && any instanceof JSONObject) {
							log("dict_result is an JSONObject!");
							dictionaryString = stringByDictResult(
									(JSONObject) any, fromLanguage,
									toLanguage);
						} else if (any != null && any instanceof JSONArray) {
							// For an array, only the first element is used, and only when it is an
							// object; an empty array leaves the fallback to act.
							log("dict_result is an JSONArray!");
							Object first = null;
							if (((JSONArray) any).length() > 0)
								first = (Object) ((JSONArray) any).get(0);

							if (first != null && first instanceof JSONObject) {
								log("First Element is JSONObject, maybe it is correct?");
								dictionaryString = stringByDictResult(
										(JSONObject) first, fromLanguage,
										toLanguage);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Fallback for the non-error branch, e.g. the translation "a<b" becomes "a&lt;b".
				if (dictionaryString == null || dictionaryString.isEmpty()) {
					dictionaryString = escapeHtml(translatedString);
				}

				log("dictionaryString = " + dictionaryString);
			}
		}

	}
}
