package com.zenvetia.wps.go.main.engine.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zenvetia.utility.raw2bmp.raw2bmp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The pen's decoded image is turned and mirrored by handedness before recognition.
 */
@RunWith(RobolectricTestRunner.class)
public class PenImageTurnTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void penImageIsTurnedForEachHandedness() throws Exception {
        // Four scan lines of 160 pixels; only the first one is black.
        byte[] raw = new byte[160 * 4];
        Arrays.fill(raw, 160, raw.length, (byte) 255);
        File rawFile = mFolder.newFile("scan.raw"), bmpFile = new File(mFolder.getRoot(), "scan.bmp");
        Files.write(rawFile.toPath(), raw);
        assertEquals(0, raw2bmp.RawDecode(2, 300, rawFile.getPath().getBytes(), bmpFile.getPath().getBytes()));
        byte[] bmp = Files.readAllBytes(bmpFile.toPath());

        // hand -> column that the first scan line becomes: right hand scans left to right.
        int[][] cases = {{0, 0}, {1, 3}, {2, 3}, {3, 0}};
        for (int[] c : cases) {
            byte[] turned = OcrecogModel.FixBitmapForNewPen(bmp, 1031, c[0], "SCANPEN-0001");
            assertEquals(4, readInt(turned, 18));
            assertEquals(160, readInt(turned, 22));
            for (int x = 0; x < 4; x++)
                for (int y = 0; y < 160; y += 53)
                    assertEquals("hand " + c[0] + " x " + x, x == c[1] ? 0 : 255, pixel(turned, x, y));
        }
        assertSame(bmp, OcrecogModel.FixBitmapForNewPen(bmp, 1031, 0, "WorldPenScan"));
    }

    /** Grey value of an 8-bit bottom-up BMP. */
    private static int pixel(byte[] bmp, int x, int y) {
        int width = readInt(bmp, 18), height = readInt(bmp, 22);
        return bmp[readInt(bmp, 10) + (height - 1 - y) * ((width + 3) / 4 * 4) + x] & 0xFF;
    }

    private static int readInt(byte[] b, int p) {
        return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8 | (b[p + 2] & 0xFF) << 16 | (b[p + 3] & 0xFF) << 24;
    }
}
