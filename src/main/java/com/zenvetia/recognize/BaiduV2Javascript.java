package com.zenvetia.recognize;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * The "HTML_OUT" object of EngineManager's hidden Baidu WebView: the page hands its HTML to
 * showHTML, which passes it on to the handler with the given what.
 */
public class BaiduV2Javascript {
    private final Context mContext;
    private Handler mHandler;
    private int mWhat;

    public BaiduV2Javascript(Context context) {
        mContext = context;
    }

    public void setHandler(Handler handler, int what) {
        mHandler = handler;
        mWhat = what;
    }

    @JavascriptInterface
    public void showHTML(String html) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(mWhat, html);
            mHandler.sendMessage(message);
        }
    }
}
