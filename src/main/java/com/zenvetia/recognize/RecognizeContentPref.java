/*
 * Packs the configuration for a recognition screen into one Serializable object. It holds layout
 * resource IDs for the screen, its action bars, adapters and dialogs, together with mode flags,
 * file paths, engine and app codes, languages and an embedded RecognizeContentComponent. The
 * constructor fills the required values. The optional ones keep their field defaults until their
 * own setters are called. Static constants supply broadcast action strings and the numeric codes
 * stored in the int fields.
 */
package com.zenvetia.recognize;

import java.io.Serializable;

public class RecognizeContentPref implements Serializable {
    public static final String BROADCAST_UPDATE_INTENT = "BROADCAST_UPDATE_INTENT";
    public static final String BROADCAST_ADD_INTENT = "BROADCAST_ADD_INTENT";
    /**
     * Intent actions match by exact string, so senders and receivers must use this exact
     * mixed-case value.
     */
    public static final String BROADCAST_DElETE_INTENT = "BROADCAST_DElETE_INTENT";
    /**
     * Taken from the generated R class, so its number is fixed at build time.
     */
    public static final int BOOKMARKS_SAVE_HANDLER_ID = R.id.recognize_save_bookmarks;
    public static final int ENTRY_RECOGNIZE = 1;

    /**
     * The code groups share values (0 is GOOGLE, WORLD_DICTIONARY, SET_LANGUAGE and SELECT_ALL),
     * so a code has meaning only together with the field that holds it.
     */
    public static final int GOOGLE = 0;
    public static final int SNAP2PDF = 1;
    public static final int NONE = 2;
    public static final int WORLD_DICTIONARY = 0;
    public static final int WORLDPENSCAN = 2;
    public static final int WORLD_PEN_SCAN_GO = 3;
    public static final int BAIDU = 6;
    public static final int SCANPEN = 8;
    public static final int SET_LANGUAGE = 0;

    public static final int SELECT_ALL = 0;
    public static final int SELECT_ONE_WORD = 1;
    public static final int SELECT_ONE_LINE = 2;

    /**
     * Static but not final, so reassigning it changes the value everywhere. Being static, it is
     * also not part of the serialized object.
     */
    public static int LiteVersionCallBackID = R.id.lite_version_callback_id;

    public boolean mIsBrowseMode;
    public boolean mIsEntryBrowseMode;
    public String mDirectory;
    public String mImagePath;
    /**
     * Serializing this object also serializes the component, which works because
     * RecognizeContentComponent is Serializable.
     */
    public RecognizeContentComponent mRecognizeContentComponent;
    public String mShareFilePath;
    public int mEngine;
    public int mWhichApp;
    /**
     * Defaults to an empty string rather than null until setBookmarkUUID is called.
     */
    public String mUUID = "";
    public int mRecognizeLayout;
    public int mRecognizeActionBarLayout;
    public int mRecognizeLanguageSettingLayout;
    public int mRecognizeLanguageSettingActionBarLayout;
    public int mRecognizeLanguageSettingRecogAdapterLayout;
    public int mRecognizeLanguageSettingTransAdapterLayout;
    public int mRecognizeLanguageSettingRecogBrowseAdapterLayout;
    public int mRecognizeSaveDialogLayout;
    public int mRecognizeAddCheckDialogLayout;
    public int mRecognizeCleanDialogLayout;
    public int mRecognizeDeleteDialogLayout;
    public int mRecognizeLanguage;
    public String mTranslationLanguage;
    public int mEntryMode;
    public boolean mHasCopyCoreDatabase;
    public boolean mHasShowLanguageSettingActionBarDonButton;
    /**
     * These four keep the defaults shown unless their setters are called after construction.
     */
    public int mLiteCounter = 0;
    public boolean mIsWorldictionayLiteVersion = false;
    public boolean mIsCannotChangeEngine = false;
    public boolean mEnableHKVoice = false;
    public boolean mIsDialogSystemMode;
    public int mSelectMode;
    public String mProviderName;

    /**
     * Arguments are positional and many neighbouring ones are ints, so the compiler cannot catch
     * two layout IDs passed in swapped order.
     */
    public RecognizeContentPref(boolean isBrowseMode, boolean isEntryBrowseMode,
                                String directory, String imagePath,
                                String shareFilePath, RecognizeContentComponent recognizeContentComponent,
                                int engine, int whichApp,
                                int recognizeLayout, int recognizeActionBarLayout, int recognizeLanguageSettingLayout,
                                int recognizeLanguageSettingActionBarLayout, int recognizeLanguageSettingRecogAdapterLayout,
                                int recognizeLanguageSettingTransAdapterLayout, int recognizeLanguageSettingRecogBrowseAdapterLayout,
                                int recognizeSaveDialogLayout, int recognizeAddCheckDialogLayout, int recognizeCleanDialogLayout, int recognizeDeleteDialogLayout,
                                int recognizeLanguage, String translationLanguage,
                                int entryMode, boolean hasCopyCoreDatabase, boolean hasShowLanguageSettingActionBarDonButton) {
        mIsBrowseMode = isBrowseMode;
        mIsEntryBrowseMode = isEntryBrowseMode;
        mDirectory = directory;
        mImagePath = imagePath;
        // Only the reference is stored, so later changes to the component are visible through this
        // object.
        mRecognizeContentComponent = recognizeContentComponent;
        mShareFilePath = shareFilePath;
        mEngine = engine;
        mWhichApp = whichApp;
        mRecognizeLayout = recognizeLayout;
        mRecognizeActionBarLayout = recognizeActionBarLayout;
        mRecognizeLanguageSettingLayout = recognizeLanguageSettingLayout;
        mRecognizeLanguageSettingActionBarLayout = recognizeLanguageSettingActionBarLayout;
        mRecognizeLanguageSettingRecogAdapterLayout = recognizeLanguageSettingRecogAdapterLayout;
        mRecognizeLanguageSettingTransAdapterLayout = recognizeLanguageSettingTransAdapterLayout;
        mRecognizeLanguageSettingRecogBrowseAdapterLayout = recognizeLanguageSettingRecogBrowseAdapterLayout;
        mRecognizeSaveDialogLayout = recognizeSaveDialogLayout;
        mRecognizeAddCheckDialogLayout = recognizeAddCheckDialogLayout;
        mRecognizeCleanDialogLayout = recognizeCleanDialogLayout;
        mRecognizeDeleteDialogLayout = recognizeDeleteDialogLayout;
        mRecognizeLanguage = recognizeLanguage;
        mTranslationLanguage = translationLanguage;
        mEntryMode = entryMode;
        mHasCopyCoreDatabase = hasCopyCoreDatabase;
        mHasShowLanguageSettingActionBarDonButton = hasShowLanguageSettingActionBarDonButton;
    }

    public void setEnableHKVoice(boolean enableHKVoice) {
        mEnableHKVoice = enableHKVoice;
    }

    /**
     * Sets mIsDialogSystemMode, which has no default and so starts false.
     */
    public void setDialogModeToSystemDefalut(boolean enableDialogSystemMode) {
        mIsDialogSystemMode = enableDialogSystemMode;
    }

    public void setSelectMode(int selectMode) {
        mSelectMode = selectMode;
    }

    public void setProviderName(String name) {
        mProviderName = name;
    }

    public void setBookmarkUUID(String uuid){
        mUUID = uuid;
    }

    public void setLiteAddRecognizeContentCounter(int count) {
        mLiteCounter = count;
    }

    public void setWorldictionaryLite(boolean isLite) {mIsWorldictionayLiteVersion = isLite;}

    public void setCannotChangeEngine(boolean isCannot){mIsCannotChangeEngine = isCannot;}
}
