package com.zenvetia.recognize;

import android.content.Context;

import java.util.ArrayList;

/**
 * The translation language list of RecognizeLanguageSetting, with the same rows as
 * RecognizeLanguageSelectAdapter; its rows are always enabled.
 */
public class TranslationLanguageSelectAdapter extends RecognizeLanguageSelectAdapter {

    public TranslationLanguageSelectAdapter(Context context, ArrayList<String> languages, boolean[] checked,
                                            int itemLayout) {
        super(context, languages, checked, false, itemLayout, 0);
    }
}
