package com.zenvetia.tipsmanager;

import android.os.Handler;

import com.zenvetia.wps.go.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a sequence of tip windows one after another. When the last one is dismissed, the handler
 * gets a message whose what is R.id.click_tips if that tip was closed with its button, 0 otherwise.
 */
public class TipsManager {
	private final Handler mHandler;
	private final List<TipsWindow> mTipsWindowList = new ArrayList<TipsWindow>();
	private int mIndex;

	public TipsManager(Handler handler) {
		mHandler = handler;
	}

	public void add(TipsWindow tipsWindow) {
		mTipsWindowList.add(tipsWindow);
	}

	public List<TipsWindow> getTipsWindowList() {
		return mTipsWindowList;
	}

	public void play() {
		mIndex = 0;
		showCurrent();
	}

	private void showCurrent() {
		if (mIndex >= mTipsWindowList.size()) {
			return;
		}
		mTipsWindowList.get(mIndex).show(new TipsWindow.OnDismissListener() {
			@Override
			public void onDismiss(boolean byButton) {
				mIndex++;
				if (mIndex < mTipsWindowList.size()) {
					showCurrent();
				} else if (mHandler != null) {
					mHandler.sendEmptyMessage(byButton ? R.id.click_tips : 0);
				}
			}
		});
	}
}
