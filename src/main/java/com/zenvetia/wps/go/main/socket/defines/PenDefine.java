/*
 * Holds shared protocol settings: APP_ID, APP_KEY and UID are mutable statics, while the four
 * length fields are fixed constants.
 */
package com.zenvetia.wps.go.main.socket.defines;

public class PenDefine {
    public static String APP_ID = "com.zenvetia.wps";
    public static String APP_KEY = "APP_KEY_PLACEHOLDER";
    public static int UID = 1000;
    public static final int HEADER_LENGTH = 12;
    public static final int COMMAND_LENGTH = 24;
    /**
     * 16 is also the byte length of an MD5 digest, the size HMAC.hmac returns on success.
     */
    public static final int VERIFY_LENGTH = 16;
    public static final int DATA_LENGTH_LENGTH = 4;
}
