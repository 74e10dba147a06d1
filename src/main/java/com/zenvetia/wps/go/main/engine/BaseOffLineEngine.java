/*
 * Abstract layer for offline engines that restates BaseEngine's four abstract methods, makes
 * getDictHtml public and adds no state.
 */
package com.zenvetia.wps.go.main.engine;

import android.os.Handler;

public abstract class BaseOffLineEngine extends BaseEngine {

	@Override
	public abstract boolean isSupportLang(String ocrLang, String transferLang);

	@Override
	public abstract String getDictHtml(String msg);

	@Override
	public abstract String doTranslate(String msg, Handler handler);

	@Override
	public abstract String doSentenceTranslate(String msg, Handler handler);
}
