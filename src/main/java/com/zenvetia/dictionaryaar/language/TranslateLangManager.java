package com.zenvetia.dictionaryaar.language;

import android.content.Context;

/**
 * The dictionary's translation (target) languages of one engine: the recognize package's list,
 * with the engine's recently used languages saved by LangManager.
 */
public class TranslateLangManager extends com.zenvetia.recognize.TranslateLangManager {
    private final int mEngineMode;

    public TranslateLangManager(Context context, int engineMode) {
        super(context);
        mEngineMode = engineMode;
        initOnline();
    }

    @Override
    public void setLatestUsedLang(String langId) {
        super.setLatestUsedLang(langId);
        LangManager.saveRecentLangs(mContext, LangManager.KEY_TRANS, mEngineMode, mCurListIdOrder);
    }

    public String getLangString() {
        return getLangString(getCurSelectLang());
    }

    public String getCurSelectLangAbbreviation() {
        return getCurSelectLang();
    }

    /**
     * The most recently used translation language other than the recognition language (compared
     * without "-Hor"/"-Ver"), since a word is not translated into its own language.
     */
    public String getCurSelectLangAbbreviation(String recogLang) {
        String base = LangManager.baseLang(recogLang);
        for (String id : mCurListIdOrder) {
            if (!LangManager.baseLang(id).equalsIgnoreCase(base))
                return id;
        }
        return getCurSelectLang();
    }

    public String getLangStrUsedBasicLang(String lang) {
        return LangManager.matchListId(mCurListIdOrder, lang);
    }
}
