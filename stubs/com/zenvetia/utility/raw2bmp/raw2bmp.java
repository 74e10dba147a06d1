/*
 * Stand-in for the native raw2bmp image library of the scan pen, which is not available: the same
 * calls, written in Java, doing the image work for real on whole BMP files.
 */
package com.zenvetia.utility.raw2bmp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Raw layout of the pen's image memory (what Read_Scan_Image_Info reports as width, height and
 * bits, and Read_Memory returns): one scan line after another, each line as many 8-bit grey
 * pixels (0 black, 255 white) as the sensor has at the scan's dpi, LINE_WIDTH_300 or
 * LINE_WIDTH_600; the number of lines is the image height. RawDecode makes an 8-bit grey BMP of
 * it whose rows are the scan lines, first line on top.
 */
public class raw2bmp {
    private static final int LINE_WIDTH_300 = 160;
    private static final int LINE_WIDTH_600 = 320;
    /** The only raw mode: 8-bit grey pixels. */
    private static final int MODE_GREY8 = 2;

    private static final int FILE_HEADER = 14;
    private static final int INFO_HEADER = 40;

    /**
     * @param aMode    MODE_GREY8
     * @param aDpi     300 or 600
     * @param aRawPath path of the raw file, as bytes
     * @param aBmpPath path of the BMP file to write, as bytes
     * @return 0 when the BMP is written; -1 bad mode or dpi, -2 raw file unreadable or without a
     * whole line, -3 BMP not written
     */
    public static int RawDecode(int aMode, int aDpi, byte[] aRawPath, byte[] aBmpPath) {
        int width = lineWidth(aDpi);
        if (aMode != MODE_GREY8 || width <= 0)
            return -1;
        byte[] raw;
        try {
            raw = Files.readAllBytes(new File(new String(aRawPath)).toPath());
        } catch (IOException e) {
            return -2;
        }
        int height = raw.length / width;
        if (height == 0)
            return -2;
        byte[] bmp = newBmp(width, height, 8);
        for (int y = 0; y < height; y++)
            System.arraycopy(raw, y * width, bmp, rowOffset(bmp, y), width);
        try (FileOutputStream out = new FileOutputStream(new String(aBmpPath))) {
            out.write(bmp);
        } catch (IOException e) {
            return -3;
        }
        return 0;
    }

    /**
     * @return the sensor's pixels per scan line at this dpi, 0 for an unknown dpi
     */
    private static int lineWidth(int aDpi) {
        return aDpi == 300 ? LINE_WIDTH_300 : aDpi == 600 ? LINE_WIDTH_600 : 0;
    }

    /**
     * Turns the image clockwise by 90, 180 or 270 degrees.
     *
     * @return the turned BMP file, or null for another angle or a BMP that is not 8, 24 or 32-bit
     * uncompressed
     */
    public static byte[] PP_RotateBitmap(int aDegrees, byte[] aBmp) {
        int degrees = ((aDegrees % 360) + 360) % 360;
        if (!isSupported(aBmp) || degrees % 90 != 0)
            return null;
        int w = width(aBmp), h = height(aBmp), bpp = bytesPerPixel(aBmp);
        boolean turn = degrees == 90 || degrees == 270;
        byte[] out = copyHeader(aBmp, turn ? h : w, turn ? w : h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx, ny;
                if (degrees == 90) {
                    nx = h - 1 - y; ny = x;
                } else if (degrees == 180) {
                    nx = w - 1 - x; ny = h - 1 - y;
                } else if (degrees == 270) {
                    nx = y; ny = w - 1 - x;
                } else {
                    nx = x; ny = y;
                }
                System.arraycopy(aBmp, rowOffset(aBmp, y) + x * bpp, out, rowOffset(out, ny) + nx * bpp, bpp);
            }
        }
        return out;
    }

    /**
     * @param aMode 1 mirrors left to right, 2 top to bottom
     * @return the mirrored BMP file, or null for another mode or an unsupported BMP
     */
    public static byte[] PP_MirrorBitmap(byte[] aBmp, int aMode) {
        if (!isSupported(aBmp) || (aMode != 1 && aMode != 2))
            return null;
        int w = width(aBmp), h = height(aBmp), bpp = bytesPerPixel(aBmp);
        byte[] out = copyHeader(aBmp, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx = aMode == 1 ? w - 1 - x : x;
                int ny = aMode == 2 ? h - 1 - y : y;
                System.arraycopy(aBmp, rowOffset(aBmp, y) + x * bpp, out, rowOffset(out, ny) + nx * bpp, bpp);
            }
        }
        return out;
    }

    private static boolean isSupported(byte[] bmp) {
        if (bmp == null || bmp.length < FILE_HEADER + INFO_HEADER || bmp[0] != 'B' || bmp[1] != 'M')
            return false;
        int bits = readShort(bmp, 28);
        int stride = stride(width(bmp), bits);
        return readInt(bmp, 30) == 0 && (bits == 8 || bits == 24 || bits == 32) && width(bmp) > 0
                && height(bmp) > 0 && readInt(bmp, 10) + (long) stride * height(bmp) <= bmp.length;
    }

    private static int width(byte[] bmp) {
        return readInt(bmp, 18);
    }

    private static int height(byte[] bmp) {
        return Math.abs(readInt(bmp, 22));
    }

    private static int bytesPerPixel(byte[] bmp) {
        return readShort(bmp, 28) / 8;
    }

    private static int stride(int width, int bits) {
        return (width * bits + 31) / 32 * 4;
    }

    /**
     * Offset of image row y, counted from the top, for bottom-up and top-down files alike.
     */
    private static int rowOffset(byte[] bmp, int y) {
        int h = readInt(bmp, 22);
        int row = h > 0 ? h - 1 - y : y;
        return readInt(bmp, 10) + row * stride(width(bmp), readShort(bmp, 28));
    }

    /**
     * A new bottom-up BMP of this size; 8-bit ones get a grey palette.
     */
    private static byte[] newBmp(int width, int height, int bits) {
        int palette = bits == 8 ? 256 * 4 : 0;
        byte[] bmp = header(width, height, bits, palette);
        for (int i = 0; i < palette / 4; i++) {
            int p = FILE_HEADER + INFO_HEADER + i * 4;
            bmp[p] = bmp[p + 1] = bmp[p + 2] = (byte) i;
        }
        return bmp;
    }

    /**
     * A new bottom-up BMP of this size with the bit depth and palette of the source.
     */
    private static byte[] copyHeader(byte[] src, int width, int height) {
        int palette = readInt(src, 10) - FILE_HEADER - readInt(src, 14);
        byte[] bmp = header(width, height, readShort(src, 28), palette);
        System.arraycopy(src, FILE_HEADER + readInt(src, 14), bmp, FILE_HEADER + INFO_HEADER, palette);
        return bmp;
    }

    private static byte[] header(int width, int height, int bits, int palette) {
        int offset = FILE_HEADER + INFO_HEADER + palette;
        int size = stride(width, bits) * height;
        byte[] bmp = new byte[offset + size];
        bmp[0] = 'B';
        bmp[1] = 'M';
        writeInt(bmp, 2, bmp.length);
        writeInt(bmp, 10, offset);
        writeInt(bmp, 14, INFO_HEADER);
        writeInt(bmp, 18, width);
        writeInt(bmp, 22, height);
        bmp[26] = 1;
        bmp[28] = (byte) bits;
        writeInt(bmp, 34, size);
        writeInt(bmp, 38, 11811);   // 300 dpi in pixels per metre
        writeInt(bmp, 42, 11811);
        if (bits == 8) {
            writeInt(bmp, 46, palette / 4);
        }
        return bmp;
    }

    private static int readInt(byte[] b, int p) {
        return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8 | (b[p + 2] & 0xFF) << 16 | (b[p + 3] & 0xFF) << 24;
    }

    private static int readShort(byte[] b, int p) {
        return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8;
    }

    private static void writeInt(byte[] b, int p, int v) {
        b[p] = (byte) v;
        b[p + 1] = (byte) (v >> 8);
        b[p + 2] = (byte) (v >> 16);
        b[p + 3] = (byte) (v >> 24);
    }
}
