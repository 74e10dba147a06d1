/*
 * Picks the default translation engine from the device's default time-zone ID, mapped to a region
 * code: a "CN" code in any letter case gives Baidu, anything else Google.
 */
package com.zenvetia.dictionaryaar;

import android.content.Context;

import com.zenvetia.wps.go.main.define.Settings;

import java.util.TimeZone;

public class Utility {

    /** Baidu in the CN time-zone region, Google elsewhere. */
    public static int getDefaultEngineMode(Context context) {
        String region = com.zenvetia.recognize.Utility.convertIDToCode(TimeZone.getDefault().getID());
        return "CN".equalsIgnoreCase(region) ? Settings.BAIDU : Settings.GOOGLE;
    }
}
