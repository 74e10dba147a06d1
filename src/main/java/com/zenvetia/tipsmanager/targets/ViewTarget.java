package com.zenvetia.tipsmanager.targets;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * A view of an activity that a tip points at, found by its id when the tip is shown.
 */
public class ViewTarget {
	private final int mViewId;
	private final Activity mActivity;

	public ViewTarget(int viewId, Activity activity) {
		mViewId = viewId;
		mActivity = activity;
	}

	public View getView() {
		return mActivity.findViewById(mViewId);
	}

	/**
	 * The target's bounds in window coordinates, or null when the view is absent or not laid out.
	 */
	public Rect getRect() {
		View view = getView();
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return null;
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}
}
