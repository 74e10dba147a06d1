/*
 * Plain holder for two public strings, mAudioType and mPhonics, with no behaviour.
 */
package com.zenvetia.wps.go.main.ui.bookmark.model;

public class AudioDict {
    public String mAudioType;
    public String mPhonics;
}
