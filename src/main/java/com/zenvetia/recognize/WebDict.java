/*
 * Fetches translations and dictionary entries from public web services over HTTP GET and reduces
 * each reply to an HTML or plain-text fragment for display. The Google and Yahoo paths download a
 * whole page, join its lines, and cut out the wanted part by searching for fixed marker strings;
 * the Baidu path maps the language codes with MappingLangForBaidu, downloads a JSON reply through
 * getWebSearchResult, and hands it to the nested BaiDuParser. A BaiDuParser must have parse()
 * called before its translatedString and dictionaryString fields hold anything but "". A socket
 * timeout is reported as the text "INTERNET_ERROR" by most entry points, while other I/O failures
 * are printed and leave an empty or null result.
 */
package com.zenvetia.recognize;

import android.text.TextUtils;
import android.util.Log;

import com.zenvetia.recognize.swjtu.lang.LANG;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers plus one nested parser class; nothing here keeps state between calls except
 * a BaiDuParser instance.
 */
public class WebDict {
	/**
	 * Tag for the private log helper, which only writes when DEBUG is true.
	 */
	private static final String TAG = "WebDict";
	/**
	 * With this false, every log(...) call below does nothing; the Log.i/Log.d calls made directly
	 * still write.
	 */
	private static final boolean DEBUG = false;
	/**
	 * Milliseconds, used as both connect and read timeout, so one request can wait 15 s to connect
	 * and again 15 s on each stalled read.
	 */
	private static final int NETWORK_CONNECT_TIMEOUT = 15000;
	
	// search for Google dictionary
    private static String getSearchGooglePath(String sourceLang, String targetLang, String input){
    	// Both hl and tl get the target language. Example: ("en", "ja", "go home") gives
    	// ...m?hl=ja&sl=en&tl=ja&ie=UTF-8&q=go+home. The one-argument URLEncoder.encode uses the
    	// platform default charset.
    	String path = "https://translate.google.com/m?hl=" + targetLang + "&sl=" + sourceLang + "&tl=" + targetLang
                + "&ie=UTF-8&q=" + URLEncoder.encode(input);
    	
    	return path;
    }
	
	public static String searchGoogleDic(String sourceLang, String targetLang, String input) {
		// Stays "" when a non-timeout exception occurs or no stream is returned.
		String returnString = "";
		String urlstring = getSearchGooglePath(sourceLang, targetLang, input);
	    HttpURLConnection httpConnection = null;
		try {
		    URL url = new URL(urlstring);
		    httpConnection = (HttpURLConnection) url.openConnection();
		    if (httpConnection != null) {
		    	httpConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
		    	httpConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
		    	httpConnection.setRequestMethod("GET");
			    httpConnection.setRequestProperty(
			        		"User-Agent", 
			        		"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)"); 
		    	// Connect and read timeouts must be set before connect() to apply to this request.
		    	httpConnection.connect();
		    	
			    // For an HTTP error status this call throws IOException, which lands in the catch
			    // below and leaves returnString empty.
			    InputStream inputStream = httpConnection.getInputStream();
			    if(inputStream != null) {
	                StringBuffer html = new StringBuffer();
	                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	                String str = "";
	                // readLine drops line terminators, so the page becomes one line and markers
	                // split across lines still match.
	                while ((str = reader.readLine()) != null) {
	                    html.append(str);
	                }	
	                reader.close();
	                inputStream.close();
	                returnString = html.toString();
	                // Takes the text after the first translation div marker up to the last "<form
	                // action=", excluding the head marker; if either is missing,
	                // findHtmlStringByTag yields "".
	                StringBuilder strb = new StringBuilder(findHtmlStringByTag(returnString, "<div dir=\"ltr\" class=\"t0\">", "<form action=", true));
	                returnString = BaseOnLineEngine.htmlStringReplace(strb.toString());
			    }
		    }
		} catch (SocketTimeoutException e) {
			// Sentinel text callers can compare against to tell a timeout from an empty answer.
			returnString = "INTERNET_ERROR";
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on every caught exception, releasing the connection.
			if(httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		
		return returnString;
	}
	
	// search for Baidu dictionary
	private static String getSearchBaiduPath(String sourceLang, String targetLang, String input) {
		// Each side is mapped to the Baidu code; for example "ja" and "en" become from=jp&to=en.
		String langs = "from=" + MappingLangForBaidu(sourceLang) + "&to=" + MappingLangForBaidu(targetLang);
		String path = "http://fanyi.baidu.com/v2transapi?" + langs + "&query=" + URLEncoder.encode(input) + "&translatetype=realtime";
	    // Logged at debug level regardless of the DEBUG flag.
	    Log.d("DevTrace", "getSearchBaiduPath : query = " + path);

	    return path;
	}
	
	/**
	 * Returns the parser's dictionary HTML. On a timeout getWebSearchResult returns
	 * "INTERNET_ERROR", which is not JSON, so parse() sets both fields to "" and this returns "".
	 */
	public static String searchBaiduDic(String sourceLang, String targetLang, String input) {
		String path = getSearchBaiduPath(sourceLang, targetLang, input);
		StringBuilder html = getWebSearchResult(path);
		String strHtml = html.toString();
		Log.i("DevTrace", "searchBaiduDic = " + strHtml);
		BaiDuParser parser = new BaiDuParser(strHtml);
		parser.parse();
		
		return parser.dictionaryString;
	}
	
	// search for web 
	private static StringBuilder getWebSearchResult(String urlstring) {
		Log.i("DictEngine", "********	getWebSearchResult");
	    StringBuilder html = new StringBuilder();
	    HttpURLConnection httpConnection = null;
	    
	    try {
	        URL url = new URL(urlstring);
	        httpConnection = (HttpURLConnection) url.openConnection();
	        httpConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
	        httpConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
	        httpConnection.setRequestMethod("GET");
	        httpConnection.setRequestProperty(
	            "User-Agent",
	            "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
	        httpConnection.connect();

	        // getInputStream throws for HTTP error statuses, so an error page body is not returned
	        // here.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
	        String str = "";
	        while ((str = reader.readLine()) != null) {
	            html.append(str);
	        }
	        // The reader is only closed on the success path; the finally block disconnects in all
	        // cases.
	        reader.close();
	        
	    } catch (SocketTimeoutException e) {
	    	html = new StringBuilder("INTERNET_ERROR");
	    	e.printStackTrace();
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (httpConnection != null) {
	            httpConnection.disconnect();
	        }
	    }

	    return html;
	}
	
	
	public static String getSearchYahooJapanPath(String input) {
		// Null signals no query; searchYahooJPDic checks the same condition first, so it never
		// receives null here.
		if(input == null || input.length() == 0)
			return null;
		
		return "https://dic.yahoo.co.jp/search/?ei=UTF-8&p=" + URLEncoder.encode(input);
	}
	
	// over seas Yahoo engine
	public static String searchYahooJPDic(String input) {
		if(input == null || input.length() == 0)
			return "";
		
		String retStr = "";
		String urlstring = getSearchYahooJapanPath(input);
		HttpURLConnection httpConnection = null;
	    try {
	    	URL url = new URL(urlstring);
		    httpConnection = (HttpURLConnection) url.openConnection();
		    httpConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
		    httpConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
		    httpConnection.setRequestMethod("GET");
		    httpConnection.setRequestProperty(
		        		"User-Agent", 
		        		"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)"); 
		    httpConnection.connect();
		    
		    BufferedReader reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
		    StringBuffer html = new StringBuffer();
		    String str = "";
		    while ((str = reader.readLine()) != null) {
		            html.append(str);
		    }
		    reader.close();
		    // The no-result marker means the page has no entry, so nothing is extracted; the
		    // finally block still disconnects on this early return.
		    if(html.indexOf("<id class=\"NoRes\">") != -1) {
		    	return "";
		    }
		    
		    // 先把所有需要的字串拷出來, 然後再做一些 ReplaceAll 處理
		    for(int i = 1; i < 14 ; i++) {
		    	String DIVHead = String.format("<!-- DSm%d -->", i);
		    	String DIVTail = String.format("<!-- /DSm%d -->", i);
		    	
		    	int startPos = html.indexOf(DIVHead);
		    	if(startPos != -1) {
		    		// The tail is searched from the start of the page, not from startPos.
		    		int endPos = html.indexOf(DIVTail);	// search for table tail
		    		if(endPos == -1)
		    			continue;
		    		
		    		// 把差象字串塞進來
		    		retStr += html.substring(startPos, endPos-1);
		    	}
		    }
		    
		    if(retStr != null) {
		    	retStr = String.valueOf(retStr.toCharArray());
		    }
		    
	    } catch (SocketTimeoutException e) {
			retStr = "INTERNET_ERROR";
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		
		// 再處理細節
		String strTemp = retStr.replaceAll(".result-r --", ".result-r -->");
		// Must follow the replaceAll above, because this end marker only contains its closing
		// "-->" after that step; the DSm11 span is cut from its head through that marker.
		strTemp = removeTag(strTemp, "<!-- DSm11 -->", "<!-- /#DSm11 .result-r -->");
		// Same removal for section 13; if either marker is absent the text is returned unchanged.
		strTemp = removeTag(strTemp, "<!-- DSm13 -->", "<!-- /#DSm13 .result-r -->");
		retStr = strTemp;
		
		return retStr;
	}
	
	private static StringBuilder getSecureWebSearchResult(String urlstring) {
	    StringBuilder html = new StringBuilder();
	    HttpsURLConnection httpConnection = null;
	    try {
	        URL url = new URL(urlstring);
	        httpConnection = (HttpsURLConnection) url.openConnection();
	        httpConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
	        httpConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
	        httpConnection.setRequestMethod("GET");
	        httpConnection.setRequestProperty("User-Agent", 
	        	"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
	        httpConnection.connect();

	        InputStream inputStream = httpConnection.getInputStream();
	        // Guards the read loop; with a null stream the builder stays empty.
	        if(inputStream != null) {
	            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	            String str = "";
	            while ((str = reader.readLine()) != null) {
	                html.append(str);
	            }	
	            reader.close();
	        }
	        
	    } catch (SocketTimeoutException e) {
	    	html = new StringBuilder("connect time out");
	    	e.printStackTrace();
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();        
	    } catch (Exception e) {
	        e.printStackTrace();        
	    } finally {
	        if (httpConnection != null) {
	            httpConnection.disconnect();
	        }
	    }

	    return html;
	}
	
	// search for YahooCHT dictionary
	public static String searchYahooCHT2(String input) {
		String returnString = null;
		if (input == null || input.length() == 0) {
			return returnString;
		}

		String urlstring = "http://tw.dictionary.search.yahoo.com/search?ei=UTF-8&nojs=1&p=" + URLEncoder.encode(input);
		StringBuilder html = getWebSearchResult(urlstring);
		if (html.length() > 0) {
			// Searches for the site's no-match phrase in the page text.
			int nNoRespondSearchKeyword = html.indexOf("無法找到符合");

			if (nNoRespondSearchKeyword != -1)
				return null; // 找不到

			// Keeps the text between the first left-column opening and the last right-column
			// opening, dropping the head marker itself.
			returnString = findHtmlStringByTag(html.toString(), "<div id=\"cols\"><div id=\"left\">", "</div><div id=\"right\">", true);

			StringBuilder returnStrBuilder = new StringBuilder(returnString);

			// Each removeTag call deletes only the first matching block, so this call and the
			// identical next one remove the first two layoutTop blocks.
			removeTag(returnStrBuilder, "<div class=\"layoutTop\" >", "</li></ul></div></div>");

			removeTag(returnStrBuilder, "<div class=\"layoutTop\" >", "</li></ul></div></div>");

			// The remaining calls strip further page blocks, each from its opening marker through
			// the first matching closing sequence after it.
			removeTag(returnStrBuilder, "<ol class=\" reg searchCenterBottom\">", "</div></li></ol>");

			removeTag(returnStrBuilder, "<div class=\"dd cardDesign sys_dict_k_plus\">", "</div></li></ol>");

			removeTag(returnStrBuilder, "<div class=\"compAjaxPagination mt-40 mb-20 ta-c\" >","</ul></div></div></div></div></li>");
					
			returnString = returnStrBuilder.toString();
			
			if (returnString == null || returnString.isEmpty()) {
				return null;
			}
			
			// The extracted fragment goes in as the %s argument rather than into the format
			// string, so percent signs inside the page text are not read as format directives.
			returnString = String.format(""				
					+ "<body>\n"
					+ "<div id=\"provider\" style=\"margin-top: 20px; margin-right: 20px; position: absolute; top: 0; right: 0;\">"
					+ "<span class=\"sprt logo\" style=\"background-image: url(http://l.yimg.com/pv/i/all/vertical/dictionary/tw_srp_metro_dictionary_201404171929.png); background-position: -21px -140px; width: 17px; height: 16px; background-repeat: no-repeat; vertical-align: top; display: inline-block; text-align: right; font-size: 13px; \"></span>"
					+ "<a href=\"http://yun.dreye.com/ews/index_dict.php\" class=\"article_source\" target=\"_blank\" style=\"text-align: right; font-size: 11px; color: rgb(160, 160, 160);\">Dr.eye \u00c4\u00b6\u00a8\u00e5\u00b3q</a>"
					+ "</div>\n%s\n"
					+ "</body>", 
					returnStrBuilder.toString());

			// Decodes the four entities handled by htmlStringReplace below.
			returnString = htmlStringReplace(returnString);
		}

		return returnString;
	}
	
	/**
	 * Removes, in place, the text from the first aFirstTag through the end of the first aSecTag
	 * found after it; leaves the builder unchanged if either is missing. Example: "a<x>b</x>c"
	 * with "<x>" and "</x>" becomes "ac".
	 */
	private static void removeTag(StringBuilder strBuilder, String aFirstTag, String aSecTag) {
		String temp = strBuilder.toString();
		int firstTagIndex = temp.indexOf(aFirstTag);
		
		if (firstTagIndex != -1) {
			// Searching from after the head tag keeps an end tag that appears earlier in the text
			// from matching.
			int secTagIndex = temp.indexOf(aSecTag, firstTagIndex + aFirstTag.length());
			
			if(secTagIndex != -1) {
				String temp1 = temp.substring(0, firstTagIndex);
				String temp2 = temp.substring(secTagIndex + aSecTag.length());
				temp1 = String.valueOf(temp1.toCharArray());
				temp2 = String.valueOf(temp2.toCharArray());

				// Rebuilding the whole builder replaces its content in one step; searchYahooCHT2
				// relies on this in-place change since it ignores the return type.
				strBuilder.delete(0, strBuilder.length());
				strBuilder.append(temp1).append(temp2);
			}
		}
	}
	
	/**
	 * String version of the removal above with the same matching rule; it returns aHtml itself
	 * when either tag is missing. The log calls are inert while DEBUG is false.
	 */
	private static String removeTag(String aHtml, String aFirstTag, String aSecTag) {
		String returnStr = aHtml;
		
		log("removeTag, aHtml = " + returnStr);
		log("removeTag, aFirstTag = " + aFirstTag);
		log("removeTag, aSecTag = " + aSecTag);		
		int firstTagIndex = aHtml.indexOf(aFirstTag);
		log("removeTag, found firstTagIndex = " + firstTagIndex);		
		if(firstTagIndex != -1) {			
			String temp3 = aHtml.substring(firstTagIndex + aFirstTag.length());
			log("removeTag, 剩餘的字串為 : " + temp3);
			// Searches the original string from just past the head tag, matching the builder
			// variant.
			int secTagIndex = aHtml.indexOf(aSecTag, firstTagIndex + aFirstTag.length());
			
			log("removeTag, found secTagIndex = " + secTagIndex);
			if(secTagIndex != -1) {
				String temp1 = aHtml.substring(0, firstTagIndex);
				String temp2 = aHtml.substring(secTagIndex + aSecTag.length());
				log("removeTag, temp2 = " + temp2);
				returnStr = temp1 + temp2;
			}
		}
		
		return returnStr;
	}
	
	// share utility for parsing HTML text
	public static String htmlStringReplace(String sttTempStr) {
		sttTempStr = sttTempStr.replace("&amp;", "&")
				.replace("&apos;", "'").replace("&#39;", "'").replace("&nbsp;", " ");
		
		return sttTempStr;
	}
	
	/**
	 * Returns the text between the first head tag and the last end tag, or "" if the head is
	 * missing or the end tag does not come after it. Example: in "<a>xy</b>z</b>" with head "<a>",
	 * end "</b>" and ExceptHeadTag true, the head ends at index 3, the last "</b>" starts at 10,
	 * and the result is "xy</b>z".
	 */
	static String findHtmlStringByTag(String rstHtml, String targetHeadTag, String targetEndTag, boolean ExceptHeadTag) {
		int intHeadTagPosition = rstHtml.indexOf(targetHeadTag);

		if (intHeadTagPosition != -1) {
			// lastIndexOf, not a search after the head, so inner occurrences of the end tag are
			// kept in the result.
			int intEndStringPosition = rstHtml.lastIndexOf(targetEndTag);
			if (intEndStringPosition > intHeadTagPosition) {
				/*
				 * 結果 Head 字串與 html 字串要按照需求而定
				 * 有些情況希望保留 Head 字串  以供 html 做對比使用
				 * 有些情況則需要將其去除 才能做 TTS 的發聲處理
				 * 故給予 ExceptHeadTag 旗標作為是否回傳排除 Head 字串
				 */
				String returnString = null;
				if (ExceptHeadTag) {
					returnString = rstHtml.substring(intHeadTagPosition+targetHeadTag.length(), intEndStringPosition);	// 回傳沒有 head tag 字串														
				} else {
					returnString = rstHtml.substring(intHeadTagPosition, intEndStringPosition+targetEndTag.length()-1);			// 回傳有 head tag 字串
				}
				return returnString;
			} else
				return "";
		}
		
		return "";
	}
	
	/**
	 * Gathers every translation block on the Google mobile page and concatenates their texts. It
	 * returns "" when none is found or on a non-timeout I/O error, and "INTERNET_ERROR" on a
	 * timeout, which replaces any blocks already gathered.
	 */
	public static String searchGoogleTran(String sourceLang, String targetLang, String input) {
		String returnString = "";
		String urlstring = null;
	    HttpURLConnection httpConnection = null;
		
		try {			
			String langs = "/m?hl=" + targetLang + "&sl=" + sourceLang + "&tl=" + targetLang + "&ie=UTF-8&oe=UTF-8&q=";
			String encoding = "UTF-8";
			String query = "";	
			try {
				query = URLEncoder.encode(input, encoding);
		    	// The default time zone's id picks the host; only a code equal to "CN", ignoring
		    	// case, selects the .cn host.
		    	String locale = Utility.convertIDToCode(TimeZone.getDefault().getID());
				String prefix = "CN".equalsIgnoreCase(locale) ? "https://translate.google.cn" : "https://translate.google.com";
				urlstring =  prefix + langs + query;
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}

	    	Log.i("DictEngine", "******** searchGoogleTran : urlstring = " + urlstring);
			
		    URL url;

			url = new URL(urlstring);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
			httpConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
			httpConnection.setRequestMethod("GET");
			httpConnection.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
			httpConnection.connect();

			InputStream inputStream = httpConnection.getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer html = new StringBuffer();
			String s = "";
			
			String strDivEnd = "</div>";
			
			while ((s = reader.readLine())!= null) {
				// Every page line is logged at info level, independent of DEBUG.
				Log.i("DictEngine", "line = " + s);
				html.append(s);
			}

			reader.close();
			
			Log.i("DictEngine", "******** searchGoogleTran : html = " + html);
			
			int int_div_index = -1;
			int int_result_box_index = -1;
			int iOffset = 0;			
			int iDivIndex = -1;
			int iLen = html.length();
			
						
			// Each pass finds the next block at or after iOffset, appends its inner text, and
			// moves iOffset past the block's end tag. The loop ends by returning once no opening
			// marker or end tag remains.
			while(iOffset < iLen) {
				// Markers are tried in order: left-to-right div, right-to-left div,
				// result-container div; the first that exists from iOffset on is used.
				int_div_index = html.indexOf("<div dir=\"ltr\" class=\"t0\">", iOffset);	// LTR
				if(int_div_index == -1) {
					int_div_index = html.indexOf("<div dir=\"rtl\" class=\"t0\">", iOffset);	// RTL				
					if(int_div_index == -1) {
						int_div_index = html.indexOf("<div class=\"result-container\">", iOffset);	// NEW
					}
				}
				if(int_div_index == -1) {
					// Fallback for pages that put the translation in a result_box span; with no
					// marker at all, the text gathered so far is returned.
					int_result_box_index = html.indexOf("<span id=result_box", iOffset);
					if(int_result_box_index == -1) {
						return returnString;
					}				
				}
				
				boolean isResultBox = (int_result_box_index != -1);	// 判斷是否是 Result Box
				if(isResultBox) {							
					// The content starts after the '>' that closes the opening tag, so the tag's
					// attributes are skipped.
					iDivIndex = html.indexOf(">", int_result_box_index);
					strDivEnd = "</span>";
				}					
				else {
					iDivIndex = html.indexOf(">", int_div_index);
				}
				
				if(iDivIndex == -1)
					return returnString;
				
				// The first end tag after the opening tag ends the block. Example: "<div
				// dir=\"ltr\" class=\"t0\">Hola</div>" yields "Hola".
				iOffset = html.indexOf(strDivEnd, iDivIndex); 	// 抓結束標籤
				if(iOffset == -1)
					return returnString;
				
				String containter = html.substring(iDivIndex + 1, iOffset);
				// Copies the substring into a new String before entity decoding.
				containter = String.valueOf(containter.toCharArray());
				containter = BaseOnLineEngine.htmlStringReplace(containter);
				returnString += containter;
									
				// update offset value
				iOffset = iOffset + strDivEnd.length(); 
			}
					
			Log.i("DictEngine", "******** searchGoogleTran, result = " + returnString);
		} catch (SocketTimeoutException e1) {
			returnString = "INTERNET_ERROR";
			Log.i("DictEngine", "******** SocketTimeoutException, message = " + e1.getLocalizedMessage());
			e1.printStackTrace();
		} catch (IOException e) {
			Log.i("DictEngine", "******** IOException, message = " + e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			if(httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	    
	    return returnString;	    
	}
	
	/**
	 * Converts an app language code to the LANG enum, returning LANG.AUTO for any code not listed,
	 * for example "xx". The first matching branch wins; "vi" and "vie" both give LANG.VIE. A null
	 * lang throws NullPointerException at the first equals.
	 */
	public static LANG ConvertLangForBaidu(String lang) {
		LANG language = LANG.AUTO;

		if (lang.equals("ja") || lang.equals("ja-Ver") || lang.equals("ja") || lang.equals("jp")) {
			language = LANG.JP;
		} else if (lang.equals("zh-CN") || lang.equals("zh-CN-Ver") || lang.equals("zh-CN") || lang.equals("zh")) {
			language = LANG.ZH;
		} else if (lang.equals("zh-TW") || lang.equals("zh-TW-Ver") || lang.equals("zh-TW") || lang.equals("cht")) {
			language = LANG.TW;
		} else if (lang.equals("ar")) {
			language = LANG.ARA;
		} else if (lang.equals("es")) {
			language = LANG.SPA;
		} else if (lang.equals("ko")) {
			language = LANG.KOR;
		} else if (lang.equals("fr")) {
			language = LANG.FRA;
		} else if (lang.equals("ru")) {
			language = LANG.RU;
		} else if (lang.equals("de")) {
			language = LANG.DE;
		} else if (lang.equals("pt")) {
			language = LANG.PT;
		} else if (lang.equals("it")) {
			language = LANG.IT;
		} else if (lang.equals("en")) {
			language = LANG.EN;
		} else if (lang.equals("th")) {
			language = LANG.TH;
		} else if (lang.equals("jw")) {
			language = LANG.JAV;
		} else if (lang.equals("da")) {
			language = LANG.DAN;
		} else if (lang.equals("fi")) {
			language = LANG.FIN;
		} else if (lang.equals("nl")) {
			language = LANG.NL;
		} else if (lang.equals("pl")) {
			language = LANG.PL;
		} else if (lang.equals("sv")) {
			language = LANG.SWE;
		} else if (lang.equals("id")) {
			language = LANG.ID;
		} else if (lang.equals("ms")) {
			language = LANG.MAY;
		} else if (lang.equals("ca")) {
			language = LANG.CAT;
		} else if (lang.equals("cs")) {
			language = LANG.CS;
		} else if (lang.equals("eu")) {
			language = LANG.BAQ;
		} else if (lang.equals("tl")) {
			language = LANG.FIL;
		} else if (lang.equals("gl")) {
			language = LANG.GLG;
		} else if (lang.equals("hr")) {
			language = LANG.HRV;
		} else if (lang.equals("is")) {
			language = LANG.ICE;
		} else if (lang.equals("lt")) {
			language = LANG.LIT;
		} else if (lang.equals("hu")) {
			language = LANG.HU;
		} else if (lang.equals("no")) {
			language = LANG.NOR;
		} else if (lang.equals("ro")) {
			language = LANG.ROM;
		} else if (lang.equals("sk")) {
			language = LANG.SK;
		} else if (lang.equals("sl")) {
			language = LANG.SLO;
		} else if (lang.equals("vi") || lang.equals("vie")) { // 越南文
			language = LANG.VIE;
		} else if (lang.equals("tr")) {
			language = LANG.TR;
		} else if (lang.equals("bg")) {
			language = LANG.BUL;
		} else if (lang.equals("sr")) {
			language = LANG.SRC;
		} else if (lang.equals("uk")) {
			language = LANG.UKR;
		} else if (lang.equals("ta")) {
			language = LANG.TAM;
		} else if (lang.equals("bs")) {
			language = LANG.BOS;
		} else if (lang.equals("et")) {
			language = LANG.EST;
		} else if (lang.equals("sq")) {
			language = LANG.ALB;
		} else if (lang.equals("az")) {
			language = LANG.AZE;
		} else if (lang.equals("be")) {
			language = LANG.BEL;
		} else if (lang.equals("ceb")) {
			language = LANG.CEB;
		} else if (lang.equals("co")) {
			language = LANG.COS;
		} else if (lang.equals("ht")) {
			language = LANG.HT;
		} else if (lang.equals("ne")) {
			language = LANG.NEP;
		} else if (lang.equals("lv")) {
			language = LANG.LAV;
		} else if (lang.equals("sw")) {
			language = LANG.SWA;
		} else if (lang.equals("mk")) {
			language = LANG.MAC;
		} else if (lang.equals("ps")) {
			language = LANG.PUS;
		} else if (lang.equals("el")) {
			language = LANG.EL;
		} else if (lang.equals("zh-HK")) {
			language = LANG.HK;
		} else if (lang.equals("hi")) {
			language = LANG.HI;
		}

		return language;
	}
	
	/**
	 * Converts an app language code to the code placed in the Baidu URL, such as "ja" to "jp" or
	 * "vi" to "vie". Any code not listed is returned unchanged, so "xx" stays "xx". A null lang
	 * throws NullPointerException.
	 */
	public static String MappingLangForBaidu(String lang){
		String language = lang;
		
		if (lang.equals("ja") || lang.equals("ja-Ver") || lang.equals("ja")) {
			language = "jp";
		} else if (lang.equals("zh-CN") || lang.equals("zh-CN-Ver") || lang.equals("zh-CN") || lang.equals("zh-HK") || lang.equals("zh-HK-ver")) {
			language = "zh";
		} else if (lang.equals("zh-TW") || lang.equals("zh-TW-Ver") || lang.equals("zh-TW")) {
			language = "cht";
		} else if (lang.equals("ar")) {
			language = "ara";
		} else if (lang.equals("es")) {
			language = "spa";
		} else if (lang.equals("ko")) {
			language = "kor";
		} else if (lang.equals("fr")) {
			language = "fra";
		} else if (lang.equals("ru")) {
			language = "ru";
		} else if (lang.equals("de")) {
			language = "de";
		} else if (lang.equals("pt")) {
			language = "pt";
		} else if (lang.equals("it")) {
			language = "it";
		} else if (lang.equals("en")) {
			language = "en";
		} else if (lang.equals("th")) {
			language = "th";
		} else if (lang.equals("jw")) {
			language = "jav";
		} else if (lang.equals("da")) {
			language = "dan";
		} else if (lang.equals("fi")) {
			language = "fin";
		} else if (lang.equals("nl")) {
			language = "nl";
		} else if (lang.equals("pl")) {
			language = "pl";
		} else if (lang.equals("sv")) {
			language = "swe";
		} else if (lang.equals("id")) {
			language = "id";
		} else if (lang.equals("ms")) {
			language = "may";
		} else if (lang.equals("ca")) {
			language = "cat";
		} else if (lang.equals("cs")) {
			language = "cs";
		} else if (lang.equals("eu")) {
			language = "baq";
		} else if (lang.equals("tl")) {
			language = "fil";
		} else if (lang.equals("gl")) {
			language = "glg";
		} else if (lang.equals("hr")) {
			language = "hrv";
		} else if (lang.equals("is")) {
			language = "ice";
		} else if (lang.equals("lt")) {
			language = "lit";
		} else if (lang.equals("hu")) {
			language = "hu";
		} else if (lang.equals("no")) {
			language = "nor";
		} else if (lang.equals("ro")) {
			language = "rom";
		} else if (lang.equals("sk")) {
			language = "sk";
		} else if (lang.equals("sl")) {
			language = "slo";
		} else if (lang.equals("vi")) { // 越南文
			language = "vie";
		} else if (lang.equals("tr")) {
			language = "tr";
		} else if (lang.equals("bg")) {
			language = "bul";
		} else if (lang.equals("sr")) {
			language = "src";
		} else if (lang.equals("uk")) {
			language = "ukr";
		} else if (lang.equals("ta")) {
			language = "tam";
		} else if (lang.equals("bs")) {
			language = "bos";
		} else if (lang.equals("et")) {
			language = "est";
		} else if (lang.equals("sq")) {
			language = "alb";
		} else if (lang.equals("az")) {
			language = "aze";
		} else if (lang.equals("be")) {
			language = "bel";
		} else if (lang.equals("ceb")) {
			language = "ceb";
		} else if (lang.equals("co")) {
			language = "cos";
		} else if (lang.equals("ht")) {
			language = "ht";
		} else if (lang.equals("ne")) {
			language = "nep";
		} else if (lang.equals("lv")) {
			language = "lav";
		} else if (lang.equals("sw")) {
			language = "swa";
		} else if (lang.equals("mk")) {
			language = "mac";
		} else if (lang.equals("ps")) {
			language = "pus";
		} else if (lang.equals("zh-HK")) {
			language = "yue";
		} else if (lang.equals("hi")) {
			language = "hi";
		}
		else if (lang.equals("el")) {
			language = "el";
		} else if (lang.equals("uk")) {
			language = "ukr";
		} else if (lang.equals("et")) {
			language = "est";
		} else if (lang.equals("eo")) {
			language = "epo";
		} else if (lang.equals("af")) {
			language = "afr";
		} else if (lang.equals("hy")) {
			language = "arm";
		} else if (lang.equals("bn")) {
			language = "ben";
		} else if (lang.equals("ka")) {
			language = "geo";
		} else if (lang.equals("gu")) {
			language = "guj";
		} else if (lang.equals("iw")) {
			language = "heb";
		} else if (lang.equals("kn")) {
			language = "kan";
		} else if (lang.equals("la")) {
			language = "lat";
		} else if (lang.equals("ml")) {
			language = "mal";
		} else if (lang.equals("mt")) {
			language = "mlt";
		} else if (lang.equals("mr")) {
			language = "mar";
		} else if (lang.equals("fa")) {
			language = "per";
		} else if (lang.equals("te")) {
			language = "tel";
		} else if (lang.equals("ur")) {
			language = "urd";
		} else if (lang.equals("cy")) {
			language = "wel";
		} else if (lang.equals("yi")) {
			language = "yid";
		} else if (lang.equals("km")) {
			language = "hkm";							
		} else if (lang.equals("hmn")) {
			language = "hmn";							
		} else if (lang.equals("mi")) {
			language = "mao";							
		} else if (lang.equals("ig")) {
			language = "ibo";							
		} else if (lang.equals("su")) {
			language = "sun";							
		} else if (lang.equals("zu")) {
			language = "zul";							
		} else if (lang.equals("pa")) {
			language = "pan";							
		} else if (lang.equals("so")) {
			language = "som";							
		} else if (lang.equals("tg")) {
			language = "tgk";							
		} else if (lang.equals("ha")) {
			language = "hau";							
		}  else if (lang.equals("my")) {
			language = "bur";							
		} else if (lang.equals("si")) {
			language = "sin";
		} else if (lang.equals("yo")) {
			language = "yor";
		}

		return language;
		
	}

	/**
	 * Same request as searchBaiduDic but returns translatedString: the first data entry's dst, or
	 * "" for non-JSON, error or empty replies.
	 */
	public static String searchBaiduTran(String fromLang, String toLang, String input){
		String urlstring = getSearchBaiduPath(fromLang, toLang, input);
		Log.i("DevTrace", "searchBaiduTran urlstring= " + urlstring);
		StringBuilder html = getWebSearchResult(urlstring);
		String strHtml = html.toString();
		Log.i("DevTrace", "searchBaiduTran StrHtml= " + strHtml);
		BaiDuParser parser = new BaiDuParser(strHtml);
		log("parser = " + parser.toString());
		parser.parse();
		Log.i("DevTrace", "searchBaiduTran parser.dictionaryString= " + parser.dictionaryString);
		Log.i("DevTrace", "searchBaiduTran parser.translatedString= " + parser.translatedString);
		log("dictionaryString = " + parser.dictionaryString);
		log("translatedString " + parser.translatedString);

		return parser.translatedString;
	}
	
	/**
	 * Holds one Baidu JSON reply. parse() reads it once and fills the two public result fields,
	 * and the other public methods turn sections of the JSON into HTML pieces for it.
	 */
	public static class BaiDuParser {

		private String jsonString = "";
		/**
		 * Plain translated text; stays "" until parse() finds trans_result.data[0].dst.
		 */
		public String translatedString = "";
		/**
		 * Dictionary HTML built by parse(); when no dictionary part is usable it falls back to the
		 * HTML-escaped translatedString.
		 */
		public String dictionaryString = "";

		public BaiDuParser(String string) {
			jsonString = string;
		}
		
		/**
		 * Builds the spelling block from word_symbol and the ph_en/ph_am entries, labelling each
		 * English entry with its mark from the local table. Returns null when nothing was found.
		 * Example: {"ph_en":"ab"} gives a dictionary-spell div holding
		 * <span>[英]</span><b>[ab]</b>.
		 */
		public String zhPhoneticHtmlBySimpleMeansSymbol(JSONObject symbols) {
			String returnString = "";
			String word_symbol = null;
			
			if(symbols.has("word_symbol")) {
				try {
					word_symbol = symbols.getString("word_symbol");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			log("尋找 simple_means\\symbols\\word_symbol = " + word_symbol);
			
			if(word_symbol != null) {
				returnString = "<span class=\"phonetic-transcription\"><span>[" + htmlEscape(word_symbol) + "]</span></span>";
			}
			
			// Both keys are visited whenever either exists; a missing one makes getString throw,
			// strPhonic stays null, and that entry is skipped.
			if(symbols.has("ph_en") || symbols.has("ph_am")) {
				JSONObject pronunciation = new JSONObject();
				try {
					pronunciation.put("ph_en", "英");
					pronunciation.put("ph_am", "美");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Iterator<String> iterator = pronunciation.keys();
				while(iterator.hasNext()) {
					String idString = iterator.next();
					
					String strPhonic = null;
					try {
						strPhonic = symbols.getString(idString);
					} catch (JSONException e) {
						e.printStackTrace();
					}					
					if(strPhonic != null) {
						String strLang = null;
						try {
							strLang = pronunciation.getString(idString);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						returnString += "<span class=\"phonetic-transcription\">"
								+ "<span>[" + strLang + "]</span><b>[" + htmlEscape(strPhonic) + "]</b>"
								+ "</span>";
					}
				}
			}
			
			if(returnString.length() > 0) {
				returnString = "<div class=\"dictionary-spell\">" + returnString + "</div>";
			} else {
				returnString = null;
			}
			
			return returnString;
		}
		
		/**
		 * Builds one paragraph per entry of "parts": a bold part label from "part" or else
		 * "part_name", then each meaning as a span followed by ";&nbsp;". Returns "" rather than
		 * null when there is nothing. Example: [{"part":"v.","means":["go","walk"]}] gives
		 * <p><b>v.</b><span>go</span>;&nbsp;<span>walk</span>;&nbsp;</p> inside a
		 * dictionary-comment div.
		 */
		public String meaningHtmlBySimpleMeansSymbol(JSONObject symbols) {
			String returnString = "";
			
			JSONArray partElements = null;
			try {
				partElements = symbols.getJSONArray("parts");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			log("尋找 simple_means\\symbols\\parts = " + partElements);
			
			int partElementsLength = partElements != null ? partElements.length() : 0;
			
			log(" partElements length = " + partElementsLength);
			
			for(int i = 0; i < partElementsLength; i++) {
				JSONObject partObj = null;
				try {
					partObj = partElements.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(partObj != null) {
					returnString += "<p>";
					
					String part = null;					
					if(partObj.has("part")) {
						try {
							part = partObj.getString("part");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if(part == null && partObj.has("part_name")) {
						try {
							part = partObj.getString("part_name");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					log("尋找 simple_means\\symbols\\parts\\part(or part_name) = " + part);
					
					if(part != null) {
						returnString += "<b>" + htmlEscape(part) + "</b>";
					}					
					
					JSONArray means = null;
					try {
						means = partObj.getJSONArray("means");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					log("尋找 simple_means\\symbols\\parts\\means = " + means);
					
					// The closing </p> is added only inside this branch, when a means array
					// exists.
					if(means != null) {
						log("means.length() = " + means.length());
						for(int ii = 0; ii < means.length(); ii++) {							
							Object obj = null;
							try {
								obj = means.get(ii);
							} catch (JSONException e) {
								e.printStackTrace();
								break;
							}

							String mean_string = null;
							// A meaning can be an object carrying word_mean or a bare string;
							// other types give null and add nothing.
							if(obj instanceof JSONObject) {
								try {
									mean_string = ((JSONObject)obj).getString("word_mean");
								} catch (JSONException e) {
									e.printStackTrace();
									// A meaning object without word_mean stops the rest of this
									// part's list.
									break;
								}
							 	
							} else if(obj instanceof String) {
								mean_string = (String)obj;
							}							

							log(" ii = " + ii + " 取得 mean_string = " + mean_string);
							
							returnString += (mean_string != null) ? 
									"<span>" + htmlEscape(mean_string) + "</span>;&nbsp;" : "";

						}
						
						returnString += "</p>";
					}					
				}
			}
			
			if(returnString.length() > 0) {
				returnString = "<div class=\"dictionary-comment\">"
						+ returnString
						+ "</div>";
			}
			
			return returnString;
		}
		
		
		/**
		 * Turns the "exchange" object into one labelled span per inflected form, like the sample
		 * shown. A key missing from exchangeTable gets an empty label, and a non-array value is
		 * skipped. Returns "" for null and otherwise the wrapper div, even when it is empty.
		 */
		public String stringBySimpleMeansExchanges(JSONObject exchanges) {
			String retStr = "";
			/*
			"exchange": {
			     "word_done": [ "passed" ],
			     "word_ing": [ "passing" ],
			     "word_est": [],
			     "word_er": [],
			     "word_third": [ "passes" ],
			     "word_past": [ "passed" ],
			     "word_pl": []
			},
			"exchange_info": {
				"word_third": [],
			    "word_ing": [],
				"word_ambiguity": [],
			    "word_done": [],
				"word_pl": [],
			    "word_er": [],
			    "word_est": [],
				"word_past": []
			}
			*/
			
			JSONObject exchangeTable = new JSONObject();
			try {
				exchangeTable.put("word_third", "第三人称单数：");
				exchangeTable.put("word_done", "过去分词：");
				exchangeTable.put("word_pl", "复数：");
				exchangeTable.put("word_est", "最高级：");
				exchangeTable.put("word_ing", "现在进行时：");
				exchangeTable.put("word_er", "比较级：");
				exchangeTable.put("word_past", "过去式：");
			} catch (JSONException e) {
				e.printStackTrace();								
			}
			
			if(exchanges != null) {
				retStr += "<div class=\"dictionary-exchange\">";
				
				Iterator<String> iterator = exchanges.keys();
				while(iterator.hasNext()) {
					String idString = iterator.next();
					
					Object obj = null;
					try {
						obj = exchanges.get(idString);
					} catch (JSONException e) {
						e.printStackTrace();
					}					
					if(obj != null) {
						
						if(obj instanceof JSONArray) {
							JSONArray strArry = (JSONArray)obj;
							int strArryLen = strArry.length();
							
							for(int ii = 0; ii < strArryLen; ii++) {
								String strPass = "";
								try {
									strPass = strArry.getString(ii);
								} catch (JSONException e) {
									e.printStackTrace();
								}					
								
								String strTag = "";
								try {
									strTag = exchangeTable.getString(idString);
								} catch (JSONException e) {
									e.printStackTrace();
								}	
								
								// Example: "word_past":["passed"] gives <span>过去式：passed</span>.
								retStr += "<span>" + strTag + htmlEscape(strPass) + "</span>";								
							}	
						}
					}
				}
				retStr += "</div>";
			}
			
			return retStr;
		}
		
		/**
		 * Assembles the full simple-means card: an optional title block with word_name and the
		 * combined spellings, the meanings of every symbol, the inflections, and a source footer.
		 * Returns "" when simple_means is null or has no symbols.
		 */
		public String stringBySimpleMeans(JSONObject simple_means) {
			String dictString = "";
			if (simple_means == null)
				return "";

			JSONArray symbolArry = null;
			try {
				symbolArry = simple_means.getJSONArray("symbols");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (symbolArry != null) {
				log("找到 simple_means\\symbols, " + symbolArry + " length = "
						+ symbolArry.length());

			}

			if (symbolArry != null && symbolArry.length() > 0) {
				String word_name = null;
				try {
					word_name = simple_means.getString("word_name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				log("尋找到 simple_means\\word_name = " + word_name);

				String macro_html_head = "<div class=\"output-mod dictionary-wrap\"><div class=\"simple-dict\">"
										+ "<div class=\"output-bd\">"
										+ "<div class=\"dictionary-output\">";

				String macro_html_entire_head = "<div class=\"dictionary-title clearfix\">";

				String macro_html_entire_end = "</div>";

				String macro_html_title = "<h3 class=\"strong\">";

				String macro_html_title_end = "</h3>";

				String macro_html_end = "</div>"
										+ "<div class=\"output-hd clearfix\">"
										+ "<div class=\"output-tip\">以上结果来自<a href=\"http://cp.iciba.com/\">金山词霸</a></div>"
										+ "</div></div></div>";

				int symbolArrySize = symbolArry.length();
				JSONObject dictSymbol = null;
				
				String allPartOfSpeech = "";
				String zh_spell_html = null;
				String means_html = "";
				
				// Spellings of all symbols are concatenated into zh_spell_html, and their meaning
				// blocks into means_html, in array order.
				for (int i = 0; i < symbolArrySize; ++i) {
					try {
						dictSymbol = symbolArry.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
						dictSymbol = null;
					}
					
					String spell_html = zhPhoneticHtmlBySimpleMeansSymbol(dictSymbol);
					if(spell_html != null) {
						zh_spell_html = (zh_spell_html == null ? "" : zh_spell_html) + spell_html;
					}
					means_html += meaningHtmlBySimpleMeansSymbol(dictSymbol);
				}
				
				// The title block is emitted only if there is a word name or at least one
				// spelling.
				if(word_name != null || zh_spell_html != null) {
					allPartOfSpeech += macro_html_entire_head;
					
					allPartOfSpeech += macro_html_title;
					
					if(word_name != null) {
						allPartOfSpeech += htmlEscape(word_name);
					}					
					
					allPartOfSpeech += macro_html_title_end;
					
					if(zh_spell_html != null) {
						allPartOfSpeech += zh_spell_html;
					}										
					
					allPartOfSpeech += macro_html_entire_end;
				}
				
				allPartOfSpeech += means_html;
					
				String exchange_html = "";
				if(simple_means.has("exchange")) {
					try {
						exchange_html = stringBySimpleMeansExchanges(simple_means.getJSONObject("exchange"));
					} catch (JSONException e) {
						e.printStackTrace();
						exchange_html = null;
					}
				}
				
				// The head opens four divs. The bare "</div>" closes dictionary-output before the
				// inflections, and macro_html_end closes output-bd and the last two, adding the
				// output-hd footer in between.
				dictString  = macro_html_head 
						+ allPartOfSpeech
						+ "</div>" + exchange_html 
						+ macro_html_end;
			}

			return dictString;
		}

		public String stringByExampleSentence(HashMap<String, Object> sentenceArry) {
			String sentenceDictString = "";

			return sentenceDictString;
		}
		
		// 由 dict_result\voice 組出注音 HTML
		public String jpPhoneticHtmlByDictResultVoice(JSONArray voices) {
			if(voices == null)
				return null;
			
			JSONObject voice = null;
			
			JSONObject phoneticTable = new JSONObject();
			try {
				phoneticTable.put("phonic", "");
				phoneticTable.put("en_phonic", "英");
				phoneticTable.put("us_phonic", "美");
			} catch (JSONException e) {
				e.printStackTrace();								
			}
			
			int len = voices.length();
			String phonics = "";
			for(int i = 0; i < len; i++) {
				try {
					voice = voices.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					voice = null;
				}
				
				if(voice == null) 
					continue;
				
				Iterator<String> iterator = voice.keys();
	
				while(iterator.hasNext()) {
					String key = iterator.next(); // 鍵
					
					String strRet = "";
					
					// 特例是 phonic
					if(key.equals("phonic")) 
					{
						String value = null;
						try {
							value = voice.getString(key);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(value == null) {
							value = "";
						}
						
						strRet = 
								"<span class=\"phonetic-transcription\">"
								+ "<span>" + htmlEscape(value) + "</span>"
								+ "</span>";
					} 
					else 
					{
						String lang = null;
						try {
							lang = phoneticTable.getString(key);
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
						
						String value = null;
						try {
							value = voice.getString(key);
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
						
						if(lang == null) {
							lang = "";
						}
						
						if(value == null) {
							value = "";
						}
						
						strRet = 
								"<span class=\"phonetic-transcription\">"
								+ "<span>[" + lang + "]</span><b>"
								+ htmlEscape(value) + "</b>"
								+ "</span>";
					}
					
					phonics += strRet;
				}
			} 
			
			if(phonics.length() > 0) {
				phonics = "<div class=\"dictionary-spell\">" + phonics + "</div>";
			} else {
				phonics = null;
			}
			
			return phonics;
		}
		
		// 由 dict_result\content 的 mean 組出解釋 HTML
		public String meaningHtmlByDictResultContent(JSONArray contentArry) {
			String returnString = "";
			
			if(contentArry != null) 
			{
				JSONObject contentObj = null;
				int size = contentArry.length();
				// 第幾個單詞的翻譯解釋
				for (int i = 0; i < size; i++) 
				{
					try {
						contentObj = contentArry.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
						contentObj = null;
					}
					
					if(contentObj == null)
						continue;
					
					JSONArray meanArry = null;
					
					try {
						meanArry = contentObj.getJSONArray("mean");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					int meanArrysize = (meanArry != null) ? meanArry.length() : 0;
					
					for (int k = 0; k < meanArrysize; k++) 
					{						
						JSONObject eachMeanObj = null;						
						try {
							eachMeanObj = meanArry.getJSONObject(k);
						} catch (JSONException e) {
							e.printStackTrace();
						}						
						
						if(eachMeanObj == null)
							continue;
						
						returnString += "<p>";
						
						String pre = null;
						
						try {
							pre = eachMeanObj.getString("pre");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(pre != null) {
							returnString += "<b>" + htmlEscape(pre) + "</b>";
						}
						
						JSONObject contObj = null;
						try {
							contObj = eachMeanObj.getJSONObject("cont");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(contObj != null) {
							Iterator<String> iter = contObj.keys();
							if(iter != null) {
								while(iter.hasNext()) {
									String key = iter.next();
									String value = "<span>" + htmlEscape(key) + "</span>; &nbsp;";
									
									returnString += value;
								}
							}
						}
						
						returnString += "</p>";
					}
				}
			}
			
			if(returnString.length() > 0) {
				returnString = "<div class=\"dictionary-comment\">"
						+ returnString
						+ "</div>";
			}			
			
			return returnString;
		}
		
		/**
		 * Japanese counterpart of stringBySimpleMeans: title from "src", spelling from "voice",
		 * meanings from "content". Returns null for a null or empty object. Its end macro closes
		 * the same four divs plus an output-hd div, without a source footer.
		 */
		public String jpStringByDictResult(JSONObject dict_result) {
			String returnString = null;
			String allPartOfSpeech = "";
			String means_html = "";
			
			if(dict_result == null || dict_result.length() <= 0) 
				return null;
			
			String titleString = null;
			
			try {
				titleString = dict_result.getString("src");	// 單字原文 ex:なる, 原文			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    			
			JSONArray voice = null;
			try {
				voice = dict_result.getJSONArray("voice");	// 取得注音.       
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String phonetic_html = null;
			// 初步找到 JSONArray voice
	    	if(voice != null) {					    		
	    		phonetic_html = jpPhoneticHtmlByDictResultVoice(voice);
	    	}			
			
			JSONArray contentArry = null;
			try {
				contentArry = dict_result.getJSONArray("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			means_html = meaningHtmlByDictResultContent(contentArry);
		    
			String macro_html_head = "<div class=\"output-mod dictionary-wrap\"><div class=\"simple-dict\">"
					+ "<div class=\"output-bd\">"
					+ "<div class=\"dictionary-output\">";

			String macro_html_entire_head = "<div class=\"dictionary-title clearfix\">";

			String macro_html_entire_end = "</div>";

			String macro_html_title = "<h3 class=\"strong\">";

			String macro_html_title_end = "</h3>";

			String macro_html_end = "</div>" + "</div>"
									+ "<div class=\"output-hd clearfix\">"
									+ "</div></div></div>";
			
			if(titleString != null || phonetic_html != null) {
				allPartOfSpeech += macro_html_entire_head;
				
				allPartOfSpeech += macro_html_title;
				
				if(titleString != null) {
					allPartOfSpeech += htmlEscape(titleString);
				}					
				
				allPartOfSpeech += macro_html_title_end;
				
				if(phonetic_html != null) {
					allPartOfSpeech += phonetic_html;
				}			
				
				allPartOfSpeech += macro_html_entire_end;
			}
			
			allPartOfSpeech += means_html;
			
			returnString = macro_html_head + allPartOfSpeech + macro_html_end;
			
			return returnString;
		}
		
		/**
		 * 剖析 dict_result 字典中的內容.
		 * 
		 * @param dict_result
		 * @return 回傳字典內容的 HTML.
		 */
		public String stringByDictResult(final JSONObject dict_result, String fromLang, String toLang){
			String returnString = null;
			
			// When either side is Japanese, the reply is read as the src/voice/content layout,
			// whatever keys it holds.
			if(fromLang.equalsIgnoreCase("jp") || toLang.equalsIgnoreCase("jp"))
			{
				return jpStringByDictResult(dict_result);
			}
						
			JSONObject simple_means = null;

			if(dict_result.has("simple_means")) {
            	try {
					simple_means = dict_result.getJSONObject("simple_means");
				} catch (JSONException e) {
					e.printStackTrace();
				}
                                    
	            // A simple_means value that is not an object returns "", which parse() then
	            // replaces with the escaped translation.
	            if(simple_means == null)
	            	return "";
	            
	            log("找到 simple_means");
	            
				returnString = stringBySimpleMeans(simple_means);         
			} else {
				log("沒有處理的格式");
				returnString = "";
			}

			return returnString;
		}

		/**
		 * Fills translatedString and dictionaryString from jsonString. A reply that is empty or
		 * not JSON gives "" for both. A reply with an "error" key produces an error card and
		 * returns early without reading trans_result. Otherwise it reads the first translation,
		 * then the dictionary from dict_result, an object or the first element of an array, and
		 * uses the escaped translation when no dictionary HTML results.
		 */
		public void parse() {
			log("in parse : jsonString = " + jsonString);
			JSONObject topObject = null;
			if (jsonString != null && !jsonString.isEmpty()) {
				try {
					topObject = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (topObject == null) {
				translatedString = "";
				dictionaryString = "";
				return;
			}
			
			String fromLanguage = "", toLanguage = "";
			// Error replies return from this branch, so trans_result and dict_result in the same
			// reply are ignored.
			if(topObject.has("error")) {
				String errorCode = null;
				String errorMsg = null;
				String errorMsgTotal = "";
				try {
					errorCode = topObject.getString("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(topObject.has("msg")) {
					try {
						errorMsg = topObject.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
				if(errorCode != null) {
					
					log("error_code = " + errorCode);
					
					if(errorMsg != null) {
						log("error_msg = " + errorMsg);
					}

					if(topObject.has("from")) {
						try {
							fromLanguage = topObject.getString("from");
						} catch (JSONException e) {
							e.printStackTrace();
						}					
					}				
					
					log("fromLanguage = " + fromLanguage);
					
					if(topObject.has("to")) {
						try {
							toLanguage = topObject.getString("to");
						} catch (JSONException e) {
							e.printStackTrace();
						}					
					}				
					
					log("toLanguage = " + toLanguage);
				
					String queryStr = null;
					if(topObject.has("query")) {
						try {
							queryStr = topObject.getString("query");
						} catch (JSONException e) {
							e.printStackTrace();
						}				
					}				
					
					log("query = " + queryStr);
					
					// 依 error code 給出說明文字
					if(errorCode.equalsIgnoreCase("52001")) {
						errorMsgTotal = "逾時, 請調整文本字符長度";
					} else if(errorCode.equalsIgnoreCase("52002")) {
						errorMsgTotal = "翻譯系統錯誤";
					} else if(errorCode.equalsIgnoreCase("52003")) {
						errorMsgTotal = "未授權的用戶【請檢查是否將 api key 輸入錯誤】";
					} else if(errorCode.equalsIgnoreCase("999")) {
						errorMsgTotal = "Missing Internet Service";
					}		
					
					String errorCodeStr = "error code : " + htmlEscape(errorCode);
					String errorMsgStr = (errorMsg != null) ? (htmlEscape(errorMsg) + " : " + errorMsgTotal) : ""; 

					String macro_html_entire_head = "<div class=\"dictionary-title clearfix\"><h3 class=\"strong\">";
					String macro_html_title_end = "</h3>";
					String macro_html_entire_end = "</div>";

					String macro_html_head = "<div class=\"output-mod dictionary-wrap\"><div class=\"simple-dict\">"
											+ "<div class=\"output-bd\">"
											+ "<div class=\"dictionary-output\">";
					
					// Closes the four divs opened by macro_html_head; the title block is closed
					// separately by macro_html_entire_end.
					String macro_html_end = "</div></div></div></div>";
					
					String allStr = "";
					
					allStr += macro_html_entire_head;
					
					allStr += errorCodeStr;
					
					allStr += macro_html_title_end;
					
					allStr += errorMsgStr;
					
					allStr += macro_html_entire_end;
					
					// Clearing the translation makes searchBaiduTran return "" for error replies.
					translatedString = "";
					dictionaryString = (macro_html_head + allStr + macro_html_end); 
				} else {
					// An "error" key whose value can't be read leaves an empty card and keeps
					// translatedString as it was.
					dictionaryString = "<div class=\"output-mod dictionary-wrap\"><div class=\"simple-dict\"><div class=\"output-bd\">"
							+ "<div class=\"dictionary-output\"></div>"					 	
							+ "</div></div></div>";
				}
				return;
			}
			
			JSONObject trans_result = null;
			if(topObject.has("trans_result")) {
				try {
					trans_result = topObject.getJSONObject("trans_result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				
			if(trans_result != null) {					
				if(trans_result.has("from")) {
					try {
						fromLanguage = trans_result.getString("from");
					} catch (JSONException e) {
						e.printStackTrace();
					}	
					
					log("fromLanguage = " + fromLanguage);
				}
				
				if(trans_result.has("to")) {
					try {
						toLanguage = trans_result.getString("to");
					} catch (JSONException e) {
						e.printStackTrace();
					}			
					
					log("toLanguage = " + toLanguage);
				}
				
				// 取得翻譯
				if(trans_result.has("data")) {
					JSONArray dataArry = null;
					try {
						dataArry = trans_result.getJSONArray("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Only the first data entry is used; any later entries are ignored.
					if(dataArry != null && dataArry.length() > 0) {
						JSONObject dataObj = null;
						try {
							dataObj = dataArry.getJSONObject(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(dataObj != null && dataObj.has("dst")) {
							try {
								translatedString = dataObj.getString("dst");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							log("translatedString = " + translatedString);
						}
					}						
				}					
			}
												
			if(topObject.has("dict_result")) {
				Object dict_result = null;
				try {
					dict_result = topObject.get("dict_result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The from/to values read from trans_result, or "" when absent, choose between the
				// Japanese and simple-means layouts.
				if(dict_result != null && dict_result instanceof JSONObject) {
					log("dict_result is an JSONObject!");
					dictionaryString = stringByDictResult((JSONObject)dict_result, fromLanguage, toLanguage);
				} else if(dict_result != null && dict_result instanceof JSONArray){
					log("dict_result is an JSONArray!");
					Object dict = null;
					if(((JSONArray)dict_result).length() > 0) {
						try {
							dict = ((JSONArray)dict_result).get(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}						
					
					if(dict != null && dict instanceof JSONObject) {
						log("First Element is JSONObject, maybe it is correct?");
						dictionaryString = stringByDictResult((JSONObject)dict, fromLanguage, toLanguage);						
					} else if(dict != null){
						log("Still element 0 is a JSONArray!?");
						// An array whose first element is not an object gives no dictionary, so
						// the fallback below applies.
						dictionaryString = null;
					} else {
						log("empty JSONArray dict_result[]");
						dictionaryString = null;
					}
				} else {
					dictionaryString = null;
				}				
			}
			
			if(dictionaryString == null || dictionaryString.isEmpty()) {
				// Covers a missing, unusable or empty dictionary; translatedString is "" or a
				// value read with getString, so the escape gets a non-null string.
				dictionaryString = htmlEscape(translatedString);
			}
			
			log("dictionaryString = " + dictionaryString);
		}
	}
	
	/**
	 * Passes null through; any other text goes through TextUtils.htmlEncode, which escapes the
	 * HTML-special characters such as <, > and &, so service text is not read as markup.
	 */
	private static String htmlEscape(String text) {
		if (text == null) {
			return null;
		}
		return TextUtils.htmlEncode(text);
	}
	
	/**
	 * Debug trace that writes only while DEBUG is true, with a fixed "***** " prefix.
	 */
	private static void log(String msg) {
		if(DEBUG) {
			Log.i(TAG, "***** " + msg);	
		}
	}
}
