/*
 * Plain holder for two public strings, mTranslate and mSentence, with no behaviour.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

public class Example {
    public String mTranslate;
    public String mSentence;
}
