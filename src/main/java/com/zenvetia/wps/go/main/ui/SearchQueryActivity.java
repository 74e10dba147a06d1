/*
 * Shows the dictionary result for one word, lets the user search again, and saves results to a
 * history and bookmark database. onCreate loads the query into mQueryWord from intent extras, a
 * parcelled record or a stored row, and fills in missing languages and engine from
 * DictionaryMain's managers. Each onResume calls parseIntent, which picks a path from mAction:
 * ACTION_SEARCH and ACTION_WEB_SEARCH run DictionaryMain.searchWord, and any other action except
 * ACTION_VIEW shows or re-queries the stored record. Results come back to mHandler as message 50,
 * where MsgSearchWordResultHandler writes them into mQueryWord, the WebView and the database.
 * setupRecogAndTransLang must run before each searchWord call, and restoreRecogAndTransLang after
 * it.
 */
package com.zenvetia.wps.go.main.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zenvetia.dictionaryaar.DicResultContent;
import com.zenvetia.dictionaryaar.DictionaryMain;
import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.dictionaryaar.engine.GoogleTranslate;
import com.zenvetia.dictionaryaar.language.BaiduTranslate;
import com.zenvetia.dictionaryaar.language.LangManager;
import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.dictionaryaar.language.TranslateLangManager;
import com.zenvetia.recognize.Recognize;
import com.zenvetia.recognize.RecognizeLanguageSetting;
import com.zenvetia.recognize.WebDict;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.ui.bookmark.AddBookmarkProcess;
import com.zenvetia.wps.go.main.ui.bookmark.HistoryShowActivity;
import com.zenvetia.wps.go.main.ui.home.TtsManager;
import com.zenvetia.wps.go.main.ui.record.SearchPPCoreDict;
import com.zenvetia.wps.go.main.utility.AccessPackageResources;
import com.zenvetia.wps.go.main.utility.StringUtility;
import com.zenvetia.wps.go.main.utility.DictUtility;
import com.zenvetia.wps.go.main.utility.ImageUtility;
import com.zenvetia.wps.go.main.utility.InternetUtility;
import com.zenvetia.wps.go.main.utility.LangUtility;

import java.util.ArrayList;

/**
 * Implements TextWatcher so that every edit of the search box goes through onTextChanged, which
 * fetches suggestions and shows or hides the clear icon.
 */
public class SearchQueryActivity extends AppCompatActivity implements TextWatcher {
	
	private static final String TAG = "SearchQueryResults";
	/**
	 * Keys read from the launch intent in onCreate; message 20 in mHandler uses EXTRA_WORD,
	 * EXTRA_SRC and EXTRA_TARGET to start this activity again with ACTION_SEARCH.
	 */
	public static final String EXTRA_WORD = "word";
	public static final String EXTRA_WORD_TRANS = "wordtran";
	public static final String EXTRA_SEARCH_ENGINE = "searchEngine";
	public static final String EXTRA_SRC = "src";
	public static final String EXTRA_TARGET = "target";
	/**
	 * When this extra is true, updateTitle shows the word as a plain label instead of the editable
	 * box. The bookmark click then also keeps the web content, unless the engine is "dreye".
	 */
	public static final String EXTRA_BLOCK_SEARCH_BAR = "BlockSearchBar";
	public static final String EXTRA_SEARCH_RESULT = "searchResult";
	public static final String EXTRA_RECORD = "Record";
	public static final String EXTRA_TABLE_NAME = "tablename";
	public static final String EXTRA_ID = "id";
    
	// Message Info Definition
	private static final int MSG_ID_SHOW_PROGRESS_DLG = 0;
	/**
	 * Codes handled by mHandler: 0 shows the progress dialog and 1 closes it; 2, 3 and 4 fall
	 * through to empty cases.
	 */
	private static final int MSG_ID_CLOSE_PROGRESS_DLG = 1;
	private static final int MSG_ID_SEARCH_GOOGLE_DIC = 2;
	private static final int MSG_ID_ENABLE_WEB_BUTTON = 3;
	private static final int MSG_ID_DISABLE_WEB_BUTTON = 4;
	private static final int MSG_ID_ASYNC_TASK_DONE = 5;

	private ActionBar mActionBar;
	/**
	 * Built in onCreate with mHandler. It hands out the preference, language and translate
	 * objects, and it answers searchWord calls on mHandler with message 50.
	 */
	private DictionaryMain	mDictionaryMain;
	private PreferenceInfoManager	mPreferenceInfoManager;
	private TextView mTVDictName;
	
	//Web search buttons
	private LinearLayout mLLWebGoogleSearchBtn;
	private LinearLayout mLLWebWikiSearchBtn;
	private LinearLayout mLLWebYoutubeSearchBtn;
	private FrameLayout mFLWebDictBtn;
	
	/**
	 * Holds the search box and the back and TTS buttons; setActionbar takes its parent as the
	 * Toolbar.
	 */
	private RelativeLayout mLinearLayoutLoad;
	private FrameLayout mPreviousFL;
	
	protected SharedPreferences mPreferences;

	/**
	 * Fetched through PPSQLite.getInstance in init, reopened in onResume and init, closed in
	 * onPause and onDestroy; every query here checks it for null first.
	 */
	protected PPSQLite	mRecordSqlLite;
	/**
	 * Languages selected when init ran. performSearch falls back on them, and the ACTION_SEARCH
	 * branch of parseIntent resets mRecoglangString and mTranlangString to them once the search
	 * has started.
	 */
	protected String mCurrentSelectSrcLang;
	protected String mCurrentSelectDestLang;
	/**
	 * Only saved in onSaveInstanceState and read back in onCreate.
	 */
	protected int mBackupMovedX = 0;
	protected int mBackupMovedY = 0;
	
	/**
	 * If true when onPause runs, the activity finishes. onBackPressed and onSearchRequested set
	 * it. onResume, the search cancel listener and the open-web-page path clear it, so that
	 * leaving for a browser or a cancelled system search does not end the activity.
	 */
	protected boolean	mIsFinishActivity = true;

	/**
	 * Set by setupRecogAndTransLang, cleared by restoreRecogAndTransLang and by a cancelled
	 * dictionary switch.
	 */
	private boolean mIsSwitchDicForSearch;
	/**
	 * Engine mode saved before setupRecogAndTransLang changes the preference; setUserSelectDic
	 * writes it back when a dictionary switch is cancelled.
	 */
	private int mLastEngineMode;
	/**
	 * Kept across recreation through the saved-state bundle; onCreate turns a missing value into
	 * an empty string.
	 */
	protected String	mBackupUUIDBeforeBrowse = "";
	/**
	 * Word placed in the intent that message 20 uses to restart this activity.
	 */
	private String mKernelDicWordString = "";
	/**
	 * Created once in onCreate and not cancelable. The back button dismisses it and sets it to
	 * null, after which showProgressDialog and closeProgressDialog do nothing.
	 */
	protected ProgressDialog	mProgressDialog = null;

	/**
	 * These four start from DictionaryMain in onCreate; setupRecogAndTransLang and
	 * restoreRecogAndTransLang replace the language managers after LanguageSetting.setVersion(1).
	 */
	protected RecogLangManager	mRecogLangManager = null; 
	protected TranslateLangManager mTranslateLangManager = null;
	protected GoogleTranslate	mGoogleTranslate = null;
	protected BaiduTranslate	mBaiduTranslate = null;

	/**
	 * Engine mode last shown in the dictionary name label by DisplayUsedEngine.
	 */
	private int mCurrentDictIndex = 0;

	/**
	 * The frame, not the image, takes bookmark clicks; parseIntent and updateBookmarkIndicator tag
	 * it with the word, the record ID and an "in bookmark" flag as a string.
	 */
	private FrameLayout mFLAddorRemoveBookmarkBtn;// Add/Remove Bookmark Button	
	private ImageButton mAddorRemoveBookmarkBtn;// Add/Remove Bookmark Button
	/**
	 * Time of the last accepted performSearch call; calls within 500 ms of it are dropped.
	 */
	private long perform_search_called_at = 0;	

	private boolean mBlockSearchBar = false;
	/**
	 * parseIntent sets these when it re-queries a stored record. MsgSearchWordResultHandler then
	 * writes the new result back to the bookmark and history rows and clears both flags, but only
	 * inside that write-back block.
	 */
	private boolean mShouldUpdateRecordResult = false;
	private boolean mShouldUpdateRecordWebContent = false;

	/**
	 * Languages of the current search. addHistoryResultToDB and addHistoryResultToDBUpdateTime
	 * skip the write while either is null, and onDestroy sets both to null.
	 */
	private String mRecoglangString="";
	private String mTranlangString="";
	/**
	 * Word used by the web search buttons, TTS and updateTitle; the buttons and TTS show a warning
	 * toast instead when it is null or empty.
	 */
	private String mSearchWord="";
	/**
	 * Latest translation text and HTML, set from a search result or a stored record and copied
	 * into mQueryWord.
	 */
	private String mWordTran="";
	private String mSearchEngine="";
	private String mWebContent="";
	private String mUsedDBName = "";

	/**
	 * Selects the parseIntent branch. An empty string means "show the stored record",
	 * ACTION_SEARCH means search now, and ACTION_WEB_SEARCH means search with the engine picked in
	 * the web dictionary setting.
	 */
	private String mAction = "";
	/**
	 * When non-null, the stored-record branch of parseIntent returns before doing anything;
	 * performSearch and a database hit reset it to null.
	 */
	private String mNoReentry = null;	

	/**
	 * ID and table ("tbHistory" or "tbBookMarker") of the stored record on screen;
	 * getSrcTargetLangByID uses the table name to choose the query.
	 */
	private String mExtraID = "";
	private String mSearchTableName = "tbHistory";
	
	/**
	 * Only released in onDestroy.
	 */
	private Drawable mWebButtonFirDrawable=null;
	private Drawable mWebButtonSecDrawable=null;
	private Drawable mWebButtonThirdDrawable=null;
	// autocomplete Textview add Left and Right Drawable
	private Drawable mSearchTextLeftDrawable=null;
	private Drawable mSearchTextRightDrawable=null;
	
	//Play tts button
	private FrameLayout mFLPlayTtsBtn=null;
    private ImageButton mPlayTtsBtn=null;
    
    /**
     * Plain label shown in place of the search box when mBlockSearchBar is set.
     */
    private TextView mDisplayedSearchText = null;
    
    private WebView mWebView=null;
    
    private FrameLayout mMainLayout;
	/**
	 * Three-frame speaking animation built in init; SaySomethingViaTTS starts it and message 30 or
	 * onPause stops it.
	 */
	private AnimationDrawable mPlayTtsAnimationDrawable=null;
	protected TtsManager mTtsManager = null;
	
	/**
	 * Source of autocomplete suggestions for onTextChanged.
	 */
	private SearchPPCoreDict mSearchDic;
	/**
	 * The record of the word on screen: word, languages, engine, translation, HTML and the history
	 * and bookmark UUIDs. Almost every method reads or rewrites it, and onCreate, performSearch
	 * and onActivityResult may replace it outright.
	 */
	private DictWordField mQueryWord=new DictWordField();
	/**
	 * Last trimmed text handled; onTextChanged compares new text with it so that suggestions are
	 * fetched only when the text really changes.
	 */
	private String mSearchText = "";
	/**
	 * UUIDs of bookmarks added from this screen, each at most once.
	 */
	private ArrayList<String>	mModifiedBookmarkUUIDList = new ArrayList<String>();
	private AutoCompleteTextView	mAutoTextView;
	/**
	 * Watcher thread running stopAnimation; at most one is kept, and an older one is interrupted
	 * and waited on before a new one starts.
	 */
	private Thread	mStopTtsThread=null;
	
	/**
	 * Time of the last operation AllowNextOp accepted; 0 means the first call always passes.
	 */
	private long					mPrevOpTicks = 0;
	/**
	 * One Toast created in init and reused by showToast with new text; mIsShowToast tells
	 * onDestroy and AllowNextOp that it may need cancelling.
	 */
	private Toast	mToast = null;
	private boolean	mIsShowToast = false;

	/**
	 * Side translation filled by the Google thread or the Baidu handler in parseIntent; the
	 * bookmark click copies it into mQueryWord.mTrans.
	 */
	private String mTranslationString = "";
	
	private View mActivityRootView=null;
	private boolean mNeedSearch=false;
	/**
	 * Root view height at its first layout, taken as the height with the keyboard closed.
	 */
	private int mBackupOriginActivityRootViewHeight = 0;
	
	/**
	 * Set by whichever path starts a search (editor action or keyboard close) so the other one
	 * does not start it again; both are cleared at the end of MsgSearchWordResultHandler.
	 */
	private boolean mBoolAutoTextViewIssuedSearch = false;
	private boolean mBoolLayoutChangedIssuedSearch = false;
	
	
	//Search the typed text once the soft keyboard has been closed
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
        	
        	// A height of 0 is taken as "not measured yet", so the first layout only records the
        	// height and returns without checking for a keyboard.
        	if ( mBackupOriginActivityRootViewHeight == 0 ) {
        		
        		//Backup the origin height after we create mActivityRootView
        		mBackupOriginActivityRootViewHeight = mActivityRootView.getHeight();
        		
        		return;
        	}
        	
            // A positive difference means the view is shorter than at its first layout.
            int lRootViewHeightDiff = mBackupOriginActivityRootViewHeight - mActivityRootView.getHeight();

            if (lRootViewHeightDiff >= getResources().getDimension(R.dimen.dict_keyboard_height_change_offset)) { 
            	
                // if more than value, then keyboard is open
            	mNeedSearch = true;
            	
            } else if ( mNeedSearch && lRootViewHeightDiff == 0 ) {
            	
                // keyboard has been closed
            	mNeedSearch = false;
            	
                // A height that only partly recovers, neither at least the offset nor exactly
                // zero, leaves mNeedSearch set until a later layout.
                if ( mAutoTextView != null ) {
                	
                	// Skip if the AutoTextView already issued the search
                	if ( !mBoolAutoTextViewIssuedSearch ) {
                		
                		mAutoTextView.dismissDropDown();
                		// Removing the adapter stops the suggestion list from popping up again
                		// while the search runs.
                		mAutoTextView.setAdapter(null);
                		
		                mSearchText = mAutoTextView.getText().toString().trim();
		
		                if ( mSearchText != null && !mSearchText.isEmpty() ) {
		                	
		                	//Flag to avoid performSearch() being called twice
		                	mBoolLayoutChangedIssuedSearch = true;
		                	
		                    performSearch(mSearchText);
		                }
                	}
                }
            }
         }
    };
    
    /**
     * Registered by onSearchRequested. On cancel it unregisters itself and clears
     * mIsFinishActivity, so the next onPause does not finish the activity.
     */
    SearchManager.OnCancelListener OnCancelListener = new SearchManager.OnCancelListener() {
		
		@Override
		public void onCancel() {
			
			SearchManager lSearchManager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
			
			lSearchManager.setOnCancelListener(null);
			
			mIsFinishActivity = false;
		}
	};
	
	// Define webview client that response to WebView Content changed
	WebViewClient PPWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			if ( !"about:blank".equalsIgnoreCase(url) && !"file:///android_asset/dict/".equalsIgnoreCase(url) ) {
				mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS_DLG); // 只要pagestart就show progress
			}
		}

		@Override
		public void onPageCommitVisible(WebView view, String url) {
			
			super.onPageCommitVisible(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
			
			//Ignore "about:blank"
			if ( !"about:blank".equalsIgnoreCase(url) ) {
				mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);
			}
		}
		
		// Returning true stops the WebView from following links clicked inside the page; pages
		// that parseIntent or MsgSearchWordResultHandler load with loadUrl are not affected.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			return true;
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			
			// Closes the dialog as soon as progress reaches 100, even before onPageFinished
			// arrives.
			if ( view.getProgress() >= 100 ) {
				mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);
			}
		}
	};
    
	//WebView client for the Dreye dictionary
	WebViewClient PPDreyeWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
			
			//Ignore "about:blank"
			if ( !"about:blank".equalsIgnoreCase(url) ) {
				mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);
			}
		}
		
		@Override
		public void onPageCommitVisible(WebView view, String url) {
			
			super.onPageCommitVisible(view, url);
			
			//Ignore "about:blank"
			if ( !"about:blank".equalsIgnoreCase(url) ) {
				mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			return true;
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			
			if ( view.getProgress() >= 100 ) {
				mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);
			}
		}
	};
	
	/**
	 * Order matters. The dialog and saved state come first, then the layout and search bar
	 * (setActionbar creates mAutoTextView), then the query fields from the intent. DictionaryMain
	 * is built before the missing languages and engine are filled in, and init wires the views
	 * last. The search itself starts in onResume through parseIntent.
	 */
	@Override
	protected void onCreate(Bundle a_SavedInstanceState) {
		
		super.onCreate(a_SavedInstanceState);
		
		// The dialog ignores back presses; only messages 1 and 28 through closeProgressDialog, or
		// the back button in the bar, remove it.
		if( mProgressDialog == null ) {

			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(R.string.msg_prompt_wait_for_operation));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		
		//Restore the saved state
		if ( a_SavedInstanceState != null ) {
			
			mBackupUUIDBeforeBrowse = a_SavedInstanceState.getString("mBackupUUIDBeforeBrowse");
			mBackupMovedX = a_SavedInstanceState.getInt("mBackupMovedX");
			mBackupMovedY = a_SavedInstanceState.getInt("mBackupMovedY");
			
			// getString returns null for a key missing from the bundle, so the field is reset to
			// an empty string.
			if ( mBackupUUIDBeforeBrowse == null ) {
				mBackupUUIDBeforeBrowse = "";
			}

			mBlockSearchBar = a_SavedInstanceState.getBoolean("mBlockSearchBar");
		}

		setContentView(R.layout.dicresult);
		
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		
		setActionbar(R.layout.dicresult_actionbar);
		
		Intent lIntent=getIntent();
		
		mAction= lIntent.getAction();
		
		//Get lang parameter
		mQueryWord.mDataLang = lIntent.getStringExtra(EXTRA_SRC);		
		mQueryWord.mTransLang = lIntent.getStringExtra(EXTRA_TARGET);
		mQueryWord.mSearchEngine = lIntent.getStringExtra(EXTRA_SEARCH_ENGINE);
		mQueryWord.mData = lIntent.getStringExtra(EXTRA_WORD);
		mQueryWord.mDictDB = "";
		
		mNoReentry = lIntent.getStringExtra("NoReentry");
		
		mWebContent = lIntent.getStringExtra("html");
		
		Log.i("Dev20211109","mWebContent="+mWebContent);
		// A parcelled record, when present, replaces every field read from the separate extras
		// above.
		DictWordField lDictWordField=(DictWordField)lIntent.getParcelableExtra(EXTRA_RECORD);
		
		Log.i("Dev20211109","record="+lDictWordField);
		Log.i("Dev20211109","mQueryWord.mDataLang="+mQueryWord.mDataLang);
		Log.i("Dev20211109","mQueryWord.mTransLang="+mQueryWord.mTransLang);
		Log.i("Dev20211109","mQueryWord.mSearchEngine="+mQueryWord.mSearchEngine);
		Log.i("Dev20211109","mQueryWord.mData="+mQueryWord.mData);
		
		if ( lDictWordField != null ) {
			
			mQueryWord = lDictWordField;
		}

		mSearchTableName =lIntent.getStringExtra(EXTRA_TABLE_NAME);
		mExtraID = lIntent.getStringExtra(EXTRA_ID);
		// An ACTION_VIEW intent with data but without EXTRA_ID comes from a search suggestion and
		// is handled here.
		if ( Intent.ACTION_VIEW.equals(mAction) && mExtraID == null && lIntent.getData() != null ) {
			// A history or bookmark suggestion (TranContentProvider): the table comes as the query, the record ID as the data
			mSearchTableName = lIntent.getStringExtra(SearchManager.QUERY);
			mExtraID = lIntent.getDataString();
			// Clearing mAction sends parseIntent down the stored-record branch instead of skipping
			// it as ACTION_VIEW.
			mAction = "";
			// "tbHistory" (any case) loads the history row by ID; any other table name loads a
			// bookmark by UUID. A null result keeps the fields read from the extras.
			DictWordField lRecord = "tbHistory".equalsIgnoreCase(mSearchTableName) ? PPSQLite.getInstance(this).queryHistoryRecordById(mExtraID) : PPSQLite.getInstance(this).queryBookMarkByUUID(mExtraID);
			if ( lRecord != null ) {
				mQueryWord = lRecord;
			}
		} else if ( mQueryWord.mData == null ) {
			// Without a record or word extra, the word is the system search query.
			mQueryWord.mData = lIntent.getStringExtra(SearchManager.QUERY);
		}
		Log.i("Dev20211109","mSearchTableName="+mSearchTableName);
		Log.i("Dev20211109","mExtraID="+mExtraID);
		
		// mHandler is passed so the engine's messages, including search results and dictionary
		// switching, reach this activity's handler.
		mDictionaryMain = new DictionaryMain(this, mHandler, 51, 52);
		mDictionaryMain.setVersion(false);
		mPreferenceInfoManager = mDictionaryMain.getPreferenceInfoManager();
		
		LanguageSetting.setVersion(0);
		mRecogLangManager = mDictionaryMain.getRecogLangManager();
		
		Log.i("Dev20211109","mRecogLangManager.getLangString="+mRecogLangManager.getLangString());
		
		mTranslateLangManager = mDictionaryMain.getTranslateLangManager();
		Log.i("Dev20211109","mTranslateLangManager.getLangString()="+mTranslateLangManager.getLangString());
		
		mGoogleTranslate = mDictionaryMain.getGoogleTranslate();
		
		Log.i("Dev20211109","usingYahooJP="+mGoogleTranslate.usingYahooJP());
		Log.i("Dev20211109","usingYahooCHT="+mGoogleTranslate.usingYahooCHT());
		Log.i("Dev20211109","usingBingKr="+mGoogleTranslate.usingBingKr());

		mBaiduTranslate = mDictionaryMain.getBaiduTranslate();

		// A query from the system search brings no languages: use the current ones
		if ( mQueryWord.mDataLang == null ) {

			mQueryWord.mDataLang = mRecogLangManager.getCurSelectLangAbbreviation();
		}

		if ( mQueryWord.mTransLang == null ) {

			// The target language is chosen for the given source language.
			mQueryWord.mTransLang = mTranslateLangManager.getCurSelectLangAbbreviation(mQueryWord.mDataLang);
		}
		// The Baidu translator gets the final language pair after the defaults above have been
		// applied.
		mBaiduTranslate.setTranslateLang(mQueryWord.mDataLang, mQueryWord.mTransLang);
		
		if ( mQueryWord.mSearchEngine == null
            || mQueryWord.mSearchEngine.isEmpty() ) {
		    
		    // A null or empty engine falls back to the engine stored in preferences.
		    mQueryWord.mSearchEngine = mPreferenceInfoManager.getRecogEngine();
		}
		
		Log.i("Dev20211109","mQueryWord.mSearchEngine="+mQueryWord.mSearchEngine);
		
		// The "html" extra fills mWebContent only when the record does not already have content of
		// its own.
		if ( mWebContent != null
		    && !mWebContent.isEmpty()
		    && ( mQueryWord.mWebContent == null || mQueryWord.mWebContent.isEmpty() ) ) {
		    
		    mQueryWord.mWebContent = mWebContent;
		}
		
		Log.i("Dev20211109","mQueryWord.mWebContent="+mQueryWord.mWebContent);
		
		mUsedDBName = mQueryWord.mDictDB;
		
		Log.i("Dev20211109","mQueryWord.mDictDB="+mQueryWord.mDictDB);
		
		mActivityRootView = findViewById(R.id.main_SearchQueryframelayout);
		
		// Read after the saved-state restore, so the intent value (default false) always replaces
		// the restored one.
		mBlockSearchBar = lIntent.getBooleanExtra(EXTRA_BLOCK_SEARCH_BAR, false);

		init();

		// mSearchEngine still holds its initial empty string here, so the comparison never matches
		// "scanpen" and the trace is sent whenever PenScannerActivity.mPiwikObj exists.
		if ((("scanpen".compareToIgnoreCase(mSearchEngine) != 0))
				&& (PenScannerActivity.mPiwikObj != null)) {

			PenScannerActivity.mPiwikObj.setURL("https://WPSGo/Android/"
					+ Const.mAppVersion + "/DictionaryMode");

			PenScannerActivity.mPiwikObj.sendTrace();
		}
	}
	
	//Init UI 
	private void init() {
		
		mMainLayout = findViewById(R.id.main_SearchQueryframelayout);

        mTVDictName = findViewById(R.id.dict_tv_dictname);
		
		mLLWebGoogleSearchBtn = findViewById(R.id.ll_button_dic_googlesearch);
		
		// Builds a search address for mSearchWord and hands it to startWeb, which asks before
		// opening it. When LangUtility.convertIDToCode returns "CN" it uses Baidu, otherwise
		// Google with the local UI language; afterwards it sends a trace naming the site.
		mLLWebGoogleSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View view) {

                String lCurSelectlang = LangUtility.getLocalLanguageMapGoogleLanguage(SearchQueryActivity.this);
                String lURLAddress = null;
                String lSearchSite = null;
                
                if ( mSearchWord == null || mSearchWord.isEmpty() ) {
                	
                	WarningNoDataForSearch();
                	
                	return;
                }

                if ( LangUtility.convertIDToCode().equalsIgnoreCase("CN") ) {
                	
                	// Uri.encode percent-escapes the word so spaces and non-ASCII characters stay
                	// inside the query value.
                	lURLAddress = String.format("http://m.baidu.com/s?word=%s", Uri.encode(mSearchWord)); 
                    lSearchSite = "Baidu";
                } else {

                    // Get the whole address to search
                    lURLAddress = String.format("http://www.google.com/m/search?hl=%s&q=%s&num=10&pws=0", lCurSelectlang, Uri.encode(mSearchWord));
                    lSearchSite = "Google";
                }
                
                startWeb(lURLAddress);
                
                // Log Search Request
                if ( PenScannerActivity.mPiwikObj != null ) {

                    PenScannerActivity.mPiwikObj.setURL("https://WPSGo/Android/"
                        + Const.mAppVersion
                        + "/Search/"
                        + lSearchSite);

                    PenScannerActivity.mPiwikObj.sendTrace();
                }
            }});
		
		//On Chinese phones Baidu Baike is used as wiki search
		mLLWebWikiSearchBtn = findViewById(R.id.ll_button_dic_wikisearch);
		
		// With "CN" it opens the Baidu Baike entry; otherwise the Wikipedia language subdomain
		// comes from the current recognition language through LangUtility.
		mLLWebWikiSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
                String lURLAddress = null;
                String lSearchSite = null;
                
                if ( mSearchWord == null || mSearchWord.isEmpty() ) {
                	
                	WarningNoDataForSearch();
                	
                	return;
                }
				
				if ( LangUtility.convertIDToCode().equalsIgnoreCase("CN") ) {
					
					lURLAddress = String.format("https://baike.baidu.com/item/%s", Uri.encode(mSearchWord)); 
		            lSearchSite = "BaiduBaike";
				} else {
					
					String lWikiLanguage = LangUtility.getRecogLanguageMapWikiLanguage(SearchQueryActivity.this, mRecogLangManager);

	            	// Get the whole address to search
					lURLAddress = String.format("http://%s.m.wikipedia.org/wiki/%s", lWikiLanguage,
							Uri.encode(SearchQueryActivity.this.mSearchWord));

		            lSearchSite = "Wiki";
				}
                
                startWeb(lURLAddress);
                
                // Log Search Request
                if ( PenScannerActivity.mPiwikObj != null ) {

                    PenScannerActivity.mPiwikObj.setURL("https://WPSGo/Android/"
                        + Const.mAppVersion
                        + "/Search/"
                        + lSearchSite);

                    PenScannerActivity.mPiwikObj.sendTrace();
                }
			}});
		
		//On Chinese phones Youku is used as video search
		mLLWebYoutubeSearchBtn = findViewById(R.id.ll_button_dic_youtube);
		// With "CN" it opens a Youku video search, otherwise a YouTube search; both use the
		// URI-encoded word.
		mLLWebYoutubeSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				String lURLAddress = null;
				String lSearchSite = null;
                
                if ( mSearchWord == null || mSearchWord.isEmpty() ) {
                	
                	WarningNoDataForSearch();
                	
                	return;
                }
                
				if ( LangUtility.convertIDToCode().equalsIgnoreCase("CN") ) {
					
					lURLAddress = String.format("http://www.soku.com/m/y/video?q=%s", Uri.encode(mSearchWord)); 
		            lSearchSite = "Youku";
				} else {

					lURLAddress = String.format("https://m.youtube.com/results?search_query=%s",
						Uri.encode(SearchQueryActivity.this.mSearchWord));

		            lSearchSite = "YouTube";
				}
                
                startWeb(lURLAddress);
                
                // Log Search Request
                if ( PenScannerActivity.mPiwikObj != null ) {

                    PenScannerActivity.mPiwikObj.setURL("https://WPSGo/Android/"
                        + Const.mAppVersion
                        + "/Search/"
                        + lSearchSite);

                    PenScannerActivity.mPiwikObj.sendTrace();
                }
			}});
		
		if (mPreferences == null) {
			mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		
		// Open DB
		if (mRecordSqlLite == null) {
			
			mRecordSqlLite = PPSQLite.getInstance(getApplicationContext());
			
		} else {

			mRecordSqlLite.ppopenDB();
		}
		
		// Init add or remove bookmark button
		mAddorRemoveBookmarkBtn = findViewById(R.id.dict_imgbtn_isbookmark);
		mFLAddorRemoveBookmarkBtn = findViewById(R.id.fl_dict_imgbtn_isbookmark);
		// Bookmark clicks are wired only when the frame exists in the layout.
		if (mFLAddorRemoveBookmarkBtn != null) {
			
			mFLAddorRemoveBookmarkBtn.setOnClickListener(AddOrRemoveBookmarkClickListener);
		}

		// Set Web Dictionary Button -- start
		mFLWebDictBtn = findViewById(R.id.fl_webdictionary);
		mFLWebDictBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Both codes go through the same method, the target only if it is also accepted as
				// a recognition language.
				String lRecogLangStr = com.zenvetia.recognize.RecogLangManager.getTranslationLanguage(SearchQueryActivity.this, mQueryWord.mDataLang);
				String lTransLangStr = com.zenvetia.recognize.RecogLangManager.getTranslationLanguage(SearchQueryActivity.this, mQueryWord.mTransLang);
				// True only when the device firmware string compares greater than the fixed
				// version "V9.9.99".
				boolean lIsHorizontal = (StringUtility.compareFirmwareVersion(AppSharePreference.getInstance(SearchQueryActivity.this).getDeviceFirmware(), "V9.9.99") > 0);

				Bundle lBundle = new Bundle();
				
				lBundle.putString("RECOGNIZE_LANGUAGE", lRecogLangStr);
				lBundle.putString("TRANSLATION_LANGUAGE", lTransLangStr);
				lBundle.putBoolean("BROWSE_MODE", false);
				lBundle.putBoolean("LANG_HOR_VER", lIsHorizontal);
				lBundle.putInt("LANGUAGE_ENGINE", mPreferenceInfoManager.getEngineMode());
				lBundle.putInt("WHICH_APP", 3);
				lBundle.putInt("ACTIONBAR_LAYOUT", R.layout.aar_ocr_language_actionbar_layout);
				lBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT", R.layout.aar_ocr_language_layout);
				lBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT", 0);
				lBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT", 0);
				lBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT", 0);
				lBundle.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", true);
				lBundle.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", false);
				
				Intent lIntent = new Intent();
				
				lIntent.putExtras(lBundle);
				lIntent.setClass(SearchQueryActivity.this, RecognizeLanguageSetting.class);
				
				startActivityForResult(lIntent, 2000);
			}
		});
		// Set Web Dictionary Button ---- end
		
		initPortraitLayout();	
		
		mSearchDic = new SearchPPCoreDict(this);
		
		mWebView = (WebView)findViewById(R.id.dicresult_webview);
		
		if ( mWebView != null ) {
			
			// PPWebViewClient is attached here so page loads drive the progress dialog.
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(PPWebViewClient);
		}
		
		if ( mRecogLangManager != null ) {
			
			mRecoglangString = mRecogLangManager.getCurSelectLangAbbreviation();
		}

		// Three frames of 250 ms each and setOneShot(false), so the icon loops every 750 ms until
		// stop is called.
		mPlayTtsAnimationDrawable = new AnimationDrawable();
		
		mPlayTtsAnimationDrawable.addFrame(AccessPackageResources.getPackageDrawable(this, "ic_action_bar_speak_01"), 250);
		mPlayTtsAnimationDrawable.addFrame(AccessPackageResources.getPackageDrawable(this, "ic_action_bar_speak_02"), 250);
		mPlayTtsAnimationDrawable.addFrame(AccessPackageResources.getPackageDrawable(this, "ic_action_bar_speak_03"), 250);
		mPlayTtsAnimationDrawable.setOneShot(false);
	
		String lRecogLangString = mRecogLangManager.getCurSelectLangAbbreviation();

		// Backup language pair used by performSearch and parseIntent; it is not updated after
		// init.
		mCurrentSelectSrcLang = lRecogLangString;
		mCurrentSelectDestLang = mTranslateLangManager.getCurSelectLangAbbreviation(lRecogLangString);
		
		if ( mToast == null ) {
			
			mToast = Toast.makeText(this, R.string.app_name, Toast.LENGTH_SHORT);
		}
		
		if ( mTranslateLangManager != null ) {
			
			mTranlangString = mTranslateLangManager.getCurSelectLangAbbreviation();
		}

       // Shows the record's target language, not the current selection, under the dictionary name.
       TextView lDictTranslateLang = findViewById(R.id.dict_tv_translate_lang);

       String lTransLang = LangUtility.convertLandIDToString(SearchQueryActivity.this, mQueryWord.mTransLang);
       lDictTranslateLang.setText(lTransLang);
	}
	
	// Define Baidu Translate Result Message handler
	private Handler mTranslateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			Log.i("Dev20211015", "Baidu msg.what="+msg.what);
			
			if ( msg.what == R.id.search_baidu_result ) {
				
				String[] lResult= (String[])msg.obj;
				
				mTranslationString=lResult[0];
				
				Log.i("Dev20211015", "Baidu mTranslationString="+mTranslationString);
			}
		}
	};	
	
	/**
	 * Copies the latest side translation into the record and, unless the word is empty, opens
	 * AddBookmarkProcess with request code 5211. Its answer comes back through onActivityResult.
	 */
	private View.OnClickListener AddOrRemoveBookmarkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			mQueryWord.mTrans = mTranslationString;

			String lData = mQueryWord.mData;

			if (lData == null || lData.isEmpty()) {
				WarningEmptyKey();
			} else {

				DictWordField lDictWord = new DictWordField(mQueryWord);

				// The record handed over keeps its HTML only when the search bar is blocked and
				// the engine is not "dreye"; in every other case the HTML is left out.
				if ("dreye".equalsIgnoreCase(lDictWord.mSearchEngine) || !mBlockSearchBar) {
					
					lDictWord.mWebContent = "";
				}

				Bundle mBundle = new Bundle();
				mBundle.putString("Word", lData);
				mBundle.putParcelable("Record", lDictWord);
				Intent mIntent = new Intent();
				mIntent.putExtras(mBundle);
				mIntent.setClass(SearchQueryActivity.this, AddBookmarkProcess.class);
				startActivityForResult(mIntent, 5211);
			}
		}
	};
	
	/**
	 * Run through message 31 from the TTS button. It speaks mSearchWord in the record's source
	 * language, starts the icon animation and starts a watcher thread that posts message 30 when
	 * speech ends. It returns false, without speaking, for an empty word or a missing TTS manager.
	 */
	private boolean SaySomethingViaTTS() {
		
		if ( mSearchWord == null
             || mSearchWord.isEmpty() ) {
	        
			WarningNoDataForSearch();
		    
			return false;
		}
		
        Log.i("Dev20210512", "SaySomethingViaTTS mSearchWord="+mSearchWord);
        
        //Make sure the TTS elements exists
        mTtsManager = TtsManager.getInstance(SearchQueryActivity.this);
		
		if ( mTtsManager == null ) {
			
			return false;
		}
		
	    // The spoken language is the record's source language, not the current selection.
	    mRecoglangString = mQueryWord.mDataLang;
		
		mPlayTtsBtn.setImageDrawable(mPlayTtsAnimationDrawable);
		mPlayTtsAnimationDrawable.start();
		
		//Strip the orientation suffix from the language
		String lRecogStr = mRecoglangString.replace("-Ver", "");
		lRecogStr = lRecogStr.replace("-Hor", "");
		Log.i("Dev20210512", "SaySomethingViaTTS lRecogStr="+lRecogStr);
		
		mTtsManager.doSpeak(mSearchWord, lRecogStr, getApplicationContext(), true);

		// The previous watcher is interrupted so that its loop exits and it posts no message 30.
		// The call then spins until that thread has ended, so only one watcher ever runs.
		if ( mStopTtsThread != null && mStopTtsThread.isAlive() ) {
			
			if ( !mStopTtsThread.isInterrupted() ) {
				mStopTtsThread.interrupt();
			}
					
			while ( mStopTtsThread.isAlive() );
		}
		mStopTtsThread = new Thread(stopAnimation);
		mStopTtsThread.start();
		
		return true;
	}
	
	/**
	 * Posts to the UI thread so any thread can call it; it does nothing while the activity is
	 * finishing.
	 */
	public void showToast(final String msg) {
		
		if ( !this.isFinishing() ) {
			
			runOnUiThread(new Runnable() {
	         @Override
	         public void run() {
	        	 
	     		if ( mToast != null ) {

	    			mToast.setText(msg);
	    			mToast.show();
	    			
	    			mIsShowToast = true;
	     		}
	         }
	      });
		}
	}

	/**
	 * Rate limits taps: a call passes only when more than a_next ms have gone by since the last
	 * accepted call. With a_next 500 and the last pass at 10,000 ms, a tap at 10,300 shows the
	 * "too fast" toast and returns false, and a tap at 10,600 passes and becomes the new
	 * reference. Rejected taps do not move the reference.
	 */
	protected boolean AllowNextOp(long a_next) {
		
		long lTick = System.currentTimeMillis();

		if (lTick - mPrevOpTicks > a_next) {

			if (mToast != null &&!isFinishing() ) {
				mToast.cancel();
				mIsShowToast = false;
			}

			mPrevOpTicks = lTick;

			return true;
		} else {
			
			if (!isFinishing()) {
				
				showToast(getString(R.string.msg_do_not_click_too_fast));
			}
			
			return false;
		}
	}
	
	/**
	 * Sets up the custom bar inside the Toolbar: search box, back button, TTS button and plain
	 * label. It must follow setSupportActionBar because it uses getSupportActionBar.
	 */
	private void setActionbar(int resourceId) {

		mLinearLayoutLoad = findViewById(R.id.dic_autocomplete_layout);
		
		autoCompleteTextViewInit(mLinearLayoutLoad);

		mPreviousFL = (FrameLayout) mLinearLayoutLoad.findViewById(R.id.fl_return_to_previous_page);
		mPreviousFL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The dialog is set to null after dismissal, so later show and close requests are
				// ignored for this instance.
				if ( mProgressDialog != null && mProgressDialog.isShowing() ) {
					
					mProgressDialog.dismiss();
					mProgressDialog = null;        	
		        }
				
				mAutoTextView.dismissDropDown();
				mAutoTextView.setAdapter(null);
				
				//Hide Ime first
				InputMethodManager lInputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        		
				lInputMethodManager.hideSoftInputFromWindow(mAutoTextView.getWindowToken(), 0);

				finish();
			}});
		
		mPlayTtsBtn = (ImageButton)mLinearLayoutLoad.findViewById(R.id.button_dic_play_tts);
		mFLPlayTtsBtn = (FrameLayout) mLinearLayoutLoad.findViewById(R.id.fl_button_dic_play_tts);
		mFLPlayTtsBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Taps within 500 ms of the last accepted one are dropped.
				if ( !AllowNextOp(500) ) {
					
					return;
				} 
				
				// Log Play TTS Request
				if (PenScannerActivity.mPiwikObj != null) {

					PenScannerActivity.mPiwikObj.setURL("https://WPSGo/Android/"
							+ Const.mAppVersion + "/Speak/Dictionary/"
							+ mQueryWord.mDataLang);

					PenScannerActivity.mPiwikObj.sendTrace();
				}

         		//Play TTS
			    mHandler.sendEmptyMessage(31);
			}});
		
		mDisplayedSearchText=(TextView)mLinearLayoutLoad.findViewById(R.id.textView_SearchText);
		

		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
            mActionBar.setIcon(new ColorDrawable(0));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
			
			// The bar layout's parent is cast to Toolbar, and its insets and padding are zeroed so
			// the custom layout spans the whole width.
			Toolbar parent = (Toolbar) mLinearLayoutLoad.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            parent.setContentInsetsRelative(0, 0);
            parent.setPadding(0, 0, 0, 0);
		}
	}
	
	/**
	 * Saves the same four values that onCreate restores; the restored mBlockSearchBar is
	 * overwritten there by the intent extra.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		//Save the current state
		outState.putString("mBackupUUIDBeforeBrowse", mBackupUUIDBeforeBrowse);
		outState.putInt("mBackupMovedX", mBackupMovedX);
		outState.putInt("mBackupMovedY", mBackupMovedY);		
		outState.putBoolean("mBlockSearchBar", mBlockSearchBar);
	}
	
	/**
	 * Keeps the box's left and right compound drawables and sizes the suggestion list. The width
	 * is the display width minus four times ImageUtility.convertPixel2DP(this, 10); on a 1080 px
	 * display where that call returns 30, the list is 1080 - 120 = 960 px wide.
	 */
	private void autoCompleteTextViewInit(RelativeLayout layout){
		
		float	lDisplayWidth = getResources().getDisplayMetrics().widthPixels;

		mAutoTextView = (AutoCompleteTextView) layout.findViewById(R.id.DictAutoCompleteTextView);

        Drawable[] lDarableArray = mAutoTextView.getCompoundDrawables();
        
        // Index 0 is the left drawable and index 2 the right one, in the order of
        // getCompoundDrawables.
        mSearchTextLeftDrawable = lDarableArray[0];
        mSearchTextRightDrawable = lDarableArray[2];
        
		mAutoTextView.addTextChangedListener(this);
		
		mAutoTextView.setDropDownVerticalOffset(ImageUtility.convertPixel2DP(this,8));
		int lAutoTextViewWidth = (int)(lDisplayWidth - ImageUtility.convertPixel2DP(this,10)*4);
        mAutoTextView.setDropDownWidth(lAutoTextViewWidth);
        int lOffset = ImageUtility.convertPixel2DP(this,10);
        mAutoTextView.setDropDownHorizontalOffset(lOffset);
        
        // Touching the right drawable clears the text
        mAutoTextView.setOnTouchListener(new RightDrawableOnTouchListener(mAutoTextView) {
    	    @Override
    	    public boolean onDrawableTouch(final MotionEvent event) {
    	    	
    	    	if ( mAutoTextView != null ) {
    	    		
    	    		mAutoTextView.setText("");
    	    	}
    	        return true;
    	    }
    	});
        
        mAutoTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Any of the Search, Done, Go or Next actions, or an Enter key event, counts as a
				// request to search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
	                || actionId == EditorInfo.IME_ACTION_DONE
	                || actionId == EditorInfo.IME_ACTION_GO
	                || actionId == EditorInfo.IME_ACTION_NEXT
	                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		
					mAutoTextView.dismissDropDown();
		
					mSearchText = mAutoTextView.getText().toString().trim();
		
					if ( mSearchText == null || mSearchText.isEmpty() ) {
		
						// Returning false for empty text leaves the key to the default editor
						// handling.
						return false;
					} else {
						
						//Flag to avoid performSearch() being called twice
	                	if ( !mBoolLayoutChangedIssuedSearch ) {

	                		mBoolAutoTextViewIssuedSearch = true;
	                    	performSearch(mSearchText);
	                	}
	
						return true;
					}
				}

				return false;
			}});
        
        mAutoTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {   	
        	
			@Override
			public void onFocusChange(View clickedView, boolean hasWindowFocus) {
				
				if (clickedView == mAutoTextView) {
					
					if (hasWindowFocus) {
						
						InputMethodManager lInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
						// Focus on the box forces the keyboard open, and losing focus hides it.
						lInputMethodManager.showSoftInput(mAutoTextView, InputMethodManager.SHOW_FORCED);
					} else {
						
						InputMethodManager lInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
						lInputMethodManager.hideSoftInputFromWindow(mAutoTextView.getWindowToken(), 0);
					}
				}
			}});
        
        // Starts with only the left icon; onTextChanged adds the clear icon once text is present.
        mAutoTextView.setCompoundDrawables(mSearchTextLeftDrawable, null, null, null);
    }
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	/**
	 * Fires on every edit, including setText calls from updateTitle and parseIntent. Suggestions
	 * are fetched only when the trimmed text is non-empty and differs, ignoring case, from
	 * mSearchText; typing "Apple" after "apple" closes the list instead. A list is shown only for
	 * more than one suggestion, and picking an entry searches that entry at once.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		String lSearchText = mAutoTextView.getText().toString().trim();
		
		if(lSearchText.length() > 0 && !lSearchText.trim().equalsIgnoreCase(mSearchText.trim())){
			
			String [] lDisplayList = mSearchDic.getSearchDis(lSearchText);
			
			// mSearchText is updated before the adapter is set, so the same text does not fetch
			// suggestions again.
			mSearchText = lSearchText;

			if (lDisplayList.length > 1) {

				ArrayAdapter<String> lAdapter = new ArrayAdapter<String>(this, R.layout.word_list_item, lDisplayList);
				mAutoTextView.setAdapter(lAdapter);
				mAutoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
						
						mAutoTextView.dismissDropDown();
						mAutoTextView.setAdapter(null);

						TextView lTextView = (TextView) view;

						mSearchText = lTextView.getText().toString().trim();
						
						performSearch(mSearchText);
					}});
			}

		} else {
			
			mAutoTextView.dismissDropDown();
			mAutoTextView.setAdapter(null);
		}
		
		// Keeps the clear icon in step with the text: shown for any trimmed text, hidden for none.
		if ( lSearchText != null && lSearchText.length() > 0 ) {
			
			mAutoTextView.setCompoundDrawables(mSearchTextLeftDrawable, null, mSearchTextRightDrawable, null);
		} else {
			
			mAutoTextView.setCompoundDrawables(mSearchTextLeftDrawable, null, null, null);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
	
	/**
	 * Starts a search from the search box. It resets mQueryWord to the new word with the
	 * preference engine and current languages, then looks for a stored result in the bookmarks
	 * first and the history second. A hit switches to stored-record mode (mAction empty, table and
	 * ID set); a miss sets ACTION_SEARCH. parseIntent then follows that mode.
	 */
	private void performSearch(String searchWord) {
		
		//Dismiss the IME
		InputMethodManager lInputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		// The keyboard is hidden even when the call is then dropped as too soon.
		lInputMethodManager.hideSoftInputFromWindow(mAutoTextView.getWindowToken(), 0);
		
		// mis-click protect
		long mCurrTime = System.currentTimeMillis();
		// A second call 300 ms after one accepted at 1000 ms (at 1300 ms) returns here, so the
		// keyboard-close and editor-action paths cannot start two searches together.
		if ((mCurrTime - perform_search_called_at) < 500) {
			
			return;
		} 
		// Cleared so the layout listener does not search again when the keyboard finishes closing.
		mNeedSearch = false;
		
		perform_search_called_at = mCurrTime;
		
		// Check if Recog OR Trans language is null
		if(mRecoglangString==null){
			mRecoglangString = mCurrentSelectSrcLang;
		}
		if(mTranlangString==null){
			mTranlangString = mCurrentSelectDestLang;
		}

		mQueryWord.reset();
		mQueryWord.mSearchEngine = mPreferenceInfoManager.getRecogEngine();
		Log.i("Dev20210528", "mQueryWord.mSearchEngine="+mQueryWord.mSearchEngine);
		mUsedDBName = "";
		mQueryWord.mDictDB = "";

		mQueryWord.mData = searchWord;
		
		mQueryWord.mDataLang = mRecoglangString;
		mQueryWord.mTransLang = mTranlangString;

		//Check the bookmark and the history for an existing record first
		boolean lIsHit = false;
		
		if ( mRecordSqlLite != null ) {
	            			
			// The bookmark lookup matches word, both languages, engine, the empty dictionary name
			// and type; the first match is used.
			ArrayList<DictWordField> lRecordDBItems = mRecordSqlLite.getBookmarkRecord(mQueryWord.mData, mQueryWord.mDataLang, mQueryWord.mTransLang, mQueryWord.mSearchEngine, mQueryWord.mDictDB, mQueryWord.mType);

			// If hit bookmark
			if ( lRecordDBItems != null && !lRecordDBItems.isEmpty() ) {

				mQueryWord.copyValueFrom(lRecordDBItems.get(0));
				
				// Clearing mAction and mNoReentry makes parseIntent take the stored-record path
				// and not return early.
				mAction = "";
				mNoReentry = null;
				mWebContent = mQueryWord.mWebContent;
				
				mSearchTableName = "tbBookMarker";
				
				mExtraID = mQueryWord.mBookMarkUUID;
				
				lIsHit = true;
			} else {
				
				// The history lookup matches the same fields except type.
				lRecordDBItems = mRecordSqlLite.queryHistoryResultList(mQueryWord.mData, mQueryWord.mDataLang, mQueryWord.mTransLang, mQueryWord.mSearchEngine, mQueryWord.mDictDB);
				
				if ( lRecordDBItems != null
                    && !lRecordDBItems.isEmpty() ) {
	
					mQueryWord.copyValueFrom(lRecordDBItems.get(0));
	
					mAction = "";
					mNoReentry = null;
					mWebContent = mQueryWord.mWebContent;
					
					mSearchTableName = "tbHistory";
					
					mExtraID = mQueryWord.mHistoryUUID;
					
					lIsHit = true;
				}
			}
		}

		if ( !lIsHit ) {

			mAction = Intent.ACTION_SEARCH;
			mNoReentry = null;
			// With no stored hit, nothing of the previous record's HTML, table or ID is carried
			// into the new search.
			mWebContent = null;
			mSearchTableName = null;
			mExtraID = null;
		}
		
		parseIntent();
	}
	
	/**
	 * On "CN" the three web search buttons get the Baidu, Baidu Baike and Youku icons, matching
	 * the addresses their click handlers build.
	 */
	private void initPortraitLayout(){
		
    	if ( LangUtility.convertIDToCode().equalsIgnoreCase("CN") ) {
    		
    		((ImageButton) findViewById(R.id.button_dic_googlesearch)).setImageDrawable(getResources().getDrawable(R.drawable.ic_dic_function_baido));
             
            ((ImageButton) findViewById(R.id.button_dic_wikisearch)).setImageDrawable(getResources().getDrawable(R.drawable.ic_dic_function_baidubio));
             
            ((ImageButton) findViewById(R.id.button_dic_youtube)).setImageDrawable(getResources().getDrawable(R.drawable.ic_dic_function_youku));
    	}
	}
	
	/**
	 * Hides the keyboard, stops the TTS watcher and speech, closes the dialog and the database,
	 * finishes the activity if mIsFinishActivity is set, and detaches the layout listener.
	 * onResume reopens the database and reattaches the listener.
	 */
	@Override
	protected void onPause() {
		
		//Dismiss the IME
		InputMethodManager lInputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		lInputMethodManager.hideSoftInputFromWindow(mAutoTextView.getWindowToken(), 0);
		
		// An interrupted watcher posts no message 30, so no reset message is left over for after
		// the pause.
		if ( mStopTtsThread != null && mStopTtsThread.isAlive() ) {
			
			if ( !mStopTtsThread.isInterrupted() ) {
				mStopTtsThread.interrupt();
			}
					
			while ( mStopTtsThread.isAlive() );
		}
		mStopTtsThread = null;
		
		if ( mTtsManager != null ) {
			
			mTtsManager.stopSpeak();
			
			mPlayTtsAnimationDrawable.stop();
			
	        mPlayTtsBtn.setImageResource(R.drawable.voice_speak_selector); 
	        
			mTtsManager = null;
		}
		
		if( mProgressDialog != null && mProgressDialog.isShowing()) {
			
			mProgressDialog.dismiss();
		}
		
		if ( mRecordSqlLite != null ) {
			
			mRecordSqlLite.close();
		}
		
		// After a back press or a system search request the flag is set, so leaving the screen
		// ends this activity.
		if (mIsFinishActivity) {

			super.onPause();
			
			this.finish();
		}
		// Cleared so the next pause keeps the activity unless something sets the flag again.
		mIsFinishActivity = false;
		
		if ( mActivityRootView != null ) {
			
			// Detached so layout passes while paused cannot start a search.
			mActivityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		}
		
		super.onPause();
	}
	
	/**
	 * The result comes from InternetUtility.showNoInternetMsg with the search box as its view; the
	 * engine mode argument takes no part, and every caller stops its search path when this returns
	 * false.
	 */
	public boolean VerifyInternet(int a_EngineMode) {
		
		return InternetUtility.showNoInternetMsg(SearchQueryActivity.this, mAutoTextView);
	}
	
	@Override
	protected void onStart() {

		super.onStart();
		
		// A fresh manager is taken on every start, since onPause and message 30 set the field to
		// null.
		mTtsManager = TtsManager.getInstance(getApplicationContext());
	}
	
	@Override
	public void  onBackPressed() {
		
		super.onBackPressed();
		
		// Set after the default handling so that the onPause which follows finishes the activity.
		mIsFinishActivity = true;
	}
	
	/**
	 * Runs on every return to the screen, including returns from AddBookmarkProcess, the web
	 * dictionary setting and the browser. onActivityResult runs before this, so the mAction it
	 * sets decides which branch parseIntent takes here. The activity finishes at once without
	 * WRITE_EXTERNAL_STORAGE permission.
	 */
	@Override
	protected void onResume() {
				
		super.onResume();

		boolean lExternalStorageWritePermission = (ContextCompat.checkSelfPermission(SearchQueryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		if (!lExternalStorageWritePermission) {

			Toast.makeText(getApplicationContext(), String.format(getString(R.string.promptWithoutExternalStoragePermission),
					getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// Open DB
		if (mRecordSqlLite != null) {
			mRecordSqlLite.ppopenDB();
		}
		
		mIsFinishActivity = false;
		
		int lEngineMode = mPreferenceInfoManager.getEngineMode();
		Log.i("Dev20210616", "onResume lEngineMode="+lEngineMode);
		
		// The record's own engine name, when present, decides the label; otherwise the preference
		// engine mode and mUsedDBName do.
		if ( mQueryWord != null && mQueryWord.mSearchEngine != null && mQueryWord.mSearchEngine.length() != 0 ) {

			String lEngineName = mQueryWord.mSearchEngine;
			Log.i("Dev20210616", "onResume lEngineName="+lEngineName);
			
			lEngineMode = mPreferenceInfoManager.getRecogEngineID(lEngineName);
			
			DisplayUsedEngine(lEngineMode, mQueryWord.mDictDB);
		} else {
			
			DisplayUsedEngine(lEngineMode, mUsedDBName);
		}
		
		//Send latest used dictionary search parameter
		String lTranEngine = "Google";
		String lPiwikURL;
		
		// The trace path reports "Baidu" only for the engine name "baidu" (any case), "Google" for
		// everything else.
		if ( mQueryWord.mSearchEngine.compareToIgnoreCase("baidu") == 0 ) {
			
			lTranEngine = "Baidu";
		}
		
		lPiwikURL = lTranEngine + "/From_" + mQueryWord.mDataLang + "/To_" + mQueryWord.mTransLang;

		if (PenScannerActivity.mPiwikObj != null) {

			PenScannerActivity.mPiwikObj.setURL(
					"https://WPSGo/Android/" + Const.mAppVersion + "/Dictionary/" + lPiwikURL);
			PenScannerActivity.mPiwikObj.sendTrace();
		}
		
		// The search or stored display for the current mode runs again on each resume.
		parseIntent();
		
		if ( mAutoTextView != null ) {
			
			mAutoTextView.dismissDropDown();
		}
		
		if ( mActivityRootView != null ) {
			
			mActivityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
		}
		
		//Hide the web dictionary button for Scanpen
	    if ( "scanpen".compareToIgnoreCase(mSearchEngine) == 0 ) {

	    	mFLWebDictBtn.setVisibility(View.GONE);
	    } else {

	    	mFLWebDictBtn.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * Opens the system search prefilled with the current word. The finish flag is set first, so
	 * leaving for the search UI ends this activity unless OnCancelListener clears it on cancel.
	 */
	@Override
	public boolean onSearchRequested() {

		mIsFinishActivity = true;

		SearchManager lSearchManager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
		lSearchManager.setOnCancelListener(OnCancelListener);

		// Invoke the Search Manager UI.
		startSearch(mSearchWord, false, null, false);

		return true;
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		if ( mProgressDialog != null ) {
			
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
		
		// The shared toast is cancelled only when showToast has shown it.
		if ( mIsShowToast ) {
			
			mToast.cancel();
			mIsShowToast = false;
		}
		
		// Same watcher shutdown as in onPause, so no message 30 is posted during teardown.
		if ( mStopTtsThread != null && mStopTtsThread.isAlive() ) {
			
			if ( !mStopTtsThread.isInterrupted() ) {
				mStopTtsThread.interrupt();
			}
					
			while ( mStopTtsThread.isAlive() );
		}
		mStopTtsThread = null;
		
		if ( mTtsManager != null ) {
			
			mTtsManager.stopSpeak();
			mPlayTtsAnimationDrawable.stop();
			mPlayTtsBtn.setImageResource(R.drawable.voice_speak_selector);
			mTtsManager = null;
		}
		
		mPreferences = null;
		
		mRecoglangString = null;
		mTranlangString = null;
		
		// Drawables under the main layout are detached before the views go away.
		ImageUtility.unbindDrawables(mMainLayout);
		
		if ( mRecordSqlLite != null ) {
			
			mRecordSqlLite.close();
			mRecordSqlLite = null;
		}
		
		if ( mWebButtonFirDrawable != null ) {
			
			mWebButtonFirDrawable.setCallback(null);
			mWebButtonFirDrawable = null;
		}
		
		if ( mWebButtonSecDrawable != null ) {
			
			mWebButtonSecDrawable.setCallback(null);
			mWebButtonSecDrawable = null;
		}
		
		if ( mWebButtonThirdDrawable != null ) {
			
			mWebButtonThirdDrawable.setCallback(null);
			mWebButtonThirdDrawable = null;
		}
		
		mDictionaryMain = null;
	}
	
	/**
	 * Loads a stored row as a string array from the history or bookmark table, chosen by
	 * mSearchTableName, which must not be null. parseIntent reads 0 source language, 1 target
	 * language, 2 word, 3 translation, 4 engine, 5 HTML, 6 type, 7 rating, 8 tags and 9 word ID. A
	 * bookmark row continues with 10 bookmark UUID and 11 dictionary name; a history row with 10
	 * history UUID, 11 bookmark UUID and 12 dictionary name.
	 */
	protected String[]	getSrcTargetLangByID(String a_ID) {
		
		String[] lSrcTargetLangByID;
		if (mSearchTableName.equalsIgnoreCase("tbHistory")) {
			
			lSrcTargetLangByID = mRecordSqlLite.queryHistoryResultForGoogleSearchFromDB(1, a_ID);
		} else { 
			
			lSrcTargetLangByID = mRecordSqlLite.queryBookMarkForGoogleSearch(a_ID);
		}
		return lSrcTargetLangByID;
	}
	
	/**
	 * Engine mode 4 hides the WebView. Any other mode loads the HTML with the app's dict asset
	 * folder as base URL, so relative links in the page resolve to bundled files; PPWebViewClient
	 * ignores that base URL for the progress dialog.
	 */
	private void showGoogleDicWebView(String a_Html, int a_EngineMode) {
		Log.i("Dev20210616", "showGoogleDicWebView aEngineMode="+a_EngineMode);
		
		if ( a_EngineMode == 4 ) {
			
			if ( mWebView != null ) {
				mWebView.setVisibility(View.GONE);
			}
		} else {
		    
			Log.i("Dev20210616", "showGoogleDicWebView aHtml="+a_Html);
			mWebView.loadDataWithBaseURL("file:///android_asset/dict/", a_Html, "text/html", "utf-8", null);
			
			if ( mWebView != null ) {
				
				mWebView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Writes a history row. It does nothing for an empty word, a closed database, or a null
	 * language string. The "dreye" engine's HTML is stored as empty, the stored languages come
	 * from the record through getGoogleTranLangSrcDest, and an empty engine name is replaced by
	 * the preference engine.
	 */
	private void addHistoryResultToDB(String a_SearchWord, String a_SearchEngine, String a_WordTran, String a_Html, long a_LastUsedTime, String a_DictDB) {
		
		if ( a_SearchWord == null || a_SearchWord.length() == 0 ) {
			
			return;
		}
		
		if ( mRecordSqlLite == null || !mRecordSqlLite.IsDBOpen() ) {
			
			return;
		}

		if ( mRecoglangString == null || mTranlangString == null ) {
			
			return;
		}
		
		//The HTML result of Dr.Eye is not stored
        if ( "dreye".equalsIgnoreCase(a_SearchEngine) ) {

            a_Html = "";
        }

		// The stored pair comes from mQueryWord's languages; mRecoglangString and mTranlangString
		// only take part in the null check above.
		String[] lLangArray = LangUtility.getGoogleTranLangSrcDest(getResources(), mQueryWord.mDataLang, mQueryWord.mTransLang);

		if (a_SearchEngine != null && a_SearchEngine.length() > 0) {
			
			mRecordSqlLite.addHistoryResultToDB(lLangArray[0], lLangArray[1], a_SearchEngine, a_SearchWord, a_WordTran, a_Html, a_LastUsedTime, a_DictDB);
		} else {
			
			String lRecogEngine = mPreferenceInfoManager.getRecogEngine();
			mRecordSqlLite.addHistoryResultToDB(lLangArray[0], lLangArray[1], lRecogEngine, a_SearchWord, a_WordTran, a_Html, a_LastUsedTime, a_DictDB);
		}
	}
	
	/**
	 * Same guards and conversions as addHistoryResultToDB but calls the database's update-time
	 * variant. It is used after a fresh search result arrives.
	 */
	private void addHistoryResultToDBUpdateTime(String a_SearchWord, String a_SearchEngine, String a_WordTran, String a_Html, long a_LastUsedTime, String a_DictDB) {
		
		if ( a_SearchWord == null || a_SearchWord.length() == 0 ) {
			
			return;
		}
		
		if ( mRecordSqlLite == null || !mRecordSqlLite.IsDBOpen() ) {
			
			return;
		}

		if ( mRecoglangString == null || mTranlangString == null ) {
			
			return;
		}
		
		//The HTML result of Dr.Eye is not stored
        if ( "dreye".equalsIgnoreCase(a_SearchEngine) ) {

            a_Html = "";
        }
		
		String[] lLangArray = LangUtility.getGoogleTranLangSrcDest(getResources(), mQueryWord.mDataLang, mQueryWord.mTransLang);

		if (a_SearchEngine != null && a_SearchEngine.length() > 0) {
		    
		    mRecordSqlLite.addHistoryResultToDBUpdateTime(lLangArray[0], lLangArray[1], a_SearchEngine, a_SearchWord, a_WordTran, a_Html, a_LastUsedTime, a_DictDB);
		} else {
			
			String lRecogEngine = mPreferenceInfoManager.getRecogEngine();
			mRecordSqlLite.addHistoryResultToDBUpdateTime(lLangArray[0], lLangArray[1], lRecogEngine, a_SearchWord, a_WordTran, a_Html, a_LastUsedTime, a_DictDB);
		}
	}
	
	/**
	 * Asks for confirmation in a dialog that only its buttons can close; OK opens the address in
	 * an outside app through ACTION_VIEW. An empty address opens nothing.
	 */
	private void startWeb(String s) {
		
		if ( s.length() > 0 ) {
			
			AlertDialog.Builder lBuilder = new AlertDialog.Builder(this);

			lBuilder.setTitle(R.string.msg_connect_outside_website_title);
	    	lBuilder.setCancelable(false);
			lBuilder.setMessage(R.string.msg_connect_outside_website_message);
			lBuilder.setNegativeButton(getString(R.string.Menu_action_Cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dialog.dismiss();

						}
					});
			lBuilder.setPositiveButton(getString(R.string.Com_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dialog.dismiss();

							// Cleared before leaving so the onPause caused by the browser does not
							// finish this activity.
							mIsFinishActivity = false;	
							Uri uri = Uri.parse(s);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
					}
			});
			lBuilder.show();
		} else {
			
			if ( s.length() > 0 ) {

				mIsFinishActivity = false;
				Uri uri = Uri.parse(s);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}
	}
	
	/**
	 * Shows the dialog only if the window exists and the dialog has not been discarded by the back
	 * button; a dialog already showing is left alone.
	 */
	private void showProgressDialog() {
		
		if ( getWindow() != null && getWindow().getDecorView().getRootView() != null
			&& mProgressDialog != null ) {
	         if (!mProgressDialog.isShowing()) {
	        	 
	             mProgressDialog.show();
	         }
		}
	}
	
	private void closeProgressDialog() {

		if ( getWindow() != null && getWindow().getDecorView().getRootView() != null
				&& mProgressDialog != null ) {
	         if ( mProgressDialog.isShowing() ) {
	             
	             mProgressDialog.dismiss();
	         }
		}
	}
	
	/**
	 * Handles message 50. arg1 0 brings String[]{translation, HTML} from an online search, 1 a
	 * list of DicResultContent from the built-in dictionary, 2 a translation without HTML; other
	 * values leave the fields unchanged and fall through to the common steps. Those steps store
	 * the result in mQueryWord, write history, refresh the bookmark icon, write back to a stored
	 * record if asked, restore the language managers and clear the double-search flags.
	 */
	@SuppressWarnings("unchecked")
	protected void MsgSearchWordResultHandler(Message msg){
		
		Log.i("Dev20210616", "MsgSearchWordResultHandler aMsg.arg1="+msg.arg1);
		
		String lRecogEngine = mPreferenceInfoManager.getRecogEngine();
		
		switch(msg.arg1){
			
			case 0:{// online search
				
				String[]	lDictWord=(String[]) msg.obj;
				
				mWordTran = lDictWord[0];
				mWebContent = lDictWord[1];
				
				int lEngineMode = mPreferenceInfoManager.getEngineMode();
				
				// Engine mode 4 shows no page.
				if ( lEngineMode == 4 ) {

					if ( mWebView != null ) {
					    
					    mWebView.setVisibility(View.GONE);
					}
				} else if ( DictUtility.isOnlineDirecShowWebView(lRecogEngine, mQueryWord.mDataLang, mQueryWord.mTransLang) ) {

					Log.i("Dev20211027","MsgSearchWordResultHandler xxxxxxxxxxxxxxx");
					if ( mWebView != null ) {
					    
					    mWebView.setVisibility(View.VISIBLE);
					}
					
					mWebView.getSettings().setDefaultTextEncodingName("utf-8");
					mWebView.getSettings().setJavaScriptEnabled(true);
					
					// Only the engine name "Google" (any case) loads Google's page; every other
					// engine here loads Baidu's page.
					if ( lRecogEngine.equalsIgnoreCase("Google") ) {
						
						mWebView.clearFormData();
						
						String lGoogleDataLang = mQueryWord.mDataLang;
						
						// Traditional Chinese sources (zh-TW, zh-HK) are sent to the Google page
						// as zh-CN.
						if ( mQueryWord.mDataLang.compareToIgnoreCase("zh-TW") == 0
							|| mQueryWord.mDataLang.compareToIgnoreCase("zh-HK") == 0 ) {
							
							lGoogleDataLang = "zh-CN";
						}
						
						String lUrl = "https://translate.google.com/?sl=" + lGoogleDataLang + "&tl=" + mQueryWord.mTransLang + "&text=" + mQueryWord.mData + "&op=translate";
						mWebView.loadUrl(lUrl);
					}else{
	
						Log.i("Dev20210705", "mDataLang="+mQueryWord.mDataLang+",mTransLang="+mQueryWord.mTransLang);
						
						// Baidu's page takes its own language codes, mapped by WebDict.
						String lBaiduSrcLang = WebDict.MappingLangForBaidu(mQueryWord.mDataLang);
						String lBaiduDesLang = WebDict.MappingLangForBaidu(mQueryWord.mTransLang);
						
						Log.i("Dev20210705", "srcLang="+lBaiduSrcLang+",desLang="+lBaiduDesLang);
						
						String lUrl = "https://fanyi.baidu.com/#" + lBaiduSrcLang + "/" + lBaiduDesLang + "/" + mQueryWord.mData;
						
						Log.i("Dev20210705", "url="+lUrl);
						mWebView.loadUrl(lUrl);
					}
					
					mWebView.requestFocus();
				} else {

					Log.i("Dev20211027","xxxmWebContent="+mWebContent);
				
					mWebView.loadDataWithBaseURL("file:///android_asset/dict/", mWebContent, "text/html", "utf-8", null);
				}
				
				break;
			}
			
			case 1:{// kernel search
				
				ArrayList<DicResultContent> lResultArray=(ArrayList<DicResultContent>)msg.obj;
				
				// An empty list leaves the previous translation and HTML in place.
				if ( lResultArray.size() > 0 ) {
				
					DicResultContent	lResultContent = lResultArray.get(0);
					
					mWordTran = lResultContent.mStringResult;
					mWebContent = lResultContent.mHtml;
				}
				
				break;
			}
			
			case 2:{// online translation, no web content
				
				String[]	lDictWord=(String[]) msg.obj;
				
				mWordTran = lDictWord[0];
				mWebContent = "";
				
				break;
			}
		}
		
		int lEngineMode = mPreferenceInfoManager.getEngineMode();
		
		// A translation of exactly "connect time out" (any case) is treated as no result and
		// cleared; the toast appears only for an online engine.
		if ( mWordTran != null && mWordTran.equalsIgnoreCase("connect time out") ) { 
			
			if (DictUtility.UseOnlineEngine(mPreferenceInfoManager.getRecogEngine())) {
				
				Toast.makeText(this, R.string.com_internet_connection_timeout, Toast.LENGTH_SHORT).show();
			}
			mWordTran = ""; 
		}

		mQueryWord.mTrans = mWordTran;
		mQueryWord.mWebContent = mWebContent;
		// The record is labelled with the preference engine, which setupRecogAndTransLang may have
		// just switched, and with no dictionary name.
		mQueryWord.mSearchEngine = mPreferenceInfoManager.getRecogEngine();
		mQueryWord.mDictDB = "";

		DisplayUsedEngine(lEngineMode, "");
		
		addHistoryResultToDBUpdateTime(mQueryWord.mData, mQueryWord.mSearchEngine, mWordTran, mWebContent, System.currentTimeMillis(), mQueryWord.mDictDB);
		
		// After a search the language strings go back to the current selections.
		mRecoglangString = mRecogLangManager.getCurSelectLangAbbreviation();
		mTranlangString = mTranslateLangManager.getCurSelectLangAbbreviation();

		// This must come before the check below: for a word that is not bookmarked it clears
		// mBookMarkUUID, so the write-back then runs only for bookmarked words.
		updateBookmarkIndicator();
		
		if ( mQueryWord.mBookMarkUUID != null
            && mQueryWord.mBookMarkUUID.length() > 0
            && (mShouldUpdateRecordResult || mShouldUpdateRecordWebContent) ) {

			PPSQLite lPPSLite = PPSQLite.getInstance(SearchQueryActivity.this);
			
			if ( "tbBookMarker".equalsIgnoreCase(mSearchTableName) ) {
				
				// A bookmark record is rewritten only when both translation and HTML are
				// non-empty; the history row is updated with the bookmark UUID as its ID.
				if ( mQueryWord.mTrans != null && !mQueryWord.mTrans.isEmpty()
						&& mQueryWord.mWebContent != null && !mQueryWord.mWebContent.isEmpty() ) {
					
	                // Update Bookmark
					lPPSLite.updateBookmark(mQueryWord, true);
	                
	                // Update History
	                lPPSLite.updateHistoryRecordContent(mQueryWord.mBookMarkUUID, mQueryWord.mBookMarkUUID, mQueryWord.mData,
	                		mQueryWord.mDataLang, mQueryWord.mTrans, mQueryWord.mTransLang, mQueryWord.mSearchEngine, mQueryWord.mWebContent, mQueryWord.mDictDB);
				}
			} else if ( "tbHistory".equalsIgnoreCase(mSearchTableName) ) {

                lPPSLite.queryHistoryRecordById(mQueryWord.mHistoryUUID);

                // For a history record only non-empty HTML triggers the write-back to the history
                // row and the bookmark.
                if ( mQueryWord.mWebContent != null && !mQueryWord.mWebContent.isEmpty() ) {

                    lPPSLite.updateHistoryRecordContent(mQueryWord.mBookMarkUUID, mQueryWord.mBookMarkUUID, mQueryWord.mData,
                    mQueryWord.mDataLang, mQueryWord.mTrans, mQueryWord.mTransLang, mQueryWord.mSearchEngine, mQueryWord.mWebContent, mQueryWord.mDictDB);
                    lPPSLite.updateBookmark(mQueryWord, true);
                }
            }
			
			mShouldUpdateRecordResult = false;
			mShouldUpdateRecordWebContent = false;
		}
		
		// Re-enables saving of recent languages, which setupRecogAndTransLang turned off before
		// the search.
		restoreRecogAndTransLang();
		
		mBoolLayoutChangedIssuedSearch = false;
		mBoolAutoTextViewIssuedSearch = false;
	}
	
	/**
	 * Handles message 53. arg1 indexes the "switch_dictionary" list in the message bundle; a valid
	 * index switches engine and languages to that dictionary before searching again. An index
	 * outside the list searches with the current setup.
	 */
	protected void MsgSelectSwitchDictionaryHandler(Message msg) {
		
		int lSelectDicIndex = msg.arg1;

		Bundle lBundle = msg.getData();
		
		ArrayList<String> lDictionaryList = lBundle.getStringArrayList("switch_dictionary");
		
		Log.i("Dev20210616", "MsgSelectSwitchDictionaryHandler lDictionaryList="+lDictionaryList);
		if ( lDictionaryList != null && lDictionaryList.size() > lSelectDicIndex ) {
			
			Log.i("Dev20210616", "MsgSelectSwitchDictionaryHandler lSelectDicIndex="+lSelectDicIndex);
			Log.i("Dev20210616", "MsgSelectSwitchDictionaryHandler getEngineIndex="+mDictionaryMain.getEngineIndex(this, lDictionaryList.get(lSelectDicIndex)));

			setupRecogAndTransLang(mDictionaryMain.getEngineIndex(this, lDictionaryList.get(lSelectDicIndex)), 
				mQueryWord.mDataLang, mQueryWord.mTransLang);
		}

		boolean lIsStarOrLingoes = false;
		Log.i("Dev20210616", "MsgSelectSwitchDictionaryHandler lIsStartOrLingoes="+lIsStarOrLingoes);

		searchSingleWebDictionary();
	}
	
	protected void MsgCancelSelectSwitchDictionaryHandler(Message msg) {
		
		// A cancelled switch puts back the engine mode saved by the last setupRecogAndTransLang.
		mIsSwitchDicForSearch = false;
		
		setUserSelectDic();
	}
	
	/**
	 * Handles message 55 by searching the current word again.
	 */
	protected void MsgSelectStarOrLingoesSwitchDictionaryFinishHandler(Message msg) {
		
		searchSingleWebDictionary();
	}
	
	/**
	 * Searches the trimmed word again with the preference engine, hiding the WebView and showing
	 * the dialog until message 50 arrives. A blank word does nothing. An empty engine only prints
	 * a stack trace, and the search still runs.
	 */
	private void searchSingleWebDictionary() {
		
		if ( mQueryWord.mData != null
            && mQueryWord.mData.trim().length() > 0 ) {

			mWebView.setVisibility(View.GONE);

			mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS_DLG);
			mQueryWord.mSearchEngine = mPreferenceInfoManager.getRecogEngine();
			
			//If search engine is empty, report it.
			if ( mQueryWord.mSearchEngine == null
				|| mQueryWord.mSearchEngine.isEmpty() ) {
				
				new Exception("\u641c\u5c0b\u5f15\u64ce\u6c92\u6709\u8a2d\u7f6e\u55ce?").printStackTrace();
			}
			
	        mDictionaryMain.searchWord(mQueryWord.mData.trim(), mHandler, 50, 0);
		}
	}
	
	private void setUserSelectDic() {
		
		// Writes back the mode saved in mLastEngineMode.
		mPreferenceInfoManager.setEngineMode(mLastEngineMode);
	}
	
	/**
	 * Sets the bookmark icon from a lookup on the record's fields. For a word that is not
	 * bookmarked it also clears the record's bookmark UUID and rating; it then stores the result
	 * as a tag and calls updateTitle. Nothing happens without a database object.
	 */
	private void updateBookmarkIndicator() {
		
		if ( mRecordSqlLite != null ) {

			boolean lIsAlreadyInBookmark = mRecordSqlLite.isInBookmark(mQueryWord.mData, mQueryWord.mDataLang, mQueryWord.mTransLang, mQueryWord.mSearchEngine, mQueryWord.mDictDB, mQueryWord.mType);
			
			if ( lIsAlreadyInBookmark ) {
				
				mAddorRemoveBookmarkBtn.setImageResource(R.drawable.dict_yes_bookmark_selector);
			}else{
				
				mAddorRemoveBookmarkBtn.setImageResource(R.drawable.dict_not_bookmark_selector);
	
				mQueryWord.mBookMarkUUID = "";
				mQueryWord.mRating = "";
			}
			
			if ( mFLAddorRemoveBookmarkBtn != null ) {
				
				mFLAddorRemoveBookmarkBtn.setTag(R.id.add_bookmarkbtn_isInBookmark, Boolean.toString(lIsAlreadyInBookmark));
			}
			
			updateTitle();
		}
	}
	
	/**
	 * Rewrites stored dictionary HTML for this screen: moves the provider block, enlarges the
	 * title line, removes the section before the user block and the toggle-button section, and
	 * returns null for a page holding the "no result" marker. Null or empty input is returned as
	 * is.
	 */
	private String removeToggleButton(String a_WebContent) {

		if ( a_WebContent == null
			|| a_WebContent.isEmpty() ) {
			
			return a_WebContent;
		}
        	
		String lProviderContain = "<div id=\"provider\" style=\"margin-top: 40px; margin-right: 40px; position: absolute; top: 0; right: 0;\">" +
				"<span class=\"sprt logo\" style=\"background-image: url(http://l.yimg.com/pv/i/all/vertical/dictionary/tw_srp_metro_dictionary_201404171929.png); background-position: -21px -140px; width: 17px; height: 16px; background-repeat: no-repeat; vertical-align: top; display: inline-block; text-align: right; font-size: 13px; \">" +
				"</span><a href=\"http://yun.dreye.com/ews/index_dict.php\" class=\"article_source\" target=\"_blank\" style=\"text-align: right; font-size: 11px; color: rgb(160, 160, 160);\">Dr.eye 譯典通</a></div>";
		
		// The provider block's margins go from 40 px to 20 px here, and the replace below moves
		// the top margin on to 0. A block starting at 40/40 therefore ends at top 0, right 20; one
		// already at 20/20 gets only the second step.
		String lProviderContain_Fin = lProviderContain.replace("margin-top: 40px; margin-right: 40px", "margin-top: 20px; margin-right: 20px");
				
		int lBeginProviderIndex = a_WebContent.indexOf(lProviderContain);
		
		if ( lBeginProviderIndex >= 0 && lBeginProviderIndex < a_WebContent.length() ) {

			a_WebContent = a_WebContent.replace(lProviderContain, lProviderContain_Fin);
		}

		a_WebContent = a_WebContent.replace("<div id=\"provider\" style=\"margin-top: 20px; margin-right: 20px", "<div id=\"provider\" style=\"margin-top: 0px; margin-right: 20px");

		//Enlarge the line height of the term title
		a_WebContent = a_WebContent.replace("class=\"title d-i\"><span style=\"font-size: 30px; line-height: 36px; margin-bottom: 6px;\" id=\"term\" class=\" mr-15\"", 
				"class=\"title d-i\"><span style=\"font-size: 30px; line-height: 48px; margin-bottom: 6px;margin-top: 12px;\" id=\"term\" class=\" mr-15\"");
		
		//Remove the dictionary section placed before the user block
		String lBegin = "<div class=\"DictionarySection\"><div class=\"DictionarySectionString\">";
		String lEnd = "<div id=\"PPUser\">";
		
		int lBeginIndex = a_WebContent.indexOf(lBegin);
		int lEndIndex = a_WebContent.indexOf(lEnd);
		
		// Removes everything from the first section start up to, not including, the user block,
		// only when the start comes first. With the start at 120 and the user block at 900,
		// characters 120 to 899 are taken out, as is every other copy of that text.
		if ( lBeginIndex < lEndIndex && lBeginIndex >= 0 && lEndIndex >= 0 && lBeginIndex < a_WebContent.length() && lEndIndex < a_WebContent.length() ) {
			
			String lSubstring;
			try {
				lSubstring = a_WebContent.substring(lBeginIndex, lEndIndex);
			} catch(Exception eEx) {
				
				eEx.printStackTrace();
				lSubstring = null;
			}
			
			if ( lSubstring == null ) {
				
				return a_WebContent;
			}
			
			a_WebContent = a_WebContent.replace(lSubstring, "");
		}
		
		//Remove the section holding the toggle button
		lBegin = "<div class=\"DictionarySection\">\r\n    <div class=\"DictionarySectionString\">";
		lEnd = "</div>\r\n    <div class=\"ToggleButton\"></div>\r\n</div>\r\n";

		lBeginIndex = a_WebContent.indexOf(lBegin);
		lEndIndex = a_WebContent.indexOf(lEnd);

		if ( lBeginIndex != -1
            && lEndIndex != -1
            && lEndIndex > lBeginIndex ) {

		    // The end index is extended by the end marker's length so the closing markup of the
		    // section goes too.
		    a_WebContent = a_WebContent.replace(a_WebContent.substring(lBeginIndex, lEndIndex+lEnd.length()), "");
		}

		// This marker is the text parseIntent shows when a requery finds no connection; returning
		// null makes a record saved with it count as empty, so it is searched again.
		if ( a_WebContent.contains("("+getString(R.string.Com_translation_no_result)+")") ) {

			return null;
		}
		
		return a_WebContent;
	}
	
	/**
	 * Switches DictionaryMain to the given engine and languages for one search. Saving of recent
	 * languages is turned off until restoreRecogAndTransLang, and the engine mode in preferences
	 * is changed, so MsgSearchWordResultHandler later reads the switched engine. The old mode is
	 * kept in mLastEngineMode for a cancel.
	 */
	private void setupRecogAndTransLang(int a_EengineMode, String a_RecogLang, String a_TransLang) {//Call before DictionaryMain.searchWord()
		
		//Do not save the latest used recog and trans language while searching here
		LangManager.isNeedSaveRecentRecogAndTransLang(false);
		
		mLastEngineMode = mPreferenceInfoManager.getEngineMode();
		
		Log.i("Dev20210616", "setupRecogAndTransLang mLastEngineMode="+mLastEngineMode);
		
		mDictionaryMain.initEngine(a_RecogLang, a_TransLang, a_EengineMode, 0);
		
		mIsSwitchDicForSearch = true;//Keep a flag to restore recog and trans language again.
		mPreferenceInfoManager.setEngineMode(a_EengineMode);
		
		Log.i("Dev20210616", "setupRecogAndTransLang getEngineMode="+mPreferenceInfoManager.getEngineMode());
		//Reset the Recog/Trans language manager
		LanguageSetting.setVersion(1);
		mRecogLangManager = mDictionaryMain.getRecogLangManager();
		mTranslateLangManager = mDictionaryMain.getTranslateLangManager();
		
		// The latest used languages are set from the basic form of each code.
		mRecogLangManager.setLatestUsedLang(mRecogLangManager.getLangStrUsedBasicLang(a_RecogLang));
		mTranslateLangManager.setLatestUsedLang(mTranslateLangManager.getLangStrUsedBasicLang(a_TransLang));
	}
	
	/**
	 * Turns recent-language saving back on and refreshes the manager fields. It does not put back
	 * the engine mode; only setUserSelectDic does that.
	 */
	private void restoreRecogAndTransLang() {
		
		LangManager.isNeedSaveRecentRecogAndTransLang(true);
		
		if ( mIsSwitchDicForSearch ) {
			
			mIsSwitchDicForSearch = false;
		}
		
		//Reset the Recog/Trans language manager
		if ( mDictionaryMain != null ) {
			
			LanguageSetting.setVersion(1);
			mRecogLangManager = mDictionaryMain.getRecogLangManager();
			mTranslateLangManager = mDictionaryMain.getTranslateLangManager();
		}
	}
	
	/**
	 * Starts work for the current mAction. ACTION_SEARCH searches mQueryWord.mData with its
	 * engine; ACTION_WEB_SEARCH searches with the engine picked in the web dictionary setting. Any
	 * other action except ACTION_VIEW shows the stored record, loading it by ID and searching
	 * again when DictUtility or the "dreye" engine calls for it. Before the branches, engine modes
	 * 0 and 6 also fetch a side translation for bookmarks.
	 */
	private void parseIntent() {
		
		// Called first so the box shows mSearchWord before any search result arrives.
		updateTitle();
		
		int lSearchEngineMode = mPreferenceInfoManager.getRecogEngineID(mQueryWord.mSearchEngine);
		
		// Without a connection nothing else runs, stored records included.
		if ( !VerifyInternet(lSearchEngineMode) ) {

			return;
		}
		
		Log.i("Dev20211015", "searchEngineMode="+lSearchEngineMode);
		if (lSearchEngineMode == 0) {// Google
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					String orgLang = RecogLangManager.getCurGoogleSearchLangStringId(SearchQueryActivity.this, mQueryWord.mDataLang);
					String targetLang = TranslateLangManager.getCurGoogleSearchLangStringId(SearchQueryActivity.this, mQueryWord.mTransLang);
					
	            	Log.i("Dev20211015", "Google orgLang="+orgLang);
	            	Log.i("Dev20211015", "Google targetLang="+targetLang);
	            	Log.i("Dev20211015", "Google mQueryWord.mData="+mQueryWord.mData);
	            	// Locked on mGoogleTranslate so two threads cannot interleave setting the
	            	// language pair and fetching a result.
	            	synchronized (mGoogleTranslate) {
	            		mGoogleTranslate.setTranslateLang(orgLang, targetLang);
	            		mTranslationString = mGoogleTranslate.getTranslateResult(mQueryWord.mData, null);
	            	}
	            	Log.i("Dev20211015", "Google mTranslationString="+mTranslationString);
				}
			}).start();
		}else if (lSearchEngineMode == 6) {// Baidu

			// The Baidu result arrives later on mTranslateHandler.
			Recognize.translationContent(this, 6, WebDict.MappingLangForBaidu(mQueryWord.mDataLang), WebDict.MappingLangForBaidu(mQueryWord.mTransLang), mQueryWord.mData, mTranslateHandler);
		}
	
		Log.i("Dev20210616", "parseIntent mAction="+mAction);
		if (Intent.ACTION_SEARCH.equals(mAction)) {
			
			int lEngineMode = mPreferenceInfoManager.getEngineMode();
			
			if ( mQueryWord.mSearchEngine != null && !mQueryWord.mSearchEngine.isEmpty() ) {

				lEngineMode = mPreferenceInfoManager.getRecogEngineID(mQueryWord.mSearchEngine);
			}
			Log.i("Dev20210616", "parseIntent lEngineMode="+lEngineMode);
			
			if ( !VerifyInternet(lEngineMode) ) {
				
				return;
			}
			
			String lSearchWord = mQueryWord.mData;

			// setText runs onTextChanged, which may open suggestions, so the drop-down is closed
			// right after.
			mAutoTextView.setText(lSearchWord, TextView.BufferType.EDITABLE);
			mAutoTextView.setSelection(mAutoTextView.getText().length());
			mAutoTextView.dismissDropDown();
		
			//取得最新選得的辯識語言
			String lRecogLang=mQueryWord.mDataLang;
			
			// A record without a source language uses the current recognition selection.
			if ( lRecogLang == null ) {
				
				RecogLangManager lRecogManager=mRecogLangManager;
				
				lRecogLang=lRecogManager.getCurSelectLangAbbreviation();
			}
			if(lRecogLang!=null)
				mRecoglangString=lRecogLang;
			
			Log.i("Dev20210616", "parseIntent mRecoglangString="+mRecoglangString);
			
			//取得最新選得的翻譯語言
			String lTransLang=mQueryWord.mTransLang;
			
			if ( lTransLang != null ) {
				
				mTranlangString=lTransLang;	
			}
			Log.i("Dev20210616", "parseIntent mTranlangString="+mTranlangString);
			
			//查詢字串
			mSearchWord = lSearchWord;
			
			Log.i("Dev20210616", "parseIntent mSearchWord="+mSearchWord);

			if ( mFLAddorRemoveBookmarkBtn != null ) {
				
				mFLAddorRemoveBookmarkBtn.setTag(R.id.add_bookmarkbtn_word, mSearchWord);
			}
			
			mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS_DLG);
			
			Log.i("Dev20210616", "parseIntent mQueryWord.mDataLang="+mQueryWord.mDataLang);
			Log.i("Dev20210616", "parseIntent mQueryWord.mTransLang="+mQueryWord.mTransLang);
			RecogLangManager lRecogLangManager = mRecogLangManager;
			Log.i("Dev20210616", "parseIntent getCurBaiduSearchLangStringId="+lRecogLangManager.getCurBaiduSearchLangStringId());
			
			// The search runs on the Google search forms of the record's languages, not the raw
			// codes.
			String lSourceLang = RecogLangManager.getCurGoogleSearchLangStringId(this, mQueryWord.mDataLang);
			String lTranslateLang = TranslateLangManager.getCurGoogleSearchLangStringId(this, mQueryWord.mTransLang);
			Log.i("Dev20210616", "parseIntent sourceLang="+lSourceLang);
			Log.i("Dev20210616", "parseIntent translateLang="+lTranslateLang);
			
			setupRecogAndTransLang(lEngineMode, lSourceLang, lTranslateLang);
			
			mDictionaryMain.searchWord(lSearchWord, mHandler, 50, 0);
			
			// Puts back the language pair saved in init once the search has started.
			mRecoglangString=mCurrentSelectSrcLang;
			mTranlangString=mCurrentSelectDestLang;
		} else if (Intent.ACTION_WEB_SEARCH.equals(mAction)) {

			String lSrcLang = mQueryWord.mDataLang;
			String lTranLang = mQueryWord.mTransLang;
			String lEngine = mQueryWord.mSearchEngine;
			String lQuery = mQueryWord.mData;
			
			Log.i("Dev20210616", "parseIntent lSrcLang="+lSrcLang);
			Log.i("Dev20210616", "parseIntent lTranLang="+lTranLang);
			Log.i("Dev20210616", "parseIntent lEngine="+lEngine);
			Log.i("Dev20210616", "parseIntent lQuery="+lQuery);
			Log.i("Dev20210616", "parseIntent mQueryWord.mSearchEngine="+mQueryWord.mSearchEngine);
			
			if ( !VerifyInternet(mPreferenceInfoManager.getRecogEngineID(mQueryWord.mSearchEngine)) ) {
				
				return;
			}
			
			mSearchWord = lQuery;
			
			mAutoTextView.setText(lQuery, TextView.BufferType.EDITABLE);
			mAutoTextView.setSelection(lQuery.length());
			mAutoTextView.dismissDropDown();
			
			//取得最新選得的辯識引擎
			if ( lEngine == null || lEngine.length() == 0 ) {

				String lSearchEngine = mPreferenceInfoManager.getRecogEngine();
				
				mSearchEngine = lSearchEngine;
			} else {

				mSearchEngine = lEngine;
			}

			if ( mFLAddorRemoveBookmarkBtn != null ) {
				
				mFLAddorRemoveBookmarkBtn.setTag(R.id.add_bookmarkbtn_word, mSearchWord);
			}
			
			mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS_DLG);
			
			// Mode 6 is passed for the engine "baidu" and 0 for anything else, the same numbers
			// the side-translation step above treats as Baidu and Google.
			setupRecogAndTransLang(mSearchEngine.compareToIgnoreCase("baidu") == 0 ? 6 : 0, lSrcLang, lTranLang);
			
			mDictionaryMain.searchWord(lQuery, mHandler, 50, 0);
		} else if (!Intent.ACTION_VIEW.equals(mAction)) {
			
			String noReentry = mNoReentry;
			
			Log.i("Dev20210616", "parseIntent noReentry="+noReentry);
			if (noReentry != null) {
				return;
			}
			
			mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS_DLG);

			//Remove the toggle button
			String html = removeToggleButton(mWebContent);
			mWebContent = html;
			
			mSearchWord = mQueryWord.mData;
			mWordTran = mQueryWord.mTrans;
			
			mRecoglangString = mQueryWord.mDataLang;
			mTranlangString = mQueryWord.mTransLang;
			mSearchEngine = mQueryWord.mSearchEngine;
			
			if ( mFLAddorRemoveBookmarkBtn != null ) {
				
				mFLAddorRemoveBookmarkBtn.setTag(R.id.add_bookmarkbtn_word, mSearchWord);
			}
			
			Log.i("Dev20210616", "parseIntent mTranlangString="+mTranlangString);
			Log.i("Dev20210616", "parseIntent mRecoglangString="+mRecoglangString);
			
			// Both languages are normalised through getGoogleTranLangSrcDest before the record and
			// the search use them.
			if ( mRecoglangString != null && mTranlangString != null ) {
				
				String[] lLangArray = LangUtility.getGoogleTranLangSrcDest(getResources(), mRecoglangString, mTranlangString);
				
				mQueryWord.mDataLang = lLangArray[0];
				mQueryWord.mTransLang = lLangArray[1];
			} else {

				mQueryWord.mDataLang = mRecoglangString;
				mQueryWord.mTransLang = mTranlangString;
			}
			
			Log.i("Dev20210616", "parseIntent mQueryWord.mDataLang="+ mQueryWord.mDataLang);
			Log.i("Dev20210616", "parseIntent mQueryWord.mTransLang="+mQueryWord.mTransLang);
			
			mQueryWord.mData = mSearchWord;
			mQueryWord.mTrans = mWordTran;
			mQueryWord.mSearchEngine = mSearchEngine;
			
			if ( mSearchTableName == null || mSearchTableName.isEmpty() ) {
				
				mSearchTableName = "tbHistory";
			}
			
			int lRecordEngineMode = mPreferenceInfoManager.getRecogEngineID(mSearchEngine);
			setupRecogAndTransLang(lRecordEngineMode, mQueryWord.mDataLang, mQueryWord.mTransLang);
			
			Log.i("Dev20210616", "parseIntent html="+html);
			
			// No content or the translation equals the word: reload the record from DB
			if ( ( html == null
                    || html.isEmpty()
                    || mWordTran == null
                    || mWordTran.isEmpty()
                    || mWordTran.equalsIgnoreCase(mSearchWord) )
				&& ( mWebContent == null || mWebContent.length() <= 0 ) ) {
				
				try {
					
					String lID = mExtraID;

					Log.i("Dev20210616", "parseIntent getExtraID="+lID);
					// Without an ID there is nothing to load: the empty page is shown and the
					// dialog closed.
					if ( lID == null ) {
						
						showGoogleDicWebView(html, lRecordEngineMode);
						if ( mSearchEngine != null
							&& !mSearchEngine.isEmpty() ) {
							
							DisplayUsedEngine(mSearchEngine, mQueryWord.mDictDB);
						}
						
						restoreRecogAndTransLang();
							
						mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);
					} else if ( !lID.isEmpty() ) {
						
						Log.i("Dev20210616", "parseIntent mSearchTableName="+mSearchTableName);
						
						if ( mSearchTableName != null ) {
							
							// Row fields by position; the table decides what positions 10 to 12
							// hold.
							String[] lRecord = getSrcTargetLangByID(lID);
							
							mRecoglangString = lRecord[0];
							mTranlangString = lRecord[1];
							mSearchWord = lRecord[2];
							mWordTran = lRecord[3];
							mSearchEngine = lRecord[4];
							mWebContent = lRecord[5];
							
							Log.i("Dev20210616", "parseIntent mRecoglangString="+mRecoglangString);
							Log.i("Dev20210616", "parseIntent mTranlangString="+mTranlangString);
							
							String[] lLangArray = LangUtility.getGoogleTranLangSrcDest(getResources(), mRecoglangString, mTranlangString);
							
							mQueryWord.mData = mSearchWord;
							mQueryWord.mTrans = mWordTran;
							mQueryWord.mDataLang = lLangArray[0];
							mQueryWord.mTransLang = lLangArray[1];
							mQueryWord.mSearchEngine = mSearchEngine;
							// Loaded HTML gets the same cleanup as intent HTML before use.
							mQueryWord.mWebContent = removeToggleButton(mWebContent);
							mWebContent = mQueryWord.mWebContent;
							mQueryWord.mType = lRecord[6];
							mQueryWord.mRating = lRecord[7];
							mQueryWord.mTags = lRecord[8];
							
							if ( mSearchTableName.equalsIgnoreCase("tbBookMarker") ) {
								
								mQueryWord.mBookMarkUUID = lRecord[10];
								mQueryWord.mDictDB = lRecord[11];
							} else if ( mSearchTableName.equalsIgnoreCase("tbHistory") ) {
								
								mQueryWord.mHistoryUUID = lRecord[10];
								mQueryWord.mBookMarkUUID = lRecord[11];
								mQueryWord.mDictDB = lRecord[12];
							}
							
							// The word ID is taken only when the array has more than nine entries.
							if ( lRecord.length > 9 ) {
								
								mQueryWord.mWordID = lRecord[9];
							} else {
								
								mQueryWord.mWordID = null;
							}
							
							mAutoTextView.setText(mSearchWord, TextView.BufferType.EDITABLE);
							mAutoTextView.setSelection(mSearchWord.length());
							mAutoTextView.dismissDropDown();
							
							if ( mAddorRemoveBookmarkBtn != null ) {
								
								if ( mFLAddorRemoveBookmarkBtn != null ) {
									
									mFLAddorRemoveBookmarkBtn.setTag(R.id.add_bookmarkbtn_word, mSearchWord);
									mFLAddorRemoveBookmarkBtn.setTag(R.id.add_bookmarkbtn_record_id, lID);
								}
								
								boolean lIsAlreadyInBookmark = mRecordSqlLite.isInBookmark(mSearchWord, mRecoglangString, mTranlangString, mSearchEngine, mQueryWord.mDictDB, mQueryWord.mType);
								
								if ( lIsAlreadyInBookmark ) {
									
									mAddorRemoveBookmarkBtn.setImageResource(R.drawable.dict_yes_bookmark_selector);
								} else {
									
									mAddorRemoveBookmarkBtn.setImageResource(R.drawable.dict_not_bookmark_selector);
								}
								
								if ( mFLAddorRemoveBookmarkBtn != null ) {
									
									mFLAddorRemoveBookmarkBtn.setTag(R.id.add_bookmarkbtn_isInBookmark, Boolean.toString(lIsAlreadyInBookmark));
								}
							}
							
							int lDBEngineMode = mPreferenceInfoManager.getRecogEngineID(mSearchEngine);
							// Marks the row so a new search result is written back to it.
							mShouldUpdateRecordResult = true;
							
							Log.i("Dev20210616", "parseIntent mSearchEngine="+mSearchEngine);
							if ( "dreye".equalsIgnoreCase(mSearchEngine) ) {
								
								// "dreye" HTML is never stored, so that engine always searches
								// again.
								mShouldUpdateRecordWebContent = false;
								mDictionaryMain.searchWord(mSearchWord, mHandler, 50, 0);
							} else {
								
								Log.i("Dev20210616", "parseIntent mQueryWord="+mQueryWord);
								if ( DictUtility.ifNeedRequery(mQueryWord) ) {
									
									if ( !VerifyInternet(lDBEngineMode) ) {
										
										updateTitle();
										// The marker shown here is what removeToggleButton later
										// reads as "no result".
										showGoogleDicWebView("("+getString(R.string.Com_translation_no_result)+")", lDBEngineMode);
										DisplayUsedEngine(lDBEngineMode, mUsedDBName);
										updateBookmarkIndicator();
										restoreRecogAndTransLang();
										
										mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);
										
										return;
									}
									
									mDictionaryMain.searchWord(mSearchWord, mHandler, 50, 0);
								} else {
									
									// A stored result that needs no requery is written to history
									// again and shown without searching.
									addHistoryResultToDB(mSearchWord, mSearchEngine, mWordTran, mWebContent, System.currentTimeMillis(), mQueryWord.mDictDB);
									showGoogleDicWebView(mWebContent, lDBEngineMode);
									
									if ( mSearchEngine != null
										&& !mSearchEngine.isEmpty() ) {
										
										DisplayUsedEngine(mSearchEngine, mQueryWord.mDictDB);
									}
									
									restoreRecogAndTransLang();
									
									mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);
								}
							}
						}
					}
				} catch (NumberFormatException e) {
					
					e.printStackTrace();
					
					// A NumberFormatException thrown in this block still re-enables language
					// saving.
					restoreRecogAndTransLang();
				}
			} else {
				
				// Get Record ID
				String lID = mExtraID;
				
				Log.i("Dev20210616", "parseIntent getExtraID="+lID);
				if ( lID != null ) {
					
					if ( !lID.isEmpty() ) {
						
						new HistoryShowActivity.ItemAttribute().mHistoryUUID = lID;
						
						if ( mAddorRemoveBookmarkBtn != null ) {
		
							if ( mFLAddorRemoveBookmarkBtn != null ) {
								
								mFLAddorRemoveBookmarkBtn.setTag(R.id.add_bookmarkbtn_record_id, lID);
							}
							
							String lDictDB = mQueryWord.mDictDB;
							String lType = mQueryWord.mType;
							
							boolean lIsAlreadyInBookmark = mRecordSqlLite.isInBookmark(mSearchWord, mRecoglangString, mTranlangString, mSearchEngine, lDictDB, lType);
							
							if ( lIsAlreadyInBookmark ) {
								
								mAddorRemoveBookmarkBtn.setImageResource(R.drawable.dict_yes_bookmark_selector);
							} else {
								
								mAddorRemoveBookmarkBtn.setImageResource(R.drawable.dict_not_bookmark_selector);
							}
							
							if ( mFLAddorRemoveBookmarkBtn != null ) {
								
								mFLAddorRemoveBookmarkBtn.setTag(R.id.add_bookmarkbtn_isInBookmark, Boolean.toString(lIsAlreadyInBookmark));
							}
						}
						
						Log.i("Dev20210616", "parseIntent mSearchEngine="+mSearchEngine);
						if ( "dreye".equalsIgnoreCase(mSearchEngine) ) {
							
							mDictionaryMain.searchWord(mSearchWord, mHandler, 50, 0);
						} else {
							
							String lWorkingDB = mQueryWord.mDictDB;
							
							// A result that DictUtility says must be fetched again is searched
							// again, except for the "scanpen" engine.
							if ( DictUtility.ifNeedRequery(mQueryWord)
								&& "scanpen".compareToIgnoreCase(mSearchEngine) != 0 ) {

								Log.i("Dev20210616", "parseIntent mQueryWord1="+mQueryWord);
								if ( !VerifyInternet(lRecordEngineMode) ) {
									
									updateTitle();
									Log.i("Dev20210616", "parseIntent 22222222");
									showGoogleDicWebView("("+getString(R.string.Com_translation_no_result)+")", lRecordEngineMode);
									DisplayUsedEngine(lRecordEngineMode, lWorkingDB);
									updateBookmarkIndicator();
									
			                        mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);

									return;
								}
								
								// Both write-back flags are set, so MsgSearchWordResultHandler
								// updates the stored row with the new result.
								mShouldUpdateRecordResult = true;
								
								if ( !"dreye".equalsIgnoreCase(mSearchEngine) ) {

									mShouldUpdateRecordWebContent = true;
								}
								
								mDictionaryMain.searchWord(mSearchWord, mHandler, 50, 0);
							} else {
								//Add to history DB
								Log.i("Dev20210616", "parseIntent mQueryWord2="+mQueryWord);
								addHistoryResultToDB(mSearchWord, mSearchEngine, mWordTran, mWebContent, System.currentTimeMillis(), lWorkingDB);

								Log.i("Dev20210616", "parseIntent aEngineMode="+lRecordEngineMode);
								Log.i("Dev20210616", "parseIntent 33333333");
								showGoogleDicWebView(mWebContent, lRecordEngineMode);
								
								String lEngineName = mSearchEngine;
								if ( lEngineName != null
									&& !lEngineName.isEmpty() ) {
									
									Log.i("Dev20210616", "parseIntent DisplayUsedEngine");
									DisplayUsedEngine(lEngineName, mQueryWord.mDictDB);
								}
								
								restoreRecogAndTransLang();
								
								mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);
							}
						}
					}
				} else {
					
					Log.i("Dev20210616", "parseIntent 444444444");
					// Without an ID the cleaned HTML is shown as it is.
					showGoogleDicWebView(html, lRecordEngineMode);
					
					String lEngineName = mSearchEngine;
					if ( lEngineName != null
						&& !lEngineName.isEmpty() ) {
						
						DisplayUsedEngine(lEngineName, mQueryWord.mDictDB);
					}

					restoreRecogAndTransLang();
					
					mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DLG);
				}
			}
			
			// Runs again because the record may have changed mSearchWord.
			updateTitle();
		}
	}
	
	/**
	 * With a blocked bar and a word, the word appears in the plain label; with no word, the
	 * editable box returns. Without a blocked bar the box is always shown. In every case the box
	 * text is set to mSearchWord, which runs onTextChanged, so the list is closed afterwards.
	 */
	private void updateTitle() {
		
		if ( mBlockSearchBar ) {
			
			if ( mDisplayedSearchText != null
				&& mAutoTextView != null
				&& mSearchWord != null ) {
				
				mAutoTextView.setVisibility(View.GONE);
				mDisplayedSearchText.setVisibility(View.VISIBLE);
				mDisplayedSearchText.setText(mSearchWord);
			}else if ( mSearchWord == null ) {
				
				if ( mDisplayedSearchText != null ) {
					
					if ( mAutoTextView != null ) {
						
						mAutoTextView.setVisibility(View.VISIBLE);
						mDisplayedSearchText.setVisibility(View.GONE);
					}
				}
			}
		} else {
			
			mAutoTextView.setVisibility(View.VISIBLE);
			mDisplayedSearchText.setVisibility(View.GONE);
		}

		mAutoTextView.setText(mSearchWord, TextView.BufferType.EDITABLE);
		mAutoTextView.setSelection(mAutoTextView.getText().length());
		mAutoTextView.dismissDropDown();
	}
	
	/**
	 * Created on the main thread, so every case runs there: the dialog, search results from
	 * DictionaryMain, dictionary switching and TTS start and stop. Worker threads such as the TTS
	 * watcher reach the UI only through it.
	 */
	private Handler mHandler = new Handler(){
         
		 @Override
		 public void handleMessage(Message msg){
			 
			 switch(msg.what){
			 
			 	case MSG_ID_SHOW_PROGRESS_DLG:{
			 		
			 		showProgressDialog();
			 		
			 		break;
			 	}
			 	
			 	case MSG_ID_CLOSE_PROGRESS_DLG:
			 	case 28:{
			 		
			 		closeProgressDialog();
			 		
			 		break;
			 	}
			 	
			 	// Starts a new instance of this activity with ACTION_SEARCH for
			 	// mKernelDicWordString and the current language pair.
			 	case 20:{// search the kernel dictionary word
			 		
			 		Intent lSpeechIntent = new Intent();
                	
			 		lSpeechIntent.putExtra(EXTRA_WORD, mKernelDicWordString);
			 		lSpeechIntent.putExtra(EXTRA_SRC, mRecogLangManager.getCurSelectLangAbbreviation());
			 		lSpeechIntent.putExtra(EXTRA_TARGET, mTranslateLangManager.getCurSelectLangAbbreviation());
                	lSpeechIntent.setClass(getApplicationContext(), SearchQueryActivity.class);
                	lSpeechIntent.setAction(Intent.ACTION_SEARCH);			 		
                	startActivity(lSpeechIntent);
                	
			 		break;
			 	}
			 	
			 	case MSG_ID_SEARCH_GOOGLE_DIC:{
			 		
			 		break;
			 	}
			 	
                case MSG_ID_ENABLE_WEB_BUTTON:{
                	
                	break;
                }
                
                case MSG_ID_DISABLE_WEB_BUTTON:{
                	
		    		break;
                }
                
                case 50:{// search result
                	
                	MsgSearchWordResultHandler(msg);
					
					break;
                }
                
                case 53:{// select switch dictionary
                	
                	MsgSelectSwitchDictionaryHandler(msg);
					
					break;
                }
                
                case 54:{// cancel select switch dictionary
                	
                	MsgCancelSelectSwitchDictionaryHandler(msg);
					
					break;
                }
                
                case 55:{// switch dictionary finished
                	
                	MsgSelectStarOrLingoesSwitchDictionaryFinishHandler(msg);
					
					break;
                }
                
                case 31:{// play TTS
                	
                	SaySomethingViaTTS();
                	
                	break;
                }
                
                case 30:{// stop TTS
                	
                	// Speech stops only when it is still running. The manager reference is dropped
                	// either way, and SaySomethingViaTTS fetches it again on the next play.
                	if ( mTtsManager != null
							&& mTtsManager.isSpeaking() ) {
								
						mTtsManager.stopSpeak();
					}
					
					mTtsManager = null;
									  
					if ( mPlayTtsAnimationDrawable != null ) {
						
						mPlayTtsAnimationDrawable.stop();
					}
					
					// Response the UI
					if ( mPlayTtsBtn != null ) {
						
						mPlayTtsBtn.setImageResource(R.drawable.voice_speak_selector);
					}
	
					break;
            	}
			 }
		 }
	 };
	 
		/**
		 * Stores the mode and shows its engine name in the dictionary label; a_DictDB does not
		 * change the text.
		 */
		private void DisplayUsedEngine(int a_EngineMode, String a_DictDB) {
			
			mCurrentDictIndex = a_EngineMode;
			
			if ( mTVDictName != null ) {
				
				String lEngineName = LanguageSetting.getEngineName(this, a_EngineMode);
				
				Log.i("Dev20210616", "DisplayUsedEngine aEngineMode="+a_EngineMode);
				Log.i("Dev20210616", "DisplayUsedEngine engineName="+lEngineName);
				mTVDictName.setText(lEngineName);
			}
		}
		
		/**
		 * Maps the engine name to its ID through the preference manager, then works like the mode
		 * overload.
		 */
		private void DisplayUsedEngine(String a_EngineName, String a_DictDB) {
			
			int lEngineID = mPreferenceInfoManager.getRecogEngineID(a_EngineName);
			
			mCurrentDictIndex = lEngineID;
			
			if ( mTVDictName != null ) {
				
				String lEngineName = LanguageSetting.getEngineName(this, lEngineID);
				
				mTVDictName.setText(lEngineName);
			}
		}

		/**
		 * Calls onDrawableTouch when a press lands on the right compound drawable, with 10 px of
		 * slack. For a 600 px wide view with a 48 px drawable and 12 px right padding, x must lie
		 * from 600 - 48 - 10 = 542 to 600 - 12 + 10 = 598. Only ACTION_DOWN is checked, and any
		 * other touch returns false so the view handles it.
		 */
		public abstract class RightDrawableOnTouchListener implements View.OnTouchListener { 
		    
			private Drawable drawable; 
		    private int fuzz = 10; 

		    /* 
		     * Constructor to make drawable point to the drawableRight in drawables.  
		     */
		    public RightDrawableOnTouchListener(TextView view) { 

		        super(); 

		        Drawable[] drawables = view.getCompoundDrawables(); 

		        // Compound drawables come as left, top, right, bottom, so index 2 is the right
		        // one; a view without one never triggers.
		        if (drawables != null && drawables.length == 4) { 

		        	drawable = drawables[2]; 
		        } 
		    } 

		    /* 
		     * When a touch event happens, see if it happens inside the bounds of 
		     * the drawable; if so, execute the onDrawableTouch(MotionEvent) abstract 
		     * method. 
		     */
		    @Override 
		    public boolean onTouch(View v, MotionEvent event) {
		    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) { 
		        	
		            int x = (int) event.getX();     
		            int y = (int) event.getY(); 
		            Rect bounds = drawable.getBounds(); 

		            if (x >= (v.getWidth() - bounds.width() - fuzz) 
		                    && x <= (v.getWidth() - v.getPaddingRight() + fuzz)
		                    && y >= (v.getPaddingTop() - fuzz) 
		                    && y <= ((v.getHeight() - v.getPaddingBottom()) + fuzz)) { 
		            	
		                // The subclass's return value decides whether the view still receives the
		                // touch.
		                return onDrawableTouch(event); 
		            } 
		        } 
		        return false; 
		    } 

		    public abstract boolean onDrawableTouch(final MotionEvent event);
		}

		private void WarningEmptyKey() {

			Toast.makeText(this, R.string.msg_empty_content_cannot_add_to_bookmark, Toast.LENGTH_SHORT).show();
		}
		
		private void WarningNoDataForSearch() {
			
			Toast.makeText(this, R.string.msg_no_data_for_search, Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * Volume keys change the music stream and show the system volume bar; returning true keeps
		 * them from the default handling.
		 */
		@Override
		public boolean onKeyDown(int a_KeyCode, KeyEvent a_KeyEvent) {

			AudioManager lAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

			//Volume keys adjust the music stream
			if ( a_KeyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) {

				lAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

				return true;
			} else if ( a_KeyCode == KeyEvent.KEYCODE_VOLUME_UP ) {

				lAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

				return true;
			}
			
			return super.onKeyDown(a_KeyCode, a_KeyEvent);
		}
		
		/**
		 * Request 5211 is the answer from AddBookmarkProcess and request 2000 the answer from
		 * RecognizeLanguageSetting. Both run before onResume, whose parseIntent call then follows
		 * the mAction set here.
		 */
		@Override
		protected void onActivityResult(int a_RequestCode, int a_ResultCode, Intent a_Data) {
			
			super.onActivityResult(a_RequestCode, a_ResultCode, a_Data);
			
			Log.i("Dev20210616", "onActivityResult aRequestCode="+a_RequestCode);
			Log.i("Dev20210616", "onActivityResult aResultCode="+a_ResultCode);
			if ( a_RequestCode == 5211
				&& a_ResultCode == RESULT_OK ) {
				
				if ( a_Data != null ) {
					
					Bundle lExtra = a_Data.getExtras();
					
					if ( lExtra != null ) {
						
						String lWantedBookmarkUUID = lExtra.getString("BookmarkUUID");

						boolean lIsAddTobookmark = lExtra.getBoolean("a_Bookmark");
						
						if ( lIsAddTobookmark ) {
							
							//Re-adjust the action while add Bookmark successfully 
							if ( mAction != null
								&& !mAction.isEmpty() ) {
								
								// An empty mAction makes the next parseIntent show the stored
								// bookmark rather than search.
								mAction = "";
							}
							
							if ( !mModifiedBookmarkUUIDList.contains(lWantedBookmarkUUID) ) {

								mModifiedBookmarkUUIDList.add(lWantedBookmarkUUID);
							}
							
							// The screen now points at the new bookmark row.
							mExtraID = lWantedBookmarkUUID;
							mSearchTableName = "tbBookMarker";
		
							mAddorRemoveBookmarkBtn.setImageResource(R.drawable.dict_yes_bookmark_selector);
		
							HistoryShowActivity.ItemAttribute lItemAttribute = new HistoryShowActivity.ItemAttribute();
							lItemAttribute.mHistoryUUID = mQueryWord.mHistoryUUID;
							lItemAttribute.mBookmarkUUID = lWantedBookmarkUUID;
							
							if ( lItemAttribute.mHistoryUUID != null ) {
		
								// The history row is linked to the new bookmark only when the
								// record has a history UUID.
								mRecordSqlLite.assignHistoryBookmarkID(lItemAttribute.mHistoryUUID, lItemAttribute.mBookmarkUUID);
		
								mAddorRemoveBookmarkBtn.setTag(lItemAttribute);
							}
							
							updateTitle();
							
							// The record is reloaded from the bookmark table, but its history UUID
							// is kept so the link survives.
							DictWordField lTempDictWordField = mRecordSqlLite.queryBookMarkByUUID(lWantedBookmarkUUID);
							
							if ( lTempDictWordField != null ) {
								
								mQueryWord = lTempDictWordField;
								
								//Keep the HistoryID
								mQueryWord.mHistoryUUID = lItemAttribute.mHistoryUUID;
							}
						} else {
							
							mAddorRemoveBookmarkBtn.setImageResource(R.drawable.dict_not_bookmark_selector);
							
							// When no bookmark was added, the title goes back to the record's own
							// word.
							mSearchWord = mQueryWord.mData;
							
							updateTitle();
						}
					} 
				}
			} else if ( 2000 == a_RequestCode
					&& RESULT_OK == a_ResultCode ) {
				
				Bundle lExtra = a_Data.getExtras();
				
				int lStatus = lExtra.getInt("RECOGNIZE_STATUS");
				
				// Only status 0 applies the choice; the engine and translation language are
				// stored, and the search itself waits for onResume.
				if ( lStatus == 0 ) {
					
					mAction = Intent.ACTION_WEB_SEARCH;
					
					String lTransLang = lExtra.getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
					int lEngine=lExtra.getInt("RECOGNIZE_SETTING_ENGINE");
					String  lTransLangID = lExtra.getString("RECOGNIZE_SETTING_TRANS_LANGUAGE_ID");
					mQueryWord.mTransLang = lTransLangID;

					mLastEngineMode=lEngine;
					mPreferenceInfoManager.setEngineMode(lEngine);
					
					Log.i("Dev20210616", "1111 transLangID="+lTransLangID);
					Log.i("Dev20210616", "1111 mLastEngineMode="+mLastEngineMode);
					
					mQueryWord.mSearchEngine=mPreferenceInfoManager.getRecogEngine();
					mQueryWord.mTransLang = lTransLangID;
					
					setupRecogAndTransLang(lEngine, mQueryWord.mDataLang, mQueryWord.mTransLang);
					
					TextView lDictTranslateLang = findViewById(R.id.dict_tv_translate_lang);
					lDictTranslateLang.setText(lTransLang);
					
					Log.i("Dev20210616", "onActivityResult mLastEngineMode="+mLastEngineMode);
					// Shows the chosen engine at once, before the search runs.
					DisplayUsedEngine(mLastEngineMode, "");
				}
			}
		}
		
		// Waits until the TTS stops speaking, then resets the TTS UI
		private Runnable stopAnimation = new Runnable() {

	        public void run() {
	        	
	        	// Spins without sleeping until speech ends, mTtsManager becomes null or the thread
	        	// is interrupted.
	        	while ( mTtsManager != null && mTtsManager.isSpeaking() && !Thread.currentThread().isInterrupted() ) {
	        		
	        		//Do nothing
	        	}
	        	
	        	// An interrupted watcher posts nothing, so a watcher replaced by a newer utterance
	        	// or stopped by onPause cannot reset the icon.
	        	if ( mHandler != null && !Thread.currentThread().isInterrupted() ) {
	        		
	        		mHandler.sendEmptyMessage(30);
	        	}
	        }
	            
	    };
}
