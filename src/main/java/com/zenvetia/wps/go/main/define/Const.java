/*
 * Collects app-wide constants: storage directory paths, size limits, mode flags, handler message
 * codes, JavaScript snippets for web pages, and dictionary source keys. The directory paths are
 * built once when the class loads, from the external storage root plus fixed subfolder names.
 * getWhichApp compares the fixed package name with two known package ids and returns the matching
 * KIND value.
 */
package com.zenvetia.wps.go.main.define;

import android.os.Environment;

import java.io.File;

/**
 * Global Variables.
 *
 */

public class Const {

    public static final int LIMITED_WIDTH = 1500;
    // App's tag of debug log
    public final static String TAG = "PP_";
    // The package name
    public static final String PACKAGE_NAME = "com.zenvetia.wps.go";
    /**
     * Two-way flag values; BOTH below extends the set with 2.
     */
    public static final int WITHOUT_DICT = 0;
    public static final int HAS_DICT = 1;
    // the max string length on the scan pen.
    public static final int SCAN_PEN_SCAN_WORDS_LIMIT = 5000;
    public static final int SCAN_PEN_TRANS_WORDS_LIMIT = 5000;

    public static final int SPEAKER_ANIMATION_DURATION = 250;
    public static final long MIN_NEXT_OP_TIME_SLICE = 500;

    public static final int BOTH = 2;
    // root dir user to storage all the file.
    public static final String ROOT_DIR_NAME = "WorldPenScanGo";

    /**
     * Four values, 0 to 3, each pairing a scan direction with a hand.
     */
    public static final int LEFT_TO_RIGHT_RIGHT_HAND = 0;
    public static final int LEFT_TO_RIGHT_LEFT_HAND = 1;
    public static final int RIGHT_TO_LEFT_LEFT_HAND = 2;
    public static final int RIGHT_TO_LEFT_RIGHT_HAND = 3;

    public static final String VERSION_HOR_VER = "V9.9.99";

    public static final String EXCHANGE_NAME = "exchange";
    public static final String SCAN_IMAGE_NAME = "scan_image";
    public final static String TEMP_NAME = "temp";
    // sub dir name in external folder
    public static final String TEXT = "text";
    public static final String SHARE_IMAGE_NAME = "share";
    public static final String SCAN_IMAGE_FILE_NAME = "WorldPenScan";
    /**
     * Evaluated once at class load; the trailing separator lets subfolder names be appended
     * directly. Example: a storage root of /storage/emulated/0 gives
     * /storage/emulated/0/WorldPenScanGo/.
     */
    public static String ROOT_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + ROOT_DIR_NAME + File.separator;
    /**
     * Derived from ROOT_DIR at class load only; assigning ROOT_DIR later does not update these
     * four paths.
     */
    public static String SCAN_IMAGE_DIR = ROOT_DIR + SCAN_IMAGE_NAME + File.separator;
    public static String TEMP_DIR = ROOT_DIR + TEMP_NAME + File.separator;
    public static String EXCHANGE_DIR = ROOT_DIR + EXCHANGE_NAME + File.separator;
    public static String TEXT_DIR = ROOT_DIR + TEXT + File.separator;
    /**
     * The two package ids that getWhichApp recognises.
     */
    private static String WPS_GO = "com.zenvetia.wps.go";
    private static String WPS_X = "com.zenvetia.worldpenscan";
    /**
     * utf-8 encoding
     */
    public static final String ENCODING_UTF8 = "utf-8";
    /**
     * mime_type=text/html
     */
    public static final String MIME_TYPE_TEXT = "text/html";
    /**
     * base url
     */
    public static final String BASE_URL = "file:///android_asset/dict/";
    /**
     * the constant of in the case of mode is dictionary</br> Variable : DICTIONARY_MODE[0]
     */
    public static final int DICTIONARY_MODE = 0;

    /**
     * Handler message codes, kept separate from the small sequential codes in HandleMessageID.
     */
    public static final int MSG_EVALUATION_LIMIT_REACHED = 0x00575243;
    public static final int MSG_NETWORK_NOT_AVAILABLE = 0x00575244;

    /**
     * the constant of in the case of mode is translation</br> Variable : TRANSLATION_MODE[1]
     */
    public static final int TRANSLATION_MODE = 1;
    /**
     * the count of dictionary search before dictionary paired.</br> Variable : DICTIONARY_SEARCH_COUNT_BEFORE_PAIRED[300]
     */
    public static final int DICTIONARY_SEARCH_COUNT_BEFORE_PAIRED = 300;
    /**
     * dictionary index keyword</br> Variable : DICTIONARY_INDEX
     */
    public static final String DICTIONARY_INDEX = "Dictionary_Index";
    public static final int NONE = -1;
    public static final int TEST_SUG_ITEM = 3;
    public static final int SCAN_IMAGE_TOUCHED = 26;
    public static final String VERSION_21 = "V1.0.21";
    public static String mAppVersion = "v1.1.0";

    // JavaScript Define
    public static final int SCAN_INPUT_MODE = 2;
    public static final String SEARCH_ENGINE_SCAN_PEN = "scanpen";
    /**
     * Each snippet runs as a javascript: URL inside a page and reads the first element with the
     * given class name or id, so each one depends on the page markup. The calls on window.HTML_OUT
     * need a JavaScript object of that name on the page; they pass page HTML together with the
     * current text of the j-textarea element.
     */
    public static final String BAIDU_CLEAR_SOURCE_INPUT_JAVASCRIPT = "javascript:document.getElementsByClassName('j-clearBtn')[0].click();";
    public static final String GET_HTML_JAVASCRIPT = "javascript:window.HTML_OUT.showHTML2('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', document.getElementById('j-textarea').value);";
    public static final String BAIDU_TARGET_JAVASCRIPT_EN_TO_CH = "javascript:window.HTML_OUT.baiduContent2(document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, document.getElementById('j-textarea').value);";
    public static final String BAIDU_TARGET_JAVASCRIPT_GET_FIRST_SUG_ITEM = "javascript:window.HTML_OUT.baiduContentSugItems(document.getElementsByClassName('sug-wrap')[0].innerHTML, document.getElementById('j-textarea').value);";
    public static final String BAIDU_TARGET_JAVASCRIPT_WITHOUT_APP_BAR = "javascript:window.HTML_OUT.baiduContentWithoutAppBar2(document.getElementsByClassName('fanyi-sfr-container')[0].innerHTML, document.getElementById('j-textarea').value);";
    // Google Translation
    public static final String DICT_ONLINE_KEY = "google";
    /**
     * Keys naming the dictionary or translation sources.
     */
    public static final String DICT_DREYE_KEY = "dreye";
    public static final String DICT_BAIDU_KEY = "baidu";
    public static final String DICT_LINGOES_KEY = "lingoes";
    public static final String DICT_TRANSTAR_KEY = "TranStar";
    public static final String DICT_COLLINS_KEY = "collins";
    public static final String DICT_STAR_KEY = "stardict";
    public static final String DICT_ZENVETIA_KEY = "zenvetia";
    public static final String DICT_SCANPEN_KEY = "scanpen";

    /**
     * Comparison ignores case; since PACKAGE_NAME equals WPS_GO, this returns KIND.WPSGO (1), and
     * it returns -1, the same value as KIND.NONE, when neither id matches.
     */
    public static int getWhichApp() {
        int retv = -1;
        if (WPS_GO.compareToIgnoreCase(Const.PACKAGE_NAME) == 0) {
            retv = KIND.WPSGO;
        } else if (WPS_X.compareToIgnoreCase(Const.PACKAGE_NAME) == 0) {
            retv = KIND.WPSX;
        }
        return retv;
    }

    /**
     * Numeric app kinds; NONE is -1, the same fallback getWhichApp returns.
     */
    public static final class KIND {
        public static final int WPSX = 0;
        public static final int WPSGO = 1;
        public static final int NONE = -1;
    }
}
