package com.zenvetia.dictionaryaar.engine;

import android.content.Context;
import android.os.Handler;

import com.zenvetia.recognize.BaiduTranslate;

/**
 * The dictionary's Google translator: the recognize package's GoogleTranslate (WebDict's Google
 * search). Which online dictionary a pair goes to (Yahoo JP, Yahoo TW, Korean route) follows the
 * rules of the recognize package's BaiduTranslate, applied to this translator's languages.
 */
public class GoogleTranslate extends com.zenvetia.recognize.GoogleTranslate {
    private final BaiduTranslate mRoute;

    public GoogleTranslate(Context context) {
        super(context);
        mRoute = new BaiduTranslate(context);
    }

    @Override
    public void setTranslateLang(String src_lang, String target_lang) {
        super.setTranslateLang(src_lang, target_lang);
        mRoute.setTranslateLang(src_lang, target_lang);
    }

    public boolean usingYahooJP() {
        return mRoute.usingYahooJP();
    }

    public boolean usingYahooCHT() {
        return mRoute.usingYahooCHT();
    }

    public boolean usingBingKr() {
        return mRoute.usingBingKr();
    }

    /** The translation of text, "" when it fails; the handler is not used, the call blocks. */
    public String getTranslateResult(String text, Handler handler) {
        return getTranslateResult(text);
    }
}
