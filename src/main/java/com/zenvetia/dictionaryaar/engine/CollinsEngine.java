package com.zenvetia.dictionaryaar.engine;

import android.content.Context;

/**
 * The Collins offline dictionaries, as the app's engine (com.zenvetia.wps.go.main.engine.CollinsEngine)
 * keeps them.
 */
public class CollinsEngine {

    /** True when the Collins database of the language pair is on the device. */
    public static boolean isSupportLangDBExist(Context context, String srcLang, String destLang) {
        return com.zenvetia.wps.go.main.engine.CollinsEngine.isDbExist(context, srcLang, destLang);
    }
}
