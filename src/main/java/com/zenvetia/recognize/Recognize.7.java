package com.zenvetia.recognize;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

/**
 * Screen that shows recognized text from the touched block, lets the user extend it, speaks source
 * or translation in chunks and hands its result back to the caller through goBack.
 */
public class Recognize extends Activity
{

	// true when the recognized text runs vertically
	public static boolean			staticIsVerticalWord;

	public static PiwikObject		mPiwikObj = null;

	// this used for Recog
	public static ArrayList <DocumentRecogInfo> staticDocumentRecogInfoArrayList;

	private int				mWhichApp;
	private int				mOCRMode;
	private int				mWhichEngine;
	private int				mLiteCounter;

	private String			mTranslateContent;
	private String			mRecognizeContent;
	private String 			mRecognizeID;
	private String			mTranslationID;
	private String			mPiwikVersion;

	/**
	 * Read by index as left, top, right, bottom of the selection rectangle, matching the char rect
	 * fields they are compared against.
	 */
	private float 			mRealFlagLocate[] = new float[4];

	private boolean			mIsWantToChangeRecog;
	private boolean			mIsRecognizeVoice;
	private boolean			mIsTranslationVoice;
	private boolean			mIsBrowseMode;

	private ImageRecognizeView	mImageRecognize;
	private FrameLayout			mRecognizeViewFrameLayout;
	private ImageView 			mShowRecognizeArrowEditTextIV;
	private EditText  			mRecogFrameET;
	private LinearLayout 		mMoreLL;
	private LinearLayout 		mTranslationLL;
	private LinearLayout 		mDeleteBtnLL;
	private LinearLayout 		mIdentVoiceBtnLL;
	private ImageView 			mAddIV;
	private ImageView 			mIdentVoiceIV;
	private TextView			mSourceTV;
	private TextView			mRecogTitleTV;

	private RelativeLayout 		mTranslationBar;
	private ImageView			mTranslationVoiceIV;

	private AnimationDrawable 	mRecogAnimationDrawable;
	private AnimationDrawable 	mTransAnimationDrawable;

	private ArrayList <String> 	mForVoiceCuttingText;

	private TtsManager 			mTtsManager;

	/**
	 * Acts only while one of the two voices is playing; it resets both flags, both animations and
	 * the cut text together.
	 */
	private void stopVoice()
	{
		Log.i("Dev20210621","stopVoice mIsRecognizeVoice=" + mIsRecognizeVoice);
		Log.i("Dev20210621","stopVoice mIsTranslationVoice=" + mIsTranslationVoice);

		if(mIsRecognizeVoice || mIsTranslationVoice==true)
		{
			mIsRecognizeVoice = false;
			mIsTranslationVoice = false;

			mForVoiceCuttingText.clear();

			mRecogAnimationDrawable.stop();
			mTransAnimationDrawable.stop();

			mIdentVoiceIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_translation_speak_03));
			mTranslationVoiceIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_translation_speak_03));

			mTtsManager.stopMedia();

			if(mTtsManager != null)
			{
				mTtsManager.stopSpeak();
			}
		}
	}

	/**
	 * Type 0 speaks the recognized text, 1 the translation. The cut pieces are put in
	 * mForVoiceCuttingText before VoiceAsyncTask is started.
	 */
	private void doVoice(final int type)
	{
		boolean isVoice = true;
		String voiceStr = "";

		switch(type)
		{
		case 0: // voice recognize content
			{
				mForVoiceCuttingText.clear();

				final String[] tmpStrArr = CuttingTextForVoice(0);

				if(tmpStrArr != null && tmpStrArr.length > 0)
				{
					for(int i=0;i<tmpStrArr.length;i++)
					{
						mForVoiceCuttingText.add(tmpStrArr[i]);
						voiceStr = voiceStr + tmpStrArr[i];
					}

					isVoice = true;
				}
				else
				{
					isVoice = false;
				}

				// A null or all-empty piece list leaves voiceStr empty, so the user gets a toast
				// instead of playback.
				if(voiceStr == null || voiceStr.length() == 0)
				{
					isVoice = false;

					Toast.makeText(this, getString(R.string.msg_can_not_voice), Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(isVoice == true)
					{
						new VoiceAsyncTask().execute();
					}
				}

				// For the source text the trace is sent even when nothing could be spoken.
				if(Recognize.mPiwikObj != null)
				{
					Recognize.mPiwikObj.setURL("https://tracker-app.example/Android/" + mPiwikVersion
							+ "/Speak/TranslationSource/" + mRecognizeID);

					Recognize.mPiwikObj.sendTrace();
				}

				break;
			}

		case 1:// voice translation content
			{
				mForVoiceCuttingText.clear();

				final String[] tmpStrArr = CuttingTextForVoice(1);

				if(tmpStrArr != null && tmpStrArr.length > 0)
				{
					for(int i=0;i<tmpStrArr.length;i++)
					{
						mForVoiceCuttingText.add(tmpStrArr[i]);
						voiceStr = voiceStr + tmpStrArr[i];
					}
					isVoice = true;
				}
				else
				{
					isVoice = false;
				}

				if(voiceStr == null || voiceStr.length() ==0)
				{
					isVoice = false;

					Toast.makeText(this, getString(R.string.msg_can_not_voice), Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(isVoice == true)
					{
						new VoiceAsyncTask().execute();
					}

	                // For the translation the trace is sent only when there was text to speak.
	                if(Recognize.mPiwikObj != null)
	                {
	                    Recognize.mPiwikObj.setURL("https://tracker-app.example/Android/" + mPiwikVersion
	                    		+ "/Speak/TranslationTarget/" + mTranslationID);

	                    Recognize.mPiwikObj.sendTrace();
	                }
				}

				break;
			}
		}
	}

	/**
	 * Returns null when the chosen text is null or empty. Otherwise returns one piece for short
	 * text, or pieces of 99 units each.
	 */
	private String[] CuttingTextForVoice(int where)
	{
		String[] returnStr = null;

		switch(where)
		{
		case 0: // voice recognize content
			{
				if(mRecognizeContent != null && !mRecognizeContent.equals(""))
				{
					// These OCR modes are cut by character and the others by space; the mode set
					// differs when mWhichApp is 3.
					if(mWhichApp == 3)
					{
						if(mOCRMode == 1 || mOCRMode == 2 || mOCRMode == 18)
						{
							final String trimmedStr = mRecognizeContent.trim();

							// Text of up to 100 characters stays whole, so a 100-character text is
							// not cut at 99.
							if(trimmedStr.length() <= 100)
							{
								returnStr = new String[1];
								returnStr[0] = trimmedStr;
							}
							else
							{
								// Splitting on the empty string gives one entry per character.
								final String[] tmpStrArr = trimmedStr.split("");

								// Sized from a divisor of 100 while pieces hold 99. For 250
								// characters: multi 2, three slots holding 99, 99 and 52.
								final int multi = tmpStrArr.length/100;
								returnStr = new String[multi+1];

								int position = 0;
								int perNum = 0;
								String tempStr = "";
								for(int j=0;j<tmpStrArr.length;j++)
								{
									if(perNum == 0)
									{
										tempStr = tmpStrArr[j];
									}
									else
									{
										// Characters in a piece are joined with a space between
										// each pair.
										tempStr = tempStr + " " + tmpStrArr[j];
									}

									perNum++;

									// Resetting the counter here means a full piece is stored by
									// this branch, and the tail branch below handles only a
									// shorter remainder.
									if(perNum == 99)
									{
										returnStr[position] = tempStr;

										position++;

										tempStr = "";

										perNum = 0;
									}
									else if(j == tmpStrArr.length-1)
									{
										// Position can reach multi+1 once the character count
										// passes (multi+1)*99; the remainder is then written to
										// the last slot.
										if(position >= multi+1)
										{
											returnStr[multi] = tempStr;
										}
										else
										{
											returnStr[position] = tempStr;
										}
									}
								}
							}
						}
						else
						{
							final String trimmedStr = mRecognizeContent.trim();

							// Consecutive spaces yield empty entries, and each of them counts
							// toward the 99 words of a piece.
							final String[] tmpStrArr = trimmedStr.split(" ");

							if(tmpStrArr != null && tmpStrArr.length > 0)
							{
								// Up to 100 words the trimmed text is returned unchanged as one
								// piece.
								if(tmpStrArr.length <= 100)
								{
									returnStr = new String[1];
									returnStr[0] = trimmedStr;
								}
								else
								{
									// one slot per chunk of 99 words
									returnStr = new String[(tmpStrArr.length + 98) / 99];

									int position = 0;
									int perNum = 0;
									String tempStr = "";
									// For 250 words the array has (250+98)/99 = 3 slots, holding
									// 99, 99 and 52 words, rejoined with single spaces.
									for(int j=0;j<tmpStrArr.length;j++)
									{
										if(perNum == 0)
										{
											tempStr = tmpStrArr[j];
										}
										else
										{
											tempStr = tempStr + " " + tmpStrArr[j];
										}

										perNum++;

										if(perNum == 99)
										{
											returnStr[position] = tempStr;

											position++;

											tempStr = "";

											perNum = 0;
										}
										else if(j == tmpStrArr.length-1)
										{
											returnStr[position] = tempStr;
										}
									}
								}
							}
						}
					}
					else
					{
						// Outside mWhichApp 3, OCR modes 1, 2 and 3 are cut by character.
						if(mOCRMode == 1 || mOCRMode == 2 || mOCRMode == 3)
						{
							final String trimmedStr = mRecognizeContent.trim();

							if(trimmedStr.length() <= 100)
							{
								returnStr = new String[1];
								returnStr[0] = trimmedStr;
							}
							else
							{
								final String[] tmpStrArr = trimmedStr.split("");

								final int multi = tmpStrArr.length/100;
								returnStr = new String[multi+1];

								int position = 0;
								int perNum = 0;
								String tempStr = "";

								for(int j=0;j<tmpStrArr.length;j++)
								{
									if(perNum == 0)
									{
										tempStr = tmpStrArr[j];
									}
									else
									{
										tempStr = tempStr + " " + tmpStrArr[j];
									}

									perNum++;

									if(perNum == 99)
									{
										returnStr[position] = tempStr;

										position++;

										tempStr = "";

										perNum = 0;
									}
									else if(j == tmpStrArr.length-1)
									{
										if(position >= multi+1)
										{
											returnStr[multi] = tempStr;
										}
										else
										{
											returnStr[position] = tempStr;
										}
									}
								}
							}
						}
						else
						{
							final String trimmedStr = mRecognizeContent.trim();

							final String[] tmpStrArr = trimmedStr.split(" ");

							if(tmpStrArr != null && tmpStrArr.length > 0)
							{
								if(tmpStrArr.length <= 100)
								{
									returnStr = new String[1];
									returnStr[0] = trimmedStr;
								}
								else
								{
									// one slot per chunk of 99 words
									returnStr = new String[(tmpStrArr.length + 98) / 99];

									int position = 0;
									int perNum = 0;
									String tempStr = "";
									for(int j=0;j<tmpStrArr.length;j++)
									{
										if(perNum == 0)
										{
											tempStr = tmpStrArr[j];
										}
										else
										{
											tempStr = tempStr + " " + tmpStrArr[j];
										}

										perNum++;

										if(perNum == 99)
										{
											returnStr[position] = tempStr;

											position++;

											tempStr = "";

											perNum = 0;
										}
										else if(j == tmpStrArr.length-1)
										{
											returnStr[position] = tempStr;
										}
									}
								}
							}
						}
					}
				}

				break;
			}

		case 1:// voice translation content
			{
				if(mTranslateContent != null && !mTranslateContent.equals(""))
				{
					// languages written without spaces are cut by character
					if(mTranslationID.equals("zh-TW")
							|| mTranslationID.equals("zh-CN")
							|| mTranslationID.equals("ja")
							|| mTranslationID.equals("ko")
							|| mTranslationID.equals("th"))
					{
						// Cutting here is chosen by the translation language code, not by the OCR
						// mode.
						final String trimmedStr = mTranslateContent.trim();

						if(trimmedStr.length() <= 100)
						{
							returnStr = new String[1];
							returnStr[0] = trimmedStr;
						}
						else
						{
							final String[] tmpStrArr = trimmedStr.split("");

							final int multi = tmpStrArr.length/100;
							returnStr = new String[multi+1];

							int position = 0;
							int perNum = 0;
							String tempStr = "";
							for(int j=0;j<tmpStrArr.length;j++)
							{
								if(perNum == 0)
								{
									tempStr = tmpStrArr[j];
								}
								else
								{
									tempStr = tempStr + " " + tmpStrArr[j];
								}

								perNum++;

								if(perNum == 99)
								{
									returnStr[position] = tempStr;

									position++;

									tempStr = "";

									perNum = 0;
								}
								else if(j == tmpStrArr.length-1)
								{
									// When every slot is already filled, the remainder goes to the
									// last slot.
									if(position == (multi+1))
									{
										position--;
									}

									returnStr[position] = tempStr;
								}
							}
						}
					}
					else
					{
						final String trimmedStr = mTranslateContent.trim();

						final String[] tmpStrArr = trimmedStr.split(" ");

						if(tmpStrArr != null && tmpStrArr.length > 0)
						{
							if(tmpStrArr.length <= 100)
							{
								returnStr = new String[1];
								returnStr[0] = trimmedStr;
							}
							else
							{
								// one slot per chunk of 99 words
								returnStr = new String[(tmpStrArr.length + 98) / 99];

								int position = 0;
								int perNum = 0;
								String tempStr = "";
								for(int j=0;j<tmpStrArr.length;j++)
								{
									if(perNum == 0)
									{
										tempStr = tmpStrArr[j];
									}
									else
									{
										tempStr = tempStr + " " + tmpStrArr[j];
									}

									perNum++;

									if(perNum == 99)
									{
										returnStr[position] = tempStr;

										position++;

										tempStr = "";

										perNum = 0;
									}
									else if(j == tmpStrArr.length-1)
									{
										returnStr[position] = tempStr;
									}
								}
							}
						}
					}
				}

				break;
			}
		}

		return returnStr;
	}

	/**
	 * 0 returns settings with JUDGE_CODE_ID 1, 1 returns the content with code 0, and 2 returns
	 * settings with code 3; these three finish the activity. 3 only closes the recognize and
	 * translate panel.
	 */
	private void goBack(int whatBack)
	{
		Intent intent = new Intent();

		Bundle bundle_info = new Bundle();

		switch(whatBack)
		{
		case 0:
			{
				bundle_info.putInt("JUDGE_CODE_ID", 1);
				bundle_info.putInt("RECOGNIZE_ENGINE", mWhichEngine);
				bundle_info.putInt("RECOGNIZE_LANGUAGE", mOCRMode);
				bundle_info.putString("RECOGNIZE_TRANSLATION", mTranslationID);
				bundle_info.putInt("WORLDICTIONARY_LITE_COUNT", mLiteCounter);

				intent.putExtras(bundle_info);

				setResult(RESULT_OK, intent);

				finish();

				break;
			}

		case 1:
			{
				// Carries both texts and the current settings back in one serializable extra.
				final RecognizeContentComponent mRCC = new RecognizeContentComponent(mRecognizeContent,mTranslateContent,mOCRMode,mTranslationID,mWhichEngine,mLiteCounter);

				bundle_info.putInt("JUDGE_CODE_ID", 0);
				bundle_info.putInt("RECOGNIZE_ENGINE", mWhichEngine);
				bundle_info.putSerializable("RECOGNIZE_CONTENT", mRCC);

				intent.putExtras(bundle_info);

				setResult(RESULT_OK, intent);

				finish();

				break;
			}

		case 2:
			{
				bundle_info.putInt("JUDGE_CODE_ID", 3);
				bundle_info.putInt("RECOGNIZE_ENGINE", mWhichEngine);
				bundle_info.putInt("RECOGNIZE_LANGUAGE", mOCRMode);
				bundle_info.putString("RECOGNIZE_TRANSLATION", mTranslationID);
				bundle_info.putInt("WORLDICTIONARY_LITE_COUNT", mLiteCounter);

				intent.putExtras(bundle_info);

				// The same extras are returned in both cases; only the result code depends on the
				// app.
				if(mWhichApp == 0)
				{
					setResult(RESULT_OK, intent);
				}
				else
				{
					setResult(RESULT_CANCELED, intent);
				}

				finish();

				break;
			}

		// Leaves browse mode and goes back to the recognition frame without finishing.
		case 3:
			{
				if(mWhichApp == 0)
				{
					mMoreLL.setVisibility(View.GONE);
					mRecogTitleTV.setVisibility(View.GONE);

					mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(R.drawable.worldictionary_arrow_up_selector));
				}
				else if(mWhichApp == 1)
				{
					mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(R.drawable.explorer_triangle_position_selector_a));
				}
				else if(mWhichApp == 2 || mWhichApp == 3)
				{
					mMoreLL.setVisibility(View.GONE);
					mRecogTitleTV.setVisibility(View.GONE);

					mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(R.drawable.worldictionary_arrow_up_selector));
				}

				Log.i("Dev20210526", "CLOSE_RECOG_TRANS_WINDOW");

				mIsBrowseMode = false;

				mTranslationLL.setVisibility(View.GONE);
				mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);

				mTranslationBar.setVisibility(View.GONE);
				mAddIV.setVisibility(View.VISIBLE);
				mDeleteBtnLL.setVisibility(View.GONE);
				mIdentVoiceBtnLL.setVisibility(View.GONE);

				setActionBarLanguageSwitchIcon();

				break;
			}
		}
	}

	/**
	 * Adds the characters under the selection rectangle to the end of the current recognized text,
	 * then shows it in both views.
	 */
	private void setRecognizeText()
	{
		mIsWantToChangeRecog = true;

		// The array is replaced by whatever the view returns, not copied into.
		mRealFlagLocate = mImageRecognize.getRealFlagRect();

		final int whichBlock = mImageRecognize.getTouchBlockIndex();
		final int startRow = mImageRecognize.getTouchBlockStartLineIndex();
		final int endRow = mImageRecognize.getTouchBlockEndLineIndex();

		int theChatAlphaIdx = 0;

		String tmpText = "";

		if(startRow == endRow)
		{
			// selection inside a single line
			for(int alphaIdx = 0; alphaIdx < staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(startRow).length; alphaIdx++)
			{
				if(!staticIsVerticalWord)
				{
					// On a single line, a character is taken only if its rect lies wholly inside
					// the selection, along x or, for vertical text, along y.
					if (mRealFlagLocate[0] <= staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(startRow)[alphaIdx].left 
							&& staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(startRow)[alphaIdx].right <= mRealFlagLocate[2])
					{
						// Narrowed to 16 bits and cast to char, each entry adds one UTF-16 unit.
						theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(startRow)[alphaIdx].shortValue();
						tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
					}
				}
				else
				{
					if( mRealFlagLocate[1] <= staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(startRow)[alphaIdx].top && staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(startRow)[alphaIdx].bottom <= mRealFlagLocate[3])
					{
						theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(startRow)[alphaIdx].shortValue();
						tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
					}
				}

			}
		}
		else
		{
			// selection spanning several lines
			for(int rowIdx = startRow; rowIdx <= endRow; rowIdx++)
			{
				if(rowIdx == startRow)
				{
					for (int alphaIdx = 0; alphaIdx < staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx).length; alphaIdx++)
					{
						if(!staticIsVerticalWord)
						{
							// On the first line everything from the selection start to the line
							// end is taken: any character whose far edge reaches the flag.
							if (mRealFlagLocate[0] <= staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx)[alphaIdx].right)
							{
								theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(rowIdx)[alphaIdx].shortValue();
								tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
							}
						}
						else
						{
							if (mRealFlagLocate[1] <= staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx)[alphaIdx].bottom) // vertical word
							{
								theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(rowIdx)[alphaIdx].shortValue();
								tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
							}
						}
					}
				}
				else if(rowIdx == endRow)
				{
					for(int alphaIdx = 0; alphaIdx < staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx).length; alphaIdx++)
					{
						if(!staticIsVerticalWord)
						{
							// On the last line, characters starting before the selection end are
							// taken.
							if(mRealFlagLocate[2] > staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx)[alphaIdx].left)
							{
								theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(rowIdx)[alphaIdx].shortValue();
								tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
							}
						}
						else
						{
							if(mRealFlagLocate[3] > staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx)[alphaIdx].top)  // vertical word
							{
								theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(rowIdx)[alphaIdx].shortValue();
								tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
							}
						}
					}
				}
				else
				{
					for (int alphaIdx = 0; alphaIdx < staticDocumentRecogInfoArrayList.get(whichBlock).mCharRectF.get(rowIdx).length; alphaIdx++)
					{
						// Lines between the first and the last are taken whole.
						theChatAlphaIdx = staticDocumentRecogInfoArrayList.get(whichBlock).mCharAlphabet.get(rowIdx)[alphaIdx].shortValue();
						tmpText = tmpText + String.valueOf((char)theChatAlphaIdx);
					}
				}

				// Every line, the last one included, is followed by a space, so text spanning
				// several lines ends with a space.
				tmpText = tmpText + " ";
			}
		}

		String SourceStr = "";

		// Apps 2 and 3 show the text in mSourceTV and the others in the edit box; edits made there
		// replace the stored content before appending.
		if(mWhichApp == 2 || mWhichApp == 3)
		{
			SourceStr = mSourceTV.getText().toString();
		}
		else
		{
			SourceStr = mRecogFrameET.getText().toString();
		}

		if(!SourceStr.equals(mRecognizeContent))
		{
			mRecognizeContent = SourceStr;
		}

		// A space is always inserted, so an empty starting text gives a leading space.
		mRecognizeContent = mRecognizeContent + " " + tmpText;

		mRecogFrameET.setText(mRecognizeContent);
		// Caret and scroll go back to the start so the beginning of the text stays in view.
		mRecogFrameET.setSelection(0);

		mSourceTV.setText(mRecognizeContent);
		mSourceTV.scrollTo(0, 0);
	}

}
