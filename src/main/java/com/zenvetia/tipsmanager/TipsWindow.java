/*
 * Draws one tip as a full-window overlay added to the activity's decor view. The setters fill in
 * the title, description, target, shape and dismiss mode. show reads the target's window rectangle
 * once, builds the text panel, positions it relative to that rectangle and attaches the overlay,
 * whose onDraw dims everything outside the focus region. Closing by button, tap or back key goes
 * through dismiss, which detaches the overlay and reports to the listener that TipsManager passed
 * in.
 */
package com.zenvetia.tipsmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetia.tipsmanager.enumlib.FocusRegionType;
import com.zenvetia.tipsmanager.targets.ViewTarget;
import com.zenvetia.wps.go.R;

/**
 * A tip over an activity: the window is dimmed except for a clear region around the target view,
 * with a title, a description and (with setButtonDismiss(true)) a button that closes it. Without
 * the button a tap anywhere closes it; the back key always does.
 */
public class TipsWindow {
	/**
	 * byButton is true only when the OK button closed the tip.
	 */
	interface OnDismissListener {
		void onDismiss(boolean byButton);
	}

	private static final int DIM_COLOR = 0xCC000000;

	private final Activity mActivity;
	private String mTitle = "";
	private String mDescription = "";
	private ViewTarget mMainTarget;
	private boolean mMainTargetVisible = true;
	private boolean mButtonDismiss;
	private FocusRegionType mDrawType = FocusRegionType.CIRCLE;
	/**
	 * Non-null exactly while the overlay is attached; isShowing and dismiss both rely on this.
	 */
	private OverlayView mOverlay;

	public TipsWindow(Activity activity) {
		mActivity = activity;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setMainTarget(ViewTarget target) {
		mMainTarget = target;
	}

	public void setMainTargetVisible(boolean visible) {
		mMainTargetVisible = visible;
	}

	public void setButtonDismiss(boolean buttonDismiss) {
		mButtonDismiss = buttonDismiss;
	}

	public void setDrawType(FocusRegionType type) {
		mDrawType = type;
	}

	public boolean isShowing() {
		return mOverlay != null;
	}

	/**
	 * The target rectangle is taken once, here, so the target must be laid out before show is
	 * called, and later moves of the view are not followed. A missing target leaves no clear
	 * region.
	 */
	void show(final OnDismissListener listener) {
		final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		Rect target = mMainTarget != null ? mMainTarget.getRect() : null;
		// When the target is hidden, the overlay gets no region, but the panel below is still
		// placed by the real target rectangle.
		mOverlay = new OverlayView(mActivity, mMainTargetVisible ? target : null);

		LinearLayout panel = new LinearLayout(mActivity);
		panel.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(16);
		panel.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(mActivity);
		title.setText(mTitle);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		panel.addView(title);
		TextView description = new TextView(mActivity);
		description.setText(mDescription);
		description.setTextColor(Color.WHITE);
		description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		panel.addView(description);
		if (mButtonDismiss) {
			Button button = new Button(mActivity);
			// The button carries R.id.click_tips, the same id TipsManager sends when the last tip
			// is closed by its button.
			button.setId(R.id.click_tips);
			button.setText(android.R.string.ok);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss(decor, listener, true);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.END;
			panel.addView(button, lp);
		}

		// The text goes to the half of the window the target is not in.
		boolean targetInLowerHalf = target != null && target.centerY() > decor.getHeight() / 2;
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, targetInLowerHalf ? Gravity.TOP : Gravity.BOTTOM);
		// With a target, the panel ends up top-gravity either way. For a lower-half target it sits
		// 200dp above the target's top: at density 2, a top of 1500px gives a margin of 1100px,
		// clamped at 0. Otherwise it sits 8dp below the target's bottom. Only without a target
		// does the panel stay at the bottom. If the decor is not laid out yet, its height is 0 and
		// any target counts as lower half.
		if (target != null) {
			if (targetInLowerHalf) {
				panelParams.topMargin = Math.max(0, target.top - dp(200));
			} else {
				panelParams.topMargin = target.bottom + dp(8);
				panelParams.gravity = Gravity.TOP;
			}
		}
		mOverlay.addView(panel, panelParams);

		mOverlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is consumed, so the activity underneath gets none. In button mode,
				// taps do nothing and only the button or the back key closes the tip.
				if (!mButtonDismiss && event.getAction() == MotionEvent.ACTION_UP) {
					dismiss(decor, listener, false);
				}
				return true;
			}
		});
		// Focus in touch mode, together with requestFocus after attaching, is what lets the key
		// listener receive the back key.
		mOverlay.setFocusableInTouchMode(true);
		mOverlay.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					dismiss(decor, listener, false);
					return true;
				}
				// Back key-down events are consumed too, so the activity never sees half of a back
				// press.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		decor.addView(mOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mOverlay.requestFocus();
	}

	private void dismiss(ViewGroup decor, OnDismissListener listener, boolean byButton) {
		// A second close path, such as back after a tap, finds the overlay gone and returns, so
		// the listener fires once per show.
		if (mOverlay == null) {
			return;
		}
		decor.removeView(mOverlay);
		mOverlay = null;
		listener.onDismiss(byButton);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 6dp at density 2.75 is 16.5, plus 0.5 makes 17.0, giving
		// 17px.
		return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Dims the whole window but the focus region around the target.
	 */
	private class OverlayView extends FrameLayout {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Rect mTarget;

		OverlayView(Context context, Rect target) {
			super(context);
			mTarget = target;
			mPaint.setColor(DIM_COLOR);
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Path path = new Path();
			// Even-odd filling turns the focus shape, drawn inside the full rectangle, into a hole
			// that is left undimmed.
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			if (mTarget != null) {
				int[] origin = new int[2];
				// The target rectangle is in window coordinates, so the overlay's own window
				// offset is subtracted to get local coordinates.
				getLocationInWindow(origin);
				RectF region = new RectF(mTarget);
				region.offset(-origin[0], -origin[1]);
				float margin = dp(6);
				// A negative inset grows the region by 6dp on each side.
				region.inset(-margin, -margin);
				if (mDrawType == FocusRegionType.CIRCLE) {
					// The radius is half the larger side: a 100x40 region gives radius 50, a
					// circle as wide as the region that reaches past its height.
					float radius = Math.max(region.width(), region.height()) / 2;
					path.addCircle(region.centerX(), region.centerY(), radius, Path.Direction.CW);
				} else {
					path.addRoundRect(region, dp(12), dp(12), Path.Direction.CW);
				}
			}
			canvas.drawPath(path, mPaint);
		}
	}
}
