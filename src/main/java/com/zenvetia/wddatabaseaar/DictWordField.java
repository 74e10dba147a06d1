/*
 * Holds one dictionary entry's bookmark and history data as public fields, and carries it between
 * components as a Parcelable. The copy constructor and reset both go through copyValueFrom. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them. Any new
 * field therefore needs a matching line in copyValueFrom, in both parcel methods and, if it should
 * be printed, in toString.
 */
package com.zenvetia.wddatabaseaar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bookmark or history record. mType and mRating hold BookmarkProtos enum names, mTags the
 * comma-separated category UUIDs, and mCreateTime / mLastUsedTime milliseconds as decimal text.
 */
public class DictWordField implements Parcelable {
    public String mBookMarkUUID;
    public String mHistoryUUID;
    public String mData;
    public String mDataLang;
    public String mTrans;
    public String mTransLang;
    public String mSearchEngine;
    public String mWebContent;
    public String mCreateTime;
    public String mLastUsedTime;
    public String mRating;
    public String mTags;
    public String mDictDB;
    public String mType;
    public String mWordID;
    public int mUseLocalTTS;

    public DictWordField() {
    }

    /**
     * Copies field by field, sharing the String references.
     */
    public DictWordField(DictWordField other) {
        copyValueFrom(other);
    }

    /**
     * Reads must follow writeToParcel's order exactly; a mismatch shifts every later field.
     */
    protected DictWordField(Parcel in) {
        mBookMarkUUID = in.readString();
        mHistoryUUID = in.readString();
        mData = in.readString();
        mDataLang = in.readString();
        mTrans = in.readString();
        mTransLang = in.readString();
        mSearchEngine = in.readString();
        mWebContent = in.readString();
        mCreateTime = in.readString();
        mLastUsedTime = in.readString();
        mRating = in.readString();
        mTags = in.readString();
        mDictDB = in.readString();
        mType = in.readString();
        mWordID = in.readString();
        mUseLocalTTS = in.readInt();
    }

    public void reset() {
        // Copying from a new instance sets every string to null and mUseLocalTTS to 0.
        copyValueFrom(new DictWordField());
    }

    public void copyValueFrom(DictWordField other) {
        // A null source leaves this object unchanged.
        if (other == null) {
            return;
        }
        mBookMarkUUID = other.mBookMarkUUID;
        mHistoryUUID = other.mHistoryUUID;
        mData = other.mData;
        mDataLang = other.mDataLang;
        mTrans = other.mTrans;
        mTransLang = other.mTransLang;
        mSearchEngine = other.mSearchEngine;
        mWebContent = other.mWebContent;
        mCreateTime = other.mCreateTime;
        mLastUsedTime = other.mLastUsedTime;
        mRating = other.mRating;
        mTags = other.mTags;
        mDictDB = other.mDictDB;
        mType = other.mType;
        mWordID = other.mWordID;
        mUseLocalTTS = other.mUseLocalTTS;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBookMarkUUID);
        dest.writeString(mHistoryUUID);
        dest.writeString(mData);
        dest.writeString(mDataLang);
        dest.writeString(mTrans);
        dest.writeString(mTransLang);
        dest.writeString(mSearchEngine);
        dest.writeString(mWebContent);
        dest.writeString(mCreateTime);
        dest.writeString(mLastUsedTime);
        dest.writeString(mRating);
        dest.writeString(mTags);
        dest.writeString(mDictDB);
        dest.writeString(mType);
        dest.writeString(mWordID);
        dest.writeInt(mUseLocalTTS);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds instances through this CREATOR when reading them from a Parcel.
     */
    public static final Creator<DictWordField> CREATOR = new Creator<DictWordField>() {
        @Override
        public DictWordField createFromParcel(Parcel in) {
            return new DictWordField(in);
        }

        @Override
        public DictWordField[] newArray(int size) {
            return new DictWordField[size];
        }
    };

    @Override
    public String toString() {
        // mWebContent, mWordID, mLastUsedTime and mUseLocalTTS are left out of the text.
        return "DictWordField{bookmark=" + mBookMarkUUID + ", history=" + mHistoryUUID + ", data=" + mData
                + ", " + mDataLang + "->" + mTransLang + ", trans=" + mTrans + ", engine=" + mSearchEngine
                + ", type=" + mType + ", rating=" + mRating + ", tags=" + mTags + ", dictDB=" + mDictDB
                + ", created=" + mCreateTime + "}";
    }
}
