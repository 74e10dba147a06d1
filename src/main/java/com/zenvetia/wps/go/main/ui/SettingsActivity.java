/*
 * Settings screen for the pen and the app. It reads stored choices from AppSharePreference, shows
 * each one as a label taken from a string array, and lets the user change it through small
 * pick-one dialogs that write the chosen index back. onCreate runs init, which binds the views and
 * shows or hides sections by the stored WPS kind, and then initClick, which wires the listeners.
 * onResume reloads the device identity and setting values each time the screen returns. Every
 * custom dialog follows one pattern: dismiss the instance held in its field, build and size a new
 * one, and clear the field on any choice or outside tap.
 */
package com.zenvetia.wps.go.main.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.recognize.RecognizeTransfer;
import com.zenvetia.wps.blemanager.BluetoothMain;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.utility.TimeUtility;

public class SettingsActivity extends Activity {
	private static final String TAG = "SettingsActivity";
	/**
	 * Passed to BluetoothMain.getInstance in init and also gates the private log helper, so one
	 * switch controls both.
	 */
	private static final boolean DEBUG = false;
	/**
	 * Key in the default shared preferences, read only in init to pick the RecognizeTransfer
	 * engine mode; onResume reads the translation engine from AppSharePreference instead.
	 */
	private static final String SETTINGS_CONFS_TRANSLATION_DICTIONARY = "TranslationDictionary";
	/**
	 * Stored engine codes (0 and 6), not display indices; onResume maps them to indices 0 and 1 of
	 * settings_translation_dictionary_list, and the engine dialog writes these codes back.
	 */
	private static final int ONLINE_TRANSLATION_GOOGLE = 0;
	private static final int ONLINE_TRANSLATION_BAIDU = 6;

	/**
	 * Store shared by every read and write on this screen, obtained as a singleton in init.
	 */
	private AppSharePreference mPreferenceWPSManager;

	/**
	 * Device name, address and serial are snapshots taken in onResume; showScanPenInfoDialog reads
	 * them, and the forget action resets them to empty strings.
	 */
	private String mDeviceName;
	private String mDeviceAddress;
	private String mDeviceSN;

	/**
	 * Built once in init with mEngineMode and released in onDestroy; choosing another engine in
	 * the dialog does not rebuild it.
	 */
	private RecognizeTransfer mRecognizeTransfer;

	/**
	 * Each dialog field holds the instance currently shown, so a second tap can dismiss the old
	 * one before a new one is built; it is set to null after any choice or outside tap.
	 */
	private Dialog mTranslationEngineDialog;
	/**
	 * Layout params for the dialog are rebuilt on every show from dimension resources, so these
	 * fields only keep the most recent set.
	 */
	private LinearLayout.LayoutParams mTranslationEngineTitleParams;
	private LinearLayout.LayoutParams mTranslationEngineContentParams;
	private RelativeLayout.LayoutParams mTranslationEngineMainParams;

	private Dialog mScanImageQualityDialog;
	private LinearLayout.LayoutParams mScanImageQualityTitleParams;
	private LinearLayout.LayoutParams mScanImageQualityContentParams;
	private RelativeLayout.LayoutParams mScanImageQualityMainParams;

	private Dialog mHandednessDialog;
	private LinearLayout.LayoutParams mHandednessTitleParams;
	private LinearLayout.LayoutParams mHandednessContentParams;
	private RelativeLayout.LayoutParams mHandednessMainParams;

	private Dialog mDataInputBehaviorDialog;
	private LinearLayout.LayoutParams mDataInputBehaviorTitleParams;
	private LinearLayout.LayoutParams mDataInputBehaviorContentParams;
	private RelativeLayout.LayoutParams mDataInputBehaviorMainParams;

	/**
	 * Labels for the single pen button and for the separate A and B buttons; each shows an entry
	 * of settings_cpenbtn_scan_list picked by the stored behavior index.
	 */
	private TextView mADataInputTV;
	private TextView mBDataInputTV;
	private TextView mDataInputTV;
	private CheckBox mTraditionalChineseCB;
	/**
	 * -1 until onResume runs; after onResume it holds a display index into the dictionary list,
	 * not the stored engine code.
	 */
	private int mTranslationEngine = -1;
	/**
	 * Used directly as an index into settings_image_quality_list, so it relies on the stored value
	 * being 0 or 1, the only values the quality dialog writes.
	 */
	private int mScanImageQuality = -1;
	private int mHandedness = 0;
	/**
	 * Read from the store in onResume; a stored -1 is treated as unset and replaced by a value
	 * derived from the locale country.
	 */
	private int mTraditionalChinese;
	private int mTraditionalChineseSpeakHKVoice;
	private BluetoothMain mBluetoothMain;
	private CheckBox mHKVoiceCB;
	/**
	 * Engine mode handed to RecognizeTransfer; 0 unless init maps the stored dictionary code 6 to
	 * 6.
	 */
	private int mEngineMode;
	/**
	 * Pen info alert, cleared by its cancel button, its forget button and its cancel listener.
	 */
	private AlertDialog mScanPenInfoDialog;
	private LinearLayout mHandednessLL;
	private LinearLayout mTraditionalChineseLL;
	private LinearLayout mSectionHKVoiceLL;
	private LinearLayout mHKVoiceLL;
	private LinearLayout mRecognizeLL;
	private LinearLayout mPenBtnActionLL;
	private LinearLayout mPenABtnActionLL;
	private LinearLayout mPenBBtnActionLL;
	private LinearLayout mTranslatorLL;
	private LinearLayout mImageQualityLL;
	private LinearLayout mDownloadVoiceDataLL;
	private LinearLayout mConnectHistoryLL;
	private LinearLayout mScanInfoLL;
	private LinearLayout mSectionBookmarkLL;
	private LinearLayout mBookmarkLL;
	private TextView mScanInfoTypeTV;
	private TextView mScanInfoSubTV;
	private TextView mScanTypeTV;
	private TextView mScanSNSubTV;
	private TextView mImageQualitySubTV;
	private TextView mHandednessSubTV;
	private TextView mTranslatorSubTV;
	private TextView mBookmarkDownloadTextView;
	private Button mBookmarkResetButton;

	/**
	 * init must run before initClick because initClick attaches listeners to views that init looks
	 * up.
	 */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.settings_layout);
		init();
		initClick();
	}

	/**
	 * Binds every view, builds the recognizer, and sets section visibility from the WPS kind; it
	 * runs once per activity instance, so later changes to the kind only reach it on the next
	 * creation.
	 */
	private void init() {
		// BluetoothMain singleton, later used by the image quality dialog to push parameters and
		// by the forget action to unpair.
		mBluetoothMain = BluetoothMain.getInstance(this, this.getWindow(),
				Const.TEMP_DIR, "WorldPenScan", DEBUG);
		mPreferenceWPSManager = AppSharePreference.getInstance(this);

		int type = PreferenceManager.getDefaultSharedPreferences(this).getInt(
				SETTINGS_CONFS_TRANSLATION_DICTIONARY, ONLINE_TRANSLATION_GOOGLE);
		// Map the dictionary choice from the default shared preferences to the engine mode passed
		// to RecognizeTransfer: stored 0 gives mode 0, and stored 6 gives mode 6. Any other stored
		// value leaves mEngineMode at its field default of 0.
		switch (type) {
		case ONLINE_TRANSLATION_GOOGLE:
			mEngineMode = 0;
			break;
		case ONLINE_TRANSLATION_BAIDU:
			mEngineMode = 6;
			break;
		}

		// The mode is fixed here for the activity's lifetime.
		mRecognizeTransfer = new RecognizeTransfer(this, mEngineMode);

		mConnectHistoryLL = (LinearLayout) findViewById(R.id.connect_history_linearlayout);
		mScanTypeTV = (TextView) findViewById(R.id.scan_type_textview);
		mScanSNSubTV = (TextView) findViewById(R.id.scan_sn_sub_textview);

		mScanInfoLL = (LinearLayout) findViewById(R.id.scan_info_linearlayout);
		mScanInfoTypeTV = (TextView) findViewById(R.id.scan_info_type_textview);
		mScanInfoSubTV = (TextView) findViewById(R.id.scan_info_sub_textview);
		mTranslatorLL = (LinearLayout) findViewById(R.id.translator_linearlayout);
		mTranslatorSubTV = (TextView) findViewById(R.id.translator_sub_textview);
		mImageQualityLL = (LinearLayout) findViewById(R.id.image_quality_linearlayout);
		mImageQualitySubTV = (TextView) findViewById(R.id.image_quality_sub_textview);
		mHandednessLL = (LinearLayout) findViewById(R.id.handedness_linearlayout);
		mHandednessSubTV = (TextView) findViewById(R.id.handedness_sub_textview);

		mRecognizeLL = (LinearLayout) findViewById(R.id.recognize_linearlayout);
		mTraditionalChineseLL =
				(LinearLayout) findViewById(R.id.traditional_chinese_linearlayout);
		mTraditionalChineseCB =
				(CheckBox) findViewById(R.id.traditional_chinese_checkbox);

		mSectionHKVoiceLL =
				(LinearLayout) findViewById(R.id.section_hk_voice_linearlayout);
		mHKVoiceLL = (LinearLayout) findViewById(R.id.hk_voice_linearlayout);
		mHKVoiceCB = (CheckBox) findViewById(R.id.hk_voice_checkbox);
		mPenBtnActionLL =
				(LinearLayout) findViewById(R.id.button_action_linearlayout);
		mPenABtnActionLL =
				(LinearLayout) findViewById(R.id.a_button_action_linearlayout);
		mPenBBtnActionLL =
				(LinearLayout) findViewById(R.id.b_button_action_linearlayout);

		mDataInputTV =
				(TextView) findViewById(R.id.button_action_sub_textview);
		// The stored behavior value indexes settings_cpenbtn_scan_list directly; the behavior
		// dialog only writes 0 to 3, matching the four rows it offers.
		if (mDataInputTV != null) {
			int behaviorValue =
					mPreferenceWPSManager.getBehaviorDataInputKey();
			mDataInputTV.setText(getResources().getStringArray(
					R.array.settings_cpenbtn_scan_list)[behaviorValue]);
		}

		mDownloadVoiceDataLL =
				(LinearLayout) findViewById(R.id.download_voice_data_linearlayout);

		mSectionBookmarkLL =
				(LinearLayout) findViewById(R.id.section_bookmark_linearlayout);
		mBookmarkLL = (LinearLayout) findViewById(R.id.bookmark_linearlayout);

		mBookmarkDownloadTextView =
				(TextView) findViewById(R.id.bookmark_download_tv);
		mBookmarkResetButton = (Button) findViewById(R.id.bookmark_reset_btn);

		mADataInputTV =
				(TextView) findViewById(R.id.a_button_action_sub_textview);
		mBDataInputTV =
				(TextView) findViewById(R.id.b_button_action_sub_textview);

		// Kind 1 shows connect history and bookmarks and hides the scan-only rows; any other
		// value, including the -1 written by forget, shows the scan rows and hides bookmarks.
		int wpsKind = mPreferenceWPSManager.getWPSKind();
		if (wpsKind == 1) {
			mConnectHistoryLL.setVisibility(View.VISIBLE);
			mScanInfoLL.setVisibility(View.GONE);
			mImageQualityLL.setVisibility(View.GONE);
			mHandednessLL.setVisibility(View.GONE);
			mRecognizeLL.setVisibility(View.GONE);
			mTraditionalChineseLL.setVisibility(View.GONE);

			// Models with separate A and B buttons
			String deviceName = mPreferenceWPSManager.getDeviceName();

			// Names are compared ignoring case, so "mse07" matches as well; matching models get
			// separate A and B rows, all others get the single button row.
			if ((deviceName != null
					&& deviceName.compareToIgnoreCase("MSE07") == 0)
					|| deviceName.compareToIgnoreCase("MSE09") == 0) {
				mPenBtnActionLL.setVisibility(View.GONE);
				mPenABtnActionLL.setVisibility(View.VISIBLE);
				mPenBBtnActionLL.setVisibility(View.VISIBLE);
			} else {
				mPenBtnActionLL.setVisibility(View.VISIBLE);
				mPenABtnActionLL.setVisibility(View.GONE);
				mPenBBtnActionLL.setVisibility(View.GONE);
			}

			mSectionHKVoiceLL.setVisibility(View.GONE);
			mHKVoiceLL.setVisibility(View.GONE);

			// The A and B labels are filled only in this branch; in the other branch their rows
			// are hidden and keep the layout's text.
			if (mADataInputTV != null) {
				int behaviorValue =
						mPreferenceWPSManager.getABehaviorDataInputKey();
				mADataInputTV.setText(getResources().getStringArray(
						R.array.settings_cpenbtn_scan_list)[behaviorValue]);
			}

			if (mBDataInputTV != null) {
				int behaviorValue =
						mPreferenceWPSManager.getBBehaviorDataInputKey();
				mBDataInputTV.setText(getResources().getStringArray(
						R.array.settings_cpenbtn_scan_list)[behaviorValue]);
			}

			mSectionBookmarkLL.setVisibility(View.VISIBLE);
			mBookmarkLL.setVisibility(View.VISIBLE);
		} else {
			// Non-kind-1 layout: device info, image quality, handedness and recognition rows
			// shown, a single pen button row, the HK voice section shown, and no bookmark section.
			mConnectHistoryLL.setVisibility(View.GONE);
			mScanInfoLL.setVisibility(View.VISIBLE);
			mImageQualityLL.setVisibility(View.VISIBLE);
			mHandednessLL.setVisibility(View.VISIBLE);
			mRecognizeLL.setVisibility(View.VISIBLE);
			mTraditionalChineseLL.setVisibility(View.VISIBLE);

			mPenBtnActionLL.setVisibility(View.VISIBLE);
			mPenABtnActionLL.setVisibility(View.GONE);
			mPenBBtnActionLL.setVisibility(View.GONE);
			mSectionHKVoiceLL.setVisibility(View.VISIBLE);
			mHKVoiceLL.setVisibility(View.VISIBLE);
			mSectionBookmarkLL.setVisibility(View.GONE);
			mBookmarkLL.setVisibility(View.GONE);
		}
	}

	/**
	 * Both the scan info row and the connect history row open the same pen info dialog; only one
	 * of them is visible for a given kind.
	 */
	private void initClick() {
		ImageButton button = (ImageButton) findViewById(R.id.about_back_button);
		button.setOnClickListener(mDoneButtonClickListener);
		mTranslatorLL.setOnClickListener(mTranslationDictionaryClickListener);
		mImageQualityLL.setOnClickListener(mImageQualityListener);
		mHandednessLL.setOnClickListener(mHandednessListener);
		mTraditionalChineseLL
				.setOnClickListener(mTraditionalChineseListener);
		mHKVoiceLL.setOnClickListener(mHKVoiceLListener);

		mPenBtnActionLL.setOnClickListener(mPBtnActionListener);
		mPenABtnActionLL.setOnClickListener(mAPenBtnActionListener);
		mPenBBtnActionLL.setOnClickListener(mBPenBtnActionListener);

		mDownloadVoiceDataLL.setOnClickListener(mDownloadVoiceDataListener);
		mScanInfoLL.setOnClickListener(mScanPenInfoListener);
		mConnectHistoryLL.setOnClickListener(mScanPenInfoListener);

		// A stored value of 0 means no bookmark download is recorded; the reset button and the
		// forget action both write 0, and any other value is formatted by TimeUtility.
		long downloadDateDisplay =
				mPreferenceWPSManager.getBookmarkDownloadDateDisplay();
		if (0 == downloadDateDisplay) {
			mBookmarkDownloadTextView
					.setText(R.string.bookmark_download_date_none);
		} else {
			String downloadDate =
					TimeUtility.getBookmarkDisplayDate(downloadDateDisplay);
			mBookmarkDownloadTextView.setText(downloadDate);
		}

		mBookmarkResetButton
				.setOnClickListener(mBookmarkResetButtonClickListener);
	}

	/**
	 * whichButton selects the target: 0 the single button, 1 button A, 2 button B. Row n stores n
	 * in the matching setter and shows entry n of settings_cpenbtn_scan_list, for example
	 * whichButton 2 and the third row store 2 through setBBehaviorDataInputKey. Any other
	 * whichButton closes the dialog without saving.
	 */
	private void showDataInputBehaviorDialog(final int whichButton) {
		if (mDataInputBehaviorDialog != null
				&& mDataInputBehaviorDialog != null) {
			try {
				// A failure while dismissing the old dialog is only logged, so the new dialog is
				// still built.
				mDataInputBehaviorDialog.dismiss();
			} catch (Exception e) {
				Log.d(TAG, "showEncyclopediaDialog() e: " + e);
			}
		}
		// Built fresh on each call with the LodingDialog style; the seven_choose layout supplies
		// the title, outer area and the four rows used below.
		mDataInputBehaviorDialog = new Dialog(this, R.style.LodingDialog);

		mDataInputBehaviorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDataInputBehaviorDialog.setContentView(R.layout.seven_choose_dialog_layout);

		mDataInputBehaviorDialog.show();
		mDataInputBehaviorDialog.setCancelable(true);

		// The main panel gets a fixed width and height from dimension resources and is centered
		// both ways inside its RelativeLayout parent.
		mDataInputBehaviorMainParams =
				new RelativeLayout.LayoutParams(
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_main_small_width),
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_main_five_height));
		mDataInputBehaviorMainParams.addRule(
				RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mDataInputBehaviorMainParams.addRule(
				RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mDataInputBehaviorTitleParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_title_small_height));
		mDataInputBehaviorContentParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_content_five_height));

		// The outer layout surrounds the panel; tapping it closes the dialog with no change.
		LinearLayout linearLayout_outside =
				(LinearLayout) mDataInputBehaviorDialog
						.findViewById(R.id.linearLayout_outside);
		LinearLayout linearLayout_dialog_main =
				(LinearLayout) mDataInputBehaviorDialog
						.findViewById(R.id.linearLayout_dialog);
		linearLayout_dialog_main
				.setLayoutParams(mDataInputBehaviorMainParams);

		LinearLayout linearlayout_title =
				(LinearLayout) mDataInputBehaviorDialog
						.findViewById(R.id.linearlayout_title);
		LinearLayout linearLayout_content =
				(LinearLayout) mDataInputBehaviorDialog
						.findViewById(R.id.linearLayout_content);

		linearlayout_title.setLayoutParams(mDataInputBehaviorTitleParams);
		linearLayout_content
				.setLayoutParams(mDataInputBehaviorContentParams);

		LinearLayout linearLayout_first =
				(LinearLayout) mDataInputBehaviorDialog
						.findViewById(R.id.linearLayout_first);
		LinearLayout linearLayout_second =
				(LinearLayout) mDataInputBehaviorDialog
						.findViewById(R.id.linearLayout_second);
		LinearLayout linearLayout_third =
				(LinearLayout) mDataInputBehaviorDialog
						.findViewById(R.id.linearLayout_third);
		LinearLayout linearLayout_fourth =
				(LinearLayout) mDataInputBehaviorDialog
						.findViewById(R.id.linearLayout_fourth);

		TextView textTitle =
				(TextView) mDataInputBehaviorDialog
						.findViewById(R.id.textview_title);
		TextView textFirst =
				(TextView) mDataInputBehaviorDialog
						.findViewById(R.id.textview_first);
		TextView textSecond =
				(TextView) mDataInputBehaviorDialog
						.findViewById(R.id.textview_second);
		TextView textThird =
				(TextView) mDataInputBehaviorDialog
						.findViewById(R.id.textview_third);
		TextView textFourth =
				(TextView) mDataInputBehaviorDialog
						.findViewById(R.id.textview_fourth);

		textTitle
				.setText(R.string.settings_cpen_btn_behavior);

		// Row labels use the same array indices as the values stored on click, so the order of
		// settings_cpenbtn_scan_list must match the meaning of stored values 0 to 3.
		textFirst.setText(getResources().getStringArray(
				R.array.settings_cpenbtn_scan_list)[0]);

		textSecond.setText(getResources().getStringArray(
				R.array.settings_cpenbtn_scan_list)[1]);

		textThird.setText(getResources().getStringArray(
				R.array.settings_cpenbtn_scan_list)[2]);

		textFourth.setText(getResources().getStringArray(
				R.array.settings_cpenbtn_scan_list)[3]);

		linearLayout_outside.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});

		// Each row writes both the preference and the matching on-screen label, so the settings
		// list updates without waiting for onResume.
		linearLayout_first.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				switch (whichButton) {
				case 0:
					mPreferenceWPSManager.setBehaviorDataInputKey(0);
					mDataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[0]);
					break;

				case 1:
					mPreferenceWPSManager.setABehaviorDataInputKey(0);
					mADataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[0]);
					break;

				case 2:
					mPreferenceWPSManager.setBBehaviorDataInputKey(0);
					mBDataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[0]);
					break;

				default:
					break;
				}

				// Clearing the field lets the next show skip the dismiss step.
				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});

		linearLayout_second.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				switch (whichButton) {
				case 0:
					mPreferenceWPSManager.setBehaviorDataInputKey(1);
					mDataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[1]);
					break;

				case 1:
					mPreferenceWPSManager.setABehaviorDataInputKey(1);
					mADataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[1]);
					break;

				case 2:
					mPreferenceWPSManager.setBBehaviorDataInputKey(1);
					mBDataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[1]);
					break;

				default:
					break;
				}

				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});

		linearLayout_third.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				switch (whichButton) {
				case 0:
					mPreferenceWPSManager.setBehaviorDataInputKey(2);
					mDataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[2]);
					break;

				case 1:
					mPreferenceWPSManager.setABehaviorDataInputKey(2);
					mADataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[2]);
					break;

				case 2:
					mPreferenceWPSManager.setBBehaviorDataInputKey(2);
					mBDataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[2]);
					break;

				default:
					break;
				}

				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});

		linearLayout_fourth.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				switch (whichButton) {
				case 0:
					mPreferenceWPSManager.setBehaviorDataInputKey(3);
					mDataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[3]);
					break;

				case 1:
					mPreferenceWPSManager.setABehaviorDataInputKey(3);
					mADataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[3]);
					break;

				case 2:
					mPreferenceWPSManager.setBBehaviorDataInputKey(3);
					mBDataInputTV.setText(getResources().getStringArray(
							R.array.settings_cpenbtn_scan_list)[3]);
					break;

				default:
					break;
				}

				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});

	}

	/**
	 * Opens the behavior dialog for the single pen button (target 0).
	 */
	private OnClickListener mPBtnActionListener = new Button.OnClickListener() {
		public void onClick(View v) {
			showDataInputBehaviorDialog(0);
		}
	};

	/**
	 * Opens the behavior dialog for button A (target 1).
	 */
	private OnClickListener mAPenBtnActionListener = new Button.OnClickListener() {
		public void onClick(View v) {
			showDataInputBehaviorDialog(1);
		}
	};

	/**
	 * Opens the behavior dialog for button B (target 2).
	 */
	private OnClickListener mBPenBtnActionListener = new Button.OnClickListener() {
		public void onClick(View v) {
			showDataInputBehaviorDialog(2);
		}
	};

	private OnClickListener mHandednessListener = new Button.OnClickListener() {
		public void onClick(View v) {
			showHandednessDialog();
		}
	};

	/**
	 * Tapping the row flips the checkbox and stores the new state: a box that was checked stores
	 * 0, an unchecked one stores 1, the same 0 and 1 that onResume maps back to the checkbox.
	 */
	private OnClickListener mTraditionalChineseListener = new Button.OnClickListener() {
		public void onClick(View v) {
			boolean check = mTraditionalChineseCB.isChecked();
			mTraditionalChineseCB.setChecked(!check);
			mPreferenceWPSManager.setRecogHK(check ? 0 : 1);
		}
	};

	/**
	 * Same flip-and-store scheme as the traditional Chinese row, for the HK voice flag.
	 */
	private OnClickListener mHKVoiceLListener = new Button.OnClickListener() {
		public void onClick(View v) {
			boolean check = mHKVoiceCB.isChecked();
			mHKVoiceCB.setChecked(!check);
			mPreferenceWPSManager.setRecogHKVoice(check ? 0 : 1);
		}
	};

	private OnClickListener mScanPenInfoListener = new Button.OnClickListener() {
		public void onClick(View v) {
			showScanPenInfoDialog();
		}
	};

	private OnClickListener mImageQualityListener = new Button.OnClickListener() {
		public void onClick(View v) {
			showScanImageQualityDialog();
		}
	};

	private OnClickListener mTranslationDictionaryClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			showTranslationEngineDialog();
		}
	};

	/**
	 * Opens the system text-to-speech data installer only when some activity resolves the install
	 * intent; otherwise the tap does nothing.
	 */
	private OnClickListener mDownloadVoiceDataListener = new Button.OnClickListener() {
		public void onClick(View v) {
			final Intent installIntent = new Intent();
			installIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");

			ResolveInfo resolveInfo =
					getPackageManager().resolveActivity(installIntent, 0x10000);
			if (null != resolveInfo) {
				startActivity(installIntent);
			}
		}
	};

	/**
	 * Clears both stored bookmark dates to 0 and shows the no-download text, the same reset the
	 * forget action performs.
	 */
	private OnClickListener mBookmarkResetButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mBookmarkDownloadTextView
					.setText(R.string.bookmark_download_date_none);
			mPreferenceWPSManager.setBookmarkDownloadDate(0);
			mPreferenceWPSManager.setBookmarkDownloadDateDisplay(0);
		}
	};

	/**
	 * Runs on every return to the screen, so values changed elsewhere are shown again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// isEmpty is called on these three values below, so the store must return non-null strings
		// for them.
		mDeviceName = mPreferenceWPSManager.getDeviceName();
		mDeviceAddress = mPreferenceWPSManager.getDeviceAddress();
		mDeviceSN = mPreferenceWPSManager.getGoPenSN();

		mTranslationEngine = mPreferenceWPSManager.getTranslationEngine();
		mScanImageQuality = mPreferenceWPSManager.getScanImageQuality();
		mHandedness = mPreferenceWPSManager.getHandedness();
		mTraditionalChinese = mPreferenceWPSManager.getRecogHK();
		mTraditionalChineseSpeakHKVoice =
				mPreferenceWPSManager.getRecogHKVoice();

		// Same resolve check as the download listener; when nothing resolves, the row is disabled,
		// and nothing in this class enables it again.
		final Intent installIntent = new Intent();
		installIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");

		ResolveInfo resolveInfo =
				getPackageManager()
						.resolveActivity(installIntent, 0x10000);
		if (null == resolveInfo) {
			// not installed
			mDownloadVoiceDataLL.setEnabled(false);
		}

		// Kind 1 shows serial and type on the connect history row; other kinds show address and
		// type on the scan info row. An empty value in either case hides the image quality row.
		int wpsKind = mPreferenceWPSManager.getWPSKind();
		String typeText = "";
		if (wpsKind == 1) {
			// cpen version
			String snText;
			// With an empty serial the SN label is blanked and the quality row hidden; with serial
			// "X" the label becomes the setting_connect_pen_sn text followed by "X".
			if (mDeviceSN.isEmpty()) {
				mImageQualityLL.setVisibility(View.GONE);
				snText = "";
			} else {
				snText = getResources().getString(
						R.string.setting_connect_pen_sn)
						+ mDeviceSN;
			}
			mScanSNSubTV.setText(snText);
			// typeText stays "" when the name is empty, so the type label is blanked.
			if (mDeviceName.isEmpty()) {
				mImageQualityLL.setVisibility(View.GONE);
			} else {
				typeText = getResources().getString(
						R.string.setting_connect_pen_type)
						+ mDeviceName;
			}
			mScanTypeTV.setText(typeText);
		} else {
			// goPen or scanpen version
			if (mDeviceName.isEmpty() && mDeviceAddress.isEmpty()) {
				// Name and address both empty means no paired pen, so the unpaired message
				// replaces the device info.
				mScanInfoSubTV.setText(this.getString(R.string.msg_unpaired));
				mImageQualityLL.setVisibility(View.GONE);
			} else {
				// The address is shown after the same setting_connect_pen_sn prefix used for the
				// serial in the kind 1 branch.
				String addressText =
						getResources().getString(
								R.string.setting_connect_pen_sn)
								+ mDeviceAddress;
				mScanInfoSubTV.setText(addressText);
				if (mDeviceName.isEmpty()) {
					mImageQualityLL.setVisibility(View.GONE);
				} else {
					typeText = getResources().getString(
							R.string.setting_connect_pen_type)
							+ mDeviceName;
				}
				mScanInfoTypeTV.setText(typeText);
			}
		}
		// Map the stored engine value to the index of the display list
		switch (mTranslationEngine) {
		// -1 means no engine stored yet; the default index depends on whether the environment is
		// simplified Chinese.
		case -1:
			// The default dictionary differs in a simplified Chinese environment.
			if (TimeUtility.isSimplifiedEnv()) {
				// Index 1 of the dictionary list; stored code 6 maps to the same index below,
				// while code 0 maps to index 0.
				mTranslationEngine = 1;
			} else {
				mTranslationEngine = 0;
			}
			break;
		case ONLINE_TRANSLATION_GOOGLE:
			mTranslationEngine = 0;
			break;
		case ONLINE_TRANSLATION_BAIDU:
			mTranslationEngine = 1;
			break;
		default:
			break;
		}

		// The locale country decides the default for the two Chinese flags: country "HK" gives 1
		// and anything else gives 0.
		Configuration config = getResources().getConfiguration();
		String strCountry = config.locale.getCountry();
		int isTraditionalChinese = 0;
		if (strCountry.equalsIgnoreCase("zh_HK")
				|| strCountry.equalsIgnoreCase("HK"))
			isTraditionalChinese = 1;

		// Only the local copies take the locale default; the stored values stay -1 until the user
		// taps a row.
		if (mTraditionalChinese == -1) {
			mTraditionalChinese = isTraditionalChinese;
		}
		
		if (mTraditionalChineseSpeakHKVoice == -1) {
			mTraditionalChineseSpeakHKVoice = isTraditionalChinese;
		}

		// Index 0 or 1 from the mapping above selects the dictionary label.
		mTranslatorSubTV
				.setText(getResources()
						.getStringArray(
								R.array.settings_translation_dictionary_list)[mTranslationEngine]);

		// The stored quality is used directly as the list index.
		mImageQualitySubTV.setText(getResources().getStringArray(
				R.array.settings_image_quality_list)[mScanImageQuality]);

		// Handedness 0 to 3 indexes settings_handedness_list, matching the four rows of the
		// handedness dialog.
		mHandednessSubTV.setText(getResources().getStringArray(
				R.array.settings_handedness_list)[mHandedness]);

		// The quality row stays visible only for device names containing "SCANPEN", compared with
		// case; once hidden here, only init sets it visible again.
		if (!mDeviceName.contains("SCANPEN") || mDeviceName.isEmpty())
			mImageQualityLL.setVisibility(View.GONE);

		// Values other than 0 and 1 leave the checkbox in whatever state it already had.
		switch (mTraditionalChinese) {
		case 0:
			mTraditionalChineseCB.setChecked(false);
			break;
		case 1:
			mTraditionalChineseCB.setChecked(true);
			break;
		default:
			break;
		}
		switch (mTraditionalChineseSpeakHKVoice) {
		case 0:
			mHKVoiceCB.setChecked(false);
			break;
		case 1:
			mHKVoiceCB.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Two rows: the first stores engine code 0 and the second code 6, each showing label index 0
	 * or 1, the same code-to-index mapping onResume uses.
	 */
	private void showTranslationEngineDialog() {
		if (mTranslationEngineDialog != null
				&& mTranslationEngineDialog != null) {
			try {
				// Dismiss failures are only logged so the replacement dialog is always shown.
				mTranslationEngineDialog.dismiss();
			} catch (Exception e) {
				Log.d(TAG, "showTranslationDialog() e: " + e);
			}
		}
		mTranslationEngineDialog = new Dialog(this, R.style.LodingDialog);

		mTranslationEngineDialog
				.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTranslationEngineDialog
				.setContentView(R.layout.two_choose_dialog_layout);

		mTranslationEngineDialog.show();
		mTranslationEngineDialog.setCancelable(true);

		mTranslationEngineMainParams =
				new RelativeLayout.LayoutParams(
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_main_small_width),
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_main_small_height));
		mTranslationEngineMainParams.addRule(
				RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mTranslationEngineMainParams.addRule(
				RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mTranslationEngineTitleParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_title_small_height));
		mTranslationEngineContentParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_content_small_height));

		LinearLayout linearLayout_outside =
				(LinearLayout) mTranslationEngineDialog
						.findViewById(R.id.linearLayout_outside);
		LinearLayout linearLayout_dialog_main =
				(LinearLayout) mTranslationEngineDialog
						.findViewById(R.id.linearLayout_dialog);
		linearLayout_dialog_main
				.setLayoutParams(mTranslationEngineMainParams);

		LinearLayout linearlayout_title =
				(LinearLayout) mTranslationEngineDialog
						.findViewById(R.id.linearlayout_title);
		LinearLayout linearLayout_content =
				(LinearLayout) mTranslationEngineDialog
						.findViewById(R.id.linearLayout_content);

		linearlayout_title.setLayoutParams(mTranslationEngineTitleParams);
		linearLayout_content
				.setLayoutParams(mTranslationEngineContentParams);

		LinearLayout linearLayout_first =
				(LinearLayout) mTranslationEngineDialog
						.findViewById(R.id.linearLayout_first);
		LinearLayout linearLayout_second =
				(LinearLayout) mTranslationEngineDialog
						.findViewById(R.id.linearLayout_second);

		TextView textTitle =
				(TextView) mTranslationEngineDialog
						.findViewById(R.id.textview_title);
		TextView textFirst =
				(TextView) mTranslationEngineDialog
						.findViewById(R.id.textview_first);
		TextView textSecond =
				(TextView) mTranslationEngineDialog
						.findViewById(R.id.textview_second);

		textTitle
				.setText(getResources()
						.getString(R.string.Translation_Dictionary));
		textFirst
				.setText(getResources()
						.getStringArray(
								R.array.settings_translation_dictionary_list)[0]);

		textSecond
				.setText(getResources()
						.getStringArray(
								R.array.settings_translation_dictionary_list)[1]);

		linearLayout_outside.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mTranslationEngineDialog.dismiss();
				mTranslationEngineDialog = null;
			}
		});

		linearLayout_first.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Stores the engine code through AppSharePreference; the default shared preference
				// read in init is not touched here.
				mPreferenceWPSManager.setTranslationEngine(ONLINE_TRANSLATION_GOOGLE);
				mTranslatorSubTV
						.setText(getResources()
								.getStringArray(
										R.array.settings_translation_dictionary_list)[0]);
				mTranslationEngineDialog.dismiss();
				mTranslationEngineDialog = null;
			}
		});

		linearLayout_second.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mPreferenceWPSManager.setTranslationEngine(ONLINE_TRANSLATION_BAIDU);
				mTranslatorSubTV
						.setText(getResources()
								.getStringArray(
										R.array.settings_translation_dictionary_list)[1]);
				mTranslationEngineDialog.dismiss();
				mTranslationEngineDialog = null;
			}
		});
	}

	/**
	 * Choosing a quality different from the stored one pushes the stored handedness, the stored
	 * recognition flag and the new quality to BluetoothMain, disconnects a connected pen with auto
	 * connect turned on, and then stores the value. Choosing the current value only refreshes the
	 * label.
	 */
	private void showScanImageQualityDialog() {
		if (mScanImageQualityDialog != null
				&& mScanImageQualityDialog != null) {
			try {
				mScanImageQualityDialog.dismiss();
			} catch (Exception e) {
				Log.d(TAG, "showScanImageQualityDialog() e: " + e);
			}
		}
		mScanImageQualityDialog = new Dialog(this, R.style.LodingDialog);

		mScanImageQualityDialog
				.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mScanImageQualityDialog
				.setContentView(R.layout.two_choose_dialog_layout);

		mScanImageQualityDialog.show();
		mScanImageQualityDialog.setCancelable(true);

		mScanImageQualityMainParams =
				new RelativeLayout.LayoutParams(
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_main_small_width),
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_main_small_height));
		mScanImageQualityMainParams.addRule(
				RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mScanImageQualityMainParams.addRule(
				RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mScanImageQualityTitleParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_title_small_height));
		mScanImageQualityContentParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_content_small_height));

		LinearLayout linearLayout_outside =
				(LinearLayout) mScanImageQualityDialog
						.findViewById(R.id.linearLayout_outside);
		LinearLayout linearLayout_dialog_main =
				(LinearLayout) mScanImageQualityDialog
						.findViewById(R.id.linearLayout_dialog);
		linearLayout_dialog_main
				.setLayoutParams(mScanImageQualityMainParams);

		LinearLayout linearlayout_title =
				(LinearLayout) mScanImageQualityDialog
						.findViewById(R.id.linearlayout_title);
		LinearLayout linearLayout_content =
				(LinearLayout) mScanImageQualityDialog
						.findViewById(R.id.linearLayout_content);

		linearlayout_title.setLayoutParams(mScanImageQualityTitleParams);
		linearLayout_content
				.setLayoutParams(mScanImageQualityContentParams);

		LinearLayout linearLayout_first =
				(LinearLayout) mScanImageQualityDialog
						.findViewById(R.id.linearLayout_first);
		LinearLayout linearLayout_second =
				(LinearLayout) mScanImageQualityDialog
						.findViewById(R.id.linearLayout_second);

		TextView textTitle =
				(TextView) mScanImageQualityDialog
						.findViewById(R.id.textview_title);
		TextView textFirst =
				(TextView) mScanImageQualityDialog
						.findViewById(R.id.textview_first);
		TextView textSecond =
				(TextView) mScanImageQualityDialog
						.findViewById(R.id.textview_second);

		textTitle
				.setText(getResources()
						.getString(R.string.settings_image_quality));

		textFirst.setText(getResources().getStringArray(
				R.array.settings_image_quality_list)[0]);

		textSecond.setText(getResources().getStringArray(
				R.array.settings_image_quality_list)[1]);

		linearLayout_outside.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mScanImageQualityDialog.dismiss();
				mScanImageQualityDialog = null;
			}
		});

		linearLayout_first.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Skips the Bluetooth steps when quality 0 is already stored, so the pen is not
				// disconnected for no change.
				if (mPreferenceWPSManager.getScanImageQuality() != 0) {
					if (mBluetoothMain != null) {
						int hand =
								mPreferenceWPSManager.getHandedness();
						int type =
								mPreferenceWPSManager.getRecogHK();
						// Handedness and the recognition flag are re-sent from the store together
						// with quality 0, since setSettingParameter takes all three at once.
						mBluetoothMain.setSettingParameter(hand, type, 0);
					}
					if (mBluetoothMain.isConnect()) {
						mBluetoothMain.disconnectScanPen();
						mBluetoothMain.setIsAutoConnect(true);
					}
					// The preference is written after the Bluetooth steps, so the check above
					// compares against the old value.
					mPreferenceWPSManager.setScanImageQuality(0);
				}
				mImageQualitySubTV
						.setText(getResources()
								.getStringArray(
										R.array.settings_image_quality_list)[0]);
				mScanImageQualityDialog.dismiss();
				mScanImageQualityDialog = null;
			}
		});

		linearLayout_second.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// Same sequence for quality 1.
				if (1 != mPreferenceWPSManager.getScanImageQuality()) {
					if (mBluetoothMain != null) {
						int hand =
								mPreferenceWPSManager.getHandedness();
						int type =
								mPreferenceWPSManager.getRecogHK();
						mBluetoothMain.setSettingParameter(hand, type, 1);
					}
					if (mBluetoothMain.isConnect()) {
						mBluetoothMain.disconnectScanPen();
						mBluetoothMain.setIsAutoConnect(true);
					}
					mPreferenceWPSManager.setScanImageQuality(1);
				}
				mImageQualitySubTV
						.setText(getResources()
								.getStringArray(
										R.array.settings_image_quality_list)[1]);
				mScanImageQualityDialog.dismiss();
				mScanImageQualityDialog = null;
			}
		});
	}

	/**
	 * Four rows store handedness 0 to 3 and set the label from the same index. The value is only
	 * stored here; the image quality dialog reads it later when it sends parameters to
	 * BluetoothMain.
	 */
	private void showHandednessDialog() {
		if (mHandednessDialog != null && mHandednessDialog != null) {
			try {
				mHandednessDialog.dismiss();
			} catch (Exception e) {
				Log.d(TAG, "showHandednessDialog() e: " + e);
			}
		}
		mHandednessDialog = new Dialog(this, R.style.LodingDialog);

		// Uses the four_choose layout with the fourth_height dimensions, so its panel is sized for
		// four rows.
		mHandednessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mHandednessDialog
				.setContentView(R.layout.four_choose_dialog_layout);

		mHandednessDialog.show();
		mHandednessDialog.setCancelable(true);

		mHandednessMainParams =
				new RelativeLayout.LayoutParams(
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_main_small_width),
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_main_fourth_height));
		mHandednessMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		mHandednessMainParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);

		mHandednessTitleParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_title_small_height));
		mHandednessContentParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources()
								.getDimension(
										R.dimen.original_and_line_dialog_content_fourth_height));

		LinearLayout linearLayout_outside =
				(LinearLayout) mHandednessDialog
						.findViewById(R.id.linearLayout_outside);
		LinearLayout linearLayout_dialog_main =
				(LinearLayout) mHandednessDialog
						.findViewById(R.id.linearLayout_dialog);
		linearLayout_dialog_main.setLayoutParams(mHandednessMainParams);

		LinearLayout linearlayout_title =
				(LinearLayout) mHandednessDialog
						.findViewById(R.id.linearlayout_title);
		LinearLayout linearLayout_content =
				(LinearLayout) mHandednessDialog
						.findViewById(R.id.linearLayout_content);

		linearlayout_title.setLayoutParams(mHandednessTitleParams);
		linearLayout_content.setLayoutParams(mHandednessContentParams);

		LinearLayout linearLayout_first =
				(LinearLayout) mHandednessDialog
						.findViewById(R.id.linearLayout_first);
		LinearLayout linearLayout_second =
				(LinearLayout) mHandednessDialog
						.findViewById(R.id.linearLayout_second);
		LinearLayout linearLayout_third =
				(LinearLayout) mHandednessDialog
						.findViewById(R.id.linearLayout_third);
		LinearLayout linearLayout_fourth =
				(LinearLayout) mHandednessDialog
						.findViewById(R.id.linearLayout_fourth);

		TextView textTitle =
				(TextView) mHandednessDialog
						.findViewById(R.id.textview_title);
		TextView textFirst =
				(TextView) mHandednessDialog
						.findViewById(R.id.textview_first);
		TextView textSecond =
				(TextView) mHandednessDialog
						.findViewById(R.id.textview_second);
		TextView textThird =
				(TextView) mHandednessDialog
						.findViewById(R.id.textview_third);
		TextView textFourth =
				(TextView) mHandednessDialog
						.findViewById(R.id.textview_fourth);

		textTitle
				.setText(getResources().getString(R.string.settings_scan_handedness));

		textFirst.setText(getResources().getStringArray(
				R.array.settings_handedness_list)[0]);

		textSecond.setText(getResources().getStringArray(
				R.array.settings_handedness_list)[1]);

		textThird.setText(getResources().getStringArray(
				R.array.settings_handedness_list)[2]);

		textFourth.setText(getResources().getStringArray(
				R.array.settings_handedness_list)[3]);

		linearLayout_outside.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				mHandednessDialog.dismiss();
				mHandednessDialog = null;
			}
		});

		linearLayout_first.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mHandednessSubTV.setText(getResources().getStringArray(
						R.array.settings_handedness_list)[0]);
				// Label first, then preference; both use index 0 so the list entry and stored
				// value agree.
				mPreferenceWPSManager.setHandedness(0);

				mHandednessDialog.dismiss();
				mHandednessDialog = null;
			}
		});

		linearLayout_second.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				mHandednessSubTV.setText(getResources().getStringArray(
						R.array.settings_handedness_list)[1]);
				mPreferenceWPSManager.setHandedness(1);

				mHandednessDialog.dismiss();
				mHandednessDialog = null;
			}
		});

		linearLayout_third.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mHandednessSubTV.setText(getResources().getStringArray(
						R.array.settings_handedness_list)[2]);
				mPreferenceWPSManager.setHandedness(2);

				mHandednessDialog.dismiss();
				mHandednessDialog = null;
			}
		});
		linearLayout_fourth.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mHandednessSubTV.setText(getResources().getStringArray(
						R.array.settings_handedness_list)[3]);
				mPreferenceWPSManager.setHandedness(3);
				mHandednessDialog.dismiss();
				mHandednessDialog = null;
			}
		});
	}

	/**
	 * Title holds device name and address for any kind other than 1 and stays empty for kind 1.
	 * With name, address and serial all empty it shows only a cancel button and the unpaired
	 * message; otherwise it also offers forget.
	 */
	private void showScanPenInfoDialog() {
		String dialogTitle = "";
		// disableDash true means the forget button is added.
		boolean disableDash = true;
		String message = null;
		int wpsKind = mPreferenceWPSManager.getWPSKind();
		if (wpsKind != 1) {
			dialogTitle = mDeviceName + "\n" + mDeviceAddress;
		}
		// Uses the fields loaded by onResume, so a pen paired since the last resume is not seen
		// here.
		if (mDeviceName.isEmpty() && mDeviceAddress.isEmpty()
				&& mDeviceSN.isEmpty()) {
			disableDash = false;
			message = getString(R.string.msg_unpaired);
		} else {
			disableDash = true;
			message = getString(R.string.dialog_unpaired_text);
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				R.style.ThemeAlertDialog);
		dialog.setTitle(dialogTitle);
		dialog.setMessage(message);

		// Back and outside taps do not close the alert; the buttons do.
		dialog.setCancelable(false);

		dialog.setNegativeButton(R.string.app_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int whichButton) {
						dialog.dismiss();
						mScanPenInfoDialog = null;
					}
				});

		if (disableDash) {
			dialog.setPositiveButton(R.string.msg_forget,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int whichButton) {

							// Forget clears the stored pairing state: both bookmark dates 0,
							// address, name, IP and serial empty, kind -1, port 12345, recognition
							// language "en", and the first-connect flag set.
							mPreferenceWPSManager.setBookmarkDownloadDate(0);
							mPreferenceWPSManager.setBookmarkDownloadDateDisplay(0);
							mPreferenceWPSManager
							.setDeviceAddress("");
							mPreferenceWPSManager.setDeviceName("");
							// Kind -1 is not 1, so the next init and onResume take the non-kind-1
							// branch.
							mPreferenceWPSManager.setWPSKind(-1);
							mPreferenceWPSManager.setGoPenIP("");
							mPreferenceWPSManager.setGoPenSN("");
							mPreferenceWPSManager.setGoPenPort(12345);
							mPreferenceWPSManager.setScanInputRecogLanguage("en");
							mPreferenceWPSManager.setIsFirstConnect(true);
							// Auto connect is turned off so BluetoothMain does not reconnect to
							// the pen being forgotten.
							if (null != mBluetoothMain) {
								mBluetoothMain.setIsAutoConnect(false);
							}

							// The static pen service on PenScannerActivity, when present, is
							// disconnected as well.
							if (PenScannerActivity.mNewPenService != null)
								PenScannerActivity.mNewPenService.disconnect();
							// Local copies are cleared to match the store.
							mDeviceName = "";
							mDeviceAddress = "";
							mDeviceSN = "";

							// Check the status of Bluetooth
							if (mBluetoothMain == null
									|| !mBluetoothMain
											.forgetBluetoothScanPen(SettingsActivity.this)) {
								Toast.makeText(
										SettingsActivity.this,
										SettingsActivity.this
												.getString(R.string.bt_warning_msg),
										Toast.LENGTH_SHORT).show();
							} else {
								mImageQualityLL.setVisibility(View.GONE);
								mScanInfoSubTV.setText(SettingsActivity.this
										.getString(R.string.msg_unpaired));
							}

							dialog.dismiss();
							mScanPenInfoDialog = null;
							// Finishing closes the settings screen right after the forget, so the
							// caller sees the cleared state.
							SettingsActivity.this.finish();
						}
					});
		}

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				mScanPenInfoDialog = null;
			}
		});

		// The alert is shown before its buttons are restyled, because AlertDialog only returns its
		// buttons after it has been shown.
		mScanPenInfoDialog = dialog.create();

		mScanPenInfoDialog.show();
		mScanPenInfoDialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setTextColor(
						getResources().getColor(
								R.color.button_positive_text_color));
		mScanPenInfoDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
				.setTextColor(
						getResources().getColor(
								R.color.button_negative_text_color));
	}

	/**
	 * Back button in the header; finishes the screen with no further saving, since every choice is
	 * stored as it is made.
	 */
	private OnClickListener mDoneButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			SettingsActivity.this.finish();
		}
	};

	/**
	 * Releases the recognizer before the superclass teardown; an IllegalArgumentException from
	 * Release1 is logged through PPLog, and the field is cleared in both cases.
	 */
	@Override
	protected void onDestroy() {
		if (mRecognizeTransfer != null) {
			try {
				mRecognizeTransfer.Release1();
			} catch (IllegalArgumentException e) {
				PPLog.releaseLog("AppLog", e.getMessage(), e);
			}
			mRecognizeTransfer = null;
		}
		super.onDestroy();
	}

	/**
	 * Writes only when DEBUG is true; with DEBUG a final false, calls produce no output.
	 */
	private static void log(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
