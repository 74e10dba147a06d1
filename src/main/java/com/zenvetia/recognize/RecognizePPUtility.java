package com.zenvetia.recognize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap helpers of the recognize screen.
 */
public class RecognizePPUtility {

    /**
     * Decodes an image file scaled down by sampleSize, with at most maxPixels kilo-pixels of area
     * (the sample size doubles until it fits). Returns null when the file is missing or unreadable.
     */
    public static Bitmap loadBitmap(String path, int sampleSize, int maxPixels) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = Math.max(sampleSize, 1);
        while (options.outWidth > 0 && (long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels * 1000L) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
