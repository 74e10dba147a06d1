/*
 * Shows a single-choice list of OCR recognition languages and saves the chosen one to the app's
 * shared preferences. On creation, init fills a map from language code to display name and a
 * separate ordered list of codes, both picked by device kind and firmware version. It then moves
 * the stored language to the top and builds the display strings in that order. The adapter and the
 * row click handler share one boolean array indexed like the code list, so a tap checks one row
 * and records its code. Done writes that code and returns RESULT_OK, while back returns
 * RESULT_CANCELED without saving.
 */
package com.zenvetia.wps.go.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.utility.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class OcrLanguageActivity extends Activity {
    /**
     * Compared with the device locale's country; on a match Spanish is moved to the top of the
     * code list in both branches of initOcrLangAbbreviation.
     */
    private static final String LOCAL_LANG_ENGLISH = "US";
    private ListView mOcrLanguageLV;
    /**
     * Display names in the same order as mCurListIdOrder, so a ListView position maps to a
     * language code by index alone.
     */
    private ArrayList<String> mOcrLanguageListString = null;
    private OcrLanguageAdapter mOcrLanguageAdapter;
    /**
     * Per-row check flags, passed by reference to the adapter. init leaves exactly index 0 true,
     * and the click handler keeps a single true entry.
     */
    private boolean[] mLanguageCheckBox;
    /**
     * Language code to display name, filled by initOcrLang and read only while building
     * mOcrLanguageListString.
     */
    private HashMap<String, String> mLangStringSet = new HashMap<String, String>();
    /**
     * Language codes in display order; the position of a code here is the ListView position of its
     * row.
     */
    public LinkedList<String> mCurListIdOrder = new LinkedList<String>();
    private AppSharePreference mAppSharePreference;
    /**
     * Code that Done persists; it starts as the stored preference and is replaced only when a row
     * is tapped.
     */
    private String mSelectedOcrLang;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_language_layout);

        init();
        setActionbar();
    }

    /**
     * Order matters here: the stored language is read first, both tables are filled, the stored
     * code is moved forward, and only then are display names and check flags derived, because both
     * take their order and length from mCurListIdOrder.
     */
    private void init() {
        mOcrLanguageLV = (ListView) findViewById(R.id.lv_ocr_language);
        mAppSharePreference = AppSharePreference.getInstance(this);
        mSelectedOcrLang = mAppSharePreference.getScanInputRecogLanguage();


        //add all language to map
        initOcrLang();

        //get all language abbreviation (by locale)
        initOcrLangAbbreviation();
        // Change the order of sequence to set the last used language in the
        // first position in the OCR language list
        if (mCurListIdOrder.contains(mSelectedOcrLang)) {
            // remove followed by addFirst moves the code rather than duplicating it; a stored code
            // absent from this device's list leaves the order unchanged. Example: order en, ja, ko
            // with stored "ko" becomes ko, en, ja.
            mCurListIdOrder.remove(mSelectedOcrLang);
            mCurListIdOrder.addFirst(mSelectedOcrLang);
        }

        // Set up the ListView
        mOcrLanguageListString = new ArrayList<String>();
        // Each code is looked up in mLangStringSet, and a code with no map entry would give a null
        // row name, so initOcrLang and initOcrLangAbbreviation must add the same codes under the
        // same conditions.
        for (int i = 0; i < mCurListIdOrder.size(); i++) {
            mOcrLanguageListString
                    .add(mLangStringSet.get(mCurListIdOrder.get(i)));
        }

        // A new boolean array already starts all false; the loop below sets that state explicitly
        // before row 0 is marked.
        mLanguageCheckBox = new boolean[mOcrLanguageListString.size()];
        for (int item = 0; item < mLanguageCheckBox.length; item++) {
            mLanguageCheckBox[item] = false;
        }
        // Index 0 always exists because both branches of initOcrLangAbbreviation add "en", so the
        // list is never empty. Row 0 is the stored language when it was found, otherwise the head
        // of the default order, which is Spanish under a US locale.
        mLanguageCheckBox[0] = true; // Set the last used language as default
        // The adapter keeps these same list and array objects, so in-place changes to
        // mLanguageCheckBox appear after notifyDataSetChanged.
        mOcrLanguageAdapter = new OcrLanguageAdapter(OcrLanguageActivity.this,
                mOcrLanguageListString, mLanguageCheckBox);
        mOcrLanguageLV.setAdapter(mOcrLanguageAdapter);
        mOcrLanguageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                mOcrLanguageLV.setSelection(index);
                // Updates the shared flags in place, then maps the position back to a code through
                // mCurListIdOrder, which is valid because the display list was built in that
                // order.
                setCheckBoxCheck(index, mLanguageCheckBox);
                mSelectedOcrLang = mCurListIdOrder.get(index);
                // Redraws visible rows so the checkbox moves to the tapped row.
                if (mOcrLanguageAdapter != null) {
                    mOcrLanguageAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Sets only checkIndex to true and clears every other flag; an index outside the array leaves
     * all flags false.
     */
    private void setCheckBoxCheck(int checkIndex, boolean[] checkBox) {
        for (int item = 0; item < checkBox.length; item++) {
            checkBox[item] = item == checkIndex;
        }
    }

    /**
     * Two catalogues exist: when the device kind is not 1 and the firmware is null or lacks "V", a
     * fixed set with separate horizontal and vertical Chinese and Japanese entries; otherwise a
     * larger set whose CJK entries and some extra languages depend on the firmware version.
     */
    private void initOcrLang() {
        // The null check comes before contains, so a missing firmware string counts as not "V"
        // instead of throwing.
        boolean isLanguageForV = mAppSharePreference.getDeviceFirmware()!=null &&mAppSharePreference.getDeviceFirmware()
                .contains("V");
        // Must stay identical to the condition in initOcrLangAbbreviation, or codes in the order
        // list could lack display names.
        if (mAppSharePreference.getWPSKind() != 1 && !isLanguageForV) {
            mLangStringSet.put("zh-TW", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));
            mLangStringSet.put("zh-TW-ver", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
            mLangStringSet.put("zh-CN", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));
            mLangStringSet.put("zh-CN-ver", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
            mLangStringSet.put("ja", getString(R.string.Lang_Recog_Lang_Japanese_Hor));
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
        } else {
            // Reached when the device kind is 1 or the firmware contains "V".
            mLangStringSet.put("en", getString(R.string.Lang_Recog_Lang_English));
            // The firmware versions are compared part by part as numbers, so "V1.0.22" is above
            // "V1.0.21" and "V10.0.0" is above "V9.9.99". Above "V9.9.99" each of these languages
            // gets separate horizontal and vertical entries; otherwise it gets one entry without an
            // orientation suffix.
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                mLangStringSet.put("ja", getString(R.string.Lang_Recog_Lang_Japanese_Hor));
                mLangStringSet.put("ja-ver", getString(R.string.Lang_Recog_Lang_Japanese_Ver));
            } else
                mLangStringSet.put("ja", getString(R.string.Lang_Recog_Lang_Japanese));
            mLangStringSet.put("ko", getString(R.string.Lang_Recog_Lang_Korean));
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                mLangStringSet.put("zh-TW", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));
                mLangStringSet.put("zh-TW-ver", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
            } else
                mLangStringSet.put("zh-TW", getString(R.string.Lang_Recog_Lang_Traditional_Chinese));
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                mLangStringSet.put("zh-CN", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));
                mLangStringSet.put("zh-CN-ver", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
            } else
                mLangStringSet.put("zh-CN", getString(R.string.Lang_Recog_Lang_Simplified_Chinese));
            // Cantonese appears only when the firmware is above Const.VERSION_21; the inner check
            // then splits it into horizontal and vertical entries like the other CJK languages.
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), Const.VERSION_21) > 0) {
                if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                    mLangStringSet.put("zh-HK", getString(R.string.Lang_recog_chinese_cantonese_horizontal));
                    mLangStringSet.put("zh-HK-ver", getString(R.string.Lang_recog_chinese_cantonese_vertical));
                } else
                    mLangStringSet.put("zh-HK", getString(R.string.Lang_recog_chinese_cantonese));
            }
            mLangStringSet.put("fr", getString(R.string.Lang_Recog_Lang_French));
            mLangStringSet.put("de", getString(R.string.Lang_Recog_Lang_German));
            mLangStringSet.put("it", getString(R.string.Lang_Recog_Lang_Italian));
            mLangStringSet.put("es", getString(R.string.Lang_Recog_Lang_Spanish));
            mLangStringSet.put("nl", getString(R.string.Lang_Recog_Lang_Dutch));
            mLangStringSet.put("pt", getString(R.string.Lang_Recog_Lang_Portuguese));
            mLangStringSet.put("da", getString(R.string.Lang_Recog_Lang_Danish));
            mLangStringSet.put("fi", getString(R.string.Lang_Recog_Lang_Finnish));
            mLangStringSet.put("pl", getString(R.string.Lang_Trans_Lang_Polish));
            mLangStringSet.put("ru", getString(R.string.Lang_Trans_Lang_Russian));
            mLangStringSet.put("sv", getString(R.string.Lang_Recog_Lang_Swedish));
            mLangStringSet.put("id", getString(R.string.Lang_Trans_Lang_Indonesian));
            mLangStringSet.put("ms", getString(R.string.Lang_Trans_Lang_Malay));
            // Several codes from here on (ca, eu, tl, gl, is, lt, bg, sr, uk and the rest) exist
            // only in this branch, while "el" exists only in the first branch.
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
            // Hindi needs firmware above Const.VERSION_21 in this branch, whereas the first branch
            // always includes it.
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), Const.VERSION_21) > 0) {
                mLangStringSet.put("hi", getString(R.string.Lang_Trans_Lang_Hindi));
            }
        }
    }

    /**
     * Builds the display order of codes using the same branch conditions as initOcrLang; every
     * code added here needs a map entry there.
     */
    private void initOcrLangAbbreviation() {
        boolean isLanguageForV = mAppSharePreference.getDeviceFirmware()!=null &&mAppSharePreference.getDeviceFirmware()
                .contains("V");
        if (mAppSharePreference.getWPSKind() != 1 && !isLanguageForV) {
            // In this branch the vertical variants follow all three horizontal CJK entries as a
            // group, unlike the other branch where each sits right after its horizontal entry.
            mCurListIdOrder.addLast("zh-TW");
            mCurListIdOrder.addLast("zh-CN");
            mCurListIdOrder.addLast("ja");
            mCurListIdOrder.addLast("zh-TW-ver");
            mCurListIdOrder.addLast("zh-CN-ver");
            mCurListIdOrder.addLast("ja-ver");
            mCurListIdOrder.addLast("ko");
            mCurListIdOrder.addLast("en");
            mCurListIdOrder.addLast("id");
            mCurListIdOrder.addLast("fr");
            mCurListIdOrder.addLast("de");
            mCurListIdOrder.addLast("it");
            mCurListIdOrder.addLast("es");
            mCurListIdOrder.addLast("pt");
            mCurListIdOrder.addLast("nl");
            mCurListIdOrder.addLast("cs");
            mCurListIdOrder.addLast("da");
            mCurListIdOrder.addLast("fi");
            mCurListIdOrder.addLast("hu");
            mCurListIdOrder.addLast("no");
            mCurListIdOrder.addLast("pl");
            mCurListIdOrder.addLast("ro");
            mCurListIdOrder.addLast("ru");
            mCurListIdOrder.addLast("sk");
            mCurListIdOrder.addLast("sv");
            mCurListIdOrder.addLast("ar");
            mCurListIdOrder.addLast("el");
            mCurListIdOrder.addLast("vi");
            mCurListIdOrder.addLast("tr");
            mCurListIdOrder.addLast("sl");
            mCurListIdOrder.addLast("hr");
            mCurListIdOrder.addLast("th");
            mCurListIdOrder.addLast("ms");
            mCurListIdOrder.addLast("hi");
            // Under a US locale Spanish moves to the top; init may afterwards push the stored
            // language above it, leaving Spanish second.
            if (getResources().getConfiguration().locale.getCountry().equals(LOCAL_LANG_ENGLISH)) {
                mCurListIdOrder.remove("es");
                mCurListIdOrder.addFirst("es");
            }
        } else {
            mCurListIdOrder.addLast("en");
            mCurListIdOrder.addLast("ja");
            // "-ver" codes are added only above "V9.9.99", matching initOcrLang, where those keys
            // are added only in the same case.
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                mCurListIdOrder.addLast("ja-ver");
            }
            mCurListIdOrder.addLast("ko");
            mCurListIdOrder.addLast("zh-TW");
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                mCurListIdOrder.addLast("zh-TW-ver");
            }
            mCurListIdOrder.addLast("zh-CN");
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                mCurListIdOrder.addLast("zh-CN-ver");
            }
            // Gated on Const.VERSION_21 and then on "V9.9.99" exactly as the zh-HK map entries
            // are.
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), Const.VERSION_21) > 0) {
                mCurListIdOrder.addLast("zh-HK");
                if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), "V9.9.99") > 0) {
                    mCurListIdOrder.addLast("zh-HK-ver");
                }
            }
            mCurListIdOrder.addLast("fr");
            mCurListIdOrder.addLast("de");
            mCurListIdOrder.addLast("it");
            mCurListIdOrder.addLast("es");
            mCurListIdOrder.addLast("nl");
            mCurListIdOrder.addLast("pt");
            mCurListIdOrder.addLast("da");
            mCurListIdOrder.addLast("fi");
            mCurListIdOrder.addLast("pl");
            mCurListIdOrder.addLast("ru");
            mCurListIdOrder.addLast("sv");
            mCurListIdOrder.addLast("id");
            mCurListIdOrder.addLast("ms");
            mCurListIdOrder.addLast("ca");
            mCurListIdOrder.addLast("cs");
            mCurListIdOrder.addLast("eu");
            mCurListIdOrder.addLast("tl");
            mCurListIdOrder.addLast("gl");
            mCurListIdOrder.addLast("hr");
            mCurListIdOrder.addLast("is");
            mCurListIdOrder.addLast("lt");
            mCurListIdOrder.addLast("hu");
            mCurListIdOrder.addLast("no");
            mCurListIdOrder.addLast("ro");
            mCurListIdOrder.addLast("sk");
            mCurListIdOrder.addLast("sl");
            mCurListIdOrder.addLast("vi");
            mCurListIdOrder.addLast("tr");
            mCurListIdOrder.addLast("bg");
            mCurListIdOrder.addLast("sr");
            mCurListIdOrder.addLast("uk");
            mCurListIdOrder.addLast("ar");
            mCurListIdOrder.addLast("th");
            mCurListIdOrder.addLast("ta");
            mCurListIdOrder.addLast("bs");
            mCurListIdOrder.addLast("et");
            mCurListIdOrder.addLast("sq");
            mCurListIdOrder.addLast("az");
            mCurListIdOrder.addLast("be");
            mCurListIdOrder.addLast("ceb");
            mCurListIdOrder.addLast("co");
            mCurListIdOrder.addLast("eo");
            mCurListIdOrder.addLast("ht");
            mCurListIdOrder.addLast("ne");
            mCurListIdOrder.addLast("jw");
            mCurListIdOrder.addLast("lv");
            mCurListIdOrder.addLast("sw");
            mCurListIdOrder.addLast("uz");
            mCurListIdOrder.addLast("mk");
            mCurListIdOrder.addLast("ps");
            if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), Const.VERSION_21) > 0) {
                mCurListIdOrder.addLast("hi");
            }
            // Example: the order en, ja, …, es, … becomes es, en, ja, …; if "fr" is stored, init
            // then turns it into fr, es, en, ja, ….
            if (getResources().getConfiguration().locale.getCountry().equals(LOCAL_LANG_ENGLISH)) {
                mCurListIdOrder.remove("es");
                mCurListIdOrder.addFirst("es");
            }
        }
    }


    /**
     * Back leaves the preference untouched; only Done persists the selection.
     */
    private void setActionbar() {
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_language_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        LinearLayout doneLayout = (LinearLayout) findViewById(R.id.ll_language_done);
        doneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves mSelectedOcrLang, which is still the stored value if no row was tapped, so
                // Done without a tap rewrites the same code.
                mAppSharePreference.setScanInputRecogLanguage(mSelectedOcrLang);
                setResult(RESULT_OK);
                finish();
            }
        });
    }


}
