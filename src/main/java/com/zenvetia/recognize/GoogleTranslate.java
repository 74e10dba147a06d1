/*
 * Translates recognized text via WebDict.searchGoogleTran with BaseTranslate's source and target
 * language strings, returning empty when either is missing or the lookup reports INTERNET_ERROR.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.util.Log;

public class GoogleTranslate extends BaseTranslate {
	
	private boolean mIsKoreanTimeTone = false;
		
	public GoogleTranslate(Context context) {
		super(context);

	}

	@Override
	public String getTranslateResult(String recognizeText) {
		String result = "";
		if ((mSourceLangString != null) && (mSourceLangString.length() > 0) &&
			(mTargetLangString != null) && (mTargetLangString.length() > 0)) {
			result = WebDict.searchGoogleTran(mSourceLangString, mTargetLangString, recognizeText);
			// The error marker is logged, then replaced with empty.
			if (result != null && result.length() > 0 && result.equals("INTERNET_ERROR")) {
				Log.i("ZenveTia", "******** GoogleTranslate.getTranslateResult : result = " + result);
				result = "";
			}
		}
		return result;
	}
}
