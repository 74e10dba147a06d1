/*
 * Maps audio formats to codes, WAVE as 1 and MP3 as 2; no constant uses 0.
 */
package com.zenvetia.wps.go.main.socket.defines.penData;

public enum VideoFormat {
    WAVE, MP3;

    public int getValue() {
        switch (this) {
            case MP3:
                return 2;
            case WAVE:
            default:
                return 1;
        }
    }

    /**
     * Null, 0, and any code other than 2 all return WAVE, so only 2 gives MP3.
     */
    public static VideoFormat valueOf(Integer value) {
        if (value == null) {
            return WAVE;
        }

        switch (value) {
            case 1:
            default:
                return WAVE;
            case 2:
                return MP3;
        }
    }
}
