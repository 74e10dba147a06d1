/*
 * Carries one user action on selected text as a Serializable object: the action code, source and
 * target language, engine, and the selected string.
 */
package com.zenvetia.recognize;

import java.io.Serializable;

public class SelectionComponent implements Serializable {
    public static final String BROADCAST_SELECTION_ACTION = "BROADCAST_SELECTION_ACTION";

    /**
     * Codes for mAction; mSourceLanguage and mTranslateEngine are separate int codes that these
     * constants do not cover.
     */
    public static final int ACTION_TRANSLATE = 0;
    public static final int ACTION_COPY = 1;
    public static final int ACTION_SHARE = 2;

    public int mAction;
    public int mSourceLanguage;
    public String mTranslateLanguage;
    public int mTranslateEngine;
    public String mSearchString;

    public SelectionComponent(int action, int sourceLanguage, String translateLanguage, int translateEngine, String searchString) {
        mAction = action;
        mSourceLanguage = sourceLanguage;
        mTranslateLanguage = translateLanguage;
        mTranslateEngine = translateEngine;
        mSearchString = searchString;
    }
}
