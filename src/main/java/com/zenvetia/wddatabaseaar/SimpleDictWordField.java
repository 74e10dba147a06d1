/*
 * Holds a flat copy of the list-facing string fields of a DictWordField, filled either by the
 * copying constructor or by copyValueFrom on an existing instance.
 */
package com.zenvetia.wddatabaseaar;

/**
 * The fields of a bookmark that the lists show and sort by.
 */
public class SimpleDictWordField {
    public String mBookMarkUUID;
    public String mData;
    public String mDataLang;
    public String mTrans;
    public String mTransLang;
    public String mSearchEngine;
    public String mDictDB;
    public String mRating;
    public String mCreateTime;

    public SimpleDictWordField() {
    }

    public SimpleDictWordField(DictWordField field) {
        copyValueFrom(field);
    }

    /**
     * A null source leaves every field as it was; otherwise all nine fields are overwritten with
     * the source's references, with no trimming or checks.
     */
    public void copyValueFrom(DictWordField field) {
        if (field == null) {
            return;
        }
        mBookMarkUUID = field.mBookMarkUUID;
        mData = field.mData;
        mDataLang = field.mDataLang;
        mTrans = field.mTrans;
        mTransLang = field.mTransLang;
        mSearchEngine = field.mSearchEngine;
        mDictDB = field.mDictDB;
        mRating = field.mRating;
        mCreateTime = field.mCreateTime;
    }
}
