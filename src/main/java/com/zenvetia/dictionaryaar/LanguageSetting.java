package com.zenvetia.dictionaryaar;

import android.content.Context;

import com.zenvetia.wps.go.R;

/**
 * The language setting's version (VersionManage.LITE_VERSION or FULL_VERSION) and the engines'
 * display names. In the full version the language managers start from the recently used
 * languages saved for the engine; in the lite version from the default order.
 */
public class LanguageSetting {
    private static int sVersion = VersionManage.LITE_VERSION;

    public static void setVersion(int version) {
        sVersion = version;
    }

    public static int getVersion() {
        return sVersion;
    }

    /** The display name of an engine mode (Settings ids 0 to 8), "" for any other value. */
    public static String getEngineName(Context context, int engineMode) {
        String[] names = context.getResources().getStringArray(R.array.dictionary_engine_names);
        if (engineMode < 0 || engineMode >= names.length)
            return "";
        return names[engineMode];
    }
}
