package com.zenvetia.dictionaryaar.language;

import android.content.Context;

/**
 * The dictionary's recognition (source) languages of one engine: the recognize package's list,
 * English first, with the engine's recently used languages saved by LangManager.
 */
public class RecogLangManager extends com.zenvetia.recognize.RecogLangManager {
    private final int mEngineMode;

    public RecogLangManager(Context context, int engineMode) {
        super(context);
        mEngineMode = engineMode;
        initOnline();
        mCurListIdOrder.remove(RECOG_LANG_POOL_ENGLISH);
        mCurListIdOrder.addFirst(RECOG_LANG_POOL_ENGLISH);
    }

    @Override
    public void setLatestUsedLang(String langId) {
        super.setLatestUsedLang(langId);
        LangManager.saveRecentLangs(mContext, LangManager.KEY_RECOG, mEngineMode, mCurListIdOrder);
    }

    /** The label of the current language. */
    public String getLangString() {
        return getLangString(getCurSelectLang());
    }

    /** The id of the current language, with its "-Hor"/"-Ver" form where it has one. */
    public String getCurSelectLangAbbreviation() {
        return getCurSelectLang();
    }

    /** The list's id for a language code: "zh-TW", "zh-TW-Hor" or "zh-TW-ver" give the list's form. */
    public String getLangStrUsedBasicLang(String lang) {
        return LangManager.matchListId(mCurListIdOrder, lang);
    }

    public String getCurBaiduSearchLangStringId() {
        return getCurBaiduSearchLangStringId(mContext, getCurSelectLang());
    }

    /** The OCR kernel's language id of the current language (the kernel dictionary is searched in it). */
    public int getCurKernelLangID() {
        return getKernelLangIDByLangStr(getCurSelectLang());
    }
}
