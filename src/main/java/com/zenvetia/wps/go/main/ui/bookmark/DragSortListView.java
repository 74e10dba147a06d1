/*
 * Lets the user reorder rows by pressing a row's handle view and dragging it.
 * onInterceptTouchEvent takes the gesture when a down event lands on a visible handle and records
 * the start row; onTouchEvent then reports each change of row to the listener and, on release, a
 * drop or a removal. A valid mStartPos is the only sign that a drag is in progress, so release and
 * cancel both reset it.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenvetia.wps.go.R;

/**
 * ListView whose rows are moved by dragging their handle (the view R.id.fl_btn_setting_category
 * of the row). While dragging, drag(from, to) reports each row passed; releasing reports
 * drop(start, end), or remove(start) when the finger leaves the list to the right.
 */
public class DragSortListView extends ListView {

    public interface DragSortListener {
        void drag(int from, int to);

        void drop(int from, int to);

        void remove(int which);
    }

    /**
     * With no listener set, no drag starts, because interception checks for one.
     */
    private DragSortListener mListener = null;
    private int mStartPos = INVALID_POSITION;
    private int mCurrentPos = INVALID_POSITION;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragSortListener(DragSortListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mListener != null) {
            int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
            // A touch on the row away from the handle falls through to normal ListView handling,
            // so taps and scrolling still work.
            if (pos != INVALID_POSITION && isOnHandle(pos, (int) ev.getX(), (int) ev.getY())) {
                mStartPos = pos;
                mCurrentPos = pos;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnHandle(int pos, int x, int y) {
        // getChildAt takes an index among the visible children, hence the subtraction: position 12
        // with first visible 10 gives child 2.
        View row = getChildAt(pos - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.fl_btn_setting_category);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect r = new Rect();
        handle.getHitRect(r);
        // The handle may sit inside nested layouts of the row.
        for (View p = (View) handle.getParent(); p != null && p != row; p = (View) p.getParent()) {
            r.offset(p.getLeft(), p.getTop());
        }
        // getHitRect is relative to the handle's parent, so adding each ancestor's offset and then
        // the row's gives list coordinates: a handle at (5, 4) in a layout at (300, 0) in a row
        // whose top is 120 ends at (305, 124).
        r.offset(row.getLeft(), row.getTop());
        return r.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mStartPos == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int pos = pointToPosition(x, y);
                // Moving over a gap or over the same row reports nothing; jumping from row 2 to
                // row 4 in one event reports drag(2, 4) directly, not via row 3.
                if (pos != INVALID_POSITION && pos != mCurrentPos) {
                    mListener.drag(mCurrentPos, pos);
                    mCurrentPos = pos;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing to the right of the list's width removes the start row; otherwise the
                // drop runs from the start row to the last row reached.
                if (x > getWidth()) {
                    mListener.remove(mStartPos);
                } else {
                    mListener.drop(mStartPos, mCurrentPos);
                }
                mStartPos = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                mStartPos = INVALID_POSITION;
                break;
            default:
                break;
        }
        // Every event of a drag is consumed without reaching ListView, so the list does not scroll
        // while a row is dragged.
        return true;
    }
}
