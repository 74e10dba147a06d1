/*
 * A ListView whose fast scroller is rebuilt each time fast scrolling is switched on: it is turned
 * off, the adapter is notified, it is turned back on, and a size change is replayed so the
 * scroller measures the current contents.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView that re-initialises its fast scroller whenever fast scrolling is enabled.
 */
public class SpecialListView extends ListView {

    public SpecialListView(Context context) {
        super(context);
    }

    public SpecialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFastScrollEnabled (boolean enabled) {
        if (!enabled) {
            super.setFastScrollEnabled(enabled);
        }
        else {
            // Disabling first forces a fresh scroller instead of reusing the old one.
            super.setFastScrollEnabled(false);  // reset first

            ListAdapter adapter = getAdapter();
            BaseAdapter baseAdapter = null;
            // Header or footer wrappers are unwrapped; the adapter underneath must be a
            // BaseAdapter, or the cast throws.
            if (adapter instanceof WrapperListAdapter) {
                baseAdapter = (BaseAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            else {
                baseAdapter = (BaseAdapter) adapter;
            }
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }

            super.setFastScrollEnabled(true);
            // Old and new sizes are equal, so only the scroller layout is redone and the list
            // keeps its size.
            super.onSizeChanged(getWidth(), getHeight(),
                    getWidth(), getHeight());
        }
    }
}
