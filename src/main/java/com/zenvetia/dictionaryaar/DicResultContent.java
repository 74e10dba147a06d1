package com.zenvetia.dictionaryaar;

/**
 * One answer of the offline (kernel) dictionary search: the translation and the page shown for it.
 */
public class DicResultContent {
    public String mStringResult;
    public String mHtml;

    public DicResultContent(String stringResult, String html) {
        mStringResult = stringResult;
        mHtml = html;
    }
}
