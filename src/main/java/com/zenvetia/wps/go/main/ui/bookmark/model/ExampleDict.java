/*
 * Plain holder for two public strings, mSentence and mTranslate, with no behaviour.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

public class ExampleDict {
    public String mSentence;
    public String mTranslate;
}
