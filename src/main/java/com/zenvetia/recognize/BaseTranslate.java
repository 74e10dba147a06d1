/*
 * Base for translators: keeps the application context and the source and target codes that
 * subclasses use in getTranslateResult.
 */
package com.zenvetia.recognize;

import android.content.Context;

public abstract class BaseTranslate {
	protected Context mContext = null;
	protected String mSourceLangString = null;
	protected String mTargetLangString = null;	

	public BaseTranslate(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setTranslateLang(String src_lang, String target_lang) {
		mSourceLangString = src_lang;
		mTargetLangString = target_lang;
	}

	protected abstract String getTranslateResult(String src);

	/**
	 * True when the target is one of the right-to-left codes listed below; a target that was never
	 * set (null) gives false.
	 */
	public boolean reverseString() {
		boolean isReverse = false;
		/*
		 * arabic(ar)、urdu(ur)、Hebrew(iw)、Farsi(fa), Yiddish(yi)
		 */
		if (mTargetLangString != null
				&& (mTargetLangString.equals("ar")
						|| mTargetLangString.equals("iw")
						|| mTargetLangString.equals("ur")
						|| mTargetLangString.equals("yi") || mTargetLangString
							.equals("fa"))) {
			isReverse = true;
		}

		return isReverse;
	}
}
