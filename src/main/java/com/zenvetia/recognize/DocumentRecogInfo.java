package com.zenvetia.recognize;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One recognized text block: its rectangle, the rectangles of its lines, the character
 * rectangles of each line and the character codes of each line, all in the coordinates of the
 * bitmap that ImageRecognizeView shows.
 */
public class DocumentRecogInfo {
    public RectF mBlockRectF;
    public ArrayList<RectF> mLineRectF;
    public ArrayList<RectF[]> mCharRectF;
    public ArrayList<Short[]> mCharAlphabet;

    public DocumentRecogInfo(RectF blockRectF, ArrayList<RectF> lineRectF,
                             ArrayList<RectF[]> charRectF, ArrayList<Short[]> charAlphabet) {
        mBlockRectF = blockRectF;
        mLineRectF = lineRectF;
        mCharRectF = charRectF;
        mCharAlphabet = charAlphabet;
    }
}
