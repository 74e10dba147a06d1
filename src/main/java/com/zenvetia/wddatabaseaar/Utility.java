package com.zenvetia.wddatabaseaar;

import android.content.Context;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utility {

    /**
     * The date form of exchanged bookmarks ("kk" is the 1-24 hour field).
     */
    private static final String EXCHANGED_DATE_FORMAT = "yyyy-MM-dd-kkmmss";

    private static final SecureRandom sRandom = new SecureRandom();

    public interface OnCompleteListener {
        void onOperationComplete(boolean isSuc);
    }

    /**
     * The value as byteLength bytes in hex, so 2 * byteLength digits: (1, 16) gives
     * "00000000000000000000000000000001", the Unfiled category, and (0, 16) the virtual All one.
     */
    public static String getUniqueIDFromInteger(int value, int byteLength) {
        return String.format(Locale.US, "%0" + (byteLength * 2) + "x", value);
    }

    /**
     * byteLength random bytes in hex, so 2 * byteLength digits.
     */
    public static String getUniqueID(int byteLength) {
        byte[] bytes = new byte[byteLength];
        sRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Returns pStr (or a new ID when it is null or empty), drawn again until no row of pUseTable
     * (tbBookMarker, tbHistory or tbBookMarkCategories) holds it.
     */
    public static String ConfirmedUniqueID(Context pContext, String pStr, String pUseTable) {
        if (pStr == null || pStr.isEmpty()) {
            pStr = getUniqueID(16);
        }
        PPSQLite db = PPSQLite.getInstance(pContext);
        while (db.isIDInTable(pUseTable, pStr)) {
            pStr = getUniqueID(16);
        }
        return pStr;
    }

    /**
     * The current time in milliseconds as decimal text, the form records store.
     */
    public static String getStandardTimeFormat() {
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * Reads a stored time in milliseconds. Accepts the standard form (milliseconds), seconds with a
     * fraction or exponent ("1.5E9"), and the exchanged form yyyy-MM-dd-kkmmss; anything else gives
     * the current time.
     */
    public static long parseStandardDate(String date) {
        if (date != null) {
            date = date.trim();
            try {
                if (date.matches("\\d+")) {
                    return Long.parseLong(date);
                } else if (date.matches("[0-9.eE+]+")) {
                    return (long) (Double.parseDouble(date) * 1000);
                } else if (!date.isEmpty()) {
                    return new SimpleDateFormat(EXCHANGED_DATE_FORMAT, Locale.US).parse(date).getTime();
                }
            } catch (NumberFormatException | ParseException e) {
                e.printStackTrace();
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * Normalizes a language code: "_" becomes "-", the language is lower case and a two-letter
     * country upper case, so "zh_tw" gives "zh-TW". Longer parts such as "Ver" are kept.
     */
    public static String convertCountryName(String lang) {
        if (lang == null || lang.isEmpty()) {
            return lang;
        }
        String[] parts = lang.trim().split("[-_]");
        StringBuilder sb = new StringBuilder(parts[0].toLowerCase(Locale.US));
        for (int i = 1; i < parts.length; i++) {
            sb.append('-').append(i == 1 && parts[i].length() == 2 ? parts[i].toUpperCase(Locale.US) : parts[i]);
        }
        return sb.toString();
    }

    /**
     * Milliseconds from stored text, 0 when absent or unreadable.
     */
    static long parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stars of a rating name: "R3" gives 3; UNSPECIFIED_RATING, "0" or blank give 0.
     */
    static int ratingStars(String rating) {
        if (rating != null && rating.matches("R[1-5]")) {
            return rating.charAt(1) - '0';
        }
        return 0;
    }
}
