/*
 * Holds mPos and mDef strings together with a list of Example objects that the constructor creates
 * empty.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

import java.util.ArrayList;

public class JapDict {
    public String mPos;
    public String mDef;
    public ArrayList<Example> mSentenceArray;

    public JapDict() {
        mSentenceArray = new ArrayList<Example>();
    }
}
