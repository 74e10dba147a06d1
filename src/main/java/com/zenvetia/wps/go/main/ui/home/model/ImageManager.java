/*
 * Keeps up to ten bitmaps in a static, app-wide list, newest last, plus one slot for the last
 * bitmap undone. Undo moves the newest into that slot and returns the new newest; Redo appends it
 * back, so only one step can be redone.
 */
package com.zenvetia.wps.go.main.ui.home.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

//Keeps the recent bitmaps for the Undo / Redo feature
public class ImageManager {
    private static ArrayList<Bitmap> mBitmapList = new ArrayList<>();
    private static Bitmap mDiscardBitmap = null;

    public static void addImage(Bitmap bitmap) {
        // With ten held, the oldest is evicted and recycled, so no caller may keep using it.
        if(mBitmapList.size() == 10) {
            Bitmap tmp = mBitmapList.get(0);
            mBitmapList.remove(0);
            if (tmp != null && !tmp.isRecycled())
                tmp.recycle();
        }
        mBitmapList.add(bitmap);
    }

    public static int totalImageCount() {
        return mBitmapList.size();
    }

    public static Bitmap get(int index) {
        return (index >= 0) ? mBitmapList.get(index) : null;
    }

    public static void clear() {
        for(Bitmap bmp : mBitmapList)
            if(bmp != null && !bmp.isRecycled())
                bmp.recycle();

        mBitmapList.clear();

        if (mDiscardBitmap != null && !mDiscardBitmap.isRecycled())
            mDiscardBitmap.recycle();
        mDiscardBitmap = null;
    }

    /**
     * Needs at least two entries: [A, B, C] puts C in the discard slot and returns B, which stays
     * listed; fewer entries return null.
     */
    public static Bitmap Undo() {
        int index = totalImageCount() - 1;
        if (index <= 0 || index >= mBitmapList.size())
            return null;

        mDiscardBitmap = mBitmapList.get(index);
        mBitmapList.remove(index);
        return mBitmapList.get(index - 1);
    }

    public static Bitmap Redo() {
        Bitmap bmp = mDiscardBitmap;
        if (bmp == null)
            return null;
        mBitmapList.add(mDiscardBitmap);
        mDiscardBitmap = null;
        return bmp;
    }
}
