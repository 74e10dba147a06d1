package com.zenvetia.recognize;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import com.zenvetia.wps.go.main.utility.FileUtility;
import com.zenvetia.wps.go.main.utility.LangUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the recognize package. Copyto and isSDCardExist are the app's FileUtility ones, and
 * the language helpers are LangUtility's, so each rule is kept in one place.
 */
public class Utility extends FileUtility {

    /** True when the active network is available and connected. */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }

    /** The width and height of an image file, read from its header; {0, 0} when unreadable. */
    public static int[] getBitmapWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The current time in the given SimpleDateFormat pattern, e.g. "yyyyMMdd_HHmmss". */
    public static String getCurrentTimeString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static Locale convertToLocale(String lang) {
        return LangUtility.convertToLocale(lang);
    }

    /** The region code ("TW", "CN", "US"...) of a time-zone id. */
    public static String convertIDToCode(String timeZoneId) {
        return LangUtility.convertIDToCode(timeZoneId);
    }

    /**
     * The text from the first targetHeadTag to the last targetEndTag, without the head tag when
     * exceptHeadTag is set; "" when either is missing.
     */
    public static String findHtmlContextByTag(String html, String targetHeadTag, String targetEndTag, boolean exceptHeadTag) {
        return WebDict.findHtmlStringByTag(html, targetHeadTag, targetEndTag, exceptHeadTag);
    }

    /** The theme's action bar height in pixels, 0 when the theme sets none. */
    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
