/*
 * Image and view helpers. One scales bitmaps and their character rectangles to at most 1500 pixels
 * wide, two convert between pixels and dp with the display density, and one detaches drawables and
 * children from a view tree. resizeRects and resizeBMP apply the same 1500-pixel limit, so
 * rectangles scaled by one line up with a bitmap scaled by the other.
 */
package com.zenvetia.wps.go.main.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * イメージユーティリティクラス
 * 
 * 
 */
public class ImageUtility {
	private static final String TAG = "PP_ImageUtility";
	private static final boolean DEBUG = false;

	private static void log(String msg) {
		if (DEBUG)
			Log.i(TAG, msg);
	}

	/**
	 * 矩形のリソースのsizeを変更する
	 * 
	 * @param ImageRectF
	 *            RectF イメージの大きさ
	 * @param rects
	 *            ArrayList<HashMap<String, Object>>
	 *            矩形のリソース。HashMapのkeyはrect、文字の矩形はRectF、単語の矩形はRectFの配列。
	 * @return rects
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<HashMap<String, Object>> resizeRects(RectF ImageRectF, ArrayList<HashMap<String, Object>> rects) {
		log("resizeRects : ImageRectF.width() = " + ImageRectF.width());

		// Rectangles are scaled in place, and the same list is returned. For an image 3000 wide
		// the scale is 1500 / 3000 = 0.5; images 1500 wide or less leave every rectangle
		// unchanged.
		if (1500 < ImageRectF.width()) {
			Matrix tempMatrix = new Matrix();
			float scale = (float) 1500 / ImageRectF.width();

			tempMatrix.setScale(scale, scale);
			for (int i = 0; i < rects.size(); ++i) {
				// Each map's "rect" value must be a RectF, or the cast throws ClassCastException.
				tempMatrix.mapRect((RectF) rects.get(i).get("rect"));
			}
		}

		return rects;
	}

	public static Bitmap resizeBMP(Bitmap imageBMP) {
		int nowW, nowH;
		if (imageBMP == null)
			return null;

		// Wide bitmaps keep their aspect ratio. For example, 3000×2000 becomes 1500×(2000 × 1500 /
		// 3000) = 1500×1000.
		if (imageBMP != null && imageBMP.getWidth() > 1500) {
			nowW = 1500;
			nowH = (int) ((imageBMP.getHeight() * nowW) / imageBMP.getWidth());
		} else {
			// Narrower bitmaps grow by one pixel in each direction, so 1000×800 becomes 1001×801.
			nowW = imageBMP.getWidth() + 1;
			nowH = imageBMP.getHeight() + 1;
		}

		// The requested size always differs from the source size, so the result is a new bitmap.
		// The source is then recycled, and callers must not use the bitmap they passed in.
		Bitmap resizeBitmap = Bitmap.createScaledBitmap(imageBMP, nowW, nowH, true);

		if (imageBMP != null && !imageBMP.isRecycled()) {
			imageBMP.recycle();
		}

		return resizeBitmap;
	}

	/**
	 * pixelをディバイスのdp(density independent pixels)に変換する
	 * 
	 * @param pixel
	 *            ピクセル
	 * @return dp ディバイスのdp
	 */
	public static int convertPixel2DP(Context context, int pixel) {
		// The division truncates: at density 2.0, 75 pixels become 37 dp.
		return (int) (pixel / context.getResources().getDisplayMetrics().density);
	}

	/**
	 * ディバイスのdp(density independent pixels)をpixelに変換する
	 * 
	 * @param dp
	 *            ディバイスのdp
	 * @return pixel ピクセル
	 */
	public static int convertDP2Pixel(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		// Clearing the background's callback stops the drawable from holding a reference back to
		// the view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}

			try {
				// AdapterView does not support removeAllViews, so its children are unbound but
				// left attached.
				if (!(view instanceof AdapterView<?>)) {
					((ViewGroup) view).removeAllViews();
				}
			} catch (UnsupportedOperationException e) {// NOPMD
				e.printStackTrace();
			}
		}
	}
}
