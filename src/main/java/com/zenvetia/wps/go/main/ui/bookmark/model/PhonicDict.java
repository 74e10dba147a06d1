/*
 * Plain holder for two public strings, mName and mPhonics, with no behaviour.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

public class PhonicDict {
    public String mName;
    public String mPhonics;
}
