/*
 * Holds a DictContent list that the constructor creates empty, ready for adding.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

import java.util.ArrayList;

public class ChtEngDict {
    public ArrayList<DictContent> mContentArray;

    public ChtEngDict() {
        mContentArray = new ArrayList<DictContent>();
    }
}
