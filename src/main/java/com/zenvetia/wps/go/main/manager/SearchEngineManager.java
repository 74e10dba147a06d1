/*
 * Keeps one shared manager that picks a dictionary or translation engine from the fixed ids 0 to
 * 5, runs word lookups and sentence translations through it, and sends the results to Android
 * Handlers. For each engine it keeps a most-recent-first history of recognition and translation
 * languages and saves it in SharedPreferences, with a separate store per context class and mode.
 * The BaiDuEngine path works asynchronously. An off-screen WebView loads the page and JavaScript
 * is injected to read it back, with polls 250 ms apart and at most 60 retries. The internal
 * Handler then builds the dictionary bundle, or joins sentence translations for the caller. Call
 * setReceiverHandler before doing lookups, because dictionary messages are dropped while no
 * handler is set.
 */
package com.zenvetia.wps.go.main.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.engine.BaiDuEngine;
import com.zenvetia.wps.go.main.engine.BaseEngine;
import com.zenvetia.wps.go.main.engine.BaseOnLineEngine;
import com.zenvetia.wps.go.main.engine.BingEngine;
import com.zenvetia.wps.go.main.engine.CollinsEngine;
import com.zenvetia.wps.go.main.engine.GoogleEngine;
import com.zenvetia.wps.go.main.engine.ZenvetiaEngine;
import com.zenvetia.wps.go.main.engine.YahooEngine;
import com.zenvetia.wps.go.main.engine.YiXingEngine;
import com.zenvetia.wps.go.main.utility.LangUtility;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The lint warning is suppressed because baiduTranslate turns on JavaScript for the hidden
 * browser.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SearchEngineManager {
    private static final String TAG = "PP_SearchEngineManager";
    /**
     * Because this is false, every log(...) call in the class does nothing.
     */
    private static final boolean DEBUG = false;
    /**
     * This is static, like the singleton that owns it. switchEngine sets it and closes the
     * previous engine first. Its getOcrTransKey() pair, source then destination language, is read
     * wherever a result message is built.
     */
    private static BaseEngine mCurrentEngine = null;

    // Message to main Activity
    public static final int MSG_UPDATE_DICTIONARY = 100;
    public static final int MSG_UPDATE_LANG = 101;

    /**
     * mDictNames[i] and mDictIds[i] describe the same entry. After updateDictionaryList they hold
     * only the list shown to the user, which leaves out ids 1, 3 and 4.
     */
    private String[] mDictNames;
    private int[] mDictIds;
    /**
     * These keep the unfiltered arrays. MappingAbsolutetoRelativeDictIndex indexes mTotalDictIds
     * by absolute id, which works because getSupportedEngines puts id i at index i.
     */
    private String[] mTotalDictNames;
    private int[] mTotalDictIds;

    private Context mContext;
    /**
     * This is static and every getInstance call replaces it. switchEngine receives it as an
     * argument, but its body never reads it.
     */
    private static View mActiveView;

    /**
     * This equals 60 retry slices of EACH_RETRY_SLICE_TIME (60 × 250 ms = 15000 ms), the same cap
     * the polling code sets with its literal 60.
     */
    private final int MAX_WAIT_TIME = 15000;
    /**
     * This is the delay in milliseconds between two polls of the loaded page.
     */
    private final int EACH_RETRY_SLICE_TIME = 250;

    /**
     * mKey is the keyword last handed to baiduTranslate and is returned as obj[2]. mOrgKey is the
     * raw key given to doDictionary, before getPrototype changes it, and is returned as "data".
     */
    private String mKey;
    private String mOrgKey;
    /**
     * While this is null, sendMessageToDictionary sends nothing, so results are lost until
     * setReceiverHandler is called.
     */
    private Handler mDictHandler;
    /**
     * The value also sets the suffix of STORAGE_NAME and the branch that the WebViewClient
     * callbacks take.
     */
    private int mMode = -1;// 0 for lookup, 1 for OCR2
    /**
     * This holds an absolute engine id (0 to 5) and is saved as "Dictionary_Index". It is not the
     * same as mDictListIndex, which is a position in the filtered list.
     */
    private int mCurrentDictionaryIndex = 0;
    /**
     * This is the position of the selected engine in the filtered mDictIds and mDictNames. It is
     * saved under mDictionaryKey.
     */
    private int mDictListIndex = 0;
    /**
     * Each query's baiduTranslate resets this to 0. Starting or re-arming a poll adds one, and
     * once it reaches 60 the handler reports that there is no result.
     */
    private int mRetryCount = 0;

    /**
     * This counts poll runnables that are posted but have not run yet. A run schedules the next
     * poll only when this has dropped to 0, so a single polling chain goes on.
     */
    private int mIssuedRunnable = 0;
    /**
     * onPageFinished sets this and baiduTranslate clears it before each load. In mode 0 only the
     * first finish after a load re-arms mGoOnce.
     */
    private boolean mIsPageFinish = false;

    /**
     * When true, Baidu results are added to a multi-sentence translation for mCallerHandler. When
     * false, they go to the dictionary handler as a lookup result.
     */
    private boolean mIsTranslateBaidu = false;
    /**
     * This is the preference key under which saveConfig writes mDictListIndex.
     */
    private String mDictionaryKey = "mDictionaryKey";

    /**
     * getCurrentLang sets this. spliteString chooses its sentence separator from it, so while it
     * is still "" the space separator is used.
     */
    private String mCurrentOcrLang = "";
    private String mCurrentTransLang = "";

    /**
     * These cache the last computed language lists. getSupportedTransLangsName reads
     * mSupportedOcrLangs, so getSupportedOcrLangsName must have run before it.
     */
    private String[] mSupportedOcrLangs;
    private String[] mSupportedTransLangs;

    /**
     * This single instance is created by the first getInstance call and kept for the life of the
     * process.
     */
    private static SearchEngineManager mSearchEngineManager = null;
    /**
     * doDictionary sets these flags when it uses the matching engine. No code here resets them.
     */
    public static boolean mIsUseJavaScripeBaidu = false;
    public static boolean mIsUseJavaScripeGoogle = false;

    /**
     * This lets only the first qualifying resource load of a page start polling. baiduTranslate
     * clears it for each query, and in mode 0 the first onPageFinished clears it again.
     */
    private boolean mGoOnce = false;
    /**
     * baiduTranslate clears this shared list and adds one entry per query, so it holds at most the
     * current query.
     */
    public static ArrayList<BaiduQueryResult> mBaiduQueryResult = new ArrayList<BaiduQueryResult>();
    /**
     * This is a per-query latch. The first result, or giving up, sets it, and the result paths
     * ignore anything that arrives after that.
     */
    private boolean mBoolBaiduSearchFinish = false;

    /**
     * Registered in the page as HTML_OUT, this object posts baidu_translation_results messages to
     * mSearchEngineManagerHandler.
     */
    private MyJavaScriptInterface mBaiduJavaScriptInterface;
    /**
     * This is used only to schedule polls. removeCallbacksAndMessages(null) on it cancels every
     * pending poll at once.
     */
    private Handler mBaiduQueryHandler = new Handler();
    /**
     * This WebView is never attached to a layout. It exists only to load the translation page and
     * run scripts in it.
     */
    private WebView mBrowser;
    /**
     * These are HTML templates read from assets for each query. The body holds %s placeholders
     * that are replaced by the result text, and header plus body becomes "webContent".
     */
    private String mBaiduHeader = "";
    private String mBaiduBody = "";
    /**
     * This handler receives the finished multi-sentence translation as a message with what 10 and
     * the key "transResult".
     */
    private Handler mCallerHandler;
    /**
     * Each sentence's translation is added to the end of this, in order, until mSentences is used
     * up.
     */
    private String mTranslationResultForBaidu = "";
    /**
     * This is the queue of sentences still waiting. Its head is the one being translated and is
     * removed when its result or its give-up arrives.
     */
    private ArrayList<String> mSentences;

    /**
     * This holds the mapped source and destination languages and the keyword of the current Baidu
     * query.
     */
    public static class BaiduQueryResult {
        public String aDesLang;
        public String aSrcLang;
        public String aKeyWord;
    }

    /**
     * This is the SharedPreferences file name: the context's simple class name followed by the
     * mode, so a context class Foo in mode 1 uses "Foo1". Because of this, each mode keeps its own
     * histories and selection.
     */
    private String STORAGE_NAME = "";

    /**
     * Each engine has an OCR list and a translation list, most recent first and capped at 7 by
     * addHistoryLang. The key strings are prefixes, saved with the suffixes 0 to 6.
     */
    private ArrayList<String> onLineHistoryOcrLangs = null;
    private ArrayList<String> onLineHistoryTransLangs = null;
    private String onLineHistoryOcrKey = "onLineHistoryOcrKey";
    private String onLineHistoryTransKey = "onLineHistoryTransKey";

    private ArrayList<String> yixingHistoryOcrLangs = null;
    private ArrayList<String> yixingHistoryTransLangs = null;
    private String yixingHistoryOcrKey = "yixingHistoryOcrKey";
    private String yixingHistoryTransKey = "yixingHistoryTransKey";

    private ArrayList<String> zenvetiaHistoryOcrLangs = null;
    private ArrayList<String> zenvetiaHistoryTransLangs = null;
    private String zenvetiaHistoryOcrKey = "zenvetiaHistoryOcrKey";
    private String zenvetiaHistoryTransKey = "zenvetiaHistoryTransKey";

    private ArrayList<String> collinsHistoryOcrLangs = null;
    private ArrayList<String> collinsHistoryTransLangs = null;
    private String collinsHistoryOcrKey = "collinsHistoryOcrKey";
    private String collinsHistoryTransKey = "collinsHistoryTransKey";

    private ArrayList<String> drEyeHistoryOcrLangs = null;
    private ArrayList<String> drEyeHistoryTransLangs = null;
    private String drEyeHistoryOcrKey = "drEyeHistoryOcrKey";
    private String drEyeHistoryTransKey = "drEyeHistoryTransKey";

    private ArrayList<String> BaiDuHistoryOcrLangs = null;
    private ArrayList<String> BaiDuHistoryTransLangs = null;
    private String BaiDuHistoryOcrKey = "BaiDuHistoryOcrKey";
    private String BaiDuHistoryTransKey = "BaiDuHistoryTransKey";

    /**
     * A new instance always starts with mMode -1, so construction always sets up the mode 0 data
     * before the WebView is created.
     */
    private SearchEngineManager(Context context, View activeView) {
        log("in Constructor");
        mContext = context;
        // This is set before InitializeData because switchEngine, which InitializeData calls,
        // receives the view.
        mActiveView = activeView;

        // 從立即查詢的Activity初始進來時, 就把它定為查詢用戶選定的字詞
        if (mMode == -1)
            mMode = 0;

        // The steps inside load preferences, seed the histories, filter the engine list, choose
        // the engine and save the result, in that order.
        InitializeData(mMode);
        // The WebView is created on the calling thread. Later queries drive it through
        // runOnUiThread in baiduTranslate.
        mBrowser = new WebView(mContext);

        // Mixed-content settings exist only from API 21 on. Here they allow http resources inside
        // https pages.
        if (Build.VERSION.SDK_INT >= 21) {
            mBrowser.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mBrowser.setWebChromeClient(new WebChromeClient());

        // Messages from the JavaScript interface arrive in mSearchEngineManagerHandler with what
        // set to baidu_translation_results.
        mBaiduJavaScriptInterface = new MyJavaScriptInterface(mSearchEngineManagerHandler,R.id.baidu_translation_results);
    }

    /**
     * Nothing is sent when no receiver handler is set. The bundle and the obj are attached only
     * when they are not null, so either one can be left out.
     */
    private void sendMessageToDictionary(int what, Bundle bundle, Object obj) {
        if (null != mDictHandler) {
            Message message = mDictHandler.obtainMessage();
            message.what = what;
            if (null != bundle) {
                message.setData(bundle);
            }

            if (null != obj) {
                message.obj = obj;
            }

            mDictHandler.sendMessage(message);
        }
    }

    /**
     * Only the first call's context is kept, and baiduTranslate casts it to Activity, so that
     * first context must be an Activity. Later calls only replace the active view.
     */
    public static SearchEngineManager getInstance(Context context,
                                                  View activeView) {
        if (mSearchEngineManager == null)
            mSearchEngineManager = new SearchEngineManager(context, activeView);
        mActiveView = activeView;
        return mSearchEngineManager;
    }

    // 0: online, 1: YiXing, 2: Zenvetia, 3: Collins, 4: Dr.Eye, 5: Baidu
    private int[] getSupportedEngines() {
        // Each id equals its index. The code pairs these ids index by index with
        // R.array.lang_dictionary_list, so that array must have six names in this order.
        return new int[]{0, 1, 2, 3, 4, 5};
    }

    /**
     * The order of steps matters: initConfig must fill the histories before they are seeded, and
     * updateDictionaryList must run before the language lists are indexed by mDictListIndex.
     */
    private void InitializeData(int mode) {

        // The mode comes from the parameter, not from mMode, which setMode updates only after this
        // returns.
        STORAGE_NAME = mContext.getClass().getSimpleName() + mode;
        mDictIds = getSupportedEngines();

        // This rebuilds all history lists from the store and reads the saved engine id into
        // mCurrentDictionaryIndex.
        initConfig();

        // 如果字典使用的語系是空的, 就依使用者的語系來設定初值
        if (onLineHistoryOcrLangs.size() == 0
                && onLineHistoryTransLangs.size() == 0) {
            // Here the OCR slot gets toLang and the translation slot gets the system language. For
            // example, "en" seeds OCR "es" and translation "en". Any other language seeds only the
            // translation history, because a null OCR language is skipped.
            String systemLang = LangUtility.getCurrentLang();
            String toLang = systemLang.equals("en") == true ? "es" : null;
            addHistoryLang(0, toLang, systemLang);
        }

        // The region comes from the default time zone id, so a device in a CN zone takes the else
        // branch even when its language is not zh-CN.
        if (yixingHistoryOcrLangs.size() == 0
                && yixingHistoryTransLangs.size() == 0) {
            String systemLang = LangUtility.getCurrentLang();
            String country = LangUtility.convertIDToCode(TimeZone.getDefault().getID());
            String toLang;
            // For example, system "fr" outside CN seeds OCR "zh-CN" and translation "en", and
            // system "ja" seeds OCR "zh-CN" and translation "ja". Under zh-CN or a CN zone it
            // seeds OCR "en" and translation the system language.
            if (!systemLang.equals("zh-CN") && !country.contains("CN")) {
                if (!systemLang.equals("ja"))
                    systemLang = "en";
                toLang = "zh-CN";
            } else {
                toLang = "en";
            }
            addHistoryLang(1, toLang, systemLang);
        }

        // Only Chinese systems get a seed, OCR "en" with the system language as translation. Other
        // systems keep an empty history. The Collins lists are never seeded here.
        if (zenvetiaHistoryOcrLangs.size() == 0
                && zenvetiaHistoryTransLangs.size() == 0) {
            String systemLang = LangUtility.getCurrentLang();
            if (systemLang.equals("zh-CN") || systemLang.equals("zh-TW"))
                addHistoryLang(2, "en",
                        systemLang);
        }

        if (drEyeHistoryOcrLangs.size() == 0
                && drEyeHistoryTransLangs.size() == 0) {
            String systemLang = LangUtility.getCurrentLang();
            if (systemLang.equals("zh-CN") || systemLang.equals("zh-TW"))
                addHistoryLang(4, "en",
                        systemLang);
        }

        // Only a zh-CN system gets a seed, with OCR "en" and translation "zh-CN".
        if (BaiDuHistoryOcrLangs.size() == 0
                && BaiDuHistoryTransLangs.size() == 0) {
            String systemLang = LangUtility.getCurrentLang();
            if (systemLang.equals("zh-CN"))
                addHistoryLang(5, "en",
                        systemLang);
        }

        // The full name list is reloaded here and then narrowed again by updateDictionaryList.
        mDictNames = mContext.getResources().getStringArray(
                R.array.lang_dictionary_list);
        mTotalDictNames = mDictNames;

        // This maps the absolute mCurrentDictionaryIndex to a list position. When that id is not
        // listed, it also resets mCurrentDictionaryIndex to 0.
        mDictListIndex = updateDictionaryList();

        log("DictIdSize = " + mDictIds.length);
        log("Selected Dictionary Index = " + mDictListIndex);

        // Entry 0 of each list is the most recent supported history language or, with no matching
        // history, the first supported language. The translation list is built for OCR position 0.
        mSupportedOcrLangs = getSupportedOcrLangsName(mode, mDictListIndex);
        mSupportedTransLangs = getSupportedTransLangsName(mode, mDictListIndex,
                0);

        log("xxxxxxxx mSupportedOcrLangs = " + mSupportedOcrLangs[0]);
        log("xxxxxxxx mSupportedTransLangs = " + mSupportedTransLangs[0]);
        log("xxxxxxxx mDictIds.size = " + mDictIds.length + " mDictListIndex = "
                + mDictListIndex);
        // switchEngine also moves both chosen languages to the front of that engine's history, and
        // saveConfig then stores the seeded and reordered lists.
        switchEngine(mActiveView, mDictIds[mDictListIndex],
                mSupportedOcrLangs[0], mSupportedTransLangs[0]);

        saveConfig();
    }

    /**
     * Two kinds of message arrive on the thread that created the manager: check_html_results asks
     * for another page extraction, and baidu_translation_results carries the final outcome.
     */
    private final Handler mSearchEngineManagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String[] results;
            if (msg.what == R.id.check_html_results) {
                // After 60 counted retries the query ends with the no-result path. Until then arg1
                // chooses which part of the page the script reads.
                if (mRetryCount >= 60) {
                    PostBaiduNoResultMessage();
                } else {
                    switch (msg.arg1) {
                        case -1:
                            // This passes the whole document wrapped in a head tag, plus the input
                            // box text, to showHTML2 on the interface.
                            mBrowser.loadUrl("javascript:window.HTML_OUT.showHTML2('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', document.getElementById('j-textarea').value);");
                            break;
                        case 0:
                            // This reads the first element of the result container class that has
                            // no app bar.
                            mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContentWithoutAppBar2(document.getElementsByClassName('fanyi-sfr-container')[0].innerHTML, document.getElementById('j-textarea').value);");
                            break;
                        case 1:
                        case 2:
                            // arg1 values 1 and 2 both read the container variant that has a
                            // middle app bar.
                            mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContent2(document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, document.getElementById('j-textarea').value);");
                            break;
                        case Const.TEST_SUG_ITEM:
                            log("TEST_SUG_ITEM, 只要取得一個結果:翻譯, 進行解析");
                            // Only this branch counts toward the 60-retry limit. The other
                            // extraction branches do not add to mRetryCount.
                            mRetryCount++;
                            mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContentSugItems(document.getElementsByClassName('sug-wrap')[0].innerHTML, document.getElementById('j-textarea').value);");
                            break;
                    }
                }
            } else if (msg.what == R.id.baidu_translation_results) {
                log(" R.id.baidu_translation_results mBoolBaiduSearchFinish: "
                        + mBoolBaiduSearchFinish);
                // Only the first outcome for a query is used. Pending polls are cancelled and the
                // latch is set, so a late poll or a second result is ignored.
                if (!mBoolBaiduSearchFinish) {
                    mBaiduQueryHandler.removeCallbacksAndMessages(null);
                    mBoolBaiduSearchFinish = true;
                    results = new String[2];
                    // arg1 0 means no translation was found. The body placeholder is filled with
                    // the localized no-result text and the translation is left empty.
                    if (msg.arg1 == 0) {
                        results[0] = "";
                        mBaiduBody = mBaiduBody.replace("%s", mContext
                                .getResources().getString(
                                        R.string.msg_translation_no_result));
                        results[1] = new String(mBaiduHeader + mBaiduBody);
                    } else {
                        // msg.obj is read as a String array of translation then content. For
                        // example, {"hello", ""} fills the body with "hello", because empty
                        // content falls back to the translation.
                        String[] data = (String[]) msg.obj;
                        String content = data[1];
                        if (content == null || content.isEmpty()
                                || content.equals(""))
                            content = data[0];
                        results[0] = data[0];
                        // Every "%s" in the body is replaced. The template is read again for each
                        // query, so the replacement does not carry over.
                        mBaiduBody = mBaiduBody.replace("%s", content);
                        results[1] = new String(mBaiduHeader + mBaiduBody);
                    }

                    // In translation mode the head sentence is consumed and the next one is
                    // started. Each new baiduTranslate resets the latch and counters, so every
                    // sentence runs its own poll cycle.
                    if (mIsTranslateBaidu) { // is for translation
                        if (results[0] == null)
                            results[0] = "";
                        mTranslationResultForBaidu += results[0];
                        mSentences.remove(0);
                        if (!mSentences.isEmpty()) {
                            // The engine's language pair is read again for every sentence, so all
                            // sentences use the current engine's languages.
                            String[] ocrTransKey = mCurrentEngine
                                    .getOcrTransKey();
                            baiduTranslate(mContext, ocrTransKey[0],
                                    ocrTransKey[1], mSentences.get(0),
                                    mSearchEngineManagerHandler,
                                    R.id.baidu_translation_results, true);
                        } else {
                            // The queue is empty: the joined text goes to the caller with what 10,
                            // and the accumulator is cleared for the next translation.
                            mIsTranslateBaidu = false;
                            String translationResult = mTranslationResultForBaidu;
                            Bundle bundle = new Bundle();
                            bundle.putString("transResult", translationResult);
                            Message message = new Message();
                            message.what = 10;
                            message.setData(bundle);
                            mCallerHandler.sendMessage(message);
                            mTranslationResultForBaidu = "";
                            log("進行整句翻譯 : " + translationResult);
                        }
                    } else { // for dictionary
                        // obj carries source language, destination language and the keyword that
                        // was sent. The bundle repeats the languages beside the original key and
                        // the page HTML for the dictionary receiver.
                        String[] obj = new String[3];
                        String[] ocrTransKey = mCurrentEngine.getOcrTransKey();
                        obj[0] = ocrTransKey[0];
                        obj[1] = ocrTransKey[1];
                        obj[2] = mKey;
                        Message message = new Message();
                        message.obj = obj;

                        Bundle bundle = new Bundle();
                        bundle.putString("data", mOrgKey);
                        bundle.putString("dataLang", mCurrentEngine.getOcrTransKey()[0]);
                        bundle.putString("trans", results[0]);
                        bundle.putString("transLang", mCurrentEngine.getOcrTransKey()[1]);
                        bundle.putString("searchEngine", getCurrentEngineName());
                        bundle.putString("webContent", results[1]);
                        sendMessageToDictionary(MSG_UPDATE_DICTIONARY, bundle, message.obj);
                    }
                }
            }
        }
    };

    // Polls the Baidu page for its result until it is found or the retries run out
    private Runnable checkBaiduResultRunnable = new Runnable() {
        @Override
        public void run() {
            // This run uses up one pending post, so the count drops before it decides whether to
            // schedule another.
            if (mIssuedRunnable > 0)
                mIssuedRunnable--;
            if (!mBoolBaiduSearchFinish) {
                // Each poll asks the page for its full HTML. The interface decides whether a
                // result is present and reports through the handler.
                mBrowser.loadUrl("javascript:window.HTML_OUT.showHTML2('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', document.getElementById('j-textarea').value);");
                // The next poll is scheduled only when no other post is pending. For example, with
                // 2 pending, the first run drops the count to 1 and stops, and the second drops it
                // to 0 and goes on.
                if (mIssuedRunnable <= 0 && mRetryCount < 60) {
                    mIssuedRunnable++;
                    mRetryCount++;
                    mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable,
                            EACH_RETRY_SLICE_TIME);
                }
            } else {
                // Once the latch is set, any queued copy of this runnable is removed so polling
                // stops.
                mBaiduQueryHandler.removeCallbacks(checkBaiduResultRunnable);
            }
        }
    };

    /**
     * baiduTranslate installs this client for every Baidu query. Its mode branches decide when the
     * first poll starts.
     */
    private WebViewClient WordSearch = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Empty and blank-page loads never start polling.
            if (url == null || url.isEmpty() || url.equalsIgnoreCase("about:blank"))
                return;
            if (mMode == 0) {
                // In mode 0, polling starts at the first resource whose URL begins with the
                // translation request prefix. mGoOnce keeps later matching loads from starting a
                // second chain.
                if (url.startsWith("https://fanyi.baidu.com/basetrans") && !mGoOnce) {
                    mGoOnce = true;
                    // The count goes up before the check, so the start itself uses one of the 60
                    // retries.
                    mRetryCount++;
                    if (mRetryCount < 60) {
                        mIssuedRunnable++;
                        mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable,
                                EACH_RETRY_SLICE_TIME);
                    }
                }
            } else if (mMode == 1) {
                // In mode 1, polling starts at the first resource loaded after progress reaches
                // 100, and only when retries remain.
                if (view.getProgress() >= 100 && !mGoOnce) {
                    mGoOnce = true;
                    if (mRetryCount < 60) {
                        mRetryCount++;
                        mIssuedRunnable++;
                        mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable,
                                EACH_RETRY_SLICE_TIME);
                    }
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A certificate error cancels that request instead of letting it go on.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // In mode 0 the first finish after a load clears mGoOnce, so a later matching resource
            // load can start a new polling chain.
            if (mMode == 0) {
                if (!mIsPageFinish) {
                    mIsPageFinish = true;
                    mGoOnce = false;
                }
            } else if (mMode == 1) {
                if (!mIsPageFinish)
                    mIsPageFinish = true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from following navigations started by the page.
            // loadUrl calls made from code are not affected.
            return true;
        }
    };

    /**
     * This client starts polling at the first non-blank resource once progress reaches 100,
     * whatever the mode is.
     */
    private WebViewClient WordTransSearch = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("about:blank")
                    && view.getProgress() >= 100 && !mGoOnce) {
                mGoOnce = true;
                if (mRetryCount < 60) {
                    mRetryCount++;
                    mIssuedRunnable++;
                    mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable,
                            EACH_RETRY_SLICE_TIME);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This only records that the page finished. Unlike WordSearch, it never re-arms
            // mGoOnce.
            if (!mIsPageFinish)
                mIsPageFinish = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    };

    /**
     * This is the give-up path used after 60 retries. It ends the query with no result, in the
     * same way the handler handles arg1 0, and it follows the same latch rule.
     */
    private void PostBaiduNoResultMessage() {
        if (!mBoolBaiduSearchFinish) {
            mBaiduQueryHandler.removeCallbacksAndMessages(null);
            mBoolBaiduSearchFinish = true;

            String results[];
            results = new String[2];
            results[0] = "";
            results[1] = "";
            if (mIsTranslateBaidu) { // is for translation
                // An empty string is added, so the failed sentence adds nothing to the joined
                // translation and the next sentence still runs.
                mTranslationResultForBaidu += results[0];
                mSentences.remove(0);
                if (!mSentences.isEmpty()) {
                    String[] ocrTransKey = mCurrentEngine.getOcrTransKey();
                    baiduTranslate(mContext, ocrTransKey[0], ocrTransKey[1],
                            mSentences.get(0), mSearchEngineManagerHandler,
                            R.id.baidu_translation_results, true);
                } else {
                    // This branch sends the joined text but does not clear
                    // mTranslationResultForBaidu; resetBaiduResult does that.
                    mIsTranslateBaidu = false;
                    String translationResult = mTranslationResultForBaidu;
                    log("進行整句翻譯 : " + translationResult);
                    Bundle bundle = new Bundle();
                    bundle.putString("transResult", translationResult);
                    Message message = new Message();
                    message.what = 10;
                    message.setData(bundle);
                    mCallerHandler.sendMessage(message);
                }
            } else { // for dictionary
                results[0] = "";
                // The body placeholder gets the localized no-result text, so the receiver still
                // gets a page to show.
                mBaiduBody = mBaiduBody.replace(
                        "%s",
                        mContext.getResources().getString(
                                R.string.msg_translation_no_result));
                results[1] = new String(mBaiduHeader + mBaiduBody);

                String[] obj = new String[3];
                String[] ocrTransKey = mCurrentEngine.getOcrTransKey();
                obj[0] = ocrTransKey[0];
                obj[1] = ocrTransKey[1];
                obj[2] = mKey;
                Message message = new Message();
                message.obj = obj;

                Bundle bundle = new Bundle();
                bundle.putString("data", mOrgKey);
                bundle.putString("dataLang", mCurrentEngine.getOcrTransKey()[0]);
                bundle.putString("trans", results[0]);
                bundle.putString("transLang", mCurrentEngine.getOcrTransKey()[1]);
                bundle.putString("searchEngine", getCurrentEngineName());
                bundle.putString("webContent", results[1]);
                sendMessageToDictionary(MSG_UPDATE_DICTIONARY, bundle, message.obj);
            }
        }
    }

    /**
     * This clears the joined translation that the Baidu sentence loop builds.
     */
    public void resetBaiduResult() {
        mTranslationResultForBaidu = "";
    }

    /**
     * The full id list is narrowed to the engines shown to the user. The method returns where the
     * saved absolute id sits in that list, falling back to position 0 and resetting
     * mCurrentDictionaryIndex when the id is not listed.
     */
    public int updateDictionaryList() {
        log("updateDictionaryList");
        int temp_dict_index = mCurrentDictionaryIndex;
        mDictNames = mContext.getResources().getStringArray(R.array.lang_dictionary_list);
        mTotalDictIds = mDictIds = getSupportedEngines();
        mTotalDictNames = mDictNames;
        // Collins, Dr.Eye and YiXing are left out of the list
        int length = mTotalDictNames.length - 1;
        length -= 1;
        length -= 1;
        // With six names, length is 6 − 3 = 3, exactly enough for the ids that stay: 0, 2 and 5.
        log("length = " + length);
        String[] tempdictNames = new String[length];
        int[] tempdictIds = new int[length];
        int j = 0;
        // Ids 3, 4 and 1 are skipped. With the six supported ids the result is ids {0, 2, 5} with
        // their names, and j ends at 3.
        for (int i = 0; i < mDictNames.length; i++) {
            if (mDictIds[i] == 3) {
                log("BaseEngine.DICTIONARY_OFFLINE_COLLINS");
            } else if (mDictIds[i] == 4) {
                log("BaseEngine.DICTIONARY_OFFLINE_DR_EYE");
            } else if (mDictIds[i] == 1) {
                log("BaseEngine.DICTIONARY_OFFLINE_YIXING");
            } else {
                log("mDictNames[" + i + "]= " + mDictNames[i]);
                log("mDictIds[" + i + "]= " + mDictIds[i]);
                tempdictNames[j] = mDictNames[i];
                tempdictIds[j] = mDictIds[i];
                j++;
            }
        }

        // Turns the absolute id into a list position. For example, id 5 becomes position 2; an id
        // left out of the list gives position j.
        int position = j;
        for (int i = 0; i < length; i++) {
            if (tempdictIds[i] == temp_dict_index) {
                position = i;
                break;
            }
        }
        temp_dict_index = position;
        log("SearchEngineManager : 1 updateDictionaryList : temp_dict_index = " + temp_dict_index + " mCurrentDictionaryIndex = " + mCurrentDictionaryIndex + " j = " + j);
        // 如果由上一個字典, 傳遞到下一個時, 超出範圍, 就恢復成預設的第一本字典
        int temp_index = 0;
        // A saved id of 3 gives position j = 3, so mCurrentDictionaryIndex becomes 0 and position
        // 0 is returned. A saved id of 5 returns 2 and leaves the id as it is.
        if (temp_dict_index >= j)
            mCurrentDictionaryIndex = 0;
        else
            temp_index = temp_dict_index;

        log("SearchEngineManager : 2 updateDictionaryList : temp_dict_index = " + temp_index + " mCurrentDictionaryIndex = " + mCurrentDictionaryIndex + " j = " + j + " absID = " + tempdictIds[temp_index]);

        // From here on mDictNames and mDictIds hold the filtered list, which callers index with
        // mDictListIndex.
        mDictNames = tempdictNames;
        mDictIds = tempdictIds;
        log("updateDictionaryList : mCurrentDictionaryIndex = " + mCurrentDictionaryIndex + " temp_dict_index = " + temp_index);

        return temp_index;
    }

    /**
     * This returns the position of an absolute id in the current filtered list, or -1. After
     * filtering, id 5 gives 2 and id 3 gives -1.
     */
    public int getDictIDs(int aDictID) {
        log("getDictIDS aDictID = " + aDictID);
        for (int i = 0; i < mDictIds.length; i++) {
            log("mDictIds[" + i + "] = " + mDictIds[i]);
            if (mDictIds[i] == aDictID) {
                return i;
            }
        }

        return -1;
    }

    public void setReceiverHandler(Handler handler) {
        mDictHandler = handler;
    }

    public String[] getDictionariesName() {
        return mDictNames;
    }

    public int[] getDictionariesId() {
        return mDictIds;
    }

    /**
     * The old mode's data is saved under its own STORAGE_NAME before InitializeData switches the
     * store. saveConfig at the end of InitializeData still sees the old mMode, so whether it
     * writes "Dictionary_Index" depends on the previous mode.
     */
    public void setMode(int mode) {
        log("******** mMode = " + mMode + " mode = " + mode);
        if (mMode != mode) {
            // 先存下前一個模式的設定
            if (mMode != -1) {
                saveConfig();
            }
            InitializeData(mode);
        }

        mMode = mode;
    }

    /**
     * idx is an absolute id, usable as an index into mTotalDictIds. The result is its filtered
     * position, for example 5 gives 2, or -1 for ids 1, 3 and 4.
     */
    private int MappingAbsolutetoRelativeDictIndex(int idx) {
        for (int i = 0; i < mDictIds.length; i++) {
            if (mDictIds[i] == mTotalDictIds[idx]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Every history list is replaced with a new empty list before loading, so lists from an
     * earlier mode or store are dropped.
     */
    private void initConfig() {
        log("initConfig");
        onLineHistoryOcrLangs = new ArrayList<String>();
        onLineHistoryTransLangs = new ArrayList<String>();

        yixingHistoryOcrLangs = new ArrayList<String>();
        yixingHistoryTransLangs = new ArrayList<String>();

        zenvetiaHistoryOcrLangs = new ArrayList<String>();
        zenvetiaHistoryTransLangs = new ArrayList<String>();

        collinsHistoryOcrLangs = new ArrayList<String>();
        collinsHistoryTransLangs = new ArrayList<String>();

        drEyeHistoryOcrLangs = new ArrayList<String>();
        drEyeHistoryTransLangs = new ArrayList<String>();

        BaiDuHistoryOcrLangs = new ArrayList<String>();
        BaiDuHistoryTransLangs = new ArrayList<String>();

        // Mode 0 here is Context.MODE_PRIVATE.
        SharedPreferences preferences = mContext.getSharedPreferences(
                STORAGE_NAME, 0);

        // 初始時設定為線上字典
        int DefaultDictIdx = 0;

        String systemLangID = LangUtility.getCurrentLang();

        // In a CN region the default is id 1 when YiXingEngine reports a database for "en" and the
        // system language, otherwise id 5. Other regions keep id 0, and the else-if branch only
        // logs.
        if (LangUtility.convertIDToCode().equals("CN")) {
            log("簡體中文系統設置");
            if (YiXingEngine.isDbExist(null, "en", systemLangID)) {
                log("YiXing 可以使用");
                DefaultDictIdx = 1;
            } else {
                DefaultDictIdx = 5;
            }
        } else if (!Locale.getDefault().equals(Locale.TAIWAN)
                && !Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
            log("未知語系系統設置");
        }

        // A saved index always wins over the computed default.
        mCurrentDictionaryIndex = preferences.getInt("Dictionary_Index",
                DefaultDictIdx);
        log("STORAGE_NAME = " + STORAGE_NAME + " mCurrentDictionaryIndex = " + mCurrentDictionaryIndex);

        PreferenceInfoManager prefManager = PreferenceInfoManager
                .getInstance(mContext);
        // This maps the engine id to the shared engine mode: 0→0, 1→3, 2→1, 3→2, 4→4, 5→6. Any
        // other stored value leaves the shared mode unchanged.
        switch (mCurrentDictionaryIndex) {
            case 0:
                prefManager.setEngineMode(0);
                break;
            case 1:
                prefManager.setEngineMode(3);
                break;
            case 3: // 取用Offline的柯林斯字典
                prefManager.setEngineMode(2);
                break;
            case 2: // 取用PenPower的基礎字典
                prefManager.setEngineMode(1);
                break;
            case 4: // 取用Dr. Eye字典
                prefManager.setEngineMode(4);
                break;
            case 5:
                prefManager.setEngineMode(6);
                break;
        }

        log("預設應該是 Dr.Eye(4), DefaultDictIdx = " + DefaultDictIdx);
        log("取得的預設字典為 " + mCurrentDictionaryIndex);

        // Reads suffixes 0..6 of each history key (addHistoryLang keeps 7), and missing keys are skipped.
        int maxSize = 7;
        for (int i = 0; i < maxSize; i++) {
            // A missing suffix is skipped instead of ending the scan, so the entries that remain
            // load in suffix order without gaps.
            String String = preferences.getString(onLineHistoryOcrKey + i,
                    null);
            if (String != null)
                onLineHistoryOcrLangs.add(String);
            String = preferences.getString(onLineHistoryTransKey + i, null);
            if (String != null)
                onLineHistoryTransLangs.add(String);

            String = preferences.getString(yixingHistoryOcrKey + i, null);
            if (String != null)
                yixingHistoryOcrLangs.add(String);
            String = preferences.getString(yixingHistoryTransKey + i, null);
            if (String != null)
                yixingHistoryTransLangs.add(String);

            String = preferences.getString(zenvetiaHistoryOcrKey + i, null);
            if (String != null)
                zenvetiaHistoryOcrLangs.add(String);
            String = preferences.getString(zenvetiaHistoryTransKey + i, null);
            if (String != null)
                zenvetiaHistoryTransLangs.add(String);

            String = preferences.getString(collinsHistoryOcrKey + i, null);
            if (String != null)
                collinsHistoryOcrLangs.add(String);
            String = preferences.getString(collinsHistoryTransKey + i, null);
            if (String != null)
                collinsHistoryTransLangs.add(String);

            String = preferences.getString(drEyeHistoryOcrKey + i, null);
            if (String != null)
                drEyeHistoryOcrLangs.add(String);
            String = preferences.getString(drEyeHistoryTransKey + i, null);
            if (String != null)
                drEyeHistoryTransLangs.add(String);

            String = preferences.getString(BaiDuHistoryOcrKey + i, null);
            if (String != null)
                BaiDuHistoryOcrLangs.add(String);
            String = preferences.getString(BaiDuHistoryTransKey + i, null);
            if (String != null)
                BaiDuHistoryTransLangs.add(String);
        }
    }

    /**
     * "Dictionary_Index" is written only in mode 0. Each history list writes its entries at
     * suffixes 0 up to size − 1, in memory order.
     */
    public void saveConfig() {
        SharedPreferences preferences = mContext.getSharedPreferences(
                STORAGE_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        if (mMode == 0)
            editor.putInt("Dictionary_Index", mCurrentDictionaryIndex);
        editor.putInt(mDictionaryKey, mDictListIndex);
        for (int i = 0; i < onLineHistoryOcrLangs.size(); i++) {
            String str = onLineHistoryOcrLangs.get(i);
            editor.putString(onLineHistoryOcrKey + i, str);
        }
        for (int i = 0; i < onLineHistoryTransLangs.size(); i++) {
            String str = onLineHistoryTransLangs.get(i);
            editor.putString(onLineHistoryTransKey + i, str);
        }

        for (int i = 0; i < yixingHistoryOcrLangs.size(); i++) {
            String str = yixingHistoryOcrLangs.get(i);
            editor.putString(yixingHistoryOcrKey + i, str);
        }
        for (int i = 0; i < yixingHistoryTransLangs.size(); i++) {
            String str = yixingHistoryTransLangs.get(i);
            editor.putString(yixingHistoryTransKey + i, str);
        }

        for (int i = 0; i < zenvetiaHistoryOcrLangs.size(); i++) {
            String str = zenvetiaHistoryOcrLangs.get(i);
            editor.putString(zenvetiaHistoryOcrKey + i, str);
        }
        for (int i = 0; i < zenvetiaHistoryTransLangs.size(); i++) {
            String str = zenvetiaHistoryTransLangs.get(i);
            editor.putString(zenvetiaHistoryTransKey + i, str);
        }

        for (int i = 0; i < collinsHistoryOcrLangs.size(); i++) {
            String str = collinsHistoryOcrLangs.get(i);
            editor.putString(collinsHistoryOcrKey + i, str);
        }
        for (int i = 0; i < collinsHistoryTransLangs.size(); i++) {
            String str = collinsHistoryTransLangs.get(i);
            editor.putString(collinsHistoryTransKey + i, str);
        }

        for (int i = 0; i < drEyeHistoryOcrLangs.size(); i++) {
            String str = drEyeHistoryOcrLangs.get(i);
            editor.putString(drEyeHistoryOcrKey + i, str);
        }
        for (int i = 0; i < drEyeHistoryTransLangs.size(); i++) {
            String str = drEyeHistoryTransLangs.get(i);
            editor.putString(drEyeHistoryTransKey + i, str);
        }

        for (int i = 0; i < BaiDuHistoryOcrLangs.size(); i++) {
            String str = BaiDuHistoryOcrLangs.get(i);
            editor.putString(BaiDuHistoryOcrKey + i, str);
        }
        for (int i = 0; i < BaiDuHistoryTransLangs.size(); i++) {
            String str = BaiDuHistoryTransLangs.get(i);
            editor.putString(BaiDuHistoryTransKey + i, str);
        }

        // commit() writes to disk synchronously. Running it on a new thread means the caller does
        // not wait for the write.
        final SharedPreferences.Editor e = editor;
        new Thread(new Runnable() {
            public void run() {
                e.commit();
            }
        }).start();
    }

    /**
     * The engine list is filtered again. If filtering reset the saved id because it is no longer
     * listed, the language lists are rebuilt and the engine is switched. The returned value is the
     * absolute id.
     */
    public int getCurrentDictId(int aMode) {
        int temp_dict_index = mCurrentDictionaryIndex;
        mDictListIndex = updateDictionaryList();

        if (temp_dict_index != mCurrentDictionaryIndex) {
            mSupportedOcrLangs = getSupportedOcrLangsName(aMode, mDictListIndex);
            mSupportedTransLangs = getSupportedTransLangsName(aMode, mDictListIndex, 0);
            switchEngine(mActiveView, mDictIds[mDictListIndex], mSupportedOcrLangs[0], mSupportedTransLangs[0]);
        }

        return mCurrentDictionaryIndex;
    }

    /**
     * The name at the old position is compared with the name at the new position. The engine is
     * switched only when they differ, and the returned value is the list position.
     */
    public int getCurrentDictIndex(int aMode) {
        String dict_name = mDictNames[mDictListIndex];
        int temp_dict_index = updateDictionaryList();
        mDictListIndex = temp_dict_index;
        if (!dict_name.equals(mDictNames[mDictListIndex])) {
            mSupportedOcrLangs = getSupportedOcrLangsName(aMode, mDictListIndex);
            mSupportedTransLangs = getSupportedTransLangsName(aMode, mDictListIndex, 0);
            switchEngine(mActiveView, mDictIds[mDictListIndex], mSupportedOcrLangs[0], mSupportedTransLangs[0]);
        }

        return mDictListIndex;
    }

    /**
     * This converts an absolute id to a list position and falls back to position 0 when the id is
     * not listed.
     */
    public String[] getSupportedOcrLangsNameAbsoluteIdx(int aMode, int dictIndex) {
        log("getSupportedOcrLangsNameAbsoluteIdx dictIndex = " + dictIndex);
        int index = MappingAbsolutetoRelativeDictIndex(dictIndex);
        if (index < 0)
            index = 0;
        log("mapped dictIndex = " + index);
        return getSupportedOcrLangsName(aMode, index);
    }

    /**
     * The list puts supported history languages first, in history order, then every supported
     * language that is not in the history. For example, history {"ja","en"} and supported
     * {"en","fr","ja"} give {"ja","en","fr"}.
     */
    public String[] getSupportedOcrLangsName(int aMode, int dictIndex) {
        log("getSupportedOcrLangsName, dictIndex = " + dictIndex);

        log("size of mDictIds = " + mDictIds.length + " dictIndex = " + dictIndex);

        // An index past the end of the filtered list falls back to the first engine.
        if (dictIndex >= mDictIds.length) {
            dictIndex = 0;
        }
        log("selected dict = " + mDictIds[dictIndex]);

        String[] support_langs = null;
        ArrayList<String> historyLang = null;
        switch (mDictIds[dictIndex]) {
            case 5:
                log("@@@@@@ 取用百度線上字典的辨識語系");
                support_langs = BaiDuEngine.getSupportOcrLangs(aMode);
                historyLang = BaiDuHistoryOcrLangs;
                break;
            case 3:
                log("@@@@@@ 取用Collins的辨識語系");
                // The Collins language list is refreshed from the context before it is read.
                CollinsEngine.updateEnableLangs(mContext);
                support_langs = CollinsEngine.getSupportOcrLangs();
                historyLang = collinsHistoryOcrLangs;
                break;
            case 4:
                break;
            case 0:
                log("@@@@@@ 取用預設線上字典的辨識語系");
                support_langs = BaseOnLineEngine.getSupportOcrLangs(aMode);
                historyLang = onLineHistoryOcrLangs;
                break;
            case 1:
                log("@@@@@@ 取用中軟譯星的辨識語系");
                support_langs = YiXingEngine.getSupportOcrLangs();
                historyLang = yixingHistoryOcrLangs;
                break;
            case 2:
                log("@@@@@@ 取用基礎字典的辨識語系");
                support_langs = ZenvetiaEngine.getSupportOcrLangs();
                historyLang = zenvetiaHistoryOcrLangs;
                break;
        }
        log("langs size = " + support_langs.length);
        log("langs = " + support_langs);
        log("historyLang size = " + historyLang.size());

        ArrayList<String> names = new ArrayList<String>();
        // 1. 收錄先前用過的語系
        for (int i = 0; i < historyLang.size(); i++) {
            for (int j = 0; j < support_langs.length; j++) {
                if (support_langs[j] == null)
                    continue;
                // 如果找到這個支援的語系, 就加入到目前的語系陣列中
                if (support_langs[j].equals(historyLang.get(i))) {
                    // A history entry is added only once, even when the supported array lists it
                    // twice.
                    if (names.indexOf(support_langs[j]) == -1) {
                        log("historyLang.get(i) = " + historyLang.get(i));
                        names.add(historyLang.get(i));
                        break;
                    }
                }
            }
        }
        log("1. names size = " + names.size());

        // 2. 收錄這一次接回的新增語系
        for (int i = 0, size = support_langs.length; i < size; i++) {
            if (support_langs[i] == null)
                continue;
            // 此語系在先前沒有使用過, 就加入
            if (historyLang.indexOf(support_langs[i]) == -1) {
                names.add(support_langs[i]);
            }
        }
        log("2. names size = " + names.size());
        // The result is also cached, because getSupportedTransLangsName reads mSupportedOcrLangs
        // by position.
        mSupportedOcrLangs = names.toArray(new String[names.size()]);
        return mSupportedOcrLangs;
    }

    public String[] getSupportedTransLangsName() {
        return mSupportedTransLangs;
    }

    /**
     * This converts an absolute id to a list position with fallback 0. ocrLangPosition indexes the
     * cached OCR list, so that list must be current.
     */
    public String[] getSupportedTransLangsNameAbsoluteIdx(int aMode,
                                                          int dictIndex, int ocrLangPosition) {
        int index = MappingAbsolutetoRelativeDictIndex(dictIndex);
        if (index < 0)
            index = 0;
        return getSupportedTransLangsName(aMode, index, ocrLangPosition);
    }

    /**
     * The source language is taken from the cached OCR list at ocrLangPosition and cut at its last
     * '-'. The engine's target list is then ordered history first, then the rest, in the same way
     * as the OCR list.
     */
    public String[] getSupportedTransLangsName(int aMode, int dictIndex,
                                               int ocrLangPosition) {
        log("getSupportedTransLangsName = " + dictIndex);
        log("ocrLangPos = " + ocrLangPosition);
        log("mSupportedOcrLangs size = " + mSupportedOcrLangs.length);
        String selectedOcrLang;
        // For example "zh-TW" becomes "zh", while "en" has no '-' and stays as it is.
        if (mSupportedOcrLangs[ocrLangPosition].lastIndexOf("-") != -1)
            selectedOcrLang = new String(mSupportedOcrLangs[ocrLangPosition]
                    .substring(
                            0,
                            mSupportedOcrLangs[ocrLangPosition]
                                    .lastIndexOf("-")).toCharArray());
        else
            selectedOcrLang = mSupportedOcrLangs[ocrLangPosition];

        log("selectedOcrLang = " + selectedOcrLang);

        log("size of  = " + mDictIds.length + " dictIndex = " + dictIndex);
        if (dictIndex >= mDictIds.length) {
            dictIndex = 0;
        }

        String[] support_langs = null;
        ArrayList<String> historyLang = null;

        switch (mDictIds[dictIndex]) {
            case 0:
                support_langs = BaseOnLineEngine.getSupportTransLangs(aMode,
                        selectedOcrLang);
                historyLang = onLineHistoryTransLangs;
                break;
            case 1:
                support_langs = YiXingEngine
                        .getSupportTransLangs(selectedOcrLang);
                historyLang = yixingHistoryTransLangs;
                break;
            case 2:
                support_langs = ZenvetiaEngine
                        .getSupportTransLangs(selectedOcrLang);
                historyLang = zenvetiaHistoryTransLangs;
                break;
            case 3:
                support_langs = CollinsEngine
                        .getSupportTransLangs(selectedOcrLang);
                // A null Collins answer becomes an empty array, so the resulting list is empty.
                if (support_langs == null) {
                    support_langs = new String[0];
                }
                historyLang = collinsHistoryTransLangs;
                break;
            case 4:
                break;
            case 5:
                support_langs = BaiDuEngine.getSupportTransLangs(aMode,
                        selectedOcrLang);
                historyLang = BaiDuHistoryTransLangs;
                break;
        }

        ArrayList<String> names = new ArrayList<String>();
        // 1. 收錄先前用過的語系
        for (int i = 0; i < historyLang.size(); i++) {
            for (int j = 0; j < support_langs.length; j++) {
                if (support_langs[j] == null)
                    continue;
                // 如果找到這個支援的語系, 就加入到目前的語系陣列中
                if (support_langs[j].equals(historyLang.get(i))) {
                    if (names.indexOf(support_langs[j]) == -1) {
                        log("historyLang.get(i) = " + historyLang.get(i));
                        names.add(historyLang.get(i));
                        break;
                    }
                }
            }
        }

        // 2. 收錄這一次接回的新增語系
        for (int i = 0, size = support_langs.length; i < size; i++) {
            if (support_langs[i] == null)
                continue;
            // 此語系在先前沒有使用過, 就加入
            if (historyLang.indexOf(support_langs[i]) == -1) {
                names.add(support_langs[i]);
            }
        }
        mSupportedTransLangs = names.toArray(new String[names.size()]);
        return mSupportedTransLangs;
    }

    /**
     * Only keys made entirely of ASCII letters are looked up. When the dictionary call returns 1,
     * its word buffer is read up to the first 0 or 64 chars; otherwise the key comes back
     * unchanged, so "two words" is never changed.
     */
    private String getPrototype(String key) {
        String prototype = key;
        // The array is one longer than the key, so the last element stays 0 and ends the string
        // for the native call.
        short[] keys = new short[key.length() + 1];
        for (int i = 0; i < key.length(); i++)
            keys[i] = (short) key.charAt(i);

        short[] dictWord = new short[64];
        if (key.matches("[a-zA-Z]+")
                && JNIOCRSDK.isStringInDict(5, keys, dictWord) == 1) {
            prototype = "";
            for (int i = 0; i < dictWord.length && dictWord[i] != 0; i++)
                prototype = prototype + String.valueOf((char) dictWord[i]);
        }
        return prototype;
    }

    /**
     * This returns aCurrentTimes + 1 so the caller can carry the count into its next call. At 300
     * or more it sends one fixed message and returns 300 without looking anything up. BaiDuEngine
     * answers later through the handler, and the other engines answer with a bundle right away.
     */
    public int doDictionary(String key, int aCurrentTimes) {
        log("doDictionary key: " + key);
        mOrgKey = key;
        log("******** original search key = " + key);

        String prototype = getPrototype(key);
        log("******** prototype of original search key = " + prototype);
        // 查詢次數過多就直接返回
        if (aCurrentTimes >= 300) {
            sendMessageToDictionary(5722691, null, null);
            return 300;
        }

        boolean isTranslateBaidu = false;
        Bundle bundle = null;

        if (mCurrentEngine instanceof BaiDuEngine) {
            log("使用百度字典進行 字典查詢");
            // For BaiDuEngine no bundle is fetched. The lookup is handed to the WebView flow
            // below.
            mIsUseJavaScripeBaidu = true;
            isTranslateBaidu = true;

        } else if (mCurrentEngine instanceof YahooEngine) {
            log("使用預設線上字典進行 YahooEngine 字典查詢");
            bundle = mCurrentEngine.doDictionary(prototype, mDictHandler);

        } else if (mCurrentEngine instanceof GoogleEngine) {
            log("使用預設線上字典進行 GoogleEngine 字典查詢");
            mIsUseJavaScripeGoogle = true;
            bundle = mCurrentEngine.doDictionary(prototype, mDictHandler);
        } else {
            log("使用預設線上字典進行 字典查詢");
            bundle = mCurrentEngine.doDictionary(prototype, mDictHandler);
        }

        if (isTranslateBaidu) {
            // Only one trailing space is trimmed, so "word " becomes "word" and "word  " becomes
            // "word ".
            if (!prototype.isEmpty() && prototype.lastIndexOf(" ") == (prototype.length() - 1)) {
                prototype = prototype
                        .substring(0, prototype.length() - 1);
            }
            String[] ocrTransKey = mCurrentEngine.getOcrTransKey();
            baiduTranslate(mContext, ocrTransKey[0], ocrTransKey[1],
                    prototype, mSearchEngineManagerHandler,
                    R.id.baidu_translation_results, false);

        } else if (null != bundle) {
            if (!prototype.isEmpty() && prototype.lastIndexOf(" ") == (prototype.length() - 1)) {
                prototype = prototype
                        .substring(0, prototype.length() - 1);
            }
            String[] obj = new String[3];
            String[] ocrTransKey = mCurrentEngine.getOcrTransKey();
            obj[0] = ocrTransKey[0];
            obj[1] = ocrTransKey[1];
            obj[2] = prototype;

            Message message = new Message();
            message.obj = obj;

            // The engine's "data" is read but not forwarded: the reply carries mOrgKey, and
            // "newHtml" becomes "webContent".
            String strBundleData = bundle.getString("data");
            String strBundleDataLang = bundle.getString("dataLang");
            String strBundleTrans = bundle.getString("trans");
            String strBundleTansLang = bundle.getString("transLang");
            String strBundleNewHTML = bundle.getString("newHtml");
            Bundle retBundle = new Bundle();
            retBundle.putString("data", mOrgKey);
            retBundle.putString("dataLang", strBundleDataLang);
            retBundle.putString("trans", strBundleTrans);
            retBundle.putString("transLang", strBundleTansLang);
            retBundle.putString("searchEngine", getCurrentEngineName());
            retBundle.putString("webContent", strBundleNewHTML);
            sendMessageToDictionary(MSG_UPDATE_DICTIONARY, retBundle, message.obj);
        } else {
            // A null bundle still sends an update message, with neither data nor obj, so the
            // receiver is told the lookup ended.
            sendMessageToDictionary(MSG_UPDATE_DICTIONARY, null, null);
        }
        return aCurrentTimes + 1;
    }

    /**
     * The work runs on the UI thread of the Activity held in mContext. The context, handler and
     * what parameters are not read; results always go to mSearchEngineManagerHandler.
     */
    private void baiduTranslate(Context context, String aSrcLang,
                                String aDesLang, String aKeyword, Handler handler, final int what, final boolean aNoDict) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaiduJavaScriptInterface.setInput("");
                // This script runs in the page that is currently loaded, before the new URL below
                // is requested.
                mBrowser.loadUrl("javascript:document.getElementsByClassName('j-clearBtn')[0].click();");
                mBrowser.getSettings().setJavaScriptEnabled(true);
                mBrowser.getSettings().setDefaultTextEncodingName("utf-8");
                // This registers the interface under the name HTML_OUT, the name that the injected
                // scripts call.
                mBrowser.addJavascriptInterface(mBaiduJavaScriptInterface,"HTML_OUT");

                mBaiduJavaScriptInterface.setNoDict(aNoDict);
                mBaiduJavaScriptInterface.setInput(aKeyword);
                mBrowser.setWebViewClient(WordSearch);
                // All per-query state is reset before loadUrl, because the client callbacks and
                // the poll read it as soon as loading starts.
                mIsPageFinish = false;
                mBaiduQueryResult.clear();
                String lSrcLang = BaiDuEngine.MappingLangForEngine(aSrcLang);
                String lDesLang = BaiDuEngine.MappingLangForEngine(aDesLang);
                BaiduQueryResult result = new BaiduQueryResult();
                result.aSrcLang = lSrcLang;
                result.aDesLang = lDesLang;
                result.aKeyWord = aKeyword;
                mBaiduQueryResult.add(result);

                mGoOnce = false;
                mRetryCount = 0;
                mBoolBaiduSearchFinish = false;
                mIssuedRunnable = 0;

                mKey = aKeyword;
                // The templates are read again for each query so their %s placeholders are back
                // before a result fills them.
                mBaiduHeader = initFile(mContext, "Header_Baidu.html");
                mBaiduBody = initFile(mContext, "BodyDictionary_Baidu.html");
                mBaiduJavaScriptInterface.setLanguage(lSrcLang, lDesLang);

                // Uri.encode percent-encodes the keyword, so "a b" becomes "a%20b". The mapped
                // languages and the keyword are placed after '#'.
                String str = Uri.encode(aKeyword);
                String url = "https://fanyi.baidu.com/#" + BaiDuEngine.MappingLangForEngine(aSrcLang) + "/" +
                        BaiDuEngine.MappingLangForEngine(aDesLang) + "/" + str;

                mBrowser.loadUrl(url);
            }
        });
    }

    /**
     * The whole asset is read in chunks of up to 65536 chars, and only the read count of each
     * chunk is kept. On failure the text read so far, possibly "", is returned. Every "%@" becomes
     * "%s" so that replace("%s", ...) fills it.
     */
    private String initFile(Context context, String fileName) {
        AssetManager mAsset = context.getAssets();
        String htmlStr = "";
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    mAsset.open(fileName));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            char[] temp = new char[65536];
            int read;
            while ((read = reader.read(temp)) != -1) {
                String tempStr = new String(temp);
                htmlStr += new String(
                        tempStr.substring(0, read).toCharArray());
            }
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.getMessage();
        }
        htmlStr = htmlStr.replaceAll("%@", "%s");
        return htmlStr;
    }

    public String doTranslate(String key, Handler receiver) {
        log("doTranslate, key = " + key);
        String return_data = "";
        // Both branches make the same call.
        if (mCurrentEngine instanceof BaiDuEngine)
            return_data = mCurrentEngine.doTranslate(key, receiver);
        else
            return_data = mCurrentEngine.doTranslate(key, receiver);
        return return_data;
    }

    /**
     * The mode flag and caller handler are set before the first sentence starts, because the
     * result handler reads them. An empty split still sends "" as one query.
     */
    public void doTranslateForBaidu(String key, Handler receiver) {
        mIsTranslateBaidu = true;
        mCallerHandler = receiver;
        // spliteString picks its separator from mCurrentOcrLang, so getCurrentLang should run
        // first for CJK text to split on '。'.
        mSentences = spliteString(key);

        String data = "";
        if (mSentences != null && !mSentences.isEmpty()) {
            data = mSentences.get(0);
        }
        String[] ocrTransKey = mCurrentEngine.getOcrTransKey();
        String srcLang = BaiDuEngine.MappingLangForEngine(ocrTransKey[0]);
        String desLang = BaiDuEngine.MappingLangForEngine(ocrTransKey[1]);
        baiduTranslate(mContext, srcLang, desLang, data, mSearchEngineManagerHandler, R.id.baidu_translation_results, true);
    }

    private static boolean isSimplfiedEnv() {
        // This is true only when the region code is "CN".
        return LangUtility.convertIDToCode().equals("CN");
    }

    /**
     * The old engine is closed, a new one is made for the absolute id, and init is called with the
     * two languages. str1 then goes to the front of the OCR history and str2 to the front of the
     * translation history.
     */
    private void switchEngine(int dict, String str1, String str2) {
        log("switchEngine dict = " + dict);
        if (mCurrentEngine != null)
            mCurrentEngine.close();

        switch (dict) {
            case 0:
                // Yahoo if it supports the language pair, otherwise Google
                log("DICTIONARY_ONLINE");

                // For id 0, YahooEngine is used when it supports the str1/str2 pair, otherwise
                // GoogleEngine. localstr is only logged.
                YahooEngine engine = new YahooEngine();
                String localstr = mContext.getResources().getConfiguration().locale
                        .getCountry();
                log("localstr = " + localstr);
                boolean isSupport = engine.isSupportLang(str1, str2);
                if (isSupport) {
                    log("yahooEngine applied");
                    mCurrentEngine = engine;
                } else {
                    log("googleEngine is applied");
                    mCurrentEngine = new GoogleEngine();
                }

                break;
            case 1:
                mCurrentEngine = new YiXingEngine();
                break;
            case 2:
                mCurrentEngine = new ZenvetiaEngine();
                break;
            case 3:
                mCurrentEngine = new CollinsEngine();
                break;
            case 4:
                break;
            case 5:
                mCurrentEngine = new BaiDuEngine();
                break;
        }
        mCurrentEngine.init(mContext, str1, str2);
        addHistoryLang(dict, str1, str2);
    }

    /**
     * This overload's body matches the one above, and the view parameter is not read.
     */
    private void switchEngine(View view, int dict, String str1, String str2) {
        log("switchEngine dict = " + dict);
        if (mCurrentEngine != null)
            mCurrentEngine.close();

        switch (dict) {
            case 0:
                // Yahoo if it supports the language pair, otherwise Google
                log("DICTIONARY_ONLINE");

                YahooEngine engine = new YahooEngine();
                String localstr = mContext.getResources().getConfiguration().locale
                        .getCountry();
                log("localstr = " + localstr);
                boolean isSupport = engine.isSupportLang(str1, str2);
                if (isSupport) {
                    log("yahooEngine applied");
                    mCurrentEngine = engine;
                } else {
                    log("googleEngine is applied");
                    mCurrentEngine = new GoogleEngine();
                }

                break;
            case 1:
                mCurrentEngine = new YiXingEngine();
                break;
            case 2:
                mCurrentEngine = new ZenvetiaEngine();
                break;
            case 3:
                mCurrentEngine = new CollinsEngine();
                break;
            case 4:
                break;
            case 5:
                mCurrentEngine = new BaiDuEngine();
                break;
        }
        mCurrentEngine.init(mContext, str1, str2);
        addHistoryLang(dict, str1, str2);
    }

    /**
     * This overload also matches the one above, and neither view nor ocr_index is read.
     */
    private void switchEngine(View view, int dict, String str1, String str2,
                              int ocr_index) {
        log("switchEngine dict = " + dict);

        if (mCurrentEngine != null) {
            mCurrentEngine.close();
        }
        switch (dict) {
            case 0:
                // Yahoo if it supports the language pair, otherwise Google
                log("DICTIONARY_ONLINE");

                YahooEngine engine = new YahooEngine();
                String localstr = mContext.getResources().getConfiguration().locale
                        .getCountry();
                log("localstr = " + localstr);
                boolean isSupport = engine.isSupportLang(str1, str2);
                if (isSupport) {
                    log("yahooEngine applied");
                    mCurrentEngine = engine;
                } else {
                    log("googleEngine is applied");
                    mCurrentEngine = new GoogleEngine();
                }
                break;
            case 1:
                mCurrentEngine = new YiXingEngine();
                break;
            case 2:
                mCurrentEngine = new ZenvetiaEngine();
                break;
            case 3:
                mCurrentEngine = new CollinsEngine();
                break;
            case 4:
                break;
            case 5:
                mCurrentEngine = new BaiDuEngine();
                break;
        }
        mCurrentEngine.init(mContext, str1, str2);
        addHistoryLang(dict, str1, str2);
    }

    /**
     * The name returned here goes into the "searchEngine" bundle field. An engine not listed here
     * gives "".
     */
    private String getCurrentEngineName() {
        if (mCurrentEngine instanceof BingEngine)
            return "Bing";
        else if (mCurrentEngine instanceof YahooEngine)
            return "Yahoo";
        else if (mCurrentEngine instanceof GoogleEngine)
            return "Google";
        else if (mCurrentEngine instanceof YiXingEngine)
            return "YiXing";
        else if (mCurrentEngine instanceof ZenvetiaEngine)
            return "Zenvetia";
        else if (mCurrentEngine instanceof CollinsEngine)
            return "Collins";
        else if (mCurrentEngine instanceof BaiDuEngine)
            return "Baidu";
        return "";
    }

    public BaseEngine getCurrentEngine() {
        return mCurrentEngine;
    }

    /**
     * Each given language moves to the front of its list. For example, adding "b" to {"a","b","c"}
     * gives {"b","a","c"}, and a null language leaves its list as it is.
     */
    private void addHistoryLang(int dict, String ocrLang, String transLang) {
        log("addHistoryLang dict = " + dict);
        ArrayList<String> historyOcrLang = null;
        ArrayList<String> historyTransLang = null;
        switch (dict) {
            case 0:
                historyOcrLang = onLineHistoryOcrLangs;
                historyTransLang = onLineHistoryTransLangs;
                break;
            case 1:
                historyOcrLang = yixingHistoryOcrLangs;
                historyTransLang = yixingHistoryTransLangs;
                break;
            case 2:
                historyOcrLang = zenvetiaHistoryOcrLangs;
                historyTransLang = zenvetiaHistoryTransLangs;
                break;
            case 3:
                historyOcrLang = collinsHistoryOcrLangs;
                historyTransLang = collinsHistoryTransLangs;
                break;
            case 4:
                historyOcrLang = drEyeHistoryOcrLangs;
                historyTransLang = drEyeHistoryTransLangs;
                break;
            case 5:
                historyOcrLang = BaiDuHistoryOcrLangs;
                historyTransLang = BaiDuHistoryTransLangs;
                break;
        }

        if (ocrLang != null) {
            if (historyOcrLang.indexOf(ocrLang) != -1)
                historyOcrLang.remove(ocrLang);
            historyOcrLang.add(0, ocrLang);
        }
        if (transLang != null) {
            if (historyTransLang.indexOf(transLang) != -1)
                historyTransLang.remove(transLang);
            historyTransLang.add(0, transLang);
        }
        // A call adds at most one entry per list, so removing index 7 is enough to keep each list
        // at 7 or fewer.
        final int maxHistoryNum = 7;
        if (historyOcrLang.size() > maxHistoryNum)
            historyOcrLang.remove(maxHistoryNum);
        if (historyTransLang.size() > maxHistoryNum)
            historyTransLang.remove(maxHistoryNum);
    }

    /**
     * The absolute mCurrentDictionaryIndex is mapped to a list position, with fallback 0. The
     * first OCR call also refreshes the cached OCR list that the translation call reads at
     * position 0.
     */
    public String[] getCurrentLang(int aMode) {
        log("getCurrentLang mCurrentDictionaryIndex = " + mCurrentDictionaryIndex);

        mCurrentOcrLang = getSupportedOcrLangsNameAbsoluteIdx(aMode, mCurrentDictionaryIndex)[0];
        mCurrentTransLang = getSupportedTransLangsNameAbsoluteIdx(aMode, mCurrentDictionaryIndex, 0)[0];
        return new String[]{mCurrentOcrLang, mCurrentTransLang};
    }

    /**
     * Newlines become the separator. Windows of 20 chars starting at i are scanned for '。', or for
     * '.' when there is none; a hit cuts a sentence through that char, and a miss widens the
     * window by 20. For example, "Hi. This is a long test of text" gives "Hi." and then " This is
     * a long test of text".
     */
    public ArrayList<String> spliteString(String data) {
        String ori_data;
        ArrayList<String> sentence = new ArrayList<String>();
        String str;
        int i = 0, j = 20;
        if (mCurrentOcrLang.indexOf("zh-CN") != -1
                || mCurrentOcrLang.indexOf("zh-TW") != -1
                || mCurrentOcrLang.indexOf("ja") != -1
                || mCurrentOcrLang.indexOf("ko") != -1) {
            str = "。";
            ori_data = data.replaceAll("\n", str);
        } else {
            str = " ";
            ori_data = data.replaceAll("\n", str);
        }
        // Input of 20 chars or fewer skips the loop and comes back as one entry; "" gives {""}.
        while (j < ori_data.length()) {
            log("data.length = " + ori_data.length());
            log("begin = " + i);
            log("end = " + j);
            String temp = new String(ori_data.substring(i, j).toCharArray());
            int index = temp.indexOf('。');
            if (index == -1)
                index = temp.indexOf('.');
            log("index = " + index);
            if (index != -1) {
                index++;
                sentence.add(new String(ori_data.substring(i, index + i)
                        .toCharArray()));
                i = index + i;
                j = i + 20;
            } else {
                j += 20;
            }
        }
        // The loop only stops once j ≥ length, so this always holds and the rest of the text from
        // i is always added.
        if (j >= ori_data.length()) {
            sentence.add(new String(ori_data.substring(i, ori_data.length())
                    .toCharArray()));
        }
        return sentence;
    }

    /**
     * This writes to the log at error level, and only while DEBUG is true.
     */
    private void log(String str) {
        if (DEBUG && str != null) {
            Log.e(TAG, str);
        }
    }
}
