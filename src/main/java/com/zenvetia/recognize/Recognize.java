package com.zenvetia.recognize;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenvetia.ocr.JNIOCRSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

public class Recognize extends Activity {

    public static final String TAG = "RecognizeTAG";
    private static final String CHROMIUM = "chromium";

    /**
     * Holds the same text as the preference key used by getHasCopyDataBase and setHasCopyDataBase,
     * which spell the key out as a literal.
     */
    private final String COPY_DATABASE = "COPY_DATABASE";
    /**
     * Shared usage-tracking object. onCreate fetches it unless the screen was opened from
     * bookmarks, and every place that sends a trace checks it for null first; being static, it is
     * shared by all instances of this screen.
     */
    public static PiwikObject mPiwikObj;

    //recognize view, edittext view, action bar and relative layout
    private FrameLayout mAddFL, mRecognizeViewFrameLayout;
    /**
     * Photo view that draws the image, the OCR blocks and the selection flags, and answers the
     * selection queries used by setRecognizeText and addRecognizeContent. It is looked up in
     * initialRecognizeView, so it stays null until that runs.
     */
    private ImageRecognizeView mImageRecognize;
    private LinearLayout mIdentVoiceBtnLL, mTranslationVoiceBtnLL, mTranslationBtnLL,
            mShowRecognizeEditTextLL, mRecogAndTransLL, mTranslationLL,
            mMoreLL, mShareLL, mDeleteBtnLL, mReTranslationLL, mShowRecognizeArrowEditTextLL, mRecognizeSwitchTranslationLL, mPreviousLL;
    private ImageView mIdentVoiceIV, mTranslationVoiceIV, mAddIV, mMoreIV, mShowRecognizeArrowEditTextIV, mRecognizeSwitchTranslationIV;
    private TextView mSourceTV, mTranslationTV, mRecogActionBarTV, mTranslationActionBarTV, mAddCountTV, mRecogTitleTV;
    private EditText mRecogFrameET, mTranslationFrameET;
    /**
     * Layout resource ids handed over in RecognizeContentPref. A value of 0 means the launcher
     * gave none, and each user of these fields then falls back to a built-in layout, as
     * setContentView in onCreate and the dialog builders check.
     */
    private int mRecognizeMainLayout, mRecognizeSaveDialogLayout, mRecognizeLanguageSettingLayout,
            mRecognizeLanguageSettingActionbarLayout, mRecognizeLanguageSettingRecogAdapterLayout,
            mRecognizeLanguageSettingRecogBrowseAdapterLayout,
            mRecognizeLanguageSettingTransAdapterLayout, mRecognizeCleanDialogLayout,
            mRecognizeAddCheckDialogLayout, mRecognizeDeleteDialogLayout;
    private ActionBar mActionBar;
    private Dialog mShowSaveRecognizeDialog, mShowCleanRecognizeDialog, mDeleteRecognizeDialog,
            mShowAddCheckRecognizeDialog, mShowDAEffectDialog;
    /**
     * Divisor applied to every coordinate read from the OCR buffer in setCoreRecognizeToMyStruct,
     * so rectangles match the scaled image. calculateScaleSize raises it to 2 or 4 for large
     * photos and does not lower it, and the field is static, so the value is shared by every
     * instance.
     */
    public static int mPicScaleSize = 1;
    private final int RECOG_VOICE = 0;
    private final int TRANS_VOICE = 1;
    /**
     * Same duration as the 700 ms literals used for the add animation and for posting updateTimer
     * in addRecognizeContent.
     */
    private final int ANIMATION_TIME = 700;
    /**
     * Pixel-count thresholds with the same values as the literals in calculateScaleSize: more than
     * 7,000,000 pixels gives a scale of 4, more than 3,000,000 gives 2.
     */
    private final int mPicBigPixel = 7000000;
    private final int mPicSmallPixel = 3000000;
    /**
     * Looping three-frame speaker animations filled in init according to mWhichApp. stopVoice
     * stops both without checking them for null, so init must have run before any path that can
     * reach stopVoice.
     */
    private AnimationDrawable mRecogAnimationDrawable = null, mTransAnimationDrawable = null;
    private LinearLayout mAnimationBackgroundView;
    private ImageView mAnimationIV;
    private Bitmap mAnimationBitmap;
    /**
     * mImageProcessDialog is replaced by each share, save and clean task in onPreExecute and
     * dismissed by the handler when that task's finish message arrives; mTranslateProgressDialog
     * is created lazily by showTranslateDialog and set back to null when dismissed.
     */
    private ProgressDialog mImageProcessDialog, mTranslateProgressDialog = null;

    //switch Language
    private EngineManager mEngineManager;
    /**
     * Engine manager for the static translationContent helper, created on first use and kept
     * across instances because the field is static.
     */
    private static EngineManager mTranslateEngineManager;
    private TtsManager mTtsManager;

    //variable
    public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;
    /**
     * mDirectory and mImageID are joined with no separator into paths such as mDirectory +
     * mImageID + ".jpg", so mDirectory must end with a separator. mTranslationID holds a language
     * code such as "en", while mRecognizeLanguage and mTranslationLanguage hold display names from
     * string resources; mRecognizeContent and mTranslateContent are the texts that are saved,
     * shared and spoken.
     */
    private String mImageID, mProviderName, mRecognizeContent = "", mTranslateContent = "", mTranslationID = "", mRecognizeID = "", mDirectory = "", mTempTextForTrans, mPiwikUniqueID = "", mRecognizeLanguage, mTranslationLanguage = "", mSelectString, mShareFilePath;
    /**
     * mRecognizeMode is the index chosen in the language settings screen and starts at -1, which
     * no case of setRecognizeLanguage matches. mOcrDAJpegBufferResultSize is passed to the OCR
     * call as the buffer capacity and equals the 65536-entry length of mOcrDAJpegBufferResult.
     */
    private int mRecognizeMode = -1, mWhichApp, mWhichEngine, mOcrDAJpegBufferResultSize = 65536;
    private boolean mHasShowDoneBtn, mIsDialogSystemMode, mHasCopyCoreDatabase, mIsSaveInstanceState, mIsLangHorVer;
    /**
     * mTempText holds the translation pieces still to do; its first element is the one being
     * translated, and it is removed only when the recognize_do_translation message arrives.
     * mForVoiceCuttingText holds the speech pieces and is read by VoiceAsyncTask on a background
     * thread, which is why its readers and most writers lock on the list itself.
     */
    private ArrayList<String> mTempText, mForVoiceCuttingText;
    /**
     * Progress arrays posted by the OCR engine through recognize_core_da_update, handed to the
     * view as they arrive and cleared at the end of the load-pages message.
     */
    private ArrayList<short[]> mDAContentShort;
    /**
     * staticIsAddText is true from the start of an add until updateTimer ends its animation.
     * mHelpUserSelectFirstBlock is raised only around the synthetic touch events sent by the
     * selection runnables, so code reading it can tell those taps from real ones.
     */
    public static boolean staticIsAddText, mIsCannotChangeEngine, mHelpUserSelectFirstBlock;
    /**
     * Set to true by setCoreRecognizeToMyStruct when vertical lines outnumber horizontal ones; it
     * switches setRecognizeText, getMoreCharBlockLineIndexXY and the add animation from x
     * comparisons to y comparisons.
     */
    public static boolean staticIsVerticalWord;
    /**
     * Callback run by the add button when the lite counter has passed its limit; set through
     * setLiteFullListener and static, so it applies to every instance.
     */
    private static LiteFull staticLiteFull;
    /**
     * Main-thread handler created in onCreate that receives every completion message: OCR progress
     * and load, add, save, share, clean, translation steps and speech errors. It is static, is
     * passed to the OCR engine and EngineManager, and each onCreate replaces it.
     */
    public static Handler staticRecognizeActivityHandler;

    /**
     * Passed to TtsManager.doSpeak as its last argument for every piece spoken.
     */
    private boolean mIsHKVoice = false;
    /**
     * Sent as bytes in the last argument of JNIOCRSDK.OcrDA_FileCallBk on each recognition.
     */
    private String mForTestSignature = "308201df30820148a00302010202044e51b497300d06092a864886f70d01010505003033310f300d0603550407130654616977616e3111300f060355040a130850656e706f776572310d300b060355040b1304496e6e6f3020170d3131303832323031343435355a180f32313131303732393031343435355a3033310f300d0603550407130654616977616e3111300f060355040a130850656e706f776572310d300b060355040b1304496e6e6f30819f300d06092a864886f70d010101050003818d0030818902818100a78b319511e8106b80712c84451c358a30cdd614ad42452d7228e298f4c9707b539eaefded1458616c086bae9ca797b64b69af34e21b883b4d2788898734e0d045cfacffcb7928eef37474b31fca2dad9928aab63fcb1bf38f7b23c1df05b15fb455793dbf3a756b39c7e547297873afbe343aed278e2698f8cb1cbd068fb31f0203010001300d06092a864886f70d0101050500038181006f34cc533fc0784e0103e71b60c1e852e81bab99bc9873ad6bb3803782fb1081bc210b62ed49840278ddb930b7eb48fa01d4ab257f293966bc69b3a434436ab839753c97e2410a8d105181ea3749f43e7a9b9a08ce4b31a99d2ae61cdcb1ecedd7682c5d3b08727ee0010f6adbe879f98320bf2c89d5dbc7317fb6de7261839d";
    /**
     * With this set, every allowed add increments mLiteCounter, and in app 0 the add button
     * refuses further adds once the counter passes 299; the LiteVersionCallBackID message can turn
     * it off.
     */
    private boolean mIsWorldictionaryLiteVersion = false;

    /**
     * Tracking values read from intent extras on every initialIntentPref call; getStringExtra
     * gives null when an extra is absent.
     */
    private String mPiwikUserID = "", mPiwikVersion = "";
    /**
     * Id sent with bookmark broadcasts and by finishRecognize. getUniqueID(16) makes a new
     * 32-character one each time app 0 opens the translation view; otherwise it comes from
     * RecognizeContentPref.
     */
    private String mUUID = "";
    private LinearLayout mLinearlayoutBoomarkBtn, mLinearlayoutShareBtn;
    /**
     * Limits the cannot-voice toast to one per speech start: the voice buttons set it back to
     * false and the recognize_can_not_voice message sets it to true.
     */
    private boolean mIsShowWarmToast;

    private SharedPreferences mPreferences = null;
    /**
     * Same value as action 2 of showTransDeleteVoiceIcon, which shows only the arrow.
     */
    private final int ONLY_SHOW_ARROW = 2;

    //Language Setting
    private RecognizeContentComponent mRecognizeContentComponentObject;
    /**
     * mIsFirstEntryCallLanguageSetting makes the first language-setting result in entry mode 2
     * recognize again even when the mode is unchanged; it is saved and restored with the instance.
     * mIsFirst is true only until onCreate finishes.
     */
    private boolean mIsFirstEntryCallLanguageSetting, mIsFirst = true;
    private RecognizeContentPref mRecognizeContentPref;

    // detect intent had get or not
    private boolean mHasGetIntent;
    /**
     * True once text has been added from the image and false again after a delete; it decides
     * whether a restore refills the text views and whether app 0 asks to delete a saved bookmark
     * on leaving.
     */
    private boolean mHasAddText;

    /**
     * Same value as action 3 of showTransDeleteVoiceIcon, which hides every button and the source
     * text panel.
     */
    private final int NO_CONTENT_HIDE = 3;
    /**
     * Same limit as the literal 299 checked by the add button: an add is refused once mLiteCounter
     * is above it.
     */
    private final int LITE_COUNT = 299;
    private RelativeLayout mTranslationBar;
    /**
     * How the screen was entered, from RecognizeContentPref. onCreate starts recognition itself
     * for mode 1, reuses a finished recognition for mode 2 when mHasSettingLanguage is set, and
     * onActivityResult treats modes 0, 1 and 2 differently.
     */
    private int mEntryMode = 2;
    /**
     * True while the source text panel should be open; after recreation the load-pages message
     * posts ShowRecogEdittextRunnable when it is set.
     */
    private boolean mIsShowRecogEditText;
    /**
     * Language id passed to the OCR engine and used to look up language strings and codes. Several
     * branches test it for specific values such as 1, 2, 3, 18 and 152 to choose cutting rules or
     * skip translation.
     */
    private int mOCRMode;

    /**
     * Selection flag rectangle from the view as left, top, right, bottom, which setRecognizeText
     * compares against character edges.
     */
    private  float[] mRealFlagLocate;
    /**
     * Flag row data restored from the bundle and pushed back into the view by
     * SaveInstanceTouchBlockRunnable.
     */
    private  float[] mAllFlagRow;
    /**
     * Values of the aAction argument of dialogForDeleteRecognizeContent and systemAlertDialog: 0
     * clears the text, 1 also broadcasts a delete and closes the translation view.
     */
    private final int DELETE_RECOGNIZE_CONTENT = 0;
    private final int DELETE_BOOKMARK = 1;

    /**
     * Number of adds since the last delete, shown in mAddCountTV and saved across recreation.
     */
    private int mAddCountNumber = 0;
    /**
     * Selection modes of the photo view; the auto-select runnable taps a block's centre for
     * SELECT_ALL and a line corner for the other two.
     */
    private final int SELECT_ALL = 0, SELECT_ONE_WORD = 1, SELECT_ONE_LINE = 2;
    private int mSelectMode = 0;
    private boolean mIsShowCounter;
    private int mLiteCounter = 0;

    private boolean mIsBookmark;

    /**
     * HIDE and SHOW equal actions 1 and 0 of showTransDeleteVoiceIcon.
     */
    private final int HIDE = 1;
    private final int SHOW = 0;
    /**
     * Selected block and its first and last line, read from the bundle and pushed back into the
     * view after recreation.
     */
    private int mTouchBlockIndex, mTouchStartIndex, mTouchEndIndex;
    /**
     * True before auto-selection has run for the current recognition. GetRecognizeFilesAsyncTask
     * sets it after each run, the load-pages message posts touchBlockRunnable while it is set, and
     * that runnable clears it so the tap happens once.
     */
    private boolean mHelpUserSelectAMoreCharBlock = true;
    /**
     * All three handlers are made when the activity is constructed on the main thread, so their
     * runnables run there: mHandlerTime ends the add animation, mTouchBlockHandler runs the
     * selection runnables and mShowTipsHandler reopens the text panel.
     */
    private Handler mHandlerTime = new Handler(), mTouchBlockHandler = new Handler(), mShowTipsHandler = new Handler();
    /**
     * Display names for which the language swap button is enabled; filled by
     * setCanTranslationAndRecogLanguage and read by checkWhetherTranslationOrNot.
     */
    private ArrayList<String> mCanTranslationAndRecogLanguage;
    // Counts divideTranslation runs, so a piece translated for an earlier run is dropped.
    private int mTranslateRunId;
    /**
     * Raw OCR result filled by the engine and parsed by setCoreRecognizeToMyStruct; the whole
     * array is saved across recreation and written to the .dat file, and a language change zeroes
     * it before recognizing again.
     */
    private short[] mOcrDAJpegBufferResult = new short[65536];
    /**
     * aHasProcess is set when an _tmp.jpg file exists for the image, and recognition then reads
     * that file instead of the .jpg; the mIsWantToChange flags record edits and decide whether
     * leaving asks to save.
     */
    private boolean mIsTranslationVoice, mIsEntryBrowseMode, aHasProcess, mIsWantToChangeRecog, mIsWantToChangeTrans, mHasSaveBookmarks;
    /**
     * mHasSwitchRecogAndTrans is a busy flag: recognition sets it, the swap button ignores clicks
     * while it is set, and setSwitchRecogAndTransCanWork clears it after loading.
     */
    private boolean mHasSwitchRecogAndTrans, mIsBrowseMode, mIsRecognizeVoice, mHasSettingLanguage, mHasSettingLanguageForENTRY_RECOGNIZE;

	/**
	 * Popup with bookmark and share entries, built in setActionbar for apps 0, 2 and 3 and shown
	 * below mMoreIV.
	 */
	private PopupWindow mMoreSettingPopWindow;

    /**
     * Restores the selection after the activity is recreated. The load-pages message posts it 500
     * ms after parsing the restored buffer; it taps the saved block's centre in SELECT_ALL mode
     * and then writes the saved line range, flag rows and block index straight into the view.
     */
    private final Runnable SaveInstanceTouchBlockRunnable = new Runnable() {

        @Override
        public void run() {
            // Cancels any other pending post of this runnable, so a second load-pages message does
            // not restore twice.
            mTouchBlockHandler.removeCallbacks(SaveInstanceTouchBlockRunnable);
            int mTouchXY[] = null;
            if (mImageRecognize.getSelectMode() == SELECT_ALL) {
                mTouchXY = getMoreCharBlockIndexCenterXY(mTouchBlockIndex);
            }

            if (mTouchXY != null) {
                long downTime = SystemClock.uptimeMillis();
                // A down and an up at the same point with one downTime make the view treat it as a
                // tap; a block from x 100 to 300 and y 50 to 150 is tapped at 200, 100.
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
                // Events from MotionEvent.obtain go back to the shared pool with recycle once the
                // view has handled them, and the static flag drops right after.
                motionEventDown.recycle();
                motionEventUp.recycle();
                mHelpUserSelectFirstBlock = false;
            }

            // Runs after the tap so the saved start and end lines, flag rows and block index
            // replace whatever the synthetic tap selected; it also runs when no tap was made
            // because the mode was not SELECT_ALL.
            mImageRecognize.setFirstTouchArea();
            mImageRecognize.setStartLineIndex(mTouchStartIndex);
            mImageRecognize.setEndLineIndex(mTouchEndIndex);
            mImageRecognize.setFlagRow(mAllFlagRow);
            mImageRecognize.setTouchBlockIndex(mTouchBlockIndex);
        }
    };

    /**
     * Reopens the source text panel after a load when mIsShowRecogEditText is set, posted 550 ms
     * after the load so it follows the 500 ms selection runnables. It always starts a new
     * translation; in browse mode not entered from browse it also switches to the full translation
     * layout, as the translate button does.
     */
    private final Runnable ShowRecogEdittextRunnable = new Runnable() {

        @Override
        public void run() {
            mTouchBlockHandler.removeCallbacks(ShowRecogEdittextRunnable);

            showTransDeleteVoiceIcon(SHOW);
            mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);

            // Value 1 uses the explorer arrow and 0, 2 and 3 use the worldictionary arrow. Any
            // other value keeps the current drawable.
            switch (mWhichApp) {
                case 1:
                    mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(
                            R.drawable.explorer_triangle_nagative_selector));
                    break;

                case 0:
                case 2:
                case 3:
                    mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(
                            R.drawable.worldictionary_arrow_down_selector));
                    break;
            }

            mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
            mTranslateContent = "";
            divideTranslation();

            // Only for a screen switched into browse mode after entry: the layout matches what the
            // translate button shows, with the image hidden, the add button gone and the speaker
            // for the source shown.
            if (mIsBrowseMode && !mIsEntryBrowseMode) {
                setActionBarLanguageSwitchIcon();
                if (mWhichApp == 0) {
                    mMoreLL.setVisibility(View.VISIBLE);
                    mRecogTitleTV.setVisibility(View.VISIBLE);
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
     * Auto-selects the block with the largest character area after a fresh recognition. The tap
     * point depends on the view's select mode: the block centre for SELECT_ALL, or the top-left of
     * its longest thick line for word and line mode. It frees the swap button at the end.
     */
    private final Runnable touchBlockRunnable = new Runnable() {

        @Override
        public void run() {
            mHelpUserSelectAMoreCharBlock = false; // only work once
            mTouchBlockHandler.removeCallbacks(touchBlockRunnable);
            int blockIndex;
            int[] mTouchXY = null;

            // The load-pages message posts this only when the parse found at least one block, so
            // index 0 is valid even when every block has zero area.
            blockIndex = getMoreCharBlockIndex();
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

            // Null when the select mode is none of the three known values, and then no tap is
            // sent.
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

            // Frees the swap button, which the load-pages message left busy while this runnable
            // was pending.
            setSwitchRecogAndTransCanWork();
        }
    };

    /**
     * With a largest block whose top-left corner is at 100, 240, the synthetic tap lands at 80,
     * 220.
     */
    private final Runnable touchFlagRunnable = new Runnable() {

        @Override
        public void run() {
            mTouchBlockHandler.removeCallbacks(touchFlagRunnable);

            // tap just above and left of the block start, where its flag is
            int blockIndex = getMoreCharBlockIndex();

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
        // Posted 700 ms after the add animation starts, the animation's length, or at once when no
        // bitmap was loaded. It removes the flying image, frees its bitmap and re-enables the add
        // button, so another add cannot begin until it runs.
        @Override
        public void run() {
            mRecognizeViewFrameLayout.removeView(mAnimationIV);
            if (mAnimationBitmap != null) {
                mAnimationBitmap.recycle();
                mAnimationBitmap = null;
            }
            mAddFL.setEnabled(true);
            staticIsAddText = false;
            mAnimationBackgroundView.setVisibility(View.GONE);
        }
    };

    /**
     * Retranslates the source edit text while the translation panel is visible. Each change stores
     * the text in mRecognizeContent and restarts a one-second timer; typing at 0, 0.4 and 0.9
     * seconds gives a single divideTranslation at 1.9 seconds. Text set by code also triggers it,
     * including the text added by setRecognizeText.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        final Handler mDelaySearchTimer = new Handler();
        final Runnable mDelaySearchRunnable = new Runnable() {
            @Override
            public void run() {
                divideTranslation();
            }
        };

        @Override
        public void afterTextChanged(Editable editable) {
            if (mTranslationLL.getVisibility() == View.VISIBLE) {
                mRecognizeContent = editable.toString();
                // translate once typing has paused for a second
                mDelaySearchTimer.removeCallbacks(mDelaySearchRunnable);
                mDelaySearchTimer.postDelayed(mDelaySearchRunnable, 1000L);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    };


	/**
	 * Builds the screen in a fixed order: read settings from the bundle or intent, start the OCR
	 * library, set the layout, make the handler, run init to find the views, then setActionbar,
	 * which reads views found by init. Depending on mEntryMode it then reuses a finished
	 * recognition or starts a new one, and finally sends a usage trace unless opened from
	 * bookmarks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen size stored in Global before any view is built.
		Global.mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
		Global.mWindowHeight = getWindowManager().getDefaultDisplay().getHeight();

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Created before the handler exists, because its load and progress branches add to and
		// read these lists.
		mDAContentShort = new ArrayList<short[]>();
		mTempText = new java.util.ArrayList<String>();

		mEngineManager = new EngineManager(Recognize.this);

		// A non-null bundle means recreation: state comes from the bundle and mIsSaveInstanceState
		// is set; otherwise state comes from the launcher's intent.
		if (savedInstanceState != null) {
			initialIntentPref(true, savedInstanceState); // SaveInstanceState
		} else {
			initialIntentPref(false, null);
		}

		// App 3 skips the OCR library start-up; the path passed is the app data directory with a
		// trailing separator, as bytes.
		if (mWhichApp != 3) {
			JNIOCRSDK.Init((this.getApplicationInfo().dataDir + File.separator)
					.getBytes());
		}

		// A layout id of 0 from RecognizeContentPref means the default recognize_layout is used.
		if (mRecognizeMainLayout != 0) {
			setContentView(mRecognizeMainLayout);
		}
		else {
			setContentView(R.layout.recognize_layout);
		}

		// Created here with the chosen engine, so the null check in init does not replace it.
		mTtsManager = new TtsManager(Recognize.this, mWhichEngine);

		Log.i("Recognize20210702", "mIsBrowseMode="+mIsBrowseMode);
		setCanTranslationAndRecogLanguage(mWhichEngine); // setActionbar reads it on every start
		// Browse mode with saved content restores the texts and languages from the saved
		// component, then derives display names and ids; setRecogAndTransLanguageTrans may change
		// mTranslationID when it equals the recognize id.
		if (mIsBrowseMode && mRecognizeContentComponentObject != null) {
			mRecognizeContent = mRecognizeContentComponentObject.mEditRecognize;
			mTranslateContent = mRecognizeContentComponentObject.mTranslationContent;
			mOCRMode = mRecognizeContentComponentObject.mRecognizeLanguage;
			mTranslationID = mRecognizeContentComponentObject.mTranslationLanguage;
			setRecogAndTransLanguageTrans();
		}
		Log.i("Recognize20210702", "mTranslationID="+mTranslationID);
		Log.i("Recognize20210702", "mRecognizeLanguage="+mRecognizeLanguage);
		// A _tmp.jpg next to the image makes recognition read that file instead of the .jpg.
		File file = new File(mDirectory + mImageID + "_tmp.jpg");
		if (file.exists()) {
			aHasProcess = true;
		}

		// Runs on the main thread because it is created here; background tasks, the OCR engine and
		// EngineManager post to it, so every view change for those events happens in this method.
		staticRecognizeActivityHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Log.i("Recognize20210602", "staticRecognizeActivityHandler="+msg.what);
				// Load-pages: the view gets the progress arrays plus a closing five-short array
				// whose first value is 1, a first value the recognize_core_da_update branch never
				// stores, then the select mode and OCR mode.
				if (msg.what == R.id.recognize_copy_load_pages) {
					mHasSettingLanguage = true;
					mDAContentShort.add(new short[] { 1, 0, 0, 0, 0 });
					mImageRecognize.setDAContent(mDAContentShort);
					mImageRecognize.setCoreDAFinish(false);
					mImageRecognize.setSelectMode(mSelectMode);
					mImageRecognize.setOCRMode(mOCRMode);

					// After recreation no recognition ran, so the buffer restored from the bundle
					// is parsed here instead.
					if (mIsSaveInstanceState) {
						setCoreRecognizeToMyStruct();
					}
					mImageRecognize.setDocumentRecogInfoArrayList(staticDocumentRecogInfoArrayList);

					if (mShowDAEffectDialog != null
							&& mShowDAEffectDialog.isShowing()) {
						mShowDAEffectDialog.dismiss();
					}

					// On a fresh result the finished toast shows for a non-empty list; an empty
					// list, fresh or restored, frees the swap button and shows the no-result toast
					// instead.
					boolean isNoRecognizeResult = false;
					if (!mIsSaveInstanceState) {
						if (staticDocumentRecogInfoArrayList.size() == 0
								|| staticDocumentRecogInfoArrayList.isEmpty()) {
							isNoRecognizeResult = true;
						} else {
							Toast.makeText(
									Recognize.this,
									getString(R.string.Com_recognize_finish),
									Toast.LENGTH_SHORT).show();
						}
					}

					if (staticDocumentRecogInfoArrayList.size() == 0
							|| staticDocumentRecogInfoArrayList.isEmpty()) {
						setSwitchRecogAndTransCanWork();
						Toast.makeText(Recognize.this,
								getText(R.string.Lang_recognize_no_result),
								Toast.LENGTH_SHORT).show();
						isNoRecognizeResult = true;
					}

					// When restoring after auto-select had already run, the added text is refilled
					// and the saved selection is re-applied 500 ms later. While auto-select is
					// still pending, the largest block is selected 500 ms later, but only when
					// there is a result.
					if (mIsSaveInstanceState && !mHelpUserSelectAMoreCharBlock) {
						mHelpUserSelectAMoreCharBlock = false;
						if (mHasAddText) {
							mRecogFrameET.setText(mRecognizeContent.trim());
							mSourceTV.setText(mRecognizeContent.trim());
							mSourceTV.scrollTo(0, 0);
							setShareBtnVisible(true);
							mAddCountTV.setText(String.valueOf(mAddCountNumber));
							showTransDeleteVoiceIcon(2);
							mRecogFrameET.setSelection(0);
						}
						mTouchBlockHandler.postDelayed(SaveInstanceTouchBlockRunnable, 500);
					} else if (mHelpUserSelectAMoreCharBlock) {
						if (!isNoRecognizeResult) {
							mTouchBlockHandler.postDelayed(touchBlockRunnable, 500);
						}
					}

					// Posted 550 ms later on another main-thread handler, so it runs after the 500
					// ms selection runnable.
					if (mIsShowRecogEditText) {
						mShowTipsHandler.postDelayed(ShowRecogEdittextRunnable,
								550);
					}

					// When touchBlockRunnable is pending it frees the swap button itself, so this
					// covers the other cases.
					if (!mHelpUserSelectAMoreCharBlock) {
						setSwitchRecogAndTransCanWork();
					}

					// Emptied so the next recognition collects its progress arrays from scratch.
					mDAContentShort.clear();

				} else if (msg.what == R.id.recognize_add_recognize_text) {

					// Appends the characters under the current selection to the source text
					// through setRecognizeText.
					setRecognizeText();

				} else if (msg.what == R.id.recognize_save_recognize_finish) {
					// Save task finished: goBack(1) returns the saved content and finishes.
					mImageProcessDialog.dismiss();
					goBack(1);
				} else if (msg.what == R.id.recognize_share_recognize_finish) {
					String str = (String) msg.obj;
					Intent i = new Intent(Intent.ACTION_SEND);
					File file = new File(str);

					if (file.exists()) {
						Uri uri;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (mProviderName != null && !mProviderName.equals("")) {
								uri = FileProvider.getUriForFile(Recognize.this, mProviderName, file);
							} else {
								uri = FileProvider.getUriForFile(Recognize.this, getString(R.string.recognize_provider), file);
							}
						} else {
							uri = Uri.fromFile(file);
						}
						i.putExtra(Intent.EXTRA_STREAM, uri);

						// Only app 1 gets a non-empty subject; the other apps send an empty one.
						if (mWhichApp == 0) {
							String subject = "";
							i.putExtra(Intent.EXTRA_SUBJECT, subject);
						} else if (mWhichApp == 1) {
							String subject = getString(R.string.Menu_export_wn_share);
							i.putExtra(Intent.EXTRA_SUBJECT, subject);

						} else if (mWhichApp == 2 || mWhichApp == 3) {
							String subject = "";
							i.putExtra(Intent.EXTRA_SUBJECT, subject);
						}
						i.setType("File/*");
						startActivity(i);
					}
					mImageProcessDialog.dismiss();
				} else if (msg.what == R.id.recognize_can_not_voice) {

					// Shown once per speech start. Clearing the queue ends the loop in
					// VoiceAsyncTask, and stopVoice resets the icons and stops speech.
					if (!mIsShowWarmToast) {
						mIsShowWarmToast = true;
						synchronized (mForVoiceCuttingText) { mForVoiceCuttingText.clear(); }
						stopVoice();

						msg.getData().getInt("responseCode");
						Toast.makeText(Recognize.this,
								getText(R.string.Menu_recognize_current_can_not_voice),
								Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == R.id.recognize_do_translation) {
					if (mTempText.size() > 0) {
						mTempText.remove(0);
						// 中文不支援翻譯=====Start
						if (mOCRMode != 152 || mWhichApp != 3
								|| mWhichEngine != 6) {
							doTranslation();
						}
						// 中文不支援翻譯=====End
					}
				} else if (msg.what == R.id.recognize_clean_recognize_finish) {

					mImageProcessDialog.dismiss();
					goBack(0);
				}
				else if (msg.what == R.id.recognize_copy_core_database_sucess) {

					initialRecognizeView();
					Toast.makeText(Recognize.this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
					new GetRecognizeFilesAsyncTask().execute();
				} else if (msg.what == R.id.locale_no_language_package_and_no_network) {
					synchronized (mForVoiceCuttingText) { mForVoiceCuttingText.clear(); }
					stopVoice();
					Toast.makeText(Recognize.this, getText(R.string.Net_network_failed_alert_dlg_message), Toast.LENGTH_SHORT).show();
				} else if (msg.what == R.id.recognize_core_da_update) {
					System.gc();
					short[] obj =  (short[])msg.obj;
					mImageRecognize.setCoreDAFinish(true);
					if (obj != null && obj[0] != 1) {
						mDAContentShort.add(obj);
						mImageRecognize.setDAContent(mDAContentShort);
					}
				} else if (msg.what == R.id.recognize_save_bookmarks) {
					mIsWantToChangeRecog = false;
					mIsWantToChangeTrans = false;
					mHasSaveBookmarks = true;
				} else if (msg.what == RecognizeContentPref.LiteVersionCallBackID) {
					boolean hasDataInBookmarks = (Boolean) msg.obj;
					if (hasDataInBookmarks) {
						mIsWorldictionaryLiteVersion = false;
					} else {
						goBack(2);
					}
				} else if (msg.what == R.id.search_baidu_result) {
					String[] translation = (String[]) msg.obj;
					mTempTextForTrans = translation[0];
					mTranslateContent =mTranslateContent + mTempTextForTrans;
					attachTranslationContent();
				}

				super.handleMessage(msg);
			}
		};

		// Attached only now, after the handler exists; from here EngineManager results arrive as
		// handler messages such as search_baidu_result.
		mEngineManager.setHandler(staticRecognizeActivityHandler);
		
		// init needs the layout set above to find its views, and must run before setActionbar,
		// which reads mRecogFrameET and mSourceTV.
		init();

		Log.i("Recognize20210702", "mOCRMode="+mOCRMode);
		// Both combinations only show a notice here; for the first one divideTranslation also
		// starts no translation.
		if (mOCRMode == 152 && mWhichApp == 3&& mWhichEngine == 6) {
			Toast toast = Toast.makeText(this, R.string.Com_lang_not_support_translate, Toast.LENGTH_SHORT);
			toast.show();
		}
		if (mOCRMode == 1&& mWhichApp == 3&& mWhichEngine == 0) {
			Toast toast = Toast.makeText(this, R.string.Com_lang_not_support_translate, Toast.LENGTH_SHORT);
			toast.show();
		}

		// Entry mode 2 with the language already set reuses the finished recognition: the flag is
		// cleared, the view built and load-pages sent without running OCR.
		if (mEntryMode == 2 && mHasSettingLanguage) {
			mHasSettingLanguage = false;
			initialRecognizeView();

			Message msg = new Message();
			msg.what = R.id.recognize_copy_load_pages;
			staticRecognizeActivityHandler.sendMessage(msg);
		}

		setActionbar();

		mIsFirst = false;

		// Entry mode 1 always builds the view. After recreation it reloads the restored result,
		// unless the language screen had been opened, in which case onActivityResult reloads or
		// recognizes; on a first start it runs OCR.
		if (mEntryMode == 1) {
			initialRecognizeView();

			if (!mIsSaveInstanceState || !mHasSettingLanguageForENTRY_RECOGNIZE) {
				if (mIsSaveInstanceState) {
					Message msg = new Message();
					msg.what = R.id.recognize_copy_load_pages;
					staticRecognizeActivityHandler.sendMessage(msg);
				} else {
					Toast.makeText(this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
					new GetRecognizeFilesAsyncTask().execute();
				}
			}
		}

		// Usage tracking, skipped when opened from bookmarks
		if (!mIsBookmark) {
			// Device info is the WebView user agent when it has one, otherwise collectDeviceInfo;
			// the resolution goes out as width x height, such as 1080x2340.
			mPiwikObj = PiwikObject.getInstance(this);
			if (mPiwikObj != null) {

				WebView webview = new WebView(this);
				if (webview.getSettings() != null
						&& webview.getSettings().getUserAgentString() != null
						&& webview.getSettings().getUserAgentString().length() > 0) {
					mPiwikObj.setDeviceInfo(webview.getSettings()
							.getUserAgentString());
				} else {
					mPiwikObj.setDeviceInfo(PiwikObject.collectDeviceInfo());
				}

				Display display = getWindowManager().getDefaultDisplay();
				if (display != null) {
					Point point = new Point();
					display.getSize(point);
					String ImageSize = point.x + "x" + point.y;
					mPiwikObj.setRes(ImageSize);
				}

				mPiwikObj.setUserID(mPiwikUserID);
				mPiwikObj.setUniqueID(mPiwikUniqueID);
				mPiwikObj.setIDSite("<SITE_ID>");
				final String TRACE_SERVER_ADDRESS = "tracker.example";
				mPiwikObj.setTraceServerAddress(TRACE_SERVER_ADDRESS);
			}

			// The trace path names the engine and the two language codes; for engine 6 with zh-TW
			// to en it ends in Baidu/From_zh-TW/To_en.
			if (mPiwikObj != null) {
				String engineFolder = "Google";
				String compareFolder = engineFolder + "/From_" + mRecognizeID + "/To_" + mTranslationID;
				if (mWhichEngine==6) {
					engineFolder = "Baidu";
					compareFolder = engineFolder + "/From_" + mRecognizeID + "/To_" + mTranslationID;
				}
				mPiwikObj.setURL("https://WPSGo/Android/"+mPiwikVersion+"/Translate/"+compareFolder);
				mPiwikObj.sendTrace();
			}
		}
	}


    /**
     * Fills the fields from the launcher's RecognizeContentPref, read from the bundle on
     * recreation or from the intent on a first start. Intent extras for tracking, bookmarks and
     * layout direction are read in both cases. The bundle branch also reads values only
     * onSaveInstanceState writes, such as touch indices, counters and flags.
     */
    private void initialIntentPref(boolean isSaveInstanceState, Bundle bundle) {

        if (getIntent() != null) {

            mIsBookmark = getIntent().getBooleanExtra("ENABLE_BOOKMARK", false);
            mPiwikUserID = getIntent().getStringExtra("PIWIK_USER_ID");
            mPiwikVersion = getIntent().getStringExtra("PIWIK_APP_VERSION");
            mPiwikUniqueID = getIntent().getStringExtra("PIWIK_UNIQUE_ID");
            mIsLangHorVer = getIntent().getBooleanExtra("LANG_HOR_VER", false);
        }

        if (isSaveInstanceState) {
            if (bundle != null) {
                mIsSaveInstanceState = true;

                // onSaveInstanceState always writes this key, so it is present in any bundle this
                // screen saved.
                mRecognizeContentPref = (RecognizeContentPref) bundle.getSerializable("RECOGNIZE");

                // The saved component exists only when the recognized text was non-empty at save
                // time.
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
                // These bundle values are read after the copies in RecognizeContentPref and win,
                // because the saved pref keeps the launcher's browse flags while the bundle holds
                // the current ones.
                mIsBrowseMode = bundle.getBoolean("IS_BROWSE_MODE");
                mIsEntryBrowseMode = bundle.getBoolean("IS_ENTRY_BROWSE_MODE");
                mHelpUserSelectAMoreCharBlock = bundle.getBoolean("HELP_USER_SELECT_A_BLOCK");
                mHasSettingLanguage = bundle.getBoolean("HAS_SETTING_LANGUAGE");
                mIsFirstEntryCallLanguageSetting = bundle.getBoolean("IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING");
                mHasSettingLanguageForENTRY_RECOGNIZE = bundle.getBoolean("HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE");
                mIsHKVoice = mRecognizeContentPref.mEnableHKVoice;

                // Buffer and flag rows are restored unless both browse flags are set, the same
                // condition under which onSaveInstanceState writes the flag rows.
                if (!mIsBrowseMode || !mIsEntryBrowseMode) {
                    mOcrDAJpegBufferResult = bundle.getShortArray("CORE_DATA");
                    mAllFlagRow = bundle.getFloatArray("All_FLAG_LOCATION");
                }
            }
        } else {
            // First start: the intent must carry RecognizeContentPref under RECOGNIZE, and
            // mHasGetIntent stops a second read.
            if (!mHasGetIntent) {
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
                mIsCannotChangeEngine = mRecognizeContentPref.mIsCannotChangeEngine;
                mIsHKVoice = mRecognizeContentPref.mEnableHKVoice;
            }
        }
    }

    /**
     * Saves a new RecognizeContentPref that keeps the launcher's browse flags, directory, image
     * path and action bar layout but takes current values for the rest, plus separate keys for the
     * OCR buffer, selection and flags that initialIntentPref reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        RecognizeContentComponent recognizeContentComponent = null;

        // Content is saved only when the recognized text is non-empty, so an empty screen restores
        // with no component.
        if (mRecognizeContent != null) {
            if (!mRecognizeContent.equals("")) {
                recognizeContentComponent = new RecognizeContentComponent(mRecognizeContent, mTranslateContent, mOCRMode, mTranslationID, mWhichEngine, mLiteCounter);
            }
        }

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

        // The whole buffer is saved, so a restore can parse it again without running OCR.
        outState.putShortArray("CORE_DATA", mOcrDAJpegBufferResult);

        // Selection and add state are saved only when not both browse flags are set, the same test
        // initialIntentPref uses when reading the flag rows.
        if (!mIsBrowseMode || !mIsEntryBrowseMode) {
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

        // Current browse flags are saved apart from the pref, whose copies keep the launcher's
        // values.
        outState.putBoolean("IS_BROWSE_MODE", mIsBrowseMode);
        outState.putBoolean("IS_ENTRY_BROWSE_MODE", mIsEntryBrowseMode);
        outState.putBoolean("HELP_USER_SELECT_A_BLOCK", mHelpUserSelectAMoreCharBlock);
        outState.putBoolean("HAS_SETTING_LANGUAGE", mHasSettingLanguage);
        outState.putBoolean("IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING", mIsFirstEntryCallLanguageSetting);
        outState.putBoolean("HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE", mHasSettingLanguageForENTRY_RECOGNIZE);

        super.onSaveInstanceState(outState);
    }

    /**
     * Writes the OCR buffer to mDirectory + mImageID + ".dat", the file
     * CleanRecognizeFilesAsyncTask deletes. Any exception is printed and ignored, and the save
     * task still reports success.
     */
    private void saveCoreRecognize() {
        try {
            // Each short is written as two bytes, low byte first, so the file holds 2 × length
            // bytes; 0x1234 becomes 0x34 then 0x12. The path is joined with no separator, so
            // mDirectory must end with one.
            FileOutputStream fileOutputStream = new FileOutputStream(mDirectory + mImageID + ".dat");

            short highByteInt;
            // All mOcrDAJpegBufferResult.length entries are written, used or not; the 65536-entry
            // buffer gives a 131,072-byte file.
            for (int i = 0; i < mOcrDAJpegBufferResult.length; i++) {
                //write low byte
                highByteInt = mOcrDAJpegBufferResult[i];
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

    /**
     * Points the photo view at the _tmp.jpg file when present, else the .jpg, setting
     * mPicScaleSize from that file's size first. It uses mRecognizeViewFrameLayout, which init
     * finds, so it must run after init.
     */
    private void initialRecognizeView() {
        mImageRecognize = (ImageRecognizeView) findViewById(R.id.imageview_layout_pic);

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
     * Builds lenUUID bytes and returns them as 2 × lenUUID lowercase hex characters: two bytes
     * from the time, lenUUID - 4 random bytes, then two bytes from the sum of the rest. For a time
     * of 1000 ms, byte 0 is 1000 >> 8 = 3, hex "03", and byte 1 is 1000 % 255 = 235, hex "eb". The
     * layout needs lenUUID of at least 4.
     */
    public String getUniqueID(int lenUUID) {
        long curTime = new Date().getTime();
        SecureRandom rand = new SecureRandom();
        rand.setSeed(curTime);
        byte[] lid = new byte[lenUUID];
        lid[0] = (byte) ((curTime >> 8) % 255L);
        lid[1] = (byte) (curTime % 255L);
        for (int i = 0; i < lenUUID - 4; i++)
            lid[i + 2] = (byte) (rand.nextLong() % 255L);
        // The sum is of signed byte values, so it can be negative and % keeps that sign; the byte
        // cast and the nibble masking in byteToHex still give two hex digits per byte.
        int sum = 0;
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

    /**
     * Masks each nibble to 0 to 15 after the shift, so negative bytes work: -2, stored as 0xFE,
     * gives "fe".
     */
    private String byteToHex(byte b) {
        int i = b >>> 4 & 0x0F;
        int j = b & 0x0F;
        StringBuffer buf = new StringBuffer();
        buf.append(toHexChar(i));
        buf.append(toHexChar(j));
        return buf.toString();
    }

    /**
     * Frees the swap button by clearing the busy flag set while recognizing.
     */
    private void setSwitchRecogAndTransCanWork() {
        if (mHasSwitchRecogAndTrans == true) {
            mHasSwitchRecogAndTrans = false;
        }
    }

    /**
     * Returns the index of the block whose character rectangles have the largest total area. Ties
     * keep the earlier block, and an empty list or all zero areas give 0; with totals 300, 1200
     * and 1200 the result is 1.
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

    /**
     * Stops any speech when the screen leaves the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();

        stopVoice();
    }

	
	// Returns the top-left corner of the longest line among the lines thicker than the average line thickness of the block.
	private int[] getMoreCharBlockLineIndexXY(int detectParagraphIndex) {
		int[] coordinates = new int[2];
		int averageWidth = 0;
		int averageHeight = 0;
		int longestLenth = 0;
		int longestLineIndex = 0;
		for (int i = 0; i < staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.size(); i++) {
			if (!staticIsVerticalWord) { // horizontal languages
				averageHeight += (int) (staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).bottom - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).top);
			} else { // vertical languages
				averageWidth += (int) (staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).right - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).left);
			}
		}
		if (!staticIsVerticalWord)
			averageHeight /= staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.size();
		else
			averageWidth /= staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.size();
		for (int i = 0; i < staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.size(); i++) {
			if (!staticIsVerticalWord) { // horizontal languages
				if (averageHeight < (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).bottom - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).top)) {
					if (longestLenth < (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).right - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).left)) {
						longestLenth = (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).right - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).left);
						longestLineIndex = i;
					}
				}
			} else { // vertical languages
				if (averageWidth < (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).right - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).left)) {
					if (longestLenth < (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).bottom - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).top)) {
						longestLenth = (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).bottom - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).top);
						longestLineIndex = i;
					}
				}
			}
		}
		coordinates[0] = (int) staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(longestLineIndex).left;
		coordinates[1] = (int) staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(longestLineIndex).top;
		return coordinates;
	}
	
	/**
	 * The sum is cast to int before halving, so odd sums round toward zero: left 100 and right 301
	 * give 200.
	 */
	private int[] getMoreCharBlockIndexCenterXY(int detectParagraphIndex) {
		int[] coordinates = new int[2];
		coordinates[0] = (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mBlockRectF.right + staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mBlockRectF.left) / 2;
		coordinates[1] = (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mBlockRectF.bottom + staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mBlockRectF.top) / 2;
		return coordinates;
	}
	
	/**
	 * Top-left corner of the block rectangle, truncated to whole pixels.
	 */
	private int[] getBlockStartXY(int startIndex) {
		int[] coordinates = new int[2];
		coordinates[0] = (int) staticDocumentRecogInfoArrayList.get(startIndex).mBlockRectF.left;
		coordinates[1] = (int) staticDocumentRecogInfoArrayList.get(startIndex).mBlockRectF.top;
		return coordinates;
	}
	/**
	 * Stores the lite-limit callback in a static field, so it applies to screens created later
	 * too.
	 */
	public static void setLiteFullListener(LiteFull liteFull) {
		staticLiteFull = liteFull;
	}
	
	/**
	 * Crops the area given by the view's animation coordinates, read as x, y, width, height, out
	 * of the view's bitmap and saves it as recognizeforanimation.jpg at JPEG quality 50, the file
	 * addRecognizeContent loads next. Nothing is written when the width is not positive.
	 */
	private void createAnimationBitmap() {
		Paint bgpaint = new Paint();
		bgpaint.setColor(getResources().getColor(R.color.white));
		int[] mAnimationCoordinate = mImageRecognize.getAnimationCoordinate();
		Bitmap bitmap = mImageRecognize.getBitmap();
		File AnimationFile = new File(mDirectory + "recognizeforanimation" + ".jpg");
		if (mAnimationCoordinate[2] > 0) {
			Bitmap tempBtmp = Bitmap.createBitmap(bitmap, mAnimationCoordinate[0], mAnimationCoordinate[1], mAnimationCoordinate[2], mAnimationCoordinate[3]);
			if (tempBtmp != null) {
				Canvas canvas = new Canvas(tempBtmp);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				try {
					OutputStream outputStream = new FileOutputStream(AnimationFile);
					canvas.drawBitmap(tempBtmp, 0, 0, bgpaint);
					tempBtmp.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
					outputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (tempBtmp != null) {
				tempBtmp.recycle();
			}
		}
	}
	
	/**
	 * Derives the recognize mode, display name and id from mOCRMode through RecogLangManager,
	 * whose result holds the id or mode in element 0 and the name in element 1. For app 3 element
	 * 0 is the language id; for other apps it is parsed as the mode and the id is fixed to zh-TW.
	 * Outside bookmarks, equal ids move the translation: app 3 with fr to fr becomes fr to en, or
	 * es when mOCRMode is 3.
	 */
	private void setRecogAndTransLanguageTrans() {
		Log.i("Tracer20210602", "setRecogAndTransLanguageTrans mTranslationID=" + mTranslationID);
		Log.i("Tracer20210602", "setRecogAndTransLanguageTrans mOCRMode=" + mOCRMode);
		Log.i("Tracer20210602", "setRecogAndTransLanguageTrans mWhichApp=" + mWhichApp);
		Log.i("Tracer20210602", "setRecogAndTransLanguageTrans mRecognizeMode1=" + mRecognizeMode);
		String[] recognizeDetailInfo = RecogLangManager.changeRecognizeLanguage(this, mOCRMode, mWhichApp);
		if (mWhichApp == 3) {
			mRecognizeID = recognizeDetailInfo[0];
			mRecognizeLanguage = recognizeDetailInfo[1];
			mRecognizeMode = mOCRMode;
		} else {
			mRecognizeMode = Integer.parseInt(recognizeDetailInfo[0]);
			mRecognizeLanguage = recognizeDetailInfo[1];
			mRecognizeID = "zh-TW";
		}
		// The double negative is true when the two ids are equal ignoring case.
		if (!mIsBookmark && !(mRecognizeID.compareToIgnoreCase(mTranslationID) != 0)) {
			// Recognize and Translation are the same language
			if (mOCRMode == 3) {
				mTranslationID = "es";
			} else {
				mTranslationID = "en";
			}
		}
		mTranslationLanguage = RecogLangManager.getTranslationLanguage(this, mTranslationID);
		Log.i("Tracer202101026", "getTranslationLanguage mTranslationID=" + mTranslationID);
		Log.i("Tracer202101026", "getTranslationLanguage mTranslationLanguage=" + mTranslationLanguage);
	}

	/**
	 * In browse mode the swap button is disabled. Otherwise it is enabled only when the
	 * translation name is in mCanTranslationAndRecogLanguage; only app 0 changes the icon to
	 * match.
	 */
	private void setActionBarLanguageSwitchIcon() {
		if (mIsBrowseMode) {
			mRecognizeSwitchTranslationLL.setClickable(false);
			if (mWhichApp == 0) {
				mRecognizeSwitchTranslationIV.setImageResource(R.drawable.ic_action_bar_change_lang_n);
			}
		} else {
			if (checkWhetherTranslationOrNot(mTranslationLanguage)) {
				mRecognizeSwitchTranslationLL.setClickable(true);
				if (mWhichApp == 0) {
					mRecognizeSwitchTranslationIV.setImageResource(R.drawable.action_bar_swap_lang_selector);
				}
			} else {
				mRecognizeSwitchTranslationLL.setClickable(false);
				if (mWhichApp == 0) {
					mRecognizeSwitchTranslationIV.setImageResource(R.drawable.ic_action_bar_change_lang_n);
				}
			}
		}
	}

	/**
	 * App 0 always hides the share button; the other apps show it for true and hide it for false.
	 * When the button was not found nothing happens.
	 */
	private void setShareBtnVisible(boolean visible) {
		if (mShareLL != null) {
			if (mWhichApp != 0) {
				if (visible) {
					if (mShareLL.getVisibility() == View.INVISIBLE || mShareLL.getVisibility() == View.GONE) {
						mShareLL.setVisibility(View.VISIBLE);
					}
				} else {
					mShareLL.setVisibility(View.GONE);
				}
			} else {
				mShareLL.setVisibility(View.GONE);
			}
		}
	}


    /**
     * Builds the custom action bar from the pref's layout. Apps 0, 2 and 3 also get the more popup
     * with bookmark and share entries; then the common buttons are looked up, text views chosen
     * per app, and listeners set. Language settings and the swap button are wired only when not
     * opened from bookmarks. It needs init first, since it touches the edit and text views.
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
                // Focusable with outside touches and a transparent background, so a tap outside
                // closes the popup.
                mMoreSettingPopWindow.setFocusable(true);
                mMoreSettingPopWindow.setBackgroundDrawable(new ColorDrawable(0x00));
                mMoreSettingPopWindow.setOutsideTouchable(true);

                mLinearlayoutBoomarkBtn = (LinearLayout) popupWindow_view.findViewById(R.id.linearLayout_bookmark);
                mLinearlayoutBoomarkBtn.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mLinearlayoutBoomarkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bookmark: closes the popup and broadcasts BROADCAST_ADD_INTENT with the
                        // current texts, languages, engine and lite counter in a
                        // RecognizeContentComponent, plus mUUID.
                        dismissPop();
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
                        if (mPiwikObj != null) {
                            mPiwikObj.setURL("https://tracker.example/Android/" + mPiwikVersion + "/Share/Translation");
                            mPiwikObj.sendTrace();
                        }

                        // Sharing from the popup is skipped on devices whose manufacturer is
                        // chromium; otherwise it runs the same steps as the share button.
                        if (!isChromeApp()) {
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
                    }
                });
            }
            break;

            default:
                break;
        }

        // These ids must exist in every action bar layout handed in, since they are looked up and
        // used without checks.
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

        setShareBtnVisible(false);

        // App 1 has no more button and shows share only when the edit text has text; apps 0, 2 and
        // 3 keep the more button only in browse mode.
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
                if (!mIsBrowseMode) {
                    mMoreLL.setVisibility(View.GONE);
                }
            }
            break;

            default:
                break;
        }

        // Apps 2 and 3 show read-only TextViews and the others EditTexts; the rest of the class
        // reads whichever pair is shown by the same app test.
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

        mMoreLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the popup below mMoreIV at a dimension-based vertical offset unless it is
                // already open.
                if (!mMoreSettingPopWindow.isShowing()) {
                    int yPos = (int) getResources().getDimension(R.dimen.recognize_for_worldictionary_view_height);
                    mMoreSettingPopWindow.showAsDropDown(mMoreIV, 0, yPos);
                }
            }
        });

        // Shares only when the shown translation text is non-empty, otherwise shows an empty
        // toast. Speech stops first, and ShareRecognizeAsyncTask writes the file that the handler
        // then sends.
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

        // Back arrow in the bar. App 1 asks to clean or save when the content is empty or edited,
        // then closes the translation view or leaves; apps 2 and 3 always leave with goBack(2);
        // app 0 follows the same branch order as the app 0 case of onKeyDown. Each dialog branch
        // returns, so nothing after it runs.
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
                        // Browse mode entered directly: empty text asks to clean, edited text asks
                        // to save.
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
                            // Panel closed: empty text with edits asks to save.
                            if (mTranslationLL.getVisibility() == View.GONE) {
                                if (content.isEmpty() || content.equals("")) {
                                    if (mIsWantToChangeRecog || mIsWantToChangeTrans) {
                                        dialogForSaveRecognizeContent("", "", "");
                                        return;
                                    }
                                }
                            }
                        }

                        // Leaving: in browse mode a visible panel closes back to the image unless
                        // browse was the entry mode; with the panel hidden the screen finishes.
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
                        // Checked in order and the first match returns: a saved bookmark with no
                        // text and nothing added asks to delete it; saved and edited asks to
                        // update; saved and unedited, or the panel open in in-screen browse mode,
                        // closes to the image.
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

                        // Entered from browse: empty text asks to delete; edits not yet saved ask
                        // to update; otherwise the screen finishes with goBack(2).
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

        if (!mIsBookmark) {
            mRecogAndTransLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the language screen as opened, so a recreated entry mode 1 screen does
                    // not restart OCR before onActivityResult runs.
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
                    bundle.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", mIsCannotChangeEngine);

                    Log.i("RecognizeLog", "mWhichEngine=" + mWhichEngine);
                    Log.i("RecognizeLog", "mRecognizeLanguage=" + mRecognizeLanguage);
                    Log.i("RecognizeLog", "mTranslationLanguage=" + mTranslationLanguage);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(Recognize.this, RecognizeLanguageSetting.class);
                    // Request code 2000 is the one onActivityResult handles.
                    startActivityForResult(intent, 2000);
                }
            });

            mRecognizeSwitchTranslationLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps recognize and translation languages and recognizes the photo again;
                    // ignored while recognition is busy. With English recognized and French as the
                    // target, the target becomes English, code en, and mOCRMode becomes French's
                    // id 6 before OCR restarts.
                    if (!mHasSwitchRecogAndTrans) {
                        mHasSwitchRecogAndTrans = true;

                        String temp = mTranslationLanguage;
                        recognizeStringSwitchToTranslationString();
                        String temp_transl_id = setTranslationLanguage(Recognize.this, mWhichEngine, mTranslationLanguage);

                        mTranslationID = temp_transl_id;
                        TranslationStringSwitchToRecognizeString(temp);

                        // Element 0 holds the recognize mode as a number string (for app 3 the
                        // language code, its mode being mOCRMode) and element 1 the language name.
                        String[] recognizeLanguage = RecogLangManager.changeRecognizeLanguage(Recognize.this, mOCRMode, mWhichApp);
                        mRecognizeMode = mWhichApp == 3 ? mOCRMode : Integer.parseInt(recognizeLanguage[0]);
                        mRecognizeLanguage = recognizeLanguage[1];

                        mRecogActionBarTV.setText(mRecognizeLanguage);
                        mTranslationActionBarTV.setText(mTranslationLanguage);

                        // The old buffer, blocks and canvas are cleared first, so nothing from the
                        // previous language is drawn or parsed.
                        for (int count = 0; count < mOcrDAJpegBufferResult.length; count++) {
                            mOcrDAJpegBufferResult[count] = 0;
                        }

                        staticDocumentRecogInfoArrayList.clear();

                        if (mImageRecognize != null) {
                            mImageRecognize.setClearCanvas(true);
                            mImageRecognize.resetImageViewMatrix();
                        }

                        mTranslateContent = "";
                        Toast.makeText(Recognize.this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
                        new GetRecognizeFilesAsyncTask().execute();
                    }
                }
            });
        }

        setActionBarLanguageSwitchIcon();

        // Puts the custom bar in place and hides the title, home and icon.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(mLinearlayoutActionBar, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(0));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }

    
	/**
	 * True when the device manufacturer equals chromium ignoring case.
	 */
	private boolean isChromeApp() {
		if( android.os.Build.MANUFACTURER != null &&
				android.os.Build.MANUFACTURER.equalsIgnoreCase("chromium") ){
			return true;
		}
		return false;
	}

    /**
     * Hides the soft keyboard for whichever view of this window holds it, using the decor view's
     * token.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds the swap-button list for the value passed in, which onCreate gives as mWhichEngine:
     * engines 0 and 6 have fixed lists of display names, and any other value gives an empty list,
     * which keeps the swap button disabled.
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
                        .add(getString(R.string.recogaar_Lang_recog_czech));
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
     * Plain linear search for an exact name match; a null language never matches.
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
     * Leaves the translation view for the photo. Apps 0, 2 and 3 clear the source text and hide
     * every button; app 1 keeps the text and shows the arrow when there is any. goBack(3) then
     * resets the layout and turns browse mode off.
     */
    private void closeRecogTransEditView() {
        mHasSaveBookmarks = false;
        String mSourceStr = "";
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
            case 1:
                if (mSourceStr != null && !mSourceStr.equals("")) {
                    mShowRecognizeArrowEditTextLL.setVisibility(View.VISIBLE);
                    mTranslationBtnLL.setVisibility(View.GONE);
                } else {
                    showTransDeleteVoiceIcon(3);
                }
                break;
        }
        mAddFL.setVisibility(View.VISIBLE);
        mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
        mShowRecognizeEditTextLL.setVisibility(View.GONE);

        stopVoice();

        goBack(3);
    }

    /**
     * Closes the more popup if it is open; does nothing when it was never built or is already
     * closed.
     */
    private void dismissPop() {
        if (mMoreSettingPopWindow != null && mMoreSettingPopWindow.isShowing())
            mMoreSettingPopWindow.dismiss();
    }

    /**
     * Shows a dialog for the duration of recognition, replacing any earlier one; the load-pages
     * message dismisses it.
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
     * Asks whether to save edits before leaving. In system mode it uses AlertDialog, with the
     * given texts when tips is non-empty; otherwise it shows a custom dialog from
     * mRecognizeSaveDialogLayout or the default. Saving copies the shown texts into the fields
     * first, because the save paths read fields, not views.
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

                                        // Apps 0, 2 and 3 save by broadcast: in in-screen browse
                                        // mode the update is broadcast and the view closes;
                                        // entered from browse it is broadcast and goBack(1)
                                        // returns the content. App 1 writes the .dat file through
                                        // SaveRecognizeFilesAsyncTask.
                                        switch (mWhichApp) {
                                        case 0:
                                        case 2:
                                        case 3:
                                            stopVoice();
                                            if (!mIsEntryBrowseMode && mIsBrowseMode) {
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                closeRecogTransEditView();
                                            } else if(mIsEntryBrowseMode && mIsEntryBrowseMode){
                                                stopVoice();
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                goBack(1);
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
                        .setNegativeButton(strNotDelete,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        // Declining leaves without saving, except in in-screen
                                        // browse mode for apps 0, 2 and 3, where only the
                                        // translation view closes.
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
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        stopVoice();
                                        goBack(2);
                                    }
                                }).show();
            }
        } else {

            // The custom layout must hold linearLayout_outside, textview_save and textview_no as
            // LinearLayouts.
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
            if(0 != mRecognizeSaveDialogLayout ){
                mShowSaveRecognizeDialog
                .setContentView(mRecognizeSaveDialogLayout);
            }else{
                mShowSaveRecognizeDialog
                .setContentView(R.layout.recognize_save_content_dialog);
            }

            mShowSaveRecognizeDialog.show();
            mShowSaveRecognizeDialog.setCancelable(true);

            LinearLayout mLinearLayoutOutSide = (LinearLayout) mShowSaveRecognizeDialog.findViewById(R.id.linearLayout_outside);
            mLinearLayoutOutSide
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mShowSaveRecognizeDialog.dismiss();
                        }
                    });

            // Save reads the shown texts, runs the save task and closes the dialog; the task's
            // message then finishes the screen.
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
     * Broadcasts the current texts, languages, engine and lite counter with mUUID under the given
     * action; the callers here use the update and delete actions.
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
     * Asks whether to delete the content. In system mode confirming also broadcasts a delete
     * first; both modes then run CleanRecognizeFilesAsyncTask, which removes the .dat file and
     * leaves with goBack(0). Declining leaves with goBack(2).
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

            if (null != mShowCleanRecognizeDialog
                    && mShowCleanRecognizeDialog != null) {
                try {
                    mShowCleanRecognizeDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The custom layout must provide the same three ids as the save dialog.
            mShowCleanRecognizeDialog = new Dialog(this);
            mShowCleanRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if(mRecognizeCleanDialogLayout != 0){
                mShowCleanRecognizeDialog
                .setContentView(mRecognizeCleanDialogLayout);
            }else{
                mShowCleanRecognizeDialog
                .setContentView(R.layout.recognize_clean_content_dialog);
            }

            mShowCleanRecognizeDialog.show();
            mShowCleanRecognizeDialog.setCancelable(true);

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


	/**
	 * Stops speech only when a voice flag is set: clears both flags and the queue, which ends the
	 * loop in VoiceAsyncTask, stops both animations, resets both icons and stops TTS media and
	 * speech. The animations come from init, so it must run after init.
	 */
	private void stopVoice()
	{
		Log.i("Dev20210621","stopVoice mIsRecognizeVoice=" + mIsRecognizeVoice);
		Log.i("Dev20210621","stopVoice mIsTranslationVoice=" + mIsTranslationVoice);

		// With neither flag set nothing happens, so calling it when no speech runs is harmless.
		if(mIsRecognizeVoice || mIsTranslationVoice==true)
		{
			mIsRecognizeVoice = false;
			mIsTranslationVoice = false;

			synchronized (mForVoiceCuttingText) { mForVoiceCuttingText.clear(); }

			mRecogAnimationDrawable.stop();
			mTransAnimationDrawable.stop();

			mIdentVoiceIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_translation_speak_03));
			mTranslationVoiceIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_translation_speak_03));

			mTtsManager.stopMedia();

			if(mTtsManager != null)
			{
				mTtsManager.stopSpeak();
			}
		}
	}

	/**
	 * Cuts the source (type 0) or translation (type 1) into pieces, queues them for VoiceAsyncTask
	 * and starts it; with no text a toast shows instead. The caller has already set the voice flag
	 * and started the animation.
	 */
	private void doVoice(final int type)
	{
		boolean isVoice = true;
		String voiceStr = "";

		switch(type)
		{
		case 0: // voice recognize content
			{
				// The queue is emptied before refilling, so a new start replaces any pieces still
				// pending.
				mForVoiceCuttingText.clear();

				final String[] tmpStrArr = CuttingTextForVoice(0);

				if(tmpStrArr != null && tmpStrArr.length > 0)
				{
					for(int i=0;i<tmpStrArr.length;i++)
					{
						mForVoiceCuttingText.add(tmpStrArr[i]);
						voiceStr = voiceStr + tmpStrArr[i];
					}

					isVoice = true;
				}
				else
				{
					isVoice = false;
				}

				// voiceStr is the pieces joined, used only to tell whether anything is left to
				// speak.
				if(voiceStr == null || voiceStr.length() == 0)
				{
					isVoice = false;

					Toast.makeText(this, getString(R.string.msg_can_not_voice), Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(isVoice == true)
					{
						new VoiceAsyncTask().execute();
					}
				}

				// The source trace is sent even when nothing was spoken; the translation trace
				// below goes out only when there was text.
				if(Recognize.mPiwikObj != null)
				{
					Recognize.mPiwikObj.setURL("https://tracker-app.example/Android/" + mPiwikVersion
							+ "/Speak/TranslationSource/" + mRecognizeID);

					Recognize.mPiwikObj.sendTrace();
				}

				break;
			}

		case 1:// voice translation content
			{
				mForVoiceCuttingText.clear();

				final String[] tmpStrArr = CuttingTextForVoice(1);

				if(tmpStrArr != null && tmpStrArr.length > 0)
				{
					for(int i=0;i<tmpStrArr.length;i++)
					{
						mForVoiceCuttingText.add(tmpStrArr[i]);
						voiceStr = voiceStr + tmpStrArr[i];
					}
					isVoice = true;
				}
				else
				{
					isVoice = false;
				}

				if(voiceStr == null || voiceStr.length() ==0)
				{
					isVoice = false;

					Toast.makeText(this, getString(R.string.msg_can_not_voice), Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(isVoice == true)
					{
						new VoiceAsyncTask().execute();
					}

	                if(Recognize.mPiwikObj != null)
	                {
	                    Recognize.mPiwikObj.setURL("https://tracker-app.example/Android/" + mPiwikVersion
	                    		+ "/Speak/TranslationTarget/" + mTranslationID);

	                    Recognize.mPiwikObj.sendTrace();
	                }
				}

				break;
			}
		}
	}

	/**
	 * Splits text for speech into pieces. Source text is cut by character for some OCR modes (1, 2
	 * and 18 in app 3, otherwise 1, 2 and 3) and by space-separated word otherwise; translation
	 * text by character for the codes listed below. Text of 100 units or fewer is one piece,
	 * longer text is cut into pieces of 99. Empty text returns null.
	 */
	private String[] CuttingTextForVoice(int where)
	{
		String[] returnStr = null;

		switch(where)
		{
		case 0: // voice recognize content
			{
				if(mRecognizeContent != null && !mRecognizeContent.equals(""))
				{
					if(mWhichApp == 3)
					{
						if(mOCRMode == 1 || mOCRMode == 2 || mOCRMode == 18)
						{
							final String trimmedStr = mRecognizeContent.trim();

							if(trimmedStr.length() <= 100)
							{
								returnStr = new String[1];
								returnStr[0] = trimmedStr;
							}
							else
							{
								// split("") gives one element per character and the pieces join
								// them with spaces, so "abc" is spoken from "a b c".
								final String[] tmpStrArr = trimmedStr.split("");

								// One slot per piece of 99. For 250 characters: multi 2, three
								// slots holding 99, 99 and 52.
								final int multi = (tmpStrArr.length + 98) / 99 - 1;
								returnStr = new String[multi+1];

								int position = 0;
								int perNum = 0;
								String tempStr = "";
								for(int j=0;j<tmpStrArr.length;j++)
								{
									if(perNum == 0)
									{
										tempStr = tmpStrArr[j];
									}
									else
									{
										tempStr = tempStr + " " + tmpStrArr[j];
									}

									perNum++;

									if(perNum == 99)
									{
										returnStr[position] = tempStr;

										position++;

										tempStr = "";

										perNum = 0;
									}
									else if(j == tmpStrArr.length-1)
									{
										// The remainder goes to the slot after the full pieces.
										if(position >= multi+1)
										{
											returnStr[multi] = tempStr;
										}
										else
										{
											returnStr[position] = tempStr;
										}
									}
								}
							}
						}
						else
						{
							final String trimmedStr = mRecognizeContent.trim();

							// Splits on single spaces, so two spaces in a row count as an empty
							// word. With 150 words the array has (150 + 98) / 99 = 2 slots: 99
							// words, then 51.
							final String[] tmpStrArr = trimmedStr.split(" ");

							if(tmpStrArr != null && tmpStrArr.length > 0)
							{
								if(tmpStrArr.length <= 100)
								{
									returnStr = new String[1];
									returnStr[0] = trimmedStr;
								}
								else
								{
									// one slot per chunk of 99 words
									returnStr = new String[(tmpStrArr.length + 98) / 99];

									int position = 0;
									int perNum = 0;
									String tempStr = "";
									for(int j=0;j<tmpStrArr.length;j++)
									{
										if(perNum == 0)
										{
											tempStr = tmpStrArr[j];
										}
										else
										{
											tempStr = tempStr + " " + tmpStrArr[j];
										}

										perNum++;

										if(perNum == 99)
										{
											returnStr[position] = tempStr;

											position++;

											tempStr = "";

											perNum = 0;
										}
										else if(j == tmpStrArr.length-1)
										{
											returnStr[position] = tempStr;
										}
									}
								}
							}
						}
					}
					else
					{
						// Other apps use modes 1, 2 and 3 for character cutting, instead of the 1,
						// 2 and 18 of app 3.
						if(mOCRMode == 1 || mOCRMode == 2 || mOCRMode == 3)
						{
							final String trimmedStr = mRecognizeContent.trim();

							if(trimmedStr.length() <= 100)
							{
								returnStr = new String[1];
								returnStr[0] = trimmedStr;
							}
							else
							{
								final String[] tmpStrArr = trimmedStr.split("");

								final int multi = (tmpStrArr.length + 98) / 99 - 1;
								returnStr = new String[multi+1];

								int position = 0;
								int perNum = 0;
								String tempStr = "";

								for(int j=0;j<tmpStrArr.length;j++)
								{
									if(perNum == 0)
									{
										tempStr = tmpStrArr[j];
									}
									else
									{
										tempStr = tempStr + " " + tmpStrArr[j];
									}

									perNum++;

									if(perNum == 99)
									{
										returnStr[position] = tempStr;

										position++;

										tempStr = "";

										perNum = 0;
									}
									else if(j == tmpStrArr.length-1)
									{
										if(position >= multi+1)
										{
											returnStr[multi] = tempStr;
										}
										else
										{
											returnStr[position] = tempStr;
										}
									}
								}
							}
						}
						else
						{
							final String trimmedStr = mRecognizeContent.trim();

							final String[] tmpStrArr = trimmedStr.split(" ");

							if(tmpStrArr != null && tmpStrArr.length > 0)
							{
								if(tmpStrArr.length <= 100)
								{
									returnStr = new String[1];
									returnStr[0] = trimmedStr;
								}
								else
								{
									// one slot per chunk of 99 words
									returnStr = new String[(tmpStrArr.length + 98) / 99];

									int position = 0;
									int perNum = 0;
									String tempStr = "";
									for(int j=0;j<tmpStrArr.length;j++)
									{
										if(perNum == 0)
										{
											tempStr = tmpStrArr[j];
										}
										else
										{
											tempStr = tempStr + " " + tmpStrArr[j];
										}

										perNum++;

										if(perNum == 99)
										{
											returnStr[position] = tempStr;

											position++;

											tempStr = "";

											perNum = 0;
										}
										else if(j == tmpStrArr.length-1)
										{
											returnStr[position] = tempStr;
										}
									}
								}
							}
						}
					}
				}

				break;
			}

		case 1:// voice translation content
			{
				if(mTranslateContent != null && !mTranslateContent.equals(""))
				{
					// languages written without spaces are cut by character
					if(mTranslationID.equals("zh-TW")
							|| mTranslationID.equals("zh-CN")
							|| mTranslationID.equals("ja")
							|| mTranslationID.equals("ko")
							|| mTranslationID.equals("th"))
					{
						final String trimmedStr = mTranslateContent.trim();

						if(trimmedStr.length() <= 100)
						{
							returnStr = new String[1];
							returnStr[0] = trimmedStr;
						}
						else
						{
							// 150 characters give multi = (150 + 98) / 99 - 1 = 1, so two pieces
							// of 99 and 51.
							final String[] tmpStrArr = trimmedStr.split("");

							final int multi = (tmpStrArr.length + 98) / 99 - 1;
							returnStr = new String[multi+1];

							int position = 0;
							int perNum = 0;
							String tempStr = "";
							for(int j=0;j<tmpStrArr.length;j++)
							{
								if(perNum == 0)
								{
									tempStr = tmpStrArr[j];
								}
								else
								{
									tempStr = tempStr + " " + tmpStrArr[j];
								}

								perNum++;

								if(perNum == 99)
								{
									returnStr[position] = tempStr;

									position++;

									tempStr = "";

									perNum = 0;
								}
								else if(j == tmpStrArr.length-1)
								{
									// The remainder goes to the slot after the full pieces.
									if(position == (multi+1))
									{
										position--;
									}

									returnStr[position] = tempStr;
								}
							}
						}
					}
					else
					{
						final String trimmedStr = mTranslateContent.trim();

						final String[] tmpStrArr = trimmedStr.split(" ");

						if(tmpStrArr != null && tmpStrArr.length > 0)
						{
							if(tmpStrArr.length <= 100)
							{
								returnStr = new String[1];
								returnStr[0] = trimmedStr;
							}
							else
							{
								// one slot per chunk of 99 words
								returnStr = new String[(tmpStrArr.length + 98) / 99];

								int position = 0;
								int perNum = 0;
								String tempStr = "";
								for(int j=0;j<tmpStrArr.length;j++)
								{
									if(perNum == 0)
									{
										tempStr = tmpStrArr[j];
									}
									else
									{
										tempStr = tempStr + " " + tmpStrArr[j];
									}

									perNum++;

									if(perNum == 99)
									{
										returnStr[position] = tempStr;

										position++;

										tempStr = "";

										perNum = 0;
									}
									else if(j == tmpStrArr.length-1)
									{
										returnStr[position] = tempStr;
									}
								}
							}
						}
					}
				}

				break;
			}
		}

		return returnStr;
	}

	/**
	 * Leaves the screen or closes the translation view. 0 and 4 return the languages with
	 * JUDGE_CODE_ID 1; 1 returns the text in a RecognizeContentComponent with code 0; 2 returns
	 * code 3, with RESULT_OK for app 0 and RESULT_CANCELED for the others. 3 does not finish: it
	 * resets the layout to the photo and turns browse mode off.
	 */
	private void goBack(int whatBack)
	{
		Intent intent = new Intent();

		Bundle bundle_info = new Bundle();

		switch(whatBack)
		{
		case 0:
		case 4: // JUST_SET_LANGUAGE: the caller gets the chosen languages as with 0
			{
				bundle_info.putInt("JUDGE_CODE_ID", 1);
				bundle_info.putInt("RECOGNIZE_ENGINE", mWhichEngine);
				bundle_info.putInt("RECOGNIZE_LANGUAGE", mOCRMode);
				bundle_info.putString("RECOGNIZE_TRANSLATION", mTranslationID);
				bundle_info.putInt("WORLDICTIONARY_LITE_COUNT", mLiteCounter);

				intent.putExtras(bundle_info);

				setResult(RESULT_OK, intent);

				// finish() does not end the calling method, so code after a goBack call still
				// runs.
				finish();

				break;
			}

		case 1:
			{
				final RecognizeContentComponent mRCC = new RecognizeContentComponent(mRecognizeContent,mTranslateContent,mOCRMode,mTranslationID,mWhichEngine,mLiteCounter);

				bundle_info.putInt("JUDGE_CODE_ID", 0);
				bundle_info.putInt("RECOGNIZE_ENGINE", mWhichEngine);
				bundle_info.putSerializable("RECOGNIZE_CONTENT", mRCC);

				intent.putExtras(bundle_info);

				setResult(RESULT_OK, intent);

				finish();

				break;
			}

		case 2:
			{
				bundle_info.putInt("JUDGE_CODE_ID", 3);
				bundle_info.putInt("RECOGNIZE_ENGINE", mWhichEngine);
				bundle_info.putInt("RECOGNIZE_LANGUAGE", mOCRMode);
				bundle_info.putString("RECOGNIZE_TRANSLATION", mTranslationID);
				bundle_info.putInt("WORLDICTIONARY_LITE_COUNT", mLiteCounter);

				intent.putExtras(bundle_info);

				if(mWhichApp == 0)
				{
					setResult(RESULT_OK, intent);
				}
				else
				{
					setResult(RESULT_CANCELED, intent);
				}

				finish();

				break;
			}

		case 3:
			{
				// App-specific arrow and title reset before the shared visibility changes below.
				if(mWhichApp == 0)
				{
					mMoreLL.setVisibility(View.GONE);
					mRecogTitleTV.setVisibility(View.GONE);

					mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(R.drawable.worldictionary_arrow_up_selector));
				}
				else if(mWhichApp == 1)
				{
					mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(R.drawable.explorer_triangle_position_selector_a));
				}
				else if(mWhichApp == 2 || mWhichApp == 3)
				{
					mMoreLL.setVisibility(View.GONE);
					mRecogTitleTV.setVisibility(View.GONE);

					mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(R.drawable.worldictionary_arrow_up_selector));
				}

				Log.i("Dev20210526", "CLOSE_RECOG_TRANS_WINDOW");

				// Browse mode ends here, which lets setActionBarLanguageSwitchIcon enable the swap
				// button again.
				mIsBrowseMode = false;

				mTranslationLL.setVisibility(View.GONE);
				mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);

				mTranslationBar.setVisibility(View.GONE);
				mAddIV.setVisibility(View.VISIBLE);
				mDeleteBtnLL.setVisibility(View.GONE);
				mIdentVoiceBtnLL.setVisibility(View.GONE);

				setActionBarLanguageSwitchIcon();

				break;
			}
		}
	}

	/**
	 * Appends the characters under the current selection to the source text. It reads the selected
	 * block and line range and the flag rectangle from the view, picks characters by comparing
	 * their edges with the flags, x for horizontal text and y for vertical, and turns each stored
	 * short into a char. It marks the source as edited.
	 */
	private void setRecognizeText()
	{
		mIsWantToChangeRecog = true;

		mRealFlagLocate = mImageRecognize.getRealFlagRect();

		final int whichBlock = mImageRecognize.getTouchBlockIndex();
		final int startRow = mImageRecognize.getTouchBlockStartLineIndex();
		final int endRow = mImageRecognize.getTouchBlockEndLineIndex();

		int theChatAlphaIdx = 0;

		String tmpText = "";

		// One line: a character is taken only when it lies fully between the flags. With flags at
		// x 50 and 150 and characters spanning 40-60, 60-100, 100-140 and 140-160, the middle two
		// are taken.
		if(startRow == endRow)
		{
			// selection inside a single line
			for(int alphaIdx = 0; alphaIdx < staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(startRow).length; alphaIdx++)
			{
				if(!staticIsVerticalWord)
				{
					if (mRealFlagLocate[0] <= staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(startRow)[alphaIdx].left 
							&& staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(startRow)[alphaIdx].right <= mRealFlagLocate[2])
					{
						theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(startRow)[alphaIdx].shortValue();
						tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
					}
				}
				else
				{
					if( mRealFlagLocate[1] <= staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(startRow)[alphaIdx].top && staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(startRow)[alphaIdx].bottom <= mRealFlagLocate[3])
					{
						theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(startRow)[alphaIdx].shortValue();
						tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
					}
				}

			}
		}
		else
		{
			// selection spanning several lines
			for(int rowIdx = startRow; rowIdx <= endRow; rowIdx++)
			{
				// Several lines: on the first line characters whose far edge reaches the start
				// flag are taken, on the last line those whose near edge is before the end flag,
				// all characters in between; each line is followed by a space.
				if(rowIdx == startRow)
				{
					for (int alphaIdx = 0; alphaIdx < staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx).length; alphaIdx++)
					{
						if(!staticIsVerticalWord)
						{
							if (mRealFlagLocate[0] <= staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx)[alphaIdx].right)
							{
								theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(rowIdx)[alphaIdx].shortValue();
								tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
							}
						}
						else
						{
							if (mRealFlagLocate[1] <= staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx)[alphaIdx].bottom) // vertical word
							{
								theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(rowIdx)[alphaIdx].shortValue();
								tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
							}
						}
					}
				}
				else if(rowIdx == endRow)
				{
					for(int alphaIdx = 0; alphaIdx < staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx).length; alphaIdx++)
					{
						if(!staticIsVerticalWord)
						{
							if(mRealFlagLocate[2] > staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx)[alphaIdx].left)
							{
								theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(rowIdx)[alphaIdx].shortValue();
								tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
							}
						}
						else
						{
							if(mRealFlagLocate[3] > staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx)[alphaIdx].top)  // vertical word
							{
								theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(rowIdx)[alphaIdx].shortValue();
								tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
							}
						}
					}
				}
				else
				{
					for (int alphaIdx = 0; alphaIdx < staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx).length; alphaIdx++)
					{
						theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(rowIdx)[alphaIdx].shortValue();
						tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
					}
				}

				tmpText = tmpText + " ";
			}
		}

		String SourceStr = "";

		if(mWhichApp == 2 || mWhichApp == 3)
		{
			SourceStr = mSourceTV.getText().toString();
		}
		else
		{
			SourceStr = mRecogFrameET.getText().toString();
		}

		// Edits made in the view become the base first, so added text goes after the user's
		// changes; the join always adds a space, so adding ab to empty text gives " ab".
		if(!SourceStr.equals(mRecognizeContent))
		{
			mRecognizeContent = SourceStr;
		}

		mRecognizeContent = mRecognizeContent + " " + tmpText;

		// Both view kinds are updated; setting the edit text also fires mTextWatcher, which
		// retranslates when the translation panel is visible.
		mRecogFrameET.setText(mRecognizeContent);
		mRecogFrameET.setSelection(0);

		mSourceTV.setText(mRecognizeContent);
		mSourceTV.scrollTo(0, 0);
	}


	/**
	 *
	 * Initial Activity.
	 *
	 * @return void.
	 */
	private void init() {
		// Prepares the views after setContentView: speaker animations per app, the static block
		// list, view lookups, selection menus, visibility per app and mode, and every listener.
		// Browse entry fills the texts straight away and translates when no saved translation
		// exists.
		Log.i("RecognizeTrace", "init mWhichApp=" + mWhichApp);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// get voice//

		if (null == mTtsManager) {
			// onCreate already created mTtsManager, so this acts only when it is null.
			mTtsManager = TtsManager.getInstance(this, mWhichEngine);
		}

		// create instance//
		mRecogAnimationDrawable = new AnimationDrawable();
		mTransAnimationDrawable = new AnimationDrawable();
		mForVoiceCuttingText = new ArrayList<String>();
		// Each init replaces the static list, so a new screen starts with no blocks.
		staticDocumentRecogInfoArrayList = new ArrayList<DocumentRecogInfo>();
		// add animation
		switch (mWhichApp) {
			// Frames are looked up by name and shown 500 ms each; an app value outside 0 to 3 gets
			// no frames.
			case 1:
				mRecogAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_1",
										"drawable", getPackageName())), 500);
				mRecogAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_2",
										"drawable", getPackageName())), 500);
				mRecogAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_3",
										"drawable", getPackageName())), 500);
				mTransAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_1",
										"drawable", getPackageName())), 500);
				mTransAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_2",
										"drawable", getPackageName())), 500);
				mTransAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_3",
										"drawable", getPackageName())), 500);
				break;

			case 0:
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_01",
												"drawable", getPackageName())),
								500);
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_02",
												"drawable", getPackageName())),
								500);
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_03",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_01",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_02",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_03",
												"drawable", getPackageName())),
								500);
				break;

			case 2:
			case 3:
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_01",
												"drawable", getPackageName())),
								500);
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_02",
												"drawable", getPackageName())),
								500);
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_03",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_01",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_02",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_03",
												"drawable", getPackageName())),
								500);
				break;
		}
		mRecogAnimationDrawable.setOneShot(false);
		mTransAnimationDrawable.setOneShot(false);

		// App 2 maps mRecognizeMode to mOCRMode here; while mRecognizeMode is still -1 no case
		// matches and nothing changes.
		if (mWhichApp == 2) {
			setRecognizeLanguage();
		}

		mTranslationLL = (LinearLayout) findViewById(R.id.linearLayout_translation);
		mAnimationBackgroundView = (LinearLayout) findViewById(R.id.background_view);
		mAddFL = (FrameLayout) findViewById(R.id.frameLayout_recog_add);
		mTranslationBtnLL = (LinearLayout) findViewById(R.id.linearLayout_translation_tts);
		mDeleteBtnLL = (LinearLayout) findViewById(R.id.linearLayout_delete);
		mIdentVoiceBtnLL = (LinearLayout) findViewById(R.id.linearLayout_ident_speaker);
		mTranslationVoiceBtnLL = (LinearLayout) findViewById(R.id.linearLayout_translation_speaker);
		mShowRecognizeEditTextLL = (LinearLayout) findViewById(R.id.linearLayou_recog_edittext_recog);
		mShowRecognizeArrowEditTextLL = (LinearLayout) findViewById(R.id.linearLayout_translation_arrow);
		mReTranslationLL = (LinearLayout) findViewById(R.id.linearLayout_retranslation);
		mRecognizeViewFrameLayout = (FrameLayout) findViewById(R.id.framelayout_test);
		mTranslationBar = (RelativeLayout) findViewById(R.id.linearlayout_translation_title);
		mTranslationVoiceIV = (ImageView) findViewById(R.id.imageview_translation_speaker);
		mIdentVoiceIV = (ImageView) findViewById(R.id.imageview_ident_speaker);
		mShowRecognizeArrowEditTextIV = (ImageView) findViewById(R.id.imageview_translation_arrow);
		mAddIV = (ImageView) findViewById(R.id.imageview_recog_add);
		mRecogTitleTV = (TextView) findViewById(R.id.textView_recog_add);
		mAddCountTV = (TextView) findViewById(R.id.textview_all_file_count);
		mRecogFrameET = (EditText) findViewById(R.id.edittext_ident);
		// Only the source edit text retranslates on typing.
		mRecogFrameET.addTextChangedListener(mTextWatcher);
		mTranslationFrameET = (EditText) findViewById(R.id.edittext_translation);
		mSourceTV = (TextView) findViewById(R.id.tv_source_text);
		// Custom selection menus on the read-only text views: the callbacks take the selected
		// substring with min and max because a selection can run backwards, and a chosen item is
		// broadcast as BROADCAST_SELECTION_ACTION.
		mSourceTV
				.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
					private Menu mMenu;

					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						int min = mSourceTV.getSelectionStart();
						int max = mSourceTV.getSelectionEnd();

						mSelectString = mSourceTV.getText().toString()
								.substring(Math.min(min, max), Math.max(min, max));
						return true;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						mMenu = menu;
						mMenu.clear();
						MenuInflater inflater = mode.getMenuInflater();
						inflater.inflate(R.menu.custom_selection_3_menu, mMenu);
						return true;
					}

					public boolean onActionItemClicked(ActionMode mode,
													   MenuItem item) {
						int min = mSourceTV.getSelectionStart();
						int max = mSourceTV.getSelectionEnd();
						mSelectString = mSourceTV.getText().toString()
								.substring(Math.min(min, max), Math.max(min, max));

						if (item.getItemId() == R.id.menu_translate) {
							sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 0, mOCRMode,
									mTranslationID, mWhichEngine, mSelectString);
						} else if (item.getItemId() == R.id.menu_copy) {
							sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 1, mOCRMode,
									mTranslationID, mWhichEngine, mSelectString);
						} else if (item.getItemId() == R.id.menu_share) {
							sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 2, mOCRMode,
									mTranslationID, mWhichEngine, mSelectString);
						}
						mode.finish();
						mMenu.close();

						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
					}
				});
		mTranslationTV = (TextView) findViewById(R.id.tv_translate_text);
		mTranslationTV
				.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
					private Menu mMenu;

					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						int min = mTranslationTV.getSelectionStart();
						int max = mTranslationTV.getSelectionEnd();
						mSelectString = mTranslationTV.getText().toString()
								.substring(Math.min(min, max), Math.max(min, max));
						return true;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						mMenu = menu;
						mMenu.clear();
						MenuInflater inflater = mode.getMenuInflater();
						inflater.inflate(R.menu.custom_selection_2_menu, mMenu);
						return true;
					}

					public boolean onActionItemClicked(ActionMode mode,
													   MenuItem item) {
						int min = mTranslationTV.getSelectionStart();
						int max = mTranslationTV.getSelectionEnd();
						mSelectString = mTranslationTV.getText().toString()
								.substring(Math.min(min, max), Math.max(min, max));

						if (item.getItemId() == R.id.menu_copy) {
							sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 1, mOCRMode,
									mTranslationID, mWhichEngine, mSelectString);
						} else if (item.getItemId() == R.id.menu_share) {
							sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 2, mOCRMode,
									mTranslationID, mWhichEngine, mSelectString);
						}

						mode.finish();
						mMenu.close();
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
					}
				});

		// App 0 entered in browse mode has no delete button.
		if (mWhichApp == 0 && mIsEntryBrowseMode
				&& mIsBrowseMode) {
			mDeleteBtnLL.setVisibility(View.GONE);
		}

		// The add counter is shown only when mIsShowCounter is set.
		if (!mIsShowCounter) {
			mAddCountTV.setVisibility(View.GONE);
		} else {
			mAddCountTV.setVisibility(View.VISIBLE);
		}

		switch (mWhichApp) {
			case 0:
				if (!mIsBrowseMode && !mIsEntryBrowseMode) {
					mRecogTitleTV.setVisibility(View.GONE);

				}
				break;

			case 1:
				mReTranslationLL.setVisibility(View.GONE);
				break;

			case 2:
			case 3:
				mDeleteBtnLL.setVisibility(View.GONE);
				mReTranslationLL.setVisibility(View.GONE);
				break;
		}

		// Retranslates only when no pieces are pending, so a running chain is not restarted.
		mReTranslationLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTempText != null) {
					if (mTempText.size() == 0) {
						divideTranslation();
					}
				}
			}
		});

		// Tapping the translation panel marks the translation as edited, which changes what
		// leaving asks.
		mTranslationLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsWantToChangeTrans = true;
				if (mWhichApp == 2 || mWhichApp == 3) {
					mTranslationTV.requestFocus();
				} else {
					mTranslationFrameET.requestFocus();
				}
				hideKeyboard();
			}
		});
		mShowRecognizeEditTextLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsWantToChangeRecog = true;
				if (mWhichApp == 2 || mWhichApp == 3) {
					mSourceTV.requestFocus();
				} else {
					mRecogFrameET.requestFocus();
					hideKeyboard();
				}
			}
		});
		// Toggles the source text panel. Opening needs non-empty text and shows the down arrow and
		// buttons; closing hides them, stops speech and resets the layout with goBack(3).
		mShowRecognizeArrowEditTextLL
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (mShowRecognizeEditTextLL.getVisibility() == View.GONE) {

							String string = null;

							if (mWhichApp == 2 || mWhichApp == 3) {
								string = mSourceTV.getText().toString();
							} else {
								string = mRecogFrameET.getText().toString();
							}

							if (string == null) {
								Toast.makeText(Recognize.this,
										getText(R.string.Com_empty),
										Toast.LENGTH_SHORT).show();
							} else if (string.equals("")) {
								Toast.makeText(Recognize.this,
										getText(R.string.Com_empty),
										Toast.LENGTH_SHORT).show();
							} else {
								if (string != null) {
									if (!string.equals("")) {

										mIsShowRecogEditText = true;

										showTransDeleteVoiceIcon(0);

										mRecognizeViewFrameLayout
												.setVisibility(View.VISIBLE);

										switch (mWhichApp) {
											case 1:
												mShowRecognizeArrowEditTextIV
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.explorer_triangle_nagative_selector));
												break;

											case 0:
												mShowRecognizeArrowEditTextIV
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.worldictionary_arrow_down_selector));
												break;

											case 2:
											case 3:
												mShowRecognizeArrowEditTextIV
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.worldictionary_arrow_down_selector));
												break;
										}

										mShowRecognizeEditTextLL
												.setVisibility(View.VISIBLE);
										mTranslateContent = "";
									}
								}
							}
						} else {
							mIsShowRecogEditText = false;

							switch (mWhichApp) {
								case 1:
									mShowRecognizeArrowEditTextIV
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.explorer_triangle_position_selector_a));
									break;

								case 0:
									mMoreLL.setVisibility(View.GONE);
									mShowRecognizeArrowEditTextIV
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.worldictionary_arrow_up_selector));
									break;

								case 2:
								case 3:
									mMoreLL.setVisibility(View.GONE);
									mShowRecognizeArrowEditTextIV
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.worldictionary_arrow_up_selector));
									break;
							}

							Log.i("RecognizeTrace", "mShowRecognizeArrowEditTextLL");
							mIdentVoiceBtnLL.setVisibility(View.GONE);

							mShowRecognizeEditTextLL.setVisibility(View.GONE);

							mAddFL.setVisibility(View.VISIBLE);

							mShowRecognizeArrowEditTextLL
									.setVisibility(View.VISIBLE);

							// Action 1 hides the buttons and the arrow, then action 2 shows the
							// arrow again.
							showTransDeleteVoiceIcon(1);

							showTransDeleteVoiceIcon(2);

							stopVoice();

							goBack(3);

						}
					}
				});

		// Opens the translation view when it is closed and the source text is non-empty: browse
		// mode on, layout switched, a fresh mUUID for app 0, and a new translation.
		mTranslationBtnLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTranslationLL.getVisibility() == View.GONE) {

					String string = null;
					if (mWhichApp == 2 || mWhichApp == 3) {
						string = mSourceTV.getText().toString();
					} else {
						string = mRecogFrameET.getText().toString();
					}
					if (string == null) {
						Toast.makeText(Recognize.this,
								getText(R.string.Com_empty),
								Toast.LENGTH_SHORT).show();
					} else if (string.equals("")) {
						Toast.makeText(Recognize.this,
								getText(R.string.Com_empty),
								Toast.LENGTH_SHORT).show();
					} else {
						if (string != null) {
							if (!string.equals("")) {

								mIsBrowseMode = true;

								setActionBarLanguageSwitchIcon();

								if (mWhichApp == 0) {
									mMoreLL.setVisibility(View.VISIBLE);
									mRecogTitleTV.setVisibility(View.VISIBLE);
									mUUID = getUniqueID(16);
								}

								mShowRecognizeArrowEditTextLL
										.setVisibility(View.GONE);
								mIdentVoiceBtnLL.setVisibility(View.VISIBLE);

								mTranslationBtnLL.setVisibility(View.GONE);
								mTranslationLL.setVisibility(View.VISIBLE);
								mTranslationBar.setVisibility(View.VISIBLE);
								mShowRecognizeEditTextLL
										.setVisibility(View.VISIBLE);

								mRecognizeViewFrameLayout
										.setVisibility(View.GONE);

								mAddFL.setVisibility(View.GONE);

								mTranslateContent = "";
								divideTranslation();
							}
						}
					}
				}
			}
		});

		// Add button. When the view reports an existing touch block only a notice dialog shows.
		// Otherwise app 0 in lite mode refuses once mLiteCounter is above 299 and calls
		// staticLiteFull; each allowed add in lite mode increments the counter, so a counter of
		// 299 still allows one add and 300 does not.
		mAddFL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mImageRecognize.checkHasTouchBlock()) {
					dialogForAddRecognizeContent();

				} else {
					boolean checkLiteNumber = true;
					if (mWhichApp == 0) {
						if (mIsWorldictionaryLiteVersion) {
							if (mLiteCounter > 299) {
								checkLiteNumber = false;
							}
						}
					}

					if (checkLiteNumber) {
						addRecognizeContent();

						if (mIsWorldictionaryLiteVersion) {
							mLiteCounter++;
						}
					} else {
						if (staticLiteFull != null) {
							staticLiteFull.onLiteFull(mLiteCounter, staticRecognizeActivityHandler, Recognize.this);
						}
					}
				}
			}
		});

		// Entered in browse mode: show both saved texts and the translation layout directly; if no
		// translation was saved, translate now.
		if (mIsBrowseMode && mIsEntryBrowseMode) {

			mAddCountTV.setVisibility(View.GONE);

			mSourceTV.setText(mRecognizeContent);
			mSourceTV.scrollTo(0, 0);
			mTranslationTV.setText(mTranslateContent);

			mRecogFrameET.setText(mRecognizeContent);
			mRecogFrameET.setSelection(0);
			mTranslationFrameET.setText(mTranslateContent);

			mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
			mTranslationBtnLL.setVisibility(View.GONE);
			mTranslationLL.setVisibility(View.VISIBLE);
			mTranslationBar.setVisibility(View.VISIBLE);

			mIdentVoiceBtnLL.setVisibility(View.VISIBLE);

			mAddFL.setVisibility(View.GONE);
			mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
			mRecogTitleTV.setVisibility(View.VISIBLE);

			if (mTranslateContent == null || mTranslateContent.equals("")) {
				checkBrowseModeTransContent();
			}

		} else if (!mIsBrowseMode && mIsEntryBrowseMode) {
			Log.i("RecognizeTrace", "showTransDeleteVoicIcon(HIDE)");
			showTransDeleteVoiceIcon(1);
		} else {
			Log.i("RecognizeTrace", "showTransDeleteVoicIcon(HIDE)");
			showTransDeleteVoiceIcon(1);
		}

		// Any touch on either edit text marks it edited; returning false lets the edit text handle
		// the touch as usual.
		mRecogFrameET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mIsWantToChangeRecog = true;
				return false;
			}
		});

		mTranslationFrameET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mIsWantToChangeTrans = true;
				return false;
			}
		});

		// Delete asks for confirmation only when the shown source text is non-empty.
		mDeleteBtnLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String string = null;
				if (mWhichApp == 2 || mWhichApp == 3) {
					string = mSourceTV.getText().toString();
				} else {
					string = mRecogFrameET.getText().toString();
				}
				if (string == null) {
					Toast.makeText(Recognize.this,
							getText(R.string.Com_empty), Toast.LENGTH_SHORT)
							.show();

				} else if (string.equals("")) {
					Toast.makeText(Recognize.this,
							getText(R.string.Com_empty), Toast.LENGTH_SHORT)
							.show();

				} else {
					if (string != null) {
						if (!string.equals("")) {
							dialogForDeleteRecognizeContent(0,
									getString(R.string.Menu_delete_recognize_content),
									getString(R.string.Com_delete_doc_dialog_determine),
									getString(R.string.Com_no));

						}
					}
				}
			}
		});

		// for voice buttons/////////

		mIdentVoiceBtnLL.setOnClickListener(new View.OnClickListener() {

			// Speaks the source text and needs a network connection. A second tap while speaking
			// stops it, and a running translation voice is stopped first. mRecognizeContent is
			// refreshed from the view because CuttingTextForVoice reads the field.
			@Override
			public void onClick(View v) {

				if (Utility.checkInternetConnection(Recognize.this)) {
					if (!mIsRecognizeVoice) {
						if (mIsTranslationVoice) {
							stopVoice();
						}

						String string = null;
						if (mWhichApp == 2 || mWhichApp == 3) {
							string = mSourceTV.getText().toString();
						} else {
							string = mRecogFrameET.getText().toString();
						}

						if (string == null) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else if (string.equals("")) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else {
							if (string != null) {
								if (!string.equals("")) {
									mIsRecognizeVoice = true;
									mIsShowWarmToast = false;
									mRecognizeContent = "";

									if (mWhichApp == 2 || mWhichApp == 3) {
										mRecognizeContent = mSourceTV
												.getText().toString();
									} else {
										mRecognizeContent = mRecogFrameET
												.getText().toString();
									}
									mIdentVoiceIV
											.setImageDrawable(mRecogAnimationDrawable);
									mRecogAnimationDrawable.start();
									doVoice(0);
								}
							}
						}
					} else {

						String string = null;
						if (mWhichApp == 2 || mWhichApp == 3) {
							string = mSourceTV.getText().toString();
						} else {
							string = mRecogFrameET.getText().toString();
						}

						if (string == null) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else if (string.equals("")) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						}
						stopVoice();
					}
				} else {
					Toast.makeText(Recognize.this,
							getText(R.string.Net_network_failed_alert_dlg_message),
							Toast.LENGTH_SHORT).show();

				}
			}
		});

		// Speaks the translation while the panel is visible. mTranslationID is recomputed first
		// because CuttingTextForVoice picks character or word cutting from it, and
		// mTranslateContent is refreshed from the view.
		mTranslationVoiceBtnLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mTranslationLL.getVisibility() == View.VISIBLE) {

					if (mIsRecognizeVoice) {
						stopVoice();
					}
					if (!mIsTranslationVoice) {

						String string = null;
						if (mWhichApp == 2 || mWhichApp == 3) {
							string = mSourceTV.getText().toString();
						} else {
							string = mTranslationTV.getText().toString();
						}

						if (string == null) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else if (string.equals("")) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else {
							if (string != null) {
								if (!string.equals("")) {
									mIsTranslationVoice = true;// for voice//
									mIsShowWarmToast = false; // for voice//
									mTranslationID = setTranslationLanguage(Recognize.this,
											mWhichEngine,
											mTranslationLanguage);
									mTranslateContent = "";

									if (mWhichApp == 2 || mWhichApp == 3) {
										mTranslateContent = mTranslationTV.getText()
												.toString();
									} else {
										mTranslateContent = mTranslationFrameET
												.getText().toString();
									}
									mTranslationVoiceIV
											.setImageDrawable(mTransAnimationDrawable);
									mTransAnimationDrawable.start();

									doVoice(1);// for voice//

								}
							}
						}
					} else {

						String string = null;
						if (mWhichApp == 2 || mWhichApp == 3) {
							string = mSourceTV.getText().toString();
						} else {
							string = mTranslationTV.getText().toString();
						}

						if (string == null) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else if (string.equals("")) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						}
						stopVoice();
					}
				}
			}
		});

	}


    /**
     * Wraps the five values in a SelectionComponent under SELECTION_CONTENT and broadcasts it with
     * the given action.
     */
    private void sendSelectionBroadcast(String action, int sentenceNumber, int wordNumber, String string, int type, String translateLanguageCode) {
        Bundle bundle = new Bundle();
        SelectionComponent mComponent = new SelectionComponent(sentenceNumber, wordNumber, string, type, translateLanguageCode);
        bundle.putSerializable("SELECTION_CONTENT", mComponent);
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }
    /**
     * Adds the selected text with an animation. createAnimationBitmap must write
     * recognizeforanimation.jpg before loadBitmap reads it. The crop moves toward the left edge
     * and the bottom of the view while shrinking to nothing over 700 ms; the text itself is
     * appended at once, not after the animation.
     */
    private void addRecognizeContent() {
        mHasAddText = true;
        setShareBtnVisible(true);
        createAnimationBitmap();
        mAddFL.setEnabled(false);
        staticIsAddText = true;
        mAnimationBackgroundView.setVisibility(View.VISIBLE);
        float[] rectFlagWindow = mImageRecognize.getFlagWindowRect();
        float[] rectStartLineWindow = mImageRecognize.getStartLineWindowRect();
        float[] rectEndLineWindow = mImageRecognize.getEndLineWindowRect();
        float[] rectTouchBlock = mImageRecognize.getTouchBlockRect();
        // mDirectory is joined to the file name with no separator, so it must already end with
        // one. A null bitmap skips the animation and posts updateTimer at once, and the text,
        // counter and arrow below still update.
        mAnimationBitmap = RecognizePPUtility.loadBitmap(mDirectory + "recognizeforanimation.jpg", 4, 100);
        if (mAnimationBitmap != null) {
            mAnimationIV = new ImageView(this);
            mAnimationIV.setImageBitmap(mAnimationBitmap);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            Animation translateAnimation;
            if (!staticIsVerticalWord) {
                // Horizontal text: the image covers the touch block's width and the flag window's
                // height and falls by the view height minus the flag top; in a view 1000 high with
                // the flag top at 400 it moves down 600.
                int distance = (int) (mImageRecognize.getHeight() - rectFlagWindow[1]);
                lp.width = (int) (rectTouchBlock[2] - rectTouchBlock[0]);
                lp.height = (int) (rectFlagWindow[3] - rectFlagWindow[1]);
                lp.leftMargin = (int) (rectTouchBlock[0]);
                lp.topMargin = (int) (rectStartLineWindow[1]);
                mAnimationIV.setLayoutParams(lp);
                mRecognizeViewFrameLayout.addView(mAnimationIV);
                translateAnimation = new TranslateAnimation(0, -(int) (rectTouchBlock[0]) + getResources().getDimension(R.dimen.animation_target_gap), 0, distance);
            } else {
                // Vertical words animate from the word block instead of the touch block
                float[] rectWord = mImageRecognize.getBlockRect();
                int distance = (int) (mImageRecognize.getHeight() - rectWord[1]);
                lp.width = (int) (rectStartLineWindow[2] - rectEndLineWindow[0]);
                lp.height = (int) (rectWord[3] - rectWord[1]);
                lp.leftMargin = (int) (rectEndLineWindow[0]);
                lp.topMargin = (int) (rectWord[1]);
                mAnimationIV.setLayoutParams(lp);
                mRecognizeViewFrameLayout.addView(mAnimationIV);
                translateAnimation = new TranslateAnimation(0, -(int) (rectFlagWindow[2]) + getResources().getDimension(R.dimen.animation_target_gap), 0, distance);
            }
            translateAnimation.setDuration(700);
            Animation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
            scaleAnimation.setDuration(700);
            AnimationSet animationset = new AnimationSet(false);
            animationset.addAnimation(scaleAnimation);
            animationset.addAnimation(translateAnimation);
            animationset.setDuration(700);
            mAnimationIV.startAnimation(animationset);
            mHandlerTime.postDelayed(updateTimer, 700);
        } else {
            mHandlerTime.post(updateTimer);
        }
        setRecognizeText();
        // The counter and arrow update right away, whether or not the animation ran.
        mAddCountNumber++;
        mAddCountTV.setText(String.valueOf(mAddCountNumber));
        showTransDeleteVoiceIcon(2);
    }

    /**
     * Browse entry without a saved translation simply starts one.
     */
    private void checkBrowseModeTransContent() {
        divideTranslation();
    }

    /**
     * Updates the visibility of the translation, delete and voice buttons.
     *
     * @param aAction 0 shows the buttons, 1 hides them, 2 shows the edit text arrow, 3 hides everything
     */
    private void showTransDeleteVoiceIcon(int aAction) {
        // Cases 0 and 1 act only when the translate button is currently hidden or visible
        // respectively, so repeating them does nothing; case 3 reaches the default break with no
        // further effect.
        Log.i("DevLog20210526", "showTransDeleteVoiceIcon aAction=" + aAction);
        switch (aAction) {
            case 0:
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

    /**
     * Confirms deleting the content. The custom dialog ignores aAction and the passed texts and
     * runs deleteFlow when there is text; system mode passes everything to systemAlertDialog,
     * where aAction picks the action.
     */
    protected void dialogForDeleteRecognizeContent(final int aAction, String aTitle, String aFirstBtn,
            final String aSecondBtn) {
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
                    mHasAddText = false;
                    String mContent = "";
                    mIsShowRecogEditText = false;
                    if (mWhichApp == 2 || mWhichApp == 3 ) {
                        mContent = mSourceTV.getText().toString();
                    } else {
                        mContent = mRecogFrameET.getText().toString();
                    }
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

    private void systemAlertDialog(final int aAction, String aTitle, String aFirstBtn,
            String aSecondBtn) {

        new AlertDialog.Builder(this).setMessage(aTitle)
                .setPositiveButton(aFirstBtn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (aAction) {
                            // Delete the recognized content
                            case 0:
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
     * Clears both texts and speech and hides the share button when there is text. With the
     * translation panel closed it also resets the image layout and the add counter through
     * goBack(3), and it ends by hiding the buttons with action 1.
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
                mSourceTV.scrollTo(0, 0);
                mTranslationTV.setText(mTranslateContent);
            } else {
                mRecogFrameET.setText("");
                mRecogFrameET.setSelection(0);
                mTranslationFrameET.setText(mTranslateContent);
            }
            setShareBtnVisible(false);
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
            showTransDeleteVoiceIcon(1);
        }
    }

    /**
     * Shows a notice for the add button; confirming only closes it, and no text is added.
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

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        }
    }



    /**
     * Set Recognize language according to the recognize mode.
     */
    private void setRecognizeLanguage() {
        // Maps the settings index mRecognizeMode to the OCR id, language code and display name.
        // Indexes 0 and 2 both give zh-TW with different ids; 3 gives id 5 and en. An index with
        // no case, such as 31 to 36 or -1, changes nothing.
        Log.i("Hank20211028", "setRecognizeLanguage mRecognizeMode=" + mRecognizeMode);
        Log.i("Hank20211028", "setRecognizeLanguage mIsBrowseMode=" + mIsBrowseMode);
        Log.i("Hank20211028", "setRecognizeLanguage mIsFirst=" + mIsFirst);
        switch (mRecognizeMode) {
            case 0:
                mOCRMode = 262145;
                mRecognizeID = "zh-TW";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_chinese_traditional);
                break;
            case 1:
                mOCRMode = 262146;
                mRecognizeID = "zh-CN";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_chinese_ch);
                break;
            case 2:
                mOCRMode = 393217;
                mRecognizeID = "zh-TW";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_chinese_cantonese);
                break;
            case 3:
                mOCRMode = 5;
                mRecognizeID = "en";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_english);
                break;
            case 4:
                mOCRMode = 262147;
                mRecognizeID = "ja";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_japan);
                break;
            case 5:
                mOCRMode = 262148;
                mRecognizeID = "ko";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_korea);
                break;
            case 6:
                mOCRMode = 27;
                mRecognizeID = "id";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_indonesia);
                break;
            case 7:
                mOCRMode = 6;
                mRecognizeID = "fr";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_french);
                break;
            case 8:
                mOCRMode = 7;
                mRecognizeID = "de";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_german);
                break;
            case 9:
                mOCRMode = 9;
                mRecognizeID = "it";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_italy);
                break;
            case 10:
                mOCRMode = 10;
                mRecognizeID = "es";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_spain);
                break;
            case 11:
                mOCRMode = 12;
                mRecognizeID = "pt";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_portugal);
                break;
            case 12:
                mOCRMode = 8;
                mRecognizeID = "nl";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_netherlands);
                break;
            case 13:
                mOCRMode = 22;
                mRecognizeID = "cs";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_czech);
                break;
            case 14:
                mOCRMode = 14;
                mRecognizeID = "da";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_denmark);
                break;
            case 15:
                mOCRMode = 15;
                mRecognizeID = "fi";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_finland);
                break;
            case 16:
                mOCRMode = 19;
                mRecognizeID = "hu";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_hungary);
                break;
            case 17:
                mOCRMode = 13;
                mRecognizeID = "no";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_norway);
                break;
            case 18:
                mOCRMode = 18;
                mRecognizeID = "pl";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_poland);
                break;
            case 19:
                mOCRMode = 21;
                mRecognizeID = "ro";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_romania);
                break;
            case 20:
                mOCRMode = 17;
                mRecognizeID = "ru";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_russian);
                break;
            case 21:
                mOCRMode = 23;
                mRecognizeID = "sk";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_slovakia);
                break;
            case 22:
                mOCRMode = 11;
                mRecognizeID = "sv";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_sweden);
                break;
            case 23:
                mOCRMode = 28;
                mRecognizeID = "ar";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_arabic);
                break;
            case 24:
                mOCRMode = 25;
                mRecognizeID = "el";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_Greek);
                break;
            case 25:
                mOCRMode = 30;
                mRecognizeID = "vi";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_Vietnam);
                break;
            case 26:
                mOCRMode = 16;
                mRecognizeID = "tr";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Turkish);
                break;
            case 27:
                mOCRMode = 20;
                mRecognizeID = "sl";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Slovenian);
                break;
            case 28:
                mOCRMode = 24;
                mRecognizeID = "hr";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Croatian);
                break;
            case 29:
                mOCRMode = 32;
                mRecognizeID = "th";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Thai);
                break;
            case 30:
                mOCRMode = 31;
                mRecognizeID = "ms";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Malay);
                break;

            case 37:
                mOCRMode = 33;
                mRecognizeID = "hi";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Hindi);
                break;
        }

    }

    /**
     * Divide the input string to several pieces according to the specific length.
     *
     * @param str    Input string.
     * @param length Division length.
     * @return String list for output;
     */
    private ArrayList<String> divideString(final String str, final int length) {

        // Cutting rules in the loop: each window holds the next length characters. With the
        // sentence list the cut is at the last separator in the window; with the period-only list
        // it is at the first period in the window. Either way the separator stays in the piece.
        // With no separator the cut follows the last space, and with no space the piece is exactly
        // length characters.
        final int bytelen = str.length();
        final ArrayList<String> strlist = new ArrayList<String>();

        // Separator.
        final int SEP_N_TRANS = 0;
        final int SEP_TEXT = 1;
        int sep_type = SEP_N_TRANS;
        String[] sep_list = null;
        // At least two pieces.
        if (bytelen > length) {

            // Divide setting.
            if (mWhichApp == 3) {
                if (mOCRMode == 1 || mOCRMode == 2 || mOCRMode == 18) {
                    sep_type = SEP_N_TRANS;
                    sep_list = new String[]{"。", ".", "；", ";", "！", "!", "？", "?", "，", ","};
                } else {
                    sep_type = SEP_TEXT;
                    sep_list = new String[]{"."};
                }
            } else {
                if (mOCRMode == 1 ||
                        mOCRMode == 2 || mOCRMode == 3) {
                    sep_type = SEP_N_TRANS;
                    sep_list = new String[]{"。", ".", "；", ";", "！", "!", "？", "?", "，", ","};
                } else {
                    sep_type = SEP_TEXT;
                    sep_list = new String[]{"."};
                }
            }

            // Start to parse the string.
            int lastpos = 0;
            int s = -1;
            int e = -1;
            String substr = "";
            // With length 500 and 1200 characters having sentence marks at 480 and 950, the pieces
            // are 0-480, 481-950, then the 249-character rest 951-1199.
            while (lastpos < bytelen) {

                /***************************************************
                 * Setup s and e value.
                /***************************************************/
                // The remaining text is longer than the division length.
                if (length < (bytelen - lastpos + 1)) {
                    s = lastpos;
                    e = lastpos + length;

                    // Searching for the position according to the divide
                    // scheme.
                    int lastspacepos = e;
                    int sentencepos = e;
                    for (int i = e - 1; i >= s; i--) {

                        final char ch = str.charAt(i);

                        // Try to find the first sentence token.
                        for (int j = 0; j < sep_list.length; j++) {
                            if (ch == sep_list[j].charAt(0)) {
                                sentencepos = i;
                                break;
                            }
                        }

                        // If already find the sentence last position
                        // then break the checking loop.
                        if (sentencepos != e) {
                            if (sep_type == SEP_N_TRANS) {
                                break;
                            }
                        }

                        // Record the first space position meanwhile.
                        if (lastspacepos == e && ch == ' ') {
                            lastspacepos = i;
                        }
                    }

                    // If can't find any char then use the last
                    // space position.
                    if (sentencepos == e) {
                        s = lastpos;
                        e = lastspacepos;
                        // No space either: cut at the division length.
                        if (lastspacepos == s + length && length > 0) {
                            e--;
                        }

                        substr = str.substring(s, e - s + 1 + s);
                        lastpos = e + 1;

                    } else {
                        s = lastpos;
                        e = sentencepos;

                        substr = str.substring(s, e - s + 1 + s);
                        lastpos = e + 1;
                    }

                }
                // The length is not enough.
                else {
                    // The rest is shorter than length, so it becomes the last piece and lastpos
                    // jumps past the end to stop the loop.
                    s = lastpos;
                    e = bytelen - lastpos + lastpos;

                    substr = str.substring(s, e);
                    lastpos = bytelen + 1;
                }

                // Add the output.
                if (substr != null) {
                    strlist.add(substr);
                }

            }
        }
        // Only need one piece.
        else {

            // Just add the origin string.
            strlist.add(str);
        }

        return strlist;
    }

    /**
     * Do translation now.
     */
    private void doTranslation() {
        // Starts the head piece only; it is removed later by the recognize_do_translation message,
        // once its result is shown.
        if (mTempText != null && mTempText.size() > 0) {
            Log.i("Hank20210621", "doTranslation=" + mTempText.size());
            translationRecognizeContent(mTempText.get(0));
        }
    }

    /**
     * Set the OCR mode according to the translation language name.
     */
    private void TranslationStringSwitchToRecognizeString(String language) {
        // Maps a translation display name back to an OCR id, used when swapping languages.
        // Traditional Chinese gives 393217 in app 0 and 262145 elsewhere; a name with no match
        // leaves mOCRMode unchanged.
        if (language.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional))) {
            if (mWhichApp == 0)
                mOCRMode = 393217;
            else
                mOCRMode = 262145;
        } else if (language.equals(getString(R.string.recogaar_Lang_recog_chinese_ch))) {
            mOCRMode = 262146;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_English))) {
            mOCRMode = 5;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Japanese))) {
            mOCRMode = 262147;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Korean))) {
            mOCRMode = 262148;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Indonesian))) {
            mOCRMode = 27;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_French))) {
            mOCRMode = 6;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_German))) {
            mOCRMode = 7;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Italian))) {
            mOCRMode = 9;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Spanish))) {
            mOCRMode = 10;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Portuguese))) {
            mOCRMode = 12;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Dutch))) {
            mOCRMode = 8;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Czech))) {
            mOCRMode = 22;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Danish))) {
            mOCRMode = 14;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Finnish))) {
            mOCRMode = 15;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Hungarian))) {
            mOCRMode = 19;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Norwegian))) {
            mOCRMode = 13;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Polish))) {
            mOCRMode = 18;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Romanian))) {
            mOCRMode = 21;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Russian))) {
            mOCRMode = 17;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Slovak))) {
            mOCRMode = 23;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Swedish))) {
            mOCRMode = 11;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Arabic))) {
            mOCRMode = 28;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Greek))) {
            mOCRMode = 25;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese))) {
            mOCRMode = 30;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Turkish))) {
            mOCRMode = 16;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Slovenian))) {
            mOCRMode = 20;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Croatian))) {
            mOCRMode = 24;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Thai))) {
            mOCRMode = 32;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Malay))) {
            mOCRMode = 31;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Hindi))) {
            mOCRMode = 33;
        }
    }


	/**
	 * Maps the recognize display name, including horizontal and vertical variants, to the matching
	 * translation display name; Cantonese maps to traditional Chinese, and a name with no match
	 * leaves mTranslationLanguage unchanged.
	 */
	private void recognizeStringSwitchToTranslationString() {
		if( mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional)) ||
		    mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional_horizontal)) ||
		    mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional_vertical)) ) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_recog_chinese_traditional);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch_vertical)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch_horizontal)) ) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_recog_chinese_ch);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_cantonese)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_cantonese_horizontal)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_cantonese_vertical)) ) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_recog_chinese_traditional);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_english))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_English);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_japan)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_japan_horizontal)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_japan_vertical)) ) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Japanese);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_korea))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Korean);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_indonesia))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Indonesian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_french))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_French);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_german))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_German);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_italy))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Italian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_spain))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Spanish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_portugal))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Portuguese);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_netherlands))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Dutch);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_czech))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Czech);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_denmark))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Danish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_finland))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Finnish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_hungary))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Hungarian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_norway))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Norwegian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_poland))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Polish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_romania))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Romanian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_russian))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Russian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_slovakia))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Slovak);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_sweden))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Swedish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_arabic))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Arabic);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_Greek))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Greek);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_Vietnam))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Turkish))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Turkish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Slovenian))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Slovenian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Croatian))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Croatian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Thai))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Thai);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Malay))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Malay);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Hindi))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Hindi);
		}
	}

	/**
	 * set translation language
	 * @param aTransLang translation language display name
	 * @return language code, "en" when the name is not known
	 */
	public static String setTranslationLanguage(Context context, int aWhichEngine, String aTransLang) {
		// Names are compared with strings from the given context, so the display name must come
		// from the same resources. Javanese is the one engine-dependent code: jav for engine 6, jw
		// otherwise.
		String lang = "en";

		if (aTransLang.equals(context.getString(R.string.recogaar_Lang_recog_chinese_traditional))) {
			lang = "zh-TW";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_recog_chinese_ch))) {
			lang = "zh-CN";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Japanese))) {
			lang = "ja";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Korean))) {
			lang = "ko";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_English))) {
			lang = "en";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Afrikaans))) {
			lang = "af";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Albanian))) {
			lang = "sq";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Arabic))) {
			lang = "ar";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Armenian))) {
			lang = "hy";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Azerbaijani))) {
			lang = "az";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Basque))) {
			lang = "eu";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Belarusian))) {
			lang = "be";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Bulgarian))) {
			lang = "bg";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Catalan))) {
			lang = "ca";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Croatian))) {
			lang = "hr";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Czech))) {
			lang = "cs";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Estonian))) {
			lang = "et";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Filipino))) {
			lang = "tl";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Galician))) {
			lang = "gl";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Georgian))) {
			lang = "ka";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Greek))) {
			lang = "el";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_HaitianCreole))) {
			lang = "ht";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Hebrew))) {
			lang = "iw";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Hindi))) {
			lang = "hi";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Hungarian))) {
			lang = "hu";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Icelandic))) {
			lang = "is";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Indonesian))) {
			lang = "id";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Irish))) {
			lang = "ga";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Latin))) {
			lang = "la";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Latvian))) {
			lang = "lv";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Lithuanian))) {
			lang = "lt";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Macedonian))) {
			lang = "mk";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Malay))) {
			lang = "ms";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_French))) {
			lang = "fr";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_German))) {
			lang = "de";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Dutch))) {
			lang = "nl";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Italian))) {
			lang = "it";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Spanish))) {
			lang = "es";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Swedish))) {
			lang = "sv";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Portuguese))) {
			lang = "pt";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Norwegian))) {
			lang = "no";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Danish))) {
			lang = "da";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Finnish))) {
			lang = "fi";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Maltese))) {
			lang = "mt";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Persian))) {
			lang = "fa";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Polish))) {
			lang = "pl";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Romanian))) {
			lang = "ro";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Russian))) {
			lang = "ru";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Serbian))) {
			lang = "sr";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Slovak))) {
			lang = "sk";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian))) {
			lang = "sl";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Swahili))) {
			lang = "sw";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Thai))) {
			lang = "th";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Turkish))) {
			lang = "tr";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Ukrainian))) {
			lang = "uk";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Urdu))) {
			lang = "ur";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese))) {
			lang = "vi";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Welsh))) {
			lang = "cy";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Yiddish))) {
			lang = "yi";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Interlingua))) {
			lang = "eo";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Javanese))) {
			if (aWhichEngine == 6) {
				lang = "jav";
			} else {
				lang = "jw";
			}
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Khmer))) {
			lang = "km";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Lao))) {
			lang = "lo";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Bosnian))) {
			lang = "bs";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Cebuano))) {
			lang = "ceb";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Hmong))) {
			lang = "hmn";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Maori))) {
			lang = "mi";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Nepalese))) {
			lang = "ne";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Igbo))) {
			lang = "ig";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Basa_Sunda))) {
			lang = "su";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Chichewa))) {
			lang = "ny";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Isizulu))) {
			lang = "zu";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Kazakh))) {
			lang = "kk";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Panjabi))) {
			lang = "pa";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Uzbek))) {
			lang = "uz";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Somali))) {
			lang = "so";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Malagasy))) {
			lang = "mg";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Tajik))) {
			lang = "tg";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Sesotho))) {
			lang = "st";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Mogolian))) {
			lang = "mn";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Hausa))) {
			lang = "ha";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Myanmar))) {
			lang = "my";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Sinhala))) {
			lang = "si";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Yoruba))) {
			lang = "yo";
		}

		return lang;
	}
	
	/**
	 * Static helper that translates through a shared EngineManager and reports to the given
	 * handler. Only engine 6 does anything; other engines and null or empty content return without
	 * work.
	 */
	public static void translationContent(Context context, int aWhichEngine, String aSrcLang, String aTranLang, String aSrcContent, Handler aHandler) {
		if (mTranslateEngineManager == null) {
			mTranslateEngineManager = new EngineManager(context, true);
		}

		Log.i("Trace20210705", "translationContent=" + aSrcContent);
		if (aSrcContent != null && !aSrcContent.equals("")) {
			Log.i("Trace20210705", "aWhichEngine=" + aWhichEngine);
			if (aWhichEngine == 6) {
				mTranslateEngineManager.setHandler(aHandler);
				Log.i("Trace20210705", "doTranslateBaidu aSrcLang=" + aSrcLang);
				Log.i("Trace20210705", "doTranslateBaidu aTranLang=" + aTranLang);
				mTranslateEngineManager.doTranslateBaidu(aSrcContent, aSrcLang, aTranLang, 6, 0, false);
			}
		}
	}


    /**
     * Translates one piece. Without a network the pending list is cleared so the chain stops.
     * Engine 6 asks EngineManager and gets the result as a search_baidu_result message. Other
     * engines translate on a new thread and hand the result to the main thread, where a result
     * from an older run is dropped.
     */
    private void translationRecognizeContent(final String aRecogContent) {
        Log.i("Tag20210705", "translationRecognizeContent=" + aRecogContent);
        if (aRecogContent == null || aRecogContent.equals(""))
            return;

        if (Utility.checkInternetConnection(this)) {

            // The code is recomputed from the display name on each piece, so a translation
            // language changed mid-chain applies to later pieces.
            mTranslationID = setTranslationLanguage(this, mWhichEngine, mTranslationLanguage);

            if (mWhichEngine == 6) {
                String ocrString = null;
                if (mWhichApp == 3)
                    ocrString = RecogLangManager.getGoLangStrByKernelLangID(mOCRMode);
                else
                    ocrString = RecogLangManager.getLangStrByKernelLangID(mOCRMode);

                String generalLang = RecogLangManager.getCurBaiduSearchLangStringId(this, ocrString);
                Log.i("Tag20210705", "translationRecognizeContent mTranslationID=" + mTranslationID);
                Log.i("Tag20210705", "translationRecognizeContent ocrString=" + ocrString);
                String generalTrans = TranslateLangManager.getCurBaiduSearchLangStringId(this, mTranslationID);
                Log.i("Tag20210705", "searchBaidu generalTrans=" + generalTrans);
                Log.i("Tag20210705", "searchBaidu generalLang=" + generalLang);
                searchBaidu(aRecogContent, generalLang, generalTrans);
            } else {
                // The run id is read before the thread starts; divideTranslation increments it, so
                // a result arriving after a new run began is ignored.
                final int runId = mTranslateRunId;
                new Thread(new Runnable() {
                    public void run() {
                        String doTranslateContent = null;
                        String ocrString = null;
                        if (mWhichApp == 3)
                            ocrString = RecogLangManager.getGoLangStrByKernelLangID(mOCRMode);
                        else
                            ocrString = RecogLangManager.getLangStrByKernelLangID(mOCRMode);

                        String generalLang = RecogLangManager.getCurGoogleSearchLangStringId(Recognize.this, ocrString);
                        String generalTrans = mTranslationID;

                        doTranslateContent = mEngineManager.doTranslate(aRecogContent,
                                generalLang, generalTrans, mWhichEngine);

                        final String translatedContent = doTranslateContent;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (runId != mTranslateRunId)
                                    return;
                                mTempTextForTrans = translatedContent;
                                mTranslateContent += mTempTextForTrans;
                                // This runs on the UI thread, so the view updates inside it run at
                                // once.
                                attachTranslationContent();

                                // The piece just shown is still in mTempText until do_translation
                                // removes it, so a size of 1 means this was the last piece and the
                                // progress dialog closes.
                                if (mTempText.size() == 1)
                                    showTranslateDialog(false);
                            }
                        });
                    }
                }).start();
            }
        } else {
            mTempText.clear();
            Toast.makeText(this, getText(R.string.Net_network_failed_alert_dlg_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * true shows a spinner, building it on first use; false dismisses it and drops the instance so
     * the next show builds a new one.
     */
    public void showTranslateDialog(boolean aShow) {
        if (aShow) {
            if (mTranslateProgressDialog == null) {
                mTranslateProgressDialog = new ProgressDialog(this);
                mTranslateProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mTranslateProgressDialog.setMessage(this.getResources()
                        .getString(R.string.Com_image_process_prograss_title));
                mTranslateProgressDialog.setCancelable(false);
                mTranslateProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (!mTranslateProgressDialog.isShowing())
                mTranslateProgressDialog.show();
        } else {
            if (mTranslateProgressDialog != null) {
                if (mTranslateProgressDialog.isShowing()) {
                    mTranslateProgressDialog.dismiss();
                }
                mTranslateProgressDialog = null;
            }
        }
    }

    /**
     * The pending piece count goes to the engine manager with the piece and both languages.
     */
    private void searchBaidu(final String aRecogContent, final String aTransOcr, final String aTransTo) {
        Log.i("Tag20210705", "searchBaidu00000");
        mEngineManager.doTranslateBaidu(
                aRecogContent, aTransOcr, aTransTo, mWhichEngine, mTempText.size(), true);
    }

    /**
     * Shows the whole translation gathered so far in both translation views and then posts
     * recognize_do_translation, which removes the finished piece and starts the next.
     */
    private void attachTranslationContent() {
        Log.i("Tag20210705", "attachTranslationContent");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty collected text clears both views and still moves on to the next piece.
                if (mTranslateContent.isEmpty()) {
                    mTranslationTV.setText("");
                    mTranslationFrameET.setText("");
                } else {

                    mIsWantToChangeTrans = true;

                    mTranslationTV.setText(mTranslateContent);
                    mTranslationFrameET.setText(mTranslateContent);

                    mTempTextForTrans = "";
                    mTranslationFrameET.setSelection(0);
                }

                // After each update, the handler receives recognize_do_translation.
                Message message = new Message();
                message.what = R.id.recognize_do_translation;
                staticRecognizeActivityHandler.sendMessage(message); // send message
            }
        });
    }

    /**
     * Starts translating the shown source text from scratch, with newlines turned into spaces.
     * When the source language string equals the target's code the text is copied over unchanged.
     * Otherwise the pending list becomes the divideString pieces of at most 500 characters, the
     * run id moves on so old results are dropped, the views are cleared and the first piece
     * starts; 1200 characters give at least three pieces.
     */
    private void divideTranslation() {

        String ocrString = null;
        if (mWhichApp == 3)
            ocrString = RecogLangManager.getGoLangStrByKernelLangID(mOCRMode);
        else
            ocrString = RecogLangManager.getLangStrByKernelLangID(mOCRMode);

        String generalTrans = TranslateLangManager.getCurBaiduSearchLangStringId(
                Recognize.this, mTranslationID);

        String recognizeContent = "";
        if (mWhichApp == 2 || mWhichApp == 3)
            recognizeContent = mSourceTV.getText().toString().replace('\n', ' ');
        else
            recognizeContent = mRecogFrameET.getText().toString().replace('\n', ' ');

        if (ocrString.equals(generalTrans)) {
            mTranslationFrameET.setText(recognizeContent);
            mTranslationTV.setText(recognizeContent);
        } else {
            mTempText.clear();
            mTempText = divideString(recognizeContent, 500);
            mTranslateContent = "";
            mTranslateRunId++;
            mTranslationFrameET.setText("");
            mTranslationTV.setText("");

            // No translation is started for this mode, app and engine combination.
            if (mOCRMode == 152 && mWhichApp == 3 && mWhichEngine == 6)
                return;

            // Only engine 0 shows the progress dialog; the background path closes it after the
            // last piece.
            if (mWhichEngine == 0)
                showTranslateDialog(true);

            doTranslation();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the animation bitmap and photo view, deletes the temporary animation image, stops
        // speech and closes the TTS manager.
        super.onDestroy();

        // Release the bitmap.
        releaseBitmap();

        //Clear the recognizeforanimation.jpg
        File file = new File(mDirectory + "recognizeforanimation.jpg");
        if (file.exists()){
            file.delete();
        }

        stopVoice();

        if (mTtsManager != null) {
            mTtsManager.stop();
            mTtsManager.close();

            mTtsManager = null;
        }

        System.gc();
    }

    /**
     * Function: releaseBitmap
     * Description: release jpeg buffer.
     */
    private void releaseBitmap() {
        // Recycles the animation bitmap if still live and lets the photo view release its image.
        if (mAnimationBitmap != null && !mAnimationBitmap.isRecycled()) {
            mAnimationBitmap.recycle();
            mAnimationBitmap = null;
        }

        if (mImageRecognize != null)
            mImageRecognize.uninit();
    }

    /**
     * Function: setCoreRecognizeToMyStruct
     * Description: Collect the JPEG structure information for analysis.
     */
    private void setCoreRecognizeToMyStruct() {
        // Parses mOcrDAJpegBufferResult into staticDocumentRecogInfoArrayList. The buffer is read
        // in order: block count; for each block its x1, y1, x2, y2 and line count; for each line
        // its rectangle and character count; for each character its rectangle and a confidence
        // value. One block with one line of two characters takes 1 + 5 + 5 + 2 × 5 = 21 shorts.
        int i, j, k;
        int x1, y1, x2, y2;
        float charX1, charY1, charX2, charY2;
        int l_nCurrent;
        int l_nNumBlocks, l_nNumCols, l_nFontCols;
        RectF blockRectF, lineRectF, charRectF;
        ArrayList<RectF> lineRectW;
        ArrayList<RectF[]> charRectForLineArrayList;
        ArrayList<Short[]> confidenceList;
        RectF[] rectFList;
        Short[] confidList;

        // The buffer is read sequentially: block count first, then nested block, line and char records.
        l_nCurrent = 1;
        l_nNumBlocks = mOcrDAJpegBufferResult[0];

        if (staticDocumentRecogInfoArrayList != null)
            staticDocumentRecogInfoArrayList.clear();

        int l_nVertColCount = 0;
        int l_nHorizColCount = 0;
        for (j = 0; j < l_nNumBlocks; ++j) {
            // Block and line coordinates use integer division by mPicScaleSize, character
            // coordinates float division: with a scale of 2, 1001 becomes 500 for a line but 500.5
            // for a character.
            x1 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
            y1 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
            x2 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
            y2 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
            blockRectF = new RectF(x1, y1, x2, y2);

            // Line rectangles of this block.
            lineRectW = new ArrayList<RectF>();
            charRectForLineArrayList = new ArrayList<RectF[]>();
            confidenceList = new ArrayList<Short[]>();

            l_nNumCols = mOcrDAJpegBufferResult[l_nCurrent++];
            for (i = 0; i < l_nNumCols; ++i) {
                x1 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                y1 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                x2 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                y2 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                lineRectF = new RectF(x1, y1, x2, y2);
                // A line narrower than it is tall counts as vertical; a square one counts as
                // horizontal.
                if (lineRectF.right - lineRectF.left < lineRectF.bottom - lineRectF.top)
                    ++l_nVertColCount;
                else
                    ++l_nHorizColCount;
                lineRectW.add(lineRectF);

                l_nFontCols = mOcrDAJpegBufferResult[l_nCurrent++];
                rectFList = new RectF[l_nFontCols];
                confidList = new Short[l_nFontCols];
                for (k = 0; k < l_nFontCols; ++k) {
                    charX1 = (float) mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                    charY1 = (float) mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                    charX2 = (float) mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                    charY2 = (float) mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                    charRectF = new RectF(charX1, charY1, charX2, charY2);
                    rectFList[k] = charRectF;

                    confidList[k] = mOcrDAJpegBufferResult[l_nCurrent++]; // Confidence value
                }
                charRectForLineArrayList.add(rectFList);
                confidenceList.add(confidList);
            }

            // Generate data container.
            DocumentRecogInfo recogInfo = new DocumentRecogInfo(blockRectF, lineRectW,
                    charRectForLineArrayList, confidenceList);
            staticDocumentRecogInfoArrayList.add(recogInfo);
        }
        // The majority decides orientation; a tie leaves staticIsVerticalWord as it was.
        if (l_nVertColCount > l_nHorizColCount)
            staticIsVerticalWord = true;
    }

    /**
     * Function: copyCoreDatabase
     * Description: Copy the core database to specific directory.
     *
     * @return boolean: The file is copied complete.
     */
    public static boolean copyCoreDatabase(final Context context) {
        // Copies the OCR data files only when free space covers their total size. With blocks of
        // 1024 bytes or more both sides end up close to megabytes: 2,000,000 free blocks of 4096
        // bytes give 1953 × 4 = 7812, and 150,000,000 bytes of files give 143 + 1 = 144, so the
        // copy runs.
        boolean noErrorValue = false;
        // FileManagement runs twice: first with false to measure, then with true to copy.
        int fileTotalSize = FileManagement(context, false);
        File sd = Environment.getDataDirectory();
        StatFs statFs = new StatFs(sd.getPath());
        int avaliableblockcount = statFs.getAvailableBlocks();
        int blocksize = statFs.getBlockSize();

        if (blocksize / 1024 >= 1) {
            avaliableblockcount = avaliableblockcount / 1024;
            blocksize = blocksize / 1024;
            fileTotalSize = (fileTotalSize / 1024) / 1024;
            fileTotalSize++;
        } else {
            avaliableblockcount = avaliableblockcount / 1024;
            fileTotalSize = fileTotalSize / 1024;
        }

        int availableSpace = avaliableblockcount * blocksize;
        if (availableSpace >= fileTotalSize) {
            FileManagement(context, true);
            noErrorValue = true;
        } else
            noErrorValue = false;

        return noErrorValue;
    }

    /**
     * Function: FileManagement
     * Description: According the parameter that decision to do what, including check and copy action.
     *
     * @return the size of total database file (Bytes).
     */
    private static int FileManagement(final Context context, final Boolean copyAction) {
        // Sums the values Utility.Copyto returns for each data file; each call names up to five
        // raw resources that make up one file, -1 for an unused slot, and the target file name.
        // copyAction decides whether the files are copied or only measured.
        int totalSize = 0;

        // Giec.
        totalSize += Utility.Copyto(context, R.raw.kocr_0, R.raw.kocr_1, R.raw.kocr_2,
                -1, -1, "kocr", copyAction); // Check kocr
        totalSize += Utility.Copyto(context, R.raw.cocr_sim_0, R.raw.cocr_sim_1, R.raw.cocr_sim_2,
                -1, -1, "cocr_sim", copyAction); // Check cocr_sim
        totalSize += Utility.Copyto(context, R.raw.cocr_trad_0, R.raw.cocr_trad_1,
                R.raw.cocr_trad_2, R.raw.cocr_trad_3, R.raw.cocr_trad_4, "cocr_trad",
                copyAction); // Check cocr_trad
        // Bphrase
        totalSize += Utility.Copyto(context, R.raw.bphrase1_big, -1, -1,
                -1, -1, "bphrase1.big", copyAction); // Check bphrase1.big
        totalSize += Utility.Copyto(context, R.raw.bphrase1_gbk, -1, -1,
                -1, -1, "bphrase1.gbk", copyAction); // Check bphrase1.gbk
        totalSize += Utility.Copyto(context, R.raw.bphrase1_jap, -1, -1,
                -1, -1, "bphrase1.jap", copyAction); // Check bphrase1.jap
        totalSize += Utility.Copyto(context, R.raw.bphrase1_ksc, -1, -1,
                -1, -1, "bphrase1.ksc", copyAction); // Check bphrase1.ksc
        // Dictionary
        totalSize += Utility.Copyto(context, R.raw.dict_ar, -1, -1,
                -1, -1, "dict_ar.dat", copyAction); // Check dict_ar.dat
        totalSize += Utility.Copyto(context, R.raw.dict_cz, -1, -1,
                -1, -1, "dict_cz.dat", copyAction); // Check dict_cz.dat
        totalSize += Utility.Copyto(context, R.raw.dict_dk, -1, -1,
                -1, -1, "dict_dk.dat", copyAction); // Check dict_dk.dat
        totalSize += Utility.Copyto(context, R.raw.dict_dut, -1, -1,
                -1, -1, "dict_dut.dat", copyAction); // Check dict_dut.dat
        totalSize += Utility.Copyto(context, R.raw.dict_eng_0, R.raw.dict_eng_1,
                -1, -1, -1, "dict_eng.dat", copyAction); // Check dict_eng.dat
        totalSize += Utility.Copyto(context, R.raw.dict_fi, -1, -1,
                -1, -1, "dict_fi.dat", copyAction); // Check dict_fi.dat
        totalSize += Utility.Copyto(context, R.raw.dict_fr, -1, -1,
                -1, -1, "dict_fr.dat", copyAction); // Check dict_fr.dat
        totalSize += Utility.Copyto(context, R.raw.dict_ger_0, R.raw.dict_ger_1,
                -1, -1, -1, "dict_ger.dat", copyAction); // Check dict_ger.dat
        totalSize += Utility.Copyto(context, R.raw.dict_gr, -1, -1,
                -1, -1, "dict_gr.dat", copyAction); // Check dict_gr.dat
        totalSize += Utility.Copyto(context, R.raw.dict_hu, -1, -1,
                -1, -1, "dict_hu.dat", copyAction); // Check dict_hu.dat
        totalSize += Utility.Copyto(context, R.raw.dict_id, -1, -1,
                -1, -1, "dict_id.dat", copyAction); // Check dict_id.dat
        totalSize += Utility.Copyto(context, R.raw.dict_in_0, R.raw.dict_in_1,
                -1, -1, -1, "dict_in.dat", copyAction); // Check dict_in.dat
        totalSize += Utility.Copyto(context, R.raw.dict_it, -1, -1,
                -1, -1, "dict_it.dat", copyAction); // Check dict_it.dat
        totalSize += Utility.Copyto(context, R.raw.dict_no, -1, -1,
                -1, -1, "dict_no.dat", copyAction); // Check dict_no.dat
        totalSize += Utility.Copyto(context, R.raw.dict_po, -1, -1,
                -1, -1, "dict_po.dat", copyAction); // Check dict_po.dat
        totalSize += Utility.Copyto(context, R.raw.dict_pt, -1, -1,
                -1, -1, "dict_pt.dat", copyAction); // Check dict_pt.dat
        totalSize += Utility.Copyto(context, R.raw.dict_ro, -1, -1,
                -1, -1, "dict_ro.dat", copyAction); // Check dict_ro.dat
        totalSize += Utility.Copyto(context, R.raw.dict_ru, -1, -1,
                -1, -1, "dict_ru.dat", copyAction); // Check dict_ru.dat
        totalSize += Utility.Copyto(context, R.raw.dict_sk, -1, -1,
                -1, -1, "dict_sk.dat", copyAction); // Check dict_sk.dat
        totalSize += Utility.Copyto(context, R.raw.dict_sp, -1, -1,
                -1, -1, "dict_sp.dat", copyAction); // Check dict_sp.dat
        totalSize += Utility.Copyto(context, R.raw.dict_swe, -1, -1,
                -1, -1, "dict_swe.dat", copyAction); // Check dict_swe.dat
        totalSize += Utility.Copyto(context, R.raw.dict_tky, -1, -1,
                -1, -1, "dict_tky.dat", copyAction); // Check dict_tky.dat
        totalSize += Utility.Copyto(context, R.raw.dict_vn, -1, -1,
                -1, -1, "dict_vn.dat", copyAction); // Check dict_vn.dat
        // Fphrase
        totalSize += Utility.Copyto(context, R.raw.fphrase1_big, -1, -1,
                -1, -1, "fphrase1.big", copyAction); // Check fphrase1.big
        totalSize += Utility.Copyto(context, R.raw.fphrase1_gbk, -1, -1,
                -1, -1, "fphrase1.gbk", copyAction); // Check fphrase1.gbk
        // Jocr
        totalSize += Utility.Copyto(context, R.raw.jocr, -1, -1,
                -1, -1, "jocr", copyAction); // Check jocr
        // Ksc
        totalSize += Utility.Copyto(context, R.raw.ksc_grammar, -1, -1,
                -1, -1, "ksc_grammar.dat", copyAction); // Check ksc_grammar.dat
        totalSize += Utility.Copyto(context, R.raw.ksc_rootword, -1, -1,
                -1, -1, "ksc_rootword.dat", copyAction); // Check ksc_rootword.dat
        // Phrase
        totalSize += Utility.Copyto(context, R.raw.phbig30, -1, -1,
                -1, -1, "phbig30.dat", copyAction); // Check phbig30.dat
        totalSize += Utility.Copyto(context, R.raw.phgbk30, -1, -1,
                -1, -1, "phgbk30.dat", copyAction); // Check phgbk30.dat
        totalSize += Utility.Copyto(context, R.raw.phjis30, -1, -1,
                -1, -1, "phjis30.dat", copyAction); // Check phjis30.dat
        totalSize += Utility.Copyto(context, R.raw.phksc30, -1, -1,
                -1, -1, "phksc30.dat", copyAction); // Check phksc30.dat
        // Rootword
        totalSize += Utility.Copyto(context, R.raw.rootword_fi, -1, -1,
                -1, -1, "rootword_fi.dat", copyAction); // Check rootword_fi.dat
        totalSize += Utility.Copyto(context, R.raw.rootword_ger, -1, -1,
                -1, -1, "rootword_ger.dat", copyAction); // Check rootword_ger.dat
        totalSize += Utility.Copyto(context, R.raw.rootword_swe, -1, -1,
                -1, -1, "rootword_swe.dat", copyAction); // Check rootword_swe.dat
        // Tab
        totalSize += Utility.Copyto(context, R.raw.tab_b5, -1, -1,
                -1, -1, "tab_b5.dat", copyAction); // Check tab_b5.dat
        totalSize += Utility.Copyto(context, R.raw.tab_gb, -1, -1,
                -1, -1, "tab_gb.dat", copyAction); // Check tab_gb.dat
        totalSize += Utility.Copyto(context, R.raw.tab_jp, -1, -1,
                -1, -1, "tab_jp.dat", copyAction); // Check tab_jp.dat
        totalSize += Utility.Copyto(context, R.raw.tab_ks, -1, -1,
                -1, -1, "tab_ks.dat", copyAction); // Check tab_ks.dat
        totalSize += Utility.Copyto(context, R.raw.dict_ar, -1, -1,
                -1, -1, "dict_ar.datt", copyAction); // Check dict_ar.datt
        totalSize += Utility.Copyto(context, R.raw.dict_th, -1, -1,
                -1, -1, "dict_th.dat", copyAction); // Check dict_th.dat
        totalSize += Utility.Copyto(context, R.raw.dict_my, -1, -1,
                -1, -1, "dict_my.dat", copyAction); // Check dict_my.dat

        return totalSize;
    }

  /**
   * Sets the speaker buttons for engine 6 from two tests: whether mRecognizeMode is in the listed
   * recognize indexes and whether mTranslationID is in the listed codes. Each branch here sets
   * visibility to VISIBLE.
   */
  private void checkBaiduVoiceLanguage()
  {
    // ## 1.  support recog language
    boolean bingISSupportRecogLanguage = false;
    if(
        mRecognizeMode == 0 ||
            mRecognizeMode == 1 ||
            mRecognizeMode == 2 ||
            mRecognizeMode == 3 ||
            mRecognizeMode == 4 ||
            mRecognizeMode == 5 ||
            mRecognizeMode == 7 ||
            mRecognizeMode == 8 ||
            mRecognizeMode == 10 ||
            mRecognizeMode == 11 ||
            mRecognizeMode == 20 ||
            mRecognizeMode == 23 ||
            mRecognizeMode == 29
    ){
      bingISSupportRecogLanguage = true;
    }
    // ## 2.  support translate language
    boolean bingISSupportTranslateLanguage = false;
    if(
                                     mTranslationID.equals("zh-TW")||
                                         mTranslationID.equals("zh-CN")||
                                         mTranslationID.equals("ja")||
                                         mTranslationID.equals("ko")||
                                         mTranslationID.equals("en")||
                                         mTranslationID.equals("ar")||
                                         mTranslationID.equals("fr")||
                                         mTranslationID.equals("de")||
                                         mTranslationID.equals("es")||
                                         mTranslationID.equals("pt")||
                                         mTranslationID.equals("ru")||
                                         mTranslationID.equals("th")
                                         ){
      bingISSupportTranslateLanguage = true;
    }
    Log.i("RecognizeVoice","isCanRecogVoice="+bingISSupportRecogLanguage);
    if(!bingISSupportRecogLanguage){ // Recognize Result
      mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
    }else{

      if(mHasAddText){
          if(  mTranslationLL.getVisibility()==View.VISIBLE){
            mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
          }
      }

    }
    if(!bingISSupportTranslateLanguage && mTranslationLL.getVisibility()==View.VISIBLE){ // Voice Icon Translate result
        Log.i("RecognizeVoice","111111111");
        mTranslationVoiceBtnLL.setVisibility(View.VISIBLE);

    }else{

        if( mHasAddText){
          Log.i("RecognizeVoice","0000000000");
          mTranslationVoiceBtnLL.setVisibility(View.VISIBLE);
        }

    }


  }
  ///////////////////////////////////////////////////////////////////
	// Override
  ///////////////////////////////////////////////////////////////////
	// 1- onActivityResult
  ///////////////////////////////////////////////////////////////////
  @Override
  protected void onActivityResult(
                  int aRequestCode,
                  int aResultCode,
                  Intent aData)
  {
    // Handles the language screen, request 2000. RECOGNIZE_STATUS 0 applies the chosen recognize
    // mode, translation name and engine according to mEntryMode; status 1 leaves on the first
    // cancel when not entered from browse.
    super.onActivityResult(aRequestCode, aResultCode, aData);
    Log.i("RecognizeResult","onActivityResult aRequestCode="+aRequestCode);
    Log.i("RecognizeResult","onActivityResult mOCRMode="+mOCRMode);
    Log.i("RecognizeResult","onActivityResult mWhichApp="+mWhichApp);
    if (aRequestCode == 2000)
    {

      int status = aData.getExtras().getInt("RECOGNIZE_STATUS");
      Log.i("RecognizeResult","onActivityResult aStatus="+status);

      //
      // 1- aStatus
      if (status == 0)
      {
        //
        // 2- Recognize + Translate
        Log.i("RecognizeResult","onActivityResult mEntryMode="+mEntryMode);
        // Entry mode 2 re-runs OCR outside browse mode on the first result or when the mode
        // changed, and only clears the translation in browse mode; then it applies the translation
        // language, retranslates and sends a trace.
        switch (mEntryMode)
        {
          case 2:
          {
            int recogMode = aData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
            String translationLanguage = aData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
            mWhichEngine = aData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");
            Log.i("RecognizeResult","onActivityResult mWhichEngine="+mWhichEngine);
            if (mWhichEngine == 6 && mOCRMode == 152 && mWhichApp == 3) {
              Toast.makeText(this, R.string.Com_lang_not_support_translate, Toast.LENGTH_SHORT).show();
            }

            Log.i("RecognizeResult","onActivityResult mIsBrowseMode="+mIsBrowseMode);
            if (!mIsBrowseMode) {
              if (mTranslationLL.getVisibility() == View.VISIBLE) {
                mTranslationLL.setVisibility(View.GONE);
              }
              Log.i("RecognizeResult","onActivityResult mIsFirstEntryCallLanguageSetting="+mIsFirstEntryCallLanguageSetting);
              // The first result always recognizes again, even with the same mode.
              if (mIsFirstEntryCallLanguageSetting == false)
              {
                // ##1 set relative arg
                mIsFirstEntryCallLanguageSetting = true;
                mRecognizeMode = recogMode;
                mTranslationLanguage = translationLanguage;
                setRecognizeLanguage();
                this.mTranslationID = Recognize.setTranslationLanguage(Recognize.this, mWhichEngine, mTranslationLanguage);
                // ##2 clear mOcrDAJpegBufferResult && staticDocumentRecogInfoArrayList
                for (int i = 0; i < mOcrDAJpegBufferResult.length; i++)
                {
                  mOcrDAJpegBufferResult[i] = 0;
                }
                staticDocumentRecogInfoArrayList.clear();
                if(mImageRecognize!=null) {
                  mImageRecognize.setClearCanvas(true);
                  mImageRecognize.resetImageViewMatrix();
                }
                mTranslateContent = "";
                initialRecognizeView();
                // 3-1. start to recognize
                Toast.makeText(this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
                GetRecognizeFilesAsyncTask getRecognizeFilesAsyncTask = new GetRecognizeFilesAsyncTask();
                getRecognizeFilesAsyncTask.execute();
              }
              else if (recogMode != mRecognizeMode)
              {
                // ##1 set relative arg
                mRecognizeMode = recogMode;
                mTranslationLanguage = translationLanguage;
                setRecognizeLanguage();
                this.mTranslationID = Recognize.setTranslationLanguage(Recognize.this, mWhichEngine, mTranslationLanguage);
                // ##2 clear mOcrDAJpegBufferResult && staticDocumentRecogInfoArrayList
                for (int i = 0; i < mOcrDAJpegBufferResult.length; i++)
                {
                  mOcrDAJpegBufferResult[i] = 0;
                }
                staticDocumentRecogInfoArrayList.clear();
                if(mImageRecognize!=null){
                  mImageRecognize.setClearCanvas(true);
                  mImageRecognize.resetImageViewMatrix();
                }
                mTranslateContent = "";
                initialRecognizeView();
                // 3-1. start to recognize
                Toast.makeText(this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
                GetRecognizeFilesAsyncTask getRecognizeFilesAsyncTask = new GetRecognizeFilesAsyncTask();
                getRecognizeFilesAsyncTask.execute();
              }
            }
            else
            {
              // Doesn't need to re-recognize, we just clean translation.
              mTranslateContent="";
              mTranslationFrameET.setText("");
              mTranslationTV.setText(mTranslateContent);
            }

            // Compared after the branches above, so a translation-only change is applied in every
            // case.
            if (!mTranslationLanguage.equals(translationLanguage)) {
              mTranslationLanguage = translationLanguage;
              mTranslationID = Recognize.setTranslationLanguage(Recognize.this, mWhichEngine, translationLanguage);
            }
            //
            // ## Debug
            Log.i("RecognizeResult","onActivityResult mTranslationID="+mTranslationID);
            Log.i("RecognizeResult","onActivityResult mRecognizeMode="+mRecognizeMode);
            //
            // Baidu speech
            if(mWhichEngine==6)
            {
              // Engine 6 rechecks which speaker buttons to show for the new languages.
              checkBaiduVoiceLanguage();
            }
            setActionBarLanguageSwitchIcon();
            //
            // 4- Divide Recognize And Translation
            divideTranslation();
            mRecogActionBarTV.setText(mRecognizeLanguage);
            mTranslationActionBarTV.setText(mTranslationLanguage);

            //
            // 5- send piwik
            if (mPiwikObj != null)
            {
              String url = "Google/From_" + mRecognizeID + "/To_" + mTranslationID;
              if (mWhichEngine == 6)
              {
                url = "Baidu/From_" + mRecognizeID + "/To_" + mTranslationID;
              }

              mPiwikObj.setURL("https://tracker.example/Android/" + mPiwikVersion + "/Translate/" + url);
              mPiwikObj.sendTrace();
            }

            break;
          }
          case 1:  // Speed Recognize -> Call Language Setting.
          {
            int index = aData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
            String translationLanguage = aData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
            mWhichEngine = aData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");
            // Re-runs OCR only when the mode changed; otherwise only a new translation language is
            // applied.
            boolean isNeedReRecognize = false;
            if (index != mRecognizeMode)
            {
              // ##1 set relative arg
              mRecognizeMode = index;
              mTranslationLanguage = translationLanguage;
              setRecognizeLanguage();
              this.mTranslationID = Recognize.setTranslationLanguage(Recognize.this,mWhichEngine,mTranslationLanguage);
              // ##2 clear mOcrDAJpegBufferResult && staticDocumentRecogInfoArrayList
              for (int i = 0; i < mOcrDAJpegBufferResult.length; i++)
              {
                mOcrDAJpegBufferResult[i] = 0;
              }
              staticDocumentRecogInfoArrayList.clear();
              if(mImageRecognize!=null) {
                mImageRecognize.setClearCanvas(true);
                mImageRecognize.resetImageViewMatrix();
              }
              mTranslateContent="";
              // 3-1. re-recognize
              Toast.makeText(this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
              GetRecognizeFilesAsyncTask getRecognizeFilesAsyncTask = new GetRecognizeFilesAsyncTask();
              getRecognizeFilesAsyncTask.execute();
              isNeedReRecognize = true;
            }
            else
            {
              if (!mTranslationLanguage.equals(translationLanguage))
              {
                // ##1 set relative arg
                mTranslationLanguage = translationLanguage;
                this.mTranslationID=Recognize.setTranslationLanguage(Recognize.this,mWhichEngine,translationLanguage);
              }
            }
            //
            // Baidu speech
            if(mWhichEngine==6)
            {
              checkBaiduVoiceLanguage();
            }

            setActionBarLanguageSwitchIcon();
            //
            // 4- Divide Recognize And Translation
            divideTranslation();
            mRecogActionBarTV.setText(mRecognizeLanguage);
            mTranslationActionBarTV.setText(mTranslationLanguage);
            //
            // 4- set wether need to translate
            mIsWantToChangeTrans = true;
            // Clears the flag set when the language screen opened, so a later recreation handles
            // entry mode 1 as usual.
            this.mHasSettingLanguageForENTRY_RECOGNIZE = false;
            //
            // 5- send piwik
            if (mPiwikObj != null)
            {
              String url = "Google/From_" + mRecognizeID + "/To_" + mTranslationID;
              if (mWhichEngine == 6)
              {
                url = "Baidu/From_" + mRecognizeID + "/To_" + mTranslationID;
              }

              mPiwikObj.setURL("https://tracker.example/Android/" + mPiwikVersion + "/Translate/" + url);
              mPiwikObj.sendTrace();
            }
            // Reload the pages only when no new recognition was started
            if(mIsSaveInstanceState && isNeedReRecognize == false)
            {
                              Message btnMsg = new Message();
                              btnMsg.what = R.id.recognize_copy_load_pages;
                              staticRecognizeActivityHandler.sendMessage(btnMsg);
            }


          }
          break;
          case 0: // first Recognize -> Call Language Setting
          {
            int index = aData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
            String translationLanguage = aData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
            //
            // 2- engine
            mWhichEngine = aData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");

            //
            // ##1 set relative arg
            mRecognizeMode = index;
            mTranslationLanguage = translationLanguage;
            setRecognizeLanguage();
            this.mTranslationID=Recognize.setTranslationLanguage(Recognize.this,mWhichEngine,mTranslationLanguage);
            setActionBarLanguageSwitchIcon();
            // goBack(4) finishes with the chosen languages; the trace below still runs because
            // finish does not return early.
            goBack(4);

            //
            // 5- send piwik
            if (mPiwikObj != null)
            {
              String url = "Google/From_" + mRecognizeID + "/To_" + mTranslationID;
              if (mWhichEngine == 6)
              {
                url = "Baidu/From_" + mRecognizeID + "/To_" + mTranslationID;
              }

              mPiwikObj.setURL("https://tracker.example/Android/" + mPiwikVersion + "/Translate/" + url);
              mPiwikObj.sendTrace();
            }
          }
            break;
          default:
            break;
        }
      }
      else if (status == 1)
      {
        // Cancel leaves with goBack(2) only the first time and only when not entered from browse.
        if (mIsEntryBrowseMode == false && mIsFirstEntryCallLanguageSetting == false)
        {
          mIsFirstEntryCallLanguageSetting = true;
          goBack(2);
        }
      }
    }
  }

  /**
   * Sets mPicScaleSize from the pixel count: 4000 × 3000 = 12,000,000 gives 4, 2500 × 1500 =
   * 3,750,000 gives 2, and 1920 × 1080 = 2,073,600 leaves it as it was.
   */
  private void calculateScaleSize(String imagePath)
  {
    int[] imageWH = Utility.getBitmapWH(imagePath);
    if ((imageWH[0] * imageWH[1]) > 7000000)
    {
      mPicScaleSize = 4;
    }
    else if ((imageWH[0] * imageWH[1]) > 3000000)
    {
      mPicScaleSize = 2;
    }
  }

  /**
   * Whether the OCR data files were copied, kept in default shared preferences under
   * COPY_DATABASE.
   */
  public boolean getHasCopyDataBase()
  {
    return mPreferences.getBoolean("COPY_DATABASE", false);
  }

  /**
   * apply() writes in the background; GetRecognizeFilesAsyncTask sets it before copying.
   */
  public void setHasCopyDataBase(boolean HasCopyDataBase)
  {
    mPreferences.edit().putBoolean("COPY_DATABASE", HasCopyDataBase).apply();
  }

  ///////////////////////////////////////////////////////////////////
  // 7- OnKeyDown
  ///////////////////////////////////////////////////////////////////
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Volume and delete keys are not passed on
    if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                    keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                    keyCode != KeyEvent.KEYCODE_DEL)
    {
      // Every key but volume and delete goes through the exit rules below, which match the bar's
      // back arrow for apps 0 and 1; other apps pass the key on. The text tested is read from the
      // view the app shows.
      String dataText;
      if (mWhichApp == 2 ||
                      mWhichApp == 3)
      {
        dataText = mSourceTV.getText().toString();
      }
      else
      {
        dataText = mRecogFrameET.getText().toString();
      }

      switch (mWhichApp)
      {
        case 0:
          if (mHasSaveBookmarks == true && dataText.equals("") && !mHasAddText)
          {
            dialogForDeleteRecognizeContent(1, getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                            getString(R.string.Com_delete_doc_dialog_determine), getString(R.string.Com_no));
            return false;
          }
          else if (mHasSaveBookmarks == true && mIsEntryBrowseMode == false && mIsBrowseMode == true &&
                  (mIsWantToChangeRecog == true || mIsWantToChangeTrans == true))
          {
            dialogForSaveRecognizeContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                          getString(R.string.Com_update),
                                          getString(R.string.Com_cancel));
            return false;
          }
          else if (mHasSaveBookmarks == true && mIsEntryBrowseMode == false && mIsBrowseMode == true &&
                  mIsWantToChangeRecog == false && mIsWantToChangeTrans == false)
          {
            closeRecogTransEditView();
            return false;
          }
          else if (mIsEntryBrowseMode == false && mIsBrowseMode == true &&
                  mTranslationLL.getVisibility() == View.VISIBLE)
          {
            closeRecogTransEditView();
            return false;
          }

          // Recognize need to check recognize and translate text before go back

          if (mIsBrowseMode == true && mIsEntryBrowseMode == true)
          {
            if (dataText.isEmpty() || dataText.equals(""))
            {
              dialogForCleanRecognizeContent(getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                             getString(R.string.Com_delete_doc_dialog_determine), getString(R.string.Com_cancel));
              return false;
            }
            else if (((mIsWantToChangeRecog == true || mIsWantToChangeTrans == true) && mHasSaveBookmarks == false))
            {
              dialogForSaveRecognizeContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                            getString(R.string.Com_update), getString(R.string.Com_cancel));
            }
            else if (((mIsWantToChangeRecog == true || mIsWantToChangeTrans == true) && mHasSaveBookmarks == true))
            {
              stopVoice();
              goBack(2);
            }
            else if (mIsWantToChangeRecog == false && mIsWantToChangeTrans == false)
            {
              stopVoice();
              goBack(2);
            }
          }
          else
          {
            stopVoice();
            goBack(2);
          }
          break;
        case 1:
          // App 1 entered in browse: empty text asks to clean, edited text asks to save; with the
          // panel closed, non-empty edited text asks to save. In browse mode the panel then
          // closes, or the screen finishes when the photo view was never built.
          if (mIsEntryBrowseMode == true && mIsBrowseMode == true)
          {
            if (dataText.isEmpty() || dataText.equals(""))
            {
              dialogForCleanRecognizeContent(getString(R.string.Menu_clean_recognize_content),
                                             getString(R.string.Com_save), getString(R.string.Com_no));
              return false;
            }
            else if (mIsWantToChangeRecog == true || mIsWantToChangeTrans == true)
            {
              dialogForSaveRecognizeContent("", "", "");
              return false;
            }
          }
          else if (mTranslationLL.getVisibility() == View.GONE && !dataText.equals("") &&
                  (mIsWantToChangeRecog == true || mIsWantToChangeTrans == true))
          {
            dialogForSaveRecognizeContent("", "", "");
            return false;
          }

          if (mIsBrowseMode == true)
          {
            if (mTranslationLL.getVisibility() == View.VISIBLE)
            {
              if (mImageRecognize != null)
              {
                closeRecogTransEditView();
              }
              else
              {
                stopVoice();
                goBack(2);
              }

              return false;
            }
            else if (mTranslationLL.getVisibility() == View.GONE)
            {
              stopVoice();
              goBack(2);
              return false;
            }
          }
          return super.onKeyDown(keyCode, event);
        default:
          return super.onKeyDown(keyCode, event);
      }
    }

    return false;
  }

  /**
   * Runs OCR off the main thread. onPreExecute marks recognition busy and shows the dialog; the
   * background step copies the data files once if asked, runs the engine on the .jpg or _tmp.jpg
   * file with the handler for progress, and parses a non-negative result. onPostExecute always
   * sends load-pages with auto-select enabled.
   */
  class GetRecognizeFilesAsyncTask extends AsyncTask<Void, Integer, String>
  {
    protected void onPreExecute()
    {
      mHasSwitchRecogAndTrans = true;
      dialogForShowDAEffect();
    }

    @Override
    protected void onProgressUpdate(final Integer... values)
    {
    }

    @Override
    protected String doInBackground(Void... voids)
    {
      if (mHasCopyCoreDatabase && getHasCopyDataBase() == false)
      {
        setHasCopyDataBase(true);
        copyCoreDatabase(Recognize.this);
      }
      // get char Engine Version
      char[] engineVersion = new char[128];
      JNIOCRSDK.GetEngineVersion(engineVersion);

      int aResult = -1;
      String imagePath;

      // aHasProcess was set in onCreate from the presence of _tmp.jpg.
      if (aHasProcess == false)
      {
        imagePath = mDirectory + mImageID + ".jpg";
      }
      else
      {
        imagePath = mDirectory + mImageID + "_tmp" + ".jpg";
      }

      try
      {
        // Begin recognition by Recognize Lib
        aResult = JNIOCRSDK.OcrDA_FileCallBk(imagePath.getBytes(), mOCRMode, mOcrDAJpegBufferResult,
                                             mOcrDAJpegBufferResultSize, staticRecognizeActivityHandler,
                                             R.id.recognize_core_da_update, mForTestSignature.getBytes());

      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // A negative result leaves the parsed list as it was; the load-pages message then reports no
      // result if it is empty.
      if (aResult >= 0)
      {
        setCoreRecognizeToMyStruct();
      }

      return "ok";
    }

    @Override
    protected void onPostExecute(String result)
    {
      if (result.equals("ok"))
      {
        mHelpUserSelectAMoreCharBlock = true;
        Message btnMsg = new Message();
        btnMsg.what = R.id.recognize_copy_load_pages;
        staticRecognizeActivityHandler.sendMessage(btnMsg);
      }
    }
  }
  /**
   * Turns 0 to 15 into a lowercase hex digit, so 11 becomes 'b'; callers pass masked nibbles only.
   */
  private char toHexChar(int i)
  {
    if ((0 <= i) && (i <= 9))
    {
      return (char) ('0' + i);
    }
    else
    {
      return (char) ('a' + (i - 10));
    }
  }


    /**
     * Speaks the queued pieces one at a time on a background thread. temp means the head still
     * needs to be spoken; the loop then polls the TTS manager and, once it is no longer speaking,
     * removes the head and sets temp again. The loop ends when the queue is empty, which stopVoice
     * and the cannot-voice message also cause, or when mTtsManager becomes null.
     */
    class VoiceAsyncTask extends AsyncTask< Void, Integer, String>
    {

        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(Void... params)
        {
            if(mForVoiceCuttingText.size() > 0)
            {
                // Speak the first piece once, then wait until it finishes before moving on.
                boolean temp = true;
                boolean temp1 = false;

                while(mForVoiceCuttingText.size() > 0)
                {

                    String tempContent;
                    synchronized (mForVoiceCuttingText)
                    {
                        // The list is read under its lock because stopVoice can empty it from the
                        // main thread between the size check and the read.
                        if (mForVoiceCuttingText.isEmpty())
                        {
                            break;
                        }
                        tempContent = mForVoiceCuttingText.get(0);
                    }

                    if (temp)
                    {
                        //Speak core recognize result.
                        if (!mIsTranslationVoice)
                        {
                            // Source speech takes its language from the OCR mode, mapped with the
                            // Baidu table for engine 6 and the Google table otherwise; the fifth
                            // doSpeak argument is false for engine 6 and true otherwise.
                            boolean temp4 = false;
                            String ttsLang = "";
                            String langString;
                            if(mWhichApp == 3)
                            {
                                langString = RecogLangManager.getGoLangStrByKernelLangID(mOCRMode);
                            }
                            else
                            {
                                langString = RecogLangManager.getLangStrByKernelLangID(mOCRMode);
                            }

                            if( mWhichEngine == 6)
                            {
                                temp4 = false;
                                ttsLang = RecogLangManager.getCurBaiduSearchLangStringId(Recognize.this, langString);
                            }
                            else
                            {
                                temp4 = true;
                                ttsLang = RecogLangManager.getCurGoogleSearchLangStringId(Recognize.this, langString);
                            }


                            if (mTtsManager != null)
                            {
                                mTtsManager.doSpeak(tempContent, ttsLang, Recognize.this, true, temp4, mIsHKVoice);
                            }
                        }

                        //Speak translation result.
                        else
                        {
                            // Translation speech takes its language from mTranslationID through
                            // the same two tables.
                            boolean temp4 = false;
                            String ttsLang = "";

                            if(mWhichEngine == 6)
                            {
                                temp4 = false;
                                ttsLang = TranslateLangManager.getCurBaiduSearchLangStringId(Recognize.this, mTranslationID);
                            }
                            else
                            {
                                temp4 = true;
                                ttsLang = TranslateLangManager.getCurGoogleSearchLangStringId(Recognize.this, mTranslationID);
                            }


                            if (mTtsManager != null)
                            {
                                mTtsManager.doSpeak(tempContent, ttsLang, Recognize.this, true, temp4, mIsHKVoice);
                            }
                        }

                        temp = false;
                    }


                    // Taken into a local once per pass, so a null set by onDestroy ends the loop
                    // instead of being used.
                    final TtsManager ttsManager = mTtsManager;
                    if (ttsManager == null)
                    {
                        break;
                    }

                    if (ttsManager.isSpeaking())
                    {
                        temp1 = true;
                    }

                    Log.i("Dev20210621", "doInBackground isSpeaking=" + temp1);
                    Log.i("Dev20210621", "doInBackground mTtsManager.isSpeaking()="+ttsManager.isSpeaking());

                    // Not speaking means the head has finished: media stops, the head is removed
                    // and the next pass speaks the new head.
                    if(!ttsManager.isSpeaking())
                    {
                        ttsManager.stopMedia();

                        Log.i("Dev20210621", "doInBackground mForVoiceCuttingText.size()="+mForVoiceCuttingText.size());

                        synchronized (mForVoiceCuttingText)
                        {
                            if(mForVoiceCuttingText.size() > 0)
                            {
                                mForVoiceCuttingText.remove(0);
                                temp = true;
                                temp1 = false;
                            }
                        }

                    }
                }

            }

            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

        }

        @Override
        protected void onPostExecute(String result)
        {
            Log.i("Dev20210621", "onPostExecute result="+result);

            // Resets flags, icons and animations once the queue is done.
            if (result.equals("ok"))
            {
                stopVoice();
            }

        }
    }

    /**
     * Deletes mDirectory + mImageID + ".dat" if it exists and then posts
     * recognize_clean_recognize_finish, which dismisses the dialog and leaves with goBack(0).
     */
    class CleanRecognizeFilesAsyncTask extends AsyncTask< Void, Integer, String>
    {

        protected void onPreExecute()
        {
            mImageProcessDialog = new ProgressDialog(Recognize.this);
            mImageProcessDialog.setMessage(getString( R.string.Com_image_process_prograss_title ));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
            mImageProcessDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            File deleteActFile = new File(mDirectory + mImageID + ".dat");
            if (deleteActFile.exists()) {
                deleteActFile.delete();
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

        }
        @Override
        protected void onPostExecute(String result)
        {
            if (result.equals("ok"))
            {
                Message msg = new Message();
                msg.what = R.id.recognize_clean_recognize_finish;

                staticRecognizeActivityHandler.sendMessage(msg);

            }
        }

    }


    /**
     * Writes the texts to mShareFilePath + "_" + a yyyyMMdd_HHmmss time + ".txt" and posts the
     * path to the handler, which shares it.
     */
    class ShareRecognizeAsyncTask extends AsyncTask< Void, Integer, String>
    {
        private String mFilePath;

        public ShareRecognizeAsyncTask()
        {
            // Stays empty when writing fails before the path is built; the handler then finds no
            // file and skips sharing.
            mFilePath = "";
        }

        protected void onPreExecute()
        {
            mImageProcessDialog = new ProgressDialog(Recognize.this);
            mImageProcessDialog.setMessage(getString( R.string.Com_image_process_prograss_title ));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
            mImageProcessDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                String userTitle = "";
                String translateTitle = "";

                userTitle = getString( R.string.Com_export_recog_pup ) + " ( " + mRecognizeLanguage + " ) :\n";
                translateTitle = getString( R.string.Com_translation ) + " ( " + mTranslationLanguage + " ) :\n";

                // Write recognize content file.
                String userRecognizeContent = mRecognizeContent.trim() + "\n";
                String userTranslateContent = mTranslateContent.trim() + "\n";

                mFilePath = mShareFilePath + "_" + Utility.getCurrentTimeString( "yyyyMMdd_HHmmss" ) + ".txt";
                FileOutputStream shareRecognizeContentStream = new FileOutputStream(mFilePath);

                // Language headers and the translation are written only in browse mode with a
                // non-empty translation; otherwise only the source text goes in.
                if (!mTranslateContent.equals("")&&mIsBrowseMode)
                {
                    userRecognizeContent= userTitle+userRecognizeContent;
                    userTranslateContent=translateTitle+userTranslateContent;
                    shareRecognizeContentStream.write(userRecognizeContent.getBytes());
                    shareRecognizeContentStream.write(userTranslateContent.getBytes());

                }
                else
                {
                    shareRecognizeContentStream.write(userRecognizeContent.getBytes());
                }

                shareRecognizeContentStream.close();
            }
            catch(Exception e1)
            {
                e1.printStackTrace();
            }

            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

        }

        @Override
        protected void onPostExecute(String result)
        {
            if (result.equals("ok"))
            {
                Message msg = new Message();
                msg.what = R.id.recognize_share_recognize_finish;
                msg.obj = mFilePath;

                staticRecognizeActivityHandler.sendMessage(msg);

            }

        }

    }

    /**
     * Writes the .dat file and stores the current texts in mRecognizeContentComponentObject, then
     * posts recognize_save_recognize_finish, whose goBack(1) returns the content. The dialog
     * copied the texts from the views before this starts.
     */
    class SaveRecognizeFilesAsyncTask extends AsyncTask< Void, Integer, String>
    {

        protected void onPreExecute()
        {
            mImageProcessDialog = new ProgressDialog(Recognize.this);
            mImageProcessDialog.setMessage(getString( R.string.Com_image_process_prograss_title ));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
            mImageProcessDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // Runs on the background thread; saveCoreRecognize ignores its own errors, so the
            // finish message is sent either way.
            saveCoreRecognize();

            RecognizeContentComponent temp = new RecognizeContentComponent(
                    mRecognizeContent,
                    mTranslateContent,

                    mOCRMode,

                    mTranslationID,
                    mWhichEngine,
                    mLiteCounter);

            mRecognizeContentComponentObject = temp;

            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

        }
        @Override
        protected void onPostExecute(String result)
        {
            if (result.equals("ok"))
            {
                Message msg = new Message();
                msg.what = R.id.recognize_save_recognize_finish;

                staticRecognizeActivityHandler.sendMessage(msg);
            }
        }

    }

}
