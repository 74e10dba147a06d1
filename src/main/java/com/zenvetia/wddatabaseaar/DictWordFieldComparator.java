/*
 * Provides four ready-made Comparator instances for sorting SimpleDictWordField lists in memory.
 * They read only mData, mCreateTime and mRating, and turn the time and rating text into numbers
 * with Utility helpers before comparing. The rating order falls back on the newest-first time
 * order when two ratings are equal.
 */
package com.zenvetia.wddatabaseaar;

import java.util.Comparator;

/**
 * The orders of the bookmark lists: word A-Z ignoring case, creation time either way, and rating
 * (R5 first; a blank or unspecified rating counts as 0). Ties keep the newest first.
 */
public class DictWordFieldComparator {

    public static final Comparator<SimpleDictWordField> SIMPLE_NAME_ALPHABET_ASC = new Comparator<SimpleDictWordField>() {
        @Override
        public int compare(SimpleDictWordField lhs, SimpleDictWordField rhs) {
            String l = lhs.mData == null ? "" : lhs.mData;
            String r = rhs.mData == null ? "" : rhs.mData;
            int ret = l.compareToIgnoreCase(r);
            // Words that are equal apart from case are then ordered case-sensitively, so no two
            // different words tie: "Apple" and "apple" are equal ignoring case, and then "Apple"
            // comes first because 'A' (65) is less than 'a' (97).
            return ret != 0 ? ret : l.compareTo(r);
        }
    };

    public static final Comparator<SimpleDictWordField> SIMPLE_CREATED_TIME_DESC = new Comparator<SimpleDictWordField>() {
        @Override
        public int compare(SimpleDictWordField lhs, SimpleDictWordField rhs) {
            // rhs is passed first to give descending order. Long.compare avoids the overflow that
            // subtracting two times could cause.
            return Long.compare(Utility.parseTime(rhs.mCreateTime), Utility.parseTime(lhs.mCreateTime));
        }
    };

    public static final Comparator<SimpleDictWordField> SIMPLE_CREATED_TIME_ASC = new Comparator<SimpleDictWordField>() {
        @Override
        public int compare(SimpleDictWordField lhs, SimpleDictWordField rhs) {
            return Long.compare(Utility.parseTime(lhs.mCreateTime), Utility.parseTime(rhs.mCreateTime));
        }
    };

    public static final Comparator<SimpleDictWordField> SIMPLE_RATING_DESC = new Comparator<SimpleDictWordField>() {
        @Override
        public int compare(SimpleDictWordField lhs, SimpleDictWordField rhs) {
            // rhs is passed first so that more stars come first. Equal star counts fall through to
            // the newest-first creation order.
            int ret = Integer.compare(Utility.ratingStars(rhs.mRating), Utility.ratingStars(lhs.mRating));
            return ret != 0 ? ret : SIMPLE_CREATED_TIME_DESC.compare(lhs, rhs);
        }
    };
}
