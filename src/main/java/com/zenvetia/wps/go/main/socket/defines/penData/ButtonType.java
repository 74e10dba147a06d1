/*
 * Maps the two button kinds to integer codes, ENGLISH as 0 and CHINESE as 1, and back again.
 */
package com.zenvetia.wps.go.main.socket.defines.penData;

public enum ButtonType {
    ENGLISH, CHINESE;

    public int getValue() {
        switch (this) {
            case ENGLISH:
                return 0;
            case CHINESE:
            default:
                return 1;
        }
    }

    /**
     * This overload takes an Integer beside the enum's built-in valueOf(String). Null, and any
     * code other than 0, falls back to CHINESE, so valueOf(5) returns CHINESE.
     */
    public static ButtonType valueOf(Integer value) {
        if(value == null) {
            return CHINESE;
        }

        switch (value) {
            case 0:
                return ENGLISH;
            case 1:
            default:
                return CHINESE;
        }
    }
}
