/*
 * Runs the pen-scan text screen: an editable text field, an image preview of the last scan, and
 * buttons to speak or clear the text. Scanned images or text arrive through handleBitmap, get
 * recognised, have symbols adjusted for the language, and are appended or replaced through
 * addSentence and setSentence. SentenceManager and ImageManager record each addition so the pen
 * button can alternate one undo and one redo. The TextWatcher caps the text near 5000 characters
 * and saves it to the auto-store file every third change; onResume reloads that file. onCreateView
 * must run first, because it sets the Const directories and builds mLangStringSet, which onResume
 * and the language label read.
 */
package com.zenvetia.wps.go.main.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenvetia.recognize.RecogLangManager;
import com.zenvetia.recognize.SelectionComponent;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.engine.model.OcrecogModel;
import com.zenvetia.wps.go.main.ui.OcrLanguageActivity;
import com.zenvetia.wps.go.main.ui.PenScannerActivity;
import com.zenvetia.wps.go.main.ui.home.model.ImageManager;
import com.zenvetia.wps.go.main.ui.home.model.SentenceManager;
import com.zenvetia.wps.go.main.ui.home.model.SentenceNode;
import com.zenvetia.wps.go.main.utility.AccessPackageResources;
import com.zenvetia.wps.go.main.utility.FileUtility;
import com.zenvetia.wps.go.main.utility.ImageUtility;
import com.zenvetia.wps.go.main.utility.LangUtility;
import com.zenvetia.wps.go.main.utility.StringUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends Fragment {
    /**
     * Used only as the modulus in doAutoStore, so a save happens on every third text change rather
     * than as an undo depth.
     */
    private static final int MAX_TIMES_OF_UNDO = 3;
    /**
     * Matched in onActivityResult to pick out the result of the language picker started from the
     * language label.
     */
    private static final int OCR_LANGUAGE_REQUEST_CODE = 1000;
    /**
     * setSentence, addSentence and undoAndRedo set this just before they edit the text, so
     * onTextChanged keeps SentenceManager's history; afterTextChanged sets it back to false after
     * every edit, so any keystroke counts as a manual change.
     */
    private boolean mIsScan = false; // true: content is scanned, false:
    // content is modified
    private boolean mIsUndo = true;

    private CustomImageView mScanImageIV; // scanned image
    public EditText mScanTextET; // user can modify the content of mScanText
    private TextView mScanImageHint;
    public TtsManager mTtsManager = null; // for playing voice
    /**
     * Each map holds a RectF under the key "rect"; handleBitmap fills it from the recogniser, and
     * getNewWordsAndRects shifts it into crop coordinates.
     */
    private ArrayList<HashMap<String, Object>> mWordsAndRects = null;
    private ImageButton mSpeakButtonIB; // for triggering the playing voice
    private ImageButton mClearButtonIB; // for clearing all text and image
    private String mOcrLanguage; // display name of the recognition language
    /**
     * Holds the language code read from the preferences, such as "en" or "zh-TW-ver". It is the
     * key into mLangStringSet and the input for the CJK checks.
     */
    private String mCurListIdOrder; // recognized letter kind
    /**
     * Maps each language code to its display name; initRecogLang rebuilds it, and which keys exist
     * depends on the pen kind and the firmware.
     */
    private HashMap<String, String> mLangStringSet;
    /**
     * Set in onPrepareActionMode so the text field's touch listener can close the floating
     * selection menu.
     */
    private Menu mMenu;
    private TextView mLanguageTV;
    private RelativeLayout mScanImageRL = null;
    private AppSharePreference mAppSharePreference;

    /**
     * Set in beforeTextChanged when an edit starts below 5000 characters but ends past that point;
     * onTextChanged then truncates and clears the flag.
     */
    private boolean mModified = false;

    /**
     * Cycles 0, 1, 2 in doAutoStore; a value of -1 skips auto-store entirely.
     */
    private int mAutoStoreCount = 0;
    /**
     * Text length taken at the start of handleBitmap, before new content is added, and used for
     * the 5000-character overflow test.
     */
    private int currentWordsCount = 0;

    /**
     * This first value is built from Const.TEXT_DIR as it stands when the object is built;
     * onCreateView computes it again once the directory has been set.
     */
    private String mAutoStoreFilePath = Const.TEXT_DIR + "auto_store.txt";
    private String mCurrentFilePath = mAutoStoreFilePath;
    /**
     * Last sentence placed in the text field, or the text loaded from the auto-store file in
     * onResume.
     */
    private String mSingleSentence;

    private AnimationDrawable mPlayTtsAnimationDrawable = null;
    /**
     * Watcher thread running stopAnimation; a new one is created each time speech starts or is
     * stopped.
     */
    private Thread mStopTtsThread = null;
    private String mSelectString = null;
    /**
     * Created on the first call to showConnectPenDialog and reused after that, so later calls only
     * show it again.
     */
    private AlertDialog mConnectDialog;
    private ActionMode mActionMode;
    /**
     * Set in onResume when dictionary tips are enabled, and consumed the next time the text
     * changes so the tip is shown once.
     */
    public boolean mIsShowDictionaryTips = false;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The preference singleton is fetched first because the listeners set up below and the
        // later lifecycle methods all read it.
        mAppSharePreference = AppSharePreference.getInstance(getActivity());
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Three frames of 250 ms with setOneShot(false) make a 750 ms loop, shown on the speak
        // button while speech plays.
        mPlayTtsAnimationDrawable = new AnimationDrawable();
        mPlayTtsAnimationDrawable.addFrame(
                AccessPackageResources.getPackageDrawable(
                        getActivity(), "ic_action_bar_speak_01"), 250);
        mPlayTtsAnimationDrawable.addFrame(
                AccessPackageResources.getPackageDrawable(
                        getActivity(), "ic_action_bar_speak_02"), 250);
        mPlayTtsAnimationDrawable.addFrame(
                AccessPackageResources.getPackageDrawable(
                        getActivity(), "ic_action_bar_speak_03"), 250);
        mPlayTtsAnimationDrawable.setOneShot(false);
        mScanImageRL = (RelativeLayout) view.findViewById(R.id.scan_image_ll);
        mScanImageRL.setVisibility(View.GONE);
        mLanguageTV = (TextView) view.findViewById(R.id.scan_language);
        // Opening the language picker requires a known pen. For pen kind 1 the stored serial
        // number must be non-empty and the pen service must report a connection; for other kinds a
        // stored device name or address is enough. Otherwise the connect dialog is shown.
        mLanguageTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppSharePreference mAppSharePreference = AppSharePreference.getInstance(getActivity());
                if (mAppSharePreference.getWPSKind() == 1) {
                    if (mAppSharePreference.getGoPenSN().isEmpty()
                            || !PenScannerActivity.mNewPenService.isConnect()) {
                        showConnectPenDialog();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), OcrLanguageActivity.class);
                        // onActivityResult handles the result when the picker returns RESULT_OK.
                        startActivityForResult(intent, OCR_LANGUAGE_REQUEST_CODE);
                    }
                } else {
                    String deviceName = mAppSharePreference.getDeviceName();
                    String deviceAddress = mAppSharePreference.getDeviceAddress();

                    if (deviceName.isEmpty() && deviceAddress.isEmpty()) {
                        showConnectPenDialog();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), OcrLanguageActivity.class);
                        startActivityForResult(intent, OCR_LANGUAGE_REQUEST_CODE);
                    }
                }
            }
        });
        mSpeakButtonIB = (ImageButton) view.findViewById(R.id.scan_text_speak);
        mSpeakButtonIB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the tracking object exists, one trace is sent per tap; its path is built
                // from the app version and the current recognition language.
                if (PenScannerActivity.mPiwikObj != null) {
                    String URL = "https://app.example/Android/" + Const.mAppVersion + "/Speak/Buffer/" + mAppSharePreference.getScanInputRecogLanguage();
                    PenScannerActivity.mPiwikObj.setURL(URL);
                    PenScannerActivity.mPiwikObj.sendTrace();
                }

                // A tap while speech is still playing is ignored, so the current utterance is not
                // restarted.
                if (mTtsManager != null) {
                    if (mTtsManager.isSpeaking()) {
                        return;
                    }
                }
                String content = mScanTextET.getText().toString();
                if (content != null && content.length() > 0) {
                    // Created lazily, because stopSpeak, onPause and the clear dialog set it back
                    // to null once speech is stopped.
                    if (mTtsManager == null) {
                        mTtsManager = TtsManager.getInstance(getActivity());
                    }
                    mSpeakButtonIB
                            .setImageDrawable(mPlayTtsAnimationDrawable);
                    mPlayTtsAnimationDrawable.start();
                    // The current language code goes to the speech engine along with the whole
                    // text of the field.
                    mTtsManager.doSpeak(content, mCurListIdOrder,
                            getActivity(), true, 0);
                    // stopAnimation exits at the first check where isSpeaking() is false. The 200
                    // ms delay before that check lets speech begin; if speech has not started by
                    // then, the icon resets at once.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mStopTtsThread = new Thread(stopAnimation);
                            mStopTtsThread.start();
                        }
                    }, 200);
                } else {
                    Toast.makeText(getActivity(), R.string.msg_no_text_hint,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        mClearButtonIB = (ImageButton) view.findViewById(R.id.scan_text_clear);
        mClearButtonIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mScanTextET.getText().toString();
                // Non-empty text asks for confirmation before clearing. Empty text is cleared at
                // once, which also drops the stored sentences, images and preview, and a no-text
                // toast is shown.
                if (content != null && content.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity(), R.style.ThemeAlertDialog);
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.dialog_clear_text));
                    builder.setPositiveButton(R.string.app_clear,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    // delete the scan image and scan text
                                    mScanTextET.getText().clear();
                                    // Besides clearing the text, image and both managers, this
                                    // branch stops any speech in progress. The watcher thread it
                                    // starts posts message 30, which resets the icon again after
                                    // speech ends.
                                    mScanImageIV.setImageBitmap(null);
                                    mScanImageHint.setVisibility(View.VISIBLE);
                                    // delete the stored contents in
                                    // SentenceManager
                                    SentenceManager.clear();
                                    ImageManager.clear();
                                    mIsUndo = true;
                                    if (mTtsManager != null) {
                                        if (mTtsManager.isSpeaking()) {
                                            // stop the TTS
                                            mStopTtsThread = new Thread(
                                                    stopAnimation);
                                            mStopTtsThread.start();
                                            mTtsManager.stopSpeak();
                                            mPlayTtsAnimationDrawable.stop();
                                            if (mSpeakButtonIB != null) {
                                                mSpeakButtonIB
                                                        .setImageResource(R.drawable.main_voice_speak_selector);
                                            }
                                            mTtsManager = null;
                                        }
                                    }
                                }
                            });
                    builder.setNegativeButton(R.string.app_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog tips = builder.show();

                    // The buttons can be recoloured only after show(), because
                    // AlertDialog.getButton returns null until the dialog has been created.
                    tips.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_positive_text_color));
                    tips.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_negative_text_color));
                } else {
                    // delete the scan image, scan text and the stored
                    // contents in SentenceManager
                    mScanTextET.getText().clear();
                    mScanImageIV.setImageBitmap(null);
                    mScanImageHint.setVisibility(View.VISIBLE);
                    SentenceManager.clear();
                    ImageManager.clear();
                    Toast.makeText(getActivity(), R.string.msg_no_text_hint,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        mScanImageIV = (CustomImageView) view.findViewById(R.id.scan_image);
        mScanImageHint = (TextView) view.findViewById(R.id.scan_image_hint);
        mScanTextET = (EditText) view
                .findViewById(R.id.scan_text);
        // Touching the field closes any floating selection menu opened by the dictionary-tips
        // flow. Returning false lets the EditText still handle the touch.
        mScanTextET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (mActionMode != null) {
                    mActionMode.finish();
                    mActionMode = null;
                }
                if (mMenu != null) {
                    mMenu.close();
                    mMenu = null;
                }
                return false;
            }
        });
        mScanTextET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The edit crossed 5000 characters from below, so the history is dropped and the
                // text is replaced by its first 5000 characters. mModified is cleared before
                // setSentence because setText fires this watcher again, which would otherwise
                // enter this branch once more.
                if (mModified) {
                    String str = s.toString();
                    // clear the stored images and sentences
                    ImageManager.clear();
                    SentenceManager.clear();
                    if (s != null) {
                        mModified = false;
                        setSentence(str.substring(0, 5000), null);
                        Toast.makeText(
                                getActivity(),
                                getString(R.string.msg_scan_pen_words_limit),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An edit starting past position 5000 triggers truncation back to 5000
                    // characters, through setSentence.
                    if (start > 5000) {
                        String str = s.toString();
                        setSentence(str.substring(0, 5000), null);
                    }
                }
                // Manual edits, where mIsScan is false, drop the sentence history, so a later undo
                // does not cut text that was typed by hand.
                if (!mIsScan) {
                    SentenceManager.clear();
                }
                // save temp file every third change
                doAutoStore();
                // With dictionary tips enabled and non-empty text, the keyboard is hidden, all
                // text is selected and the floating selection menu is opened. The menu's
                // translate, copy and share actions then work on the whole text.
                if (getActivity() != null && isActivityRunning() && mAppSharePreference.getIsDictionaryTips() && mScanTextET.getText() != null && mScanTextET.getText().length() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On Android O and later the keyboard is hidden in a runnable posted to
                        // the field's message queue rather than inline.
                        mScanTextET.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                manager.hideSoftInputFromWindow(mScanTextET.getWindowToken(), 0);
                                manager.hideSoftInputFromInputMethod(mScanTextET.getWindowToken(), 0);
                            }
                        });
                    } else {
                        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(mScanTextET.getWindowToken(), 0);
                        manager.hideSoftInputFromInputMethod(mScanTextET.getWindowToken(), 0);
                    }
                    // Selecting the full range means onCreateActionMode records the entire text as
                    // mSelectString.
                    mScanTextET.setSelection(0, mScanTextET.getText().length());
                    mScanTextET.startActionMode(mActionModeCallback2, ActionMode.TYPE_FLOATING);
                    mScanTextET.clearFocus();
                    Log.i("HomeFragment", "mIsShowDictionaryTips=" + mIsShowDictionaryTips);
                    if (mIsShowDictionaryTips) {
                        ((PenScannerActivity) getActivity()).showDictionaryTips();
                        mIsShowDictionaryTips = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (s != null) {
                    // start + after is the length of the prefix plus the inserted text. For
                    // example, start 4990 with after 20 gives 5010, with a start below 5000, so
                    // mModified is set. A start of 5003 only shows the toast, and onTextChanged
                    // truncates through its start > 5000 branch.
                    if (start + after > 5000 && start < 5000) {
                        mModified = true;
                    } else if (start + after > 5000) {
                        Toast.makeText(getActivity(),
                                getString(R.string.msg_scan_pen_words_limit),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both flags reset after every edit, so mIsScan is true only during the edits made
                // by the sentence and undo methods.
                mModified = false;
                mIsScan = false;
            }
        });
        // The same callback handles selections the user makes, so those also get the custom
        // translate, copy and share menu.
        mScanTextET.setCustomSelectionActionModeCallback(mActionModeCallback2);
        // These paths are static and shared across the app; they are rebuilt here under the app's
        // private files directory before the auto-store path is derived from TEXT_DIR.
        Const.ROOT_DIR = getActivity().getFilesDir().getPath()
                + File.separator + "WorldPenScanGo" + File.separator;
        Const.SCAN_IMAGE_DIR = Const.ROOT_DIR + "scan_image" + File.separator;
        Const.TEMP_DIR = Const.ROOT_DIR + "temp" + File.separator;
        Const.EXCHANGE_DIR = Const.ROOT_DIR + "exchange" + File.separator;
        Const.TEXT_DIR = Const.ROOT_DIR + "text" + File.separator;

        mAutoStoreFilePath = Const.TEXT_DIR + "auto_store.txt";
        mCurrentFilePath = mAutoStoreFilePath;

        // initRecogLang must run before updateLangButton, which looks up the display name in
        // mLangStringSet.
        initRecogLang();
        updateLangButton();
        return view;
    }

    /**
     * Returns true only when the activity, its window and its root view all exist and the root
     * view reports isShown().
     */
    private boolean isActivityRunning() {
        if (getActivity() == null || getActivity().getWindow() == null || getActivity().getWindow().getDecorView().getRootView() == null) {
            return false;
        }
        return getActivity().getWindow().getDecorView().getRootView().isShown();
    }

    /**
     * Wraps the selection in a serializable SelectionComponent under the key "SELECTION_CONTENT"
     * and sends it as a broadcast with the given action string.
     */
    private void sendSelectionBroadcast(String action, int selectionType, int langId, String translateLanguage, int translationEngine, String selectString) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SELECTION_CONTENT", new SelectionComponent(selectionType, langId, translateLanguage, translationEngine, selectString));
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        getActivity().sendBroadcast(intent);
    }

    private ActionMode.Callback2 mActionModeCallback2 = new ActionMode.Callback2() {
        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            if (view != null) {
                // Reporting the whole view as the content rect positions the floating toolbar
                // against the entire EditText rather than against the selected text.
                outRect.set(0, 0, view.getWidth(), view.getHeight());
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            int selectionStartIndex = mScanTextET.getSelectionStart();
            int selectionEndIndex = mScanTextET.getSelectionEnd();
            // Math.min and Math.max are used because the selection start can lie after its end
            // when text is selected backwards.
            mSelectString = mScanTextET.getText().toString().substring(Math.min(selectionStartIndex, selectionEndIndex), Math.max(selectionStartIndex, selectionEndIndex));
            return true;
        }

        // Called each time the action mode is shown. Always called after
        // onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mMenu = menu;
            mActionMode = mode;
            // The menu is cleared and inflated again on every prepare, which replaces the
            // platform's default selection items with the custom menu.
            menu.clear();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.custom_selection_3_menu, menu);
            return true; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int selectionStartIndex = mScanTextET.getSelectionStart();
            int selectionEndIndex = mScanTextET.getSelectionEnd();
            // The selection is read again because it may have changed since the mode was created.
            mSelectString = mScanTextET.getText().toString().substring(Math.min(selectionStartIndex, selectionEndIndex), Math.max(selectionStartIndex, selectionEndIndex));
            int translationEngine = mAppSharePreference.getTranslationEngine();
            String translateLanguage = mAppSharePreference.getGoogleTranslateLanguage();
            // An engine id of 6 takes the target language from a second preference instead of the
            // default one.
            if (translationEngine == 6) {
                translateLanguage = mAppSharePreference.getBaiduTranslateLanguage();
            }
            String currentRecogLanguage = mAppSharePreference.getScanInputRecogLanguage();
            int langId;
            // App kind 1 maps the language code through the Go-kernel table; other apps use the
            // plain kernel table.
            if (Const.getWhichApp() == 1) {
                langId = RecogLangManager.getGoKernelLangIDByLangStr(currentRecogLanguage, true);
            } else {
                langId = RecogLangManager.getKernelLangIDByLangStr(currentRecogLanguage);
            }
            // The selection type sent with the broadcast encodes the chosen item: 0 is translate,
            // 1 is copy and 2 is share.
            if (item.getItemId() == R.id.menu_translate) {
                sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 0, langId, translateLanguage, translationEngine, mSelectString);
            } else if (item.getItemId() == R.id.menu_copy) {
                sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 1, langId, translateLanguage, translationEngine, mSelectString);
            } else if (item.getItemId() == R.id.menu_share) {
                sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 2, langId, translateLanguage, translationEngine, mSelectString);
            }
            mode.finish(); // Action picked, so close the CAB
            mMenu.close();
            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };
    /**
     * The handler is bound to the looper of the thread that builds the fragment. Message 30 from
     * the watcher thread makes the stop-speech and icon-reset UI work run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 30) {
                if (mTtsManager != null) {
                    if (mTtsManager.isSpeaking()) {
                        mTtsManager.stopSpeak();
                    }
                }

                if (mPlayTtsAnimationDrawable != null)
                    mPlayTtsAnimationDrawable.stop();
                if (mSpeakButtonIB != null) {
                    mSpeakButtonIB
                            .setImageResource(R.drawable.main_voice_speak_selector);
                }
            }
        }
    };
    /**
     * Polls every 100 ms until the TtsManager is null or no longer speaking, then posts message
     * 30. An interrupt only cuts the current sleep short, and the loop keeps going until that exit
     * condition is met.
     */
    private Runnable stopAnimation = new Runnable() {
        public void run() {
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mTtsManager != null) {
                    if (!mTtsManager.isSpeaking()) {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(30);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The label is refreshed from the preference each time, since the language may have
        // changed while the fragment was paused.
        mCurListIdOrder = mAppSharePreference.getScanInputRecogLanguage();
        mOcrLanguage = mLangStringSet.get(mCurListIdOrder);
        mLanguageTV.setText(mOcrLanguage);
        // The field loses focus when the pen kind is -1 or dictionary tips are on; otherwise it
        // asks for focus.
        if (mAppSharePreference.getWPSKind() != -1) {
            if (mAppSharePreference.getIsDictionaryTips()) {
                mScanTextET.clearFocus();
            } else {
                mScanTextET.requestFocus();
            }
        } else {
            mScanTextET.clearFocus();
        }
        // setText here goes through the TextWatcher, so it also counts toward doAutoStore and can
        // trigger the dictionary-tips flow.
        String text = FileUtility.onLoad(getActivity(), mAutoStoreFilePath);
        if (text != null && text.length() > 0) {
            mScanTextET.setText(text);
            mSingleSentence = text;
        }

        if (mAppSharePreference.getIsDictionaryTips()) {
            mIsShowDictionaryTips = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops speech and the animation, resets the icon and drops the manager; the watcher
        // thread then posts message 30, which repeats the reset.
        if (mTtsManager != null) {
            mStopTtsThread = new Thread(stopAnimation);
            mStopTtsThread.start();
            mTtsManager.stopSpeak();
            mPlayTtsAnimationDrawable.stop();
            if (mSpeakButtonIB != null)
                mSpeakButtonIB.setImageResource(R.drawable.main_voice_speak_selector);
            mTtsManager = null;
        }
    }

    /**
     * Public form of the same stop sequence used in onPause, so the hosting activity can silence
     * speech.
     */
    public void stopSpeak() {
        if (mTtsManager != null) {
            mStopTtsThread = new Thread(stopAnimation);
            mStopTtsThread.start();
            mTtsManager.stopSpeak();
            mPlayTtsAnimationDrawable.stop();
            if (mSpeakButtonIB != null)
                mSpeakButtonIB.setImageResource(R.drawable.main_voice_speak_selector);
            mTtsManager = null;
        }
    }

    /**
     * A builder is made on every call, but only the first one becomes mConnectDialog, so the
     * listeners from that first build are the ones used. Both buttons clear focus and hide the
     * keyboard; the connect button also opens the activity's pen tip dialog.
     */
    private void showConnectPenDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeAlertDialog);
        builder.setMessage(R.string.msg_not_connect_to_pen);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.Com_connect_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialogInterface, int i) {
                        if (mScanTextET != null) {
                            mScanTextET.clearFocus();
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mScanTextET.getWindowToken(), 0);

                        ((PenScannerActivity) getActivity()).showTipDialog();
                        dialogInterface.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.app_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (mScanTextET != null) {
                            mScanTextET.clearFocus();
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mScanTextET.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        if (mConnectDialog == null) {
            mConnectDialog = builder.create();
        }
        if (mConnectDialog != null && !mConnectDialog.isShowing()) {
            mConnectDialog.show();
        }
        // Recoloured after show() because getButton has no button before the dialog has been
        // created.
        mConnectDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_positive_text_color));
        mConnectDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_negative_text_color));
    }

    /**
     * Saves immediately to the current file, without waiting for the every-third-change counter.
     */
    public void autoSave() {
        saveCurrentData(mCurrentFilePath);
    }

    private void doAutoStore() {
        // The counter goes 0→1, 1→2, 2→0; only the wrap to 0 saves, so the 3rd, 6th and 9th
        // changes write the file.
        if (mAutoStoreCount != -1) {
            mAutoStoreCount++;
            mAutoStoreCount %= MAX_TIMES_OF_UNDO;
            if (mAutoStoreCount == 0) {
                saveCurrentData(mCurrentFilePath);
            }
        }
    }

    /**
     * Non-empty text is written under a header line naming the language, and that path becomes
     * mCurrentFilePath. Empty text deletes the file instead.
     */
    private void saveCurrentData(String name) {
        if (mScanTextET != null && mScanTextET.getText() != null
                && mScanTextET.getText().toString() != null
                && mScanTextET.getText().toString().length() > 0) {
            mCurrentFilePath = name;
            mCurListIdOrder = mAppSharePreference
                    .getScanInputRecogLanguage();
            String wholeText = mScanTextET.getText().toString();
            // A trailing newline (the one FileUtility.onLoad appends) is dropped before saving.
            int end = wholeText.lastIndexOf("\n");
            // end > 0 keeps a text made of a single "\n" unchanged; "abc\n" becomes "abc".
            if (end > 0 && end == wholeText.length() - 1) {
                wholeText = wholeText.substring(0, wholeText.length() - 1);
            }
            // The firmware versions are compared as numbers, and the boolean passed to
            // convertLangCodeToXMLString follows it. The same threshold decides in initRecogLang
            // whether "-ver" keys exist.
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                wholeText = getString(R.string.ocr_lang)
                        + " "
                        + StringUtility.convertLangCodeToXMLString(
                        getActivity(), mCurListIdOrder, true)
                        + ":\n" + wholeText;
            } else {
                wholeText = getString(R.string.ocr_lang)
                        + " "
                        + StringUtility.convertLangCodeToXMLString(
                        getActivity(), mCurListIdOrder, false)
                        + ":\n" + wholeText;
            }
            FileUtility.save(wholeText, name);
        } else {
            // no text, so no file is kept
            FileUtility.deleteFile(name);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the language picker counts; a cancelled picker leaves the
        // language and map as they were.
        if (resultCode == Activity.RESULT_OK
                && requestCode == OCR_LANGUAGE_REQUEST_CODE) {
            // The map is rebuilt because the firmware, which decides the available keys, may have
            // changed since the last build.
            initRecogLang();
            mCurListIdOrder = mAppSharePreference
                    .getScanInputRecogLanguage();
            mOcrLanguage = mLangStringSet.get(mCurListIdOrder);
            mLanguageTV.setText(mOcrLanguage);
            // For pen kind 1 the new language is also pushed to the connected pen service as a
            // Go-kernel language id.
            if (mAppSharePreference.getWPSKind() == 1) {
                int langID = RecogLangManager.getGoKernelLangIDByLangStr(mAppSharePreference.getScanInputRecogLanguage(), true);
                PenScannerActivity penMainActivity = (PenScannerActivity) getActivity();
                PenScannerActivity.mNewPenService.setOcrLang(langID);
            }
        }
    }

    public void updateLangButton() {
        mCurListIdOrder = mAppSharePreference
                .getScanInputRecogLanguage();
        // A null or empty preference falls back to the code from LangUtility and is saved, so
        // later reads find a value.
        if (mCurListIdOrder == null || mCurListIdOrder.equals("")) {
            mCurListIdOrder = LangUtility.GetLangString();
            mAppSharePreference.setScanInputRecogLanguage(mCurListIdOrder);
            mOcrLanguage = mLangStringSet.get(mCurListIdOrder);
        } else {
            mOcrLanguage = mLangStringSet.get(mCurListIdOrder);
        }
        mLanguageTV.setText(mOcrLanguage);

        int input_length = 10000; // default input length limit
        //判斷當前語言是否是中文/韓文/日文(CJK)
        if (mCurListIdOrder.contains("zh") || mCurListIdOrder.contains("ko") || mCurListIdOrder.contains("ja")) {
            input_length = 5000;
        }

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(input_length);
        // setFilters replaces any filters already on the field with this single length filter.
        mScanTextET.setFilters(FilterArray);
    }

    //-----------------------------------------------------------------
    //  處理 scan image 部分
    //-----------------------------------------------------------------
    public void setScanImageVisibility(int iVisibility) {
        // Pen kind 1 always hides the image area, whatever is passed in; the hint text still
        // follows iVisibility for every kind.
        int mDeviceWPSKind = mAppSharePreference.getWPSKind();
        if (mDeviceWPSKind == 1) {
            if (mScanImageRL != null) {
                mScanImageRL.setVisibility(View.GONE);
            }
        } else {
            if (mScanImageRL != null) {
                mScanImageRL.setVisibility(iVisibility);
            }
        }
        if (mScanTextET != null) {
            if (iVisibility == View.VISIBLE) {
                mScanTextET.setClickable(true);
                mScanTextET.setHint(R.string.Com_connect_to_pen_hint);
            } else {
                mScanTextET.setHint(R.string.Com_not_connect_to_pen_hint);
            }
        }
    }

    /**
     * Handle incoming image-data and text-data.
     *
     * @param data Image data.
     * @param path The temp file path of image/text.
     * @param text Scan text data.
     */
    public void handleBitmap(byte[] data, String path, String text) {
        // Taken before any change, so the overflow tests below compare the old length plus the new
        // content.
        currentWordsCount = mScanTextET.getText().length();
        //判断传递的data是图像还是文字
        if (data != null) {
            int rotateDegree = mAppSharePreference.getHandedness();
            int recogLang = 1031;
            byte[] FixedImage = OcrecogModel.FixBitmapForNewPen(data, recogLang, rotateDegree, mAppSharePreference.getDeviceName());
            // The corrected image is saved through the activity's Bluetooth helper and read back
            // from the file; if decoding fails, a toast is shown and the text is left unchanged.
            String newImagePath = ((PenScannerActivity) getActivity()).mBluetoothMain.saveBMP(FixedImage);
            Bitmap decodedBitmap = BitmapFactory.decodeFile(newImagePath);
            if (decodedBitmap == null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.msg_scan_pen_error_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            int OCRLang = LangUtility.convertToOCRLang(mCurListIdOrder);
            // A null result means nothing was recognised; the image is still shown, but no text is
            // added.
            short[] result = OcrecogModel.getRecogResult(FixedImage, OCRLang, recogLang, rotateDegree, AppSharePreference.getInstance(getActivity()).getRecogHK());
            if (result != null) {
                mWordsAndRects = OcrecogModel.getWordRect(result, OCRLang, recogLang, decodedBitmap.getHeight());
                if (mWordsAndRects.size() != 0) {
                    // The crop box is the union of the word rectangles. Its left edge is moved to
                    // result[1] - 3 when that is smaller, then clamped at 0.
                    RectF rectF = getOCRImageRect(mWordsAndRects, decodedBitmap.getWidth());
                    if (result[1] - 3 < rectF.left) {
                        rectF.left = result[1] - 3;
                    }
                    if (rectF.left < 0) {
                        rectF.left = 0;
                    }
                    // The bitmap is cropped only when OcrecogModel.mOrient is 1, but the word
                    // rectangles are shifted by the crop origin in both cases.
                    if (OcrecogModel.mOrient == 1) {
                        decodedBitmap = Bitmap.createBitmap(decodedBitmap, (int) rectF.left, (int) rectF.top, (int) rectF.width(), (int) rectF.height());
                    }
                    mWordsAndRects = getNewWordsAndRects(rectF, mWordsAndRects);
                }
            }
            decodedBitmap = ImageUtility.resizeBMP(decodedBitmap);
            mScanImageIV.setImageBitmap(decodedBitmap);
            mScanImageIV.setVisibility(View.VISIBLE);
            mScanImageHint.setVisibility(View.GONE);
            if (result != null) {
                String singleSentence = OcrecogModel.getRecogStrings(result);
                // Overflow example: 4990 existing characters plus a 20-character sentence gives
                // 5010, which is over 5000, so the combined text is cut to its first 4999
                // characters and the history restarts with this image.
                if (currentWordsCount + singleSentence.length() > 5000) {
                    String str = mScanTextET.getText().toString() + singleSentence;
                    // clear the stored images and sentences
                    ImageManager.clear();
                    SentenceManager.clear();
                    mScanTextET.setText("");
                    if (result != null) {
                        setSentence(str.substring(0, 5000 - 1), mWordsAndRects);
                        ImageManager.addImage(decodedBitmap);
                    }
                    Toast.makeText(getActivity(), getString(R.string.msg_scan_pen_words_limit), Toast.LENGTH_SHORT).show();
                } else {
                    addSentence(singleSentence, mWordsAndRects);
                    ImageManager.addImage(decodedBitmap);
                }
            }
        } else if (text != null) {
            // Text input follows the same 5000-character rule as image input, but no image is
            // stored.
            if (currentWordsCount + text.length() > 5000) {
                String str = mScanTextET.getText().toString() + text;
                // clear the stored images and sentences
                ImageManager.clear();
                SentenceManager.clear();
                mScanTextET.setText("");
                setSentence(str.substring(0, 5000 - 1), null);
                Toast.makeText(getActivity(), getString(R.string.msg_scan_pen_words_limit), Toast.LENGTH_SHORT).show();
            } else {
                addSentence(text, null);
            }
        }
    }

    /**
     * Set a sentence to SentenceManager, and set it to the result TextView.
     *
     * @param singleSentence A sentence get from the stroke data.
     * @param wordRects      A list of the rectangle of each word in a sentence.
     */
    private void setSentence(String singleSentence, ArrayList<HashMap<String, Object>> wordRects) {
        // With an empty manager and non-empty text, the existing text becomes the first node and
        // hasBuffer is set, so the earlier text is kept apart from scanned sentences.
        if (SentenceManager.nodeCount() == 0) {
            String str = mScanTextET.getText().toString();
            if (str.length() > 0) {
                SentenceManager.add(new SentenceNode(str));
                SentenceManager.hasBuffer = true;
            }
        }
        // TODO: change the syntax for different language.


        String tmpRecogStr = mCurListIdOrder;

        // replaceSymbol runs for every language except Chinese, Japanese and Korean codes.
        if (!tmpRecogStr.contains("zh-HK") &&
                !tmpRecogStr.contains("zh-TW") &&
                !tmpRecogStr.contains("zh-CN") &&
                !tmpRecogStr.contains("ja") &&
                !tmpRecogStr.contains("ko")) {
            singleSentence = StringUtility.replaceSymbol(singleSentence);
        }
        mIsUndo = true;
        mSingleSentence = singleSentence;
        mIsScan = true;
        // setText replaces the whole text. mIsScan must be true beforehand so onTextChanged keeps
        // the history that was just reset.
        mScanTextET.setText(singleSentence);
        mScanTextET.setSelection(mScanTextET.getText().length());
        if (wordRects != null) {
            SentenceManager.add(singleSentence, wordRects);
        } else {
            SentenceManager.add(singleSentence, null);
        }
        SentenceManager.CalculateHeadAndTailOfSentence();
        String mLangIdOrder = mCurListIdOrder;
        // afterTextChanged cleared mIsScan after setText, so it is set again before the append. A
        // space follows unless the language is Chinese or Japanese, the sentence is empty, or it
        // ends in '-': "hello" becomes "hello ", while "inter-" stays as it is.
        if (!mLangIdOrder.contains("zh-HK") &&
                !mLangIdOrder.contains("zh-TW") &&
                !mLangIdOrder.contains("zh-CN") &&
                !mLangIdOrder.contains("ja") &&
                singleSentence.length() != 0 &&
                singleSentence.charAt(singleSentence.length() - 1) != '-') {
            mIsScan = true;
            mScanTextET.append(" ");
        }
    }

    /**
     * Add a sentence to the end of the mScanTextET, and add the sentence to SentenceManager.
     *
     * @param singleSentence A sentence get from the stroke data.
     * @param wordRects      A list of the rectangle of each word in a sentence.
     */
    private void addSentence(String singleSentence, ArrayList<HashMap<String, Object>> wordRects) {
        // Works like setSentence, except that it appends instead of replacing. When there are no
        // word rectangles, the sentence is recorded only for pen kind 1.
        if (SentenceManager.nodeCount() == 0) {
            String str = mScanTextET.getText().toString();
            if (str.length() > 0) {
                SentenceManager.add(new SentenceNode(str));
                SentenceManager.hasBuffer = true;
            }
        }
        // TODO: change the syntax for different language.


        String tmpRecogStr = mCurListIdOrder;

        if (!tmpRecogStr.contains("zh-HK") &&
                !tmpRecogStr.contains("zh-TW") &&
                !tmpRecogStr.contains("zh-CN") &&
                !tmpRecogStr.contains("ja") &&
                !tmpRecogStr.contains("ko")) {
            singleSentence = StringUtility.replaceSymbol(singleSentence);
        }
        mIsUndo = true;
        mSingleSentence = singleSentence;
        mIsScan = true;
        mScanTextET.append(singleSentence);
        mScanTextET.setSelection(mScanTextET.getText().length());

        if (wordRects != null) {
            SentenceManager.add(singleSentence, wordRects);
        } else {
            if (mAppSharePreference.getWPSKind() == 1) {
                SentenceManager.add(singleSentence, null);
            }
        }
        SentenceManager.CalculateHeadAndTailOfSentence();
        String mLangIdOrder = mCurListIdOrder;
        // Same trailing-space rule as in setSentence; Korean is not in this list, so Korean
        // sentences get a space.
        if (!mLangIdOrder.contains("zh-HK") &&
                !mLangIdOrder.contains("zh-TW") &&
                !mLangIdOrder.contains("zh-CN") &&
                !mLangIdOrder.contains("ja") &&
                singleSentence.length() != 0 &&
                singleSentence.charAt(singleSentence.length() - 1) != '-') {
            mIsScan = true;
            mScanTextET.append(" ");
        }
    }

    /**
     * Handle incoming scan pen button.
     */
    public void handleScanPenBtn(boolean isNewPen, int which) {
        // Button presses are ignored unless the fragment is resumed.
        if (!isResumed()) {
            return;
        }

        AppSharePreference mAppSharePreference = AppSharePreference
                .getInstance(getActivity());
        int type = mAppSharePreference.getBehaviorDataInputKey();

        if (isNewPen) {
            String DeviceName = mAppSharePreference.getDeviceName();
            // For new pens named MSE07 or MSE09, button 1 uses the A-button action key and any
            // other button uses the B-button key; all other pens use the single action key.
            if (DeviceName != null && (DeviceName.compareToIgnoreCase("MSE07") == 0 || DeviceName.compareToIgnoreCase("MSE09") == 0)) {
                if (which == 1) {
                    type = mAppSharePreference.getABehaviorDataInputKey();
                } else {
                    type = mAppSharePreference.getBBehaviorDataInputKey();
                }
            }
        }
        switch (type) {
            case 0:// add new line.
                // commitText inserts at the cursor like typed input. mIsScan is false at that
                // point, so the watcher also drops the history, and the explicit clear makes that
                // certain.
                BaseInputConnection input1 = new BaseInputConnection(mScanTextET, false);
                input1.commitText("\n", 1);
                SentenceManager.clear();
                break;
            case 1:// undoAndRedo.
                undoAndRedo();
                break;
            case 2:// add space.
                BaseInputConnection input2 = new BaseInputConnection(mScanTextET, false);
                input2.commitText(" ", 1);
                SentenceManager.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Manages undo and redo operations.
     */
    private void undoAndRedo() {
        // Undo asks SentenceManager how many characters the last sentence added and trims that
        // many, plus a trailing space. Example: "hello world " is 12 characters with a count of 5,
        // giving end 7, then 6 for the space, which leaves "hello ".
        mIsScan = true;
        if (mIsUndo) {
            int count = SentenceManager.Undo();
            Bitmap bitmap = ImageManager.Undo();
            // SET image
            mScanImageRL.setBackgroundResource(R.drawable.scan_image_border);
            if (bitmap != null) {
                mScanImageIV.setImageBitmap(bitmap);
            }
            // SET text
            String origin = mScanTextET.getText().toString();
            int end = origin.length() - count;
            // if the last one is space, the space should be deleted also.
            if (origin.length() > 0
                    && origin.charAt(origin.length() - 1) == ' ') {
                end--;
            }
            if (end < 0) {
                end = 0;
            }
            origin = origin.substring(0, end);
            mScanTextET.setText(origin);
        } else {
            // Redo appends the restored sentence, with a trailing space unless the language is
            // zh-TW, zh-CN or Japanese, or the sentence ends in '-'.
            String value = SentenceManager.Redo();
            // TODO: change the syntax for different language.
            String mLangIdOrder = mCurListIdOrder;
            if (!mLangIdOrder.contains("zh-TW") &&
                    !mLangIdOrder.contains("zh-CN") &&
                    !mLangIdOrder.contains("ja") &&
                    value.length() != 0 &&
                    value.charAt(value.length() - 1) != '-') {
                value += " ";
            }
            // SET image
            Bitmap bitmap = ImageManager.Redo();
            mScanImageRL.setBackgroundResource(R.drawable.scan_image_border);
            if (bitmap != null) {
                mScanImageIV.setImageBitmap(bitmap);
            }
            // SET text
            mScanTextET.append(value);
        }
        mIsScan = false;
        mScanImageHint.setVisibility(View.GONE);
        // The next button press does the opposite action. Because adding a sentence sets mIsUndo
        // to true, the first press after a scan always undoes.
        mIsUndo = !mIsUndo;
        mScanTextET.setSelection(mScanTextET.getText().length());
    }

    /**
     * Resets the text, preview and both managers. If a TtsManager exists, a watcher thread is
     * started and interrupted, the method loops until that thread is no longer alive, and then
     * speech is stopped.
     */
    private void clear() {
        // delete the stored contents in SentenceManager and ImageManager
        ImageManager.clear();
        SentenceManager.clear();
        mScanTextET.setText("");
        mScanImageRL.setBackgroundResource(R.drawable.scan_image_border);
        mScanImageIV.setImageBitmap(null);
        mScanImageHint.setVisibility(View.VISIBLE);
        if (mTtsManager != null) {
            mStopTtsThread = new Thread(stopAnimation);
            mStopTtsThread.start();
            if (mStopTtsThread != null && mStopTtsThread.isAlive()) {
                if (!mStopTtsThread.isInterrupted()) {
                    mStopTtsThread.interrupt();
                }
                while (mStopTtsThread.isAlive()) {

                }
            }
            mTtsManager.stopSpeak();
        }
        // Later saves go to the auto-store file again.
        mCurrentFilePath = mAutoStoreFilePath;
        mModified = false;
    }

    private void initRecogLang() {
        mLangStringSet = new HashMap<>();
        boolean isNew = false;
        // Any firmware string containing "V" counts as new, and new firmware gets the long
        // language list even when the pen kind is not 1.
        if (mAppSharePreference.getDeviceFirmware() != null && mAppSharePreference.getDeviceFirmware().contains("V"))
            isNew = true;
        if (mAppSharePreference.getWPSKind() == 1 || isNew) {
            // Above the firmware threshold, Chinese and Japanese get separate horizontal and
            // "-ver" keys, which saveCurrentData's language header follows.
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                mLangStringSet.put("zh-TW", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));
                mLangStringSet.put("zh-TW-ver", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
                mLangStringSet.put("zh-CN", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));
                mLangStringSet.put("zh-CN-ver", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
            } else {
                mLangStringSet.put("zh-TW", getString(R.string.Lang_Recog_Lang_Traditional_Chinese));
                mLangStringSet.put("zh-CN", getString(R.string.Lang_Recog_Lang_Simplified_Chinese));
            }
            mLangStringSet.put("en", getString(R.string.Lang_Recog_Lang_English));

            mLangStringSet.put("da", getString(R.string.Lang_Recog_Lang_Danish));
            mLangStringSet.put("de", getString(R.string.Lang_Recog_Lang_German));
            mLangStringSet.put("es", getString(R.string.Lang_Recog_Lang_Spanish));
            mLangStringSet.put("fi", getString(R.string.Lang_Recog_Lang_Finnish));
            mLangStringSet.put("fr", getString(R.string.Lang_Recog_Lang_French));
            mLangStringSet.put("it", getString(R.string.Lang_Recog_Lang_Italian));

            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                mLangStringSet.put("ja", getString(R.string.Lang_Recog_Lang_Japanese_Hor));
                mLangStringSet.put("ja-ver", getString(R.string.Lang_Recog_Lang_Japanese_Ver));
            } else {
                mLangStringSet.put("ja", getString(R.string.Lang_Recog_Lang_Japanese));
            }
            mLangStringSet.put("ko", getString(R.string.Lang_Recog_Lang_Korean));
            mLangStringSet.put("nl", getString(R.string.Lang_Recog_Lang_Dutch));
            mLangStringSet.put("pl", getString(R.string.Lang_Trans_Lang_Polish));
            mLangStringSet.put("pt", getString(R.string.Lang_Recog_Lang_Portuguese));
            mLangStringSet.put("ru", getString(R.string.Lang_Trans_Lang_Russian));
            mLangStringSet.put("sv", getString(R.string.Lang_Recog_Lang_Swedish));

            mLangStringSet.put("id", getString(R.string.Lang_Trans_Lang_Indonesian));
            mLangStringSet.put("ms", getString(R.string.Lang_Trans_Lang_Malay));
            mLangStringSet.put("ca", getString(R.string.Lang_Trans_Lang_Catalan));
            mLangStringSet.put("cs", getString(R.string.Lang_Trans_Lang_Czech));
            mLangStringSet.put("eu", getString(R.string.Lang_Trans_Lang_Basque));
            mLangStringSet.put("tl", getString(R.string.Lang_Trans_Lang_Filipino));
            mLangStringSet.put("gl", getString(R.string.Lang_Trans_Lang_Galician));
            mLangStringSet.put("hr", getString(R.string.Lang_Trans_Lang_Croatian));
            mLangStringSet.put("is", getString(R.string.Lang_Trans_Lang_Icelandic));
            mLangStringSet.put("lt", getString(R.string.Lang_Trans_Lang_Lithuanian));
            mLangStringSet.put("hu", getString(R.string.Lang_Trans_Lang_Hungarian));
            mLangStringSet.put("no", getString(R.string.Lang_Trans_Lang_Norwegian));
            mLangStringSet.put("ro", getString(R.string.Lang_Trans_Lang_Romanian));
            mLangStringSet.put("sk", getString(R.string.Lang_Trans_Lang_Slovak));
            mLangStringSet.put("sl", getString(R.string.Lang_Trans_Lang_Slovenian));
            mLangStringSet.put("vi", getString(R.string.Lang_Trans_Lang_Vietnamese));
            mLangStringSet.put("tr", getString(R.string.Lang_Trans_Lang_Turkish));

            mLangStringSet.put("bg", getString(R.string.Lang_Trans_Lang_Bulgarian));
            mLangStringSet.put("sr", getString(R.string.Lang_Trans_Lang_Serbian));
            mLangStringSet.put("uk", getString(R.string.Lang_Trans_Lang_Ukrainian));
            mLangStringSet.put("ar", getString(R.string.Lang_Trans_Lang_Arabic));
            mLangStringSet.put("th", getString(R.string.Lang_Trans_Lang_Thai));
            mLangStringSet.put("ta", getString(R.string.Lang_Trans_Lang_Tamil));

            mLangStringSet.put("bs", getString(R.string.Lang_Trans_Lang_Bosnian));
            mLangStringSet.put("et", getString(R.string.Lang_Trans_Lang_Estonian));
            mLangStringSet.put("sq", getString(R.string.Lang_Trans_Lang_Albanian));
            mLangStringSet.put("az", getString(R.string.Lang_Trans_Lang_Azerbaijani));
            mLangStringSet.put("be", getString(R.string.Lang_Trans_Lang_Belarusian));
            mLangStringSet.put("ceb", getString(R.string.Lang_Trans_Lang_Cebuano));
            mLangStringSet.put("co", getString(R.string.Lang_Trans_Lang_Corsican));
            mLangStringSet.put("eo", getString(R.string.Lang_Trans_Lang_Esperanto));
            mLangStringSet.put("ht", getString(R.string.Lang_Trans_Lang_HaitianCreole));
            mLangStringSet.put("ne", getString(R.string.Lang_Trans_Lang_Nepalese));
            mLangStringSet.put("jw", getString(R.string.Lang_Trans_Lang_Javanese));
            mLangStringSet.put("lv", getString(R.string.Lang_Trans_Lang_Latvian));
            mLangStringSet.put("sw", getString(R.string.Lang_Trans_Lang_Swahili));
            mLangStringSet.put("uz", getString(R.string.Lang_Trans_Lang_Uzbek));
            mLangStringSet.put("mk", getString(R.string.Lang_Trans_Lang_Macedonian));
            mLangStringSet.put("ps", getString(R.string.Lang_Trans_Lang_Pashto));

            // Hindi and Cantonese are offered on the long list only above Const.VERSION_21;
            // Cantonese is also split by orientation above the higher threshold.
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), Const.VERSION_21) > 0) {
                mLangStringSet.put("hi", getString(R.string.Lang_Trans_Lang_Hindi));
                if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                    mLangStringSet.put("zh-HK", getString(R.string.Lang_recog_chinese_cantonese_horizontal));
                    mLangStringSet.put("zh-HK-ver", getString(R.string.Lang_recog_chinese_cantonese_vertical));
                } else {
                    mLangStringSet.put("zh-HK", getString(R.string.Lang_recog_chinese_cantonese));
                }
            }
        } else {
            // The short list always includes the vertical keys, plus Greek and Hindi, which the
            // long list lacks or gates behind firmware.
            mLangStringSet.put("zh-TW", getString(R.string.Lang_Recog_Lang_Traditional_Chinese));
            mLangStringSet.put("zh-CN", getString(R.string.Lang_Recog_Lang_Simplified_Chinese));
            mLangStringSet.put("ja", getString(R.string.Lang_Recog_Lang_Japanese));
            // the vertical entries OcrLanguageActivity offers in the same list
            mLangStringSet.put("zh-TW-ver", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
            mLangStringSet.put("zh-CN-ver", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
            mLangStringSet.put("ja-ver", getString(R.string.Lang_Recog_Lang_Japanese_Ver));
            mLangStringSet.put("ko", getString(R.string.Lang_Recog_Lang_Korean));

            mLangStringSet.put("en", getString(R.string.Lang_Recog_Lang_English));
            mLangStringSet.put("fr", getString(R.string.Lang_Recog_Lang_French));
            mLangStringSet.put("de", getString(R.string.Lang_Recog_Lang_German));
            mLangStringSet.put("nl", getString(R.string.Lang_Recog_Lang_Dutch));
            mLangStringSet.put("it", getString(R.string.Lang_Recog_Lang_Italian));
            mLangStringSet.put("es", getString(R.string.Lang_Recog_Lang_Spanish));
            mLangStringSet.put("sv", getString(R.string.Lang_Recog_Lang_Swedish));

            mLangStringSet.put("pt", getString(R.string.Lang_Recog_Lang_Portuguese));
            mLangStringSet.put("no", getString(R.string.Lang_Recog_Lang_Norwegian));
            mLangStringSet.put("da", getString(R.string.Lang_Recog_Lang_Danish));
            mLangStringSet.put("fi", getString(R.string.Lang_Recog_Lang_Finnish));

            mLangStringSet.put("pl", getString(R.string.Lang_Trans_Lang_Polish));
            mLangStringSet.put("ru", getString(R.string.Lang_Trans_Lang_Russian));
            mLangStringSet.put("cs", getString(R.string.Lang_Trans_Lang_Czech));
            mLangStringSet.put("hu", getString(R.string.Lang_Trans_Lang_Hungarian));
            mLangStringSet.put("ro", getString(R.string.Lang_Trans_Lang_Romanian));
            mLangStringSet.put("sk", getString(R.string.Lang_Trans_Lang_Slovak));
            mLangStringSet.put("hr", getString(R.string.Lang_Trans_Lang_Croatian));
            mLangStringSet.put("sl", getString(R.string.Lang_Trans_Lang_Slovenian));
            mLangStringSet.put("id", getString(R.string.Lang_Trans_Lang_Indonesian));
            mLangStringSet.put("ar", getString(R.string.Lang_Trans_Lang_Arabic));
            mLangStringSet.put("vi", getString(R.string.Lang_Trans_Lang_Vietnamese));
            mLangStringSet.put("el", getString(R.string.Lang_Trans_Lang_Greek));
            mLangStringSet.put("tr", getString(R.string.Lang_Trans_Lang_Turkish));
            mLangStringSet.put("th", getString(R.string.Lang_Trans_Lang_Thai));
            mLangStringSet.put("ms", getString(R.string.Lang_Trans_Lang_Malay));
            mLangStringSet.put("hi", getString(R.string.Lang_Trans_Lang_Hindi));
        }
    }

    /**
     * The list must be non-empty, because element 0 seeds the box; handleBitmap checks the size
     * first. Example: words (10,5,50,30) and (60,2,120,28) at width 100 give (10,2,100,30), with
     * the right edge clamped to the width.
     */
    protected RectF getOCRImageRect(ArrayList<HashMap<String, Object>> wordsAndRects, int viewWidth) {
        RectF ret = new RectF();
        ret.left = ((RectF) wordsAndRects.get(0).get("rect")).left;
        ret.top = ((RectF) wordsAndRects.get(0).get("rect")).top;
        ret.right = ((RectF) wordsAndRects.get(wordsAndRects.size() - 1).get("rect")).right;
        ret.bottom = ((RectF) wordsAndRects.get(0).get("rect")).bottom;
        for (int i = 0; i < wordsAndRects.size(); i++) {
            if (ret.top > ((RectF) wordsAndRects.get(i).get("rect")).top) {
                ret.top = ((RectF) wordsAndRects.get(i).get("rect")).top;
            }
            if (ret.bottom < ((RectF) wordsAndRects.get(i).get("rect")).bottom) {
                ret.bottom = ((RectF) wordsAndRects.get(i).get("rect")).bottom;
            }
            if (ret.left > ((RectF) wordsAndRects.get(i).get("rect")).left) {
                ret.left = ((RectF) wordsAndRects.get(i).get("rect")).left;
            }
            if (ret.right < ((RectF) wordsAndRects.get(i).get("rect")).right) {
                ret.right = ((RectF) wordsAndRects.get(i).get("rect")).right;
            }
        }
        if (ret.left < 0)
            ret.left = 0;
        if (ret.right > viewWidth)
            ret.right = viewWidth;
        return ret;
    }

    /**
     * Shifts every word rectangle in place so the crop corner becomes the origin, then hands them
     * to ImageUtility.resizeRects. Example: word (120,40,200,80) with a crop at left 100, top 30
     * becomes (20,10,100,50).
     */
    protected ArrayList<HashMap<String, Object>> getNewWordsAndRects(RectF rectF, ArrayList<HashMap<String, Object>> wordsAndRects) {
        for (int i = 0; i < wordsAndRects.size(); i++) {
            ((RectF) wordsAndRects.get(i).get("rect")).left -= rectF.left;
            ((RectF) wordsAndRects.get(i).get("rect")).right -= rectF.left;
            ((RectF) wordsAndRects.get(i).get("rect")).top -= rectF.top;
            ((RectF) wordsAndRects.get(i).get("rect")).bottom -= rectF.top;
        }

        return ImageUtility.resizeRects(rectF, wordsAndRects);
    }

}
