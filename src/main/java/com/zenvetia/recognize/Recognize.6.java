package com.zenvetia.recognize;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;

public class Recognize extends Activity {

    private int mLiteCounter;
    private EditText mRecogFrameET;
    private EditText mTranslationFrameET;
    private TextView mSourceTV;
    private TextView mTranslationTV;
    private PopupWindow mMoreSettingPopWindow;
    private String mRecognizeContent;
    private String mTranslateContent;
    private String mTranslationID;
    private int mOCRMode;
    private int mWhichEngine;
    private Dialog mShowSaveRecognizeDialog;
    private Dialog mShowCleanRecognizeDialog;
    private LinearLayout mTranslationBtnLL;
    private FrameLayout mRecognizeViewFrameLayout;
    private LinearLayout mShowRecognizeEditTextLL;
    private LinearLayout mShowRecognizeArrowEditTextLL;
    private FrameLayout mAddFL;
    /**
     * Localized language names valid for the current OCR mode. Rebuilt by
     * setCanTranslationAndRecogLanguage.
     */
    private ArrayList<String> mCanTranslationAndRecogLanguage;
    private boolean mIsBrowseMode;
    private String mUUID;
    private int mWhichApp;
    private  boolean mIsDialogSystemMode;
    /**
     * 0 selects the default save dialog layout.
     */
    private int mRecognizeSaveDialogLayout;
    /**
     * 0 selects the default clean dialog layout.
     */
    private int mRecognizeCleanDialogLayout;
    private boolean mIsEntryBrowseMode;
    private boolean mHasSaveBookmarks;

    private Dialog mShowDAEffectDialog;
    
	/**
	 * True only when Build.MANUFACTURER is "chromium", compared without regard to case. A null
	 * manufacturer returns false.
	 */
	private boolean isChromeApp() {
		if( android.os.Build.MANUFACTURER != null &&
				android.os.Build.MANUFACTURER.equalsIgnoreCase("chromium") ){
			return true;
		}
		return false;
	}

    /**
     * Uses the decor view's token so the keyboard is hidden whichever view has focus. With
     * HIDE_NOT_ALWAYS, a keyboard that was opened with SHOW_FORCED stays visible.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // getSystemService may return null, and then nothing is done.
        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Always replaces the list with a new one. Modes other than 0 and 6 leave it empty, so every
     * later check returns false. The parameter hides the field of the same name, and only the
     * parameter is read here.
     */
    private void setCanTranslationAndRecogLanguage(int mOCRMode) {
        mCanTranslationAndRecogLanguage = new ArrayList<String>();
        switch (mOCRMode) {
            case 0:
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_recog_chinese_traditional));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_recog_chinese_ch));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Japanese));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Korean));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_English));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Hungarian));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Indonesian));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_French));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_German));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Dutch));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Italian));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Spanish));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Swedish));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Portuguese));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Norwegian));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Danish));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Finnish));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Polish));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Romanian));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Russian));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Slovak));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_recog_arabic));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Turkish));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Slovenian));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Croatian));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Thai));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Malay));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Greek));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Hindi));
                break;
            case 6:
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_recog_chinese_ch));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_recog_chinese_traditional));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Japanese));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Korean));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_English));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Arabic));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Greek));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_French));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_German));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Dutch));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Italian));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Spanish));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Portuguese));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_recog_arabic));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Russian));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Thai));
                mCanTranslationAndRecogLanguage
                        .add(getString(R.string.recogaar_Lang_Trans_Lang_Greek));
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only if the list has an entry exactly equal to language. The match is
     * case-sensitive and compares localized display names, so callers must pass a string from the
     * same resources in the current locale. A null language returns false.
     * setCanTranslationAndRecogLanguage must run first, or the list is still null and this throws
     * NullPointerException.
     */
    public boolean checkWhetherTranslationOrNot(String language) {
        boolean reth = false;
        for (int i = 0; i < mCanTranslationAndRecogLanguage.size(); i++) {
            if (mCanTranslationAndRecogLanguage.get(i).equals(language)) {
                reth = true;
            }
        }
        return reth;
    }

    /**
     * Resets the recognize/translate editing view and returns through goBack(3). The source text
     * is read before the switch clears the views, because app 1 decides on it. Values of mWhichApp
     * outside 0 to 3 skip the switch but still restore the layout below.
     */
    private void closeRecogTransEditView() {
        mHasSaveBookmarks = false;
        String mSourceStr = "";
        // Apps 2 and 3 keep their source text in mSourceTV, the others in mRecogFrameET.
        if (mWhichApp == 2 || mWhichApp == 3) {
            mSourceStr = mSourceTV.getText().toString();
        } else {
            mSourceStr = mRecogFrameET.getText().toString();
        }

        switch (mWhichApp) {
            case 0:
            case 2:
            case 3:
                showTransDeleteVoiceIcon(3);
                mRecognizeContent = "";
                mRecogFrameET.setText("");
                mSourceTV.setText("");
                break;
            // App 1 keeps its text. With non-empty source it shows the arrow edit layout instead
            // of the translation buttons.
            case 1:
                // A null or empty source counts as no content.
                if (mSourceStr != null && !mSourceStr.equals("")) {
                    mShowRecognizeArrowEditTextLL.setVisibility(View.VISIBLE);
                    mTranslationBtnLL.setVisibility(View.GONE);
                } else {
                    showTransDeleteVoiceIcon(3);
                }
                break;
        }
        // Restores the recognize view for every app before the voice is stopped and goBack(3)
        // runs.
        mAddFL.setVisibility(View.VISIBLE);
        mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
        mShowRecognizeEditTextLL.setVisibility(View.GONE);

        stopVoice();

        goBack(3);
    }

    /**
     * The popup may never have been created. Dismiss only when it exists and is showing.
     */
    private void dismissPop() {
        if (mMoreSettingPopWindow != null && mMoreSettingPopWindow.isShowing())
            mMoreSettingPopWindow.dismiss();
    }

    /**
     * A previous instance is dismissed before the reference is replaced, so it cannot stay on
     * screen out of reach. A failed dismiss is only logged, so the new dialog is still shown.
     */
    protected void dialogForShowDAEffect() {

        if (null != mShowDAEffectDialog && mShowDAEffectDialog != null) {
            try {
                mShowDAEffectDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mShowDAEffectDialog = new Dialog(this, R.style.DADialog);
        mShowDAEffectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShowDAEffectDialog.setContentView(R.layout.recognize_da_effect_dialog);
        mShowDAEffectDialog.show();
        mShowDAEffectDialog.setCancelable(true);
    }

    /**
     * Shows a system AlertDialog when mIsDialogSystemMode is set, otherwise a custom Dialog. tips
     * must not be null. An empty tips falls back to the built-in message and button labels.
     */
    protected void dialogForSaveRecognizeContent(String tips,
            String strSureDelete, String strNotDelete) {
        if (mIsDialogSystemMode) {
            if (!tips.equals("")) {
                new AlertDialog.Builder(this)
                        .setMessage(tips)
                        .setPositiveButton(strSureDelete,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                        // Text is read when the button is clicked, not when the
                                        // dialog opens, so edits made while it is showing are
                                        // included. Apps 2 and 3 show their text in TextViews and
                                        // the others in EditTexts, and both values are trimmed.
                                        if (mWhichApp == 2 || mWhichApp == 3) {
                                            mRecognizeContent = mSourceTV
                                                    .getText().toString()
                                                    .trim();
                                            mTranslateContent = mTranslationTV
                                                    .getText().toString()
                                                    .trim();
                                        } else {
                                            mRecognizeContent = mRecogFrameET
                                                    .getText().toString()
                                                    .trim();
                                            mTranslateContent = mTranslationFrameET
                                                    .getText().toString()
                                                    .trim();
                                        }

                                        switch (mWhichApp) {
                                        case 0:
                                        case 2:
                                        case 3:
                                            stopVoice();
                                            // The update broadcast must go out before
                                            // closeRecogTransEditView. For apps 0, 2 and 3 that
                                            // method clears mRecognizeContent, so the reverse
                                            // order would broadcast empty text.
                                            if (!mIsEntryBrowseMode && mIsBrowseMode) {
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                closeRecogTransEditView();
                                            } else if(mIsEntryBrowseMode && mIsEntryBrowseMode){
                                                stopVoice();
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                goBack(1);
                                            }
                                            break;
                                        // App 1 saves through SaveRecognizeFilesAsyncTask instead
                                        // of sending the update broadcast.
                                        case 1:
                                            stopVoice();
                                            new SaveRecognizeFilesAsyncTask()
                                                    .execute();
                                            break;
                                        }
                                    }
                                })
                        .setNegativeButton(strNotDelete,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        switch (mWhichApp) {
                                        case 0:
                                        case 2:
                                        case 3:
                                            stopVoice();
                                            if (!mIsEntryBrowseMode && mIsBrowseMode) {
                                                closeRecogTransEditView();
                                            } else if(mIsEntryBrowseMode && mIsEntryBrowseMode){
                                                stopVoice();
                                                goBack(2);
                                            }
                                            break;
                                        case 1:
                                            stopVoice();
                                            goBack(2);
                                            break;
                                        }
                                    }
                                }).show();
            } else {
                // No custom message: fall back to the built-in confirmation texts
                new AlertDialog.Builder(this, R.style.AppCompatTheme)
                        .setMessage(R.string.Menu_confirm_save_recognize)
                        .setPositiveButton(R.string.Com_save,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                        if (mWhichApp == 2 || mWhichApp == 3) {
                                            mRecognizeContent = mSourceTV
                                                    .getText().toString()
                                                    .trim();
                                            mTranslateContent = mTranslationTV
                                                    .getText().toString()
                                                    .trim();
                                        } else {
                                            mRecognizeContent = mRecogFrameET
                                                    .getText().toString()
                                                    .trim();
                                            mTranslateContent = mTranslationFrameET
                                                    .getText().toString()
                                                    .trim();
                                        }

                                        // In this fallback, apps 0, 2 and 3 only stop the voice
                                        // unless the browse-mode condition holds.
                                        switch (mWhichApp) {
                                        case 0:
                                        case 2:
                                        case 3:
                                            stopVoice();
                                            if (!mIsEntryBrowseMode && mIsBrowseMode) {
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                closeRecogTransEditView();
                                            }
                                            break;
                                        case 1:
                                            stopVoice();
                                            new SaveRecognizeFilesAsyncTask()
                                                    .execute();
                                            break;
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.Com_no,
                                new DialogInterface.OnClickListener() {
                                    // Declining stops the voice and calls goBack(2), whatever the
                                    // value of mWhichApp.
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        stopVoice();
                                        goBack(2);
                                    }
                                }).show();
            }
        } else {

            // Same replace-after-dismiss rule as the effect dialog. A dismiss error must not stop
            // the new dialog from opening.
            if (null != mShowSaveRecognizeDialog
                    && mShowSaveRecognizeDialog != null) {
                try {
                    mShowSaveRecognizeDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mShowSaveRecognizeDialog = new Dialog(this);
            mShowSaveRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 0 means no custom layout was supplied. Android resource ids are never 0, so 0 can
            // safely mean unset.
            if(0 != mRecognizeSaveDialogLayout ){
                mShowSaveRecognizeDialog
                .setContentView(mRecognizeSaveDialogLayout);
            }else{
                mShowSaveRecognizeDialog
                .setContentView(R.layout.recognize_save_content_dialog);
            }

            mShowSaveRecognizeDialog.show();
            mShowSaveRecognizeDialog.setCancelable(true);

            // The custom layout must contain LinearLayouts with ids linearLayout_outside,
            // textview_save and textview_no. Otherwise these lookups fail with
            // NullPointerException or ClassCastException. Tapping the outer area only dismisses
            // the dialog: no stopVoice and no goBack.
            LinearLayout mLinearLayoutOutSide = (LinearLayout) mShowSaveRecognizeDialog.findViewById(R.id.linearLayout_outside);
            mLinearLayoutOutSide
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mShowSaveRecognizeDialog.dismiss();
                        }
                    });

            LinearLayout mLinearLayoutSave = (LinearLayout) mShowSaveRecognizeDialog.findViewById(R.id.textview_save);
            mLinearLayoutSave.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    stopVoice();

                    if (mWhichApp == 2 || mWhichApp == 3) {
                        mRecognizeContent = mSourceTV
                                .getText().toString().trim();
                        mTranslateContent = mTranslationTV
                                .getText().toString().trim();
                    } else {
                        mRecognizeContent = mRecogFrameET.getText()
                                .toString().trim();
                        mTranslateContent = mTranslationFrameET
                                .getText().toString().trim();
                    }

                    // The fields are set before the task starts, and the dialog is dismissed only
                    // after it is started.
                    new SaveRecognizeFilesAsyncTask().execute();

                    mShowSaveRecognizeDialog.dismiss();

                }
            });

            LinearLayout mLinearLayoutNo = (LinearLayout) mShowSaveRecognizeDialog.findViewById(R.id.textview_no);
            mLinearLayoutNo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    stopVoice();
                    goBack(2);
                    mShowSaveRecognizeDialog.dismiss();

                }
            });

        }
    }

    /**
     * Packs the current field values into one RecognizeContentComponent and broadcasts it under
     * the given action. Callers must set mRecognizeContent and mTranslateContent first, because
     * this method reads the fields and not the views. Receivers must read the extras under the
     * keys "RECOGNIZE_CONTENT" and "RECOGNIZE_UUID".
     */
    private void finishRecognize(String intentKeyWord) {
        RecognizeContentComponent recogRes = new RecognizeContentComponent(mRecognizeContent,
                mTranslateContent, mOCRMode, mTranslationID, mWhichEngine, mLiteCounter);

        Bundle bundle = new Bundle();
        bundle.putSerializable("RECOGNIZE_CONTENT", recogRes);
        bundle.putString("RECOGNIZE_UUID", mUUID);
        Intent it = new Intent(intentKeyWord);
        it.putExtras(bundle);
        sendBroadcast(it);
    }

    /**
     * In system mode the delete broadcast carries whatever mRecognizeContent and mTranslateContent
     * last held, because they are not re-read from the views here. The custom-dialog path runs the
     * clean task without sending a broadcast. tipsForClean is shown as given, with no fallback for
     * an empty message.
     */
    protected void dialogForCleanRecognizeContent(String tipsForClean,
            String strSureDelete, String strNotDelete) {

        if (mIsDialogSystemMode) {
            new AlertDialog.Builder(this)
                    .setMessage(tipsForClean)
                    .setPositiveButton(strSureDelete,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    stopVoice();

                                    // Sent before the clean task starts, so receivers see the
                                    // field values as they are at click time.
                                    finishRecognize("BROADCAST_DElETE_INTENT");

                                    new CleanRecognizeFilesAsyncTask().execute();

                                }
                            })
                    .setNegativeButton(strNotDelete,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {

                                    stopVoice();

                                    goBack(2);
                                }
                            }).show();
        } else {

            // Same replace-after-dismiss rule for the clean dialog.
            if (null != mShowCleanRecognizeDialog
                    && mShowCleanRecognizeDialog != null) {
                try {
                    mShowCleanRecognizeDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mShowCleanRecognizeDialog = new Dialog(this);
            mShowCleanRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // As with the save dialog, 0 selects the default clean layout.
            if(mRecognizeCleanDialogLayout != 0){
                mShowCleanRecognizeDialog
                .setContentView(mRecognizeCleanDialogLayout);
            }else{
                mShowCleanRecognizeDialog
                .setContentView(R.layout.recognize_clean_content_dialog);
            }

            mShowCleanRecognizeDialog.show();
            mShowCleanRecognizeDialog.setCancelable(true);

            // The same three view ids are required in a custom clean layout.
            LinearLayout mLinearLayoutOutSide = (LinearLayout) mShowCleanRecognizeDialog.findViewById(R.id.linearLayout_outside);
            mLinearLayoutOutSide
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mShowCleanRecognizeDialog.dismiss();
                        }
                    });

            LinearLayout mLinearLayoutSave = (LinearLayout) mShowCleanRecognizeDialog.findViewById(R.id.textview_save);
            mLinearLayoutSave.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    stopVoice();

                    // Here the dialog is dismissed before the task starts, the reverse of the save
                    // dialog's order.
                    mShowCleanRecognizeDialog.dismiss();

                    new CleanRecognizeFilesAsyncTask().execute();

                }
            });

            LinearLayout mLinearLayoutNo = (LinearLayout) mShowCleanRecognizeDialog.findViewById(R.id.textview_no);
            mLinearLayoutNo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    stopVoice();
                    goBack(2);
                    mShowCleanRecognizeDialog.dismiss();

                }
            });

        }
    }

}
