package com.zenvetia.recognize;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import java.io.Serializable;
import java.util.ArrayList;

public class Recognize extends Activity {
    private ActionBar mActionBar;
    private LinearLayout mPreviousLL;
    private LinearLayout mShareLL;
    private LinearLayout mMoreLL;
    private TextView mRecogActionBarTV;
    private TextView mTranslationActionBarTV;
    private EditText mRecogFrameET;
    private EditText mTranslationFrameET;
    private TextView mSourceTV;
    private TextView mTranslationTV;
    private LinearLayout mRecognizeSwitchTranslationLL;
    private LinearLayout mRecogAndTransLL;
    private ImageView mMoreIV;
    private ImageView mRecognizeSwitchTranslationIV;
    private LinearLayout mTranslationLL;
    private ImageRecognizeView mImageRecognize;
    private LinearLayout mLinearlayoutBoomarkBtn;
    private LinearLayout mLinearlayoutShareBtn;
    private String mTranslationLanguage;
    public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;
    private RecognizeContentPref mRecognizeContentPref;
    private String mRecognizeLanguage;
    private PopupWindow mMoreSettingPopWindow;

    private String mRecognizeContent;
    private String mTranslateContent;
    private String mUUID;
    private int mOCRMode;
    private String mTranslationID;
    private int mWhichEngine;
    private int mLiteCounter;
    private int mRecognizeLanguageSettingLayout;
    private int mRecognizeLanguageSettingRecogAdapterLayout;
    private int mRecognizeLanguageSettingTransAdapterLayout;
    private int mRecognizeLanguageSettingRecogBrowseAdapterLayout;
    private int mRecognizeLanguageSettingActionbarLayout;
    private boolean mHasSettingLanguageForENTRY_RECOGNIZE;
    private boolean mHasShowDoneBtn;
    public static boolean mIsCannotChangeEngine;

    private boolean mIsBrowseMode;
    private boolean mIsEntryBrowseMode;
    private boolean mIsWantToChangeRecog;
    private boolean mIsWantToChangeTrans;
    private boolean mHasSwitchRecogAndTrans;
    private boolean mHasSaveBookmarks;
    private boolean mHasAddText;
    private boolean mIsBookmark;
    private boolean mIsLangHorVer;
    public static PiwikObject mPiwikObj;
    private String mPiwikVersion;


    private int mRecognizeMode;
    private short[] mOcrDAJpegBufferResult;

    private int mWhichApp;

    /**
     * Builds the custom action bar for mWhichApp and wires its buttons. Only values 0 to 3 inflate
     * the bar, and everything after the first switch reads views from it.
     */
    private void setActionbar() {
        mActionBar = getActionBar();
        LinearLayout mLinearlayoutActionBar = null;

        switch (mWhichApp) {
            case 1:
                mLinearlayoutActionBar = (LinearLayout) LayoutInflater.from(this)
                        .inflate(mRecognizeContentPref.mRecognizeActionBarLayout, null);

                break;
            case 0:
            case 2:
            case 3: {
                mLinearlayoutActionBar = (LinearLayout) LayoutInflater.from(this)
                        .inflate(mRecognizeContentPref.mRecognizeActionBarLayout, null);

                LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupWindow_view = layoutInflater.inflate(R.layout.worldiction_more_popwindow_layout, null, false);
                // PopupWindow 設置
                mMoreSettingPopWindow = new PopupWindow(popupWindow_view, (int) getResources().getDimension(R.dimen.recognize_for_worldictionary_moresetting_pup_width), (int) getResources().getDimension(R.dimen.recognize_for_worldictionary_moresetting_pup_height));
                mMoreSettingPopWindow.setFocusable(true);
                // The popup gets a transparent background so that taps outside it, together with
                // setOutsideTouchable, dismiss it.
                mMoreSettingPopWindow.setBackgroundDrawable(new ColorDrawable(0x00));
                mMoreSettingPopWindow.setOutsideTouchable(true);

                mLinearlayoutBoomarkBtn = (LinearLayout) popupWindow_view.findViewById(R.id.linearLayout_bookmark);
                mLinearlayoutBoomarkBtn.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mLinearlayoutBoomarkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPop();
                        // Apps 2 and 3 show the read-only mSourceTV and mTranslationTV; the other
                        // apps show the edit frames. Every handler reads text from the pair that
                        // matches.
                        if (mWhichApp == 2 || mWhichApp == 3) {
                            mRecognizeContent = mSourceTV.getText().toString().trim();
                            mTranslateContent = mTranslationTV.getText().toString().trim();
                        } else {
                            mRecognizeContent = mRecogFrameET.getText().toString().trim();
                            mTranslateContent = mTranslationTV.getText().toString().trim();
                        }

                        Serializable serializableRecognizeContentComponent =
                                new RecognizeContentComponent(
                                        mRecognizeContent,
                                        mTranslateContent,
                                        mOCRMode,
                                        mTranslationID,
                                        mWhichEngine,
                                        mLiteCounter);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("RECOGNIZE_CONTENT", serializableRecognizeContentComponent);
                        bundle.putString("RECOGNIZE_UUID", mUUID);
                        // The receiver gets the content under RECOGNIZE_CONTENT and the document
                        // id under RECOGNIZE_UUID. Both key names have to stay in step with it.
                        Intent intent = new Intent("BROADCAST_ADD_INTENT");
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                    }
                });

                mLinearlayoutShareBtn = (LinearLayout) popupWindow_view.findViewById(R.id.linearLayout_share);
                mLinearlayoutShareBtn.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mLinearlayoutShareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPop();
                        // mPiwikObj is static and may be unset, so tracing is skipped when it is
                        // null.
                        if (mPiwikObj != null) {
                            mPiwikObj.setURL("https://tracker.example/Android/" + mPiwikVersion + "/Share/Translation");
                            mPiwikObj.sendTrace();
                        }

                        // In the Chrome app, Share only closes the popup and sends the trace.
                        if (!isChromeApp()) {
                            String content = "";
                            if (mWhichApp == 2 || mWhichApp == 3) {
                                content = mTranslationTV.getText().toString();
                            } else {
                                content = mTranslationFrameET.getText().toString();
                            }
                            // Empty text is not shared and shows the Com_empty toast instead.
                            if (content.length() > 0 && !content.equals("")) {
                                stopVoice();

                                if (content.length() <= 0) {
                                    mTranslateContent = "";
                                } else {
                                    mTranslateContent = content;
                                }
                                // mTranslateContent is stored in the field before the share task
                                // is started.
                                new ShareRecognizeAsyncTask().execute();
                            } else {
                                Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
            break;

            default:
                break;
        }

        mRecogAndTransLL = (LinearLayout) mLinearlayoutActionBar.findViewById(R.id.linearLayout_recog_and_trans);

        mPreviousLL = (LinearLayout) mLinearlayoutActionBar.findViewById(R.id.linearlayout_imageView_recognize_previous);
        mShareLL = (LinearLayout) mLinearlayoutActionBar.findViewById(R.id.linearlayout_imageView_recognize_share);
        mMoreLL = (LinearLayout) mLinearlayoutActionBar.findViewById(R.id.linearlayout_imageView_recognize_more);
        mRecognizeSwitchTranslationLL = (LinearLayout) mLinearlayoutActionBar.findViewById(R.id.linearLayou_ident_symbol);

        mRecogActionBarTV = (TextView) mLinearlayoutActionBar.findViewById(R.id.textview_ident_language);
        mTranslationActionBarTV = (TextView) mLinearlayoutActionBar.findViewById(R.id.ident_translation);

        mMoreIV = (ImageView) mLinearlayoutActionBar.findViewById(R.id.imageview_recognize_more);
        mRecognizeSwitchTranslationIV = (ImageView) mLinearlayoutActionBar.findViewById(R.id.ident_symbol);

        mRecogActionBarTV.setText(mRecognizeLanguage);
        mTranslationActionBarTV.setText(mTranslationLanguage);

        // Share starts hidden. Only app 1 turns it back on, and only when the recognize frame
        // already holds text.
        setShareBtnVisible(false);

        switch (mWhichApp) {
            case 1:
                mMoreLL.setVisibility(View.GONE);
                if (mRecogFrameET.getText() != null && !mRecogFrameET.getText().equals("") && !mRecogFrameET.getText().toString().isEmpty()) {
                    setShareBtnVisible(true);
                }
                break;

            case 0:
            case 2:
            case 3: {
                // In apps 0, 2 and 3 the More button stays visible only in browse mode. App 1
                // always hides it.
                if (!mIsBrowseMode) {
                    mMoreLL.setVisibility(View.GONE);
                }
            }
            break;

            default:
                break;
        }

        if (mWhichApp == 2 || mWhichApp == 3) {
            mRecogFrameET.setVisibility(View.GONE);
            mTranslationFrameET.setVisibility(View.GONE);

            mSourceTV.setVisibility(View.VISIBLE);
            mTranslationTV.setVisibility(View.VISIBLE);
        } else {
            mRecogFrameET.setVisibility(View.VISIBLE);
            mTranslationFrameET.setVisibility(View.VISIBLE);

            mSourceTV.setVisibility(View.GONE);
            mTranslationTV.setVisibility(View.GONE);
        }

        // mMoreSettingPopWindow is created only for apps 0, 2 and 3. App 1 hides mMoreLL, so this
        // handler is not reached there.
        mMoreLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the popup is open does nothing. The popup opens below
                // mMoreIV, offset down by the recognize_for_worldictionary_view_height dimension.
                if (!mMoreSettingPopWindow.isShowing()) {
                    int yPos = (int) getResources().getDimension(R.dimen.recognize_for_worldictionary_view_height);
                    mMoreSettingPopWindow.showAsDropDown(mMoreIV, 0, yPos);
                }
            }
        });

        mShareLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "";
                if (mWhichApp == 2 || mWhichApp == 3) {
                    content = mTranslationTV.getText().toString();
                } else {
                    content = mTranslationFrameET.getText().toString();
                }
                if (content.length() > 0 && !content.equals("")) {
                    stopVoice();

                    if (content.length() <= 0) {
                        mTranslateContent = "";
                    } else {
                        mTranslateContent = content;
                    }
                    new ShareRecognizeAsyncTask().execute();
                } else {
                    Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Back may open a confirm dialog and return without leaving. The order of the checks
        // decides which dialog appears.
        mPreviousLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "";
                if (mWhichApp == 2 || mWhichApp == 3) {
                    if (mSourceTV.getText() != null) {
                        content = mSourceTV.getText().toString();
                    }
                } else {
                    if (mRecogFrameET.getText() != null) {
                        content = mRecogFrameET.getText().toString();
                    }
                }

                switch (mWhichApp) {
                    case 1:
                        // App 1 entered straight into browse mode: empty text asks whether to
                        // clean the content, and pending edits ask whether to save.
                        if (mIsEntryBrowseMode && mIsBrowseMode) {
                            if (content.isEmpty() || content.equals("")) {
                                dialogForCleanRecognizeContent(getString(R.string.Menu_clean_recognize_content), getString(R.string.Com_save), getString(R.string.Com_no));
                                return;
                            } else {
                                if (mIsWantToChangeRecog || mIsWantToChangeTrans) {
                                    dialogForSaveRecognizeContent("", "", "");
                                    return;
                                }
                            }
                        } else {
                            // When the translation pane is hidden, the text is empty and there are
                            // pending edits, app 1 asks whether to save before leaving.
                            if (mTranslationLL.getVisibility() == View.GONE) {
                                if (content.isEmpty() || content.equals("")) {
                                    if (mIsWantToChangeRecog || mIsWantToChangeTrans) {
                                        dialogForSaveRecognizeContent("", "", "");
                                        return;
                                    }
                                }
                            }
                        }

                        // If browsing was not the entry mode, a visible translation pane is only
                        // closed and the screen stays open.
                        if (mIsBrowseMode) {
                            if (mTranslationLL.getVisibility() == View.VISIBLE) {
                                if (mIsEntryBrowseMode) {
                                    stopVoice();
                                    goBack(2);
                                } else {
                                    closeRecogTransEditView();
                                }
                            } else if (mTranslationLL.getVisibility() == View.GONE) {
                                stopVoice();
                                goBack(2);
                            }
                        } else {
                            if (mTranslationLL.getVisibility() == View.GONE) {
                                stopVoice();
                                goBack(2);
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        stopVoice();
                        goBack(2);
                        break;

                    case 0: {
                        // App 0: the first matching branch wins. A saved bookmark whose text was
                        // emptied, with no text added, asks to delete the bookmark.
                        if (mHasSaveBookmarks && content.equals("") && !mHasAddText) {
                            dialogForDeleteRecognizeContent(1, getString(R.string.Com_recognize_worldictionary_delete_db_bookmark), getString(R.string.Com_delete_doc_dialog_determine), getString(R.string.Com_no));
                            return;
                        } else if (mHasSaveBookmarks && !mIsEntryBrowseMode && mIsBrowseMode && (mIsWantToChangeRecog || mIsWantToChangeTrans)) {
                            dialogForSaveRecognizeContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark), getString(R.string.Com_update), getString(R.string.Com_cancel));
                            return;
                        } else if (mHasSaveBookmarks && !mIsEntryBrowseMode && mIsBrowseMode && (!mIsWantToChangeRecog && !mIsWantToChangeTrans)) {
                            closeRecogTransEditView();
                            hideKeyboard();
                            return;
                        } else if (!mIsEntryBrowseMode && mIsBrowseMode && mTranslationLL.getVisibility() == View.VISIBLE) {
                            closeRecogTransEditView();
                            hideKeyboard();
                            return;
                        }

                        // Entered in browse mode: empty text asks to delete the bookmark, unsaved
                        // changes ask to update it, and other cases leave.
                        if (mIsBrowseMode && mIsEntryBrowseMode) {
                            if (content.isEmpty() || content.equals("")) {
                                dialogForCleanRecognizeContent(getString(R.string.Com_recognize_worldictionary_delete_db_bookmark), getString(R.string.Com_delete_doc_dialog_determine), getString(R.string.Com_cancel));
                                return;
                            } else {
                                if (mIsWantToChangeRecog || (mIsWantToChangeTrans && !mHasSaveBookmarks)) {
                                    dialogForSaveRecognizeContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark), getString(R.string.Com_update), getString(R.string.Com_cancel));
                                    return;
                                } else if (mIsWantToChangeRecog || (mIsWantToChangeTrans && mHasSaveBookmarks)) {
                                    stopVoice();
                                    goBack(2);
                                } else if (!mIsWantToChangeRecog && !mIsWantToChangeTrans) {
                                    stopVoice();
                                    goBack(2);
                                }
                            }
                        } else {
                            stopVoice();
                            goBack(2);
                        }

                    }
                    break;
                    default:
                        break;
                }
            }
        });

        // For bookmarks neither the language picker nor the swap button gets a handler, so taps on
        // them do nothing.
        if (!mIsBookmark) {
            mRecogAndTransLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This flag records that the language screen was opened from this screen. Its
                    // result comes back under request code 2000.
                    mHasSettingLanguageForENTRY_RECOGNIZE = true;
                    stopVoice();

                    Bundle bundle = new Bundle();
                    bundle.putInt("SOURCE_LANGUAGE_ID", mOCRMode);
                    bundle.putString("RECOGNIZE_LANGUAGE", mRecognizeLanguage);
                    bundle.putString("RECOGNIZE_LANGUAGE", mRecognizeLanguage);
                    bundle.putString("TRANSLATION_LANGUAGE", mTranslationLanguage);
                    bundle.putBoolean("BROWSE_MODE", mIsBrowseMode);
                    bundle.putBoolean("LANG_HOR_VER", mIsLangHorVer);

                    bundle.putInt("LANGUAGE_ENGINE", mWhichEngine);
                    bundle.putInt("WHICH_APP", mWhichApp);

                    bundle.putInt("ACTIONBAR_LAYOUT", mRecognizeLanguageSettingActionbarLayout);
                    bundle.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT", mRecognizeLanguageSettingLayout);
                    bundle.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT", mRecognizeLanguageSettingRecogAdapterLayout);
                    bundle.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT", mRecognizeLanguageSettingTransAdapterLayout);
                    bundle.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT", mRecognizeLanguageSettingRecogBrowseAdapterLayout);

                    bundle.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", mHasShowDoneBtn);
                    // mIsCannotChangeEngine is static and shared by every instance of this
                    // activity.
                    bundle.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", mIsCannotChangeEngine);

                    Log.i("RecognizeLog", "mWhichEngine=" + mWhichEngine);
                    Log.i("RecognizeLog", "mRecognizeLanguage=" + mRecognizeLanguage);
                    Log.i("RecognizeLog", "mTranslationLanguage=" + mTranslationLanguage);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(Recognize.this, RecognizeLanguageSetting.class);
                    startActivityForResult(intent, 2000);
                }
            });

            mRecognizeSwitchTranslationLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swap runs only while mHasSwitchRecogAndTrans is false. Later taps do
                    // nothing until the flag is cleared.
                    if (!mHasSwitchRecogAndTrans) {
                        mHasSwitchRecogAndTrans = true;

                        // temp keeps the translation language from before the swap. The
                        // translation id is looked up from mTranslationLanguage after the first
                        // switch call. Only after that is temp handed over to become the recognize
                        // language.
                        String temp = mTranslationLanguage;
                        recognizeStringSwitchToTranslationString();
                        String temp_transl_id = setTranslationLanguage(Recognize.this, mWhichEngine, mTranslationLanguage);

                        mTranslationID = temp_transl_id;
                        TranslationStringSwitchToRecognizeString(temp);

                        // Element 0 holds the recognize mode as a number string and element 1 the
                        // language name. parseInt throws if element 0 is not numeric.
                        String[] recognizeLanguage = RecogLangManager.changeRecognizeLanguage(Recognize.this, mOCRMode, mWhichApp);
                        mRecognizeMode = Integer.parseInt(recognizeLanguage[0]);
                        mRecognizeLanguage = recognizeLanguage[1];

                        mRecogActionBarTV.setText(mRecognizeLanguage);
                        mTranslationActionBarTV.setText(mTranslationLanguage);

                        // Earlier OCR results belong to the old language. They are zeroed and the
                        // list cleared before recognition runs again.
                        for (int count = 0; count < mOcrDAJpegBufferResult.length; count++) {
                            mOcrDAJpegBufferResult[count] = 0;
                        }

                        // This list is static, so clearing it also empties it for any other
                        // instance.
                        staticDocumentRecogInfoArrayList.clear();

                        if (mImageRecognize != null) {
                            mImageRecognize.setClearCanvas(true);
                            mImageRecognize.resetImageViewMatrix();
                        }

                        // The old translation is dropped because the recognize task started below
                        // produces new text.
                        mTranslateContent = "";
                        Toast.makeText(Recognize.this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
                        new GetRecognizeFilesAsyncTask().execute();
                    }
                }
            });
        }

        setActionBarLanguageSwitchIcon();

        // getActionBar returns null when the theme has no action bar. The custom view is then
        // never installed, although the view lookups above still ran.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(mLinearlayoutActionBar, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
            // A transparent icon plus hidden title and home leaves only the custom view visible.
            mActionBar.setIcon(new ColorDrawable(0));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
