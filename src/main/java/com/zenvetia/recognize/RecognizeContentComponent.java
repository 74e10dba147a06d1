/*
 * Bundles one recognition result as public Serializable fields: recognized text, its translation,
 * language and engine codes, and a counter, all set once by the constructor.
 */
package com.zenvetia.recognize;

import java.io.Serializable;

public class RecognizeContentComponent implements Serializable {
    public String mEditRecognize;
    public String mTranslationContent;
    public int mRecognizeLanguage;
    public String mTranslationLanguage;
    public int mLanguageEngine;
    public int mLiteCounter;

    /**
     * Stores each argument as given with no checks, so null strings are kept as null.
     */
    public RecognizeContentComponent(String editRecognize, String translationContent, int recognizeLanguage,
                                     String translationLanguage, int languageEngine, int liteCounter){
        mEditRecognize = editRecognize;
        mTranslationContent = translationContent;
        mRecognizeLanguage = recognizeLanguage;
        mTranslationLanguage = translationLanguage;
        mLanguageEngine = languageEngine;
        mLiteCounter = liteCounter;
    }
}
