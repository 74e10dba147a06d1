package com.zenvetia.wps.go.main.socket.utils;

/**
 * The pen's integers are four bytes, least significant first (the inverse of network order).
 */
public class InverseUtil {
    public static int inverseByteToInt(byte[] bytes) {
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
    }

    public static byte[] inverseIntToByte(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
