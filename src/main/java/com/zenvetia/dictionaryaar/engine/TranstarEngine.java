package com.zenvetia.dictionaryaar.engine;

import com.zenvetia.wps.go.main.engine.YiXingEngine;

/**
 * The Transtar (YiXing) offline dictionaries, as the app's YiXingEngine reads them.
 */
public class TranstarEngine {

    /** The Transtar dictionary of a language pair (CE 0, EC 1, JC 2, CJ 3), or -1 when none. */
    public static int getSupportDictionary(String srcLang, String destLang) {
        return YiXingEngine.getSuppoertDictionary(srcLang, destLang);
    }
}
