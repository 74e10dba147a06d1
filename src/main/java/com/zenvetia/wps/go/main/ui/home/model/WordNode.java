/*
 * Holds one word's text, sentence-relative offsets, and the left edge of its rect.
 */
package com.zenvetia.wps.go.main.ui.home.model;

public class WordNode {
    public String data = "";
    public int start = 0;
    public int end = 0;
    public float leftBound = 0f;

    public WordNode(String s){ data=s; }
}
