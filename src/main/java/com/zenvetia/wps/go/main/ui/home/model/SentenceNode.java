/*
 * Holds one sentence's text, its offsets in the whole text, and its words.
 */
package com.zenvetia.wps.go.main.ui.home.model;

import java.util.ArrayList;

public class SentenceNode {
    public String data = "";
    public int start = 0;
    public int end = 0;
    public ArrayList<WordNode> words = new ArrayList<>();

    public SentenceNode(String s) { data = s; }
}
