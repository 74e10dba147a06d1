/*
 * Lets the user pick a recognition language, a translation language and a translation engine, then
 * returns the choice to the calling activity as a result bundle. Settings such as the starting
 * languages, engine id, browse mode, custom layouts and colors, and the done-button and
 * engine-lock flags come from the launching intent on first creation, or from the saved-state
 * bundle after recreation. onSaveInstanceState writes the same keys back. onCreate loads those
 * settings and builds the views, and onResume then calls refreshRecognizeAndTranslationLanguage
 * for both lists, which moves each current language to index 0 and checks it. List taps, the swap
 * button and the engine dialog all change the same shared lists, check arrays and
 * selected-language fields, and successReturn packs those fields into the result when the user
 * leaves.
 */
package com.zenvetia.recognize;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class RecognizeLanguageSetting extends Activity {
    private ActionBar mActionBar;
    /**
     * Recognition names shown in the upper list. Their order changes with every refresh, so a
     * position is only meaningful against the current order.
     */
    private ArrayList<String> mRecognizeLanguageArrayList;
    /**
     * Translation names for the current engine, minus the recognition language removed when the
     * list is built.
     */
    private ArrayList<String> mTranslationLanguageArrayList;
    /**
     * Mode numbers kept in the same order as mRecognizeLanguageArrayList. Every swap is applied to
     * both lists, so index i of one always belongs to index i of the other.
     */
    private ArrayList<Integer> mRecogLanguageModeNumberArrayList;
    /**
     * Selector values for the switch in refreshRecognizeAndTranslationLanguage; they choose which
     * list is reordered.
     */
    private final int RECOGNIZE = 0;
    private final int TRANSLATION = 1;
    private String mRecognizeLanguage;
    /**
     * Mode number of the current recognition language. It is what successReturn reports, rather
     * than the name.
     */
    private int mRecognizeLanguageModeNumber;
    private String mTranslationLanguage;
    private ListView mRecognizeLanguageListView;
    private ListView mTranslationLanguageListView;
    private ImageView mRecogAndTransChange;
    private ImageView mPreviewBtn;
    private LinearLayout mPreviewLLBtn;
    private LinearLayout mChangeEngineBtnLL;
    private LinearLayout mFinishLLBtn;
    private TextView mEngineName;
    private RecognizeLanguageSelectAdapter mRecognizeLanguageSelectAdapter;
    private TranslationLanguageSelectAdapter mTranslationLanguageSelectAdapter;
    private LanguageManager mLanguageManager;
    /**
     * One flag per row of the recognition list; setRecogCheck keeps exactly one of them true.
     */
    private boolean[] mRecognizeCheckBox;
    private boolean[] mTranCheckbox;
    private int mFirstEntryRecordTempRecogLanguege;
    /**
     * Current engine id. It starts from the LANGUAGE_ENGINE extra, is replaced when the dialog
     * picks another engine, and is the value saved and returned. The class branches only on 0 and
     * 6.
     */
    private int mFirstEntryRecordTempEngine;
    /**
     * Layout ids supplied by the caller; 0 means none was given. Only the screen and action-bar
     * layouts are replaced by defaults in this class, while the adapter layouts are passed through
     * unchanged.
     */
    private int mRecognizeLanguageSettingLayout;
    private int mRecognizeLanguageSettingActionbarLayout;
    private int mRecognizeLanguageSettingRecogAdapterLayout;
    private int mRecognizeLanguageSettingTransAdapterLayout;
    private int mRecognizeLanguageSettingRecogBrowseAdapterLayout;
    /**
     * Dialog layout and colors start from library defaults and are overwritten only by nonzero
     * values from the caller.
     */
    private int mRecognizeSwitchEngineDialogLayout = R.layout.setting_translation_engine_dialog;
    private int mWhichApp = 1;
    private int mSwitchEngineDialogUpColor = R.color.drawer_text_font_selector;
    private int mSwitchEngineDialogDownColor = R.color.drawer_text_font;
    /**
     * When true, the action bar shows a done button, and leaving by Back or the previous button
     * reports status 1 instead of 0.
     */
    private boolean mHasShowDoneBtn;
    private boolean mIsLangHorVer = false;
    private TextView mGoogleTranslationTV;
    private TextView mBaidoTranslationTV;
    private Dialog mShowTranslationEngineDialog;
    /**
     * True until the first refresh finishes. While it is true, refreshes and taps skip
     * notifyDataSetChanged.
     */
    private boolean mIsInitial = true;
    private boolean mIsBrowse = false;
    private boolean mIsFirstEntry = true;
    /**
     * Guards the intent branch of initialIntentPref so the launch extras are copied into the
     * fields at most once per instance.
     */
    private boolean mHasGetIntent = false;
    /**
     * Caller-set lock that disables the engine button in the action bar.
     */
    private boolean mIsCannotChangeEngine = false;
    /**
     * Source language id from the caller. It is read only when deciding whether a switch from
     * engine 6 to Google is allowed.
     */
    private int mSourceLangID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            //表示是旋轉所帶出來的bundle
            initialIntentPref(true, savedInstanceState);
        } else {
            initialIntentPref(false, null);
        }
        // This choice relies on initialIntentPref having run first, since the layout id comes from
        // the extras or the saved state.
        if (mRecognizeLanguageSettingLayout != 0) {
            setContentView(mRecognizeLanguageSettingLayout);
        } else {
            setContentView(R.layout.recognize_language_setting_layout);
        }
        // init must come before setActionBar and onResume. It creates mLanguageManager, the lists
        // and the adapters that the engine dialog and the first refresh work on.
        init();
        setActionBar();
    }

    /**
     * Copies one fixed set of keys into the fields, from the saved-state bundle when isOri is true
     * or from the launch intent otherwise. Missing int keys read as 0 and missing booleans as
     * false. As a result, absent layout ids fall back to defaults later, and mWhichApp's
     * initializer of 1 is replaced by 0 whenever WHICH_APP is absent.
     */
    private void initialIntentPref(boolean isOri, Bundle oriBundle) {
        Bundle getBundle;
        Log.d("20160202AlexLog", "initialIntentPref aBundle=" + oriBundle);
        // With isOri true and a null bundle, nothing is read and every field keeps its current
        // value.
        if (isOri) {
            //表示是旋轉所帶出來的bundle
            if (oriBundle != null) {
                mIsLangHorVer = oriBundle.getBoolean("LANG_HOR_VER", false);
                // Both language names may be null if their keys are missing; init and onResume
                // then call equals and remove with those values.
                mSourceLangID = oriBundle.getInt("SOURCE_LANGUAGE_ID", 0);
                mRecognizeLanguage = oriBundle.getString("RECOGNIZE_LANGUAGE");
                mTranslationLanguage = oriBundle.getString("TRANSLATION_LANGUAGE");
                mIsBrowse = oriBundle.getBoolean("BROWSE_MODE");
                mFirstEntryRecordTempEngine = oriBundle.getInt("LANGUAGE_ENGINE");

                mRecognizeLanguageSettingActionbarLayout = oriBundle.getInt("ACTIONBAR_LAYOUT");
                mRecognizeLanguageSettingLayout = oriBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT");
                mRecognizeLanguageSettingRecogAdapterLayout = oriBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT");
                mRecognizeLanguageSettingTransAdapterLayout = oriBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT");
                mRecognizeLanguageSettingRecogBrowseAdapterLayout = oriBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT");

                // The dialog layout and both colors are overwritten only when their value is
                // nonzero, so a caller that omits them keeps the field initializers. The getInt is
                // simply read a second time inside the check.
                int switchEngineLayout = oriBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT");
                if (switchEngineLayout != 0) {
                    mRecognizeSwitchEngineDialogLayout = oriBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT");
                }

                int switchEngineDownColor = oriBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR");
                if (switchEngineDownColor != 0) {
                    mSwitchEngineDialogDownColor = oriBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR");
                }

                int switchEngineUpColor = oriBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR");
                if (switchEngineUpColor != 0) {
                    mSwitchEngineDialogUpColor = oriBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR");
                }
                mHasShowDoneBtn = oriBundle.getBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON");
                mWhichApp = oriBundle.getInt("WHICH_APP");
                mIsCannotChangeEngine = oriBundle.getBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT");

            }
        } else {
            // Once the extras are copied, later calls on the intent path leave the fields alone,
            // so selections made since launch are not overwritten.
            if (!mHasGetIntent) {

                // getExtras is used without a null check, so the launching intent must carry
                // extras for this screen to start.
                getBundle = getIntent().getExtras();
                mIsLangHorVer = getBundle.getBoolean("LANG_HOR_VER", false);
                mSourceLangID = getBundle.getInt("SOURCE_LANGUAGE_ID", 0);
                mRecognizeLanguage = getBundle.getString("RECOGNIZE_LANGUAGE");
                mTranslationLanguage = getBundle.getString("TRANSLATION_LANGUAGE");
                mIsBrowse = getBundle.getBoolean("BROWSE_MODE");
                // The engine id read here seeds mFirstEntryRecordTempEngine, which the dialog may
                // change later.
                mFirstEntryRecordTempEngine = getBundle.getInt("LANGUAGE_ENGINE");


                //沒有客製化時 layout 為 0, 之後會改用預設的 layout
                mRecognizeLanguageSettingActionbarLayout = getBundle.getInt("ACTIONBAR_LAYOUT");
                mRecognizeLanguageSettingLayout = getBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT");
                mRecognizeLanguageSettingRecogAdapterLayout = getBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT");
                mRecognizeLanguageSettingTransAdapterLayout = getBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT");
                mRecognizeLanguageSettingRecogBrowseAdapterLayout = getBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT");

                int switchEngineLayout = getBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT");
                if (switchEngineLayout != 0) {
                    mRecognizeSwitchEngineDialogLayout = getBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT");
                }

                int switchEngineDownColor = getBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR");
                if (switchEngineDownColor != 0) {
                    mSwitchEngineDialogDownColor = getBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR");
                }

                int switchEngineUpColor = getBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR");
                if (switchEngineUpColor != 0) {
                    mSwitchEngineDialogUpColor = getBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR");
                }
                mHasShowDoneBtn = getBundle.getBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON");
                mWhichApp = getBundle.getInt("WHICH_APP");
                mIsCannotChangeEngine = getBundle.getBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT");
                mHasGetIntent = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("20160202AlexLog", "onSaveInstanceState");
        if (outState == null) {
            outState = new Bundle();
        }
        // Writes the current selections, not the launch values: the language names, and the engine
        // id after any change in the dialog, so recreation reopens with the user's choices. Fields
        // not written here, such as mIsFirstEntry and mHasGetIntent, start over from their
        // initializers in the new instance.
        outState.putBoolean("LANG_HOR_VER", mIsLangHorVer);
        outState.putInt("SOURCE_LANGUAGE_ID", mSourceLangID);
        outState.putString("RECOGNIZE_LANGUAGE", mRecognizeLanguage);
        outState.putString("TRANSLATION_LANGUAGE", mTranslationLanguage);
        outState.putBoolean("BROWSE_MODE", mIsBrowse);
        outState.putInt("LANGUAGE_ENGINE", mFirstEntryRecordTempEngine);

        outState.putInt("ACTIONBAR_LAYOUT", mRecognizeLanguageSettingActionbarLayout);
        outState.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT", mRecognizeLanguageSettingLayout);
        outState.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT", mRecognizeLanguageSettingRecogAdapterLayout);
        outState.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT", mRecognizeLanguageSettingTransAdapterLayout);
        outState.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT", mRecognizeLanguageSettingRecogBrowseAdapterLayout);

        outState.putInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT", mRecognizeSwitchEngineDialogLayout);
        outState.putInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR", mSwitchEngineDialogDownColor);
        outState.putInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR", mSwitchEngineDialogUpColor);
        outState.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", mHasShowDoneBtn);
        outState.putInt("WHICH_APP", mWhichApp);
        outState.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", mIsCannotChangeEngine);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // Each call moves the current language to index 0 of its list and checks it. The first
        // call runs with mIsInitial true, so it skips notifyDataSetChanged and then clears the
        // flag. The translation call therefore notifies its adapter and also updates the swap
        // button.
        refreshRecognizeAndTranslationLanguage(mRecognizeLanguage, RECOGNIZE, 0, false);
        refreshRecognizeAndTranslationLanguage(mTranslationLanguage, TRANSLATION, 0, false);
        // Runs only on the first resume of this instance and records the mode number that the
        // recognition refresh just set.
        if (mIsFirstEntry) {
            mIsFirstEntry = false;
            mFirstEntryRecordTempRecogLanguege = mRecognizeLanguageModeNumber;
        }
        super.onResume();
    }


    private void init() {
        mRecognizeLanguageListView = (ListView) findViewById(R.id.listview_recog_language_select);
        mTranslationLanguageListView = (ListView) findViewById(R.id.listview_translation_language_select);
        mRecogAndTransChange = (ImageView) findViewById(R.id.imageview_recognize_translation_change);
        // The manager is built for the current engine id, and the three lists it returns are for
        // that same engine. The names list and the mode-number list must have equal length and
        // matching order for the paired swaps to stay aligned.
        mLanguageManager = new LanguageManager(this, mFirstEntryRecordTempEngine, mWhichApp, mIsLangHorVer);
        mRecognizeLanguageArrayList = mLanguageManager.getRecognizeLanguage(mFirstEntryRecordTempEngine, mIsLangHorVer);
        mTranslationLanguageArrayList = mLanguageManager.getTranslationLanguage(mFirstEntryRecordTempEngine);
        mRecogLanguageModeNumberArrayList = mLanguageManager.getRecognizeLanguageModeNumber(mFirstEntryRecordTempEngine, mIsLangHorVer);
        // Taking the recognition language out of the translation list keeps one entry from being
        // offered on both sides. Only an exact string match is removed, and nothing happens when
        // the name is absent.
        mTranslationLanguageArrayList.remove(mRecognizeLanguage);
        // The check arrays match the list sizes and are handed to the adapters. setRecogCheck and
        // setTransCheck rewrite their entries in place rather than replacing the arrays; only the
        // engine dialog allocates new ones, together with new adapters.
        mTranCheckbox = new boolean[mTranslationLanguageArrayList.size()];
        mRecognizeCheckBox = new boolean[mRecognizeLanguageArrayList.size()];

        // Browse mode locks the swap button and the recognition list. checkWhetherTranslationOrNot
        // does nothing in this mode, so the button stays disabled for the life of the screen.
        if (mIsBrowse) {
            mRecogAndTransChange.setClickable(false);
            mRecogAndTransChange.setImageResource(R.drawable.recog_switch_g);
            mRecogAndTransChange.setEnabled(false);
            mRecognizeLanguageListView.setClickable(false);
            mRecognizeLanguageListView.setEnabled(false);
        }

        mRecognizeLanguageSelectAdapter = new RecognizeLanguageSelectAdapter(this,
                mRecognizeLanguageArrayList, mRecognizeCheckBox,
                mIsBrowse, mRecognizeLanguageSettingRecogAdapterLayout,
                mRecognizeLanguageSettingRecogBrowseAdapterLayout);
        mTranslationLanguageSelectAdapter = new TranslationLanguageSelectAdapter(this,
                mTranslationLanguageArrayList, mTranCheckbox,
                mRecognizeLanguageSettingTransAdapterLayout);
        mRecognizeLanguageListView.setAdapter(mRecognizeLanguageSelectAdapter);
        mTranslationLanguageListView.setAdapter(mTranslationLanguageSelectAdapter);

        mRecognizeLanguageListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Marks only the tapped row, then takes the name and the mode number at the same
                // position from the two parallel lists.
                setRecogCheck(position);
                mRecognizeLanguage = mRecognizeLanguageArrayList.get(position);
                mRecognizeLanguageModeNumber = mRecogLanguageModeNumberArrayList.get(position);
                // After onResume's refresh mIsInitial is false, so a tap redraws the list at once.
                if (!mIsInitial && mRecognizeLanguageSelectAdapter != null) {
                    mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
                }
            }
        });

        mTranslationLanguageListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position indexes the current order of the translation list, which
                // earlier refreshes may have reordered.
                setTransCheck(position);
                mTranslationLanguage = mTranslationLanguageArrayList.get(position);
                Log.d("RecognizeTAG", "RecognizeLanguageSetting mTranslationLanguage: " + mTranslationLanguage);
                if (!mIsInitial && mTranslationLanguageSelectAdapter != null) {
                    mTranslationLanguageSelectAdapter.notifyDataSetChanged();
                }
                // The newly chosen translation language decides whether the swap button is
                // clickable.
                checkWhetherTranslationOrNot();
            }
        });

        mRecogAndTransChange.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setChangeRecogLanguage(); //設定recognize: abc -> 翻譯:zh-tw EX.
                setChangeTranslationLanguage();  // 在做反向翻譯 ex. zh-tw->abc
                // Both helpers pass isChangeLanguage true, so neither field changes while they
                // run. The order matters: the first helper still needs the old
                // mTranslationLanguage to find its slot in the translation list, and the second
                // reads it to pick the new recognition language. Only then are both fields taken
                // from index 0 of the reordered lists.
                mRecognizeLanguage = mRecognizeLanguageArrayList.get(0);
                mTranslationLanguage = mTranslationLanguageArrayList.get(0);
            }
        });
    }

    /**
     * Maps the current recognition name to a translation-list name and moves that entry to the
     * front of the translation list. Two chains run one after the other. The first covers plain
     * Traditional Chinese, Simplified Chinese and Japanese. The second covers horizontal and
     * vertical variants, Korean and Cantonese, and its final branch passes any other name through
     * unchanged, including names the first chain already handled. Japanese and Korean map to their
     * translation-list strings, while the Chinese entries map to a plain recognition string.
     */
    private void setChangeRecogLanguage() {
        Log.d("RecognizeTAG", "before setChangeRecogLangua mRecognizeLanguage: " + mRecognizeLanguage);

        if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional))) {
            Log.d("RecognizeTAG", "ing setChangeRecogLangua 繁體中文");
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_chinese_traditional), TRANSLATION, 0, true);
        } else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch))) {
            Log.d("RecognizeTAG", "ing setChangeRecogLangua 簡體中文");
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_chinese_ch), TRANSLATION, 0, true);
        } else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_japan))) {
            Log.d("RecognizeTAG", "ing setChangeRecogLangua 日文");
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_Trans_Lang_Japanese), TRANSLATION, 0, true);
        }

        // Horizontal and vertical variants collapse to the plain language name, because the
        // translation list has no per-orientation entries to match.
        if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional_horizontal)) ||
                mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional_vertical))) {
            Log.d("RecognizeTAG", "ing setChangeRecogLangua 繁體中文橫書直輸\"");
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_chinese_traditional), TRANSLATION, 0, true);
        } else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch_horizontal)) ||
                mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch_vertical))) {
            Log.d("RecognizeTAG", "ing setChangeRecogLangua 簡體中文橫書直輸\"");
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_chinese_ch), TRANSLATION, 0, true);
        } else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_japan_horizontal)) ||
                mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_japan_vertical))) {
            Log.d("RecognizeTAG", "ing setChangeRecogLangua 日文橫書直輸");
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_Trans_Lang_Japanese), TRANSLATION, 0, true);
        } else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_korea))) {
            Log.d("RecognizeTAG", "ing setChangeRecogLangua 韓文");
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_Trans_Lang_Korean), TRANSLATION, 0, true);
        } else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_cantonese)) ||
                mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_cantonese_horizontal)) ||
                mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_cantonese_vertical))) {
            Log.d("RecognizeTAG", "ing setChangeRecogLangua 香港");
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_chinese_cantonese), TRANSLATION, 0, true);
        } else {
            Log.d("RecognizeTAG", "ing setChangeRecogLangua 其它");
            // Names not listed above are looked up as they are. When such a name is absent from
            // the translation list, index 0 is kept as it is.
            refreshRecognizeAndTranslationLanguage(mRecognizeLanguage, TRANSLATION, 0, true);
        }

        Log.d("RecognizeTAG", "after setChangeRecogLangua mRecognizeLanguage: " + mRecognizeLanguage);
    }

    /**
     * Does the reverse mapping: the old translation name chooses the recognition entry that moves
     * to index 0 of the recognition list. Japanese and Korean translation strings map to their
     * recognition strings, and other names pass through unchanged.
     */
    private void setChangeTranslationLanguage() {

        Log.d("RecognizeTAG", "before setChangeTranslationLangua mTranslationLanguage: " + mTranslationLanguage);

        if (mTranslationLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional))) {
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_chinese_traditional), RECOGNIZE, 0, true);
        } else if (mTranslationLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch))) {
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_chinese_ch), RECOGNIZE, 0, true);
        } else if (mTranslationLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Japanese))) {
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_japan), RECOGNIZE, 0, true);
        }

        // This chain repeats the Traditional and Simplified lookups of the first chain. When the
        // name occurs once in the list, the repeated call finds it already at index 0, and its
        // swap changes nothing.
        if (mTranslationLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional))) {
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_chinese_traditional), RECOGNIZE, 0, true);
        } else if (mTranslationLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch))) {
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_chinese_ch), RECOGNIZE, 0, true);
        } else if (mTranslationLanguage.equals(getString(R.string.recogaar_Lang_recog_japan))) {
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_japan), RECOGNIZE, 0, true);
        } else if (mTranslationLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Korean))) {
            refreshRecognizeAndTranslationLanguage(getString(R.string.recogaar_Lang_recog_korea), RECOGNIZE, 0, true);
        } else {
            // Any other translation name is looked up in the recognition list unchanged.
            refreshRecognizeAndTranslationLanguage(mTranslationLanguage, RECOGNIZE, 0, true);
        }

        Log.d("RecognizeTAG", "after setChangeTranslationLangua mTranslationLanguage: " + mTranslationLanguage);
    }

    /**
     * Outside browse mode, the swap button is clickable only when the manager accepts the current
     * translation language. Only clickability and the image change here, not the enabled state
     * that browse mode sets.
     */
    private void checkWhetherTranslationOrNot() {
        if (!mIsBrowse) {
            if (mLanguageManager.checkWhetherTranslationOrNot(mTranslationLanguage)) {
                mRecogAndTransChange.setClickable(true);
                mRecogAndTransChange.setImageDrawable(getResources().getDrawable(R.drawable.recog_switch_language_selecter));
            } else {
                mRecogAndTransChange.setClickable(false);
                mRecogAndTransChange.setImageResource(R.drawable.recog_switch_g);
            }
        }
    }

    /**
     * Leaves exactly one true entry, at CheckedPosition. A position outside the array clears every
     * entry.
     */
    private void setRecogCheck(int CheckedPosition) {
        for (int i = 0; i < mRecognizeCheckBox.length; i++) {
            if (i == CheckedPosition) {
                mRecognizeCheckBox[i] = true;
            } else {
                mRecognizeCheckBox[i] = false;
            }
        }
    }

    /**
     * Same single-check rule, applied to the translation list's flags.
     */
    private void setTransCheck(int CheckedPosition) {
        for (int i = 0; i < mTranCheckbox.length; i++) {
            if (i == CheckedPosition) {
                mTranCheckbox[i] = true;
            } else {
                mTranCheckbox[i] = false;
            }
        }
    }

    /**
     * Moves the named language to index 0 of the chosen list and marks index 0 as checked. Callers
     * always pass 0 as GetRecogIndex, because after the swap the wanted item sits at index 0. For
     * example, with [English, French, Japanese] and Japanese requested, the index is 2 and the
     * list becomes [Japanese, French, English]. This is a swap, not a move, so other entries
     * change places too. If the name is absent, the index stays 0, the swap does nothing and the
     * current first item becomes the selection; a swap first puts back a translation language that
     * was taken out of the list. If the name appears twice, the last match wins.
     */
    private void refreshRecognizeAndTranslationLanguage(String getRecogLangua, int RecogOrTrans, int GetRecogIndex, boolean isChangeLanguage) {
        switch (RecogOrTrans) {
            case RECOGNIZE:
                setRecogCheck(GetRecogIndex);
                int mGetRecogIndex = 0;
                for (int i = 0; i < mRecognizeLanguageArrayList.size(); i++) {
                    Log.d("RecognizeTAG", "ing mRecognizeArrayList.get(" + i + "): " + mRecognizeLanguageArrayList.get(i));
                    if (getRecogLangua.equals(mRecognizeLanguageArrayList.get(i))) {
                        mGetRecogIndex = i;
                    }
                }
                Log.d("RecognizeTAG", "ing Recognize mGetRecogIndex: " + mGetRecogIndex);
                // Both lists get the same swap, so each name stays paired with its mode number.
                Collections.swap(mRecogLanguageModeNumberArrayList, 0, mGetRecogIndex);
                Collections.swap(mRecognizeLanguageArrayList, 0, mGetRecogIndex);

                // During a swap (isChangeLanguage true) the name field is left as it was, because
                // the swap button's handler sets it from index 0 afterwards.
                if (!isChangeLanguage) {
                    mRecognizeLanguage = mRecognizeLanguageArrayList.get(0);
                }
                // The mode number follows index 0 in every case, including during a swap.
                mRecognizeLanguageModeNumber = mRecogLanguageModeNumberArrayList.get(0);

                // Skipped only on the very first refresh, before mIsInitial is cleared at the end
                // of this method.
                if (!mIsInitial && mRecognizeLanguageSelectAdapter != null) {
                    mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
                }

                break;
            case TRANSLATION:
                setTransCheck(GetRecogIndex);
                // The recognition language was taken out of this list when it was built. A swap
                // puts it back in place of the outgoing translation language, so it is found below.
                if (isChangeLanguage && !mTranslationLanguageArrayList.contains(getRecogLangua)
                        && mLanguageManager.getTranslationLanguage(mFirstEntryRecordTempEngine).contains(getRecogLangua)) {
                    mTranslationLanguageArrayList.set(mTranslationLanguageArrayList.indexOf(mTranslationLanguage), getRecogLangua);
                }
                int mGetTransIndex = 0;
                for (int i = 0; i < mTranslationLanguageArrayList.size(); i++) {
                    Log.d("RecognizeTAG", "ing mTranslationArrayList.get(" + i + "): " + mTranslationLanguageArrayList.get(i));
                    if (getRecogLangua.equals(mTranslationLanguageArrayList.get(i))) {
                        mGetTransIndex = i;
                    }
                }
                Log.d("RecognizeTAG", "ing Translation mGetRecogIndex: " + mGetTransIndex);
                Collections.swap(mTranslationLanguageArrayList, 0, mGetTransIndex);

                // As in the recognition case, a swap leaves mTranslationLanguage unchanged here.
                // That keeps the old name available for the indexOf lookup during the second
                // helper call.
                if (!isChangeLanguage) {
                    mTranslationLanguage = mTranslationLanguageArrayList.get(0);
                }
                if (!mIsInitial && mTranslationLanguageSelectAdapter != null) {
                    mTranslationLanguageSelectAdapter.notifyDataSetChanged();
                }
                // Every translation refresh re-evaluates the swap button for the translation
                // language now in effect.
                checkWhetherTranslationOrNot();
                break;
        }
        // Cleared after any refresh. From then on, list taps and refreshes notify their adapters.
        mIsInitial = false;
    }

    /**
     * Always finishes with RESULT_OK, with recognizeReturnFlag placed in RECOGNIZE_STATUS. Only
     * status 0 carries the mode number, the translation name and the id that
     * Recognize.setTranslationLanguage derives from the engine and that name. The engine id is
     * sent for every status, so an engine change made in the dialog is reported even with status
     * 1.
     */
    private void successReturn(int recognizeReturnFlag) {

        Bundle mBundle = new Bundle();
        mBundle.putInt("RECOGNIZE_STATUS", recognizeReturnFlag);
        if (recognizeReturnFlag == 0) {
            mBundle.putInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER",
                    mRecognizeLanguageModeNumber);
            mBundle.putString("RECOGNIZE_SETTING_TRANS_LANGUAGE",
                    mTranslationLanguage);
            mBundle.putString("RECOGNIZE_SETTING_TRANS_LANGUAGE_ID",
                    Recognize.setTranslationLanguage(this, mFirstEntryRecordTempEngine,
                            mTranslationLanguage));
        }
        mBundle.putInt("RECOGNIZE_SETTING_ENGINE", mFirstEntryRecordTempEngine);
        Log.d("RecognizeTAG", "RecognizeLanguageSetting successReutrn: " + mTranslationLanguage);

        Intent mIntent = new Intent();
        mIntent.putExtras(mBundle);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    /**
     * Inflates the caller's action-bar layout, or the default one when its id is 0, then wires up
     * the title, engine button, done button and previous button. A custom layout must contain
     * every view id looked up below.
     */
    private void setActionBar() {
        LinearLayout mActionBarLayout;
        mActionBar = getActionBar();
        if (mRecognizeLanguageSettingActionbarLayout != 0) {
            mActionBarLayout = (LinearLayout) LayoutInflater
                    .from(RecognizeLanguageSetting.this).inflate(
                            mRecognizeLanguageSettingActionbarLayout, null);
        } else {
            mActionBarLayout = (LinearLayout) LayoutInflater
                    .from(RecognizeLanguageSetting.this).inflate(R.layout.recognize_language_setting_actionbar_layout, null);
        }
        mPreviewBtn = (ImageView) mActionBarLayout.findViewById(R.id.imageView_language_setting_recognize_previous);
        mPreviewLLBtn = (LinearLayout) mActionBarLayout.findViewById(R.id.linearlayout_language_setting_recognize_previous);
        mFinishLLBtn = (LinearLayout) mActionBarLayout.findViewById(R.id.linearLayout_recognize_finish);
        mEngineName = (TextView) mActionBarLayout.findViewById(R.id.textview_recognize_title);
        mChangeEngineBtnLL = (LinearLayout) mActionBarLayout.findViewById(R.id.linearLayout_change_engine);
        ImageView changeEngineIcon= (ImageView) mActionBarLayout.findViewById(R.id.imageview_change_engine_icon);
        // Only engine ids 0 and 6 set the title text; any other id leaves whatever text the layout
        // has.
        switch (mFirstEntryRecordTempEngine) {
            case 0:
                mEngineName.setText(this.getString(R.string.google));
                break;
            case 6:
                mEngineName
                        .setText(this.getString(R.string.Com_system_setting_login_baidu));
                break;
            default:
                break;
        }
        // With the engine locked, the icon is hidden but keeps its space (INVISIBLE) and the
        // button is disabled. The click listener below is still attached.
        if (mIsCannotChangeEngine){
            changeEngineIcon.setVisibility(View.INVISIBLE);
            mChangeEngineBtnLL.setEnabled(false);
        }
        mChangeEngineBtnLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTranslationEngineDialog();
            }
        });

        // The done button is hidden with INVISIBLE rather than GONE, so the action-bar layout
        // keeps its space.
        if (!mHasShowDoneBtn) {
            mFinishLLBtn.setVisibility(View.INVISIBLE);
        }
        mFinishLLBtn.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The toast is placed at the top right: it is offset sideways by a dimension
                // resource and down by the action-bar height, so it lands just below the bar.
                int y = Utility.getActionBarHeight(RecognizeLanguageSetting.this);
                Toast mToast = Toast.makeText(RecognizeLanguageSetting.this,
                        RecognizeLanguageSetting.this.getString(R.string.Com_confirm),
                        Toast.LENGTH_SHORT);
                mToast.setGravity(
                        Gravity.TOP | Gravity.RIGHT,
                        (int) RecognizeLanguageSetting.this
                                .getResources()
                                .getDimension(
                                        R.dimen.multiple_page_view_action_bar_edit_mode_width),
                        y);
                mToast.show();
                return true;
            }
        });

        mFinishLLBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The done button always reports status 0, with the current selections.
                successReturn(0);
            }
        });

        mPreviewLLBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a done button, leaving this way reports status 0 with the selections.
                // When a done button is shown, leaving this way reports status 1, which carries
                // only the engine id.
                if (!mHasShowDoneBtn) {
                    successReturn(0);
                } else {
                    successReturn(1);
                }

            }
        });

        // getActionBar returns null under a theme without an action bar. In that case the custom
        // view is never installed, although its listeners were set up above.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(mActionBarLayout,
                    new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * Builds a new engine-choice dialog on each call and dismisses any earlier one first. Tapping
     * the outer area closes it, and choosing the current engine only closes it. Choosing the other
     * engine reloads the lists for that engine, attaches new adapters and re-selects the languages
     * through changeLanguageEngine.
     */
    public void showTranslationEngineDialog() {
        if (mShowTranslationEngineDialog != null) {
            if (mShowTranslationEngineDialog != null) {
                try {
                    mShowTranslationEngineDialog.dismiss();
                } catch (Exception e) {
                    Log.d("20151124alexLog", "RecognizeLanguageSetting showTranslationEngineDialog() e: " + e);
                }
            }
        }
        mShowTranslationEngineDialog = new Dialog(RecognizeLanguageSetting.this, R.style.LodingDialog);
        mShowTranslationEngineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is the caller's dialog layout if one was supplied; the lookups below depend
        // on that layout having these ids.
        mShowTranslationEngineDialog.setContentView(mRecognizeSwitchEngineDialogLayout);
        mShowTranslationEngineDialog.show();
        mShowTranslationEngineDialog.setCancelable(true);
        LinearLayout mMainOutsideLL;
        RelativeLayout mGoogleLayout;
        RelativeLayout mBaiduLayout;
        CheckBox mGoogleCheckBox;
        CheckBox mBaiduCheckBox;
        mMainOutsideLL = (LinearLayout) mShowTranslationEngineDialog.findViewById(R.id.linearLayout_outside);
        mGoogleLayout = (RelativeLayout) mShowTranslationEngineDialog.findViewById(R.id.linearLayout_Google);
        mBaiduLayout = (RelativeLayout) mShowTranslationEngineDialog.findViewById(R.id.linearLayout_baido);
        mGoogleTranslationTV = (TextView) mShowTranslationEngineDialog.findViewById(R.id.textView_google);
        mBaidoTranslationTV = (TextView) mShowTranslationEngineDialog.findViewById(R.id.textView_baido);
        mGoogleCheckBox = (CheckBox) mShowTranslationEngineDialog.findViewById(R.id.item_checkbox);
        mBaiduCheckBox = (CheckBox) mShowTranslationEngineDialog.findViewById(R.id.item_baidu_checkbox);
        Log.i("Robin20211028","mFirstEntryRecordTempEngine="+mFirstEntryRecordTempEngine);
        // Only the current engine's checkbox is shown and checked. For an id other than 0 or 6,
        // both keep the state the layout gives them.
        switch (mFirstEntryRecordTempEngine) {
            case 0:
                mGoogleCheckBox.setVisibility(View.VISIBLE);
                mGoogleCheckBox.setChecked(true);
                mBaiduCheckBox.setVisibility(View.GONE);
                mBaiduCheckBox.setChecked(false);
                break;

            case 6:
                mBaiduCheckBox.setVisibility(View.VISIBLE);
                mBaiduCheckBox.setChecked(true);
                mGoogleCheckBox.setVisibility(View.GONE);
                mGoogleCheckBox.setChecked(false);
                break;
            default:
                break;

        }

        mMainOutsideLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mShowTranslationEngineDialog.dismiss();
            }
        });
        mGoogleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching from engine 6 to Google is refused with a toast for source language
                // ids 1 and 901. The dialog still closes.
                if (mFirstEntryRecordTempEngine == 6 && (mSourceLangID == 1 || mSourceLangID == 901)) {
                    Toast.makeText(RecognizeLanguageSetting.this, getResources().getString(R.string.Com_lang_not_support_translate), Toast.LENGTH_SHORT).show();
                } else {
                    //引擎不一样的时候才刷新页面
                    if (mFirstEntryRecordTempEngine != 0) {
                        mEngineName.setText(RecognizeLanguageSetting.this.getString(R.string.google));
                        mFirstEntryRecordTempEngine = 0;
                        // Rebuilds in the same order as init: fresh lists for engine 0, the
                        // current recognition name removed from the translation list, check arrays
                        // sized to the new lists, and new adapters. The adapters are attached
                        // before changeLanguageEngine runs, so its refreshes reorder the lists
                        // these adapters display.
                        mRecognizeLanguageArrayList = mLanguageManager.getRecognizeLanguage(mFirstEntryRecordTempEngine, mIsLangHorVer);
                        mTranslationLanguageArrayList = mLanguageManager.getTranslationLanguage(mFirstEntryRecordTempEngine);
                        mTranslationLanguageArrayList.remove(mRecognizeLanguage);
                        mRecogLanguageModeNumberArrayList = mLanguageManager.getRecognizeLanguageModeNumber(mFirstEntryRecordTempEngine, mIsLangHorVer);
                        mTranCheckbox = new boolean[mTranslationLanguageArrayList.size()];
                        mRecognizeCheckBox = new boolean[mRecognizeLanguageArrayList.size()];
                        mRecognizeLanguageSelectAdapter = new RecognizeLanguageSelectAdapter(RecognizeLanguageSetting.this,
                                mRecognizeLanguageArrayList, mRecognizeCheckBox,
                                mIsBrowse, mRecognizeLanguageSettingRecogAdapterLayout,
                                mRecognizeLanguageSettingRecogBrowseAdapterLayout);
                        mTranslationLanguageSelectAdapter = new TranslationLanguageSelectAdapter(RecognizeLanguageSetting.this,
                                mTranslationLanguageArrayList, mTranCheckbox,
                                mRecognizeLanguageSettingTransAdapterLayout);
                        mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
                        mTranslationLanguageSelectAdapter.notifyDataSetChanged();
                        mRecognizeLanguageListView.setAdapter(mRecognizeLanguageSelectAdapter);
                        mTranslationLanguageListView.setAdapter(mTranslationLanguageSelectAdapter);
                        changeLanguageEngine();
                    }
                }
                mShowTranslationEngineDialog.dismiss();
            }
        });

        mBaiduLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the Google branch for engine 6, without the source-language
                // restriction.
                if (mFirstEntryRecordTempEngine != 6) {
                    mEngineName.setText(RecognizeLanguageSetting.this.getString(R.string.Com_system_setting_login_baidu));
                    mFirstEntryRecordTempEngine = 6;
                    mRecognizeLanguageArrayList = mLanguageManager.getRecognizeLanguage(mFirstEntryRecordTempEngine, mIsLangHorVer);
                    mTranslationLanguageArrayList = mLanguageManager.getTranslationLanguage(mFirstEntryRecordTempEngine);
                    mTranslationLanguageArrayList.remove(mRecognizeLanguage);
                    mRecogLanguageModeNumberArrayList = mLanguageManager.getRecognizeLanguageModeNumber(mFirstEntryRecordTempEngine, mIsLangHorVer);
                    mTranCheckbox = new boolean[mTranslationLanguageArrayList.size()];
                    mRecognizeCheckBox = new boolean[mRecognizeLanguageArrayList.size()];
                    mRecognizeLanguageSelectAdapter = new RecognizeLanguageSelectAdapter(RecognizeLanguageSetting.this,
                            mRecognizeLanguageArrayList, mRecognizeCheckBox,
                            mIsBrowse, mRecognizeLanguageSettingRecogAdapterLayout,
                            mRecognizeLanguageSettingRecogBrowseAdapterLayout);
                    mTranslationLanguageSelectAdapter = new TranslationLanguageSelectAdapter(RecognizeLanguageSetting.this,
                            mTranslationLanguageArrayList, mTranCheckbox,
                            mRecognizeLanguageSettingTransAdapterLayout);
                    mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
                    mTranslationLanguageSelectAdapter.notifyDataSetChanged();
                    mRecognizeLanguageListView.setAdapter(mRecognizeLanguageSelectAdapter);
                    mTranslationLanguageListView.setAdapter(mTranslationLanguageSelectAdapter);
                    changeLanguageEngine();
                }
                mShowTranslationEngineDialog.dismiss();
            }
        });
    }

    private void changeLanguageEngine() {
        // 切换引擎后若新的语言列表里没有原本的语言, 就改用英文
        boolean isRecognizeFound = false;
        boolean isTranslFound = false;

        // Both found flags are computed against the new, not yet reordered lists before either
        // refresh runs. The refreshes then move the kept or English entries to index 0, and
        // because isChangeLanguage is false they also set both fields from index 0. If even the
        // English name is missing, index 0 stays where it is and whatever entry comes first
        // becomes the selection.
        for (int i = 0; i < mRecognizeLanguageArrayList.size(); i++) {
            if (mRecognizeLanguageArrayList.get(i).equals(mRecognizeLanguage)) {
                isRecognizeFound = true;
            }
        }
        for (int j = 0; j < mTranslationLanguageArrayList.size(); j++) {
            if (mTranslationLanguageArrayList.get(j).equals(mTranslationLanguage)) {
                isTranslFound = true;
            }
        }
        if (!isRecognizeFound) {
            mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_english);
        }
        // The recognition language has to be settled first because it is used as the fallback
        // check for the translation side. Neither refresh reinserts a translation entry, since
        // isChangeLanguage is false.
        refreshRecognizeAndTranslationLanguage(mRecognizeLanguage, RECOGNIZE, 0, false);

        if (!isTranslFound) {
            mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_English);
        }
        refreshRecognizeAndTranslationLanguage(mTranslationLanguage, TRANSLATION, 0, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, not only Back, ends the screen through successReturn, using the same
        // status rule as the previous button. The event is then still passed to the superclass
        // handler.
        if (!mHasShowDoneBtn) {
            successReturn(0);
        } else {
            successReturn(1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
