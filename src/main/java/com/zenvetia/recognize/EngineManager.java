/*
 * Runs translation requests and hands the results back to a caller-supplied Handler. doTranslate
 * answers synchronously through GoogleTranslate or BaiduTranslate. doTranslateBaidu starts an
 * asynchronous chain instead: get a site cookie (cached, or read from an off-screen WebView),
 * fetch a page token over HTTP on a worker thread, run a Querier with a BaiduTranslator on another
 * thread, then report. The steps hand off through mHandler messages: MSG_COOKIE_OK leads to
 * MSG_TOKEN_OK, which leads to MSG_TRANSLATE_OK, with MSG_TOKEN_ERROR and MSG_COOKIE_CANCEL as the
 * failure codes. mShowResultHandler turns the outcome into a two-string array sent as
 * R.id.search_baidu_result. Cookie, token, languages, keyword, retry counters and the finish flag
 * are fields shared by these steps and reset per request, so setHandler must be called before any
 * result can be delivered.
 */
package com.zenvetia.recognize;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenvetia.recognize.swjtu.lang.LANG;
import com.zenvetia.recognize.swjtu.querier.Querier;
import com.zenvetia.recognize.swjtu.trans.impl.BaiduTranslator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EngineManager
{
    private Context mContext;
    private SharedPreferences mPreferences;
    private WebView mBrowser;
    private WebView mBaiduV2WV;
    private BaiduV2Javascript mBaiduV2Javascript;
    private Handler mCallerHandler;		//used to send back result
    private Handler mShowResultHandler;
    /**
     * 0 selects the GoogleTranslate path and 6 the Baidu paths; doTranslate returns "" for any
     * other value, and the WordSearch client only polls when it is 6.
     */
    private int mEngineMode;
    /**
     * Holds the raw source language from doTranslateBaidu, unmapped, until a cookie or token
     * message converts it to a LANG.
     */
    private String mBaiduSrcLang = "";
    private String mBaiduDestLang = "";
    /**
     * Reused across requests once set; written by queryTokenTask on a worker thread and read later
     * on the handler thread through a message.
     */
    private String mToken;
    /**
     * Once non-empty, getCookie reuses it and posts MSG_COOKIE_OK at once instead of loading a
     * WebView again.
     */
    private String mCookie;
    private String mGtk;
    private BaiduJavaScriptInterface mBaiduJavaScriptInterface;
    private PreferenceInfoManager mPreferenceInfoManager;
    /**
     * Together with EACH_RETRY_SLICE_TIME this gives 3000 / 250 = 12 polling slots, the limit
     * every retry check compares mRetryCount against.
     */
    private int MAX_WAIT_TIME = 3 * 1000;      // Max wait time is 3 seconds, 3 * 1000 ms.
    private int EACH_RETRY_SLICE_TIME = 250;   // Retry every 0.25 (250ms) second
    /**
     * Counts polls issued for the current request; doTranslateBaidu resets it to 0.
     */
    private int mRetryCount = 0;
    /**
     * Non-zero while a checkBaiduResultRunnable post is outstanding, so a run that finds it still
     * set skips scheduling a second chain.
     */
    private int mIssuedRunnable = 0;
    private boolean isSecond;
    private boolean isPageFinish = false;
    /**
     * Ensures only the first result or no-result report for a request reaches the caller; later
     * ones return early.
     */
    private boolean mBoolBaiduSearchFinish = false;
    /**
     * Makes the WordSearch client start polling at most once per request, even though
     * onLoadResource fires for every resource.
     */
    private boolean mGoOnce = false;
    private String mBaiduHeader = "";
    /**
     * Template for results[1]; the first "%s" replacement is written back into this field.
     */
    private String mBaiduBody = "";
    private Handler mBaiduQueryHandler = new Handler();
    private RecogLangManager mRecogLangManager = null;
    private TranslateLangManager mTranslateLangManager = null;
    /**
     * Static, so every instance appends to the same list; each doTranslateBaidu call adds one
     * entry.
     */
    public static ArrayList<BaiduQueryResult> mBaiduQueryResult = new ArrayList<BaiduQueryResult>();
    private GoogleTranslate mGoogleTranslate = null;            //google translate.
    private BaiduTranslate mBaiduTranslate = null;
    private String mKeyWord;
    private Runnable mRunnable;
    private ProgressDialog mTranslateProgressDialog = null;
    /**
     * The times argument of doTranslateBaidu; MSG_TRANSLATE_OK dismisses the progress dialog only
     * when it is at most 1.
     */
    private int mTimes = 0;

    /**
     * Message codes for mHandler; positive values are progress steps and the values 0 and -1 are
     * failures that share one handler branch.
     */
    private final int MSG_TRANSLATE_OK = 3;
    private final int MSG_TOKEN_OK = 2;
    private final int MSG_COOKIE_OK = 1;
    private final int MSG_COOKIE_CANCEL = 0;
    private final int MSG_TOKEN_ERROR = -1;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the
     * constructing thread. Every step of the cookie/token/translate chain runs there, including
     * the WebView and dialog work it triggers.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch(type) {
                // A non-empty cookie starts the token fetch on a new thread because it does
                // blocking network I/O. An empty one goes straight to translation with whatever
                // token is currently held.
                case MSG_COOKIE_OK: {
                    mCookie = (String)msg.obj;
                    Log.i("Trace20210705", "MSG_COOKIE_OK");
                    if (mCookie != null && mCookie.length() > 0) {
                        new Thread(queryTokenTask).start();
                    }
                    else {
                        Log.i("Trace20210705", "mBaiduSrcLang=" + mBaiduSrcLang);
                        Log.i("Trace20210705", "mBaiduDestLang=" + mBaiduDestLang);
                        // ConvertLangForBaidu turns the stored raw language strings into the LANG
                        // values the Querier expects.
                        LANG srcLang = WebDict.ConvertLangForBaidu(mBaiduSrcLang);
                        LANG destLang = WebDict.ConvertLangForBaidu(mBaiduDestLang);
                        translator(srcLang, destLang, mKeyWord, mCookie, mToken);
                    }
                    break;
                }
                case MSG_TOKEN_OK: {
                    Log.i("Trace20210705", "token received");
                    Log.i("Trace20210705", "mBaiduSrcLang=" + mBaiduSrcLang);
                    Log.i("Trace20210705", "mBaiduDestLang=" + mBaiduDestLang);
                    LANG srcLang = WebDict.ConvertLangForBaidu(mBaiduSrcLang);
                    LANG destLang = WebDict.ConvertLangForBaidu(mBaiduDestLang);
                    translator(srcLang, destLang, mKeyWord, mCookie, mToken);
                    break;
                }
                // A non-empty translation is sent with arg1 1. An empty one is sent with arg1 0
                // and no obj, which mShowResultHandler reports as two empty strings.
                case MSG_TRANSLATE_OK: {
                    if(mTimes <= 1){
                        showTranslateDialog(false);
                    }
                    Message m = new Message();
                    m.what = R.id.baidu_translation_results;
                    String obj = (String)msg.obj;
                    if(obj != null && obj.length() > 0){
                        m.arg1 = 1;
                        m.obj = obj;
                    }else{
                        m.arg1 = 0;
                    }
                    mShowResultHandler.sendMessage(m);
                    break;
                }
                // Both failure codes dismiss the dialog and show a toast only when no network is
                // found. They then send arg1 0 with a parenthesised "no result" notice, which
                // mShowResultHandler places in results[0].
                case MSG_TOKEN_ERROR:
                case MSG_COOKIE_CANCEL:{
                    showTranslateDialog(false);

                    if(!isNetworkAvailable()){
                        Toast.makeText(mContext,R.string.Net_network_failed_alert_dlg_message, Toast.LENGTH_SHORT).show();
                    }
                    Message m = new Message();
                    m.what = R.id.baidu_translation_results;

                    String resultNotice = mContext.getResources().getString(R.string.recogaar_Lang_translation_no_result);
                    m.arg1 = 0;
                    m.obj = "(" + resultNotice + ")";

                    mShowResultHandler.sendMessage(m);
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Runs on its own thread and fetches the page with the cookie, then takes the value after
     * "token: '". For a response containing token: 'abc123', the substring from that match has the
     * quote at 7 and "'," at 14, so substring(8, 14) gives abc123. Any miss, including the empty
     * text getWebSearchResult returns on failure, becomes MSG_TOKEN_ERROR.
     */
    private Runnable queryTokenTask = new Runnable() {
        public void run() {
            Message m = new Message();
            String url = "https://fanyi.baidu.com/#en/zh/school";
            StringBuilder response = getWebSearchResult(url, mCookie);
            if(response != null){
                String str = response.toString();
                int index = str.indexOf("token: '");
                if(index >= 0){
                    str = str.substring(index);
                    int start = str.indexOf("'");
                    int end   = str.indexOf("',");
                    if(start >= 0 && end >= 0){
                        mToken = str.substring(start+1, end);
                        m.what = MSG_TOKEN_OK;
                        m.obj = mToken;
                    }else{
                        m.what = MSG_TOKEN_ERROR;
                    }
                }else{
                    m.what = MSG_TOKEN_ERROR;
                }
            }else{
                m.what = MSG_TOKEN_ERROR;
            }
            mHandler.sendMessage(m);
        }
    };

    /**
     * Full setup: reads default SharedPreferences, builds the language managers and both
     * translators, and creates mShowResultHandler.
     */
    public EngineManager(Context context)
    {
        mContext = context;
        init();
    }

    /**
     * Light setup: only the result handler and BaiduTranslate are created. The preferences,
     * GoogleTranslate and language managers stay null, so mode 0 of doTranslate and the two
     * lang-string getters return "".
     */
    public EngineManager(Context context, boolean lightInit)
    {
        initHandler();
        if (mBaiduTranslate == null)
            mBaiduTranslate = new BaiduTranslate(context);
        mContext = context;
    }

    /**
     * Keeps redirects inside the same WebView by loading each URL itself and reporting it handled.
     */
    class HasTokenSearchClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
    /**
     * Returning true from shouldOverrideUrlLoading without loading blocks every navigation. In
     * mode 6, the first resource callback seen at 100% progress schedules the first poll 250 ms
     * later, and mGoOnce stops later callbacks from doing it again.
     */
    WebViewClient WordSearch = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (url != null && url.isEmpty() == false && !url.equalsIgnoreCase("about:blank")) {
                if (mEngineMode == 6) {
                    if (view.getProgress() >= 100) {
                        if (mGoOnce == false) {
                            mGoOnce = true;
                            if (mRetryCount < MAX_WAIT_TIME/EACH_RETRY_SLICE_TIME) {
                                mBaiduQueryHandler.removeCallbacks(checkBaiduResultRunnable);
                                mRetryCount++;
                                mIssuedRunnable = 1;
                                mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable, EACH_RETRY_SLICE_TIME);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any TLS error instead of continuing.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(!isPageFinish){
                isPageFinish = true;
            }
        }

    };
    /**
     * When cookie or token is missing after a load, this captures the cookie for the URL and
     * injects script that hands the page HTML to HTML_OUT.showHTML. initBaiduWV registers that
     * interface with mShowResultHandler and R.id.baidu_javascript_get_token.
     */
    class NoTokenSearchClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if(mCookie == null || mCookie.isEmpty() ||
                    mToken == null || mToken.isEmpty()) {
                CookieManager cookieManager = CookieManager.getInstance();
                mCookie = cookieManager.getCookie(url);
                mBrowser.loadUrl("javascript:window.HTML_OUT.showHTML('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            // Clears the flag set by the token branch of mShowResultHandler once the next page
            // finishes.
            if (isSecond) {
                isSecond = false;
            }
            super.onPageFinished(view, url);
        }

    }
    /**
     * Uses mShowResultHandler, so it has to run after initHandler, and it creates a WebView, so it
     * runs on the UI thread. Without a token it loads the site so the page can be scraped for
     * token and gtk; with one it loads the local signing page directly.
     */
    private void initBaiduWV() {
        mBaiduV2Javascript = new BaiduV2Javascript(mContext);
        mBaiduV2Javascript.setHandler(mShowResultHandler, R.id.baidu_javascript_get_token);

        if (mPreferenceInfoManager == null)
            mPreferenceInfoManager = PreferenceInfoManager.getInstance(mContext);

        mBaiduV2WV = new WebView(mContext);
        mBaiduV2WV.getSettings().setJavaScriptEnabled(true);
        mBaiduV2WV.getSettings().setDefaultTextEncodingName("utf-8");
        mBaiduV2WV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A desktop user agent together with wide viewport and overview mode makes the site serve
        // its desktop page layout.
        mBaiduV2WV
                .getSettings()
                .setUserAgentString(
                        "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36");
        mBaiduV2WV
                .getSettings()
                .setUseWideViewPort(true);
        mBaiduV2WV
                .getSettings()
                .setLoadWithOverviewMode(true);

        if (mToken == null || mToken.isEmpty()) {
            mBaiduV2WV.setWebViewClient(new NoTokenSearchClient());
            mBaiduV2WV.addJavascriptInterface(mBaiduV2Javascript, "HTML_OUT");
            mBaiduV2WV.loadUrl("https://fanyi.baidu.com/");
        }
        else {
            mBaiduV2WV.setWebViewClient(new HasTokenSearchClient());
            mBaiduV2WV.addJavascriptInterface(mBaiduV2Javascript, "HTML_OUT");
            mBaiduV2WV.loadUrl("file:///android_asset/dict/bdsign.html");
        }
    }

    /**
     * initHandler comes after language setup; neither depends on the other.
     */
    private void init()
    {
        if (mPreferences == null)
            mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        //setup the default language
        setLangShareProcess();
        initHandler();
    }

    /**
     * Creates the result handler only once, so calling it from both constructors and again is
     * harmless.
     */
    private void initHandler() {
        if (mShowResultHandler == null) {
            mShowResultHandler = new Handler()
            {
                public void handleMessage(android.os.Message msg)
                {
                    Log.i("Trace20210528", "mShowResultHandler msg.what: " + msg.what);
                    // Only the first result per request is used: pending polls are cancelled and
                    // the flag is set. results[0] is the text and results[1] is header plus body
                    // with "%s" filled in. For a body "<p>%s</p>" and text hello, results[1] ends
                    // with <p>hello</p>. With arg1 0 and no obj, both strings are empty.
                    if (msg.what == R.id.baidu_translation_results)
                    {
                        if (mBoolBaiduSearchFinish == true)
                            return;

                        mBaiduQueryHandler.removeCallbacksAndMessages(null);
                        mBoolBaiduSearchFinish = true;

                        Message m = mCallerHandler.obtainMessage(R.id.search_baidu_result);
                        String results[] = new String[2];

                        if (msg.arg1 == 0) {
                            results[0] = "";
                            results[1] = "";

                            if (msg.obj != null) {
                                results[0] = (String) msg.obj;
                                mBaiduBody = mBaiduBody.replace("%s", results[0]);
                                results[1] = mBaiduHeader + mBaiduBody;
                            }
                        } else {
                            results[0] = (String) msg.obj;
                            mBaiduBody = mBaiduBody.replace("%s", results[0]);
                            results[1] = mBaiduHeader + mBaiduBody;
                        }
                        m.obj = results;
                        m.what = R.id.search_baidu_result;
                        mCallerHandler.sendMessage(m);
                    } else if (msg.what == R.id.check_html_result) {
                        switch (msg.arg1) {
                            case -1:
                                //Neither appBar nor sfr-container classname
                                if (mRetryCount < MAX_WAIT_TIME/EACH_RETRY_SLICE_TIME) {
                                    mBrowser.loadUrl("javascript:window.HTML_OUT.showHTML2('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', document.getElementById('j-textarea').value);");
                                }else {
                                    PostBaiduNoResultMessage();
                                }
                                break;
                            case 0:
                                //sfr-container classname
                                if (mRetryCount < MAX_WAIT_TIME/EACH_RETRY_SLICE_TIME) {
                                    mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContentWithoutAppBar2(document.getElementsByClassName('fanyi-sfr-container')[0].innerHTML, document.getElementById('j-textarea').value);");
                                }else {
                                    PostBaiduNoResultMessage();
                                }
                                break;
                            case 1:
                                //sfr-container with middle-app-bar classname
                                if (mRetryCount < MAX_WAIT_TIME/EACH_RETRY_SLICE_TIME) {
                                    mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContent2(document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, document.getElementById('j-textarea').value);");
                                }else {
                                    PostBaiduNoResultMessage();
                                }
                                break;
                            case 2:
                                //sfr-container with middle-app-bar classname
                                if (mRetryCount < MAX_WAIT_TIME/EACH_RETRY_SLICE_TIME) {
                                    mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContent2(document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, document.getElementById('j-textarea').value);");
                                }else {
                                    PostBaiduNoResultMessage();
                                }
                                break;
                        }
                    } else if (msg.what == R.id.baidu_javascript_get_token) {
                        String html = (String)msg.obj;

                        mToken = Utility.findHtmlContextByTag(html, "token: ", ",", false).replace("'", "");
                        mGtk = Utility.findHtmlContextByTag(html, "window.gtk = ", ";", false).replace("'", "").trim();

                        mBaiduV2WV.loadUrl("file:///android_asset/dict/bdsign.html");
                        isSecond = true;

                        mPreferenceInfoManager.setBaiduV2Token(mToken);
                        mPreferenceInfoManager.setBaiduV2GTK(mGtk);
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }

    /**
     * Every delivery path calls obtainMessage on this handler, so it must be set before any
     * translation result or no-result report can arrive.
     */
    public void setHandler(Handler aHandler) {
        mCallerHandler = aHandler;
    }

    private Handler mDelayedHandler = new Handler();
    /**
     * Polling loop. Each run clears its own outstanding mark and asks the page to dump its HTML
     * and textarea value through showHTML2. It then reschedules itself 250 ms later until the
     * search finishes or 12 polls are used. Removing callbacks before each postDelayed keeps at
     * most one run queued.
     */
    private Runnable checkBaiduResultRunnable = new Runnable() {
        public void run() {
            if (mIssuedRunnable > 0)
                mIssuedRunnable--;

            if (mBoolBaiduSearchFinish == false) {
                mBrowser.loadUrl("javascript:window.HTML_OUT.showHTML2('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', document.getElementById('j-textarea').value);");

                // The script call above can lead to another post before this point; returning here
                // leaves that one as the only pending chain.
                if (mIssuedRunnable > 0)
                    return;
                if (mRetryCount < MAX_WAIT_TIME/EACH_RETRY_SLICE_TIME) {
                    mBaiduQueryHandler.removeCallbacks(checkBaiduResultRunnable);
                    mRetryCount++;
                    mIssuedRunnable = 1;
                    mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable, EACH_RETRY_SLICE_TIME);
                }
            }else {
                mBaiduQueryHandler.removeCallbacks(checkBaiduResultRunnable);
            }
        }
    };


    /**
     * Sends two empty strings once, guarded by the same finish flag as mShowResultHandler, and
     * cancels outstanding polls first.
     */
    private void PostBaiduNoResultMessage() {
        if (mBoolBaiduSearchFinish == false) {
            mBaiduQueryHandler.removeCallbacksAndMessages(null);
            mBoolBaiduSearchFinish = true;

            Message m = mCallerHandler.obtainMessage(R.id.search_baidu_result);
            String results[] = new String[2];

            results[0] = "";
            results[1] = "";

            m.obj = results;
            m.what = R.id.search_baidu_result;
            mCallerHandler.sendMessage(m);

        }
    }

    /**
     * Returns "" for a null id or when the light constructor left the manager unset.
     */
    public String getRecogLangString(String aLangStringId) {
        if ((aLangStringId == null) || (mRecogLangManager == null))
            return "";
        return mRecogLangManager.getLangString(aLangStringId);
    }

    public String getTransLangString(String aLangStringId) {
        if ((aLangStringId == null) || (mTranslateLangManager == null))
            return "";
        return mTranslateLangManager.getLangString(aLangStringId);
    }

    private void initLangSetting() {
        // Proceeds only when the stored first entry is an empty string; null or non-empty means
        // settings already exist. It then seeds defaults from the managers' current order.
        String[] langs = LangManager.getLangSettings(
                mPreferences, mContext);
        //if it is not the first time to invoke this app.
        if (langs[0] == null || langs[0].length() != 0)
            return;

        //get the order list
        LinkedList<String> recogList = mRecogLangManager.getCurShowListIdOrder();
        LinkedList<String> translateList = mTranslateLangManager.getCurShowListIdOrder();

        //The first case to usage.
        String[] recog = new String[mRecogLangManager.mLangStringSet.size() > 5 ? 5 : mRecogLangManager.mLangStringSet.size()];
        // Each default list holds at most five ids; with eight recognition languages the first
        // five ids in display order are kept.
        String[] trans = new String[mTranslateLangManager.mLangStringSet.size() > 5 ? 5 : mTranslateLangManager
                .mLangStringSet.size()];
        for (int i = 0; i < recog.length; i++)
            recog[i] = recogList.get(i);
        for (int i = 0; i < trans.length; i++)
            trans[i] = translateList.get(i);

        //save if as a default value
        LangManager.saveLangSettings(mPreferences,
                mContext, recog, trans, 0);
    }

    /**
     * Creates missing helpers lazily, so it also works after the light constructor. It then feeds
     * the stored selections back into the managers and sets GoogleTranslate's default languages
     * from the managers' current ids.
     */
    protected void getLangSettings() {
        if (mPreferences == null)
            mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if(mGoogleTranslate == null)
            mGoogleTranslate = new GoogleTranslate(mContext);
        if(mBaiduTranslate == null)
            mBaiduTranslate = new BaiduTranslate(mContext);

        if (mRecogLangManager == null || mTranslateLangManager == null){
            mRecogLangManager = LangManager.getRecongLangManager(mContext);
            mTranslateLangManager = LangManager.getTranslateLangManager(mContext);
        }

        //setup the language information
        String[] selectedlang = LangManager.getLangSettings(
                mPreferences, mContext);

        //Get recognize language setting
        int recongSize = 5;     //the max recognize language size
        int translateSize = 5;  //the translate languages start after the recognize ones
        // Indices 0 to 4 hold recognition languages. Walking them backwards makes selectedlang[0]
        // the last one passed to setLatestUsedLang.
        for (int i = recongSize - 1; i >= 0; i--) {
            mRecogLangManager.setLatestUsedLang(selectedlang[i]);
        }
        //Get the translate language setting
        for (int i = selectedlang.length - 1; i > translateSize-1; i--) {
            // Indices 5 and up hold translation languages, walked backwards down to 5; with ten
            // entries that is 9, 8, 7, 6, 5.
            mTranslateLangManager.setLatestUsedLang(selectedlang[i]);
        }

        String recognizeLanguage = mRecogLangManager.getCurGoogleSearchLangStringId();
        String translateLanguage = mTranslateLangManager.getCurGoogleSearchLangStringId();
        RecogLangManager.getCurGoogleSearchLangStringId(mContext, recognizeLanguage);
        TranslateLangManager.getCurGoogleSearchLangStringId(mContext, translateLanguage);
        mGoogleTranslate.setTranslateLang(recognizeLanguage, translateLanguage);
    }


    /**
     * Managers are refetched each call. initLangSetting runs first so a first-run default is
     * stored before getLangSettings reads it back.
     */
    protected void setLangShareProcess()
    {
        mRecogLangManager = LangManager.getRecongLangManager(mContext);
        mTranslateLangManager = LangManager.getTranslateLangManager(mContext);

        initLangSetting();
        getLangSettings();
    }

    //this function is to translate for the word.
    public String doTranslate(String aKeyWord, String aSrcLang, String aDstLang, int aEngineMode) {
        // Blocks the caller until the chosen translator returns; languages are passed through
        // unmapped, unlike doTranslateBaidu.
        Log.i("Trace20210621", "******** EngineManager/doTranslate, EngineMode = " + aEngineMode + " GoogleTranslate = " + mGoogleTranslate);
        Log.i("Trace20210621", "srcLang: " + aSrcLang + " dstLang: " + aDstLang);
        mEngineMode = aEngineMode;

        switch (mEngineMode) {
            case 0:
            {
                if (mGoogleTranslate == null)
                    return "";

                mGoogleTranslate.setTranslateLang(aSrcLang, aDstLang);
                return mGoogleTranslate.getTranslateResult(aKeyWord);
            }
            case 6:
            {
                if (mBaiduTranslate == null)
                    return "";

                mBaiduTranslate.setTranslateLang(aSrcLang, aDstLang);
                return mBaiduTranslate.getTranslateResult(aKeyWord);
            }
        }
        return "";

    }

    /**
     * On API 29 and up, the active network must report the INTERNET capability. On API 21 to 28,
     * any connected network counts. Older versions use any connected NetworkInfo. A missing
     * ConnectivityManager means false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) return false;

        if (Build.VERSION.SDK_INT >= 29) {
        	Network network = cm.getActiveNetwork();
        	NetworkCapabilities actNw = cm.getNetworkCapabilities(network);
            if (actNw == null) return false;
            if (actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                return true;
        	
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if(networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
        } else {
            final NetworkInfo[] netArray = cm.getAllNetworkInfo();

            if(netArray!=null){
                for(NetworkInfo item: netArray){
                    if(item!=null && item.isConnected()){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Showing builds a non-cancellable spinner on first use. Hiding dismisses it and drops the
     * reference, so the next show builds a fresh one. Call it on the UI thread.
     */
    public void showTranslateDialog(boolean show){
        if(show){
            if(mTranslateProgressDialog == null) {
                mTranslateProgressDialog = new ProgressDialog(mContext);
                mTranslateProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mTranslateProgressDialog.setMessage(mContext.getResources().getString(R.string.Com_image_process_prograss_title));

                mTranslateProgressDialog.setCancelable(false);
                mTranslateProgressDialog.setCanceledOnTouchOutside(false);
            }
            if(!mTranslateProgressDialog.isShowing()){
                mTranslateProgressDialog.show();
            }

        }else{
            if(mTranslateProgressDialog != null){

                if(mTranslateProgressDialog.isShowing()){
                    mTranslateProgressDialog.dismiss();
                }
                mTranslateProgressDialog = null;

            }
        }
    }

    /**
     * Blocking GET with 15 s connect and read timeouts, a desktop user agent and the given cookie.
     * Lines are joined with no separator. Every failure is caught and printed and whatever was
     * read is returned, so the result is never null and may be empty.
     */
    private StringBuilder getWebSearchResult(String aUrl, String aCookie) {
        StringBuilder text = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(aUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15*1000);
            conn.setReadTimeout(15*1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
            conn.setRequestProperty("Cookie", aCookie);
            conn.connect();

            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        }catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
        return text;
    }

    /**
     * Builds a Querier for one word with a BaiduTranslator carrying the cookie and token. It runs
     * the query on a new thread and posts MSG_TRANSLATE_OK with the cleaned text, even when that
     * text is empty.
     */
    private void translator(LANG srcLang, LANG desLang, final String word, String cookie, String token) {
        Log.i("Trace20210705", "translator aWord=" + word);
        Querier<String, LANG, LANG> querierTrans = new Querier<>();
        Log.i("Trace20210705", "translator srcLang=" + srcLang);
        Log.i("Trace20210705", "translator desLang=" + desLang);
        querierTrans.setParams(srcLang, desLang, word);
        querierTrans.attach(new BaiduTranslator(mContext, cookie, token));
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> resultTrans = querierTrans.execute();
                Log.i("Trace20210705", "translator resultTrans.size()=" + resultTrans.size());
                String translateString = "";
                for (String s : resultTrans) {
                    translateString += s;
                }
                Log.i("Trace20210705", "translator translateString=" + translateString);
                // Escaped quotes become plain ones first, so a result such as \"hi\" is treated as
                // "hi".
                translateString = translateString.replace("\\\"", "\"");
                int begin = translateString.indexOf("\"");
                int end = translateString.lastIndexOf("\"");
                String word = translateString;
                // strip the surrounding quotes of a quoted result
                if (begin == 0 && end == translateString.length() - 1) {
                    // For "hello", length 7, begin is 0 and end is 6, so substring(1, 6) gives
                    // hello. Text not both starting and ending with a quote is kept as is.
                    word = translateString.substring(1, end);
                }

                Message message = new Message();
                message.what = MSG_TRANSLATE_OK;
                message.obj = word;

                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Destroys the WebView in a later message rather than inside the client callback that is still
     * using it.
     */
    private void releaseCookieWebView(final WebView view) {
        mDelayedHandler.post(new Runnable() {
            @Override
            public void run() {
                view.destroy();
            }
        });
    }

    /**
     * Reuses the cached cookie at once. Otherwise it loads the site in an off-screen WebView and
     * reads the cookie when loading ends. Main-frame load or HTTP errors and TLS errors all end in
     * MSG_TOKEN_ERROR, as does 30 s with no callback.
     */
    private void getCookie(final boolean showDialog){
        // The dialog is shown before either branch, so every outcome message must reach a branch
        // of mHandler that hides it.
        if(showDialog) {
            showTranslateDialog(true);
        }

        Log.i("Trace20210705", "getCookie hasCookie: " + (mCookie != null && mCookie.length() > 0));
        if (mCookie != null && mCookie.length() > 0) {
            Message m = new Message();
            m.what = MSG_COOKIE_OK;
            m.obj = mCookie;
            mHandler.sendMessage(m);
        }
        else {
            String url = "https://fanyi.baidu.com/#en/zh/school";
            // Created on the calling thread, which must be a UI thread for WebView; its client
            // callbacks report back through mHandler.
            final WebView webView = new WebView(mContext);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    // Marking finished and removing the timeout keeps the 30 s runnable from
                    // sending a second outcome.
                    mIsFinish = true;
                    mDelayedHandler.removeCallbacks(mRunnable);
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookie = cookieManager.getCookie(url);

                    Message m = new Message();
                    if (cookie != null && cookie.length() > 0) {
                        m.what = MSG_COOKIE_OK;
                        m.obj = cookie;
                    } else {
                        m.what = MSG_COOKIE_CANCEL;
                    }
                    mHandler.sendMessage(m);

                    releaseCookieWebView(view);
                    Log.i("Trace20210705", "onPageFinished");
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Errors for images, scripts and other subresources are ignored; only
                    // main-frame failures end the request.
                    if (!request.isForMainFrame()) return;
                    mIsFinish = true;
                    mDelayedHandler.removeCallbacks(mRunnable);

                    Message m = new Message();
                    m.what = MSG_TOKEN_ERROR;
                    mHandler.sendMessage(m);

                    releaseCookieWebView(view);
                    Log.i("Trace20210705", "onReceivedError");
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (!request.isForMainFrame()) return;
                    mIsFinish = true;
                    mDelayedHandler.removeCallbacks(mRunnable);

                    Message m = new Message();
                    m.what = MSG_TOKEN_ERROR;
                    mHandler.sendMessage(m);

                    releaseCookieWebView(view);
                    Log.i("Trace20210705", "onReceivedHttpError");
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    mIsFinish = true;
                    mDelayedHandler.removeCallbacks(mRunnable);
                    handler.cancel();

                    Message m = new Message();
                    m.what = MSG_TOKEN_ERROR;
                    mHandler.sendMessage(m);

                    releaseCookieWebView(view);
                    Log.i("Trace20210705", "onReceivedSslError");
                }
            });
            // Reset before loading so the timeout can tell whether any callback has finished the
            // request.
            mIsFinish = false;
            webView.loadUrl(url);
            // Kept in a field so the client callbacks can remove this exact runnable. If it fires
            // first, it destroys the WebView and reports MSG_TOKEN_ERROR.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if(!mIsFinish) {
                        webView.destroy();

                        Message m = new Message();
                        m.what = MSG_TOKEN_ERROR;
                        mHandler.sendMessage(m);
                    }
                }

            };
            long cookieTimeOut = 30000;//30s
            mDelayedHandler.postDelayed(mRunnable, cookieTimeOut);
        }
    }

    /**
     * Only mode 6 does anything. It maps the languages for BaiduTranslate, starts the cookie step
     * and resets per-request state. A cached cookie makes getCookie post MSG_COOKIE_OK at once,
     * but that message is handled after this method returns on the same looper, so mKeyWord and
     * the language fields are already set.
     */
    public void doTranslateBaidu(String aKeyWord, String aSrcLang, String aDstLang, int aEngineMode, int times, boolean showDialog) {
        mEngineMode = aEngineMode;
        mTimes = times;
        switch(mEngineMode) {
            case 6:
            {
                Log.i("Trace20210705", "doTranslateBaidu mBaiduTranslate=" + mBaiduTranslate);
                if (mBaiduTranslate == null)
                    return;
                Log.i("Trace20210705", "srcLang=" + aSrcLang + ",dstLang=" + aDstLang);
                String srcLang = WebDict.MappingLangForBaidu(aSrcLang);
                String dstLang = WebDict.MappingLangForBaidu(aDstLang);
                Log.i("Trace20210705", "srcLangBaidu=" + srcLang + ",dstLangBaidu=" + dstLang);
                mBaiduTranslate.setTranslateLang(srcLang, dstLang);

                getCookie(showDialog);

                // Records the mapped languages and keyword of this request in the shared static
                // list.
                BaiduQueryResult bqResult = new BaiduQueryResult();
                bqResult.aSrcLang = srcLang;
                bqResult.aDesLang = dstLang;
                bqResult.aKeyWord = aKeyWord;
                mBaiduQueryResult.add(bqResult);
                isPageFinish = false;
                mRetryCount = 0;
                mIssuedRunnable = 0;
                mBoolBaiduSearchFinish = false;
                mGoOnce = false;
                mKeyWord = aKeyWord;

                Log.i("Trace20210705", "xxxx srcLang: " + aSrcLang);
                Log.i("Trace20210705", "WebDict.MappingLangForBaidu(srcLang): " + WebDict.MappingLangForBaidu(aSrcLang) +
                        " WebDict.MappingLangForBaidu(dstLang): " + WebDict.MappingLangForBaidu(aDstLang));
                Log.i("Trace20210705", "aaaa srcLang=" + aSrcLang + ",dstLang=" + aDstLang);
                // Kept unmapped; MSG_COOKIE_OK and MSG_TOKEN_OK convert them with
                // ConvertLangForBaidu.
                mBaiduSrcLang = aSrcLang;
                // MSG_COOKIE_OK and MSG_TOKEN_OK read these two fields, so both are set before
                // control returns to the looper.
                mBaiduDestLang = aDstLang;
            }
            break;
        }
    }

    /**
     * Shared between the getCookie callbacks and its timeout runnable; any one that finishes the
     * request sets it true.
     */
    private boolean mIsFinish = false;

    /**
     * Depends on mRecogLangManager, which only the full constructor or getLangSettings creates.
     */
    public String getCurSrcLang() {
        return mRecogLangManager.getCurSelectLang();
    }

    public String getCurDstLang() {
        return mTranslateLangManager.getCurSelectLang();
    }

    /**
     * Plain record of one doTranslateBaidu request: mapped source and target language plus the
     * keyword.
     */
    public static class BaiduQueryResult {
        public String aSrcLang;
        public String aDesLang;
        public String aKeyWord;
    }
}
