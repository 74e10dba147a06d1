package com.zenvetia.dictionaryaar.language;

import android.content.Context;

/**
 * The dictionary's Baidu translator: the recognize package's BaiduTranslate (WebDict's Baidu
 * search), with Baidu's language codes mapped from the app's by WebDict.
 */
public class BaiduTranslate extends com.zenvetia.recognize.BaiduTranslate {

    public BaiduTranslate(Context context) {
        super(context);
    }
}
