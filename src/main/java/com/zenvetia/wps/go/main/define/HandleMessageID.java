/*
 * Defines integer codes for Handler messages used in the recognition, camera, TTS, dictionary,
 * purchase and bookmark flows. The codes are not unique across groups: the download and dictionary
 * group restarts at 1, so a handler that switches on the message code must receive codes from only
 * one group. Several groups sit in their own numeric ranges, 0x64 to 0x6A, 0x190 to 0x194 and 0x32
 * to 0x37, and MSG_UPDATE_HISTORY_LISTVIEW fills the 0x0F slot left open in the first sequence.
 */
package com.zenvetia.wps.go.main.define;

public class HandleMessageID {

    /**
     * Sequential from 0x01 to 0x21, except that 0x0F is skipped here and used by
     * MSG_UPDATE_HISTORY_LISTVIEW further down.
     */
    public static final int MSG_SHOW_RESULT = 0x00000001;
    public static final int MSG_CAMERA_AUTOFOCUS = 0x00000002;
    public static final int MSG_START_RECOG = 0x00000003;
    public static final int MSG_SEND_RETURNCODE = 0x00000004;
    public static final int MSG_FINISH_RECOG = 0x00000005;
    public static final int MSG_RECOG_RESULT = 0x00000006;
    public static final int MSG_PREPARE_IMG_RAW = 0x00000007;
    public static final int MSG_DRAW_TARGET_ICON = 0x00000008;
    public static final int MSG_TAKE_PICTURE = 0x00000009;
    public static final int MSG_AUTOFOCUS_FINISH = 0x0000000A;
    public static final int MSG_SETUP_IMAGEVIEW = 0x0000000B;
    public static final int MSG_TRANSLATE_WORD = 0x0000000C;
    public static final int MSG_INVALIDATE_TIP = 0x0000000D;
    public static final int MSG_SEND_RECOG_RESULT = 0x0000000E;
    public static final int MSG_ADD_PRERECOG_DATA = 0x00000010;
    public static final int MSG_HIDE_TARGETICON = 0x00000011;
    public static final int MSG_SHOW_PROGRESSDLG = 0x00000012;
    public static final int MSG_HIDE_PROGRESSDLG = 0x00000013;
    public static final int MSG_START_INTENT = 0x00000014;
    public static final int MSG_INIT_LAYOUT = 0x00000015;
    public static final int MSG_INIT_COPYFILE = 0x00000016;
    public static final int MSG_AUTOFOCUS = 0x00000017;
    public static final int MSG_STORAGE_INSUFFICIENT = 0x00000018;
    public static final int MSG_PRODUCTNAME_NULL = 0x00000019;
    public static final int MSG_CHECK_FAIL = 0x0000001A;
    public static final int MSG_OCR_RECONG_EMPTY = 0x0000001B;
    public static final int MSG_NETWORK_CONNECT_TIMEOUT = 0x0000001C;
    public static final int MSG_ASK_FOR_REQUERY = 0x0000001D;
    public static final int MSG_STOP_TTS_ANIMATION = 0x0000001E;
    public static final int MSG_PLAY_TTS_AND_ANIMATION = 0x0000001F;
    public static final int MSG_ADJUST_MAIN_LAYOUT = 0x00000020;
    public static final int MSG_REPORT_PROGRESS = 0x00000021;

    /**
     * Numbering restarts at 1, so MSG_DOWNLOAD_SUCCESS equals MSG_SHOW_RESULT, and codes 2 to 4
     * likewise match MSG_CAMERA_AUTOFOCUS, MSG_START_RECOG and MSG_SEND_RETURNCODE; a handler
     * cannot tell these pairs apart.
     */
    public static final int MSG_DOWNLOAD_SUCCESS = 0x00000001;
    public static final int MSG_DICT_DELETE_SUCCESS = 0x00000002;
    // The error code defines.
    public static final int MSG_DOWNLOAD_FAIL = 0x00000003;
    // The messages of dictionary process
    public static final int MSG_DICT_UILANG_EXCHANGE = 0x00000004;
    public static final int MSG_QUERY_DICT_NO_RESULT = 0x00000148;
    public static final int MSG_UPDATE_HISTORY_LISTVIEW = 0x0000000F;
    /**
     * Purchase and version-state codes run from 0x64 to 0x6A, which is 100 to 106.
     */
    public static final int MSG_HAS_PURCHASED_DICT = 0x00000064;
    public static final int MSG_HAS_NO_PURCASED_DICT = 0x00000065;
    public static final int MSG_TOGGLE_FLASHLIGHT = 0x00000066;
    public static final int MSG_IS_PAID_VERSION = 0x00000067;
    public static final int MSG_ADV_MARK = 0x00000068;
    public static final int MSG_LOAD_DOWNLOAD_FAIL = 0x00000069;
    public static final int MSG_IS_REGISTERED_VERSION = 0x0000006A;
    /**
     * Bookmark and category codes run from 0x190 to 0x194, which is 400 to 404.
     */
    public static final int MSG_MOVE_BOOKMARK_BY_CATEGORY = 0x00000190;
    public static final int MSG_ASK_TO_RESTORE_STATUS = 0x00000191;

    public static final int MSG_UPDATE_CATETORY_LIST_ITEM = 0x00000192;
    public static final int MSG_CLEAR_SEARCH_TEXT = 0x00000193;
    public static final int MSG_WARNING_PPBM_TOO_LARGE = 0x00000194;

    /**
     * The lowercase dictionary-switch and core-file codes run from 0x32 to 0x37, which is 50 to
     * 55, and are declared out of numeric order.
     */
    public static final int cancel_select_switch_dictionary = 0x00000036; // select switch

    public static final int select_start_or_lingoes_switch_dictionary_finish = 0x00000037; // select start OR lingose  switch

    // dictionary aar
    public static final int dictionaryaar_search_word_result = 0x00000032;

    public static final int core_file_copy_finish = 0x00000033;

    public static final int core_file_copy_out_of_memory = 0x00000034;

    public static final int select_switch_dictionary = 0x00000035; // select switch


}
