package com.zenvetia.dictionaryaar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * Lite or full version of the application: a package whose name ends in ".lite" is the lite one.
 */
public class VersionManage {
    public static final int LITE_VERSION = 0;
    public static final int FULL_VERSION = 1;

    private final Activity mActivity;

    public VersionManage(Activity activity) {
        mActivity = activity;
    }

    public static int getApplicationVersion(Context context) {
        return context.getPackageName().endsWith(".lite") ? LITE_VERSION : FULL_VERSION;
    }

    /** The dictionary screens are laid out for portrait only. */
    public static void requestDisableRotation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
