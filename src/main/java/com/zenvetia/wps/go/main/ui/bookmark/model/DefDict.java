/*
 * Plain holder for two public strings, mPos and mDef, with no behaviour.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

public class DefDict {
    public String mPos;
    public String mDef;
}
