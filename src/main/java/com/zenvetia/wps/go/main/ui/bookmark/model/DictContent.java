/*
 * Pairs two strings, mCategory and mPhonogram, with a list of Sentence objects that the
 * constructor creates empty.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

import java.util.ArrayList;

public class DictContent {
    public String mCategory;
    public String mPhonogram;
    public ArrayList<Sentence> mSentenceArray;

    public DictContent() {
        mSentenceArray = new ArrayList<Sentence>();
    }
}
