package com.zenvetia.recognize;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

/**
 * Activity for showing ocr result and translation result.
 *
 */
public class Recognize extends Activity {

	private ImageRecognizeView mImageRecognize;
	private FrameLayout mAddFL;
	private FrameLayout mRecognizeViewFrameLayout;
	private RelativeLayout mTranslationBar;
	private TextView mRecogTitleTV;
	private TextView mAddCountTV;
	private TextView mTranslationTV;
	private ImageView mAddIV;
	private ImageView mShowRecognizeArrowEditTextIV;
	private LinearLayout mDeleteBtnLL;
	private LinearLayout mShowRecognizeArrowEditTextLL;
	private LinearLayout mShowRecognizeEditTextLL;
	private LinearLayout mIdentVoiceBtnLL;
	private LinearLayout mTranslationVoiceBtnLL;
	private LinearLayout mTranslationBtnLL;
	private LinearLayout mTranslationLL;
	private LinearLayout mReTranslationLL;
	private LinearLayout mAnimationBackgroundView;
	private LinearLayout mMoreLL;
	private ImageView mTranslationVoiceIV;
	private ImageView mIdentVoiceIV;
	private TextView mSourceTV;

	private EditText mRecogFrameET;
	private EditText mTranslationFrameET;
	
	private String mSelectString;
	private String mTranslateContent;
	private String mRecognizeContent;//for voice


	public static Handler staticRecognizeActivityHandler;

	private boolean mIsShowRecogEditText;
	private boolean mIsWantToChangeRecog;
	private boolean mIsWantToChangeTrans;
	private boolean mIsRecognizeVoice; //for voice
	private boolean mIsTranslationVoice; //for voice
	private boolean mIsBrowseMode;
	private boolean mIsEntryBrowseMode;
	private boolean mIsShowWarmToast;
	private boolean mIsShowCounter;
	private boolean mIsWorldictionaryLiteVersion;

	/**
	 * Number of contents added; used to enforce the lite limit in the add handler.
	 */
	private int mLiteCounter;
	private int mWhichApp;
	private int mWhichEngine; //for voice
	private String mUUID;
	private String mTranslationID; //for voice
	private String mTranslationLanguage; //for voice

	private int mOCRMode;

	private TextWatcher mTextWatcher;

	private TtsManager mTtsManager; //for voice
	private AnimationDrawable mRecogAnimationDrawable; //for voice
	private AnimationDrawable mTransAnimationDrawable; //for voice
	private ArrayList<String> mForVoiceCuttingText; //for voice
	private ArrayList<String> mTempText;
	private static LiteFull staticLiteFull;
	/**
	 * Shared static state; it is reset whenever init runs.
	 */
	public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;

	/**
	 *
	 * Initial Activity.
	 *
	 * @return void.
	 */
	private void init() {
		Log.i("RecognizeTrace", "init mWhichApp=" + mWhichApp);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// get voice//

		if (null == mTtsManager) {
			mTtsManager = TtsManager.getInstance(this, mWhichEngine);
		}

		// create instance//
		mRecogAnimationDrawable = new AnimationDrawable();
		mTransAnimationDrawable = new AnimationDrawable();
		mForVoiceCuttingText = new ArrayList<String>();
		// This static list is replaced on every init call, so any earlier reference held elsewhere
		// no longer sees later additions.
		staticDocumentRecogInfoArrayList = new ArrayList<DocumentRecogInfo>();
		// add animation
		switch (mWhichApp) {
			// App 1 uses the speak_ frames; apps 0, 2 and 3 use the ic_translation_speak_ frames.
			// Any other value adds no frames, so the voice animation then has nothing to show.
			case 1:
				mRecogAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_1",
										"drawable", getPackageName())), 500);
				mRecogAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_2",
										"drawable", getPackageName())), 500);
				mRecogAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_3",
										"drawable", getPackageName())), 500);
				mTransAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_1",
										"drawable", getPackageName())), 500);
				mTransAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_2",
										"drawable", getPackageName())), 500);
				mTransAnimationDrawable
						.addFrame(getResources().getDrawable(
								getResources().getIdentifier("speak_3",
										"drawable", getPackageName())), 500);
				break;

			case 0:
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_01",
												"drawable", getPackageName())),
								500);
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_02",
												"drawable", getPackageName())),
								500);
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_03",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_01",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_02",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_03",
												"drawable", getPackageName())),
								500);
				break;

			case 2:
			case 3:
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_01",
												"drawable", getPackageName())),
								500);
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_02",
												"drawable", getPackageName())),
								500);
				mRecogAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_03",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_01",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_02",
												"drawable", getPackageName())),
								500);
				mTransAnimationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(
												"ic_translation_speak_03",
												"drawable", getPackageName())),
								500);
				break;
		}
		// Each animation has three frames of 500 ms, so one cycle lasts 1500 ms; with one-shot off
		// it loops until stopped.
		mRecogAnimationDrawable.setOneShot(false);
		mTransAnimationDrawable.setOneShot(false);

		// Only app 2 sets the recognize language here, before any view lookup.
		if (mWhichApp == 2) {
			setRecognizeLanguage();
		}

		mTranslationLL = (LinearLayout) findViewById(R.id.linearLayout_translation);
		mAnimationBackgroundView = (LinearLayout) findViewById(R.id.background_view);
		mAddFL = (FrameLayout) findViewById(R.id.frameLayout_recog_add);
		mTranslationBtnLL = (LinearLayout) findViewById(R.id.linearLayout_translation_tts);
		mDeleteBtnLL = (LinearLayout) findViewById(R.id.linearLayout_delete);
		mIdentVoiceBtnLL = (LinearLayout) findViewById(R.id.linearLayout_ident_speaker);
		mTranslationVoiceBtnLL = (LinearLayout) findViewById(R.id.linearLayout_translation_speaker);
		mShowRecognizeEditTextLL = (LinearLayout) findViewById(R.id.linearLayou_recog_edittext_recog);
		mShowRecognizeArrowEditTextLL = (LinearLayout) findViewById(R.id.linearLayout_translation_arrow);
		mReTranslationLL = (LinearLayout) findViewById(R.id.linearLayout_retranslation);
		mRecognizeViewFrameLayout = (FrameLayout) findViewById(R.id.framelayout_test);
		mTranslationBar = (RelativeLayout) findViewById(R.id.linearlayout_translation_title);
		mTranslationVoiceIV = (ImageView) findViewById(R.id.imageview_translation_speaker);
		mIdentVoiceIV = (ImageView) findViewById(R.id.imageview_ident_speaker);
		mShowRecognizeArrowEditTextIV = (ImageView) findViewById(R.id.imageview_translation_arrow);
		mAddIV = (ImageView) findViewById(R.id.imageview_recog_add);
		mRecogTitleTV = (TextView) findViewById(R.id.textView_recog_add);
		mAddCountTV = (TextView) findViewById(R.id.textview_all_file_count);
		mRecogFrameET = (EditText) findViewById(R.id.edittext_ident);
		// mTextWatcher must already be assigned before init runs, because the listener is attached
		// only once, here.
		mRecogFrameET.addTextChangedListener(mTextWatcher);
		mTranslationFrameET = (EditText) findViewById(R.id.edittext_translation);
		mSourceTV = (TextView) findViewById(R.id.tv_source_text);
		mSourceTV
				.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
					private Menu mMenu;

					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						int min = mSourceTV.getSelectionStart();
						int max = mSourceTV.getSelectionEnd();

						mSelectString = mSourceTV.getText().toString()
								.substring(min, max);
						return true;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						mMenu = menu;
						mMenu.clear();
						MenuInflater inflater = mode.getMenuInflater();
						inflater.inflate(R.menu.custom_selection_3_menu, mMenu);
						return true;
					}

					public boolean onActionItemClicked(ActionMode mode,
													   MenuItem item) {
						// The selection is read again on click, because it can change while the
						// action mode is open after onCreateActionMode captured it.
						int min = mSourceTV.getSelectionStart();
						int max = mSourceTV.getSelectionEnd();
						mSelectString = mSourceTV.getText().toString()
								.substring(min, max);

						// Selection action codes: 0 translates, 1 copies and 2 shares. All three
						// go out through the same broadcast, together with the OCR mode,
						// translation id and engine.
						if (item.getItemId() == R.id.menu_translate) {
							sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 0, mOCRMode,
									mTranslationID, mWhichEngine, mSelectString);
						} else if (item.getItemId() == R.id.menu_copy) {
							sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 1, mOCRMode,
									mTranslationID, mWhichEngine, mSelectString);
						} else if (item.getItemId() == R.id.menu_share) {
							sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 2, mOCRMode,
									mTranslationID, mWhichEngine, mSelectString);
						}
						// The mode is finished and the menu closed after every click, so each
						// action handles exactly one selection.
						mode.finish();
						mMenu.close();

						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
					}
				});
		mTranslationTV = (TextView) findViewById(R.id.tv_translate_text);
		mTranslationTV
				.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
					private Menu mMenu;

					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						int min = mTranslationTV.getSelectionStart();
						int max = mTranslationTV.getSelectionEnd();
						mSelectString = mTranslationTV.getText().toString()
								.substring(min, max);
						return true;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						mMenu = menu;
						mMenu.clear();
						MenuInflater inflater = mode.getMenuInflater();
						// The translated-text menu is a different resource, and this handler has
						// no translate action, only copy and share.
						inflater.inflate(R.menu.custom_selection_2_menu, mMenu);
						return true;
					}

					public boolean onActionItemClicked(ActionMode mode,
													   MenuItem item) {
						int min = mTranslationTV.getSelectionStart();
						int max = mTranslationTV.getSelectionEnd();
						mSelectString = mTranslationTV.getText().toString()
								.substring(min, max);

						if (item.getItemId() == R.id.menu_copy) {
							sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 1, mOCRMode,
									mTranslationID, mWhichEngine, mSelectString);
						} else if (item.getItemId() == R.id.menu_share) {
							sendSelectionBroadcast("BROADCAST_SELECTION_ACTION", 2, mOCRMode,
									mTranslationID, mWhichEngine, mSelectString);
						}

						mode.finish();
						mMenu.close();
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
					}
				});

		// In app 0, delete is hidden only when both browse flags are set; apps 2 and 3 always hide
		// it (see below).
		if (mWhichApp == 0 && mIsEntryBrowseMode
				&& mIsBrowseMode) {
			mDeleteBtnLL.setVisibility(View.GONE);
		}

		if (!mIsShowCounter) {
			mAddCountTV.setVisibility(View.GONE);
		} else {
			mAddCountTV.setVisibility(View.VISIBLE);
		}

		switch (mWhichApp) {
			case 0:
				// App 0 hides the title only when neither browse flag is set.
				if (!mIsBrowseMode && !mIsEntryBrowseMode) {
					mRecogTitleTV.setVisibility(View.GONE);

				}
				break;

			case 1:
				mReTranslationLL.setVisibility(View.GONE);
				break;

			case 2:
			case 3:
				mDeleteBtnLL.setVisibility(View.GONE);
				mReTranslationLL.setVisibility(View.GONE);
				break;
		}

		mReTranslationLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-translation starts only when mTempText exists and is empty. A click before it
				// is created, or while it still holds entries, is ignored.
				if (mTempText != null) {
					if (mTempText.size() == 0) {
						divideTranslation();
					}
				}
			}
		});

		mTranslationLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsWantToChangeTrans = true;
				// Apps 2 and 3 display text in TextViews, while other apps use the EditTexts. This
				// split repeats in every handler below.
				if (mWhichApp == 2 || mWhichApp == 3) {
					mTranslationTV.requestFocus();
				} else {
					mTranslationFrameET.requestFocus();
				}
				hideKeyboard();
			}
		});
		mShowRecognizeEditTextLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsWantToChangeRecog = true;
				// The keyboard is hidden only on the EditText path here, unlike the translation
				// click above, which hides it in both cases.
				if (mWhichApp == 2 || mWhichApp == 3) {
					mSourceTV.requestFocus();
				} else {
					mRecogFrameET.requestFocus();
					hideKeyboard();
				}
			}
		});
		mShowRecognizeArrowEditTextLL
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// This toggles the recognize panel. It opens only when the text is not
						// empty; otherwise a toast is shown and nothing changes.
						if (mShowRecognizeEditTextLL.getVisibility() == View.GONE) {

							String string = null;

							if (mWhichApp == 2 || mWhichApp == 3) {
								string = mSourceTV.getText().toString();
							} else {
								string = mRecogFrameET.getText().toString();
							}

							if (string == null) {
								Toast.makeText(Recognize.this,
										getText(R.string.Com_empty),
										Toast.LENGTH_SHORT).show();
							} else if (string.equals("")) {
								Toast.makeText(Recognize.this,
										getText(R.string.Com_empty),
										Toast.LENGTH_SHORT).show();
							} else {
								if (string != null) {
									if (!string.equals("")) {

										mIsShowRecogEditText = true;

										showTransDeleteVoiceIcon(0);

										mRecognizeViewFrameLayout
												.setVisibility(View.VISIBLE);

										switch (mWhichApp) {
											case 1:
												mShowRecognizeArrowEditTextIV
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.explorer_triangle_nagative_selector));
												break;

											case 0:
												mShowRecognizeArrowEditTextIV
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.worldictionary_arrow_down_selector));
												break;

											case 2:
											case 3:
												mShowRecognizeArrowEditTextIV
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.worldictionary_arrow_down_selector));
												break;
										}

										mShowRecognizeEditTextLL
												.setVisibility(View.VISIBLE);
										// Opening the panel clears the cached translation text.
										mTranslateContent = "";
									}
								}
							}
						} else {
							mIsShowRecogEditText = false;

							switch (mWhichApp) {
								case 1:
									mShowRecognizeArrowEditTextIV
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.explorer_triangle_position_selector_a));
									break;

								case 0:
									mMoreLL.setVisibility(View.GONE);
									mShowRecognizeArrowEditTextIV
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.worldictionary_arrow_up_selector));
									break;

								case 2:
								case 3:
									mMoreLL.setVisibility(View.GONE);
									mShowRecognizeArrowEditTextIV
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.worldictionary_arrow_up_selector));
									break;
							}

							Log.i("RecognizeTrace", "mShowRecognizeArrowEditTextLL");
							mIdentVoiceBtnLL.setVisibility(View.GONE);

							mShowRecognizeEditTextLL.setVisibility(View.GONE);

							mAddFL.setVisibility(View.VISIBLE);

							mShowRecognizeArrowEditTextLL
									.setVisibility(View.VISIBLE);

							// The collapse order is fixed: icons first, then voice playback is
							// stopped, then goBack(3).
							showTransDeleteVoiceIcon(1);

							showTransDeleteVoiceIcon(2);

							stopVoice();

							goBack(3);

						}
					}
				});

		mTranslationBtnLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts while the translation area is hidden, so a second click cannot
				// translate again.
				if (mTranslationLL.getVisibility() == View.GONE) {

					String string = null;
					if (mWhichApp == 2 || mWhichApp == 3) {
						string = mSourceTV.getText().toString();
					} else {
						string = mRecogFrameET.getText().toString();
					}
					if (string == null) {
						Toast.makeText(Recognize.this,
								getText(R.string.Com_empty),
								Toast.LENGTH_SHORT).show();
					} else if (string.equals("")) {
						Toast.makeText(Recognize.this,
								getText(R.string.Com_empty),
								Toast.LENGTH_SHORT).show();
					} else {
						if (string != null) {
							if (!string.equals("")) {

								// Starting a translation switches the screen into browse mode.
								mIsBrowseMode = true;

								setActionBarLanguageSwitchIcon();

								if (mWhichApp == 0) {
									mMoreLL.setVisibility(View.VISIBLE);
									mRecogTitleTV.setVisibility(View.VISIBLE);
									// App 0 gets a fresh 16-character id for each translation.
									mUUID = getUniqueID(16);
								}

								mShowRecognizeArrowEditTextLL
										.setVisibility(View.GONE);
								mIdentVoiceBtnLL.setVisibility(View.VISIBLE);

								mTranslationBtnLL.setVisibility(View.GONE);
								mTranslationLL.setVisibility(View.VISIBLE);
								mTranslationBar.setVisibility(View.VISIBLE);
								mShowRecognizeEditTextLL
										.setVisibility(View.VISIBLE);

								mRecognizeViewFrameLayout
										.setVisibility(View.GONE);

								mAddFL.setVisibility(View.GONE);

								// The cached translation is cleared before divideTranslation runs,
								// so the new result does not mix with the old one.
								mTranslateContent = "";
								divideTranslation();
							}
						}
					}
				}
			}
		});

		mAddFL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the image has a touch block, the add choice goes through a dialog, and the
				// lite limit is not checked on that path.
				if (mImageRecognize.checkHasTouchBlock()) {
					dialogForAddRecognizeContent();

				} else {
					boolean checkLiteNumber = true;
					if (mWhichApp == 0) {
						if (mIsWorldictionaryLiteVersion) {
							// The limit applies only to app 0 in the lite version. The check runs
							// before the increment, so counter values 0 through 299 pass, allowing
							// 300 additions; the 301st click reaches onLiteFull instead.
							if (mLiteCounter > 299) {
								checkLiteNumber = false;
							}
						}
					}

					if (checkLiteNumber) {
						addRecognizeContent();

						// The counter grows whenever the lite flag is set, for any app, but only
						// app 0 ever compares it against the limit.
						if (mIsWorldictionaryLiteVersion) {
							mLiteCounter++;
						}
					} else {
						// Without a registered LiteFull listener, a click past the limit does
						// nothing at all.
						if (staticLiteFull != null) {
							staticLiteFull.onLiteFull(mLiteCounter, staticRecognizeActivityHandler, Recognize.this);
						}
					}
				}
			}
		});

		// Entering browse mode fills both the TextViews and the EditTexts with the stored content,
		// so whichever pair the app shows already has its text.
		if (mIsBrowseMode && mIsEntryBrowseMode) {

			mAddCountTV.setVisibility(View.GONE);

			mSourceTV.setText(mRecognizeContent);
			mSourceTV.scrollTo(0, 0);
			mTranslationTV.setText(mTranslateContent);

			mRecogFrameET.setText(mRecognizeContent);
			// Places the cursor at the start, so the EditText opens showing the beginning of the
			// text.
			mRecogFrameET.setSelection(0);
			mTranslationFrameET.setText(mTranslateContent);

			mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
			mTranslationBtnLL.setVisibility(View.GONE);
			mTranslationLL.setVisibility(View.VISIBLE);
			mTranslationBar.setVisibility(View.VISIBLE);

			mIdentVoiceBtnLL.setVisibility(View.VISIBLE);

			mAddFL.setVisibility(View.GONE);
			mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
			mRecogTitleTV.setVisibility(View.VISIBLE);

			// An empty or null stored translation triggers a check for one when browse mode opens.
			if (mTranslateContent == null || mTranslateContent.equals("")) {
				checkBrowseModeTransContent();
			}

		} else if (!mIsBrowseMode && mIsEntryBrowseMode) {
			Log.i("RecognizeTrace", "showTransDeleteVoicIcon(HIDE)");
			showTransDeleteVoiceIcon(1);
		} else {
			Log.i("RecognizeTrace", "showTransDeleteVoicIcon(HIDE)");
			showTransDeleteVoiceIcon(1);
		}

		mRecogFrameET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mIsWantToChangeRecog = true;
				// Returning false lets the EditText still handle the touch (focus, cursor); the
				// listener only records that the user wants to edit.
				return false;
			}
		});

		mTranslationFrameET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mIsWantToChangeTrans = true;
				return false;
			}
		});

		mDeleteBtnLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String string = null;
				if (mWhichApp == 2 || mWhichApp == 3) {
					string = mSourceTV.getText().toString();
				} else {
					string = mRecogFrameET.getText().toString();
				}
				if (string == null) {
					Toast.makeText(Recognize.this,
							getText(R.string.Com_empty), Toast.LENGTH_SHORT)
							.show();

				} else if (string.equals("")) {
					Toast.makeText(Recognize.this,
							getText(R.string.Com_empty), Toast.LENGTH_SHORT)
							.show();

				} else {
					if (string != null) {
						if (!string.equals("")) {
							// Dialog id 0 is the delete-recognize-content dialog.
							dialogForDeleteRecognizeContent(0,
									getString(R.string.Menu_delete_recognize_content),
									getString(R.string.Com_delete_doc_dialog_determine),
									getString(R.string.Com_no));

						}
					}
				}
			}
		});

		// for voice buttons/////////

		mIdentVoiceBtnLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Recognize-text playback requires a network connection; without one, only a toast
				// is shown.
				if (Utility.checkInternetConnection(Recognize.this)) {
					// This button toggles playback. Any running translation playback is stopped
					// first, so only one voice plays at a time.
					if (!mIsRecognizeVoice) {
						if (mIsTranslationVoice) {
							stopVoice();
						}

						String string = null;
						if (mWhichApp == 2 || mWhichApp == 3) {
							string = mSourceTV.getText().toString();
						} else {
							string = mRecogFrameET.getText().toString();
						}

						if (string == null) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else if (string.equals("")) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else {
							if (string != null) {
								if (!string.equals("")) {
									mIsRecognizeVoice = true;
									mIsShowWarmToast = false;
									// The spoken text is copied into mRecognizeContent before
									// doVoice(0), which speaks the recognized text.
									mRecognizeContent = "";

									if (mWhichApp == 2 || mWhichApp == 3) {
										mRecognizeContent = mSourceTV
												.getText().toString();
									} else {
										mRecognizeContent = mRecogFrameET
												.getText().toString();
									}
									// The animation is set and started before playback begins, so
									// it runs for the whole time the voice plays.
									mIdentVoiceIV
											.setImageDrawable(mRecogAnimationDrawable);
									mRecogAnimationDrawable.start();
									doVoice(0);
								}
							}
						}
					} else {

						String string = null;
						if (mWhichApp == 2 || mWhichApp == 3) {
							string = mSourceTV.getText().toString();
						} else {
							string = mRecogFrameET.getText().toString();
						}

						// When stopping, an empty text still shows the toast, but playback is
						// stopped in every case.
						if (string == null) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else if (string.equals("")) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						}
						stopVoice();
					}
				} else {
					Toast.makeText(Recognize.this,
							getText(R.string.Net_network_failed_alert_dlg_message),
							Toast.LENGTH_SHORT).show();

				}
			}
		});

		mTranslationVoiceBtnLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Translation playback is possible only while the translation area is visible.
				if (mTranslationLL.getVisibility() == View.VISIBLE) {

					// Any running recognize playback is stopped first, so only one voice plays at
					// a time.
					if (mIsRecognizeVoice) {
						stopVoice();
					}
					if (!mIsTranslationVoice) {

						String string = null;
						if (mWhichApp == 2 || mWhichApp == 3) {
							string = mSourceTV.getText().toString();
						} else {
							string = mTranslationTV.getText().toString();
						}

						if (string == null) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else if (string.equals("")) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else {
							if (string != null) {
								if (!string.equals("")) {
									mIsTranslationVoice = true;// for voice//
									mIsShowWarmToast = false; // for voice//
									// The translation language id is recomputed from the engine
									// and the language every time playback starts.
									mTranslationID = setTranslationLanguage(Recognize.this,
											mWhichEngine,
											mTranslationLanguage);
									mTranslateContent = "";

									if (mWhichApp == 2 || mWhichApp == 3) {
										mTranslateContent = mTranslationTV.getText()
												.toString();
									} else {
										mTranslateContent = mTranslationFrameET
												.getText().toString();
									}
									mTranslationVoiceIV
											.setImageDrawable(mTransAnimationDrawable);
									mTransAnimationDrawable.start();

									// doVoice(1) speaks the translated text held in
									// mTranslateContent.
									doVoice(1);// for voice//

								}
							}
						}
					} else {

						String string = null;
						if (mWhichApp == 2 || mWhichApp == 3) {
							string = mSourceTV.getText().toString();
						} else {
							string = mTranslationTV.getText().toString();
						}

						if (string == null) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						} else if (string.equals("")) {
							Toast.makeText(Recognize.this,
									getText(R.string.Com_empty),
									Toast.LENGTH_SHORT).show();

						}
						// When stopping, an empty text still shows the toast, but playback is
						// stopped in every case.
						stopVoice();
					}
				}
			}
		});

	}
}
