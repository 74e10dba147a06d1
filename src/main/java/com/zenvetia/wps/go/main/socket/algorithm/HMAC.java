/*
 * Computes the standard HMAC construction over MD5, keyed from PenDefine.APP_KEY. The key is
 * padded to one 64-byte block and XORed into separate inner and outer pads. The inner pad plus the
 * data is hashed, and then the outer pad plus that inner digest is hashed. Both hashes go through
 * MD5.getMD5, so any failure there ends in the catch block below.
 */
package com.zenvetia.wps.go.main.socket.algorithm;

import com.zenvetia.wps.go.main.socket.defines.PenDefine;

// HMAC-MD5 of the given data, keyed with PenDefine.APP_KEY (keys longer than 64 bytes are truncated).
public class HMAC {
    public static byte[] hmac(byte[] data) {
        try {
            byte[] iKeyPad = new byte[64];
            byte[] oKeyPad = new byte[64];
            // APP_KEY is read on every call, so changing it changes every later digest; getBytes
            // uses the platform default charset.
            byte[] key = PenDefine.APP_KEY.getBytes();
            // Pad positions past key.length keep their zero default, so a 5-byte key gives 59 zero
            // bytes before the XOR.
            for (int i = 0; i < 64; i++) {
                if (i < key.length) {
                    iKeyPad[i] = key[i];
                    oKeyPad[i] = key[i];
                }
            }
            for (int i = 0; i < 64; i++) {
                iKeyPad[i] ^= 0x36;
                oKeyPad[i] ^= 0x5C;
            }


            // The inner input is the 64-byte pad followed by the data, so 10 data bytes give a
            // 74-byte array.
            byte[] innerInput = new byte[64 + data.length];
            for (int i = 0; i < 64; i++) {
                innerInput[i] = iKeyPad[i];
            }
            for (int i = 64; i < innerInput.length; i++) {
                innerInput[i] = data[i - 64];
            }

            byte[] innerHash = MD5.getMD5(innerInput);


            // A successful MD5 digest is 16 bytes, so this array is 80 bytes long.
            byte[] outerInput = new byte[64 + innerHash.length];
            for (int i = 0; i < 64; i++) {
                outerInput[i] = oKeyPad[i];
            }
            for (int i = 64; i < outerInput.length; i++) {
                outerInput[i] = innerHash[i - 64];
            }

            return MD5.getMD5(outerInput);
        } catch (Exception ex) {
            // A null data array, or a null digest from MD5.getMD5, ends up here, and the result is
            // a one-byte zero array instead of a 16-byte digest.
            return new byte[1];
        }
    }
}
