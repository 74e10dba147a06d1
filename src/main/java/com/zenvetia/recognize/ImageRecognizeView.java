/*
 * Displays a captured page bitmap with the recognized blocks drawn over it, and lets a tap pick a
 * whole block, one line or one word; a tap on the selection's corner handle asks Recognize to add
 * that text. One matrix, fitted in resetImageViewMatrix, maps bitmap coordinates to view
 * coordinates. onDraw concatenates it to draw the rectangles, toWindow maps selection rectangles
 * out for callers, and onTouchEvent inverts it to bring taps back into the bitmap. Selection state
 * is the touched block index, its start and end line indices and mFlagRow; select sets them, or
 * the setters restore them. checkHasTouchBlock returns true while no block is selected.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the captured image with the recognized blocks drawn over it, and lets the user touch a
 * block, a line or a word (by the select mode) to mark it for adding. Rectangles of
 * DocumentRecogInfo are in the coordinates of the bitmap shown, which is decoded with
 * Recognize.mPicScaleSize as its sample size; the "window" rectangles are in view coordinates.
 * The flag is the handle at the top-left corner of the selection: tapping it sends
 * recognize_add_recognize_text to Recognize.
 */
public class ImageRecognizeView extends ImageView {
    /**
     * Values of mSelectMode; select tests only for SELECT_ALL and SELECT_ONE_WORD, so
     * SELECT_ONE_LINE and any other value select a single line.
     */
    private static final int SELECT_ALL = 0, SELECT_ONE_WORD = 1, SELECT_ONE_LINE = 2;
    /**
     * In view pixels: a tap whose down point is within this distance of the flag corner on both
     * axes hits the handle, and the drawn circle has this as its diameter.
     */
    private static final float FLAG_SIZE = 40f;

    private Bitmap mBitmap;
    /**
     * Bitmap-to-view transform shared by the image, the overlays, the hit test and every
     * window-rect getter, which keeps them all aligned.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mBlockPaint = new Paint();
    private final Paint mSelectPaint = new Paint();
    private final Paint mFlagPaint = new Paint();
    /**
     * Layout rows drawn once core analysis is finished; a row with entry 0 equal to 1 is skipped,
     * and entries 1 to 4 are left, top, right and bottom at the undecoded image's scale.
     */
    private ArrayList<short[]> mDAContent = new ArrayList<short[]>();
    private ArrayList<DocumentRecogInfo> mInfos = new ArrayList<DocumentRecogInfo>();
    private boolean mCoreDAFinish, mClearCanvas, mFirstTouchArea;
    private int mSelectMode = SELECT_ALL, mOCRMode;
    /**
     * -1 means no block; the line indices point into that block's mLineRectF and only mean
     * something while a block is touched.
     */
    private int mTouchBlockIndex = -1, mStartLineIndex, mEndLineIndex;
    /** The selection in bitmap coordinates: left, top, right, bottom. */
    private float[] mFlagRow = new float[4];
    /**
     * The ACTION_DOWN position in view coordinates; the handle hit test uses it, while selection
     * uses the ACTION_UP position.
     */
    private float mDownX, mDownY;

    public ImageRecognizeView(Context context) {
        this(context, null);
    }

    public ImageRecognizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes setImageMatrix take effect, so the image follows mMatrix exactly
        // as the overlays do.
        setScaleType(ScaleType.MATRIX);
        mBlockPaint.setStyle(Paint.Style.STROKE);
        mBlockPaint.setStrokeWidth(2f);
        mBlockPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        mSelectPaint.setStyle(Paint.Style.FILL);
        mSelectPaint.setColor(Color.argb(0x50, 0xFF, 0x8F, 0x00));
        mFlagPaint.setColor(Color.rgb(0xFF, 0x8F, 0x00));
    }

    /** Loads the image; dir is the folder of the recognize files. */
    public void initial(String path, String dir) {
        uninit();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is at least 1; onDraw divides layout-row coordinates by the same value
        // to bring them to this bitmap's scale.
        options.inSampleSize = Math.max(Recognize.mPicScaleSize, 1);
        // decodeFile returns null when the file can't be decoded; resetImageViewMatrix then leaves
        // the identity matrix and getAnimationCoordinate returns zeros.
        mBitmap = BitmapFactory.decodeFile(path, options);
        setImageBitmap(mBitmap);
        resetImageViewMatrix();
    }

    public void uninit() {
        setImageDrawable(null);
        if (mBitmap != null && !mBitmap.isRecycled())
            mBitmap.recycle();
        mBitmap = null;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Fits the bitmap into the view, centred. */
    public void resetImageViewMatrix() {
        // Before layout the view is 0 by 0 and the matrix stays identity; onSizeChanged calls this
        // again once a size is known.
        mMatrix.reset();
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Example: a 1000x500 bitmap in a 500x500 view is scaled by 0.5 to 500x250 and shifted
            // down by 125 to centre it.
            mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetImageViewMatrix();
    }

    public void setDAContent(ArrayList<short[]> content) {
        mDAContent = content;
        invalidate();
    }

    public void setCoreDAFinish(boolean finish) {
        mCoreDAFinish = finish;
        invalidate();
    }

    public void setSelectMode(int selectMode) {
        mSelectMode = selectMode;
    }

    public int getSelectMode() {
        return mSelectMode;
    }

    public void setOCRMode(int ocrMode) {
        mOCRMode = ocrMode;
    }

    public void setDocumentRecogInfoArrayList(ArrayList<DocumentRecogInfo> infos) {
        // A null list becomes empty, so the loops and size checks never meet null; setting new
        // content also ends a clear.
        mInfos = infos != null ? infos : new ArrayList<DocumentRecogInfo>();
        mClearCanvas = false;
        invalidate();
    }

    /** Clearing drops the selection and the drawn blocks until new content is set. */
    public void setClearCanvas(boolean clear) {
        mClearCanvas = clear;
        // Dropping the touched block makes checkHasTouchBlock true, so onDraw and the getters stop
        // showing the selection.
        if (clear)
            mTouchBlockIndex = -1;
        invalidate();
    }

    /** Marks the restored selection as the first touched area. */
    public void setFirstTouchArea() {
        mFirstTouchArea = true;
    }

    public void setStartLineIndex(int index) {
        mStartLineIndex = index;
    }

    public void setEndLineIndex(int index) {
        mEndLineIndex = index;
    }

    public void setTouchBlockIndex(int index) {
        mTouchBlockIndex = index;
        invalidate();
    }

    public int getTouchBlockIndex() {
        return mTouchBlockIndex;
    }

    public int getTouchBlockStartLineIndex() {
        return mStartLineIndex;
    }

    public int getTouchBlockEndLineIndex() {
        return mEndLineIndex;
    }

    public void setFlagRow(float[] flagRow) {
        // Only a four-value array is taken, and it is copied so later changes by the caller don't
        // move the selection; the getters copy out for the same reason.
        if (flagRow != null && flagRow.length == 4)
            mFlagRow = flagRow.clone();
        invalidate();
    }

    public float[] getFlagRow() {
        return mFlagRow.clone();
    }

    /** The selection in bitmap coordinates. */
    public float[] getRealFlagRect() {
        return mFlagRow.clone();
    }

    /** True while no block is touched, so there is nothing to add yet. */
    public boolean checkHasTouchBlock() {
        // A block index outside mInfos also counts as no block, which keeps the lookups in
        // getTouchBlockRect and lineRect in range after the list is replaced.
        return mTouchBlockIndex < 0 || mTouchBlockIndex >= mInfos.size();
    }

    /** The selection as x, y, width, height, clipped to the bitmap. */
    public int[] getAnimationCoordinate() {
        int[] xywh = new int[4];
        if (mBitmap == null)
            return xywh;
        // Clamps the selection to the bitmap; example: flag (-10, 20, 300, 60) on a 200-wide,
        // 100-tall bitmap gives x 0, y 20, width 200, height 40.
        int left = (int) Math.max(0, mFlagRow[0]);
        int top = (int) Math.max(0, mFlagRow[1]);
        int right = (int) Math.min(mBitmap.getWidth(), mFlagRow[2]);
        int bottom = (int) Math.min(mBitmap.getHeight(), mFlagRow[3]);
        // An empty or inverted rectangle leaves all four values at 0.
        if (right > left && bottom > top) {
            xywh[0] = left;
            xywh[1] = top;
            xywh[2] = right - left;
            xywh[3] = bottom - top;
        }
        return xywh;
    }

    public float[] getFlagWindowRect() {
        return toWindow(new RectF(mFlagRow[0], mFlagRow[1], mFlagRow[2], mFlagRow[3]));
    }

    public float[] getStartLineWindowRect() {
        return toWindow(lineRect(mStartLineIndex));
    }

    public float[] getEndLineWindowRect() {
        return toWindow(lineRect(mEndLineIndex));
    }

    public float[] getTouchBlockRect() {
        return toWindow(checkHasTouchBlock() ? new RectF() : mInfos.get(mTouchBlockIndex).mBlockRectF);
    }

    /** The touched block's lines from the start line to the end line, in view coordinates. */
    public float[] getBlockRect() {
        RectF rect = new RectF(lineRect(mStartLineIndex));
        // RectF.union ignores an empty argument, so with an out-of-range end line the result is
        // just the start line.
        rect.union(lineRect(mEndLineIndex));
        return toWindow(rect);
    }

    private RectF lineRect(int line) {
        if (checkHasTouchBlock())
            return new RectF();
        ArrayList<RectF> lines = mInfos.get(mTouchBlockIndex).mLineRectF;
        // An out-of-range line gives an empty rectangle at the bitmap origin, which toWindow maps
        // to that point in the view rather than to zeros.
        return line >= 0 && line < lines.size() ? lines.get(line) : new RectF();
    }

    private float[] toWindow(RectF rect) {
        RectF out = new RectF();
        mMatrix.mapRect(out, rect);
        return new float[]{out.left, out.top, out.right, out.bottom};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            // Consuming DOWN is needed for the matching UP event to reach this view.
            return true;
        }
        // MOVE and other actions are consumed without effect, so dragging does not change the
        // selection.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        float[] window = getFlagWindowRect();
        // The handle works only while a block is selected and Recognize.mHelpUserSelectFirstBlock
        // is false; it is tested against the selection's top-left corner in view coordinates.
        if (!checkHasTouchBlock() && !Recognize.mHelpUserSelectFirstBlock
                && Math.abs(mDownX - window[0]) < FLAG_SIZE && Math.abs(mDownY - window[1]) < FLAG_SIZE) {
            if (Recognize.staticRecognizeActivityHandler != null)
                Message.obtain(Recognize.staticRecognizeActivityHandler, R.id.recognize_add_recognize_text).sendToTarget();
            return true;
        }
        // The inverse takes the UP point back to bitmap coordinates, where the recognized
        // rectangles are; if mMatrix can't be inverted, inverse stays identity.
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        select(point[0], point[1]);
        return true;
    }

    /** Selects the block, line or word under a point in bitmap coordinates. */
    private void select(float x, float y) {
        // Starts cleared, so a tap outside every block deselects; when blocks overlap, the first
        // containing block that has at least one line wins.
        mTouchBlockIndex = -1;
        for (int b = 0; b < mInfos.size(); b++) {
            DocumentRecogInfo info = mInfos.get(b);
            if (!info.mBlockRectF.contains(x, y) || info.mLineRectF.isEmpty())
                continue;
            mTouchBlockIndex = b;
            if (mSelectMode == SELECT_ALL) {
                mStartLineIndex = 0;
                // SELECT_ALL spans every line and flags the whole block rectangle.
                mEndLineIndex = info.mLineRectF.size() - 1;
                setFlag(info.mBlockRectF);
                break;
            }
            int line = nearestLine(info, x, y);
            mStartLineIndex = mEndLineIndex = line;
            RectF rect = new RectF(info.mLineRectF.get(line));
            if (mSelectMode == SELECT_ONE_WORD)
                rect = wordRect(info, line, x, y, rect);
            setFlag(rect);
            break;
        }
        invalidate();
    }

    private int nearestLine(DocumentRecogInfo info, float x, float y) {
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < info.mLineRectF.size(); i++) {
            RectF r = info.mLineRectF.get(i);
            float distance = Recognize.staticIsVerticalWord ? Math.abs(r.centerX() - x) : Math.abs(r.centerY() - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    /** The characters around the touched one up to the spaces on either side. */
    private RectF wordRect(DocumentRecogInfo info, int line, float x, float y, RectF lineRect) {
        RectF[] chars = info.mCharRectF.get(line);
        Short[] codes = info.mCharAlphabet.get(line);
        int touched = -1;
        for (int i = 0; i < chars.length; i++) {
            // Takes the first character whose span along the reading direction covers the tap; the
            // other coordinate is not checked.
            if (Recognize.staticIsVerticalWord ? (y >= chars[i].top && y <= chars[i].bottom)
                    : (x >= chars[i].left && x <= chars[i].right)) {
                touched = i;
                break;
            }
        }
        // No character under the tap, or a space under it, falls back to the whole line.
        if (touched < 0 || codes[touched] == ' ')
            return lineRect;
        int start = touched, end = touched;
        // Grows outwards to the nearest space or line end on each side; example: codes a, b,
        // space, c, d with a tap on index 4 give start 3 and end 4.
        while (start > 0 && codes[start - 1] != ' ')
            start--;
        while (end < chars.length - 1 && codes[end + 1] != ' ')
            end++;
        RectF rect = new RectF(chars[start]);
        rect.union(chars[end]);
        return rect;
    }

    private void setFlag(RectF rect) {
        mFlagRow = new float[]{rect.left, rect.top, rect.right, rect.bottom};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mClearCanvas)
            return;
        canvas.save();
        // Concatenating mMatrix lets the overlays be drawn in bitmap coordinates.
        canvas.concat(mMatrix);
        if (mCoreDAFinish) {
            // Integer division by the sample size brings layout rows to the bitmap's scale and
            // truncates, so 1001 / 2 gives 500.
            int scale = Math.max(Recognize.mPicScaleSize, 1);
            for (short[] row : mDAContent) {
                if (row != null && row.length >= 5 && row[0] != 1)
                    canvas.drawRect(row[1] / scale, row[2] / scale, row[3] / scale, row[4] / scale, mBlockPaint);
            }
        } else {
            for (DocumentRecogInfo info : mInfos)
                canvas.drawRect(info.mBlockRectF, mBlockPaint);
        }
        if (!checkHasTouchBlock()) {
            // The selected area is filled in bitmap coordinates, then the canvas is restored
            // before the handle is drawn, so its circle keeps a fixed size in view pixels at the
            // selection's top-left corner.
            canvas.drawRect(mFlagRow[0], mFlagRow[1], mFlagRow[2], mFlagRow[3], mSelectPaint);
            canvas.restore();
            float[] window = getFlagWindowRect();
            canvas.drawCircle(window[0], window[1], FLAG_SIZE / 2, mFlagPaint);
            return;
        }
        // Each path restores exactly once, balancing the save above.
        canvas.restore();
    }
}
