package com.zenvetia.recognize;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenvetia.ocr.JNIOCRSDK;

import java.io.File;
import java.util.ArrayList;

public class Recognize extends Activity {
	private RecognizeContentComponent mRecognizeContentComponentObject;

	private SharedPreferences mPreferences;

	private ArrayList<short[]> mDAContentShort;

	private boolean mHasSettingLanguage;
	private boolean mHasSettingLanguageForENTRY_RECOGNIZE;
	private String mTranslateContent;
	private String mRecognizeContent;

	private boolean mIsBookmark; // True means view is opened by bookmarks.

	private ProgressDialog mImageProcessDialog;
	public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;
	private ArrayList<String> mTempText;
	private String mTempTextForTrans;
	private ArrayList<String> mForVoiceCuttingText;

	private boolean aHasProcess;

	private String mDirectory;
	private EditText mRecogFrameET;
	private String mImageID;
	private ImageRecognizeView mImageRecognize;
	private String mTranslationID;
	private String mTranslationLanguage;
	private String mRecognizeID;

	private String mRecognizeLanguage;
	private int mOCRMode;
	private int mEntryMode;

	private int mAddCountNumber;
	private TextView mAddCountTV;
	private int mSelectMode;
	private boolean mIsFirst;
	private int mRecognizeMainLayout;
	private boolean mIsBrowseMode;

	private boolean mHelpUserSelectAMoreCharBlock;

	private boolean mHasSaveBookmarks;
	private boolean mIsWantToChangeRecog;
	private boolean mIsWantToChangeTrans;

	public static PiwikObject mPiwikObj;
	private boolean mIsWorldictionaryLiteVersion;

	private EngineManager mEngineManager;
	private TtsManager mTtsManager;
	private TextView mSourceTV;
	private int mWhichApp;
	private boolean mIsShowWarmToast;

	private int mWhichEngine;
	private String mPiwikUserID;
	private String mPiwikUniqueID;
	private String mPiwikVersion;
	private boolean mIsShowRecogEditText;
	private boolean mHasAddText;
	private boolean mIsSaveInstanceState;
	private Dialog mShowDAEffectDialog;

	private String mProviderName;

	private Handler mTouchBlockHandler;
	private Handler mShowTipsHandler;
	private final Runnable ShowRecogEdittextRunnable;
	private final Runnable SaveInstanceTouchBlockRunnable;
	private final Runnable touchBlockRunnable;

	public static Handler staticRecognizeActivityHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
		Global.mWindowHeight = getWindowManager().getDefaultDisplay().getHeight();

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		mDAContentShort = new ArrayList<short[]>();
		mTempText = new java.util.ArrayList<String>();

		mEngineManager = new EngineManager(Recognize.this);

		if (savedInstanceState != null) {
			initialIntentPref(true, savedInstanceState); // SaveInstanceState
		} else {
			initialIntentPref(false, null);
		}

		// The native SDK gets the app data directory with a trailing separator, as bytes in the
		// platform default charset. It is not initialised when mWhichApp is 3.
		if (mWhichApp != 3) {
			JNIOCRSDK.Init((this.getApplicationInfo().dataDir + File.separator)
					.getBytes());
		}

		// 0 means no custom layout was supplied, so the default layout is used.
		if (mRecognizeMainLayout != 0) {
			setContentView(mRecognizeMainLayout);
		}
		else {
			setContentView(R.layout.recognize_layout);
		}

		mTtsManager = new TtsManager(Recognize.this, mWhichEngine);

		Log.i("Recognize20210702", "mIsBrowseMode="+mIsBrowseMode);
		// Browse mode takes its text and languages from the stored component instead of running
		// recognition.
		if (mIsBrowseMode && mRecognizeContentComponentObject != null) {
			mRecognizeContent = mRecognizeContentComponentObject.mEditRecognize;
			mTranslateContent = mRecognizeContentComponentObject.mTranslationContent;
			mOCRMode = mRecognizeContentComponentObject.mRecognizeLanguage;
			mTranslationID = mRecognizeContentComponentObject.mTranslationLanguage;
			setCanTranslationAndRecogLanguage(mWhichEngine);
			setRecogAndTransLanguageTrans();
		}
		Log.i("Recognize20210702", "mTranslationID="+mTranslationID);
		Log.i("Recognize20210702", "mRecognizeLanguage="+mRecognizeLanguage);
		// mDirectory is concatenated without a separator, so it must end with one. An existing
		// "_tmp.jpg" for this image marks it as already processed.
		File file = new File(mDirectory + mImageID + "_tmp.jpg");
		if (file.exists()) {
			aHasProcess = true;
		}

		// A no-argument Handler binds to the looper of the thread running onCreate, so every
		// branch below runs on the UI thread. The static field always points at the handler of the
		// most recently created instance.
		staticRecognizeActivityHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Log.i("Recognize20210602", "staticRecognizeActivityHandler="+msg.what);
				if (msg.what == R.id.recognize_copy_load_pages) {
					mHasSettingLanguage = true;
					// This row starts with 1. Update messages whose row starts with 1 are dropped
					// below, so only a finished page load appends such a row.
					mDAContentShort.add(new short[] { 1, 0, 0, 0, 0 });
					mImageRecognize.setDAContent(mDAContentShort);
					mImageRecognize.setCoreDAFinish(false);
					mImageRecognize.setSelectMode(mSelectMode);
					mImageRecognize.setOCRMode(mOCRMode);

					if (mIsSaveInstanceState) {
						setCoreRecognizeToMyStruct();
					}
					// staticDocumentRecogInfoArrayList must already be set when this message
					// arrives; the size checks below dereference it.
					mImageRecognize.setDocumentRecogInfoArrayList(staticDocumentRecogInfoArrayList);

					if (mShowDAEffectDialog != null
							&& mShowDAEffectDialog.isShowing()) {
						mShowDAEffectDialog.dismiss();
					}

					boolean isNoRecognizeResult = false;
					if (!mIsSaveInstanceState) {
						if (staticDocumentRecogInfoArrayList.size() == 0
								|| staticDocumentRecogInfoArrayList.isEmpty()) {
							isNoRecognizeResult = true;
						} else {
							Toast.makeText(
									Recognize.this,
									getString(R.string.Com_recognize_finish),
									Toast.LENGTH_SHORT).show();
						}
					}

					// An empty result shows the no-result toast whether or not state is being
					// restored. Only a fresh run shows the finish toast instead.
					if (staticDocumentRecogInfoArrayList.size() == 0
							|| staticDocumentRecogInfoArrayList.isEmpty()) {
						setSwitchRecogAndTransCanWork();
						Toast.makeText(Recognize.this,
								getText(R.string.Lang_recognize_no_result),
								Toast.LENGTH_SHORT).show();
						isNoRecognizeResult = true;
					}

					// When restoring, the text the user had added is put back before touch blocks
					// are re-enabled 500 ms later.
					if (mIsSaveInstanceState && !mHelpUserSelectAMoreCharBlock) {
						mHelpUserSelectAMoreCharBlock = false;
						if (mHasAddText) {
							mRecogFrameET.setText(mRecognizeContent.trim());
							mSourceTV.setText(mRecognizeContent.trim());
							mSourceTV.scrollTo(0, 0);
							setShareBtnVisible(true);
							mAddCountTV.setText(String.valueOf(mAddCountNumber));
							showTransDeleteVoiceIcon(2);
							mRecogFrameET.setSelection(0);
						}
						mTouchBlockHandler.postDelayed(SaveInstanceTouchBlockRunnable, 500);
					} else if (mHelpUserSelectAMoreCharBlock) {
						// The block-selection helper is only scheduled when there is at least one
						// result to select from.
						if (!isNoRecognizeResult) {
							mTouchBlockHandler.postDelayed(touchBlockRunnable, 500);
						}
					}

					if (mIsShowRecogEditText) {
						// The 550 ms delay lets this run after the 500 ms touch-block runnables
						// posted above.
						mShowTipsHandler.postDelayed(ShowRecogEdittextRunnable,
								550);
					}

					if (!mHelpUserSelectAMoreCharBlock) {
						setSwitchRecogAndTransCanWork();
					}

					// The rows are cleared after being passed to the view, so the next load starts
					// from an empty list.
					mDAContentShort.clear();

				} else if (msg.what == R.id.recognize_add_recognize_text) {

					setRecognizeText();

				} else if (msg.what == R.id.recognize_save_recognize_finish) {
					mImageProcessDialog.dismiss();
					goBack(1);
				} else if (msg.what == R.id.recognize_share_recognize_finish) {
					// msg.obj must be the path of the exported file. If the file is missing,
					// nothing is shared, but the dialog is still dismissed.
					String str = (String) msg.obj;
					Intent i = new Intent(Intent.ACTION_SEND);
					File file = new File(str);

					if (file.exists()) {
						Uri uri;
						// From M on, a content URI comes from FileProvider, using mProviderName as
						// the authority when it is non-empty and the resource string otherwise.
						// Older versions get a plain file URI.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (mProviderName != null && !mProviderName.equals("")) {
								uri = FileProvider.getUriForFile(Recognize.this, mProviderName, file);
							} else {
								uri = FileProvider.getUriForFile(Recognize.this, getString(R.string.recognize_provider), file);
							}
						} else {
							uri = Uri.fromFile(file);
						}
						i.putExtra(Intent.EXTRA_STREAM, uri);

						if (mWhichApp == 0) {
							String subject = "";
							i.putExtra(Intent.EXTRA_SUBJECT, subject);
						} else if (mWhichApp == 1) {
							String subject = getString(R.string.Menu_export_wn_share);
							i.putExtra(Intent.EXTRA_SUBJECT, subject);

						} else if (mWhichApp == 2 || mWhichApp == 3) {
							String subject = "";
							i.putExtra(Intent.EXTRA_SUBJECT, subject);
						}
						i.setType("File/*");
						startActivity(i);
					}
					mImageProcessDialog.dismiss();
				} else if (msg.what == R.id.recognize_can_not_voice) {

					// The warning shows at most once per activity, because nothing shown here
					// resets the flag.
					if (!mIsShowWarmToast) {
						mIsShowWarmToast = true;
						mForVoiceCuttingText.clear();
						stopVoice();

						msg.getData().getInt("responseCode");
						Toast.makeText(Recognize.this,
								getText(R.string.Menu_recognize_current_can_not_voice),
								Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == R.id.recognize_do_translation) {
					// mTempText acts as a queue whose head is dropped per callback. The same mode,
					// app and engine combination that skips translation here gets the
					// not-supported toast in onCreate.
					if (mTempText.size() > 0) {
						mTempText.remove(0);
						// 中文不支援翻譯=====Start
						if (mOCRMode != 152 || mWhichApp != 3
								|| mWhichEngine != 6) {
							doTranslation();
						}
						// 中文不支援翻譯=====End
					}
				} else if (msg.what == R.id.recognize_clean_recognize_finish) {

					mImageProcessDialog.dismiss();
					goBack(0);
				}
				else if (msg.what == R.id.recognize_copy_core_database_sucess) {

					initialRecognizeView();
					Toast.makeText(Recognize.this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
					new GetRecognizeFilesAsyncTask().execute();
				} else if (msg.what == R.id.locale_no_language_package_and_no_network) {
					mForVoiceCuttingText.clear();
					stopVoice();
					Toast.makeText(Recognize.this, getText(R.string.Net_network_failed_alert_dlg_message), Toast.LENGTH_SHORT).show();
				} else if (msg.what == R.id.recognize_core_da_update) {
					// The finished flag is set even when the row is null or starts with 1 and is
					// therefore not added.
					System.gc();
					short[] obj =  (short[])msg.obj;
					mImageRecognize.setCoreDAFinish(true);
					if (obj != null && obj[0] != 1) {
						mDAContentShort.add(obj);
						mImageRecognize.setDAContent(mDAContentShort);
					}
				} else if (msg.what == R.id.recognize_save_bookmarks) {
					mIsWantToChangeRecog = false;
					mIsWantToChangeTrans = false;
					mHasSaveBookmarks = true;
				} else if (msg.what == RecognizeContentPref.LiteVersionCallBackID) {
					// msg.obj must be a Boolean. False leaves through goBack(2).
					boolean hasDataInBookmarks = (Boolean) msg.obj;
					if (hasDataInBookmarks) {
						mIsWorldictionaryLiteVersion = false;
					} else {
						goBack(2);
					}
				} else if (msg.what == R.id.search_baidu_result) {
					// msg.obj must be a String array. Only its first element is appended to the
					// accumulated translation.
					String[] translation = (String[]) msg.obj;
					mTempTextForTrans = translation[0];
					mTranslateContent =mTranslateContent + mTempTextForTrans;
					attachTranslationContent();
				}

				super.handleMessage(msg);
			}
		};

		// The handler has to exist before the engine manager and the messages sent later in
		// onCreate use it.
		mEngineManager.setHandler(staticRecognizeActivityHandler);
		
		init();

		Log.i("Recognize20210702", "mOCRMode="+mOCRMode);
		if (mOCRMode == 152 && mWhichApp == 3&& mWhichEngine == 6) {
			Toast toast = Toast.makeText(this, R.string.Com_lang_not_support_translate, Toast.LENGTH_SHORT);
			toast.show();
		}
		if (mOCRMode == 1&& mWhichApp == 3&& mWhichEngine == 0) {
			Toast toast = Toast.makeText(this, R.string.Com_lang_not_support_translate, Toast.LENGTH_SHORT);
			toast.show();
		}

		// The flag is cleared so the load runs only once. sendMessage queues the message, so the
		// handler runs after onCreate returns and after setActionbar.
		if (mEntryMode == 2 && mHasSettingLanguage) {
			mHasSettingLanguage = false;
			initialRecognizeView();

			Message msg = new Message();
			msg.what = R.id.recognize_copy_load_pages;
			staticRecognizeActivityHandler.sendMessage(msg);
		}

		setActionbar();

		mIsFirst = false;

		if (mEntryMode == 1) {
			initialRecognizeView();

			// Restored with language already set: nothing is posted. Restored without it: the page
			// load is replayed. Fresh start: recognition runs in the background.
			if (!mIsSaveInstanceState || !mHasSettingLanguageForENTRY_RECOGNIZE) {
				if (mIsSaveInstanceState) {
					Message msg = new Message();
					msg.what = R.id.recognize_copy_load_pages;
					staticRecognizeActivityHandler.sendMessage(msg);
				} else {
					Toast.makeText(this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
					new GetRecognizeFilesAsyncTask().execute();
				}
			}
		}

		// Usage tracking, skipped when opened from bookmarks
		if (!mIsBookmark) {
			mPiwikObj = PiwikObject.getInstance(this);
			if (mPiwikObj != null) {

				// The user agent string is read from a throwaway WebView. Device info is the
				// fallback when that string is null or empty.
				WebView webview = new WebView(this);
				if (webview.getSettings() != null
						&& webview.getSettings().getUserAgentString() != null
						&& webview.getSettings().getUserAgentString().length() > 0) {
					mPiwikObj.setDeviceInfo(webview.getSettings()
							.getUserAgentString());
				} else {
					mPiwikObj.setDeviceInfo(PiwikObject.collectDeviceInfo());
				}

				Display display = getWindowManager().getDefaultDisplay();
				if (display != null) {
					Point point = new Point();
					display.getSize(point);
					// For example, a 1080 by 1920 display gives "1080x1920".
					String ImageSize = point.x + "x" + point.y;
					mPiwikObj.setRes(ImageSize);
				}

				mPiwikObj.setUserID(mPiwikUserID);
				mPiwikObj.setUniqueID(mPiwikUniqueID);
				mPiwikObj.setIDSite("<SITE_ID>");
				final String TRACE_SERVER_ADDRESS = "tracker.example";
				mPiwikObj.setTraceServerAddress(TRACE_SERVER_ADDRESS);
			}

			if (mPiwikObj != null) {
				String engineFolder = "Google";
				// For example, recognition ID "en" and translation ID "ja" give
				// "Google/From_en/To_ja". Engine 6 swaps the first folder to "Baidu".
				String compareFolder = engineFolder + "/From_" + mRecognizeID + "/To_" + mTranslationID;
				if (mWhichEngine==6) {
					engineFolder = "Baidu";
					compareFolder = engineFolder + "/From_" + mRecognizeID + "/To_" + mTranslationID;
				}
				mPiwikObj.setURL("https://WPSGo/Android/"+mPiwikVersion+"/Translate/"+compareFolder);
				mPiwikObj.sendTrace();
			}
		}
	}

}
