/*
 * Pairs an mExplain string with a list of Example objects that the constructor creates empty.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

import java.util.ArrayList;

public class Sentence {
    public String mExplain;
    public ArrayList<Example> mExampleArray;

    public Sentence() {
        mExampleArray = new ArrayList<Example>();
    }
}
