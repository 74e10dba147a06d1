package com.zenvetia.recognize;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Activity that shows the recognize view with the recognized text and its translation. Several
 * fields are static, so their values outlive a single instance of this activity.
 */
public class Recognize extends Activity {

    public static final String TAG = "RecognizeTAG";
    private static final String CHROMIUM = "chromium";

    private final String COPY_DATABASE = "COPY_DATABASE";
    public static PiwikObject mPiwikObj;

    //recognize view, edittext view, action bar and relative layout
    private FrameLayout mAddFL, mRecognizeViewFrameLayout;
    private ImageRecognizeView mImageRecognize;
    private LinearLayout mIdentVoiceBtnLL, mTranslationVoiceBtnLL, mTranslationBtnLL,
            mShowRecognizeEditTextLL, mRecogAndTransLL, mTranslationLL,
            mMoreLL, mShareLL, mDeleteBtnLL, mReTranslationLL, mShowRecognizeArrowEditTextLL, mRecognizeSwitchTranslationLL, mPreviousLL;
    private ImageView mIdentVoiceIV, mTranslationVoiceIV, mAddIV, mMoreIV, mShowRecognizeArrowEditTextIV, mRecognizeSwitchTranslationIV;
    private TextView mSourceTV, mTranslationTV, mRecogActionBarTV, mTranslationActionBarTV, mAddCountTV, mRecogTitleTV;
    private EditText mRecogFrameET, mTranslationFrameET;
    private int mRecognizeMainLayout, mRecognizeSaveDialogLayout, mRecognizeLanguageSettingLayout,
            mRecognizeLanguageSettingActionbarLayout, mRecognizeLanguageSettingRecogAdapterLayout,
            mRecognizeLanguageSettingRecogBrowseAdapterLayout,
            mRecognizeLanguageSettingTransAdapterLayout, mRecognizeCleanDialogLayout,
            mRecognizeAddCheckDialogLayout, mRecognizeDeleteDialogLayout;
    private ActionBar mActionBar;
    private Dialog mShowSaveRecognizeDialog, mShowCleanRecognizeDialog, mDeleteRecognizeDialog,
            mShowAddCheckRecognizeDialog, mShowDAEffectDialog;
    public static int mPicScaleSize = 1;
    private final int RECOG_VOICE = 0;
    private final int TRANS_VOICE = 1;
    private final int ANIMATION_TIME = 700;
    private final int mPicBigPixel = 7000000;
    private final int mPicSmallPixel = 3000000;
    private AnimationDrawable mRecogAnimationDrawable = null, mTransAnimationDrawable = null;
    private LinearLayout mAnimationBackgroundView;
    private ImageView mAnimationIV;
    private Bitmap mAnimationBitmap;
    private ProgressDialog mImageProcessDialog, mTranslateProgressDialog = null;

    //switch Language
    private EngineManager mEngineManager;
    private static EngineManager mTranslateEngineManager;
    private TtsManager mTtsManager;

    //variable
    public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;
    private String mImageID, mProviderName, mRecognizeContent = "", mTranslateContent = "", mTranslationID = "", mRecognizeID = "", mDirectory = "", mTempTextForTrans, mPiwikUniqueID = "", mRecognizeLanguage, mTranslationLanguage = "", mSelectString, mShareFilePath;
    /**
     * mOcrDAJpegBufferResultSize is 65536, the same as the length of mOcrDAJpegBufferResult; keep
     * the two equal if either one changes.
     */
    private int mRecognizeMode = -1, mWhichApp, mWhichEngine, mOcrDAJpegBufferResultSize = 65536;
    private boolean mHasShowDoneBtn, mIsDialogSystemMode, mHasCopyCoreDatabase, mIsSaveInstanceState, mIsLangHorVer;
    private ArrayList<String> mTempText, mForVoiceCuttingText;
    private ArrayList<short[]> mDAContentShort;
    public static boolean staticIsAddText, mIsCannotChangeEngine, mHelpUserSelectFirstBlock;
    public static boolean staticIsVerticalWord;
    private static LiteFull staticLiteFull;
    public static Handler staticRecognizeActivityHandler;

    private boolean mIsHKVoice = false;
    private String mForTestSignature = "308201df30820148a00302010202044e51b497300d06092a864886f70d01010505003033310f300d0603550407130654616977616e3111300f060355040a130850656e706f776572310d300b060355040b1304496e6e6f3020170d3131303832323031343435355a180f32313131303732393031343435355a3033310f300d0603550407130654616977616e3111300f060355040a130850656e706f776572310d300b060355040b1304496e6e6f30819f300d06092a864886f70d010101050003818d0030818902818100a78b319511e8106b80712c84451c358a30cdd614ad42452d7228e298f4c9707b539eaefded1458616c086bae9ca797b64b69af34e21b883b4d2788898734e0d045cfacffcb7928eef37474b31fca2dad9928aab63fcb1bf38f7b23c1df05b15fb455793dbf3a756b39c7e547297873afbe343aed278e2698f8cb1cbd068fb31f0203010001300d06092a864886f70d0101050500038181006f34cc533fc0784e0103e71b60c1e852e81bab99bc9873ad6bb3803782fb1081bc210b62ed49840278ddb930b7eb48fa01d4ab257f293966bc69b3a434436ab839753c97e2410a8d105181ea3749f43e7a9b9a08ce4b31a99d2ae61cdcb1ecedd7682c5d3b08727ee0010f6adbe879f98320bf2c89d5dbc7317fb6de7261839d";
    private boolean mIsWorldictionaryLiteVersion = false;

    private String mPiwikUserID = "", mPiwikVersion = "";
    private String mUUID = "";
    private LinearLayout mLinearlayoutBoomarkBtn, mLinearlayoutShareBtn;
    private boolean mIsShowWarmToast;

    private SharedPreferences mPreferences = null;
    private final int ONLY_SHOW_ARROW = 2;

    //Language Setting
    private RecognizeContentComponent mRecognizeContentComponentObject;
    private boolean mIsFirstEntryCallLanguageSetting, mIsFirst = true;
    private RecognizeContentPref mRecognizeContentPref;

    // detect intent had get or not
    private boolean mHasGetIntent;
    private boolean mHasAddText;

    private final int NO_CONTENT_HIDE = 3;
    private final int LITE_COUNT = 299;
    private RelativeLayout mTranslationBar;
    private int mEntryMode = 2;
    private boolean mIsShowRecogEditText;
    private int mOCRMode;

    private  float[] mRealFlagLocate;
    private  float[] mAllFlagRow;
    private final int DELETE_RECOGNIZE_CONTENT = 0;
    private final int DELETE_BOOKMARK = 1;

    private int mAddCountNumber = 0;
    /**
     * These values are matched against mImageRecognize.getSelectMode() in the touch runnables
     * below.
     */
    private final int SELECT_ALL = 0, SELECT_ONE_WORD = 1, SELECT_ONE_LINE = 2;
    private int mSelectMode = 0;
    private boolean mIsShowCounter;
    private int mLiteCounter = 0;

    private boolean mIsBookmark;

    private final int HIDE = 1;
    private final int SHOW = 0;
    private int mTouchBlockIndex, mTouchStartIndex, mTouchEndIndex;
    private boolean mHelpUserSelectAMoreCharBlock = true;
    /**
     * Each Handler() is bound to the looper of the thread that builds this activity, so posted
     * runnables run on that thread.
     */
    private Handler mHandlerTime = new Handler(), mTouchBlockHandler = new Handler(), mShowTipsHandler = new Handler();
    private ArrayList<String> mCanTranslationAndRecogLanguage;
    private short[] mOcrDAJpegBufferResult = new short[65536];
    private boolean mIsTranslationVoice, mIsEntryBrowseMode, aHasProcess, mIsWantToChangeRecog, mIsWantToChangeTrans, mHasSaveBookmarks;
    private boolean mHasSwitchRecogAndTrans, mIsBrowseMode, mIsRecognizeVoice, mHasSettingLanguage, mHasSettingLanguageForENTRY_RECOGNIZE;

	private PopupWindow mMoreSettingPopWindow;

    /**
     * Restores a saved block selection. In SELECT_ALL mode it first replays a tap on the block
     * centre. The saved indices, flag row and block index are applied after that tap, so they are
     * the last values set.
     */
    private final Runnable SaveInstanceTouchBlockRunnable = new Runnable() {

        @Override
        public void run() {
            // Drops any other queued copy of this runnable so the restore is not repeated.
            mTouchBlockHandler.removeCallbacks(SaveInstanceTouchBlockRunnable);
            int mTouchXY[] = null;
            if (mImageRecognize.getSelectMode() == SELECT_ALL) {
                mTouchXY = getMoreCharBlockIndexCenterXY(mTouchBlockIndex);
            }

            if (mTouchXY != null) {
                long downTime = SystemClock.uptimeMillis();
                // The down and up events share downTime so they form one gesture; the 0 is the
                // meta state.
                MotionEvent motionEventDown = MotionEvent.obtain(
                        downTime,
                        downTime,
                        MotionEvent.ACTION_DOWN,
                        mTouchXY[0], mTouchXY[1],
                        0);
                MotionEvent motionEventUp = MotionEvent.obtain(
                        downTime,
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        mTouchXY[0],
                        mTouchXY[1],
                        0);

                // This flag is true only while the synthetic down/up pair is delivered, and it is
                // cleared right after.
                mHelpUserSelectFirstBlock = true;
                mImageRecognize.onTouchEvent(motionEventDown);
                mImageRecognize.onTouchEvent(motionEventUp);
                // Events from obtain() come from a pool, so they are recycled here and must not be
                // used afterwards.
                motionEventDown.recycle();
                motionEventUp.recycle();
                mHelpUserSelectFirstBlock = false;
            }

            mImageRecognize.setFirstTouchArea();
            mImageRecognize.setStartLineIndex(mTouchStartIndex);
            mImageRecognize.setEndLineIndex(mTouchEndIndex);
            mImageRecognize.setFlagRow(mAllFlagRow);
            mImageRecognize.setTouchBlockIndex(mTouchBlockIndex);
        }
    };

    private final Runnable ShowRecogEdittextRunnable = new Runnable() {

        @Override
        public void run() {
            mTouchBlockHandler.removeCallbacks(ShowRecogEdittextRunnable);

            showTransDeleteVoiceIcon(SHOW);
            mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);

            // Values 1 to 3 use the explorer arrow and 0 uses the worldictionary arrow. Any other
            // value keeps the current drawable.
            switch (mWhichApp) {
                case 1:
                case 2:
                case 3:
                    mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(
                            R.drawable.explorer_triangle_nagative_selector));
                    break;

                case 0:
                    mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(
                            R.drawable.worldictionary_arrow_down_selector));
                    break;
            }

            mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
            // The old translation is cleared before divideTranslation() so it is not carried over
            // to the new text.
            mTranslateContent = "";
            divideTranslation();

            // When browse mode was not the entry mode, this branch switches to the text-only
            // layout. It hides the recognize frame that was just made visible above and hides the
            // add button.
            if (mIsBrowseMode && !mIsEntryBrowseMode) {
                setActionBarLanguageSwitchIcon();
                if (mWhichApp == 0) {
                    mMoreLL.setVisibility(View.VISIBLE);
                    mRecogTitleTV.setVisibility(View.VISIBLE);
                    // Only app 0 gets a new 16-character unique id here.
                    mUUID = getUniqueID(16);
                }
                mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
                mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
                mTranslationBtnLL.setVisibility(View.GONE);
                mTranslationLL.setVisibility(View.VISIBLE);

                mTranslationBar.setVisibility(View.VISIBLE);
                mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
                mRecognizeViewFrameLayout.setVisibility(View.GONE);
                mAddFL.setVisibility(View.GONE);
            }
        }

    };
    /**
     * Selects a block automatically by replaying a tap at a position chosen by the select mode.
     */
    private final Runnable touchBlockRunnable = new Runnable() {

        @Override
        public void run() {
            mHelpUserSelectAMoreCharBlock = false; // only work once
            mTouchBlockHandler.removeCallbacks(touchBlockRunnable);
            int blockIndex;
            int[] mTouchXY = null;

            blockIndex = getMoreCharBlockIndex();
            // SELECT_ALL taps the block centre, while word and line modes tap a line position. Any
            // other mode leaves mTouchXY null, so no tap is sent, but
            // setSwitchRecogAndTransCanWork() still runs.
            switch (mImageRecognize.getSelectMode()) {
                case SELECT_ALL:
                    mTouchXY = getMoreCharBlockIndexCenterXY(blockIndex);
                    break;
                case SELECT_ONE_WORD:
                case SELECT_ONE_LINE:
                    mTouchXY = getMoreCharBlockLineIndexXY(blockIndex);
                    break;
            }
            getBlockStartXY(blockIndex);

            if (mTouchXY != null) {
                long downTime = SystemClock.uptimeMillis();
                MotionEvent motionEventDown = MotionEvent.obtain(
                        downTime,
                        downTime,
                        MotionEvent.ACTION_DOWN,
                        mTouchXY[0], mTouchXY[1],
                        0);
                MotionEvent motionEventUp = MotionEvent.obtain(
                        downTime,
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        mTouchXY[0],
                        mTouchXY[1],
                        0);

                mHelpUserSelectFirstBlock = true;
                mImageRecognize.onTouchEvent(motionEventDown);
                mImageRecognize.onTouchEvent(motionEventUp);
                motionEventDown.recycle();
                motionEventUp.recycle();
                mHelpUserSelectFirstBlock = false;
            }

            setSwitchRecogAndTransCanWork();
        }
    };

    /**
     * Opens the flag of the current block by tapping near the block start.
     */
    private final Runnable touchFlagRunnable = new Runnable() {

        @Override
        public void run() {
            mTouchBlockHandler.removeCallbacks(touchFlagRunnable);

            // tap just above and left of the block start, where its flag is
            int blockIndex = getMoreCharBlockIndex();

            // getBlockStartXY must return a two-element array here because there is no null check.
            // For example, a start of (100, 60) gives a tap at (80, 40).
            int[] mTouchXY = getBlockStartXY(blockIndex);

            long downTime = SystemClock.uptimeMillis();
            MotionEvent motionEventDown = MotionEvent.obtain(
                    downTime,
                    downTime,
                    MotionEvent.ACTION_DOWN,
                    mTouchXY[0] - 20, mTouchXY[1] - 20,
                    0);
            MotionEvent motionEventUp = MotionEvent.obtain(
                    downTime,
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    mTouchXY[0] - 20,
                    mTouchXY[1] - 20,
                    0);

            mHelpUserSelectFirstBlock = true;
            mImageRecognize.onTouchEvent(motionEventDown);
            mImageRecognize.onTouchEvent(motionEventUp);
            motionEventDown.recycle();
            motionEventUp.recycle();
            mHelpUserSelectFirstBlock = false;
        }
    };

    /*
     * Ends the add-text animation and enables the add button again
     */
    private Runnable updateTimer = new Runnable() {
        @Override
        public void run() {
            // The ImageView is removed before its bitmap is recycled, so the view never draws a
            // recycled bitmap.
            mRecognizeViewFrameLayout.removeView(mAnimationIV);
            // Because the bitmap is set to null after recycling, a second run skips the recycle.
            if (mAnimationBitmap != null) {
                mAnimationBitmap.recycle();
                mAnimationBitmap = null;
            }
            // Re-enabling the add button and clearing staticIsAddText allows the next add
            // animation to start.
            mAddFL.setEnabled(true);
            staticIsAddText = false;
            mAnimationBackgroundView.setVisibility(View.GONE);
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        // The handler is created with the watcher, so the delayed translation runs on the thread
        // that built the activity.
        final Handler mDelaySearchTimer = new Handler();
        final Runnable mDelaySearchRunnable = new Runnable() {
            @Override
            public void run() {
                divideTranslation();
            }
        };

        @Override
        public void afterTextChanged(Editable editable) {
            // Edits are copied into mRecognizeContent and translated only while the translation
            // pane is visible. Other edits are left out of mRecognizeContent.
            if (mTranslationLL.getVisibility() == View.VISIBLE) {
                mRecognizeContent = editable.toString();
                // translate once typing has paused for a second
                mDelaySearchTimer.removeCallbacks(mDelaySearchRunnable);
                // Each change reschedules the translation. For example, edits at 0 s, 0.4 s and
                // 0.9 s give a single translation at 1.9 s.
                mDelaySearchTimer.postDelayed(mDelaySearchRunnable, 1000L);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    };

}
