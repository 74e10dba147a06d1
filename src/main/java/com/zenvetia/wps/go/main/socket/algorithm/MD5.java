/*
 * Returns the 16-byte MD5 digest of data from a new MessageDigest on each call, and returns null
 * on any exception, including null input.
 */
package com.zenvetia.wps.go.main.socket.algorithm;

import java.security.MessageDigest;

public class MD5 {
    public static byte[] getMD5(byte[] data) {
        byte[] buffer = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            buffer = md5.digest();
        } catch (Exception exception) {
            buffer = null;
        }
        return buffer;
    }
}
