package com.zenvetia.recognize;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Recognize extends Activity {
	// ==== For getting the more char block line center of character block ====
	public static boolean staticIsVerticalWord;
	public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList = null;
	
	private LinearLayout mShareLL;
	private boolean mIsBrowseMode;
	private boolean mIsBookmark;

	private int mRecognizeMode;
	private int mOCRMode;
	private int mWhichApp;
	private String mRecognizeID;
	private String mRecognizeLanguage;
	private String mTranslationID;
	private String mDirectory;
	
	private String mTranslationLanguage;
	private LinearLayout mRecognizeSwitchTranslationLL;
	private ImageView mRecognizeSwitchTranslationIV;
	
	// Returns the top-left corner of the longest line among the lines thicker than the average line thickness of the block.
	private int[] getMoreCharBlockLineIndexXY(int detectParagraphIndex) {
		int[] coordinates = new int[2];
		int averageWidth = 0;
		int averageHeight = 0;
		int longestLenth = 0;
		int longestLineIndex = 0;
		// Line rects are cast to int one by one, so fractional thickness is dropped before
		// summing.
		for (int i = 0; i < staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.size(); i++) {
			if (!staticIsVerticalWord) { // horizontal languages
				averageHeight += (int) (staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).bottom - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).top);
			} else { // vertical languages
				averageWidth += (int) (staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).right - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).left);
			}
		}
		// Integer average; a block with no line rects throws ArithmeticException here. For heights
		// 10, 20 and 30 the average is 20.
		if (!staticIsVerticalWord)
			averageHeight /= staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.size();
		else
			averageWidth /= staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.size();
		for (int i = 0; i < staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.size(); i++) {
			if (!staticIsVerticalWord) { // horizontal languages
				// Strictly greater than average: with heights 10, 20 and 30 only the line of
				// height 30 qualifies. If every line has the same thickness, none qualifies and
				// line 0 is returned.
				if (averageHeight < (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).bottom - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).top)) {
					if (longestLenth < (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).right - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).left)) {
						longestLenth = (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).right - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).left);
						longestLineIndex = i;
					}
				}
			} else { // vertical languages
				// Vertical text swaps the axes: width is thickness and height is length.
				if (averageWidth < (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).right - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).left)) {
					if (longestLenth < (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).bottom - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).top)) {
						longestLenth = (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).bottom - staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(i).top);
						longestLineIndex = i;
					}
				}
			}
		}
		coordinates[0] = (int) staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(longestLineIndex).left;
		coordinates[1] = (int) staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mLineRectF.get(longestLineIndex).top;
		return coordinates;
	}
	
	private int[] getMoreCharBlockIndexCenterXY(int detectParagraphIndex) {
		int[] coordinates = new int[2];
		// The cast applies to the sum before halving. For left 10.6 and right 20.9 this gives
		// (int)31.5 / 2 = 15.
		coordinates[0] = (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mBlockRectF.right + staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mBlockRectF.left) / 2;
		coordinates[1] = (int)(staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mBlockRectF.bottom + staticDocumentRecogInfoArrayList.get(detectParagraphIndex).mBlockRectF.top) / 2;
		return coordinates;
	}
	
	private int[] getBlockStartXY(int startIndex) {
		int[] coordinates = new int[2];
		coordinates[0] = (int) staticDocumentRecogInfoArrayList.get(startIndex).mBlockRectF.left;
		coordinates[1] = (int) staticDocumentRecogInfoArrayList.get(startIndex).mBlockRectF.top;
		return coordinates;
	}
	
	private static LiteFull staticLiteFull;
	public static void setLiteFullListener(LiteFull liteFull) {
		staticLiteFull = liteFull;
	}
	
	private ImageRecognizeView mImageRecognize;
	
	private void createAnimationBitmap() {
		Paint bgpaint = new Paint();
		bgpaint.setColor(getResources().getColor(R.color.white));
		int[] mAnimationCoordinate = mImageRecognize.getAnimationCoordinate();
		Bitmap bitmap = mImageRecognize.getBitmap();
		// mDirectory is joined without a separator, so it must already end with one.
		File AnimationFile = new File(mDirectory + "recognizeforanimation" + ".jpg");
		// Indexes 0 to 3 are passed as x, y, width and height of the crop. A zero width writes no
		// file and leaves any earlier one in place.
		if (mAnimationCoordinate[2] > 0) {
			Bitmap tempBtmp = Bitmap.createBitmap(bitmap, mAnimationCoordinate[0], mAnimationCoordinate[1], mAnimationCoordinate[2], mAnimationCoordinate[3]);
			if (tempBtmp != null) {
				Canvas canvas = new Canvas(tempBtmp);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				try {
					OutputStream outputStream = new FileOutputStream(AnimationFile);
					canvas.drawBitmap(tempBtmp, 0, 0, bgpaint);
					tempBtmp.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
					outputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The crop is only needed for the JPEG, so it is recycled whether or not writing
			// failed.
			if (tempBtmp != null) {
				tempBtmp.recycle();
			}
		}
	}
	
	private void setRecogAndTransLanguageTrans() {
		Log.i("Tracer20210602", "setRecogAndTransLanguageTrans mTranslationID=" + mTranslationID);
		Log.i("Tracer20210602", "setRecogAndTransLanguageTrans mOCRMode=" + mOCRMode);
		Log.i("Tracer20210602", "setRecogAndTransLanguageTrans mWhichApp=" + mWhichApp);
		Log.i("Tracer20210602", "setRecogAndTransLanguageTrans mRecognizeMode1=" + mRecognizeMode);
		String[] recognizeDetailInfo = RecogLangManager.changeRecognizeLanguage(this, mOCRMode, mWhichApp);
		// For app 3 the first entry is the recognize ID; otherwise it must parse as an int mode,
		// or NumberFormatException is thrown, and the ID is fixed.
		if (mWhichApp == 3) {
			mRecognizeID = recognizeDetailInfo[0];
			mRecognizeLanguage = recognizeDetailInfo[1];
			mRecognizeMode = mOCRMode;
		} else {
			mRecognizeMode = Integer.parseInt(recognizeDetailInfo[0]);
			mRecognizeLanguage = recognizeDetailInfo[1];
			mRecognizeID = "zh-TW";
		}
		// The double negation means the IDs match ignoring case. Bookmarks keep a matching pair; a
		// null mTranslationID throws here.
		if (!mIsBookmark && !(mRecognizeID.compareToIgnoreCase(mTranslationID) != 0)) {
			// Recognize and Translation are the same language
			if (mOCRMode == 3) {
				mTranslationID = "es";
			} else {
				mTranslationID = "en";
			}
		}
		// Must follow the fallback above so the language name matches the final ID.
		mTranslationLanguage = RecogLangManager.getTranslationLanguage(this, mTranslationID);
		Log.i("Tracer202101026", "getTranslationLanguage mTranslationID=" + mTranslationID);
		Log.i("Tracer202101026", "getTranslationLanguage mTranslationLanguage=" + mTranslationLanguage);
	}

	private void setActionBarLanguageSwitchIcon() {
		// Browse mode always disables switching; the icon only changes for app 0.
		if (mIsBrowseMode) {
			mRecognizeSwitchTranslationLL.setClickable(false);
			if (mWhichApp == 0) {
				mRecognizeSwitchTranslationIV.setImageResource(R.drawable.ic_action_bar_change_lang_n);
			}
		} else {
			if (checkWhetherTranslationOrNot(mTranslationLanguage)) {
				mRecognizeSwitchTranslationLL.setClickable(true);
				if (mWhichApp == 0) {
					mRecognizeSwitchTranslationIV.setImageResource(R.drawable.action_bar_swap_lang_selector);
				}
			} else {
				mRecognizeSwitchTranslationLL.setClickable(false);
				if (mWhichApp == 0) {
					mRecognizeSwitchTranslationIV.setImageResource(R.drawable.ic_action_bar_change_lang_n);
				}
			}
		}
	}

	private void setShareBtnVisible(boolean visible) {
		if (mShareLL != null) {
			// The share button is only ever shown when mWhichApp is not 0; a null layout makes
			// this a no-op.
			if (mWhichApp != 0) {
				if (visible) {
					if (mShareLL.getVisibility() == View.INVISIBLE || mShareLL.getVisibility() == View.GONE) {
						mShareLL.setVisibility(View.VISIBLE);
					}
				} else {
					mShareLL.setVisibility(View.GONE);
				}
			} else {
				mShareLL.setVisibility(View.GONE);
			}
		}
	}
}
