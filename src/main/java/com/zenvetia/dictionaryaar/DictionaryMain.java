package com.zenvetia.dictionaryaar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenvetia.dictionaryaar.engine.BaseEngine;
import com.zenvetia.dictionaryaar.engine.GoogleTranslate;
import com.zenvetia.dictionaryaar.language.BaiduTranslate;
import com.zenvetia.dictionaryaar.language.LangManager;
import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.dictionaryaar.language.TranslateLangManager;
import com.zenvetia.recognize.WebDict;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.Settings;
import com.zenvetia.wps.go.main.engine.CollinsEngine;
import com.zenvetia.wps.go.main.engine.YiXingEngine;
import com.zenvetia.wps.go.main.engine.ZenvetiaEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The dictionary: it copies the core dictionary data into the app's data directory, keeps the
 * engine and the languages of a search, and searches a word in the background.
 *
 * searchWord answers on the given handler with what and arg1:
 * 0 online dictionary, obj = String[]{translation, html};
 * 1 offline (kernel) dictionary, obj = ArrayList&lt;DicResultContent&gt;;
 * 2 translation only, obj = String[]{translation}.
 * Without a network connection an online search answers CONNECT_TIME_OUT as its translation.
 */
public class DictionaryMain {
    private static final String TAG = "DictionaryMain";
    public static final String CONNECT_TIME_OUT = "connect time out";
    /** The core dictionary data that the basic offline dictionary reads. */
    public static final String CORE_DATABASE = "PPTranslateData.sqlite";

    private final Context mContext;
    private final PreferenceInfoManager mPreferenceInfoManager;
    private final GoogleTranslate mGoogleTranslate;
    private final BaiduTranslate mBaiduTranslate;

    private int mEngineMode = -1;
    private String mRecogLang;
    private String mTransLang;

    /**
     * Copies the core dictionary data when it is not there yet, then sends copyFinishWhat to the
     * handler, or outOfMemoryWhat when the data can't be written (no space left).
     */
    public DictionaryMain(Context context, Handler handler, int copyFinishWhat, int outOfMemoryWhat) {
        mContext = context;
        mPreferenceInfoManager = PreferenceInfoManager.getInstance(context);
        mGoogleTranslate = new GoogleTranslate(context);
        mBaiduTranslate = new BaiduTranslate(context);
        boolean copied = copyCoreDatabase(context);
        if (handler != null)
            handler.sendEmptyMessage(copied ? copyFinishWhat : outOfMemoryWhat);
    }

    private static boolean copyCoreDatabase(Context context) {
        File target = new File(context.getApplicationInfo().dataDir, CORE_DATABASE);
        if (target.exists())
            return true;
        File tmp = new File(target.getPath() + ".tmp");
        try (InputStream in = context.getResources().openRawResource(R.raw.pptranslatedata);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        } catch (IOException e) {
            Log.e(TAG, "core dictionary copy failed", e);
            tmp.delete();
            return false;
        }
        return tmp.renameTo(target);
    }

    /** true for the full version; the language managers then start from the saved languages. */
    public void setVersion(boolean fullVersion) {
        LanguageSetting.setVersion(fullVersion ? VersionManage.FULL_VERSION : VersionManage.LITE_VERSION);
    }

    public PreferenceInfoManager getPreferenceInfoManager() {
        return mPreferenceInfoManager;
    }

    public RecogLangManager getRecogLangManager() {
        return LangManager.getRecogLangManager(mContext, mPreferenceInfoManager.getEngineMode());
    }

    public TranslateLangManager getTranslateLangManager() {
        return LangManager.getTranslateLangManager(mContext, mPreferenceInfoManager.getEngineMode());
    }

    public GoogleTranslate getGoogleTranslate() {
        return mGoogleTranslate;
    }

    public BaiduTranslate getBaiduTranslate() {
        return mBaiduTranslate;
    }

    /** Sets the engine (Settings ids) and the languages of the next searches; dictIndex is the engine's first dictionary, 0. */
    public void initEngine(String recogLang, String transLang, int engineMode, int dictIndex) {
        mRecogLang = recogLang;
        mTransLang = transLang;
        mEngineMode = engineMode;
    }

    /** The engine mode whose display name is dictName (LanguageSetting.getEngineName), Google's 0 when none is. */
    public int getEngineIndex(Context context, String dictName) {
        for (int mode = 0; mode <= Settings.SCANPEN; mode++) {
            if (LanguageSetting.getEngineName(context, mode).equals(dictName))
                return mode;
        }
        return Settings.GOOGLE;
    }

    /**
     * Searches the word with the engine and languages of initEngine (before any, the current
     * engine and its current languages) in the background and answers with what on the handler.
     * An empty word gives an empty translation without a search.
     */
    public void searchWord(final String word, final Handler handler, final int what, int dictIndex) {
        final int engine = mEngineMode >= 0 ? mEngineMode : mPreferenceInfoManager.getEngineMode();
        final String src = mRecogLang != null ? mRecogLang : getRecogLangManager().getCurSelectLangAbbreviation();
        final String dest = mTransLang != null ? mTransLang : getTranslateLangManager().getCurSelectLangAbbreviation(src);
        if (word == null || word.trim().length() == 0) {
            handler.obtainMessage(what, 2, 0, new String[]{""}).sendToTarget();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int kind;
                Object result;
                switch (engine) {
                    case Settings.ZENVETIA_DB:
                    case Settings.COLLINS_DB:
                    case Settings.TRANSTAR_DB:
                        kind = 1;
                        result = searchOffline(engine, word.trim(), src, dest);
                        break;
                    case Settings.DREYE_DB:
                    case Settings.STARDICT_DB:
                    case Settings.LINGOESDICT_DB:
                        // no dictionary data for these in the app: the translation alone
                        kind = 2;
                        result = new String[]{searchOnline(Settings.GOOGLE, word.trim(), src, dest)[0]};
                        break;
                    default:
                        kind = 0;
                        result = searchOnline(engine, word.trim(), src, dest);
                        break;
                }
                handler.obtainMessage(what, kind, 0, result).sendToTarget();
            }
        }).start();
    }

    private ArrayList<DicResultContent> searchOffline(int engine, String word, String src, String dest) {
        com.zenvetia.wps.go.main.engine.BaseEngine dictionary;
        if (engine == Settings.ZENVETIA_DB)
            dictionary = new ZenvetiaEngine();
        else if (engine == Settings.COLLINS_DB)
            dictionary = new CollinsEngine();
        else
            dictionary = new YiXingEngine();
        ArrayList<DicResultContent> results = new ArrayList<DicResultContent>();
        dictionary.init(mContext, src, dest);
        try {
            Bundle bundle = dictionary.doDictionary(word, null);
            if (bundle != null)
                results.add(new DicResultContent(bundle.getString("trans"), bundle.getString("newHtml")));
        } finally {
            dictionary.close();
        }
        return results;
    }

    /** {translation, html} from Google (engine 0) or Baidu (engine 6). */
    private String[] searchOnline(int engine, String word, String src, String dest) {
        if (!com.zenvetia.recognize.Utility.checkInternetConnection(mContext))
            return new String[]{CONNECT_TIME_OUT, ""};
        OnlineDictionary dictionary = new OnlineDictionary(engine, src, dest);
        dictionary.init(mContext, src, dest);
        String trans = dictionary.doTranslate(word);
        String html = dictionary.combineHtmls(word, trans, dictionary.getDictHtml(word));
        dictionary.close();
        return new String[]{trans, html};
    }

    /** A search with the online translators, its page composed from the dictionary templates. */
    private class OnlineDictionary extends BaseEngine {
        private final boolean mBaidu;
        private final String mSrc;
        private final String mDest;

        OnlineDictionary(int engine, String src, String dest) {
            Context context = DictionaryMain.this.mContext;
            mBaidu = engine == Settings.BAIDU;
            mDictTitle = LanguageSetting.getEngineName(context, mBaidu ? Settings.BAIDU : Settings.GOOGLE);
            // Baidu takes the app's language codes (WebDict maps them), Google its own ids
            mSrc = mBaidu ? src.replaceAll("(?i)-(hor|ver)$", "")
                    : com.zenvetia.recognize.RecogLangManager.getCurGoogleSearchLangStringId(context, src);
            mDest = mBaidu ? dest.replaceAll("(?i)-(hor|ver)$", "")
                    : com.zenvetia.recognize.TranslateLangManager.getCurGoogleSearchLangStringId(context, dest);
        }

        @Override
        public boolean isSupportLang(String aSrc, String aDest) {
            return true;
        }

        @Override
        public String doTranslate(String word) {
            if (mBaidu) {
                synchronized (mBaiduTranslate) {
                    mBaiduTranslate.setTranslateLang(mSrc, mDest);
                    return mBaiduTranslate.getTranslateResult(word);
                }
            }
            synchronized (mGoogleTranslate) {
                mGoogleTranslate.setTranslateLang(mSrc, mDest);
                return mGoogleTranslate.getTranslateResult(word);
            }
        }

        @Override
        public String doSentenceTranslate(String sentence) {
            return doTranslate(sentence);
        }

        @Override
        public String getDictHtml(String word) {
            if (mBaidu) {
                synchronized (mBaiduTranslate) {
                    mBaiduTranslate.setTranslateLang(mSrc, mDest);
                    return mBaiduTranslate.getDicResult(word);
                }
            }
            return WebDict.searchGoogleDic(mSrc, mDest, word);
        }

        @Override
        protected String combineHtmls(String srcString, String ttsString, String message) {
            return super.combineHtmls(srcString, ttsString, message);
        }
    }
}
