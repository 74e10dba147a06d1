/*
 * Looks up a word or phrase through online services chosen by the pair in mSourceLangString and
 * mTargetLangString. It returns the text, turning known failure markers into empty strings.
 * getTranslateResult always uses WebDict's Baidu translation. getDicResult uses the using...
 * checks to route a dictionary lookup, then falls back to Baidu when the first service times out.
 * Both methods need both language strings non-null and non-empty; otherwise they return "" without
 * calling WebDict.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.util.Log;

public class BaiduTranslate extends BaseTranslate {

	private static final String TAG = "BaiduTranslate";
	private static final boolean DEBUG = false;
	/**
	 * When true, getDicResult skips both Yahoo branches and sends every lookup to the Google
	 * dictionary; it starts false.
	 */
	private boolean mIsKoreanTimeTone = false;
	public BaiduTranslate(Context context)
	{
		super(context);
	}
	@Override
	public String getTranslateResult(String aWord) {
		Log.i("Dev20210531", "******** BaiduTranslate getTransLateResult : mSourceLangString = "
				+mSourceLangString+" mTargetLangString = "+mTargetLangString+" aWord = "+aWord);
		String result = "";
		if ( mSourceLangString != null && mSourceLangString.length() > 0 &&
				mTargetLangString != null && mTargetLangString.length() >0  )
		{
			result = WebDict.searchBaiduTran(mSourceLangString, mTargetLangString, aWord);
			Log.i("Dev20210531", "******** result = "+result);
			// The literal "error" becomes "", but a null from the search is returned as is.
			if (result != null && result.length() > 0 && result.equals("error"))
				result = "";
		}
		return result;
	}
		
	/**
	 * True when either side is Japanese. getDicResult tests this first, so ja to ko goes to Yahoo
	 * Japan, not Google.
	 */
	public boolean usingYahooJP()
	{
		if(mSourceLangString != null && mSourceLangString.length() > 0 &&
				mTargetLangString != null && mTargetLangString.length() >0)
		{
			if(mSourceLangString.equals("ja") || mTargetLangString.equals("ja"))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches only English with Traditional Chinese, in either direction; zh-CN does not count.
	 */
	public boolean usingYahooCHT()
	{
		if(mSourceLangString != null && mSourceLangString.length() > 0 &&
				mTargetLangString != null && mTargetLangString.length() > 0)
		{
			if((mSourceLangString.equals("en") && mTargetLangString.equals("zh-TW")) 
					|| (mSourceLangString.equals("zh-TW") && mTargetLangString.equals("en")))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean usingBingKr()
	{
		if(mSourceLangString != null && mSourceLangString.length() > 0 &&
				mTargetLangString != null && mTargetLangString.length() > 0)
		{
			if(mSourceLangString.equals("ko") || mTargetLangString.equals("ko"))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when one side is en and the other is zh-TW, zh-CN, ja, ko, fr, de, it or es; en to en
	 * is false.
	 */
	public boolean checkBingDicSupport()
	{
		if(mSourceLangString != null && mSourceLangString.length() > 0 &&
				mTargetLangString != null && mTargetLangString.length() > 0)
		{
			if((mTargetLangString.equals("zh-TW") || mTargetLangString.equals("zh-CN") || mTargetLangString.equals("ja")
				|| mTargetLangString.equals("ko") || mTargetLangString.equals("fr") || mTargetLangString.equals("de") 
				|| mTargetLangString.equals("it") || mTargetLangString.equals("es")) 
				&& mSourceLangString.equals("en"))
			{
				return true;
			}
			else if((mSourceLangString.equals("zh-TW") || mSourceLangString.equals("zh-CN") || mSourceLangString.equals("ja")
					|| mSourceLangString.equals("ko") || mSourceLangString.equals("fr") || mSourceLangString.equals("de") 
					|| mSourceLangString.equals("it") || mSourceLangString.equals("es")) 
					&& mTargetLangString.equals("en"))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public String getDicResult(String aWord) {
		
		String result = "";
		// true when Baidu was already queried, so no Baidu fallback is needed
		boolean noResult = false;
		if ( mSourceLangString != null && mSourceLangString.length() > 0 &&
				mTargetLangString != null && mTargetLangString.length() >0  )
		{
			// Branch order sets priority: Japanese, then en/zh-TW, then Korean or the flag, then
			// Baidu for the rest, e.g. en to fr.
			if(!mIsKoreanTimeTone && usingYahooJP()) 
			{
				result = WebDict.searchYahooJPDic(aWord);
			}
			else if(!mIsKoreanTimeTone && usingYahooCHT()) 
			{
				result = WebDict.searchYahooCHT2(aWord);
			}
			else if(mIsKoreanTimeTone || usingBingKr()) 
			{
				result = WebDict.searchGoogleDic(mSourceLangString, mTargetLangString, aWord);
			}
			else
			{
				result = WebDict.searchBaiduDic(mSourceLangString, mTargetLangString, aWord);
				noResult = true;
			}
		}
		
		// A null or timeout marker triggers one Baidu retry, skipped when Baidu produced it; if
		// that also fails the result is "", so this method never returns null.
		if(result == null || (result.length() > 0 && result.equals("connect time out")))
		{
			if(!noResult)
			{
				result = WebDict.searchBaiduDic(mSourceLangString, mTargetLangString, aWord);
			}
			
			if(result == null || (result.length() > 0 && result.equals("connect time out")))
				result = "";
		}
		return result;
	}
}
