package com.zenvetia.recognize;

import android.app.Activity;
import android.os.Handler;

/**
 * Told when the lite version has reached its limit of added texts. The listener answers on the
 * handler with what = RecognizeContentPref.LiteVersionCallBackID and a Boolean obj.
 */
public interface LiteFull {
    void onLiteFull(int liteCounter, Handler handler, Activity activity);
}
