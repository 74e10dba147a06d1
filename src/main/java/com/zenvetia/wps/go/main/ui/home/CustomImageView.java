/*
 * Displays one bitmap scaled to the view's height, centered when narrower than the view, and lets
 * the user drag it sideways and tap on it. The view keeps its own copy of the bitmap and draws it
 * in onDraw through mMatrix, which setImageBitmap, onSizeChanged, scrollByDirection and scrollTo
 * all rewrite, while the ImageView drawable itself stays empty. Drags shift the matrix but keep
 * the bitmap's edges at the view's edges. A tap is mapped back to bitmap x and sent as message
 * type 26 to the Handler given by setReceiverHandler. An optional rectangle in bitmap coordinates
 * is outlined in red on top.
 */
package com.zenvetia.wps.go.main.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends AppCompatImageView {
    private static final boolean DEBUG = false;
    private static String TAG = "PP_CustomImageView";

    /**
     * Last x seen during a drag, so each ACTION_MOVE scrolls only by the change since the previous
     * event.
     */
    private float mX = 0;
    /**
     * x at ACTION_DOWN, compared with the x at ACTION_UP to tell a tap from a drag.
     */
    private float mTouchDownX = 0;
    private Bitmap mCurrentBmp = null;
    private Matrix mMatrix = new Matrix();
    private Paint mPaint = new Paint();
    /**
     * View height divided by bitmap height; scrollByDirection and scrollTo rely on it matching the
     * scale held in mMatrix.
     */
    private float mScale;
    /**
     * Highlight rectangle in bitmap coordinates, mapped through mMatrix at draw time.
     */
    private RectF mRect;
    private Handler mDictHandler = null;

    public CustomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCurrentBmp != null && !mCurrentBmp.isRecycled()) {
            canvas.drawBitmap(mCurrentBmp, mMatrix, mPaint);

            if (mRect != null) {
                RectF tmp = new RectF();
                // mRect is in bitmap pixels, so it goes through the same matrix to follow scaling
                // and scrolling.
                mMatrix.mapRect(tmp, mRect);
                this.drawRect(canvas, tmp, Color.RED, 3);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mCurrentBmp != null && !mCurrentBmp.isRecycled() && h > 0) {
            // For example, a 300x200 bitmap in a 1000x400 view gets scale 2 and a scaled width of
            // 600, so it is shifted 200 pixels to center it.
            mScale = (float) h / mCurrentBmp.getHeight();
            mMatrix.setScale(mScale, mScale);
            if (w > mCurrentBmp.getWidth() * mScale)
                mMatrix.postTranslate((int) ((w - mCurrentBmp.getWidth() * mScale) / 2), 0);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if(bm == null) {
            super.setImageBitmap(bm);

            //Reset memory
            if (mCurrentBmp != null && !mCurrentBmp.isRecycled()) {
                Bitmap tmp = mCurrentBmp;
                mCurrentBmp = null;
                tmp.recycle();
            }

            return;
        } else {
            log("bm != null, but call super to setImageBitmap as null");
        }

        //The bitmap is drawn in onDraw, so the drawable is cleared
        super.setImageBitmap(null);

        mMatrix.reset();
        mPaint = new Paint();

        //Scale to the view height and center horizontally if narrower than the view
        float bmHeight = bm.getHeight();
        float bmWidth = bm.getWidth();
        // If the view has not been laid out yet its height is 0, so the scale is 0 here until
        // onSizeChanged recomputes it once the view gets a size.
        float vHeight = getHeight();
        float vWidth = getWidth();
        mScale = vHeight / bmHeight;
        mMatrix.setScale(mScale, mScale);

        int dx = 0;
        if (vWidth > bmWidth * mScale)
            dx = (int) ((vWidth - bmWidth * mScale) / 2);
        mMatrix.postTranslate(dx, 0);

        //Reset memory
        if (mCurrentBmp != null && !mCurrentBmp.isRecycled()) {
            Bitmap tmp = mCurrentBmp;
            mCurrentBmp = null;
            tmp.recycle();
        }
        // A copy is kept so the caller still owns bm, and this copy is recycled by the next call;
        // a bitmap with no reported config is copied as ARGB_8888.
        mCurrentBmp = bm.copy(bm.getConfig() != null ? bm.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();

        switch (action ) {
            case MotionEvent.ACTION_DOWN:
                mX = x;
                mTouchDownX = x;
                break;
            case MotionEvent.ACTION_UP:
                //A tap: report the touched x in bitmap coordinates
                if(Math.abs(x - mTouchDownX) < 10f) {
                    float[] src = new float[2];
                    src[0] = x;
                    src[1] = 0;
                    float[] dst = new float[2];
                    // y is fixed at 0 because only x is reported. Inverting scale and shift gives
                    // bitmap x = (x - shift) / scale, so scale 2 and shift 200 turn a tap at 400
                    // into 100.
                    Matrix inverse = new Matrix();
                    mMatrix.invert(inverse);
                    inverse.mapPoints(dst, src);

                    Bundle bundle = new Bundle();
                    bundle.putFloat("x", dst[0]);
                    sendMessageToDictionary(26, bundle);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mX;
                scrollByDirection(dx);
                mX = x;
                break;
            default:
                break;
        }
        // Every event is consumed so that the later MOVE and UP events of the gesture keep coming
        // to this view.
        return true;
    }

    /**
     * Shifts the bitmap sideways by dx view pixels and redraws. It does nothing without a bitmap,
     * for a zero dx, when the scaled bitmap is narrower than the view, or when its right edge is
     * already left of the view's right edge.
     */
    public void scrollByDirection(float dx) {
        if(mCurrentBmp == null ||dx == 0.0f || mCurrentBmp.getWidth() * mScale < getWidth())
            return;

        RectF srcRect = new RectF(0, 0, mCurrentBmp.getWidth(), mCurrentBmp.getHeight());
        RectF dstRect = new RectF();
        mMatrix.mapRect(dstRect, srcRect);

        if(dstRect.right < getWidth())
            return;

        //Keep the bitmap edges within the view
        if ( dx > 0 ) {
            // In a view 500 wide with the bitmap spanning -100..900, dx 150 is cut to 100 so the
            // left edge stops at 0.
            if(dstRect.left + dx > 0)
                dx = -dstRect.left;
        } else {
            // Likewise, dx -500 is cut to -400 so the right edge stops at the view's right edge.
            if(dstRect.right - getWidth() + dx < 0)
                dx = -(dstRect.right - getWidth());
        }

        mMatrix.postTranslate(dx, 0);
        invalidate();
    }

    /**
     * Puts bitmap x destX at the view's left edge, as far as the edge clamping allows. The matrix
     * is rebuilt as pure scale, so the bitmap starts at view x 0, and is then shifted left by
     * destX * mScale; scale 2 and destX 100 move it 200 pixels left. A bitmap narrower than the
     * view is only redrawn and keeps its current matrix.
     */
    public void scrollTo(float destX) {
        if (mCurrentBmp == null)
            return;

        if (mCurrentBmp.getWidth() * mScale < getWidth()) {
            invalidate();
            return;
        }

        float dx = destX;

        float[] src = new float[2];
        src[0] = dx;
        src[1] = 0;
        float[] dst = new float[2];

        mMatrix.reset();
        mMatrix.setScale(mScale, mScale);
        mMatrix.mapPoints(dst, src);
        scrollByDirection(-dst[0]);
        invalidate();
    }

    /**
     * Sets the rectangle, in bitmap coordinates, that is outlined on the next draw; the RectF is
     * kept by reference, and null removes the outline.
     */
    public void drawRect(RectF rect) {
        log("setDrawRect");
        mRect = rect;
        invalidate();
    }


    /**
     * Outlines r with four separate lines of the given color and stroke width.
     */
    private void drawRect(Canvas c, RectF r, int color, int size) {
        Paint painty = new Paint();
        painty.setColor(color);
        painty.setStrokeWidth(size);
        painty.setStyle(Paint.Style.FILL);

        c.drawLine(r.left, r.top, r.left, r.bottom, painty);
        c.drawLine(r.left, r.top, r.right, r.top, painty);
        c.drawLine(r.left, r.bottom, r.right, r.bottom, painty);
        c.drawLine(r.right, r.top, r.right, r.bottom,painty);

    }

    private void log(String s) {
    }

    /**
     * Sets the Handler that receives tap messages; with none set, taps are dropped.
     */
    public void setReceiverHandler(Handler handler) {
        mDictHandler = handler;
    }

    private void sendMessageToDictionary(int msgType, Bundle bundle) {
        if (mDictHandler != null) {
            Message msg = mDictHandler.obtainMessage();
            msg.what = msgType;
            // A null bundle sends the message with no data.
            if (bundle != null)
                msg.setData(bundle);
            mDictHandler.sendMessage(msg);
        }
    }
}
