/*
 * Wraps ViewPager so that, while swiping is off, both touch paths return false without reaching
 * ViewPager, leaving the page changeable only from code.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off; setCurrentItem still works.
 */
public class MyOwnViewPager extends ViewPager {
    /**
     * Starts on, so the pager behaves like a plain ViewPager until enableViewPagerSwipe(false).
     */
    private boolean mSwipeEnabled = true;

    public MyOwnViewPager(Context context) {
        super(context);
    }

    public MyOwnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableViewPagerSwipe(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onTouchEvent(ev);
    }
}
