/*
 * Groups a name string with three lists of AudioDict, DefDict and ExampleDict entries; the
 * constructor creates each list empty so callers can append without null checks.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

import java.util.ArrayList;

public class EngChtDict {
    public String mName;
    public ArrayList<AudioDict> mAudioArray;
    public ArrayList<DefDict> mDefArray;
    public ArrayList<ExampleDict> mExampleArray;

    public EngChtDict() {
        mAudioArray = new ArrayList<AudioDict>();
        mDefArray = new ArrayList<DefDict>();
        mExampleArray = new ArrayList<ExampleDict>();
    }
}
