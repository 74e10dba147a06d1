/*
 * Maps resource kinds to integer codes, EXCERPT as 0, WORDS as 1 and VIDEO as 2, and back again.
 * These are the codes the resource commands send.
 */
package com.zenvetia.wps.go.main.socket.defines.penData;

public enum ResourceType {
    EXCERPT, WORDS, VIDEO;

    public int getValue() {
        switch (this) {
            case EXCERPT:
                return 0;
            case VIDEO:
                return 2;
            case WORDS:
            default:
                return 1;
        }
    }

    /**
     * Null, and any unknown code, falls back to EXCERPT, so valueOf(7) returns EXCERPT even though
     * getValue's own default branch gives WORDS.
     */
    public static ResourceType valueOf(Integer value) {
        if(value == null) {
            return EXCERPT;
        }

        switch (value) {
            case 1:
                return WORDS;
            case 2:
                return VIDEO;
            case 0:
            default:
                return EXCERPT;
        }
    }
}
