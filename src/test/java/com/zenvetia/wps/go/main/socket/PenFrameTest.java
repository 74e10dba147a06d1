/*
 * Builds request frames through PenData.parse() and checks three things: the frame's layout byte
 * by byte, its HMAC-MD5 verify field against one computed here, and the least-significant-first
 * integer decoding used to read those fields. The hmacMd5 helper repeats the signing rule: take
 * the frame with its 16 verify bytes zeroed and key it by PenDefine.APP_KEY. APP_KEY is a mutable
 * static, so the key test restores it in a finally block and later tests sign with the usual key.
 */
package com.zenvetia.wps.go.main.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvetia.wps.go.main.socket.defines.PenData;
import com.zenvetia.wps.go.main.socket.defines.PenDefine;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenOcrLang;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenPulse;
import com.zenvetia.wps.go.main.socket.utils.InverseUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request frame the app sends: lengths, byte order, sequence and the HMAC. */
@RunWith(RobolectricTestRunner.class)
public class PenFrameTest {

    @Test
    public void frameCarriesCommandSequenceLengthsAndPayload() {
        PenData data = new PenData(new PenOcrLang(901));
        byte[] frame = data.parse();
        byte[] payload = "{\"language\":901}".getBytes(StandardCharsets.UTF_8);
        // Everything after the header is the command field, the data-length field and the JSON
        // payload; the length field at 8..11 must equal this sum.
        int rest = PenDefine.COMMAND_LENGTH + PenDefine.DATA_LENGTH_LENGTH + payload.length;

        assertEquals(PenDefine.HEADER_LENGTH + rest, frame.length);
        assertEquals(0xAA, frame[0] & 0xFF);
        // For this OCR-language command the byte at index 3 is expected to be 0x14.
        assertEquals(0x14, frame[3]);
        assertTrue(data.sequence >= 0);
        assertEquals(data.sequence, InverseUtil.inverseByteToInt(Arrays.copyOfRange(frame, 4, 8)));
        assertEquals(rest, InverseUtil.inverseByteToInt(Arrays.copyOfRange(frame, 8, 12)));
        assertEquals(PenDefine.UID, InverseUtil.inverseByteToInt(Arrays.copyOfRange(frame, 12, 16)));
        // The payload's own length is repeated at 36..39, just before the payload, which starts at
        // 40.
        assertEquals(payload.length, InverseUtil.inverseByteToInt(Arrays.copyOfRange(frame, 36, 40)));
        assertArrayEquals(payload, Arrays.copyOfRange(frame, 40, frame.length));
    }

    @Test
    public void verifyBytesAreHmacMd5OfTheFrameKeyedByAppKey() throws Exception {
        byte[] frame = new PenData(new PenPulse()).parse();
        assertArrayEquals(hmacMd5(PenDefine.APP_KEY, frame), Arrays.copyOfRange(frame, 20, 36));

        String key = PenDefine.APP_KEY;
        try {
            // A changed key must give different verify bytes for a frame of the same layout, and
            // the new bytes must still match the helper.
            PenDefine.APP_KEY = key + "x";
            byte[] other = new PenData(new PenPulse()).parse();
            assertFalse(Arrays.equals(Arrays.copyOfRange(frame, 20, 36), Arrays.copyOfRange(other, 20, 36)));
            assertArrayEquals(hmacMd5(PenDefine.APP_KEY, other), Arrays.copyOfRange(other, 20, 36));
        } finally {
            PenDefine.APP_KEY = key;
        }
    }

    @Test
    public void integersAreLeastSignificantByteFirstWithoutSignExtension() {
        assertEquals(0x12345678, InverseUtil.inverseByteToInt(new byte[]{0x78, 0x56, 0x34, 0x12}));
        // 0x80 as the lowest byte stays 0x80 rather than becoming 0xFFFFFF80, so each byte counts
        // as unsigned, 0..255.
        assertEquals(0x7FFFFF80, InverseUtil.inverseByteToInt(new byte[]{(byte) 0x80, (byte) 0xFF, (byte) 0xFF, 0x7F}));
    }

    private static byte[] hmacMd5(String key, byte[] frame) throws Exception {
        byte[] signed = frame.clone();
        // The verify field spans bytes 20..35 and is zero while signing, so the digest does not
        // depend on itself.
        Arrays.fill(signed, 20, 36, (byte) 0);
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key.getBytes(), "HmacMD5"));
        // HmacMD5 yields 16 bytes, exactly the size of the verify field.
        return mac.doFinal(signed);
    }
}
