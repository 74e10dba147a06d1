/*
 * Integer message codes 1 to 4 for download success or failure, dictionary deletion and
 * UI-language exchange.
 */
package com.zenvetia.wps.go.main.engine.model;

public class HandleMsgID {
    public static final int MSG_DOWNLOAD_SUCCESS = 1;
    public static final int MSG_DICT_DELETE_SUCCESS = 2;
    public static final int MSG_DOWNLOAD_FAIL = 3;
    public static final int MSG_DICT_UILANG_EXCHANGE = 4;
}
