package com.zenvetia.dictionaryaar.engine;

import android.content.Context;

import java.io.File;

/**
 * The Dr.eye offline dictionaries: one database file per language pair in the app's data
 * directory, "dreye_dict_<src>_<dest>.db" (the "-Hor"/"-Ver" forms count as their language).
 */
public class DrEyeEngine {

    public static boolean isDbExist(Context context, String srcLang, String destLang) {
        if (srcLang == null || destLang == null)
            return false;
        String name = "dreye_dict_" + srcLang.replaceAll("-(Hor|Ver)$", "") + "_"
                + destLang.replaceAll("-(Hor|Ver)$", "") + ".db";
        return new File(context.getApplicationInfo().dataDir, name).exists();
    }
}
