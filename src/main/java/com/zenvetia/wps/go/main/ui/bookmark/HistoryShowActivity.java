/*
 * Shows the user's lookup history as a searchable list grouped under letter or date headers, with
 * a bookmark toggle on each row. onResume reopens the shared PPSQLite helper and, when mDataDirty
 * is set, runs LoadTask, which reads every history record in the saved sort order into
 * mAllHistories and a copy in mHistories. addWordsToList turns mHistories into string maps in
 * mList, and each refresh makes IndexAdapter rebuild mList_with_Section by inserting header maps
 * and recording where each section starts. Typing in the search box filters mAllHistories by
 * prefix into mHistories after a short delay, and local broadcasts either mark the data dirty or
 * replace one changed record. Tapping a row opens SearchQueryActivity, while the row's bookmark
 * button either removes a bookmark directly or opens AddBookmarkProcess and applies its result in
 * onActivityResult.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvetia.dictionaryaar.DictionaryMain;
import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.dictionaryaar.VersionManage;
import com.zenvetia.dictionaryaar.engine.GoogleTranslate;
import com.zenvetia.dictionaryaar.language.BaiduTranslate;
import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.dictionaryaar.language.TranslateLangManager;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wddatabaseaar.SimpleDictWordField;
import com.zenvetia.wddatabaseaar.Utility;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Settings;
import com.zenvetia.wps.go.main.ui.SearchQueryActivity;
import com.zenvetia.wps.go.main.utility.DialogUtility;
import com.zenvetia.wps.go.main.utility.DictUtility;
import com.zenvetia.wps.go.main.utility.EnglishComparator;
import com.zenvetia.wps.go.main.utility.StringUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

public class HistoryShowActivity extends AppCompatActivity {
	private static final String TAG="HistoryShowActivity";
	/**
	 * Header label for every entry whose first character is not an ASCII letter, so digits,
	 * symbols and accented letters such as "É" all fall under it.
	 */
	private static final String SECTION_OTHERS = "#"; // This value could not be "", it will cause the IndexAdapter not work

	/**
	 * Shared by onResume, LoadTask and onPause; LoadTask replaces whatever dialog is held here
	 * with its own non-cancelable one.
	 */
	protected ProgressDialog mProgressDialog = null;
	private BaiduTranslate mBaiduTranslate;
	private GoogleTranslate mGoogleTranslate;
	/**
	 * onPause finishes the activity when this is true. onResume clears it, and onBackPressed is
	 * the only place in this class that sets it again.
	 */
	protected boolean mIsFinishActivity = true;

	/**
	 * Full, unfiltered result of the last LoadTask. It stays null until the first load completes,
	 * and search filtering always starts from it.
	 */
	protected ArrayList<DictWordField> mAllHistories = null;

	protected SpecialListView mHistoryListView;
	protected TextView mHistoryNoDataView;
	/**
	 * Filtered view of mAllHistories. The "Position" value in each row map is an index into this
	 * list, and the adapter re-reads this field on every refresh because LoadTask assigns a new
	 * list to it.
	 */
	protected ArrayList<DictWordField> mHistories = null;
	/**
	 * One map per entry of mHistories in the same order, keyed by langs, data, trans,
	 * searchEngine, createdTime and Position.
	 */
	protected ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	/**
	 * What the list view actually displays: the rows of mList with header maps (keyed by
	 * SECTION_ITEM) inserted. The adapter clears and rebuilds it on each notifyDataSetChanged.
	 */
	protected ArrayList<HashMap<String, String>> mList_with_Section = new ArrayList<HashMap<String, String>>();
	protected PPSQLite mDBHelper;
	/**
	 * Set by LoadTask.doInBackground. When true, getListViewIndex re-inserts each alphabet indexer
	 * key in header order.
	 */
	protected boolean mSortByAlphabetOnAscend = true;                                                         
	protected boolean mSortByDateOnAscend = false;
	protected boolean mCurrentSortOnAscend = true;

    /**
     * Returned to the caller under "clear_history" by onBackPressed after the user confirms
     * clearing.
     */
    private boolean mIsAlreadyClearHistory = false;
	private int mVersion = 0;
	/**
	 * Static gate that blocks a second row tap from opening another detail screen. It holds
	 * DETAIL_ITEM_SHOWING while one is open and is reset to 0 by ReleaseDetailItemShowing.
	 */
	protected static int mShowDetailItem;
	public static final int DETAIL_ITEM_SHOWING 	= 9997;
	/**
	 * The adapter treats type 1 or 2 as date grouping and any other value, including the initial
	 * -1, as alphabet grouping.
	 */
	private int mCurrentSortType = -1;
	private int mCurrentAlphabetSortType = -1;
	private int mCurrentDateSortType = -1;
	/**
	 * Menu index 0, 1 or 2 from the sort dialog. LoadTask derives the sort type and direction from
	 * it.
	 */
	private int mCurrentSortIndex = 1;

	private VersionManage mLiteManager = null;
	private LinearLayout LLSortBtn, LLDeleteBtn;
	private RelativeLayout mLinearLayoutLoad;
	/**
	 * Bookmark button frame whose add request is pending in AddBookmarkProcess. It is kept until
	 * onActivityResult writes the returned bookmark UUID into its tag.
	 */
	private FrameLayout activatedAddOrRemoveBookmark = null;
	private ImageButton activatedAddOrRemoveBookmarkBtn = null;
	private AutoCompleteTextView mSearchText = null;
	/**
	 * Both icons are kept so the right-hand clear icon can be removed and restored as the search
	 * text empties and fills.
	 */
	private Drawable mSearchTextLeftDrawable = null;
	private Drawable mSearchTextRightDrawable = null;
	/**
	 * Starts true so the first onResume loads the list. Afterwards only the database-changed
	 * broadcast sets it again.
	 */
	private boolean mDataDirty = true;
	/**
	 * Last trimmed query. The delayed search runnable reads it when it runs, not when it was
	 * posted.
	 */
	private String mSearchString = "";
	protected DictionaryMain mDictionaryMain;
	private TranslateLangManager mTranslateLangManager;
	private RecogLangManager mRecogLangManager;
	protected PreferenceInfoManager mPreferenceInfoManager;


	/**
	 * Handed to DictionaryMain in init; it only logs the message code it receives.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message obj){
			PPLog.releaseLog(TAG, "mHandler obj.what is : " + obj.what);
		}
	};

	//DialogInterface.OnClickListener can be utilized for the click operation of button on Alert dialog.
	DialogInterface.OnClickListener onAlertButtonClickListener = new DialogInterface.OnClickListener() {
		// Shared by both dialog buttons, so only the positive button acts. It wipes the history
		// table and both in-memory lists, then resets the search box and keyboard. With both lists
		// just cleared, the empty branch shows the no-data view and records the clear for
		// onBackPressed.
		public void onClick(DialogInterface dialogInterface, int i) {
			if (i == AlertDialog.BUTTON_POSITIVE) {
				if(mDBHelper!=null)
				{
					mDBHelper.clearHistoryResultDB();
				}
				mHistories.clear();
				mAllHistories.clear();
				mSearchText.dismissDropDown();
				mSearchText.clearComposingText();
				mSearchText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
				if(mAllHistories.isEmpty())
				{
					showNonDataView();
                    mIsAlreadyClearHistory = true;
				}else
				{
					setSearchResult("");
					addWordsToList(HistoryShowActivity.this, mHistories);
				}
			} 
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVersion = VersionManage.getApplicationVersion(HistoryShowActivity.this);
		VersionManage.requestDisableRotation(this);

		setContentView(R.layout.history_tablelayout);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		Context context = HistoryShowActivity.this;
		// Each Settings read is bracketed by getInstance and releaseInstance, as every other
		// Settings access in this class is.
		Settings.getInstance(this, PreferenceManager.getDefaultSharedPreferences(context));
		mCurrentSortIndex = Settings.getHistorySortPref(HistoryShowActivity.this);
		mCurrentSortType = Settings.getHistorySortTypePref(HistoryShowActivity.this, mCurrentSortIndex);
		Settings.releaseInstance();

		// The date sort type is read only when the saved type is 1 or 2, using the type value
		// itself as the key index.
		if (mCurrentSortType == 2) {
			Settings.getInstance(HistoryShowActivity.this, PreferenceManager.getDefaultSharedPreferences(HistoryShowActivity.this));
			mCurrentDateSortType = Settings.getHistorySortTypePref(HistoryShowActivity.this, 2);
			Settings.releaseInstance();
		} else if (mCurrentSortType == 1) {
			Settings.getInstance(HistoryShowActivity.this, PreferenceManager.getDefaultSharedPreferences(HistoryShowActivity.this));
			mCurrentDateSortType = Settings.getHistorySortTypePref(HistoryShowActivity.this, 1);
			Settings.releaseInstance();
		}

		Settings.getInstance(HistoryShowActivity.this, PreferenceManager.getDefaultSharedPreferences(HistoryShowActivity.this));
		mCurrentAlphabetSortType = Settings.getHistorySortTypePref(HistoryShowActivity.this, 0);
		Settings.releaseInstance();

		// Singleton helper shared with the listeners and adapter. onResume opens it and onPause
		// closes it.
		mDBHelper = PPSQLite.getInstance(this);

		mHistoryListView = findViewById(R.id.bookmark_listview);
		mHistoryNoDataView = findViewById(R.id.no_bookmark_textview);

		// Both the list and the no-data text stay hidden until a load or an empty-table check
		// decides which one to show.
		if (mHistoryListView != null && mHistoryNoDataView != null) {
			mHistoryListView.setVisibility(View.GONE);
			mHistoryNoDataView.setVisibility(View.GONE);
			mHistoryNoDataView.setText(R.string.msg_history_no_data);
			// The following list view adapter will update the list according to the query user inputs.
			IndexAdapter mHistoryAdapter = new IndexAdapter( HistoryShowActivity.this,
					R.layout.menu_history_item, R.layout.history_section_layout,
					mList, mList_with_Section, mHistories);
			// The adapter is built while mHistories is still null. It picks up the loaded list
			// through the activity field on each refresh.
			mHistoryListView.setAdapter(mHistoryAdapter);
		}

		mSearchText = findViewById(R.id.history_search);
		if (mSearchText != null) {
			// Search and Done only close the dropdown and keyboard. Filtering is driven entirely
			// by mTextWatcher.
			mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					boolean handled = false;

					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| actionId == EditorInfo.IME_ACTION_DONE) {
						mSearchText.dismissDropDown();
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
						handled = true;
					}
					return handled;
				}
			});

 
			mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (v == mSearchText) {
						mSearchText.dismissDropDown();
						if (hasFocus) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
						} else {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
						}
					}
				}
			});
			// getCompoundDrawables returns left, top, right, bottom, so index 0 is the search icon
			// and index 2 is the clear icon.
			Drawable[] drawables = mSearchText.getCompoundDrawables();
			mSearchTextLeftDrawable = drawables[0];
			mSearchTextRightDrawable = drawables[2];
			mSearchText.addTextChangedListener(mTextWatcher);
			// The touch listener must be constructed here, while the clear icon is still attached,
			// because its constructor captures that drawable for hit testing before it is removed
			// from the view.
			mSearchText.setOnTouchListener(new RightDrawableOnTouchListener(mSearchText) {

				@Override
				public boolean onDrawableTouch(final MotionEvent event) {
					// Tapping the clear icon empties the box and shows the full list. It consumes
					// the touch only when there was text; otherwise the touch goes on to normal
					// editing.
					String currentText = mSearchText.getText().toString();
					
					if(currentText!=null && !currentText.isEmpty())
					{
						mSearchText.clearComposingText();
						mSearchText.setText("");
						setSearchResult(""); 	
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);

						return true;
					}else
					{
						return false;
					}
				}
			});

			// The box starts with only the search icon; mTextWatcher adds the clear icon back once
			// there is text.
			mSearchText.setCompoundDrawables(mSearchTextLeftDrawable, null, null, null);
		}

		if(mLiteManager == null){
			mLiteManager = new VersionManage(HistoryShowActivity.this);
		}

		setActionbar(R.layout.historyshowactivity_actionbar);
		// The receiver registered here is unregistered in onDestroy. Database changes only mark
		// the list dirty, while single-record changes are applied at once.
		mLbm = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LocalBroadCast_History_Database_Changed");
		intentFilter.addAction("LocalBroadCast_History_Record_Changed");
		mLbm.registerReceiver(mHistoryDataChangedReceiver, intentFilter);
		init();
	}

	/**
	 * Builds the dictionary engine bound to mHandler and copies its preference, language and
	 * translator objects into fields. The local version is fixed at 1, so setVersion always
	 * receives true.
	 */
	private void init () {
		int version = 1;
		mDictionaryMain = new DictionaryMain(this, mHandler, 51, 52);
		mDictionaryMain.setVersion(version==1);
		mPreferenceInfoManager = mDictionaryMain.getPreferenceInfoManager();

		LanguageSetting.setVersion(version);
		mRecogLangManager = mDictionaryMain.getRecogLangManager();
		mTranslateLangManager = mDictionaryMain.getTranslateLangManager();
		mGoogleTranslate = mDictionaryMain.getGoogleTranslate();
		mBaiduTranslate = mDictionaryMain.getBaiduTranslate();
	}


	/**
	 * Reopens the row-tap gate in mBrowseQueryResultListener.
	 */
	public static void ReleaseDetailItemShowing() { mShowDetailItem = 0; }

	 /**
	  * Shows the sort choices with the saved index preselected. A pick saves the index and a type,
	  * then reloads the list if the history table has rows. LoadTask recomputes mCurrentSortType
	  * from the index, so picking item 2 saves type 1 but the loaded list uses type 2 (date,
	  * descending).
	  */
	 protected void OpenCustomSortMenu(Activity activity, View anchorView) {
		 if (activity == null)
			 return;

		Settings.getInstance(HistoryShowActivity.this, PreferenceManager.getDefaultSharedPreferences(HistoryShowActivity.this));
		mCurrentSortIndex = Settings.getHistorySortPref(activity);
		Settings.releaseInstance();

		 int checkedItem = 0;
		 // Indexes 0 to 2 preselect the matching item; any other saved value preselects item 0.
		 if (mCurrentSortIndex == 0) {
			 checkedItem = 0;
		 } else if (mCurrentSortIndex == 1) {
			 checkedItem = 1;
		 } else if (mCurrentSortIndex == 2) {
			 checkedItem = 2;
		 }
		 DialogUtility.DisplaySingleChoiceDialog(
				 activity,
				 anchorView,
				 activity.getResources().getStringArray(R.array.Menu_history_sort),
				 null,
				 checkedItem,
				 new DialogUtility.SingleChoiceDialogCallBack() {
					 @Override
					 public void onItemSelected(int itemIndex, String selectedString) {

						 switch (itemIndex) {
							 case 0:
								 mCurrentAlphabetSortType = 1;
								 mCurrentSortType = mCurrentAlphabetSortType;
								 mCurrentSortIndex = 0;
								 break;
							 case 1:
								 mCurrentDateSortType = 0;
								 mCurrentSortType = mCurrentDateSortType;
								 mCurrentSortIndex = 1;
								 break;
							 case 2:
								 mCurrentDateSortType = 1;
								 mCurrentSortType = mCurrentDateSortType;
								 mCurrentSortIndex = 2;
								 break;
						 }
						 Settings.getInstance(HistoryShowActivity.this, PreferenceManager.getDefaultSharedPreferences(HistoryShowActivity.this));
						 Settings.setHistorySortPref(HistoryShowActivity.this, mCurrentSortIndex);
						 Settings.setHistorySortTypePref(HistoryShowActivity.this, mCurrentSortIndex, mCurrentSortType);
						 Settings.releaseInstance();

						 if (mDBHelper.IsDataInTable("tbHistory") == true) {
							 // LoadTask always lists every record, so this listener re-applies any
							 // text still in the search box once loading finishes.
							 Utility.OnCompleteListener loadCompleteListener =
									 new Utility.OnCompleteListener() {
										 public void onOperationComplete(boolean isSuc) {
											 String strCurrentString = HistoryShowActivity.this.mSearchText.
													 getText().toString().trim();
											 if (strCurrentString != null && !strCurrentString.isEmpty()) {
												 setSearchResult(strCurrentString);
											 }
										 }
									 };
							 new LoadTask(HistoryShowActivity.this, "", loadCompleteListener).execute();
						 } else {
							 showNonDataView();
						 }
					 }

					 @Override
					 public void onDialogAbort() {

					 }
				 });
	}

	private LocalBroadcastManager mLbm = null;
	@Override
	protected void onDestroy() {
		if(mLiteManager != null){
			mLiteManager = null;
		}

		if(mLbm != null && mHistoryDataChangedReceiver != null) {
			mLbm.unregisterReceiver(mHistoryDataChangedReceiver);
		}

		super.onDestroy();
	}

	/**
	 * Inflates the custom action bar, wires back, clear and sort, and installs it in the Toolbar
	 * set in onCreate. The cast at getParent depends on setCustomView having placed the layout
	 * directly inside that Toolbar.
	 */
	private void setActionbar(int resourceID){

		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		mLinearLayoutLoad = (RelativeLayout) mLayoutInflater.inflate(resourceID, null);

		LinearLayout mBack = (LinearLayout)mLinearLayoutLoad.findViewById(R.id.ll_back_to_previous_page);

		if (mBack != null) {

			mBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HistoryShowActivity.this.finish();
				}
			});
		}
		LLDeleteBtn = mLinearLayoutLoad.findViewById(R.id.ll_history_clear_button);
		LLDeleteBtn.setOnClickListener(deleteBtnClickListener);

		LLSortBtn = mLinearLayoutLoad.findViewById(R.id.ll_history_sort_button);
		LLSortBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sorting is refused with a toast when the history table has no rows.
				if (mDBHelper.IsDataInTable("tbHistory") == false) {
					Toast.makeText(HistoryShowActivity.this, R.string.msg_no_data_for_operation, Toast.LENGTH_SHORT).show();
					return;
				}
				OpenCustomSortMenu(HistoryShowActivity.this, v);
			}
		});

		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			//customize the layout of the actionbar
			supportActionBar.setCustomView(mLinearLayoutLoad, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			//white space above the Icon
			supportActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
			supportActionBar.setDisplayShowTitleEnabled(false);
			supportActionBar.setDisplayShowHomeEnabled(false);
			supportActionBar.setDisplayShowCustomEnabled(true);
			Toolbar parent = (Toolbar) mLinearLayoutLoad.getParent();
			parent.setContentInsetsAbsolute(0,0);
			parent.setContentInsetsRelative(0,0);
			parent.setPadding(0, 0, 0, 0);


		}
	}


	/**
	 * Request code that marks results coming back from AddBookmarkProcess.
	 */
	private static final int ACTIVITY_BOOKMARK_PROCESS = 5211;

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		if(req == ACTIVITY_BOOKMARK_PROCESS && res == RESULT_OK) {
			if(data!=null)
			{
				Bundle b = data.getExtras();
				if(b!=null && activatedAddOrRemoveBookmark!=null)
				{
					boolean isAddToBookmarks = b.getBoolean("a_Bookmark");
					ItemAttribute attr = (ItemAttribute) activatedAddOrRemoveBookmark.getTag(); 
					attr.mBookmarkUUID = b.getString("BookmarkUUID");
					activatedAddOrRemoveBookmark.setTag(attr);
					if(isAddToBookmarks)
					{
						activatedAddOrRemoveBookmarkBtn.setImageResource(R.drawable.ic_list_in_bookmark_selector);
					}else
					{
						activatedAddOrRemoveBookmarkBtn.setImageResource(R.drawable.ic_list_not_in_bookmark_selector);
					}
					
					IndexAdapter sAdapter =(IndexAdapter) mHistoryListView.getAdapter();
					sAdapter.notifyDataSetChanged();
					activatedAddOrRemoveBookmark = null;
					activatedAddOrRemoveBookmarkBtn = null;
				}
			}
		}else if(req == 9876)
		{
			HistoryShowActivity.ReleaseDetailItemShowing();
		}
	}

	private void showNonDataView() {
		
		if( mHistoryListView != null && mHistoryNoDataView != null){
			mHistoryListView.setVisibility(View.GONE);
			mHistoryNoDataView.setVisibility(View.VISIBLE);
		}
		return;
	}



	/**
	 * Case-insensitive prefix filter from mAllHistories into mHistories. "ap" keeps "Apple" and
	 * "apt" but not "map", and a null or empty string keeps everything. When nothing is loaded it
	 * shows the no-data view and leaves mHistories untouched.
	 */
	private void setSearchResult(String strSearchingContent) {
		if(mAllHistories != null && mAllHistories.size() > 0){
			mHistories.clear();
			for(int i1 = 0; i1 < mAllHistories.size(); i1++){
				final DictWordField record = mAllHistories.get(i1);
				if (strSearchingContent != null && !strSearchingContent.isEmpty()) {
					String strItemData = record.mData.toLowerCase();
					if(strItemData.startsWith(strSearchingContent.toLowerCase()))
					{
						mHistories.add(record);
					}
				} else {
					mHistories.add(record);
				}
			}
			addWordsToList(HistoryShowActivity.this, mHistories);
		}else{
			showNonDataView();
		}
	}

	/**
	 * Calling notifyDataSetChanged on IndexAdapter also regroups mList into mList_with_Section,
	 * not just redraws.
	 */
	protected void refreshListView(){
		if(this.mHistoryListView != null){
			IndexAdapter sAdapter =(IndexAdapter) mHistoryListView.getAdapter();
			if(sAdapter != null){
				sAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Rebuilds mList from inputList and toggles list versus no-data view. "Position" stores each
	 * record's index in inputList, and getView uses it to index mHistories, so the mapping holds
	 * because every caller in this class passes mHistories.
	 */
	private void addWordsToList(Context listContext, ArrayList<DictWordField> inputList) {

		// The list stays hidden on every path except a non-empty inputList.
		mHistoryListView.setVisibility(View.GONE);
		if( (inputList == null) ) {
			mList.clear();
			mList_with_Section.clear();
			if(mHistoryNoDataView != null){
				mHistoryNoDataView.setVisibility(View.VISIBLE);
			}
			refreshListView();
			return;
		}

		if (listContext == null) {
			mList.clear();
			mList_with_Section.clear();
			if(mHistoryNoDataView != null){
				mHistoryNoDataView.setVisibility(View.VISIBLE);
			}
			refreshListView();
			return;
		}

		mList.clear();
		mList_with_Section.clear();

		if (inputList.size() == 0) {
			if(mHistoryNoDataView != null){
				mHistoryNoDataView.setVisibility(View.VISIBLE);
			}
		} else {

			if(mHistoryNoDataView!=null){
				mHistoryNoDataView.setVisibility(View.GONE);
			}

			// bNewFW is passed to convertLangCodeToXMLString and selects which label set it
			// produces for language codes.
			String deviceFirmware = AppSharePreference.getInstance(listContext).getDeviceFirmware();
			// The version parts are compared as numbers, so "V10.0.0" is greater than
			// "V9.9.99".
			boolean bNewFW = StringUtility.compareFirmwareVersion(deviceFirmware, "V9.9.99") > 0;

			for (int j = 0; j < inputList.size(); j++) {
				HashMap<String, String> WordMap = new HashMap<String, String>();

				DictWordField oneRecord = inputList.get(j);
				// mDataLang gives the left label and mTransLang the right one, so "langs" reads
				// "<source label> > <target label>".
				String strItemTransL = StringUtility.convertLangCodeToXMLString(listContext, oneRecord.mDataLang, bNewFW);
				String strItemListL = StringUtility.convertLangCodeToXMLString(listContext, oneRecord.mTransLang, bNewFW);
				String strDictName = StringUtility.convertDictNameToXMLString(listContext, oneRecord.mSearchEngine);

                // When the record names a dictionary database, it is appended to the engine label,
                // giving "<engine label> - <database>".
                String strSpecialDictName = "";
                if(oneRecord.mDictDB != null && ! oneRecord.mDictDB.isEmpty()) {
                    strSpecialDictName = " - "+oneRecord.mDictDB;
                }

                WordMap.put("langs", strItemTransL + " > " + strItemListL);
				WordMap.put("data", oneRecord.mData);
				WordMap.put("trans", oneRecord.mTrans);
				WordMap.put("searchEngine", strDictName + strSpecialDictName);
                WordMap.put("createdTime", oneRecord.mCreateTime); 
				WordMap.put("Position", Integer.toString(j));

                // The map also goes into mList_with_Section, but the adapter clears and rebuilds
                // that list with headers on the refresh below.
                mList.add(WordMap);
                mList_with_Section.add(WordMap); 
			}

			mHistoryListView.setVisibility(View.VISIBLE);
		}

		refreshListView();
		return;
	}
	View.OnClickListener deleteBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HistoryShowActivity.this.onClearButtonClick();
		}
	};

	/**
	 * Refuses with a toast when the table is empty; otherwise asks for confirmation. Cancel and
	 * tapping outside both dismiss without changes, because the shared listener acts only on the
	 * positive button.
	 */
	public void onClearButtonClick() {
		if(mDBHelper.IsDataInTable("tbHistory") == false)	{
			Toast.makeText(HistoryShowActivity.this, R.string.msg_no_data_for_operation, Toast.LENGTH_SHORT).show();
			return;
		}

		//display a alert dialog prompting user the action should be taken.
        AlertDialog.Builder builder = new AlertDialog.Builder(HistoryShowActivity.this);
        builder.setMessage(getResources().getString(R.string.msg_clear_alert_dlg_msg));
        builder.setPositiveButton(getResources().getString(R.string.app_clear), onAlertButtonClickListener);
        builder.setNegativeButton(getResources().getString(R.string.Menu_action_Cancel), onAlertButtonClickListener);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
	}

	@Override
	public void onBackPressed() { 
			Bundle b = new Bundle();
			b.putBoolean("clear_history", mIsAlreadyClearHistory);
			Intent data = new Intent();
			data.putExtras(b);
			this.setResult(RESULT_OK, data);
			HistoryShowActivity.this.mIsFinishActivity = true;
		super.onBackPressed();
	}

	/**
	 * Tag on each row's bookmark frame. A non-empty mBookmarkUUID is what
	 * AddOrRemoveBookmarkClickListener treats as "already bookmarked".
	 */
	public static class ItemAttribute {
		public String mHistoryUUID;
		public String mBookmarkUUID;
		public ItemAttribute() {
			mHistoryUUID = null;
			mBookmarkUUID = null;
		}
	}
  
	
    /**
     * Opens the detail screen for a tapped row; the row's tag holds its history UUID, set in
     * getView. The static gate stops repeat taps until the result for request 9876 arrives, and it
     * is released early if the record is gone.
     */
    private View.OnClickListener mBrowseQueryResultListener = new View.OnClickListener() {   

		@Override
		public void onClick(View view) {
			if( mShowDetailItem != 0 )
	            return;
			mShowDetailItem = DETAIL_ITEM_SHOWING;
			String id = (String) view.getTag();

			// This local helper shadows the field but comes from the same getInstance call.
			PPSQLite mDBHelper = PPSQLite.getInstance(HistoryShowActivity.this); 
			DictWordField sDetailInfo = mDBHelper.queryHistoryRecordById(id);

			if( sDetailInfo == null ) {  
				ReleaseDetailItemShowing();
				return;
			}
			boolean bValidWebContent = !DictUtility.isInValidWebContent(sDetailInfo.mWebContent);
			
			// Web content is blanked when it is invalid or when the engine is "dreye" (any case),
			// so the detail screen gets an empty string.
			if(!bValidWebContent || "dreye".equalsIgnoreCase(sDetailInfo.mSearchEngine))
			{  
				sDetailInfo.mWebContent= "";
			}

			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("tablename", "tbHistory");
			intent.putExtra("Record", sDetailInfo);
			ArrayList<DictWordField> candidatesResults = mDBHelper.getBookmarkRecord(
					sDetailInfo.mData,
					sDetailInfo.mDataLang,
					sDetailInfo.mTransLang,
					sDetailInfo.mSearchEngine,
					sDetailInfo.mDictDB,
					sDetailInfo.mType
			);

			boolean hasCandidate = false;
			if(candidatesResults!=null &&! candidatesResults.isEmpty())
			{
				hasCandidate = true;
			}

			//Check the Bookmark UUID of the bookmark record correspond to this history record and set it in to the SearchQueryActivity
			if(hasCandidate == true && (sDetailInfo.mBookMarkUUID == null || sDetailInfo.mBookMarkUUID.isEmpty() == true))
			{
				for(int i = 0; i < candidatesResults.size(); i++) {
					DictWordField candidatesRecord = candidatesResults.get(i);
					if(candidatesRecord.mHistoryUUID != null && candidatesRecord.mHistoryUUID.equalsIgnoreCase(sDetailInfo.mHistoryUUID) == true)
					{
						sDetailInfo.mBookMarkUUID = candidatesRecord.mBookMarkUUID;
						break;
					} 
				}
				
				if(sDetailInfo.mBookMarkUUID == null || sDetailInfo.mBookMarkUUID.isEmpty() == true)
				{ // It is possible that we can not find a bookmark record which match all fields, just use the first bookmark record as the most correspond one.
					sDetailInfo.mBookMarkUUID = candidatesResults.get(0).mBookMarkUUID;
				}
			}  
			intent.setClass(HistoryShowActivity.this, SearchQueryActivity.class);
			startActivityForResult(intent, 9876);
		}
    };
    
    
	  /**
	   * Toggles a row's bookmark. Removal happens in place, but only when exactly one matching
	   * bookmark exists; zero or several matches leave everything unchanged. Adding goes through
	   * AddBookmarkProcess, and its result is applied in onActivityResult.
	   */
	  private View.OnClickListener AddOrRemoveBookmarkClickListener = new View.OnClickListener() {
	        @Override
			public void onClick(View v) {
	        	
	        	ItemAttribute attr = (ItemAttribute) v.getTag();
	        	boolean isInBookmark = false;    
	        	if(attr != null && attr.mBookmarkUUID != null && !attr.mBookmarkUUID.isEmpty())
	        	{
	        		isInBookmark = true;
	        	}
	        	
	        	if(isInBookmark == true) 
	        	{
					String historyUUID = attr.mHistoryUUID;
					if(historyUUID == null || historyUUID.isEmpty() == true)
					{
						return;
					}
					
					DictWordField Record = mDBHelper.queryHistoryRecordById(historyUUID);
					if(Record == null)
					{
						return;
					}
					final ArrayList<SimpleDictWordField> candidateRecords = mDBHelper.getSimpleBookmarkRecord( 
							Record.mData,
							Record.mDataLang,
							Record.mTransLang,
							Record.mSearchEngine,
							Record.mDictDB);
					
					if(candidateRecords != null && candidateRecords.size() == 1){
						mDBHelper.removeBookmarks(candidateRecords); 
						mDBHelper.removeHistoryBookmarkID(attr.mHistoryUUID);
						attr.mBookmarkUUID = null;
						v.setTag(attr);
						ImageButton removeBookmarkBtn = (ImageButton) v.findViewById(R.id.history_add_or_remove_bookmark);
						removeBookmarkBtn.setImageResource(R.drawable.ic_list_not_in_bookmark_selector);
					}
	        	}else
	        	{
					// Remembers the frame and button so onActivityResult can update them when the
					// add screen returns.
					ItemAttribute attr1 = (ItemAttribute) v.getTag(); 
					if(attr1 == null)
					{
						attr1 = new ItemAttribute();
					}
					
					activatedAddOrRemoveBookmark = (FrameLayout) v;
					activatedAddOrRemoveBookmarkBtn = (ImageButton) activatedAddOrRemoveBookmark.findViewById(R.id.history_add_or_remove_bookmark);
					// Expects the frame's parent to be the row view that getView tagged with the
					// history UUID.
					RelativeLayout mDataContainer = (RelativeLayout) v.getParent();
					TextView mDataText = (TextView) mDataContainer.findViewById(R.id.item_data);
					String historyUUID = (String) mDataContainer.getTag();
					
					if(historyUUID == null || historyUUID.isEmpty() == true)
					{
						return;
					}
					
					attr1.mHistoryUUID = historyUUID;
					v.setTag(attr1);
					
					DictWordField sDetailInfo = mDBHelper.queryHistoryRecordById(historyUUID);
					if(sDetailInfo == null)
					{
						return;
					}
		        	String data = mDataText.getText().toString();
		        	// Adding stops if the text shown on the row no longer matches the stored
		        	// record, ignoring case.
		        	if(sDetailInfo.mData.equalsIgnoreCase(data) == false)
		        	{// This should not happen. System internal error.
		        		return;
		        	}
					
					Bundle b = new Bundle();
					b.putString("Word", data);
					b.putParcelable("Record", sDetailInfo);
					Intent intent = new Intent();
					intent.putExtras(b);
					intent.setClass(HistoryShowActivity.this, AddBookmarkProcess.class);
					startActivityForResult(intent, ACTIVITY_BOOKMARK_PROCESS);
	        	}
	    	} 
	    }; 
	    

		/**
		 * Debounces searching: each edit cancels the pending search and reposts it 150 ms later,
		 * so typing "abc" quickly runs one search for "abc". Clearing the box restores the full
		 * list immediately instead.
		 */
		private TextWatcher mTextWatcher = new TextWatcher() {
	    	
			final Handler mDelaySearchTimer = new Handler();
			final Runnable mDelaySearchRunnable = new Runnable() {

				@Override
				public void run() {
					if(mSearchString != null && !mSearchString.isEmpty()) {
						setSearchResult(mSearchString);		
					} 
				}
			};
			
		   @Override
		   public void onTextChanged(CharSequence s, int start, int before, int count){
			   // Shows the clear icon only while the trimmed text is non-empty, so a box holding
			   // only spaces shows none.
			   String currentText = mSearchText.getText().toString().trim();
			
			   if(currentText != null && currentText.length() > 0){
				   mSearchText.setCompoundDrawables(mSearchTextLeftDrawable, null, mSearchTextRightDrawable, null);
			   }else{
				   mSearchText.setCompoundDrawables(mSearchTextLeftDrawable, null, null, null);
			   }
		   }

		   @Override
		   public void beforeTextChanged(CharSequence s, int start, int count, int after){
			 
		   }

		   @Override
		   public void afterTextChanged(Editable s){
			   mDelaySearchTimer.removeCallbacks(mDelaySearchRunnable);
			   
			   // Nothing is filtered while the history table is empty. A pending search was
			   // already cancelled above.
			   if(mDBHelper != null && mDBHelper.IsDataInTable("tbHistory") == true){

					mSearchString = s.toString().trim();
					if(mSearchString.isEmpty()) { 
						
						if(mHistories != null) {
							mHistories.clear();
						}
						
						if(mAllHistories!=null && mAllHistories.size() > 0)	{ 
							for(DictWordField oneHistorytem : mAllHistories) {
								if(mHistories != null) { 
									mHistories.add(oneHistorytem);
								}
							}
							
							if(mHistoryListView == null) {
								return;
							}
							
							if(mHistories != null) {
								addWordsToList(HistoryShowActivity.this, mHistories);
							}
							
							IndexAdapter sAdapter =(IndexAdapter) mHistoryListView.getAdapter(); 
							if(sAdapter != null)
							{
								sAdapter.notifyDataSetChanged();
							}
						}
						
						mSearchText.clearComposingText();
						
					} else {
						mDelaySearchTimer.postDelayed(mDelaySearchRunnable, 150);	
					}
				} 
		    }
	 };  

	  /**
	   * A database-changed broadcast only sets mDataDirty, and the reload waits for the next
	   * onResume. A record-changed broadcast re-reads that record by ID and swaps it into both
	   * lists at its position, matching UUIDs ignoring case. The view is rebuilt only when the
	   * record is in the current filtered list.
	   */
	  private BroadcastReceiver mHistoryDataChangedReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent)
		  {
			  String sAction = intent.getAction();
			  if(sAction.equalsIgnoreCase("LocalBroadCast_History_Database_Changed") == true) {
				  mDataDirty = true;
			  } else if(sAction.equalsIgnoreCase("LocalBroadCast_History_Record_Changed") == true) {
				  String mChangedHistoryID = intent.getStringExtra("HISTORY_CHANGED_RECORD_ID");
				  
				  if(mChangedHistoryID == null || mChangedHistoryID.isEmpty() == true) { 
					  return;
				  } 

				  DictWordField sDictWordField = mDBHelper.queryHistoryRecordById(mChangedHistoryID);
				  int index = -1;
				  for(DictWordField dwf : mAllHistories) {  
					  if(mChangedHistoryID.equalsIgnoreCase(dwf.mHistoryUUID)){
						  index = mAllHistories.indexOf(dwf);
						  break;
					  }
				  }
				  if(index != -1) { 
					  mAllHistories.set(index, sDictWordField);  
				  }
				  
				  index = -1;
				  for(DictWordField dwf : mHistories) {  
					  if(mChangedHistoryID.equalsIgnoreCase(dwf.mHistoryUUID)){
						  index = mHistories.indexOf(dwf);
						  break;
					  }
				  }
				  if(index != -1) {
					  mHistories.set(index, sDictWordField);
					  addWordsToList(HistoryShowActivity.this, mHistories);
				  } 
				
			  }
        }
	  };
	  
	  /**
	   * Treats a touch-down on the right compound drawable as a tap on it. The drawable is
	   * captured once at construction, so touches are ignored if the view had none then.
	   */
	  abstract public class RightDrawableOnTouchListener implements
	    View.OnTouchListener {
		private Drawable mDrawable;
		private int mFuzz = 10;

		public RightDrawableOnTouchListener(TextView view) {
			super();
			Drawable[] drawables = view.getCompoundDrawables();
			if (drawables != null && drawables.length == 4)
				this.mDrawable = drawables[2];
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_DOWN || mDrawable == null)
				return false;

			int x = (int) event.getX();
			int y = (int) event.getY();

			Rect bounds = mDrawable.getBounds();
			// Hit box with a 10 px margin. For a view 500 wide, a drawable 40 wide and right
			// padding 20, x must fall in 450..490. Vertically it spans the padded area plus the
			// same margin.
			if (x >= (v.getWidth() - bounds.width() - mFuzz) && x <= (v.getWidth() - v.getPaddingRight() + mFuzz)
					&& y >= (v.getPaddingTop() - mFuzz) && y <= ((v.getHeight() - v.getPaddingBottom()) + mFuzz)) {
				return onDrawableTouch(event);
			}
			return false;
		}

		abstract public boolean onDrawableTouch(MotionEvent event);
	}
	
	
	/**
	 * Key that marks a map as a header row; data row maps never contain it.
	 */
	static private  final String SECTION_ITEM		= "Section";
	/**
	 * ArrayAdapter over mList whose count, items and positions come from the sectioned list
	 * instead, so headers appear between rows. As SectionIndexer it maps header labels to
	 * positions for fast scrolling.
	 */
	class IndexAdapter extends ArrayAdapter implements SectionIndexer {
		private ArrayList<HashMap<String, String>> mData;
		private ArrayList<HashMap<String, String>>	mData_with_Section;
		
		private String[] 					mSections;
		private ArrayList<DictWordField> mHistories;
		private Context 		mContext;
		private int				mLayoutResourceID;
		private int				mSectionLayoutResourceID;

		//map for sorting by alphabet
		private LinkedHashMap<String, Integer> mAlphaIndexer = new LinkedHashMap<String, Integer>();

		//map for sorting by time date
		
		private LinkedHashMap<String, Integer> mTimeIndexer = new LinkedHashMap<String, Integer>();
		
		/**
		 * Points at whichever indexer the last rebuild filled.
		 */
		private LinkedHashMap<String, Integer> mCurrentIndexer; 

		public IndexAdapter(Context context,
							int layoutResourceId,
							int sectionLayoutResourceId,
							ArrayList<HashMap<String, String>> wordList,
							ArrayList<HashMap<String, String>> wordList_with_section,
							ArrayList<DictWordField> historyList) {
			super(context, layoutResourceId, wordList);
			this.mContext = context;
			this.mLayoutResourceID = layoutResourceId;
			this.mSectionLayoutResourceID = sectionLayoutResourceId;
			this.mData = wordList;
			this.mData_with_Section = wordList_with_section;
			this.mHistories = historyList;

			mCurrentIndexer = mAlphaIndexer;
			notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged(); 
			
			this.mHistories = HistoryShowActivity.this.mHistories;
			this.mData = mList;
			mList_with_Section.clear();
			this.mData_with_Section = mList_with_Section; 
			
			 
			
			if(mCurrentSortType == 1 
					|| mCurrentSortType == 2	)
			{
				mTimeIndexer = new LinkedHashMap<String, Integer>();
				getListViewIndex(mData, mData_with_Section); 
			}else
			{
				mAlphaIndexer = new LinkedHashMap<String, Integer>();
				getListViewIndex(mData, mData_with_Section); 
			}
			
		}


		/**
		 * @param newList is the source array list which needed to be inserted section item
		 * @param result is the array list contain section items and source items which sorted by alphabet
		 */
		private String getListViewIndex(ArrayList<HashMap<String, String>> newList, ArrayList<HashMap<String, String>> result)
		{ 
			// Returns the header labels concatenated in order, or null for empty input.
			if( newList == null || newList.isEmpty() )
				return null;
			
			String str = "";
			ArrayList<String> history = new ArrayList<String>();
			// Alphabet mode moves rows whose first character is not an ASCII letter to the end and
			// inserts a header before each new uppercase initial. It then sorts each section with
			// EnglishComparator. Grouping relies on rows sharing an initial being adjacent once
			// the non-letters are moved.
			if(mCurrentSortType != 1 &&
			   mCurrentSortType != 2)
			{
				//process of making the alphabet indexer
				//remove non-alphabet item and put them at the last
				//The non-alphabet items will be put under the section item of "#"  
				ArrayList<HashMap<String,String>> numberItems = new ArrayList<HashMap<String,String>>();
				for(int j = 0; j < newList.size(); j++)
				{
					HashMap<String, String> map = newList.get(j);
					String entry = map.get( "data" );
					
					// The scan stops at the first row with null or empty data, so rows after it
					// are neither moved nor given a header.
					if(entry == null || entry.isEmpty()) {
						break;
					}
					
					String sIdxStr = entry.substring(0, 1).toUpperCase();
					if(sIdxStr != null && isAlphabets(sIdxStr.charAt(0)) != true) {
						newList.remove(map); 
						numberItems.add(map);
						// Step back so the next pass reads the row that shifted into this index.
						j--;
					}
				}
				
				for(int j = 0; j < numberItems.size(); j++)
				{
					HashMap<String, String> map = numberItems.get(j);
					
					String entry = map.get( "data" );
					
					if(entry == null || entry.isEmpty()) {
						break;
					}
					newList.add(map);
				}

				numberItems.clear();
				
				result.clear();
				for(int j = 0; j <newList.size(); j++)
				{
					result.add(newList.get(j));
				}
				
				
				// sectionCount counts headers inserted so far, so j + sectionCount converts an
				// index in newList to its index in result. For "apple", "Ant", "bee", "3d" the
				// result is [A, apple, Ant, B, bee, #, 3d] with A→1, B→4, #→6.
				int sectionCount = 0;
				for(int j = 0; j < newList.size(); j++)
				{
					HashMap<String, String> map = newList.get(j);
					
					String entry = map.get( "data" );
					
					if(entry == null || entry.isEmpty())
					{
						break;
					}
					
					String sIdxStr = entry.substring(0, 1).toUpperCase();
					
					if(sIdxStr == null || isAlphabets(sIdxStr.charAt(0)) != true) {
						sIdxStr = SECTION_OTHERS;
					}
					
					if(history.contains(sIdxStr) != true)
					{
						// Create a Section item
						history.add(sIdxStr);
						HashMap<String, String> mapSection = new HashMap<String, String>();
						mapSection.put(SECTION_ITEM, sIdxStr.toString() );

						// And insert the section item into the source array list below the index position we found
						result.add(j + sectionCount, mapSection);

						// Restore the real section index under which the section items are inserted
						sectionCount++;
					}

					if(!mAlphaIndexer.containsKey(sIdxStr))
					{
						mAlphaIndexer.put(sIdxStr, j + sectionCount);
					}
				}

				Iterator<String> sectionIterator = history.iterator();
				while(sectionIterator.hasNext())
				{
					str += sectionIterator.next();
				}
				
				if(mSortByAlphabetOnAscend == true)
				{  
					String mAlphaBets = "";
					for(int i = 0; i < str.length(); i++)
					{
						Character x = str.charAt(i);
						mAlphaBets = x.toString() + mAlphaBets; 
						// Removing and re-putting each key in header order moves each one to the
						// end of the LinkedHashMap in turn, so the keys finish in header order.
						int vPos = mAlphaIndexer.remove(x.toString()); 
						mAlphaIndexer.put(x.toString(), vPos);
						
					}
				}
				this.mCurrentIndexer = mAlphaIndexer;
			}else
			{
				// Date mode groups by createdTime, which must be epoch milliseconds in decimal or
				// parsing throws NumberFormatException. Dates are formatted in the device's
				// default time zone. A date seen earlier gets no second header, so rows are
				// grouped only where the load order keeps each date together.
				int sectionCount = 0;
				for(int j = 0; j < newList.size(); j++)
				{
					HashMap<String, String> data = newList.get(j);
					Date date = new Date(Long.parseLong(data.get("createdTime")));
					SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
					String sIdxStr = sdf.format(date); 
					
					if(!history.contains(sIdxStr))
					{
						// Create a Section item
						history.add(sIdxStr);
						HashMap<String, String> mapSection = new HashMap<String, String>();
						mapSection.put(SECTION_ITEM, sIdxStr );

						if(!result.contains(mapSection) )
						{
							// And insert the section item into the source array list below the index position we found
							result.add(j + sectionCount, mapSection);
						}
						sectionCount++;
					}

					// And insert the real data item into the source array list
					result.add(j + sectionCount, data); 
					if(!mTimeIndexer.containsKey(sIdxStr))
					{
						this.mTimeIndexer.put(sIdxStr, j + sectionCount);
					}
				}

				for(String sections : history)
				{
					str += sections;
				}
				 
					
				this.mCurrentIndexer = mTimeIndexer;
			} 
	  
			// Snapshot of the labels in indexer order. It becomes mSections, whose array index is
			// the section number used by the SectionIndexer methods.
			Set<String> keys = mCurrentIndexer.keySet(); 
		    ArrayList<String> majorKeys = new ArrayList<String>(keys);
			if(mCurrentSortType != 1 &&
					   mCurrentSortType != 2)
			{
					// Each section's rows run from its start position up to the next header or the
					// end. They are sorted and written back into result, and newList is refilled
					// in display order. Each map keeps its own Position, so sorted rows still
					// resolve to the right mHistories record.
					Set<Entry<String, Integer>> entrys = mCurrentIndexer.entrySet(); 
					
					Object[] entries = entrys.toArray();
					int len = entrys.size();
					ArrayList<HashMap<String, String>> mSectionEntries = new ArrayList<HashMap<String, String>>();  
					newList.clear();
					for(int i = 0; i < len; i++)
					{
						int start = ((Entry<String, Integer>) entries[i]).getValue();
						int count = 0;
						for(int j = start; j < result.size(); j++)
						{
							if(result.get(j).containsKey(SECTION_ITEM) != true)
							{
								count++;
							}else
							{
								break;
							}
						}
						 
						
						mSectionEntries.clear();  
						for(int j = 0; j < count; j++)
						{
							mSectionEntries.add(result.get(start + j));  
						}
						 
						Collections.sort(mSectionEntries, new EnglishComparator() );
						for(int j = 0; j < count; j++)
						{
							HashMap<String, String> entry = mSectionEntries.get(j);
							result.set(start + j, entry);
							newList.add(entry);							 
						} 
						
					}
					mSectionEntries.clear(); 
			}
			 
			mSections = new String[majorKeys.size()];
			majorKeys.toArray(mSections);
			
			return str; 
		}

		/**
		 * Returns the section number when position is a header, found as the position just before
		 * a section's first data row, and -1 otherwise.
		 */
		public int IsSectionStart(int position)
		{
			Set<Entry<String, Integer>> entrys = this.mCurrentIndexer.entrySet(); 
			Object[] entries = entrys.toArray();
			int len = entrys.size();
			for(int i = 0; i < len; i++)
			{
				int cmpv = ((Entry<String, Integer>) entries[i]).getValue();
				if(cmpv == position + 1){
					return i;}
			}

			return -1;
		}

		@Override
		public HashMap<String, String> getItem(int position) {

			if(mData_with_Section != null && position < mData_with_Section.size()){
				return mData_with_Section.get(position);
			}

			return  null;
		}

		@Override
		public int getCount() {

			if(mData_with_Section != null){
				return mData_with_Section.size(); 
			}

			return 0;
		}

		@Override
		public int getPosition(Object item) {

			if(mData_with_Section != null){
				return mData_with_Section.indexOf(item);
			}

			return -1;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			Holder holder = null;
			HashMap<String, String> dictWord = mData_with_Section.get(position);
			LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();

			// Rows are inflated on every call without reuse. The Boolean tag marks header versus
			// data row, and it is read below before the data row's setTag replaces it with the
			// history UUID.
			if(dictWord.get(SECTION_ITEM) != null)
			{
				itemView = layoutInflater.inflate(mSectionLayoutResourceID, parent, false);
				holder = new Holder();
				holder.mSectionLayout = (LinearLayout) itemView;
				holder.mSectionLayout.setVisibility(View.VISIBLE);
				
				holder.mSectionTitle = (TextView) holder.mSectionLayout.findViewById(R.id.tv_history_section_title);
				holder.mFLSectionTitle = (FrameLayout) holder.mSectionLayout.findViewById(R.id.fl_date_alphabets);
				itemView.setTag(true);
			}else
			{
				itemView = layoutInflater.inflate(mLayoutResourceID, parent, false);
				
				holder = new Holder();
				holder.mDataContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.linearlayout_data_container);
				holder.mAddBookmarkLayout = (FrameLayout) itemView.findViewById(R.id.bookmark_button_layout);
				holder.mAddBookmarkBtn = (ImageButton) itemView.findViewById(R.id.history_add_or_remove_bookmark);
				holder.mDictText = (TextView) itemView.findViewById(R.id.item_dict);
				holder.mLangsText = (TextView) itemView.findViewById(R.id.item_langs);
				holder.mDataText = (TextView) itemView.findViewById(R.id.item_data);
				holder.mTransText = (TextView) itemView.findViewById(R.id.item_trans);
				holder.mFLImageView_show_detail = (FrameLayout) itemView.findViewById(R.id.fl_ImageView_show_detail);
				itemView.setTag(false);
			}

			int mIndexer = IsSectionStart(position);
			boolean isSection = (Boolean) itemView.getTag();
			if(isSection == true && mIndexer >= 0)
			{
				// Set section header view state
                holder.mFLSectionTitle.setVisibility(View.VISIBLE);
                holder.mSectionTitle.setText(mSections[mIndexer]);
			}else
			{
				itemView.requestLayout();
				// The dictionary label setting is re-read for each data row drawn.
				Settings.getInstance(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
				boolean isShowDict = Settings.getShowTransLangInfo(HistoryShowActivity.this);
				Settings.releaseInstance();
				if (isShowDict) {
					holder.mDictText.setText(dictWord.get("searchEngine"));
				} else {
					holder.mDictText.setText("");
				}
				holder.mLangsText.setText(dictWord.get("langs"));
				holder.mLangsText.setText(dictWord.get("langs"));
                String strData = dictWord.get("data");
                holder.mDataText.setText(strData);
                String strTrans = dictWord.get("trans");
				// The translation is hidden when it equals the word, ignoring case.
				if(strData != null && strData.equalsIgnoreCase(strTrans)) 
				{
					strTrans = ""; 		
				}

				holder.mTransText.setText(strTrans);

				holder.mBookmarkIndex = Integer.parseInt(dictWord.get("Position"));

				DictWordField oneRecord = null;
				if(mHistories != null)
				{
					oneRecord = mHistories.get(Integer.parseInt(dictWord.get("Position")));
				}

				itemView.setTag(oneRecord.mHistoryUUID);
				itemView.setOnClickListener(HistoryShowActivity.this.mBrowseQueryResultListener);
				ItemAttribute attr = new ItemAttribute();
				attr.mHistoryUUID = oneRecord.mHistoryUUID;
				attr.mBookmarkUUID = oneRecord.mBookMarkUUID;
				holder.mAddBookmarkLayout.setTag(attr);

				holder.mAddBookmarkLayout.setOnClickListener(HistoryShowActivity.this.AddOrRemoveBookmarkClickListener);
				{
					boolean isInBookmark = false;
					// Without a stored bookmark UUID, the icon state comes from a database match
					// on word, languages, engine, dictionary and type.
					if(  oneRecord.mBookMarkUUID == null || oneRecord.mBookMarkUUID.isEmpty()  )
					{
						isInBookmark = mDBHelper.isInBookmark(
								oneRecord.mData,
								oneRecord.mDataLang,
								oneRecord.mTransLang,
								oneRecord.mSearchEngine,
								oneRecord.mDictDB,
								oneRecord.mType );
					}else
					{
						isInBookmark = true;
					}
					
					if(isInBookmark == true) {
						holder.mAddBookmarkBtn.setImageResource(R.drawable.ic_list_in_bookmark_selector);
					}else{
						holder.mAddBookmarkBtn.setImageResource(R.drawable.ic_list_not_in_bookmark_selector);
					}
				}

			}

			return itemView;
		}

		@Override
		public Object[] getSections() {
			return mSections;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			return mCurrentIndexer.get(mSections[sectionIndex]);
		}

		@Override
		public int getSectionForPosition(int position) {
			Set<Entry<String, Integer>> entrys = mCurrentIndexer.entrySet();
			Object[] entries = entrys.toArray();
			int len = entrys.size(); 
			int count = 0;
			
			for(count = 0; count < len; count++) {
				int integer = ((Entry<String, Integer>) entries[count]).getValue(); 
				if((count < len - 1) && (integer <= position)) {
					int temp = ((Entry<String, Integer>) entries[count + 1]).getValue(); 
					if((position < temp)){
						break;
					}else
					{
						continue;
					}
				} else if((count == len -1) && integer <= position) { 
					break;
				} else if ((count == 0) && position < integer)  { 
					break;
				}
				 
			}
			
			return count;
		}
	}

	/**
	 * Per-row view references; getView creates a new one for each row it inflates.
	 */
	class Holder {
		public int	mBookmarkIndex;
		public LinearLayout mSectionLayout;
		public TextView mSectionTitle;
		public FrameLayout mFLSectionTitle;
		public RelativeLayout mDataContainerRelativeLayout;
		public FrameLayout mAddBookmarkLayout;
		public ImageButton mAddBookmarkBtn;
		public TextView mDictText;
		public TextView mLangsText;
		public TextView mDataText;
		public TextView mTransText;
		public FrameLayout mFLImageView_show_detail;
	}

	/**
	 * True only for ASCII letters: codes 97..122 are 'a'..'z' and 65..90 are 'A'..'Z'.
	 */
	public boolean isAlphabets(char key) { 
		if( ((key >= 97) && (key <= 122)) || ((key >= 65) && (key <= 90)) ) 
			return true;
		else
			return false;

	}

	/**
	 * Loads every history record off the main thread, shows the list on completion, and then calls
	 * the optional listener.
	 */
	class LoadTask extends AsyncTask<Object, Object, Object> {
		private Context mContext = null;
		private String mKey = null;
		private Utility.OnCompleteListener mOpCompleteListener = null;
		
		public LoadTask(Context context, String key, Utility.OnCompleteListener listener) {
			mContext = context;
			mKey = key;
			mOpCompleteListener = listener;
		}

		@Override
	    protected void onPreExecute() {
			// Any dialog already held, including the one prepared in onResume, is replaced by a
			// non-cancelable spinner.
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
			if (mContext != null) { 
				mProgressDialog = ProgressDialog.show(
						 mContext,
						"", //result to show in the title
						mContext.getString(R.string.msg_prompt_wait_for_operation), //result to show
						true, //whether show the waiting icon
						false); // not cancelable
				
			}
			mProgressDialog.show(); 
		}

		@Override
		protected Object doInBackground(Object... args) {  
			int sortIndex = mCurrentSortIndex;
		    // Index 0 gives type 0 with ascending false, index 1 gives type 1 with ascending true,
		    // and index 2 gives type 2 with ascending false. The type then controls both the query
		    // order and the adapter's grouping mode.
		    switch(sortIndex) {
			    case 0:
			        mCurrentSortType = 0;
					mSortByAlphabetOnAscend = false;
			        mCurrentSortOnAscend = mSortByAlphabetOnAscend;
			        break;
			    case 1:
			        mCurrentSortType = 1;
			        mSortByDateOnAscend = true;
			        mCurrentSortOnAscend = mSortByDateOnAscend;
			        break;
			    case 2:
			        mCurrentSortType = 2;
			        mSortByDateOnAscend = false;
			        mCurrentSortOnAscend = mSortByDateOnAscend;
			        break;
		    }
			
			mCurrentSortIndex = sortIndex;
			return mDBHelper.getAllHistories(mCurrentSortType, mCurrentSortOnAscend);
		}

		@Override
        protected  void onPostExecute(Object result) {	
			mAllHistories = (ArrayList<DictWordField>)result; 
			// ArrayList.clone is shallow, so filtering mHistories never changes mAllHistories,
			// while both lists share the same record objects.
			mHistories = (ArrayList<DictWordField>) mAllHistories.clone();
			addWordsToList(mContext, mHistories);
			if(mOpCompleteListener!=null)
			{
				mOpCompleteListener.onOperationComplete(true);
			}
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The dialog is cancelled and the helper closed on every pause; onResume reopens the
		// helper.
		if(mProgressDialog != null){
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
		
		if(mDBHelper != null)
		{
			mDBHelper.close(); 
		}
		
		if (mIsFinishActivity) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mIsFinishActivity = false;
		
		// Reopens the helper closed in onPause before any query on this resume.
		mDBHelper.ppopenDB();
		 
		// Prepares a cancelable spinner; if a load starts, LoadTask discards it for its own
		// dialog.
		mProgressDialog = new ProgressDialog(HistoryShowActivity.this);
		mProgressDialog.setCancelable(true); 
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getResources().getString(R.string.msg_prompt_wait_for_operation));
		
		// mDataDirty is cleared even when the table is empty, so the empty state is not re-checked
		// until another database-changed broadcast.
		if(mDataDirty == true){ 
			if(mDBHelper.IsDataInTable("tbHistory") == true) {
				new LoadTask(HistoryShowActivity.this, "", null).execute();
			} else {
				showNonDataView();
			}
			mDataDirty = false;
		} 
	} 

}
