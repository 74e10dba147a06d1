/*
 * Online engine whose init takes its title from the first entry of the dictionary list resource
 * and an attribution footer from a string resource, then calls BaseOnLineEngine.init. It accepts
 * every language pair and returns empty dictionary HTML for every word.
 */
package com.zenvetia.wps.go.main.engine;

import android.content.Context;

import com.zenvetia.wps.go.R;

public class GoogleEngine extends BaseOnLineEngine {
    private final String TAG = "PP_GoogleEngine";
    private final boolean DEBUG = false;
    
    @Override
    public void init(final Context context, final String lang1, final String lang2) {

        mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[0];
        mFooterString = context.getResources().getString(R.string.msg_dictionary_support_by_google).toString();

        super.init(context, lang1, lang2);
    }

    @Override
    public boolean isSupportLang(String ocrLang, String transLang) {
        return true;
    }

    @Override
    public String getDictHtml(String word) {
        return "";
    }

    private void log(final String msg) {
    }
}
