/*
 * Holds lists of JapDict and PhonicDict entries and a keyword string; the constructor initialises
 * all three so none of them starts as null.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

import java.util.ArrayList;

public class EngJapDict {
    public ArrayList<JapDict> mDictArray;
    public ArrayList<PhonicDict> mPhonicArray;
    public String mKeyword ;
    public EngJapDict() {
        mDictArray = new ArrayList<JapDict>();
        mPhonicArray = new ArrayList<PhonicDict>();
        mKeyword = "";
    }
}
