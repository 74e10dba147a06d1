package com.zenvetia.recognize;
import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity whose settings come either from the "RECOGNIZE" extra of the launching intent or from
 * the bundle written by onSaveInstanceState.
 */
public class Recognize extends Activity {

    private ImageRecognizeView mImageRecognize;

    private FrameLayout mRecognizeViewFrameLayout;

    private String mImageID;

    private int mTouchStartIndex;

    private int mTouchBlockIndex;

    private int mTouchEndIndex;

    private String mRecognizeContent;

    private RecognizeContentComponent mRecognizeContentComponentObject;

    private boolean mIsBrowseMode;

    private boolean mIsEntryBrowseMode;

    private boolean mIsFirstEntryCallLanguageSetting;

    private boolean mIsLangHorVer;

    private String mDirectory;

    private boolean mHasGetIntent;

    private int mEntryMode;

    private boolean mHasShowDoneBtn;

    private boolean mHasCopyCoreDatabase;

    private int mOCRMode;

    private String mTranslationID;

    private String mShareFilePath;

    private boolean mIsHKVoice;

    private String mTranslateContent;

    private short[] mOcrDAJpegBufferResult;

    private float[] mAllFlagRow;

    private boolean mIsSaveInstanceState;

    private boolean mHasAddText;

    private RecognizeContentPref mRecognizeContentPref;

    private int mWhichApp;

    private int mWhichEngine;

    private boolean mIsDialogSystemMode;

    private boolean mIsBookmark;

    private String mPiwikUserID;

    private String mPiwikVersion;

    private String mPiwikUniqueID;

    private int mAddCountNumber;

    private boolean mIsShowRecogEditText;

    private int mSelectMode;

    private boolean mHelpUserSelectAMoreCharBlock;

    private boolean mHasSwitchRecogAndTrans;

    private boolean mHasSettingLanguage;

    private boolean mHasSettingLanguageForENTRY_RECOGNIZE;

    private int mRecognizeMainLayout;

    private int mRecognizeLanguageSettingLayout;

    private int mRecognizeLanguageSettingActionbarLayout;

    private int mRecognizeLanguageSettingRecogAdapterLayout;

    private int mRecognizeLanguageSettingTransAdapterLayout;

    private int mRecognizeLanguageSettingRecogBrowseAdapterLayout;

    private int mRecognizeSaveDialogLayout;

    private int mRecognizeAddCheckDialogLayout;

    private int mRecognizeCleanDialogLayout;

    private int mRecognizeDeleteDialogLayout;

    private String mProviderName;

    private String mUUID;

    private int mLiteCounter;

    private boolean mIsWorldictionaryLiteVersion;

    public static boolean mIsCannotChangeEngine;

    /**
     * This list is static, so all instances in the process share it. getMoreCharBlockIndex reads
     * it and needs it set first.
     */
    public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;

    private void initialIntentPref(boolean isSaveInstanceState, Bundle bundle) {

        if (getIntent() != null) {

            mIsBookmark = getIntent().getBooleanExtra("ENABLE_BOOKMARK", false);
            mPiwikUserID = getIntent().getStringExtra("PIWIK_USER_ID");
            mPiwikVersion = getIntent().getStringExtra("PIWIK_APP_VERSION");
            mPiwikUniqueID = getIntent().getStringExtra("PIWIK_UNIQUE_ID");
            mIsLangHorVer = getIntent().getBooleanExtra("LANG_HOR_VER", false);
        }

        // If the saved flag is set but the bundle is null, nothing is restored and the fields keep
        // their defaults. The intent extras above are still read.
        if (isSaveInstanceState) {
            if (bundle != null) {
                mIsSaveInstanceState = true;

                // The bundle must come from onSaveInstanceState, which always stores "RECOGNIZE";
                // without it the next line throws.
                mRecognizeContentPref = (RecognizeContentPref) bundle.getSerializable("RECOGNIZE");

                if (mRecognizeContentPref.mRecognizeContentComponent != null) {
                    mRecognizeContentComponentObject = mRecognizeContentPref.mRecognizeContentComponent;

                    if (mRecognizeContentComponentObject != null) {
                        mRecognizeContent = mRecognizeContentComponentObject.mEditRecognize;
                        mTranslateContent = mRecognizeContentComponentObject.mTranslationContent;
                    }
                }

                mImageID = mRecognizeContentPref.mImagePath;
                mDirectory = mRecognizeContentPref.mDirectory;
                mIsBrowseMode = mRecognizeContentPref.mIsBrowseMode;
                mIsEntryBrowseMode = mRecognizeContentPref.mIsEntryBrowseMode;
                mShareFilePath = mRecognizeContentPref.mShareFilePath;
                mWhichEngine = mRecognizeContentPref.mEngine;
                mWhichApp = mRecognizeContentPref.mWhichApp;
                mRecognizeMainLayout = mRecognizeContentPref.mRecognizeLayout;
                mRecognizeLanguageSettingLayout = mRecognizeContentPref.mRecognizeLanguageSettingLayout;
                mRecognizeLanguageSettingActionbarLayout = mRecognizeContentPref.mRecognizeLanguageSettingActionBarLayout;
                mRecognizeLanguageSettingRecogAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogAdapterLayout;
                mRecognizeLanguageSettingTransAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingTransAdapterLayout;
                mRecognizeLanguageSettingRecogBrowseAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogBrowseAdapterLayout;
                mRecognizeSaveDialogLayout = mRecognizeContentPref.mRecognizeSaveDialogLayout;
                mRecognizeAddCheckDialogLayout = mRecognizeContentPref.mRecognizeAddCheckDialogLayout;
                mRecognizeCleanDialogLayout = mRecognizeContentPref.mRecognizeCleanDialogLayout;
                mRecognizeDeleteDialogLayout = mRecognizeContentPref.mRecognizeDeleteDialogLayout;
                mTranslationID = mRecognizeContentPref.mTranslationLanguage;
                mOCRMode = mRecognizeContentPref.mRecognizeLanguage;
                mEntryMode = mRecognizeContentPref.mEntryMode;
                mHasCopyCoreDatabase = mRecognizeContentPref.mHasCopyCoreDatabase;
                mHasShowDoneBtn = mRecognizeContentPref.mHasShowLanguageSettingActionBarDonButton;
                mIsDialogSystemMode = mRecognizeContentPref.mIsDialogSystemMode;
                mSelectMode = mRecognizeContentPref.mSelectMode;
                mHasGetIntent = true;
                mProviderName = mRecognizeContentPref.mProviderName;
                mUUID = mRecognizeContentPref.mUUID;
                mLiteCounter = mRecognizeContentPref.mLiteCounter;
                mIsWorldictionaryLiteVersion = mRecognizeContentPref.mIsWorldictionayLiteVersion;
                mIsCannotChangeEngine = mRecognizeContentPref.mIsCannotChangeEngine;
                mHasAddText = bundle.getBoolean("HAS_ADD_TEXT");
                mAddCountNumber = bundle.getInt("ADD_COUNT_NUMBER");
                mTouchBlockIndex = bundle.getInt("TOUCH_BLOCK_INDEX");
                mTouchStartIndex = bundle.getInt("TOUCH_START_INDEX");
                mTouchEndIndex = bundle.getInt("TOUCH_END_INDEX");
                mIsShowRecogEditText = bundle.getBoolean("IS_SHOW_RECOG_EDITTEXT");
                // These overwrite the browse flags just read from the saved pref.
                // onSaveInstanceState fills that pref from the first loaded pref, so the
                // separately saved current values win.
                mIsBrowseMode = bundle.getBoolean("IS_BROWSE_MODE");
                mIsEntryBrowseMode = bundle.getBoolean("IS_ENTRY_BROWSE_MODE");
                mHelpUserSelectAMoreCharBlock = bundle.getBoolean("HELP_USER_SELECT_A_BLOCK");
                mHasSettingLanguage = bundle.getBoolean("HAS_SETTING_LANGUAGE");
                mIsFirstEntryCallLanguageSetting = bundle.getBoolean("IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING");
                mHasSettingLanguageForENTRY_RECOGNIZE = bundle.getBoolean("HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE");
                mIsHKVoice = mRecognizeContentPref.mEnableHKVoice;

                // This is true unless both browse flags are set. The same test guards saving in
                // onSaveInstanceState, but there CORE_DATA is written in every case.
                if (!mIsBrowseMode || !mIsEntryBrowseMode) {
                    mOcrDAJpegBufferResult = bundle.getShortArray("CORE_DATA");
                    mAllFlagRow = bundle.getFloatArray("All_FLAG_LOCATION");
                }
            }
        } else {
            // mHasGetIntent makes the intent's pref load only once per instance. The restore path
            // also sets it, so a later call with false does not overwrite restored state.
            if (!mHasGetIntent) {
                // The launching intent must carry a "RECOGNIZE" extra, or the next line throws.
                mRecognizeContentPref = (RecognizeContentPref) getIntent().getSerializableExtra("RECOGNIZE");

                mRecognizeContentComponentObject = mRecognizeContentPref.mRecognizeContentComponent;
                mImageID = mRecognizeContentPref.mImagePath;
                mDirectory = mRecognizeContentPref.mDirectory;
                mIsBrowseMode = mRecognizeContentPref.mIsBrowseMode;
                mIsEntryBrowseMode = mRecognizeContentPref.mIsEntryBrowseMode;
                mShareFilePath = mRecognizeContentPref.mShareFilePath;
                mWhichEngine = mRecognizeContentPref.mEngine;
                Log.i("RecognizeDebug","initialIntentPref mEngine2="+mRecognizeContentPref.mEngine);
                mWhichApp = mRecognizeContentPref.mWhichApp;
                mRecognizeMainLayout = mRecognizeContentPref.mRecognizeLayout;
                mRecognizeLanguageSettingLayout = mRecognizeContentPref.mRecognizeLanguageSettingLayout;
                mRecognizeLanguageSettingActionbarLayout = mRecognizeContentPref.mRecognizeLanguageSettingActionBarLayout;
                mRecognizeLanguageSettingRecogAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogAdapterLayout;
                mRecognizeLanguageSettingTransAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingTransAdapterLayout;
                mRecognizeLanguageSettingRecogBrowseAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogBrowseAdapterLayout;
                mRecognizeSaveDialogLayout = mRecognizeContentPref.mRecognizeSaveDialogLayout;
                mRecognizeAddCheckDialogLayout = mRecognizeContentPref.mRecognizeAddCheckDialogLayout;
                mRecognizeCleanDialogLayout = mRecognizeContentPref.mRecognizeCleanDialogLayout;
                mRecognizeDeleteDialogLayout = mRecognizeContentPref.mRecognizeDeleteDialogLayout;
                mTranslationID = mRecognizeContentPref.mTranslationLanguage;
                mOCRMode = mRecognizeContentPref.mRecognizeLanguage;
                mEntryMode = mRecognizeContentPref.mEntryMode;
                mHasCopyCoreDatabase = mRecognizeContentPref.mHasCopyCoreDatabase;
                mHasShowDoneBtn = mRecognizeContentPref.mHasShowLanguageSettingActionBarDonButton;
                mIsDialogSystemMode = mRecognizeContentPref.mIsDialogSystemMode;
                mSelectMode = mRecognizeContentPref.mSelectMode;
                mHasGetIntent = true;
                mProviderName = mRecognizeContentPref.mProviderName;
                mUUID = mRecognizeContentPref.mUUID;
                mLiteCounter = mRecognizeContentPref.mLiteCounter;
                mIsWorldictionaryLiteVersion = mRecognizeContentPref.mIsWorldictionayLiteVersion;
                // This field is static, so the value applies to every instance in the process.
                mIsCannotChangeEngine = mRecognizeContentPref.mIsCannotChangeEngine;
                mIsHKVoice = mRecognizeContentPref.mEnableHKVoice;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        RecognizeContentComponent recognizeContentComponent = null;

        // Content is saved only when it is non-empty. Otherwise the component is null and the
        // restore path skips loading the text.
        if (mRecognizeContent != null) {
            if (!mRecognizeContent.equals("")) {
                recognizeContentComponent = new RecognizeContentComponent(mRecognizeContent, mTranslateContent, mOCRMode, mTranslationID, mWhichEngine, mLiteCounter);
            }
        }

        // Directory, image path and browse flags are copied from mRecognizeContentPref, so
        // initialIntentPref must have loaded it before state is saved.
        RecognizeContentPref recognizeContentPref = new RecognizeContentPref(mRecognizeContentPref.mIsBrowseMode, mRecognizeContentPref.mIsEntryBrowseMode, mRecognizeContentPref.mDirectory, mRecognizeContentPref.mImagePath, mShareFilePath,
                recognizeContentComponent, mWhichEngine, mWhichApp, mRecognizeMainLayout, mRecognizeContentPref.mRecognizeActionBarLayout,
                mRecognizeLanguageSettingLayout, mRecognizeLanguageSettingActionbarLayout, mRecognizeLanguageSettingRecogAdapterLayout, mRecognizeLanguageSettingTransAdapterLayout, mRecognizeLanguageSettingRecogBrowseAdapterLayout,
                mRecognizeSaveDialogLayout, mRecognizeAddCheckDialogLayout, mRecognizeCleanDialogLayout, mRecognizeDeleteDialogLayout, mOCRMode, mTranslationID, mEntryMode, mHasCopyCoreDatabase, mHasShowDoneBtn);

        recognizeContentPref.mIsDialogSystemMode = mIsDialogSystemMode;
        recognizeContentPref.mSelectMode = mSelectMode;
        recognizeContentPref.mProviderName = mProviderName;
        recognizeContentPref.mUUID = mUUID;
        recognizeContentPref.mIsCannotChangeEngine = mIsCannotChangeEngine;
        outState.putSerializable("RECOGNIZE", recognizeContentPref);

        outState.putShortArray("CORE_DATA", mOcrDAJpegBufferResult);

        if (!mIsBrowseMode || !mIsEntryBrowseMode) {
            // Without the view the touch indices are not saved, and they read back as 0 on
            // restore.
            if (mImageRecognize != null) {
                outState.putFloatArray("All_FLAG_LOCATION", mImageRecognize.getFlagRow());
                outState.putInt("TOUCH_BLOCK_INDEX", mImageRecognize.getTouchBlockIndex());
                outState.putInt("TOUCH_START_INDEX", mImageRecognize.getTouchBlockStartLineIndex());
                outState.putInt("TOUCH_END_INDEX", mImageRecognize.getTouchBlockEndLineIndex());
            }
            outState.putBoolean("HAS_ADD_TEXT", mHasAddText);
            outState.putInt("ADD_COUNT_NUMBER", mAddCountNumber);
            outState.putBoolean("IS_SHOW_RECOG_EDITTEXT", mIsShowRecogEditText);
        }

        outState.putBoolean("IS_BROWSE_MODE", mIsBrowseMode);
        outState.putBoolean("IS_ENTRY_BROWSE_MODE", mIsEntryBrowseMode);
        outState.putBoolean("HELP_USER_SELECT_A_BLOCK", mHelpUserSelectAMoreCharBlock);
        outState.putBoolean("HAS_SETTING_LANGUAGE", mHasSettingLanguage);
        outState.putBoolean("IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING", mIsFirstEntryCallLanguageSetting);
        outState.putBoolean("HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE", mHasSettingLanguageForENTRY_RECOGNIZE);

        super.onSaveInstanceState(outState);
    }

    private void saveCoreRecognize() {
        try {
            // Each short is written as two bytes, low byte first, so the file holds 2 × length
            // bytes; 0x1234 becomes 0x34 then 0x12. The path is joined with no separator, so
            // mShareFilePath must end with one.
            FileOutputStream fileOutputStream = new FileOutputStream(mShareFilePath + mImageID + ".dat");

            short highByteInt;
            for (int i = 0; i < mOcrDAJpegBufferResult.length; i++) {
                //write low byte
                highByteInt = mOcrDAJpegBufferResult[i];
                // FileOutputStream.write keeps only the low 8 bits of its argument, so the value
                // needs no masking here.
                fileOutputStream.write((short) highByteInt);

                //write high byte
                highByteInt = (short) (highByteInt >> 8);
                fileOutputStream.write((short) highByteInt);
            }
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initialRecognizeView() {
        // The layout containing imageview_layout_pic must be set, and mRecognizeViewFrameLayout
        // assigned, before this runs, or the calls below throw.
        mImageRecognize = (ImageRecognizeView) findViewById(R.id.imageview_layout_pic);

        // A "_tmp.jpg" copy, when present, is shown in place of the ".jpg". Both paths are joined
        // with no separator, so mDirectory must end with one.
        File file = new File(mDirectory + mImageID + "_tmp.jpg");
        if (file.exists()) {
            calculateScaleSize(file.getPath());
            mImageRecognize.initial(file.getPath(), mDirectory);
        } else {
            calculateScaleSize(mDirectory + mImageID + ".jpg");
            mImageRecognize.initial(mDirectory + mImageID + ".jpg", mDirectory);
        }

        mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
        mImageRecognize.setVisibility(View.VISIBLE);

    }

    /**
     * The id is lenUUID bytes written as hex, so it has 2 × lenUUID characters. It holds two bytes
     * from the current time, then lenUUID − 4 random bytes, then a two-byte sum of all bytes
     * before it. lenUUID must be at least 4 or these parts overlap.
     */
    public String getUniqueID(int lenUUID) {
        long curTime = new Date().getTime();
        SecureRandom rand = new SecureRandom();
        // On a SecureRandom, setSeed adds to the generator's own seed rather than replacing it.
        rand.setSeed(curTime);
        byte[] lid = new byte[lenUUID];
        lid[0] = (byte) ((curTime >> 8) % 255L);
        lid[1] = (byte) (curTime % 255L);
        for (int i = 0; i < lenUUID - 4; i++)
            lid[i + 2] = (byte) (rand.nextLong() % 255L);
        int sum = 0;
        // Bytes are signed, so the sum can be negative. A sum of 300 stores 1 and 45, while a sum
        // of -10 stores 0xFF and 0xF6.
        for (int i = 0; i < lenUUID - 2; i++)
            sum += lid[i];
        lid[lenUUID - 2] = (byte) ((sum >> 8) % 255);
        lid[lenUUID - 1] = (byte) (sum % 255);
        String uuid = "";
        for (int i = 0; i < lenUUID; i++) {
            uuid += byteToHex(lid[i]);
        }
        return uuid;
    }

    private String byteToHex(byte b) {
        // The byte is sign-extended to int before the shift, so only the mask keeps the high
        // nibble in 0..15; (byte) 0xF6 gives 15 and 6.
        int i = b >>> 4 & 0x0F;
        int j = b & 0x0F;
        StringBuffer buf = new StringBuffer();
        buf.append(toHexChar(i));
        buf.append(toHexChar(j));
        return buf.toString();
    }

    private void setSwitchRecogAndTransCanWork() {
        if (mHasSwitchRecogAndTrans == true) {
            mHasSwitchRecogAndTrans = false;
        }
    }

    /**
     * Returns the index of the block whose character rectangles cover the largest total area. Ties
     * keep the earlier block, and an empty list gives 0; totals of 10, 30 and 30 give index 1. The
     * static list must be non-null.
     */
    private int getMoreCharBlockIndex() {
        float totalMaxSize = 0;
        int index = 0;
        for (int outside = 0; outside < staticDocumentRecogInfoArrayList.size(); outside++) {
            float moreSize = 0;
            for (int inside = 0; inside < staticDocumentRecogInfoArrayList.get(outside).mCharRectF.size(); inside++) {
                RectF[] documentInfoCheckedCharRectF = staticDocumentRecogInfoArrayList.get(outside).mCharRectF.get(inside);
                for (int i = 0; i < documentInfoCheckedCharRectF.length; i++) {
                    float width = documentInfoCheckedCharRectF[i].right - documentInfoCheckedCharRectF[i].left;
                    float height = documentInfoCheckedCharRectF[i].bottom - documentInfoCheckedCharRectF[i].top;

                    float area = width * height;
                    moreSize = moreSize + area;
                }
            }
            if (moreSize > totalMaxSize) {
                totalMaxSize = moreSize;
                index = outside;
            }
        }

        return index;
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopVoice();
    }
}
