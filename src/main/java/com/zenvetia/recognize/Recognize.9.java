package com.zenvetia.recognize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Recognize extends Activity {

    /**
     * Static, so the value is shared by every instance; this class only ever sets it to true.
     */
    public static boolean staticIsAddText;
    public static boolean staticIsVerticalWord;

    private LinearLayout mDeleteBtnLL;
    private LinearLayout mTranslationBtnLL;
    private LinearLayout mShowRecognizeEditTextLL;
    private LinearLayout mShowRecognizeArrowEditTextLL;
    private ImageView mShowRecognizeArrowEditTextIV;
    private FrameLayout mRecognizeViewFrameLayout;
    private EditText mRecogFrameET;
    private EditText mTranslationFrameET;
    private FrameLayout mAddFL;
    private ImageView mAnimationIV;
    private LinearLayout mAnimationBackgroundView;
    private int mAddCountNumber;
    private TextView mAddCountTV;
    private ImageRecognizeView mImageRecognize;
    private Dialog mDeleteRecognizeDialog;
    private Dialog mShowAddCheckRecognizeDialog;
    private Handler mHandlerTime;
    private Runnable updateTimer;
    private boolean mIsDialogSystemMode;
    private LinearLayout mMoreLL;
    private boolean mHasAddText;
    private boolean mIsShowRecogEditText;
    private int mRecognizeDeleteDialogLayout;
    private int mRecognizeAddCheckDialogLayout;
    private TextView mSourceTV;
    private TextView mTranslationTV;
    private String mTranslateContent;
    private String mRecognizeContent;
    private String mRecognizeLanguage;
    private LinearLayout mTranslationLL;
    private LinearLayout mIdentVoiceBtnLL;
    private String mDirectory;
    private Bitmap mAnimationBitmap;
    private int mWhichApp;

    /**
     * Receivers must read the SelectionComponent from the "SELECTION_CONTENT" extra. The intent
     * names only an action, so every receiver registered for it gets the broadcast.
     */
    private void sendSelectionBroadcast(String action, int sentenceNumber, int wordNumber, String string, int type, String translateLanguageCode) {
        Bundle bundle = new Bundle();
        SelectionComponent mComponent = new SelectionComponent(sentenceNumber, wordNumber, string, type, translateLanguageCode);
        bundle.putSerializable("SELECTION_CONTENT", mComponent);
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }
    private void addRecognizeContent() {
        mHasAddText = true;
        setShareBtnVisible(true);
        createAnimationBitmap();
        // The add button is disabled here and this method does not re-enable it.
        mAddFL.setEnabled(false);
        staticIsAddText = true;
        mAnimationBackgroundView.setVisibility(View.VISIBLE);
        float[] rectFlagWindow = mImageRecognize.getFlagWindowRect();
        float[] rectStartLineWindow = mImageRecognize.getStartLineWindowRect();
        float[] rectEndLineWindow = mImageRecognize.getEndLineWindowRect();
        float[] rectTouchBlock = mImageRecognize.getTouchBlockRect();
        // mDirectory is joined to the file name with no separator, so it must already end with
        // one. A null bitmap skips the animation and the updateTimer post, but the text, counter
        // and arrow below still update.
        mAnimationBitmap = RecognizePPUtility.loadBitmap(mDirectory + "recognizeforanimation.jpg", 4, 100);
        if (mAnimationBitmap != null) {
            mAnimationIV = new ImageView(this);
            mAnimationIV.setImageBitmap(mAnimationBitmap);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            Animation translateAnimation;
            if (!staticIsVerticalWord) {
                // The image travels from the flag window's top down to the view's bottom. For
                // example, a height of 1200 and a top of 400 give a drop of 800 px.
                int distance = (int) (mImageRecognize.getHeight() - rectFlagWindow[1]);
                lp.width = (int) (rectTouchBlock[2] - rectTouchBlock[0]);
                lp.height = (int) (rectFlagWindow[3] - rectFlagWindow[1]);
                lp.leftMargin = (int) (rectTouchBlock[0]);
                lp.topMargin = (int) (rectStartLineWindow[1]);
                mAnimationIV.setLayoutParams(lp);
                mRecognizeViewFrameLayout.addView(mAnimationIV);
                // Both TranslateAnimation deltas are relative to the view's own position. The rect
                // arrays are used as left, top, right, bottom. For example, a left edge of 300 and
                // a gap of 20 give an x delta of -280, so the image ends 20 px from the left.
                translateAnimation = new TranslateAnimation(0, -(int) (rectTouchBlock[0]) + getResources().getDimension(R.dimen.animation_target_gap), 0, distance);
            } else {
                // Vertical words animate from the word block instead of the touch block
                float[] rectWord = mImageRecognize.getBlockRect();
                int distance = (int) (mImageRecognize.getHeight() - rectWord[1]);
                // Vertical text spans from the end-line window's left edge to the start-line
                // window's right edge. Its height and top come from the word block instead of the
                // flag window.
                lp.width = (int) (rectStartLineWindow[2] - rectEndLineWindow[0]);
                lp.height = (int) (rectWord[3] - rectWord[1]);
                lp.leftMargin = (int) (rectEndLineWindow[0]);
                lp.topMargin = (int) (rectWord[1]);
                mAnimationIV.setLayoutParams(lp);
                mRecognizeViewFrameLayout.addView(mAnimationIV);
                // The x delta here uses the flag window's right edge, not the image's left margin,
                // so the end point differs from the horizontal case.
                translateAnimation = new TranslateAnimation(0, -(int) (rectFlagWindow[2]) + getResources().getDimension(R.dimen.animation_target_gap), 0, distance);
            }
            translateAnimation.setDuration(700);
            // No pivot is given, so the image shrinks toward its top-left corner while it moves.
            Animation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
            scaleAnimation.setDuration(700);
            // The set's duration overrides both children, so both run together for 700 ms. The
            // false argument lets each child keep its own interpolator.
            AnimationSet animationset = new AnimationSet(false);
            animationset.addAnimation(scaleAnimation);
            animationset.addAnimation(translateAnimation);
            animationset.setDuration(700);
            mAnimationIV.startAnimation(animationset);
            // updateTimer is posted with the same 700 ms delay as the animation; change both
            // together.
            mHandlerTime.postDelayed(updateTimer, 700);
        }
        setRecognizeText();
        // The counter grows even when no animation ran.
        mAddCountNumber++;
        mAddCountTV.setText(String.valueOf(mAddCountNumber));
        showTransDeleteVoiceIcon(2);
    }

    private void checkBrowseModeTransContent() {
        divideTranslation();
    }

    /**
     * Updates the visibility of the translation, delete and voice buttons.
     *
     * @param aAction 0 shows the buttons, 1 hides them, 2 shows the edit text arrow, 3 hides everything
     */
    private void showTransDeleteVoiceIcon(int aAction) {
        Log.i("DevLog20210526", "showTransDeleteVoiceIcon aAction=" + aAction);
        switch (aAction) {
            case 0:
                // The translation button's visibility stands for the whole group; the other views
                // change only when it is out of step.
                if (mTranslationBtnLL.getVisibility() == View.INVISIBLE || mTranslationBtnLL.getVisibility() == View.GONE) {
                    mTranslationBtnLL.setVisibility(View.VISIBLE);
                    mDeleteBtnLL.setVisibility(View.VISIBLE);
                    mIdentVoiceBtnLL.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (mTranslationBtnLL.getVisibility() == View.VISIBLE) {
                    mTranslationBtnLL.setVisibility(View.INVISIBLE);
                    mDeleteBtnLL.setVisibility(View.INVISIBLE);
                    mIdentVoiceBtnLL.setVisibility(View.INVISIBLE);
                    mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
                }
                break;
            case 2:
                mShowRecognizeArrowEditTextLL.setVisibility(View.VISIBLE);
                break;
            // Unlike cases 0 and 1, this hides unconditionally and also hides the recognized text
            // area.
            case 3:
                mTranslationBtnLL.setVisibility(View.GONE);
                mDeleteBtnLL.setVisibility(View.GONE);
                mIdentVoiceBtnLL.setVisibility(View.GONE);
                mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
                mShowRecognizeEditTextLL.setVisibility(View.GONE);
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean windowFokus) {
        super.onWindowFocusChanged(windowFokus);
    }

    protected void dialogForDeleteRecognizeContent(final int aAction, String aTitle, String aFirstBtn,
            final String aSecondBtn) {
        // The custom dialog is used unless system mode is set. Any previous instance is dismissed
        // first so only one is tracked, and errors from dismissing are printed and ignored.
        if (mIsDialogSystemMode == false) {
            if (this.mDeleteRecognizeDialog != null) {
                if (this.mDeleteRecognizeDialog != null) {
                    try {
                        this.mDeleteRecognizeDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            this.mDeleteRecognizeDialog = new Dialog(this);
            this.mDeleteRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A layout id of 0 means no override. Any replacement layout must provide
            // linearLayout_outside, textview_confirm and textview_cancel as LinearLayouts.
            if (mRecognizeDeleteDialogLayout != 0) {
                this.mDeleteRecognizeDialog.setContentView(mRecognizeDeleteDialogLayout);
            } else {
                this.mDeleteRecognizeDialog.setContentView(R.layout.recognize_delete_content_dialog);
            }
            this.mDeleteRecognizeDialog.show();
            this.mDeleteRecognizeDialog.setCancelable(true);
            LinearLayout mOutSideLL = (LinearLayout) this.mDeleteRecognizeDialog
                    .findViewById(R.id.linearLayout_outside);
            LinearLayout mConfirmTV = (LinearLayout) this.mDeleteRecognizeDialog
                    .findViewById(R.id.textview_confirm);
            LinearLayout mCancelTV = (LinearLayout) this.mDeleteRecognizeDialog
                    .findViewById(R.id.textview_cancel);
            mOutSideLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteRecognizeDialog.dismiss();
                }
            });
            mConfirmTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View aView) {
                    // mHasAddText is cleared even when the text is empty and nothing is deleted.
                    mHasAddText = false;
                    String mContent = "";
                    mIsShowRecogEditText = false;
                    // When mWhichApp is 2 or 3 the text comes from mSourceTV, otherwise from the
                    // edit text; deleteFlow uses the same rule.
                    if (mWhichApp == 2 || mWhichApp == 3 ) {
                        mContent = mSourceTV.getText().toString();
                    } else {
                        mContent = mRecogFrameET.getText().toString();
                    }
                    // Empty text only shows a toast. The dialog is dismissed in every case.
                    if (mContent == null) {
                        Toast.makeText(Recognize.this, getText(R.string.Com_empty),
                                Toast.LENGTH_SHORT).show();
                    } else if (mContent.equals("")) {
                        Toast.makeText(Recognize.this, getText(R.string.Com_empty),
                                Toast.LENGTH_SHORT).show();
                    } else if (mContent != null && mContent.equals("") == false) {
                        deleteFlow();
                    }
                    mDeleteRecognizeDialog.dismiss();
                }
            });
            mCancelTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View aView) {
                    mDeleteRecognizeDialog.dismiss();
                }
            });
        } else {
            systemAlertDialog(aAction, aTitle, aFirstBtn, aSecondBtn);
        }
    }

    /**
     * For aAction 0 the positive button deletes; for 1 it finishes with a delete broadcast. The
     * negative button closes the edit view only for aAction 1.
     */
    private void systemAlertDialog(final int aAction, String aTitle, String aFirstBtn,
            String aSecondBtn) {

        new AlertDialog.Builder(this).setMessage(aTitle)
                .setPositiveButton(aFirstBtn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (aAction) {
                            // Delete the recognized content
                            case 0:
                                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_chinese_cantonese);

                                mHasAddText = false;
                                deleteFlow();
                                break;
                            // Delete the recognized content and leave
                            case 1:
                                finishRecognize("BROADCAST_DElETE_INTENT");
                                closeRecogTransEditView();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(aSecondBtn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (aAction == 1) {
                            closeRecogTransEditView();
                        }
                    }
                }).show();
    }

    /**
     * Re-reads the same view as the caller and rechecks it, so it is safe to call directly. It
     * stops voice before clearing both contents.
     */
    private void deleteFlow() {
        String mContent;
        if (mWhichApp == 2 || mWhichApp == 3) {
            mContent = mSourceTV.getText().toString();
        } else {
            mContent = mRecogFrameET.getText().toString();
        }
        if (mContent == null) {
            Toast.makeText(this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
        } else if (mContent.equals("")) {
            Toast.makeText(this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
        } else if (mContent != null && mContent.equals("") == false) {
            mIsShowRecogEditText = false;
            stopVoice();
            mRecognizeContent = "";
            mTranslateContent = "";
            if (mWhichApp == 2 || mWhichApp == 3) {
                mSourceTV.setText("");
                // Scrolling back to the origin makes later text start at the top.
                mSourceTV.scrollTo(0, 0);
                mTranslationTV.setText(mTranslateContent);
            } else {
                mRecogFrameET.setText("");
                // The text is empty at this point, so 0 is the only valid cursor position.
                mRecogFrameET.setSelection(0);
                mTranslationFrameET.setText(mTranslateContent);
            }
            setShareBtnVisible(false);
            // The layout, the add counter and goBack(3) are reset only when the translation panel
            // is hidden; otherwise only the text is cleared.
            if (mTranslationLL.getVisibility() == View.GONE) {
                switch (mWhichApp) {
                    case 0:
                        mMoreLL.setVisibility(View.GONE);
                        mShowRecognizeArrowEditTextIV.setImageDrawable(getResources()
                                .getDrawable(R.drawable.worldictionary_arrow_up_selector));
                        break;
                    case 1:
                        mShowRecognizeArrowEditTextIV.setImageDrawable(getResources()
                                .getDrawable(R.drawable.explorer_triangle_position_selector_a));
                        break;
                    case 2:
                    case 3:
                        mMoreLL.setVisibility(View.GONE);
                        mShowRecognizeArrowEditTextIV.setImageDrawable(getResources()
                                .getDrawable(R.drawable.worldictionary_arrow_up_selector));
                        break;
                    default:
                        break;
                }
                Log.i("DevLog20210526", "deleteFlow");
                mIdentVoiceBtnLL.setVisibility(View.GONE);
                mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
                mTranslationBtnLL.setVisibility(View.VISIBLE);
                mShowRecognizeEditTextLL.setVisibility(View.GONE);
                mAddFL.setVisibility(View.VISIBLE);
                mAddCountNumber = 0;
                mAddCountTV.setText(String.valueOf(0));
                goBack(3);
            }
            // In the reset branch mTranslationBtnLL was just made visible, so this call then sets
            // the group to INVISIBLE, keeping its layout space. Outside that branch it acts only
            // if the button is visible.
            showTransDeleteVoiceIcon(1);
        }
    }

    /**
     * Only confirms to the user; no button here adds or changes content.
     */
    protected void dialogForAddRecognizeContent() {
        if (mIsDialogSystemMode == false) {
            if (this.mShowAddCheckRecognizeDialog != null) {
                if (this.mShowAddCheckRecognizeDialog != null) {
                    try {
                        this.mShowAddCheckRecognizeDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            this.mShowAddCheckRecognizeDialog = new Dialog(this);
            this.mShowAddCheckRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mRecognizeAddCheckDialogLayout != 0) {
                this.mShowAddCheckRecognizeDialog.setContentView(mRecognizeAddCheckDialogLayout);
            } else {
                this.mShowAddCheckRecognizeDialog.setContentView(R.layout.recognize_add_check_content_dialog);
            }
            this.mShowAddCheckRecognizeDialog.show();
            this.mShowAddCheckRecognizeDialog.setCancelable(true);
            LinearLayout mOutSideLL = (LinearLayout) this.mShowAddCheckRecognizeDialog
                    .findViewById(R.id.linearLayout_outside);
            LinearLayout mConfirmTV = (LinearLayout) this.mShowAddCheckRecognizeDialog
                    .findViewById(R.id.textview_confirm);
            mOutSideLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowAddCheckRecognizeDialog.dismiss();
                }
            });
            mConfirmTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View aView) {
                    mShowAddCheckRecognizeDialog.dismiss();
                }
            });
        } else {
            new AlertDialog.Builder(this, R.style.AppCompatTheme)
                    .setMessage(R.string.Menu_add_recognize_content)
                    .setPositiveButton(R.string.Com_confirm,
                            new DialogInterface.OnClickListener() {

                                // AlertDialog closes itself after a button press, so this handler
                                // needs no body.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        }
    }

}
