/*
 * Shows the user's saved words and sentences as two pages of a ViewPager, each backed by a
 * BaseBookmarkFragment (index 0 words, index 1 sentences), filtered by the category picked in a
 * side drawer and by a delayed search box. setActionbar swaps the browse and edit action bars. In
 * edit mode, checked records can be deleted or moved to another category, and fragments report
 * completion through OnDataSetChangedListener callbacks that the activity chains word page first,
 * then sentence page. A reference-counted Sync object keeps one wait dialog up while
 * MSG_PROGRESS_DIALOG and MSG_HIDE_PROGRESSDLG messages on mHandler enter and leave it. Local
 * broadcasts about bookmark and category changes trigger targeted reloads and drawer recounts.
 * When Const.getWhichApp() is 1, a download menu item connects to a pen through
 * PenScannerActivity.mNewPenService and stores the received records in PPSQLite.
 */
package com.zenvetia.wps.go.main.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvetia.ppbasicsupport.DateTimeUtil;
import com.zenvetia.recognize.RecogLangManager;
import com.zenvetia.recognize.RecognizeContentPref;
import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wddatabaseaar.Utility;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.ble.BleDeviceListAdapter;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.define.Settings;
import com.zenvetia.wps.go.main.socket.defines.penData.DeviceInfo;
import com.zenvetia.wps.go.main.socket.defines.penData.RequestResourceData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceDetail;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceType;
import com.zenvetia.wps.go.main.socket.services.penService.PenService;
import com.zenvetia.wps.go.main.ui.bookmark.BaseBookmarkFragment;
import com.zenvetia.wps.go.main.ui.bookmark.ChangeCategoryActivity;
import com.zenvetia.wps.go.main.ui.bookmark.MyOwnViewPager;
import com.zenvetia.wps.go.main.ui.bookmark.SentenceBookmarkFragment;
import com.zenvetia.wps.go.main.ui.bookmark.WordBookmarkFragment;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.ExchangeFile;
import com.zenvetia.wps.go.main.ui.bookmark.model.ChtEngDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.EngChtDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.EngJapDict;
import com.zenvetia.wps.go.main.utility.CategoryUtility;
import com.zenvetia.wps.go.main.utility.StringUtility;
import com.zenvetia.wps.go.main.utility.DialogUtility;
import com.zenvetia.wps.go.main.utility.ParserUtility;
import com.zenvetia.wps.nativelib.NativeLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state shared by both pages; currIndex and mSpecifiedCategory decide which page and
 * which category most operations act on, and re-setting the search box to its own text is used in
 * many places to make mTextWatcher run the current search again after a reload.
 */
public class BookmarkActivity extends AppCompatActivity {
    private static final String TAG = "Bookmark";

    /**
     * Request code for ChangeCategoryActivity; its RESULT_OK reply carries the target category
     * UUID, which onActivityResult turns into message 400 on mHandler.
     */
    private final static int ACTIVITY_REQUEST_CODE_PERFORM_CHANGE_BOOKMARK_CATEGORY = 19999;
    /**
     * Batch size for writing imported records, and the per-part record count that ImportTask uses
     * when it turns a part index into a progress value.
     */
    public static final int MAX_PARTIAL_RECORD_COUNT = 200;

    private View rootView;
    private ImageView imageView;
    private TextView textView1;
    private TextView textView2;
    /**
     * Index 0 holds the WordBookmarkFragment and index 1 the SentenceBookmarkFragment;
     * FRAGMENT_WORD, FRAGMENT_SENTENCE, currIndex and the pager all index into this list, and
     * FragmentViewPagerAdapter is handed this same list object.
     */
    public List<Fragment> fragments = new ArrayList<>();
    private ActionBar mActionBar;
    private MyOwnViewPager myViewPager;
    private FragmentViewPagerAdapter mPagerAdapter;
    private AutoCompleteTextView mSearchText = null;
    private Drawable mSearchTextLeftDrawable = null;
    private Drawable mSearchTextRightDrawable = null;
    private RelativeLayout mLinearLayoutLoad;
    private TextView mTitleText = null;
    private LinearLayout mMore_Options_LL = null;
    private LinearLayout mExit_LL = null;
    private ImageButton mSort_Mechanism_Btn = null;
    private LinearLayout mSort_Mechanism_Btn_LL = null;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mOpenDrawerLL = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Trimmed search text last seen by mTextWatcher; askToRestoreStatus applies it again after
     * both pages reload.
     */
    private String mSearchString = "";
    public static final int FRAGMENT_WORD = 0;
    public static final int FRAGMENT_SENTENCE = 1;
    /**
     * Stored sort value per page, indexed like fragments; the values in use are 0, 1, 2 and 4 (see
     * OpenCustomSortMenu), and onCreate overwrites this default of 1 from Settings.
     */
    private int mCurrentSortIndex[] = {1, 1};
    private Bundle mCheckStatusBundle = new Bundle();
    /**
     * Counts pending operations so that overlapping MSG_PROGRESS_DIALOG and MSG_HIDE_PROGRESSDLG
     * pairs share one wait dialog; created in onCreate or lazily by mHandler, and drained to zero
     * in onDestroy.
     */
    private Sync sync;
    protected AlertDialog mPopupWindow = null;
    protected PopupWindow mMenuPopupWindow = null;
    /**
     * True while the edit action bar is installed; it gates title updates, back handling, the
     * select-all icon logic and the delete flow's return to browse mode.
     */
    private boolean bInEditMode = false;
    /**
     * Static, so these point at the select-all views of the edit bar inflated most recently; they
     * stay null until edit mode is entered once.
     */
    private static ImageButton mSelectAllButton = null;
    private static LinearLayout mSelectAllButton_LL = null;
    private int offset = 0;
    private int currIndex = 0;//當前頁的編號
    /**
     * InitImageView reads this from the cursor view; while it is still 0,
     * MyOnPageChangeListener.onPageScrolled keeps retrying that measurement.
     */
    private int bmpW = 0; //底部導航條的寬度

    /**
     * Request code for ManageMyCategoryActivity, used by the drawer's edit button in onCreate and
     * by mDrawerEditBtnClickListener.
     */
    public static final int MANAGE_CATEGORIES = 1002;
    /**
     * Message codes handled by mHandler: 18 enters the Sync count and may show the wait dialog, 19
     * leaves it.
     */
    private static final int MSG_PROGRESS_DIALOG = 18;
    private static final int MSG_HIDE_PROGRESSDLG = 19;

    private TextView[] label_array = new TextView[2];
    private FrameLayout[] label_parent_array = new FrameLayout[2];
    /**
     * UUID of the displayed category, shared by both fragments, the drawer highlight and the
     * title; onCreate replaces this initial value with Settings.getDisplayedCategory and onDestroy
     * writes it back.
     */
    private String mSpecifiedCategory = "00000000000000000000000000000000";
    private HandlerThread mHandlerThread;
    private MyCategoriesAdapter mCategoriesAdapter = null;
    /**
     * Category rows shown in the drawer; buildCategoryCountList refills this list in place and
     * MyCategoriesAdapter reads it by position.
     */
    private List<CategoryField> mCurrentCategoryList = null;
    /**
     * Gates tab clicks in MyOnClickListener and the pager's swiping while edit mode is on.
     */
    private boolean mViewPagerSwipeClickEnabled = true;
    private RecyclerView mCategoriesLv = null;
    /**
     * Mirrors the drawer's open state through mDrawerListener; the drawer toggle button and
     * onSaveInstanceState read it.
     */
    private boolean mBoolDrawerOpened = false;
    /**
     * Set when the shown data must be reloaded on the next drawer close; the category row click
     * also uses it as a one-shot flag.
     */
    private boolean mDataModified = false;
    private LocalBroadcastManager mLbm = null;
    /**
     * Page index (0 word, 1 sentence) of the record named by the latest record broadcast, chosen
     * from its type extra.
     */
    private int mChangedRecordIndex = 0;
    private PPSQLite mDbHelper;
    private AlertDialog mScanBleDialog;
    private BleDeviceListAdapter mBleDeviceListAdapter;
    /**
     * homePressReceiver is registered with this filter only while the more-options popup is open,
     * so that pressing home can close it.
     */
    private final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private LinearLayoutManager mCategoriesLayoutManager;

    /**
     * False between onPause and onResume and after onDestroy; while it is false,
     * MSG_PROGRESS_DIALOG builds no dialog and Sync.enter does not show one.
     */
    protected boolean misShowWaitProgressDialog = true;

    /**
     * handle_drawer_closed reads this flag, reloads both pages when it is set, and then clears it.
     */
    public void setDataModified(boolean isModified) {
        this.mDataModified = isModified;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one; nothing else is
        // reloaded here.
        setIntent(intent);
    }

    /**
     * Shows a single-choice sort dialog for the current page: it first reloads that page's stored
     * sort value from Settings, maps it to a menu position, and on a new choice stores the mapped
     * value, sorts the page and saves the displayed category; a null activity does nothing.
     */
    protected void OpenCustomSortMenu(Activity activity, final View view) {
        if (activity == null) {
            return;
        }
        final String[] menu_item_array = getResources().getStringArray(R.array.Menu_bookmark_sort);

        // Only pages 0 and 1 have a stored sort preference; each Settings access is wrapped in
        // getInstance and releaseInstance.
        if (currIndex == FRAGMENT_WORD) {
            Settings.getInstance(this, PreferenceManager.getDefaultSharedPreferences(this));
            mCurrentSortIndex[currIndex] = Settings.getWordBookmarkSortPref(this);
            Settings.releaseInstance();
        } else if (currIndex == FRAGMENT_SENTENCE) {
            Settings.getInstance(this, PreferenceManager.getDefaultSharedPreferences(this));
            mCurrentSortIndex[currIndex] = Settings.getSentenceBookmarkSortPref(this);
            Settings.releaseInstance();
        }
        // Map the stored sort value to the menu item index
        int determined_old_item;
        // Stored value to menu position: 0 gives 0, 4 gives 1, 1 gives 2, 2 gives 3, and any other
        // value falls back to 0; for example a stored 4 preselects the second item.
        switch (mCurrentSortIndex[currIndex]) {
            case 0:
                determined_old_item = 0;
                break;
            case 1:
                determined_old_item = 2;
                break;
            case 2:
                determined_old_item = 3;
                break;
            case 4:
                determined_old_item = 1;
                break;
            default:
                determined_old_item = 0;
                break;
        }

        // Copied into a final local so the anonymous callback can compare the choice against it.
        final int old_item = determined_old_item;

        DialogUtility.DisplaySingleChoiceDialog(this, view, menu_item_array, null, determined_old_item, new DialogUtility.SingleChoiceDialogCallBack() {
            @Override
            public void onItemSelected(int itemIndex, String title) {
                // Picking the item that was already selected changes nothing: no write, no sort,
                // no category save.
                if (old_item != itemIndex) {
                    // Inverse of the mapping above, so the value written back is one that the
                    // switch above maps to the same item; for example item 3 stores 2 and item 1
                    // stores 4.
                    switch (itemIndex) {
                        case 0:
                            mCurrentSortIndex[currIndex] = 0;
                            break;
                        case 1:
                            mCurrentSortIndex[currIndex] = 4;
                            break;
                        case 2:
                            mCurrentSortIndex[currIndex] = 1;
                            break;
                        case 3:
                            mCurrentSortIndex[currIndex] = 2;
                            break;
                        default:
                            break;
                    }
                    if (currIndex == FRAGMENT_WORD) {
                        Settings.getInstance(BookmarkActivity.this, PreferenceManager.getDefaultSharedPreferences(BookmarkActivity.this));
                        Settings.setWordBookmarkSortPref(BookmarkActivity.this, mCurrentSortIndex[currIndex]);
                        Settings.releaseInstance();
                    } else if (currIndex == FRAGMENT_SENTENCE) {
                        Settings.getInstance(BookmarkActivity.this, PreferenceManager.getDefaultSharedPreferences(BookmarkActivity.this));
                        Settings.setSentenceBookmarkSortPref(BookmarkActivity.this, mCurrentSortIndex[currIndex]);
                        Settings.releaseInstance();
                    }
                    // The all-zero UUID is passed to SortBookmark as an empty string, while any
                    // other UUID is passed unchanged.
                    String theSpecifiedCategory = "";
                    Log.i("Dbg20210409", "mSpecifiedCategory=" + mSpecifiedCategory);
                    if (!"00000000000000000000000000000000".equalsIgnoreCase(mSpecifiedCategory)) {
                        theSpecifiedCategory = mSpecifiedCategory;
                    }
                    BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(currIndex);
                    // When sorting finishes, the search box is set to its own text, which fires
                    // mTextWatcher so an active search is applied again to the re-sorted list.
                    aBaseBookmarkFragment.SortBookmark(BookmarkActivity.this, theSpecifiedCategory, mCurrentSortIndex[currIndex], new BaseBookmarkFragment.OnDataSetChangedListener() {
                        @Override
                        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                            String search_text = mSearchText.getText().toString();
                            mSearchText.setText(search_text);
                        }
                    });
                    // The displayed category is saved back to Settings, with the empty value
                    // stored as the all-zero UUID.
                    if (theSpecifiedCategory == null || theSpecifiedCategory.isEmpty()) {
                        Settings.getInstance(BookmarkActivity.this, PreferenceManager.getDefaultSharedPreferences(BookmarkActivity.this));
                        Settings.setDisplayedCategory(BookmarkActivity.this, "00000000000000000000000000000000");
                        Settings.releaseInstance();
                    } else {
                        Settings.getInstance(BookmarkActivity.this, PreferenceManager.getDefaultSharedPreferences(BookmarkActivity.this));
                        Settings.setDisplayedCategory(BookmarkActivity.this, theSpecifiedCategory);
                        Settings.releaseInstance();
                    }
                }
            }

            @Override
            public void onDialogAbort() {
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Dispatches the results of activities started here; every case ends with the super call
        // below except 5211 without a usable result, which returns early.
        switch (requestCode) {
            // Category change: the move itself is not done here but through message 400, so it
            // runs under mHandler's wait-dialog handling.
            case ACTIVITY_REQUEST_CODE_PERFORM_CHANGE_BOOKMARK_CATEGORY:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // This extra key must match the one the called activity puts into its
                        // result; the string is kept exactly as written.
                        String aTargetCategoryUUID = data.getStringExtra("\u6700\u7d42\u7684\u66f8\u7c64\u985e\u5225\u5b57\u4e32");
                        if (aTargetCategoryUUID != null) {
                            Message msag = mHandler.obtainMessage(400);
                            Bundle bundle = new Bundle();
                            bundle.putString("category", aTargetCategoryUUID);
                            msag.setData(bundle);
                            mHandler.sendMessage(msag);
                        }
                    }
                }
                break;
            // Categories may have been edited: a worker thread checks whether the displayed
            // category is still in mCurrentCategoryList and, if not, switches both pages to the
            // 00000000000000000000000000000001 category.
            case MANAGE_CATEGORIES:
                mHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A Looper is prepared on this worker thread so that Handler-based code
                        // called from it can be constructed.
                        Looper.prepare();
                        Settings.getInstance(BookmarkActivity.this, PreferenceManager.getDefaultSharedPreferences(BookmarkActivity.this));
                        String displayed_category = Settings.getDisplayedCategory(BookmarkActivity.this);
                        Settings.releaseInstance();
                        // Fall back to the uncategorized category when the displayed one no longer exists
                        boolean found = false;
                        for (CategoryField aCategoryField : mCurrentCategoryList) {
                            if (aCategoryField.mCategoryUUID.equalsIgnoreCase(displayed_category)) {
                                found = true;
                                break;
                            }
                        }
                        // If the shown category was deleted, no row matches, so found stays false
                        // and the 00000000000000000000000000000001 category is stored and loaded
                        // instead.
                        if (!found) {
                            mSpecifiedCategory = "00000000000000000000000000000001";
                            Settings.getInstance(BookmarkActivity.this, PreferenceManager.getDefaultSharedPreferences(BookmarkActivity.this));
                            Settings.setDisplayedCategory(BookmarkActivity.this, mSpecifiedCategory);
                            Settings.releaseInstance();
                            // The lists' adapters may be touched on the UI thread only
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Word page first, sentence page in its callback, and the hide
                                    // message only after both loads, so the wait dialog covers the
                                    // whole reload.
                                    BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(0);
                                    aBaseBookmarkFragment.setSpecifiedCategory(mSpecifiedCategory);
                                    aBaseBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
                                        @Override
                                        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                                            BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(1);
                                            aBookmarkFragment.setSpecifiedCategory(mSpecifiedCategory);
                                            aBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
                                                @Override
                                                public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                                                    Log.i("Dbg202110119", "MSG_HIDE_PROGRESSDLG 2");
                                                    mHandler.sendEmptyMessage(MSG_HIDE_PROGRESSDLG);
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        } else {
                            // Nothing needs reloading, so the count entered above is released at
                            // once.
                            Log.i("Dbg202110119", "MSG_HIDE_PROGRESSDLG 3");
                            mHandler.sendEmptyMessage(MSG_HIDE_PROGRESSDLG);
                        }
                        // The title is refreshed in both cases, on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mTitleText != null) {
                                    mTitleText.setText(getTitleText());
                                    mTitleText.setSelected(true);
                                }
                            }
                        });
                    }
                }).start();
                break;
            // Request 9876: a JUDGE_CODE_ID of 0 or 1 in a RESULT_OK reply marks the data
            // modified, and the drawer and both pages are refreshed whatever the result was.
            case 9876:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle return_bundle = data.getExtras();
                    int judge_code_id = return_bundle.getInt("JUDGE_CODE_ID");
                    switch (judge_code_id) {
                        case 0:
                            setDataModified(true);
                            break;
                        case 1:
                            setDataModified(true);
                            break;
                        default:
                            break;
                    }
                }
                mHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh is queued on the UI thread before the hide message is queued
                        // on mHandler, which runs on the same main looper, so the dialog is
                        // released only after the refresh has run.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UpdateDrawerListView(1);
                                for (int i = 0; i < fragments.size(); i++) {
                                    BaseBookmarkFragment theFragment = (BaseBookmarkFragment) fragments.get(i);
                                    theFragment.Refresh(null);
                                }
                            }
                        });
                        Log.i("Dbg202110119", "MSG_HIDE_PROGRESSDLG 1");
                        mHandler.sendEmptyMessage(MSG_HIDE_PROGRESSDLG);
                    }
                }).start();
                break;
            // Request 5211: with RESULT_OK and an a_Bookmark extra of true, the save request is
            // forwarded to mRecognizeBookmarkHandler when it is set; without a result or data, the
            // method returns without calling super.
            case 5211:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                boolean isBookMark = data.getExtras().getBoolean("a_Bookmark"); //為true表示要儲存是書籤

                if (isBookMark) { //書籤功能
                    if (mRecognizeBookmarkHandler != null) {
                        if (mRecognizeBookmarkHandler != null) {
                            mRecognizeBookmarkHandler.sendEmptyMessage(RecognizeContentPref.BOOKMARKS_SAVE_HANDLER_ID);
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the more-options popup again each time the browse action bar is installed; the popup
     * is half the visible window width, for example 540 px for a 1080 px frame, is focusable and
     * closes on touches outside it.
     */
    private void InitMoreOptionsMenu() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        View popupView = getLayoutInflater().inflate(R.layout.bookmark_custom_menu_layout, null);
        popupView.setMinimumWidth((int) (frame.width() * 0.5));
        mMenuPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mMenuPopupWindow.setWidth((int) (frame.width() * 0.5));
        mMenuPopupWindow.setTouchable(true);
        mMenuPopupWindow.setOutsideTouchable(true);
        mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // homePressReceiver is registered when the popup opens; unregistering a receiver that is
        // not registered throws, and the catch absorbs that.
        mMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    unregisterReceiver(homePressReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final Button bookmark_import_btn = (Button) popupView.findViewById(R.id.bookmark_menu_import_button);
        final FrameLayout fl_bookmark_import_btn = (FrameLayout) popupView.findViewById(R.id.fl_bookmark_menu_import_button);
        final Button bookmark_sort_btn = (Button) popupView.findViewById(R.id.bookmark_menu_sort_button);
        final FrameLayout fl_bookmark_sort_btn = (FrameLayout) popupView.findViewById(R.id.fl_bookmark_menu_sort_button);
        final Button bookmark_edit_btn = (Button) popupView.findViewById(R.id.bookmark_menu_edit_button);
        final FrameLayout fl_bookmark_edit_btn = (FrameLayout) popupView.findViewById(R.id.fl_bookmark_menu_edit_button);
        // The download row is hidden by default and shown only when Const.getWhichApp() returns 1.
        final LinearLayout ll_btn_download = (LinearLayout) popupView.findViewById(R.id.menu_level_1_item_4);
        if (ll_btn_download != null) {
            ll_btn_download.setVisibility(View.GONE);
        }
        final Button bookmark_download_btn = (Button) popupView.findViewById(R.id.bookmark_menu_download_button);
        final FrameLayout fl_bookmark_download_btn = (FrameLayout) popupView.findViewById(R.id.fl_bookmark_menu_download_button);

        final int which_app = Const.getWhichApp();
        if (which_app == 1) {
            if (ll_btn_download != null) {
                ll_btn_download.setVisibility(View.VISIBLE);
            }
            // Installs mPenHandler as PenScannerActivity.mServiceHandler; mPenHandler is where
            // this class reacts to PEN_STATUS messages.
            PenScannerActivity.mServiceHandler = mPenHandler;
        }

        View.OnClickListener aListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every menu choice closes the popup first; the import item does nothing further.
                mMenuPopupWindow.dismiss();
                if (v == bookmark_import_btn || v == fl_bookmark_import_btn) {
                } else if (v == bookmark_download_btn || v == fl_bookmark_download_btn) {
                    if (PenScannerActivity.mPiwikObj != null) {
                        PenScannerActivity.mPiwikObj.setURL("https://app.example/Android/" + Const.mAppVersion + "/DownloadBookmark");
                        PenScannerActivity.mPiwikObj.sendTrace();
                    }
                    // Not connected leads to the connect prompt; connected shows the download
                    // spinner and asks for resources after the stored download date; with no
                    // service object, nothing happens.
                    if ((PenScannerActivity.mNewPenService != null) && PenScannerActivity.mNewPenService.isConnect() == false) {
                        showTipDialog();
                    } else if ((PenScannerActivity.mNewPenService != null)) {
                        showDownloadDialog(true);
                        // The stored date is the largest modify_time saved by the last
                        // RESOURCE_DETAIL handling, and the request uses that value plus 1, for
                        // example 5000 becomes 5001.
                        long bookmarkDownloadDate = AppSharePreference.getInstance(BookmarkActivity.this).getBookmarkDownloadDate();
                        bookmarkDownloadDate += 1;
                        PenScannerActivity.mNewPenService.getResourceList(bookmarkDownloadDate, ResourceType.WORDS);
                        // The display date records when this download started, as the current Unix
                        // time.
                        long bookmarkDownloadDateDisplay = DateTimeUtil.getCurrentUnixTime();
                        AppSharePreference.getInstance(BookmarkActivity.this).setBookmarkDownloadDateDisplay(bookmarkDownloadDateDisplay);
                    }

                } else if (v == bookmark_sort_btn || v == fl_bookmark_sort_btn) {
                    // Sorting and editing need at least one bookmark in the current category
                    // across both pages; otherwise a toast is shown.
                    int total_count = 0;
                    for (int i = 0; i < fragments.size(); i++) {
                        BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(i);
                        total_count += aBaseBookmarkFragment.getCurrentCategoryBookmarkCount();
                    }
                    if (total_count == 0) {
                        Toast.makeText(BookmarkActivity.this, R.string.msg_no_data_for_operation, Toast.LENGTH_SHORT).show();
                    } else {
                        OpenCustomSortMenu(BookmarkActivity.this, v);
                    }
                } else if (v == bookmark_edit_btn || v == fl_bookmark_edit_btn) {
                    int total_count = 0;
                    for (int i = 0; i < fragments.size(); i++) {
                        BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(i);
                        total_count += aBaseBookmarkFragment.getCurrentCategoryBookmarkCount();
                    }
                    if (total_count == 0) {
                        Toast.makeText(BookmarkActivity.this, R.string.msg_no_data_for_operation, Toast.LENGTH_SHORT).show();
                    } else {
                        // Switches to the edit action bar and then refreshes both pages so they
                        // redraw in edit mode.
                        setActionbar(R.layout.menu_bookmark_actionbar_edit);
                        mDrawerLayout.closeDrawers();
                        bInEditMode = true;
                        showFuncBtn(bInEditMode);
                        rootView.requestLayout();
                        BaseBookmarkFragment.setInEditMode(bInEditMode);

                        for (int i = 0; i < fragments.size(); i++) {
                            BaseBookmarkFragment theFragment = (BaseBookmarkFragment) fragments.get(i);
                            theFragment.Refresh(null);
                        }
                    }
                }
            }
        };
        // Listeners are attached to the FrameLayout wrappers; onClick also compares against the
        // inner buttons.
        fl_bookmark_import_btn.setOnClickListener(aListener);
        fl_bookmark_sort_btn.setOnClickListener(aListener);
        fl_bookmark_edit_btn.setOnClickListener(aListener);
        fl_bookmark_download_btn.setOnClickListener(aListener);
    }

    /**
     * Handles pen service events on the main thread, since the Handler is created during field
     * initialization. CONNECT pushes the scan language to the pen, CONNECT_FAIL and DISCONNECT
     * close both spinners, RESOURCE_LIST turns the list into detail requests, RESOURCE_DETAIL
     * turns each item into a bookmark row, and SET_LANG_DONE followed by DEVICE_INFO leads into a
     * download.
     */
    private Handler mPenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PenScannerActivity.PEN_STATUS.CONNECT.getValue()) {
                // Marks the pen kind as 1 and, for app 1, maps the stored scan language string to
                // a kernel language id for setOcrLang.
                AppSharePreference.getInstance(BookmarkActivity.this).setWPSKind(1);
                if (Const.getWhichApp() == 1) {
                    String scan_recog_lang_str = AppSharePreference.getInstance(BookmarkActivity.this).getScanInputRecogLanguage();
                    int recognize_lang_id = RecogLangManager.getGoKernelLangIDByLangStr(scan_recog_lang_str, false);
                    PenScannerActivity.mNewPenService.setOcrLang(recognize_lang_id);
                }
            } else if (msg.what == PenScannerActivity.PEN_STATUS.CONNECT_FAIL.getValue()) {
                showDownloadDialog(false);
                showConnectDialog(false);
            } else if (msg.what == PenScannerActivity.PEN_STATUS.DISCONNECT.getValue()) {
                showDownloadDialog(false);
                showConnectDialog(false);
            } else if (msg.what == PenScannerActivity.PEN_STATUS.RECEIVE.getValue()) {
                Log.i(TAG, "RECEIVE");
            } else if (msg.what == PenScannerActivity.PEN_STATUS.BATTERY.getValue()) {

            } else if (msg.what == PenScannerActivity.PEN_STATUS.RESOURCE_LIST.getValue()) {
                // Each listed id becomes a WORDS detail request; the answer arrives later as
                // RESOURCE_DETAIL.
                ArrayList<ResourceData> the_resource_list = (ArrayList<ResourceData>) msg.obj;
                if (the_resource_list != null && the_resource_list.size() > 0) {
                    ArrayList<RequestResourceData> the_resource_detail_list = new ArrayList<>();
                    for (ResourceData resourceData : the_resource_list) {
                        RequestResourceData request = new RequestResourceData();
                        request.setResourceType(ResourceType.WORDS);
                        request.setId(resourceData.getId());
                        the_resource_detail_list.add(request);
                    }
                    PenScannerActivity.mNewPenService.getResource(the_resource_detail_list);
                } else {
                    // An empty or null list means nothing new: only the display date is stamped,
                    // the spinner closes and the user is told.
                    long bookmarkDownloadDate = DateTimeUtil.getCurrentUnixTime();
                    AppSharePreference.getInstance(BookmarkActivity.this).setBookmarkDownloadDateDisplay(bookmarkDownloadDate);
                    showDownloadDialog(false);
                    Toast.makeText(BookmarkActivity.this, R.string.main_no_update_bookmark, Toast.LENGTH_SHORT).show();
                }

            } else if (msg.what == PenScannerActivity.PEN_STATUS.DELETE_DONE.getValue()) {

            } else if (msg.what == PenScannerActivity.PEN_STATUS.RESOURCE_DETAIL.getValue()) {
                // Each detail becomes a DictWordField written with its own addBookmarksToDB call,
                // and the largest modify_time seen is saved as the next download's starting point.
                ArrayList<ResourceDetail> the_resource_detail_list = (ArrayList<ResourceDetail>) msg.obj;
                if (the_resource_detail_list != null && the_resource_detail_list.size() > 0) {
                    long last_saved_modify_time = AppSharePreference.getInstance(BookmarkActivity.this).getBookmarkDownloadDate();
                    PPSQLite aPPSQLite = PPSQLite.getInstance(BookmarkActivity.this);
                    for (ResourceDetail aResourceDetail : the_resource_detail_list) {
                        ArrayList<DictWordField> new_bookmarks_list = new ArrayList<>();
                        DictWordField aRecord = new DictWordField();
                        aRecord.mBookMarkUUID = aResourceDetail.getId();
                        aRecord.mData = aResourceDetail.getContent();
                        // Content languages 1 and 2 pass the content through
                        // NativeLib.doSimConvertTradFromJNI, whose output is read back from the
                        // same char array; mDataLang is the getGoLangStrByKernelLangID result for
                        // the numeric id.
                        if (aResourceDetail.getContent_language() != null && aResourceDetail.getContent_language().length() > 0) {
                            if (Integer.valueOf(aResourceDetail.getContent_language())==1 ||
                                    Integer.valueOf(aResourceDetail.getContent_language()) == 2) {
                                char []content_fragment_chars= aResourceDetail.getContent().toCharArray();
                                NativeLib.doSimConvertTradFromJNI(content_fragment_chars);
                                aRecord.mData = String.valueOf(content_fragment_chars);
                            }
                            aRecord.mDataLang = RecogLangManager.getGoLangStrByKernelLangID(Integer.valueOf(aResourceDetail.getContent_language()));
                        }
                        // Sentences keep the translation as it is; words are parsed according to
                        // their translation language.
                        if (aResourceDetail.getIsSentence()) {
                            aRecord.mType = BookmarkProtos.Bookmarks.Item.Type.SENTENCE.name();
                            aRecord.mTrans = aResourceDetail.getTranslation();
                        } else {
                            aRecord.mType = BookmarkProtos.Bookmarks.Item.Type.WORD.name();
                            //網路詞典要重新解析
                           if (Integer.valueOf(aResourceDetail.getTranslation_language())== 0 ||
                                   Integer.valueOf(aResourceDetail.getTranslation_language())== 1 ||
                                   Integer.valueOf(aResourceDetail.getTranslation_language())== 2){
                                // Translation languages 0, 1 and 2 go through doEngChtDictParser:
                                // the first definition becomes mTrans and the full text becomes
                                // mWebContent, and for 1 and 2 both are converted with the same
                                // native call.
                                EngChtDict aEngChtDict = ParserUtility.doEngChtDictParser(aResourceDetail.getTranslation());
                                if (aEngChtDict != null && aEngChtDict.mDefArray != null && aEngChtDict.mDefArray.size() > 0) {
                                    if (Integer.valueOf(aResourceDetail.getTranslation_language()) == 1 ||
                                            Integer.valueOf(aResourceDetail.getTranslation_language()) == 2) {

                                        char []content_fragment_chars= aEngChtDict.mDefArray.get(0).mDef.toCharArray();
                                        NativeLib.doSimConvertTradFromJNI(content_fragment_chars);
                                        aRecord.mTrans = String.valueOf(content_fragment_chars);

                                        content_fragment_chars= aResourceDetail.getTranslation().toCharArray();
                                        NativeLib.doSimConvertTradFromJNI(content_fragment_chars);
                                        aRecord.mWebContent =String.valueOf(content_fragment_chars);

                                    } else {
                                        aRecord.mTrans = aEngChtDict.mDefArray.get(0).mDef;
                                        aRecord.mWebContent = aResourceDetail.getTranslation();

                                    }
                                } else {
                                    // When parsing finds no definitions, languages 1 and 2 store
                                    // an empty mTrans and the converted text as web content, while
                                    // others store the raw text in both fields.
                                    if (Integer.valueOf(aResourceDetail.getTranslation_language()) == 1 ||
                                                Integer.valueOf(aResourceDetail.getTranslation_language()) == 2) {
                                            char []content_fragment_chars= aResourceDetail.getTranslation().toCharArray();
                                            NativeLib.doSimConvertTradFromJNI(content_fragment_chars);
                                            aRecord.mTrans ="";
                                            aRecord.mWebContent = String.valueOf(content_fragment_chars);
                                    }else {
                                            aRecord.mTrans = aResourceDetail.getTranslation();
                                            aRecord.mWebContent = aResourceDetail.getTranslation();
                                    }
                                }

                            } else if(Integer.valueOf(aResourceDetail.getTranslation_language()) == 18){
                                //日文詞典只解析def
                                EngJapDict aEngChtDict = ParserUtility.doJapEngDictParser(aResourceDetail.getTranslation());
                                if (aEngChtDict != null && aEngChtDict.mDictArray!= null && aEngChtDict.mDictArray.size() > 0) {
                                    aRecord.mTrans = aEngChtDict.mDictArray.get(0).mDef;
                                    aRecord.mWebContent = aResourceDetail.getTranslation();
                                } else {
                                    //如果解析失敗則呈現json檔
                                    aRecord.mTrans = aResourceDetail.getTranslation();
                                    aRecord.mWebContent = aResourceDetail.getTranslation();
                                }
                            }
                                else{
                                    // Wrap the raw translation into a dictionary object so the parser accepts it
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append("{");
                                    stringBuilder.append("\"dictionary\":");
                                    // For a translation of [1], the wrapped string is
                                    // {"dictionary":[1]}.
                                    stringBuilder.append(aResourceDetail.getTranslation());
                                    stringBuilder.append("}");
                                    String JsonRawString= stringBuilder.toString();
                                    String propcessJsonRawString= JsonRawString.replace("\":\"{", "\":\"");
                                    propcessJsonRawString= propcessJsonRawString.replace("} \uff08", " \uff08");
                                    ChtEngDict aChtEngDict = ParserUtility.doChtEngDictParser(propcessJsonRawString);

                                    if (aChtEngDict != null && aChtEngDict.mContentArray != null && aChtEngDict.mContentArray.size() > 0) {
                                            // mTrans stays unset when the first content entry has
                                            // no sentences.
                                            if (aChtEngDict.mContentArray.get(0).mSentenceArray.size() > 0)
                                            {
                                                aRecord.mTrans = aChtEngDict.mContentArray.get(0).mSentenceArray.get(0).mExplain;
                                            }
                                            aRecord.mWebContent=propcessJsonRawString;

                                    } else {
                                        aRecord.mTrans = aResourceDetail.getTranslation();
                                        aRecord.mWebContent = aResourceDetail.getTranslation();
                                    }
                                }
                        }
                        // mTransLang is set only when a translation language id is present.
                        if (aResourceDetail.getTranslation_language() != null && aResourceDetail.getTranslation_language().length() > 0) {
                            aRecord.mTransLang = RecogLangManager.getGoLangStrByKernelLangID(  Integer.valueOf(aResourceDetail.getTranslation_language()));
                        }
                        // Fields every downloaded record shares: source "scanpen", created and
                        // last-used time from modify_time times 1000 (12345 becomes "12345000"),
                        // local TTS off, unspecified rating, the 00000000000000000000000000000001
                        // tag and no dictionary DB.
                        aRecord.mSearchEngine = "scanpen";
                        aRecord.mCreateTime = Long.toString(aResourceDetail.getModify_time() * 1000);
                        aRecord.mLastUsedTime = aRecord.mCreateTime;
                        aRecord.mUseLocalTTS = 0;
                        aRecord.mRating = BookmarkProtos.Bookmarks.Item.Rating.UNSPECIFIED_RATING.name();
                        aRecord.mTags = "00000000000000000000000000000001"; //未分類的預設類別
                        aRecord.mDictDB = "";
                        // Keeps the maximum modify_time; because it starts from the stored value,
                        // the saved date never goes down.
                        if (last_saved_modify_time < aResourceDetail.getModify_time()) {
                            last_saved_modify_time = aResourceDetail.getModify_time();
                        }
                        new_bookmarks_list.add(aRecord);
                        aPPSQLite.addBookmarksToDB(new_bookmarks_list, false, false);
                    }
                    AppSharePreference.getInstance(BookmarkActivity.this).setBookmarkDownloadDate(last_saved_modify_time);
                    aPPSQLite.close();
                }
                // These steps run for an empty or null detail list too: stamp the display date,
                // close the spinner, report completion, and broadcast
                // LocalBroadCast_BOOKMARK_Database_Changed, which mBookmarkDataChangedReceiver
                // answers with a delayed reload of both pages.
                long bookmarkDownloadDate = DateTimeUtil.getCurrentUnixTime();
                AppSharePreference.getInstance(BookmarkActivity.this).setBookmarkDownloadDateDisplay(bookmarkDownloadDate);

                showDownloadDialog(false);
                Toast.makeText(BookmarkActivity.this, R.string.msg_download_db_complete, Toast.LENGTH_SHORT).show();
                Intent anIntent = new Intent();
                anIntent.setAction("LocalBroadCast_BOOKMARK_Database_Changed");
                LocalBroadcastManager.getInstance(BookmarkActivity.this).sendBroadcast(anIntent);
                UpdateDrawerListView(1);


            } else if (msg.what == PenScannerActivity.PEN_STATUS.SET_LANG_DONE.getValue()) {
                // Once the language is set, the pen is pulsed and, after a 30 ms sleep that blocks
                // the main thread, asked for device info.
                PenScannerActivity.mNewPenService.PenPulse();
                try {
                    Thread.sleep(30);
                    PenScannerActivity.mNewPenService.getDeviceInfo();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == PenScannerActivity.PEN_STATUS.DEVICE_INFO.getValue()) {
                // Stores the firmware and the model, then starts a download the same way as the
                // menu item.
                showConnectDialog(false);
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                if (deviceInfo != null) {
                    AppSharePreference.getInstance(BookmarkActivity.this).setDeviceFirmware(deviceInfo.getFirmware_version());
                    AppSharePreference.getInstance(BookmarkActivity.this).setDeviceName(deviceInfo.getDevice_model());
                    // Versions are compared part by part as numbers. "V1.0.20" and "V1.0.3" count
                    // as not above "V1.0.21", while "V1.0.100" counts as above. At or below it, a
                    // scan language of "hi" or "zh-HK" is reset to "en".
                    if (StringUtility.compareFirmwareVersion(AppSharePreference.getInstance(BookmarkActivity.this).getDeviceFirmware(), Const.VERSION_21) <= 0) {
                        if ((AppSharePreference.getInstance(BookmarkActivity.this).getScanInputRecogLanguage().compareToIgnoreCase("hi") == 0) ||
                                (AppSharePreference.getInstance(BookmarkActivity.this).getScanInputRecogLanguage().compareToIgnoreCase("zh-HK") == 0)) {
                            AppSharePreference.getInstance(BookmarkActivity.this).setScanInputRecogLanguage("en");
                        }
                    }
                }
                showDownloadDialog(true);
                long bookmarkDownloadDate = AppSharePreference.getInstance(BookmarkActivity.this).getBookmarkDownloadDate();
                bookmarkDownloadDate += 1;
                PenScannerActivity.mNewPenService.getResourceList(bookmarkDownloadDate, ResourceType.WORDS);


            } else if (msg.what == PenScannerActivity.PEN_STATUS.NOTIFY_UPDATE.getValue()) {

            } else if (msg.what == PenScannerActivity.PEN_STATUS.NOTIFY_DATA.getValue()) {
                Log.i(TAG, "NOTIFY_DATA");
            } else if (msg.what == PenScannerActivity.PEN_STATUS.BUTTON.getValue()) {
            }
        }
    };

    /**
     * Asks the user to connect. On confirm, it searches for the pen through
     * mNewPenService.startUDPSocket with the stored serial number, reporting to mUdpHandler, and
     * checks the search result six seconds later.
     */
    private void showTipDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.dialog_select_pen_tip);
        builder.setPositiveButton(R.string.Com_connect_button, (dialog, which) -> {
            dialog.dismiss();
            AppSharePreference.getInstance(BookmarkActivity.this).setWPSKind(1);


            // Clearing mSelectedDevice lets the delayed check tell whether mUdpHandler connected
            // on its own in the meantime.
            mSelectedDevice = null;
            if (mBleDeviceListAdapter == null) {
                mBleDeviceListAdapter = new BleDeviceListAdapter(this);
            }
            showConnectDialog(true);
            String goPenSN = AppSharePreference.getInstance(BookmarkActivity.this).getGoPenSN();
            PenScannerActivity.mNewPenService.startUDPSocket(goPenSN, mUdpHandler);
            // Runs once after 6000 ms on the main thread. If no device has been chosen, a single
            // listed device is connected to on port 12345 and its IP and serial stored, while
            // several bring up the picker, built once and shown again later. With none listed,
            // nothing happens here.
            new Handler().postDelayed(() -> {
                if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() == 1) {
                    AppSharePreference.getInstance(BookmarkActivity.this).setIsFirstConnect(true);
                    mSelectedDevice = mBleDeviceListAdapter.getDevice(0);
                    mBleDeviceListAdapter.clear();

                    PenScannerActivity.mNewPenService.connect(mSelectedDevice.getDeviceIP(), 12345);
                    AppSharePreference.getInstance(this).setGoPenIP(mSelectedDevice.getDeviceIP());
                    AppSharePreference.getInstance(this).setGoPenSN(mSelectedDevice.getDeviceSN());
                } else if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() > 0) {
                    showConnectDialog(false);

                    if (mScanBleDialog == null) {
                        mScanBleDialog = scanBleDialog();
                    } else {
                        mScanBleDialog.show();
                    }
                }
            }, 6000);

        });
        builder.setNegativeButton(R.string.app_cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Builds and shows a list of the devices held by mBleDeviceListAdapter; picking a row connects
     * to that device on port 12345 and stores its IP and serial, while cancelling resets the pen
     * kind to -1 and empties the list.
     */
    private AlertDialog scanBleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_scan_ble_title);
        builder.setAdapter(mBleDeviceListAdapter, (dialog, which) -> {
            AppSharePreference.getInstance(BookmarkActivity.this).setIsFirstConnect(true);

            mSelectedDevice = mBleDeviceListAdapter.getDevice(which);
            mBleDeviceListAdapter.clear();
            mBleDeviceListAdapter.notifyDataSetChanged();
            dialog.dismiss();
            showConnectDialog(true);
            PenScannerActivity.mNewPenService.connect(mSelectedDevice.getDeviceIP(), 12345);
            AppSharePreference.getInstance(this).setGoPenIP(mSelectedDevice.getDeviceIP());
            AppSharePreference.getInstance(this).setGoPenSN(mSelectedDevice.getDeviceSN());
        });
        builder.setNegativeButton(R.string.app_cancel, (dialog, which) -> {
            AppSharePreference.getInstance(getApplicationContext()).setWPSKind(-1);
            if (mBleDeviceListAdapter != null) {
                mBleDeviceListAdapter.clear();
            }
            dialog.dismiss();

        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private Handler mRecognizeBookmarkHandler = null;
    /**
     * Device being connected to; set by the picker, by the six-second check or by case 10 of
     * mUdpHandler.
     */
    private PenService.ScannedDevice mSelectedDevice = null;
    private ProgressDialog mConnectProgressDialog = null;
    private AlertDialog mTimeoutDialog = null;

    private ProgressDialog mDownloadProgressDialog = null;

    /**
     * Receives search results for what == 1, keyed by arg1: 10 carries one device to connect to
     * right away, 20 a device list for the picker, 30 a timeout; returning true marks every
     * message as handled.
     */
    private Handler mUdpHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    switch (message.arg1) {
                        case 10:
                            PenService.ScannedDevice scannedDevice = (PenService.ScannedDevice) message.obj;
                            if (scannedDevice != null) {
                                mSelectedDevice = scannedDevice;
                                PenScannerActivity.mNewPenService.connect(mSelectedDevice.getDeviceIP(), 12345);
                                AppSharePreference.getInstance(BookmarkActivity.this).setGoPenIP(mSelectedDevice.getDeviceIP());
                                AppSharePreference.getInstance(BookmarkActivity.this).setGoPenSN(mSelectedDevice.getDeviceSN());
                            }
                            break;
                        case 20:
                            ArrayList<PenService.ScannedDevice> PenDeviceData = (ArrayList<PenService.ScannedDevice>) message.obj;
                            // update gui
                            if (PenDeviceData != null) {
                                mBleDeviceListAdapter.setDevices(PenDeviceData);
                            }
                            break;
                        // Timeout: closes the spinner, shows the not-found dialog and forgets the
                        // pen, zeroing both download dates so the next download asks with 0 + 1 =
                        // 1.
                        case 30:
                            showConnectDialog(false);
                            showTimeoutNotFoundDialog();
                            AppSharePreference.getInstance(BookmarkActivity.this).setBookmarkDownloadDate(0);
                            AppSharePreference.getInstance(BookmarkActivity.this).setBookmarkDownloadDateDisplay(0);
                            AppSharePreference.getInstance(BookmarkActivity.this).setDeviceAddress("");
                            AppSharePreference.getInstance(BookmarkActivity.this).setDeviceName("");
                            AppSharePreference.getInstance(BookmarkActivity.this).setGoPenIP("");
                            AppSharePreference.getInstance(BookmarkActivity.this).setGoPenSN("");
                            AppSharePreference.getInstance(BookmarkActivity.this).setWPSKind(-1);
                            break;
                        default:
                            break;
                    }
            }
            return true;
        }
    });

    /**
     * Counts OnDataSetChanged calls coming from both fragments; every second call is taken to mean
     * both pages have loaded.
     */
    private int mLoadCompleteCount = 0;
    /**
     * Set on both fragments in onCreate. Outside edit mode, each call refreshes the title. Every
     * second call (count 2, after which it resets to 0) also recounts the drawer under the wait
     * dialog.
     */
    private BaseBookmarkFragment.OnDataSetChangedListener myDataSetChangeListener = new BaseBookmarkFragment.OnDataSetChangedListener() {
        @Override
        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
            if (!bInEditMode && mTitleText != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTitleText.setText(getTitleText());
                        mTitleText.setSelected(true);
                    }
                });
            }
            mLoadCompleteCount++;
            // Both fragments have finished loading
            if (mLoadCompleteCount != 0 && mLoadCompleteCount % 2 == 0) {
                mLoadCompleteCount = 0;
                mHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG);
                // The worker thread only forwards to the UI thread, where the recount, the title
                // update and the hide message run in that order.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UpdateDrawerListView(1);
                                if (mTitleText != null) {
                                    mTitleText.setText(getTitleText());
                                    mTitleText.setSelected(true);
                                }
                                if (mHandler != null) {
                                    Log.i("Dbg202110119", "MSG_HIDE_PROGRESSDLG 5");
                                    mHandler.sendEmptyMessage(MSG_HIDE_PROGRESSDLG);
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    };

    /**
     * Shows a non-cancelable spinner, created on first use; hiding dismisses it and drops the
     * instance so the next show builds a new one, and hiding when none exists does nothing.
     */
    private void showDownloadDialog(boolean show) {
        if (show) {
            if (mDownloadProgressDialog == null) {
                mDownloadProgressDialog = new ProgressDialog(this, R.style.ThemeAlertDialog);
                mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDownloadProgressDialog.setMessage(getString(R.string.msg_download_bookmark));
                mDownloadProgressDialog.setCancelable(false);
                mDownloadProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (mDownloadProgressDialog.isShowing() == false) {
                mDownloadProgressDialog.show();
            }
        } else {
            if (mDownloadProgressDialog != null) {
                if (mDownloadProgressDialog.isShowing()) {
                    mDownloadProgressDialog.dismiss();
                }
                mDownloadProgressDialog = null;
            }
        }
    }

    /**
     * Same show and hide pattern as showDownloadDialog, for the connecting spinner.
     */
    private void showConnectDialog(boolean show) {
        if (show) {
            if (mConnectProgressDialog == null) {
                mConnectProgressDialog = new ProgressDialog(this, R.style.ThemeAlertDialog);
                mConnectProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mConnectProgressDialog.setMessage(getString(R.string.dialog_bluetooth_connect));
                mConnectProgressDialog.setCancelable(false);
                mConnectProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (mConnectProgressDialog.isShowing() == false) {
                mConnectProgressDialog.show();
            }
        } else {
            if (mConnectProgressDialog != null) {
                if (mConnectProgressDialog.isShowing()) {
                    mConnectProgressDialog.dismiss();
                }
                mConnectProgressDialog = null;
            }
        }
    }

    /**
     * Shows the pen-not-found dialog, created on the first call and shown again afterwards. The
     * FAQ button opens a help page chosen by the locale's country (CN, TW or HK, JA, JP or JAP,
     * else a default), and a missing viewer is caught.
     */
    private void showTimeoutNotFoundDialog() {
        String message = getResources().getString(R.string.msg_scan_pen_go_timeout_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(BookmarkActivity.this, R.style.ThemeAlertDialog);
        builder.setMessage(message).setCancelable(false);
        builder.setPositiveButton(R.string.app_done, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_button_faq, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String cur_country = getResources().getConfiguration().locale.getCountry();
                String fb_url = "";
                if (cur_country.compareToIgnoreCase("CN") == 0) {
                    fb_url = "https://help.example/hc/zh-cn/sections/4406347422105";
                } else if (cur_country.compareToIgnoreCase("TW") == 0 || cur_country.compareToIgnoreCase("HK") == 0) {
                    fb_url = "https://help.example/hc/zh-tw/sections/4406347422105";
                } else if (cur_country.compareToIgnoreCase("JA") == 0 || cur_country.compareToIgnoreCase("JP") == 0 || cur_country.compareToIgnoreCase("JAP") == 0) {
                    fb_url = "https://help.example/hc/ja/sections/4406347422105";
                } else {
                    fb_url = "https://help.example/hc/en-us/sections/4406347422105";
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fb_url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }
        });

        if (mTimeoutDialog == null) {
            mTimeoutDialog = builder.create();
        }

        if (!mTimeoutDialog.isShowing()) {
            mTimeoutDialog.show();
        }
        // Colored after show(), since AlertDialog creates its buttons only when the dialog is
        // shown.
        mTimeoutDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_positive_text_color));
    }


    /**
     * Refills mCurrentCategoryList in place from Settings.restoreUserDefinedCategory; the counts
     * are filled later by Statistic_Bookmark_Categories.
     */
    private void buildCategoryCountList() {
        if (mCurrentCategoryList == null) {
            mCurrentCategoryList = new ArrayList<>();
        } else {
            mCurrentCategoryList.clear();
        }
        final ArrayList<CategoryField> category_fields_list;
        category_fields_list = Settings.restoreUserDefinedCategory(BookmarkActivity.this);
        for (CategoryField categoryField : category_fields_list) {
            mCurrentCategoryList.add(categoryField);
        }
    }

    /**
     * Rebuilds the category list, records the index of the displayed category in mSelectedPos
     * (unchanged if it is absent) and fills each row's count from mDbHelper; it runs on whichever
     * thread calls it.
     */
    private void Statistic_Bookmark_Categories() {
        buildCategoryCountList();

        for (int i = 0; i < mCurrentCategoryList.size(); i++) {
            CategoryField aCategoryField = mCurrentCategoryList.get(i);
            if (aCategoryField.mCategoryUUID.equalsIgnoreCase(mSpecifiedCategory)) {
                mSelectedPos = i;
            }

            // The all-zero UUID row is counted with getBookmarkCount(); every other row uses
            // queryBookmarkCount with an empty first argument and its own UUID.
            if (aCategoryField.mCategoryUUID.equalsIgnoreCase("00000000000000000000000000000000")) {
                aCategoryField.mCountedBookmark = mDbHelper.getBookmarkCount();
            } else {
                aCategoryField.mCountedBookmark = mDbHelper.queryBookmarkCount("", aCategoryField.mCategoryUUID);
            }
        }
    }


    /**
     * Recounts the categories, gathers the checked UUIDs from both pages and opens
     * ChangeCategoryActivity for a result that onActivityResult handles.
     */
    private void MoveBookmarkByCategoriesMenu(View anchor) {
        Statistic_Bookmark_Categories();

        String[] checked_UUID_list = this.getCheckedBookmarksUUIDArray();

        Intent anIntent = new Intent();
        anIntent.putExtra("\u8981\u8b8a\u66f4\u985e\u5225\u7684\u66f8\u7c64\u5217\u8868", checked_UUID_list);

        anIntent.setClass(BookmarkActivity.this, ChangeCategoryActivity.class);
        startActivityForResult(anIntent, ACTIVITY_REQUEST_CODE_PERFORM_CHANGE_BOOKMARK_CATEGORY);
    }

    /**
     * Empties the search box and hides the keyboard. The text is read first, and only if a search
     * was active is the current page reloaded with its full category and refreshed. Setting empty
     * text also fires mTextWatcher, which reloads the pager's current page when the old text was
     * non-empty.
     */
    public void clearSearchText() {
        String search_text = mSearchText.getText().toString();
        mSearchText.clearComposingText();
        mSearchText.dismissDropDown();
        mSearchText.setText("");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        if (search_text != null && !search_text.isEmpty()) {
            BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(currIndex);
            aBaseBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
                @Override
                public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                    aFragment.Refresh(null);
                }
            });
        }
    }

    /**
     * A zero argument does nothing. Otherwise the counts are recomputed on the calling thread, and
     * the adapter refresh and the scroll to the displayed category are posted to the UI thread.
     */
    private void UpdateDrawerListView(int enable) {
        if (enable != 0) {
            Statistic_Bookmark_Categories();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCategoriesAdapter.notifyDataSetChanged();
                    if (mSelectedPos != -1) {
                        mCategoriesLv.scrollToPosition(mSelectedPos);
                    }
                    mCategoriesLv.invalidate();
                }
            });
        }
    }


    /**
     * On close, if mDataModified was set, both pages reload the displayed category and the search
     * text is set to itself so mTextWatcher runs the search again on the new data.
     */
    private void handle_drawer_closed() {
        mBoolDrawerOpened = false;

        if (mDataModified) {
            mDataModified = false;
            for (Fragment fragment : fragments) {
                BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragment;
                aBaseBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, mJustRefreshView);
            }
            String search_text = mSearchText.getText().toString();
            mSearchText.setText(search_text);
        }
    }


    /**
     * Scrolls to the displayed row and attaches the edit-categories listener again each time the
     * drawer opens.
     */
    private void handle_drawer_opened(View drawer) {
        mBoolDrawerOpened = true;

        if (mSelectedPos != -1) {
            mCategoriesLv.scrollToPosition(mSelectedPos);
        }

        ImageButton edit_categories_btn = (ImageButton) drawer.findViewById(R.id.edit_categories_btn);
        edit_categories_btn.setOnClickListener(mDrawerEditBtnClickListener);
    }


    /**
     * Sum of getCurrentCategoryBookmarkCount over both pages; 0 blocks sorting and editing.
     */
    private int getBookmarksCount() {
        int total_count = 0;
        for (int i = 0; i < fragments.size(); i++) {
            BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(i);
            total_count += aBookmarkFragment.getCurrentCategoryBookmarkCount();
        }
        return total_count;
    }

    /**
     * Number of checked rows across both pages; 0 blocks delete and move.
     */
    private int getBookmarksCheckedCount() {
        int total_count = 0;
        for (int i = 0; i < fragments.size(); i++) {
            BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(i);
            total_count += aBookmarkFragment.getCheckedWords().size();
        }
        return total_count;
    }

    /**
     * Merges the checked UUIDs of both pages, skipping ids already present; for example, word page
     * [a, b] and sentence page [b, c] give [a, b, c]. Returns null when nothing is checked.
     */
    private String[] getCheckedBookmarksUUIDArray() {
        ArrayList<String> uuid_list = null;
        for (int i = 0; i < fragments.size(); i++) {
            BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(i);
            if (uuid_list == null) {
                uuid_list = aBookmarkFragment.getCheckedWordsUUIDList();
            } else {
                List<String> sublist = aBookmarkFragment.getCheckedWordsUUIDList();
                for (String id : sublist) {
                    if (!uuid_list.contains(id)) {
                        uuid_list.add(id);
                    }
                }
            }
        }
        uuid_list.trimToSize();
        if (uuid_list.size() < 1) {
            return null;
        } else {
            return uuid_list.toArray(new String[uuid_list.size()]);
        }
    }

    /**
     * Installs the given custom action bar layout and switches between edit and browse mode.
     */
    private void setActionbar(int resourceId) {
        // A fresh layout is inflated on every call, so mTitleText and the button fields always
        // point at the bar currently installed.
        mActionBar = getSupportActionBar();
        mLinearLayoutLoad = (RelativeLayout) LayoutInflater.from(this).inflate(resourceId, null);
        mTitleText = (TextView) mLinearLayoutLoad.findViewById(R.id.bookmark_title);

        // Edit bar: locks the drawer closed (default gravity and left), shows the function bar,
        // and wires the select-all, sort and back buttons.
        if (resourceId == R.layout.menu_bookmark_actionbar_edit) {
            bInEditMode = true;
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
            mDrawerLayout.closeDrawers();
            showFuncBtn(bInEditMode);
            rootView.requestLayout();
            BaseBookmarkFragment.setInEditMode(bInEditMode);

            mSelectAllButton = (ImageButton) mLinearLayoutLoad.findViewById(R.id.bookmark_select_all);
            mSelectAllButton_LL = (LinearLayout) mLinearLayoutLoad.findViewById(R.id.ll_bookmark_select_all);
            if (mSelectAllButton_LL != null) {
                mSelectAllButton_LL.setOnClickListener(mSelectAllListener);
            }
            mSort_Mechanism_Btn = (ImageButton) mLinearLayoutLoad.findViewById(R.id.btn_edit_sort);
            mSort_Mechanism_Btn_LL = (LinearLayout) mLinearLayoutLoad.findViewById(R.id.ll_btn_edit_sort);
            if (mSort_Mechanism_Btn_LL != null) {
                mSort_Mechanism_Btn_LL.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        // Sorting needs at least one bookmark on either page.
                        if (getBookmarksCount() <= 0) {
                            DialogUtility.showNoDataWarning(BookmarkActivity.this);
                            return;
                        } else {
                            OpenCustomSortMenu(BookmarkActivity.this, v);
                        }
                    }
                });
            }
            LinearLayout back_to_previous_page_ll = (LinearLayout) mLinearLayoutLoad.findViewById(R.id.ll_back_to_previous_page);
            if (back_to_previous_page_ll != null) {
                back_to_previous_page_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back leaves edit mode and does nothing once browse mode is active.
                        if (bInEditMode) {
                            restore_browse_mode();
                        }
                    }
                });
            }
        } else if (resourceId == R.layout.menu_bookmark_actionbar_browse) {
            // Browse bar: unlocks the drawer, hides the function bar, and wires the more-options,
            // exit and drawer toggle buttons.
            bInEditMode = false;
            showFuncBtn(bInEditMode);
            rootView.requestLayout();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerLayout.closeDrawers();
            BaseBookmarkFragment.setInEditMode(bInEditMode);

            mMore_Options_LL = (LinearLayout) mLinearLayoutLoad.findViewById(R.id.ll_btn_more_options);
            mMore_Options_LL.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    try {
                        // Registered just before the popup shows; the dismiss listener set in
                        // InitMoreOptionsMenu unregisters it.
                        registerReceiver(homePressReceiver, homeFilter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mMenuPopupWindow != null) {
                        mMenuPopupWindow.showAsDropDown(mMore_Options_LL);
                    }
                }
            });
            mExit_LL = (LinearLayout) mLinearLayoutLoad.findViewById(R.id.ll_btn_exit_options);
            mExit_LL.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    finish();
                }
            });
            // Rebuilt here so the popup belongs to the bar being installed.
            InitMoreOptionsMenu();
            mOpenDrawerLL = (LinearLayout) mLinearLayoutLoad.findViewById(R.id.ll_category_drawer_toggle);
            if (mOpenDrawerLL != null) {
                // Syncs the flag with the drawer's real state before the toggle reads it; a drawer
                // found open is then closed.
                mBoolDrawerOpened = mDrawerLayout.isDrawerOpen(Gravity.LEFT);

                View bookmark_drawer_view = mDrawerLayout.findViewById(R.id.bookmark_drawer_view);
                mOpenDrawerLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBoolDrawerOpened) {
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            mDrawerLayout.openDrawer(Gravity.LEFT);
                        }
                    }
                });

                if (mBoolDrawerOpened) {
                    if (bookmark_drawer_view != null) {
                        mDrawerLayout.closeDrawer(bookmark_drawer_view);
                    } else {
                        mDrawerLayout.closeDrawers();
                    }
                }
            }
        }

        // The custom view's parent is the Toolbar installed by setSupportActionBar in onCreate;
        // zeroing its insets and padding lets the bar span the full width.
        if (mActionBar != null) {
            mActionBar.setCustomView(mLinearLayoutLoad, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            Toolbar parent = (Toolbar) mLinearLayoutLoad.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            parent.setContentInsetsRelative(0, 0);
            parent.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 使應用程式初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sync exists before any MSG_PROGRESS_DIALOG can be handled.
        if (sync == null) {
            sync = new Sync();
            Log.i("Dbg202110119", "Sync start");
        }
        setContentView(R.layout.menu_bookmark);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        rootView = findViewById(R.id.bookmark_rootview);
        textView1 = (TextView) findViewById(R.id.bookmark_vocabulary);
        textView2 = (TextView) findViewById(R.id.bookmark_sentence);
        // Tab label k pairs with page k, and MyOnClickListener(k) selects that page.
        label_array[0] = textView1;
        label_array[1] = textView2;
        label_parent_array[0] = (FrameLayout) findViewById(R.id.fl_bookmark_vocabulary);
        label_parent_array[1] = (FrameLayout) findViewById(R.id.fl_bookmark_sentence);
        label_parent_array[0].setOnClickListener(new MyOnClickListener(0));
        label_parent_array[1].setOnClickListener(new MyOnClickListener(1));

        myViewPager = (MyOwnViewPager) findViewById(R.id.bookmark_viewPager);
        mViewPagerSwipeClickEnabled = true;
        myViewPager.enableViewPagerSwipe(mViewPagerSwipeClickEnabled);

        // The adapter's constructor attaches it to myViewPager as adapter and page listener and
        // keeps the fragments list that is filled below.
        mPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), myViewPager, fragments);
        mPagerAdapter.setOnExtraPageChangeListener(new MyOnPageChangeListener());

        ExchangeFile.init(this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDbHelper = PPSQLite.getInstance(this);

        mSearchText = (AutoCompleteTextView) findViewById(R.id.bookmark_search);

        if (mSearchText != null) {
            // Both drawables are kept so mTextWatcher can show the right-hand clear drawable only
            // while there is text; the last call in this block hides it at start.
            Drawable[] drawables = mSearchText.getCompoundDrawables(); // 在 Layout 中設定，可取得 drawable。

            mSearchTextLeftDrawable = drawables[0]; // 左側 drawable
            mSearchTextRightDrawable = drawables[2]; // 右側 drawable

            mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search or done on the keyboard only closes the dropdown and the keyboard;
                    // the search itself is run by mTextWatcher.
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        mSearchText.dismissDropDown();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                        return true; // consume.
                    }
                    return false; // pass on to other listeners.
                }
            });

            // Focus gained shows the keyboard and focus lost hides it; the dropdown is closed
            // either way.
            mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v == mSearchText) {
                        mSearchText.dismissDropDown();
                        if (hasFocus) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mSearchText, 2);
                        } else {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                        }

                    }
                }
            });
            mSearchText.addTextChangedListener(mTextWatcher);

            // RightDrawableOnTouchListener captures the right drawable in its constructor, which
            // runs before that drawable is removed below, so the hit area stays known while it is
            // hidden. A touch there with text present clears the search and re-enables the sort
            // and more-options buttons. With no text, the touch is passed on.
            mSearchText.setOnTouchListener(new RightDrawableOnTouchListener(mSearchText) {
                @Override
                public boolean onDrawableTouch(final MotionEvent event) {
                    String search_text = mSearchText.getText().toString();
                    if (search_text == null || search_text.isEmpty()) {
                        return false;
                    }
                    clearSearchText();
                    if (mSort_Mechanism_Btn != null) {
                        mSort_Mechanism_Btn.setVisibility(View.VISIBLE);
                        mSort_Mechanism_Btn.setEnabled(true);
                    }
                    if (mMore_Options_LL != null) {
                        mMore_Options_LL.setVisibility(View.VISIBLE);
                        mMore_Options_LL.setEnabled(true);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                    return true;
                }
            });
            mSearchText.setCompoundDrawables(mSearchTextLeftDrawable, null, null, null);
        }

        FrameLayout delete_bookmark_layout = (FrameLayout) findViewById(R.id.fl_bookmark_delete);
        if (delete_bookmark_layout != null) {
            delete_bookmark_layout.setOnClickListener(mDeleteListener);
        }
        FrameLayout bookmarks_categories_menu_btn = (FrameLayout) findViewById(R.id.fl_bookmark_change_category);
        if (bookmarks_categories_menu_btn != null) {
            bookmarks_categories_menu_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBookmarksCheckedCount() == 0) {
                        DialogUtility.showNoDataWarning(BookmarkActivity.this, R.string.msg_prompt_to_select_bookmark);
                    } else {
                        MoveBookmarkByCategoriesMenu(v);
                    }
                }
            });
        }
        FrameLayout bookmarks_share_menu_btn = (FrameLayout) findViewById(R.id.fl_bookmark_share);
        if (bookmarks_share_menu_btn != null) {
            bookmarks_share_menu_btn.setOnClickListener(mShareListener);
        }
        // A set import flag is cleared on entry.
        if (Settings.getInstance(this, PreferenceManager.getDefaultSharedPreferences(this)).getImportValue(this)) {
            Settings.getInstance(this, PreferenceManager.getDefaultSharedPreferences(this)).setImportValue(this, false);
        }
        Settings.releaseInstance();

        showFuncBtn(bInEditMode);
        rootView.requestLayout();
        BaseBookmarkFragment.setInEditMode(bInEditMode);

        // Fragments are always created fresh here, word at FRAGMENT_WORD and sentence at
        // FRAGMENT_SENTENCE, each handed mHandler.
        this.fragments.clear();

        WordBookmarkFragment word_bookmark_fragment = new WordBookmarkFragment();
        word_bookmark_fragment.initFragment(mHandler);
        fragments.add(word_bookmark_fragment);
        SentenceBookmarkFragment sentence_bookmark_fragment = new SentenceBookmarkFragment();
        sentence_bookmark_fragment.initFragment(mHandler);
        fragments.add(sentence_bookmark_fragment);

        Settings.getInstance(this, PreferenceManager.getDefaultSharedPreferences(this));

        // The displayed category and both sort values come from Settings before the fragments are
        // told the category.
        mSpecifiedCategory = Settings.getDisplayedCategory(this);
        mCurrentSortIndex[FRAGMENT_WORD] = Settings.getWordBookmarkSortPref(this);
        mCurrentSortIndex[FRAGMENT_SENTENCE] = Settings.getSentenceBookmarkSortPref(this);

        Settings.releaseInstance();

        ((BaseBookmarkFragment) fragments.get(0)).setSpecifiedCategory(mSpecifiedCategory);
        ((BaseBookmarkFragment) fragments.get(1)).setSpecifiedCategory(mSpecifiedCategory);
        ((BaseBookmarkFragment) fragments.get(0)).setOnDataSetChangedListener(myDataSetChangeListener);
        ((BaseBookmarkFragment) fragments.get(1)).setOnDataSetChangedListener(myDataSetChangeListener);
        mPagerAdapter.notifyDataSetChanged();

        // Called after mDrawerLayout, rootView and myViewPager are set, since setActionbar and
        // showFuncBtn use them.
        setActionbar(R.layout.menu_bookmark_actionbar_browse);

        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerListener(mDrawerListener);

            ImageButton edit_my_categories_btn = (ImageButton) mDrawerLayout.findViewById(R.id.edit_categories_btn);
            edit_my_categories_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent anIntent = new Intent();
                    anIntent.setClass(BookmarkActivity.this, ManageMyCategoryActivity.class);
                    startActivityForResult(anIntent, MANAGE_CATEGORIES);
                }
            });

            // Restores the drawer state saved by onSaveInstanceState; a fresh start keeps the
            // drawer closed.
            if (savedInstanceState != null) {
                mBoolDrawerOpened = savedInstanceState.getBoolean("mBoolDrawerOpened");
                if (mBoolDrawerOpened) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.closeDrawers();
                }
            } else {
                mDrawerLayout.closeDrawers();
            }
        }

        // The list exists before the adapter below reads it; the counts come later from
        // Statistic_Bookmark_Categories.
        buildCategoryCountList();
        mHandlerThread = new HandlerThread("BroadcastReceiverHandlerThread");
        mHandlerThread.start();
        // Actions handled by mBookmarkDataChangedReceiver; LocalBroadcastManager delivers them on
        // the main thread.
        IntentFilter aFilter = new IntentFilter();
        aFilter.addAction("LocalBroadCast_BOOKMARK_Database_Changed");
        aFilter.addAction("LocalBroadCast_Bookmark_Record_Changed");
        aFilter.addAction("LocalBroadCast_Bookmark_Record_Added");
        aFilter.addAction("LocalBroadCast_Bookmark_Record_Removed");
        aFilter.addAction("LocalBroadCast_CATEGORY_Database_Changed");
        aFilter.addAction("LocalBroadCast_CATEGORY_Record_Add");
        aFilter.addAction("LocalBroadCast_CATEGORY_Record_Removed");
        mLbm = LocalBroadcastManager.getInstance(this);
        mLbm.registerReceiver(mBookmarkDataChangedReceiver, aFilter);


        mCategoriesAdapter = new MyCategoriesAdapter(this, R.layout.browse_bookmark_categories_item_layout);
        mCategoriesLayoutManager = new LinearLayoutManager(this);
        mCategoriesLv = (RecyclerView) mDrawerLayout.findViewById(R.id.bookmark_categories_recyclerView);
        mCategoriesLv.setLayoutManager(mCategoriesLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mCategoriesLv.getContext(),
                mCategoriesLayoutManager.getOrientation());
        mCategoriesLv.addItemDecoration(dividerItemDecoration);
        mCategoriesLv.setItemAnimator(new DefaultItemAnimator());
        mCategoriesLv.setAdapter(mCategoriesAdapter);
        // A row click closes the drawer and clears the search. Choosing a different category
        // highlights the new row, saves it, updates the title, reloads both pages and applies the
        // search text again. Clicking the category already shown changes nothing more.
        mCategoriesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mDrawerLayout.closeDrawers();
                clearSearchText();
                CategoryField category_field = mCurrentCategoryList.get(position);
                String search_category = category_field.mCategoryUUID;
                if (mSpecifiedCategory.equalsIgnoreCase(search_category)) {
                    setDataModified(false);
                } else {
                    setDataModified(true);
                }
                // mDataModified serves as a one-shot flag and is cleared at once, so
                // handle_drawer_closed does not reload a second time.
                if (mDataModified) {
                    mDataModified = false;
                    mSpecifiedCategory = search_category;
                    // Redraws the previously highlighted row before mSelectedPos moves.
                    if (mSelectedPos != -1) {
                        mCategoriesAdapter.notifyItemChanged(mSelectedPos);
                    }
                    mSelectedPos = position;
                    Settings.getInstance(BookmarkActivity.this, PreferenceManager.getDefaultSharedPreferences(BookmarkActivity.this));
                    Settings.setDisplayedCategory(BookmarkActivity.this, mSpecifiedCategory);
                    Settings.releaseInstance();

                    if (mTitleText != null) {
                        mTitleText.setText(getTitleText());
                        mTitleText.setSelected(true);
                    }

                    for (int i = 0; i < fragments.size(); i++) {
                        BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(i);
                        aBaseBookmarkFragment.setSpecifiedCategory(mSpecifiedCategory);
                        aBaseBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, mJustRefreshView);

                    }
                    String search_text = mSearchText.getText().toString();
                    mSearchText.setText(search_text);
                    mCategoriesAdapter.notifyItemChanged(position);
                    mCategoriesLv.invalidate();
                }
            }
        });
        // When PenScannerActivity.mPiwikObj exists, it is given the OpenBookmark path with
        // Const.mAppVersion and sendTrace is called.
        if (PenScannerActivity.mPiwikObj != null) {
            PenScannerActivity.mPiwikObj.setURL("https://app.example/Android/" + Const.mAppVersion + "/OpenBookmark");
            PenScannerActivity.mPiwikObj.sendTrace();
        }
    }

    /**
     * Imports the given files, asking first when bAsk is true. ImportTask runs the import with
     * progress from 0 to 99, and mImportTaskListener moves it to 100 at the end.
     */
    private void showAskImportDialog(final String[] aPaths, boolean bAsk) {
        if (bAsk) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String file_names = "";
            for (int i = 0; i < aPaths.length; i++) {
                String cur_path = aPaths[i];
                // The name shown is what follows the last '/' or, if there is none, the last '\';
                // for example "/x/y/a.json" lists "a.json", and a path with neither is shown
                // whole.
                int name_start = cur_path.lastIndexOf("/");
                if (name_start == -1) {
                    name_start = cur_path.lastIndexOf("\\");
                }
                file_names = file_names + cur_path.substring(name_start + 1) + "\n";
            }
            builder.setMessage(String.format(getResources().getString(R.string.msg_bookmark_import), file_names));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.Data_Import, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearSearchText();
                    dialog.dismiss();
                    setDataModified(true);
                    mImportTask = new ImportTask(BookmarkActivity.this, true, 0.0f, 99.0f, null, mImportTaskListener, mHandler);
                    mImportTask.execute(new String[][]{aPaths});
                }
            });
            builder.setNegativeButton(R.string.Menu_action_Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            clearSearchText();
            setDataModified(true);
            mImportTask = new ImportTask(this, true, 0.0f, 99.0f, null, mImportTaskListener, mHandler);
            mImportTask.execute(new String[][]{aPaths});
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-allows the wait dialog, reopens the database closed in onPause, refreshes the title
        // outside edit mode and marks the fragments as shown.
        misShowWaitProgressDialog = true;
        if (mDbHelper != null) {
            mDbHelper.ppopenDB();
        }
        if (!bInEditMode) {
            if (mTitleText != null) {
                mTitleText.setText(getTitleText());
                mTitleText.setSelected(true);
            }
        }
        BaseBookmarkFragment.setViewIsShow(true);
    }

    /**
     * Only the open and close events matter; they keep mBoolDrawerOpened current and trigger the
     * reload or scroll.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
            handle_drawer_opened(drawerView);
        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
            handle_drawer_closed();
        }

        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    /**
     * Clears the search before opening ManageMyCategoryActivity; its result arrives as
     * MANAGE_CATEGORIES.
     */
    private View.OnClickListener mDrawerEditBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearSearchText();
            Intent anIntent = new Intent();
            anIntent.setClass(BookmarkActivity.this, ManageMyCategoryActivity.class);
            startActivityForResult(anIntent, MANAGE_CATEGORIES);
        }
    };

    /**
     * Drawer row of the displayed category, -1 until found; used for scrolling and to redraw the
     * old highlight.
     */
    private int mSelectedPos = -1;


    /**
     * On ACTION_CLOSE_SYSTEM_DIALOGS with the reason "homekey", dismisses mMenuPopupWindow.
     */
    private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        if (mMenuPopupWindow != null) {
                            mMenuPopupWindow.dismiss();
                        }
                    }
                }
            }
        }
    };

    /**
     * Completion listener with an empty body, used where the caller needs no follow-up after a
     * load.
     */
    private BaseBookmarkFragment.OnDataSetChangedListener mJustRefreshView = new BaseBookmarkFragment.OnDataSetChangedListener() {
        @Override
        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
        }
    };

    /**
     * Full reload: word page from the database, then the sentence page, then each page filtered by
     * the displayed category, then a category recount, each step started from the previous step's
     * callback.
     */
    private Runnable reloadBookmarkRunnable = new Runnable() {
        @Override
        public void run() {
            if (fragments != null && fragments.size() > 0) {
                BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(0);
                if (aBaseBookmarkFragment != null) {
                    // Drops any other pending copy of itself so a queued reload does not run
                    // twice.
                    mHandler.removeCallbacks(reloadBookmarkRunnable);
                    aBaseBookmarkFragment.ReloadFromDB(new BaseBookmarkFragment.OnDataSetChangedListener() {
                        @Override
                        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                            BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(1);
                            aBookmarkFragment.ReloadFromDB(new BaseBookmarkFragment.OnDataSetChangedListener() {
                                @Override
                                public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                                    BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(0);
                                    aBaseBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
                                        @Override
                                        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                                            BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(1);
                                            aBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
                                                @Override
                                                public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                                                    Statistic_Bookmark_Categories();
                                                }
                                            });
                                        }
                                    });
                                }
                            }, false);
                        }
                    }, false);
                }
            }
        }
    };

    /**
     * Reacts to local broadcasts about bookmark and category data. Record broadcasts pick page 1
     * for type SENTENCE and page 0 otherwise, and touch only that page.
     */
    private BroadcastReceiver mBookmarkDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();

            if (tag.equalsIgnoreCase("LocalBroadCast_BOOKMARK_Database_Changed")) {
                // Delay: each broadcast cancels the pending reload and schedules a new one 150 ms
                // later, so three broadcasts 50 ms apart cause one reload about 150 ms after the
                // last one.
                mHandler.removeCallbacks(reloadBookmarkRunnable);
                if (fragments.size() > 0) {
                    mHandler.postDelayed(reloadBookmarkRunnable, 150);
                }
            } else if (tag.equalsIgnoreCase("LocalBroadCast_Bookmark_Record_Changed")) {
                if (fragments.size() > 0) {
                    String changed_uuid = intent.getStringExtra("BOOKMARK_CHANGED_RECORD_ID");
                    String changed_type = intent.getStringExtra("BOOKMARK_CHANGED_RECORD_TYPE");
                    //將改變的ID找出來，用來判斷是否也要更新
                    mChangedRecordIndex = 0;
                    if (changed_type.equalsIgnoreCase(BookmarkProtos.Bookmarks.Item.Type.SENTENCE.name()))
                        mChangedRecordIndex = 1;
                    BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(mChangedRecordIndex);
                    // The record is read before and after ReloadRecord so the two versions can be
                    // compared.
                    DictWordField aOldRecord = aBookmarkFragment.getRecord(changed_uuid);
                    aBookmarkFragment.ReloadRecord(changed_uuid, new BaseBookmarkFragment.OnDataSetChangedListener() {
                        @Override
                        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                            DictWordField aDictWordField = aBookmarkFragment.getRecord(changed_uuid);
                            // A record missing before or after means it entered or left the list,
                            // so the counts and the whole page are reloaded.
                            if (aOldRecord == null || aDictWordField == null) {
                                UpdateDrawerListView(1);
                                aBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
                                    @Override
                                    public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                                        aFragment.Refresh(null);
                                    }
                                });
                            } else {
                                if (!aOldRecord.mTags.equalsIgnoreCase(aDictWordField.mTags)) {
                                    UpdateDrawerListView(1);
                                }
                                int sort_way = mCurrentSortIndex[currIndex];
                                // && binds tighter than ||, so the page reloads when the tags
                                // changed while a category other than empty or all-zero is shown,
                                // when the record is on the other page, or when the field the
                                // current sort uses changed (0: mData, 4: mRating, 1 or 2:
                                // mCreateTime); for example, with sort 4 a change of only mRating
                                // reloads and a change of only mData does not.
                                if (!aOldRecord.mTags.equalsIgnoreCase(aDictWordField.mTags) &&
                                        !mSpecifiedCategory.isEmpty() && !mSpecifiedCategory.equalsIgnoreCase("00000000000000000000000000000000")
                                        || mChangedRecordIndex != currIndex ||
                                        (sort_way == 0 && !aOldRecord.mData.equalsIgnoreCase(aDictWordField.mData)) ||
                                        (sort_way == 4 && !aOldRecord.mRating.equalsIgnoreCase(aDictWordField.mRating)) ||
                                        ((sort_way == 1 || sort_way == 2) && !aOldRecord.mCreateTime.equalsIgnoreCase(aDictWordField.mCreateTime))) {
                                    aBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
                                        @Override
                                        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                                            aFragment.Refresh(null);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            } else if (tag.equalsIgnoreCase("LocalBroadCast_Bookmark_Record_Added")) {
                if (fragments.size() > 0) {
                    String added_uuid = intent.getStringExtra("BOOKMARK_CHANGED_RECORD_ID");
                    String add_type = intent.getStringExtra("BOOKMARK_CHANGED_RECORD_TYPE");
                    //將改變的ID找出來，用來判斷是否也要插入
                    mChangedRecordIndex = 0;
                    if (add_type.equalsIgnoreCase(BookmarkProtos.Bookmarks.Item.Type.SENTENCE.name()))
                        mChangedRecordIndex = 1;
                    BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(mChangedRecordIndex);
                    // Inserts the new record into its page and then recounts the drawer.
                    aBookmarkFragment.AddRecord(added_uuid, new BaseBookmarkFragment.OnDataSetChangedListener() {
                        @Override
                        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                            UpdateDrawerListView(1);
                            Utility.getUniqueIDFromInteger(0, 16);
                        }
                    });
                }
            } else if (tag.equalsIgnoreCase("LocalBroadCast_Bookmark_Record_Removed")) {
                if (fragments.size() > 0) {
                    String removed_uuid = intent.getStringExtra("BOOKMARK_CHANGED_RECORD_ID");
                    String removed_type = intent.getStringExtra("BOOKMARK_CHANGED_RECORD_TYPE");
                    //將改變的ID找出來，用來判斷是否也要移除
                    mChangedRecordIndex = 0;
                    if (removed_type.equalsIgnoreCase(BookmarkProtos.Bookmarks.Item.Type.SENTENCE.name()))
                        mChangedRecordIndex = 1;
                    BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(mChangedRecordIndex);
                    // Removes the record from its page and then recounts the drawer.
                    aBookmarkFragment.RemoveRecord(removed_uuid, new BaseBookmarkFragment.OnDataSetChangedListener() {
                        @Override
                        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                            UpdateDrawerListView(1);
                        }
                    });
                }
            } else if (tag.equalsIgnoreCase("LocalBroadCast_CATEGORY_Database_Changed") ||
                    tag.equalsIgnoreCase("LocalBroadCast_CATEGORY_Record_Add")) {
                UpdateDrawerListView(1);
            } else if (tag.equalsIgnoreCase("LocalBroadCast_CATEGORY_Record_Removed")) {
                if (intent == null) {
                    return;
                }
                // The extra key is kept exactly as written; a missing or empty UUID is ignored.
                final String deleted_uuid = intent.getStringExtra("\u985e\u5225\u7684UUID");
                if (deleted_uuid == null || deleted_uuid.isEmpty()) {
                    return;
                }
                mHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The recount and adapter refresh run on the UI thread, ahead of the
                        // hide message queued below.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UpdateDrawerListView(1);
                            }
                        });
                        Log.i("Dbg202110119", "MSG_HIDE_PROGRESSDLG 4");
                        mHandler.sendEmptyMessage(MSG_HIDE_PROGRESSDLG);
                    }
                }).start();
            }
        }
    };

    /**
     * Reference count for the wait dialog: enter adds one and shows mProgressDialog, while leave
     * removes one and at zero dismisses the dialog and drops the instance. Both leave the count
     * untouched while mProgressDialog is null. For example, two enters and one leave keep the
     * dialog up at count 1, and the second leave reaches 0 and closes it.
     */
    protected class Sync {
        private int reference_count = 0;

        public int enter() {
            synchronized (this) {
                if (mProgressDialog != null) {
                    this.reference_count += 1;
                    synchronized (mProgressDialog) {
                        if (this.reference_count > 0) {
                            if (!mProgressDialog.isShowing()) {
                                // Showing happens on the UI thread and is skipped when the
                                // activity is finishing or misShowWaitProgressDialog is false, as
                                // it is while paused.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing() && misShowWaitProgressDialog) {
                                            mProgressDialog.show();
                                        }

                                    }
                                });
                            }
                        }
                    }
                }
                return this.reference_count;
            }
        }

        public int leave() {
            synchronized (this) {
                if (mProgressDialog != null) {
                    synchronized (this) {
                        // The count never goes below 0, so extra hides leave it at 0.
                        if (this.reference_count > 0) {
                            this.reference_count -= 1;
                        }
                        synchronized (mProgressDialog) {
                            if (this.reference_count == 0) {
                                // mProgressDialog is cleared on the UI thread, so the next
                                // MSG_PROGRESS_DIALOG builds a new dialog.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mProgressDialog.isShowing()) {
                                            mProgressDialog.dismiss();
                                        }
                                        mProgressDialog = null;
                                    }
                                });
                            }
                        }
                    }
                    return this.reference_count;
                } else {
                    return this.reference_count;
                }
            }
        }
    }

    /**
     * Reloads both bookmark lists after bookmarks were moved to another category.
     */
    private void askToRestoreStatus() {
        // Word page then sentence page reload the displayed category and apply mSearchString
        // again. Afterwards the drawer is recounted and edit mode ends if no bookmark is left.
        // Last, the count entered by this line is released.
        mHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG);
        BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(0);
        aBaseBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
            @Override
            public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                if (mSearchString != null && !mSearchString.isEmpty()) {
                    aFragment.FindRecords(mSearchString, null);
                }
                BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(1);
                aBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
                    @Override
                    public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                        if (mSearchString != null && !mSearchString.isEmpty()) {
                            aFragment.FindRecords(mSearchString, null);
                        }
                        UpdateDrawerListView(1);
                        int total_count = 0;
                        for (int i = 0; i < fragments.size(); i++) {
                            BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(i);
                            total_count += aBookmarkFragment.getCurrentCategoryBookmarkCount();
                        }
                        if (total_count == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    restore_browse_mode();
                                }
                            });
                        }
                        mHandler.sendEmptyMessage(MSG_HIDE_PROGRESSDLG);
                    }
                });
            }
        });
    }

    /**
     * Static so it can be called with any Context; message 404 uses it. On an Activity that is not
     * finishing, the dialog is shown and aListener runs when it is dismissed. Otherwise aListener
     * is called at once with the dialog that was never shown, so the caller's follow-up still
     * happens.
     */
    public static void ShowWarningFileSizeTooLarge(final Context aContext, String aFileName, DialogInterface.OnDismissListener
            aListener) {
        AlertDialog.Builder ad = new AlertDialog.Builder(aContext);
        ad.setTitle(R.string.msg_file_size_exceed);
        File f = new File(aFileName);
        ad.setMessage(aContext.getString(R.string.msg_file_size_exceed_body) + " : " + f.getName());
        ad.setNegativeButton(R.string.Com_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        ad.setCancelable(false);
        AlertDialog dlg = ad.create();
        dlg.setCanceledOnTouchOutside(false);
        if (aListener != null) {
            dlg.setOnDismissListener(aListener);
        }

        if (aContext instanceof Activity && !((Activity) aContext).isFinishing()) {
            Toast.makeText(aContext, R.string.msg_file_size_exceed_body, Toast.LENGTH_SHORT);
            dlg.show();
        } else {
            if (aListener != null) {
                aListener.onDismiss(dlg);
            }
        }
    }

    /**
     * Edit mode shows the function bar and the edit title and hides the normal title; browse mode
     * does the reverse. Swiping follows mViewPagerSwipeClickEnabled in edit mode and is always on
     * in browse mode, and views that are not found are skipped.
     */
    private void showFuncBtn(boolean show) {
        LinearLayout bookmark_funct_layout = (LinearLayout) findViewById(R.id.bookmark_funct_layout);
        RelativeLayout edit_functitle = (RelativeLayout) findViewById(R.id.layout_edit_funcTitle);
        RelativeLayout func_title = (RelativeLayout) findViewById(R.id.layout_funcTitle);
        if (show) {
            myViewPager.enableViewPagerSwipe(mViewPagerSwipeClickEnabled);
            if (bookmark_funct_layout != null) {
                bookmark_funct_layout.setVisibility(View.VISIBLE);
            }
            if (edit_functitle != null) {
                edit_functitle.setVisibility(View.VISIBLE);
            }
            if (func_title != null) {
                func_title.setVisibility(View.GONE);
            }
        } else {
            myViewPager.enableViewPagerSwipe(true);
            if (bookmark_funct_layout != null) {
                bookmark_funct_layout.setVisibility(View.GONE);
            }
            if (edit_functitle != null) {
                edit_functitle.setVisibility(View.GONE);
            }
            if (func_title != null) {
                func_title.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Measures the tab cursor and places it under tab current_index with a matrix translation to
     * (left + right - cursor width) / 2; for example, a tab spanning 0 to 200 with a 60 px cursor
     * puts it at 70. If the cursor has not been laid out yet, bmpW stays 0.
     */
    private void InitImageView(View aRootView, int current_index) {
        imageView = (ImageView) aRootView.findViewById(R.id.cursor);
        bmpW = imageView.getWidth();

        offset = 0;

        int temp = (label_parent_array[current_index].getRight() + label_parent_array[current_index].getLeft() - bmpW) / 2;

        Matrix matrix = new Matrix(imageView.getImageMatrix());
        matrix.reset();
        matrix.postTranslate(temp, 0);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Pager adapter that adds the bookmark fragments' views to the ViewPager directly.
     */
    public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private List<Fragment> fragments;             //每个Fragment对应一个Page
        private FragmentManager fragmentManager;      // fragment管理器 用来每次开启关闭事务
        private int currentPageIndex = 0;			  //当前page索引（切换之前）
        private boolean bConfirmScrolled = false;
        private MyOnPageChangeListener onExtraPageChangeListener;
        private MyOwnViewPager viewPager;
        /**
         * Registers itself as the pager's adapter and page listener; page events are passed on to
         * onExtraPageChangeListener.
         */
        public FragmentViewPagerAdapter(FragmentManager fm, MyOwnViewPager vp, List<Fragment> fragments) {
            this.fragments = fragments;
            this.fragmentManager = fm;
            this.viewPager = vp;
            this.viewPager.setAdapter(this);
            this.viewPager.setOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            BookmarkProtos.Bookmarks.Item.Type the_type = null;
            // Page 0 is named after the Type with number 1 and page 1 after number 2, through
            // Type.valueOf(position + 1).
            the_type = BookmarkProtos.Bookmarks.Item.Type.valueOf(position + 1);
            return the_type.name();
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Only the view is removed; the fragment stays added, so instantiateItem can attach
            // the same view again.
            view.removeView(fragments.get(position).getView()); // 移除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Fragments are added without a container view, and their views are placed into the
            // pager here, so the pager's page objects are these views.
            BaseBookmarkFragment theFragment = (BaseBookmarkFragment) fragments.get(position);
            if (!theFragment.isAdded()) { // 如果 fragment 還沒有被 add
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(theFragment, theFragment.getClass().getSimpleName());
                ft.commit();

                // 這裡必須要執行!，否則 isAdded 會一直是 false。
                // 因為 ft.add 是非同步進行的
                fragmentManager.executePendingTransactions();
            }

            // A view that already has a parent is not added again.
            if (theFragment.getView().getParent() == null) {
                view.addView(theFragment.getView());// 為viewpager增加頁卡
            }
            return theFragment.getView();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) { // 固定寫法
            return arg0 == arg1;
        }

        public int getCurrentPageIndex() {
            return currentPageIndex;
        }

        public void setOnExtraPageChangeListener(MyOnPageChangeListener listener) {
            this.onExtraPageChangeListener = listener;
        }

        /**
         * 这个方法会在屏幕滚动过程中不断被调用
         * @param position 当前页面
         * @param offset 当前页面偏移的百分比
         * @param offsetPixels
         */
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            {
                if (onExtraPageChangeListener != null) {
                    onExtraPageChangeListener.onPageScrolled(position, offset, offsetPixels);
                }
                // bConfirmScrolled records whether the drag has passed the halfway point of the
                // page.
                if (offset > 0.5) {
                    bConfirmScrolled = true;
                } else {
                    bConfirmScrolled = false;
                }
            }
        }


        @Override
        public void onPageSelected(int position) {
            {
                // The search is cleared before currentPageIndex changes, so the reload that
                // mTextWatcher and clearSearchText trigger targets the page being left;
                // MyOnPageChangeListener updates currIndex only after this call.
                if (currentPageIndex != position) {
                    clearSearchText();
                }
                currentPageIndex = position;
                if (onExtraPageChangeListener != null) {
                    onExtraPageChangeListener.onPageSelected(position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (bConfirmScrolled) {
                bConfirmScrolled = false;
            }
            if (onExtraPageChangeListener != null) {
                onExtraPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back in edit mode returns to browse mode instead of leaving the activity.
        if (bInEditMode) {
            restore_browse_mode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Stops new wait dialogs from showing, marks the fragments hidden and closes the database;
        // onResume reverses each step.
        misShowWaitProgressDialog = false;
        BaseBookmarkFragment.setViewIsShow(false);

        if (mDbHelper != null) {
            mDbHelper.close();
        }

        super.onPause();
    }

    /**
     * Moves the tab cursor and recolors the tab labels when the page changes.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int one = offset * 2 + bmpW;//兩個相鄰頁面的偏移量
        int two = one * 2;

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // While the cursor width is unknown, measure it, place the cursor for currIndex, and
            // select currIndex again without animation once layout has run.
            if (bmpW == 0) {
                if (rootView != null) {
                    InitImageView(rootView, currIndex);
                    onPageSelected(currIndex);
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (myViewPager != null)
                                myViewPager.setCurrentItem(currIndex, false);
                        }
                    });
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Slides the cursor from the old tab's position, clamped at 0 and read before
            // currIndex changes, to the new tab's position with a zero-length animation that stays
            // at its end.
            int offset = (label_parent_array[currIndex].getRight() + label_parent_array[currIndex].getLeft() - bmpW) / 2;
            int temp = (label_parent_array[position].getRight() + label_parent_array[position].getLeft() - bmpW) / 2;
            if (offset < 0) {
                offset = 0;
            }
            Animation animation = null;
            currIndex = position;
            animation = new TranslateAnimation(offset, temp, 0, 0);
            animation.setFillAfter(true);// keep the cursor at its end position
            animation.setDuration(0);
            if (imageView != null) {
                imageView.startAnimation(animation);
            }
            // The selected tab's label gets pageview_title_text_color and the other label white.
            if (position == 0) {
                textView1.setTextColor(getResources().getColor(R.color.pageview_title_text_color));
                textView2.setTextColor(getResources().getColor(R.color.white));
            } else if (position == 1) {
                textView1.setTextColor(getResources().getColor(R.color.white));
                textView2.setTextColor(getResources().getColor(R.color.pageview_title_text_color));
            }
            // In edit mode, the select-all icon shows "unselect all" only when every row of the
            // new page is checked and the page has rows.
            if (bInEditMode) {
                BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(position);
                int total_count = aBaseBookmarkFragment.getCurrentCategoryBookmarkCount();
                int checked_count = aBaseBookmarkFragment.getCheckedWordsCount();
                if (mSelectAllButton != null) {
                    if (checked_count == total_count && total_count != 0) {
                        if (mSelectAllButton != null) {
                            mSelectAllButton.setImageResource(R.drawable.action_bar_unselect_all_selector);
                        }
                    } else {
                        if (mSelectAllButton != null) {
                            mSelectAllButton.setImageResource(R.drawable.action_bar_select_all_selector);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * Switches to page index 150 ms after a tab click, and only while mViewPagerSwipeClickEnabled
     * is true.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mViewPagerSwipeClickEnabled) {
                        myViewPager.setCurrentItem(index);
                    }
                }
            }, 150);
        }
    }

    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Trimmed text from before the latest edit, compared in afterTextChanged.
     */
    private String mBeforeText = "";
    /**
     * Runs the search. Non-empty text schedules FindRecords on the pager's current page 150 ms
     * after the last change, so typing c, ca, cat quickly runs one search for "cat". Empty text
     * cancels the pending search and reloads the full category, but only when the trimmed text
     * before the edit differed: "ab" to "" reloads, while "  " to "" does not.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        final Handler mDelaySearchTimer = new Handler();
        final Runnable mDelaySearchRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSearchString != null && !mSearchString.isEmpty()) {
                    mSearchText.dismissDropDown();
                    BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(mPagerAdapter.getCurrentPageIndex());
                    aBaseBookmarkFragment.FindRecords(mSearchString, mJustRefreshView);
                }
            }
        };

        @Override
        public void afterTextChanged(Editable s) {
            mSearchString = s.toString().trim();
            mDelaySearchTimer.removeCallbacks(mDelaySearchRunnable);
            if (mSearchString == null || mSearchString.isEmpty()) {
                if (!mBeforeText.equalsIgnoreCase(mSearchString)) {
                    BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(mPagerAdapter.getCurrentPageIndex());
                    aBaseBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, mJustRefreshView);
                }
            } else {
                mDelaySearchTimer.postDelayed(mDelaySearchRunnable, 150);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s != null) {
                mBeforeText = s.toString().trim();
            } else {
                mBeforeText = "";
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String search_text = mSearchText.getText().toString();
            if (search_text != null && search_text.length() > 0) {
                // The right-hand clear drawable is shown while the box holds any text, spaces
                // included.
                mSearchText.setCompoundDrawables(mSearchTextLeftDrawable, null, mSearchTextRightDrawable, null);

            } else {
                mSearchText.setCompoundDrawables(mSearchTextLeftDrawable, null, null, null);
            }
        }

    };

    /**
     * Toggles the current page: if all rows are checked they are all unchecked, otherwise all are
     * checked. The icon follows the state before the toggle: all checked before gives the
     * select-all icon, anything else the unselect-all icon. An empty page only shows a toast.
     */
    private View.OnClickListener mSelectAllListener = new View.OnClickListener() {
        public void onClick(final View v) {
            BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(currIndex);
            int total_count = aBaseBookmarkFragment.getCurrentCategoryBookmarkCount();
            if (total_count <= 0) {
                Toast.makeText(BookmarkActivity.this, R.string.msg_no_data_for_operation, Toast.LENGTH_SHORT).show();
            } else {
                int checked_count = aBaseBookmarkFragment.getCheckedWordsCount();
                if (checked_count == total_count) {
                    aBaseBookmarkFragment.cancelAllWords();
                } else {
                    aBaseBookmarkFragment.checkAllWords();
                }
                if (mSelectAllButton != null) {
                    if (checked_count == total_count || total_count == 0) {
                        if (mSelectAllButton != null) {
                            mSelectAllButton.setImageResource(R.drawable.action_bar_select_all_selector);
                        }
                    } else {
                        if (mSelectAllButton != null) {
                            mSelectAllButton.setImageResource(R.drawable.action_bar_unselect_all_selector);
                        }
                    }
                }
            }

        }
    };

    /**
     * Bookmarks left across the pages after a delete, summed as each page finishes.
     */
    private int mLeftBookmarkCount = 0;
    /**
     * After confirmation, deletes the checked rows page by page, starting with page 0 on a worker
     * thread; each completion starts the next page with the same listener. After the last page,
     * the drawer is recounted, edit mode ends if nothing is left, and the wait dialog is released.
     */
    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        public void onClick(final View v) {
            int total_checked_count = getBookmarksCheckedCount();
            if (total_checked_count == 0) {
                DialogUtility.showNoDataWarning(BookmarkActivity.this, R.string.msg_prompt_to_select_bookmark);
            } else {
                mLeftBookmarkCount = 0;
                AlertDialog.Builder alertMsg = new AlertDialog.Builder(BookmarkActivity.this);
                alertMsg.setMessage(R.string.msg_bookmark_delete_message);
                alertMsg.setCancelable(false);
                alertMsg.setPositiveButton(R.string.app_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int id) {
                        final BaseBookmarkFragment.BookmarkFragmentOnCompleteListener aListener = new BaseBookmarkFragment.BookmarkFragmentOnCompleteListener() {
                            @Override
                            public void onOperationComplete(BaseBookmarkFragment sender) {
                                mLeftBookmarkCount += sender.getCurrentCategoryBookmarkCount();
                                //刪除完"單字"後換"句子"刪
                                int index = fragments.indexOf(sender);
                                if (index == fragments.size() - 1) {
                                    UpdateDrawerListView(1);

                                    if (mLeftBookmarkCount <= 0 && bInEditMode) {
                                        restore_browse_mode();
                                    }
                                    Log.i("Dbg202110119", "MSG_HIDE_PROGRESSDLG 6");
                                    mHandler.sendEmptyMessage(MSG_HIDE_PROGRESSDLG);
                                } else if (index < fragments.size() - 1) {
                                    BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(index + 1);
                                    aBookmarkFragment.RemoveCheckedWords(aBookmarkFragment, this);
                                }
                                // For the visible page, a page left empty also clears the search
                                // box.
                                if (index == currIndex) {
                                    final int total_count = sender.getCurrentCategoryBookmarkCount();
                                    if (total_count == 0) {
                                        mSearchText.clearComposingText();
                                        mSearchText.dismissDropDown();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mSearchText.setText("");
                                            }
                                        });
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                                    }
                                    // Update the select-all icon to match the remaining selection
                                    final int selectedCount = sender.getCheckedWordsCount();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mSelectAllButton != null) {
                                                if (selectedCount == total_count && total_count != 0) {
                                                    if (mSelectAllButton != null) {
                                                        mSelectAllButton.setImageResource(R.drawable.action_bar_unselect_all_selector);
                                                    }
                                                } else {
                                                    if (mSelectAllButton != null) {
                                                        mSelectAllButton.setImageResource(R.drawable.action_bar_select_all_selector);
                                                    }
                                                }
                                            }
                                        }
                                    });


                                }
                            }
                        };
                        mHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(0);
                                aBookmarkFragment.RemoveCheckedWords(aBookmarkFragment, aListener);


                            }
                        }).start();
                    }
                });
                alertMsg.setNegativeButton(R.string.Menu_action_Cancel, null);
                alertMsg.show();
            }

        }
    };

    /**
     * 具有統一管理消息的類別
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message message) {

            switch (message.what) {
                case MSG_PROGRESS_DIALOG:
                    if (misShowWaitProgressDialog) {
                        if (mProgressDialog == null) {
                            mProgressDialog = new ProgressDialog(BookmarkActivity.this);
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setMessage(getText(R.string.msg_prompt_wait_for_operation));
                            mProgressDialog.setCancelable(false);
                            mProgressDialog.setCanceledOnTouchOutside(false);
                        }
                        if (sync == null) {
                            sync = new Sync();
                            Log.i("Dbg202110119", "Sync start 2");
                        }
                        // Reference-counted: the dialog stays up until every pending operation has left
                        synchronized (sync) {
                            sync.enter();
                            Log.i("Dbg202110119", "Sync enter");
                        }
                    }
                    break;
                case MSG_HIDE_PROGRESSDLG:
                    if (sync != null) {
                        synchronized (sync) {
                            Log.i("Dbg202110119", "Sync leave");
                            sync.leave();
                        }
                    }
                    break;
                // 403 empties the search box.
                case 403:
                    mSearchText.setText("");
                    break;
                // 400 moves the checked rows of both pages into the category named in the bundle
                // on a worker thread, then releases the wait count and posts 401 to reload; a
                // missing bundle does nothing.
                case 400:
                    Bundle bundle = message.getData();
                    if (bundle == null) {
                        break;
                    }
                    String aCatUUID = bundle.getString("category");

                    mHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A Looper is prepared so that code run on this thread can create
                            // Handlers.
                            Looper.prepare();
                            for (int i = 0; i < fragments.size(); i++) {
                                BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(i);
                                aBookmarkFragment.getCheckedWordsCount();
                                aBookmarkFragment.MoveBookmarkByCategory(aCatUUID, null);
                            }
                            Log.i("Dbg202110119", "MSG_HIDE_PROGRESSDLG 7");
                            mHandler.sendEmptyMessage(MSG_HIDE_PROGRESSDLG);
                            Message the_msg = mHandler.obtainMessage(401);
                            mHandler.sendMessage(the_msg);
                        }
                    }).start();
                    break;
                // 401 reloads both pages after a move.
                case 401:
                    askToRestoreStatus();
                    break;
                // 402 redraws the drawer row at message.arg1.
                case 402:
                    mCategoriesAdapter.notifyItemChanged(message.arg1);
                    break;
                // 404 warns that the file in message.obj is too large; ImportTask sends it when
                // ExchangeFile.readFile returns null for a path.
                case 404:
                    final String check_file_name = (String) message.obj;
                    ShowWarningFileSizeTooLarge(BookmarkActivity.this, check_file_name, null);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Detects a tap on the right compound drawable and hands it to onDrawableTouch. Only
     * ACTION_DOWN counts, within mFuzz (10 px) of the drawable area. For example, a 400 px wide
     * view with a 40 px drawable and 12 px right padding accepts x from 350 to 398. Other touches
     * return false so the text view handles them.
     */
    public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
        private Drawable mDrawable;
        private int mFuzz = 10;

        /**
         * The drawable is captured once here, so later changes to the compound drawables do not
         * move the hit area.
         */
        public RightDrawableOnTouchListener(TextView keyword) {
            super();

            final Drawable[] drawables = keyword.getCompoundDrawables();
            if (drawables != null && drawables.length == 4)
                this.mDrawable = drawables[2];
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && mDrawable != null) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                final Rect bounds = mDrawable.getBounds();

                if (x >= (v.getWidth() - bounds.width() - mFuzz) && x <= (v.getWidth() - v.getPaddingRight() + mFuzz)
                        && y >= (v.getPaddingTop() - mFuzz) && y <= ((v.getHeight() - v.getPaddingBottom()) + mFuzz)) {
                    return onDrawableTouch(event);
                }
            }
            return false;
        }

        public abstract boolean onDrawableTouch(final MotionEvent event);

    }

    /**
     * Title for the displayed category as CategoryUtility provides it; used by the action bar in
     * browse mode.
     */
    private String getTitleText() {
        return CategoryUtility.getDefaultCategoryDisplayTitle(BookmarkActivity.this, mSpecifiedCategory);
    }

    /**
     * Leaves edit mode: the flag is cleared at once, the search clear and the browse bar install
     * are posted to the UI thread, and both pages drop their checks and refresh on the calling
     * thread.
     */
    private void restore_browse_mode() {
        bInEditMode = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearSearchText();
                setActionbar(R.layout.menu_bookmark_actionbar_browse);
                if (mTitleText != null) {
                    mTitleText.setText(getTitleText());
                    mTitleText.setSelected(true);
                }
            }
        });

        for (int i = 0; i < fragments.size(); i++) {
            BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(i);
            aBookmarkFragment.cancelAllWords();
            aBookmarkFragment.Refresh(null);
        }
    }

    private boolean mStateSaved = false;

    /**
     * Saves the drawer state and each page's own state under fixed keys, casting index 0 to
     * WordBookmarkFragment and index 1 to SentenceBookmarkFragment; mStateSaved then keeps
     * onDestroy from clearing the fragment list.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mBoolDrawerOpened", mBoolDrawerOpened);
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (i == 0) {
                    Bundle myState = new Bundle();
                    //將狀態存成變數
                    WordBookmarkFragment aWordBookmarkFragment = (WordBookmarkFragment) fragments.get(i);
                    aWordBookmarkFragment.MySaveInstanceState(myState);
                    outState.putBundle("WordBookmarkFragmentInstanceState", myState);
                } else if (i == 1) {
                    Bundle myState = new Bundle();
                    //將狀態存成變數
                    SentenceBookmarkFragment aSentenceBookmarkFragment = (SentenceBookmarkFragment) fragments.get(i);
                    aSentenceBookmarkFragment.MySaveInstanceState(myState);
                    outState.putBundle("SentenceBookmarkFragmentInstanceState", myState);
                }
            }
        }
        mStateSaved = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Tears down in order: stop the wait dialog, cancel a running import without interrupting it,
     * drain Sync to 0, close the database, unregister the local receiver, quit mHandlerThread,
     * save the displayed category, detach the pager, dismiss the popups and drop view references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        misShowWaitProgressDialog = false;

        if (mImportTask != null) {
            if (!mImportTask.isCancelled()) {
                mImportTask.cancel(false);
            }
        }

        synchronized (this) {
            if (sync != null) {
                while (sync.leave() != 0) {
                    // NOP
                }
                sync = null;
            }
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
        if (mCheckStatusBundle != null) {
            mCheckStatusBundle.clear();
        }
        if (mLbm != null && mBookmarkDataChangedReceiver != null) {
            mLbm.unregisterReceiver(mBookmarkDataChangedReceiver);
        }
        mHandlerThread.quitSafely();

        Settings.getInstance(this, PreferenceManager.getDefaultSharedPreferences(this));
        Settings.setDisplayedCategory(BookmarkActivity.this, mSpecifiedCategory);
        Settings.releaseInstance();

        if (myViewPager != null) {
            myViewPager.removeAllViews();
            myViewPager.setAdapter(null);
            myViewPager = null;
        }

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
        if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
            mMenuPopupWindow.dismiss();
        }
        mMenuPopupWindow = null;

        rootView = null;
        imageView = null;
        offset = 0;
        currIndex = 0;
        bmpW = 0;

        label_array[0] = null;
        label_array[1] = null;
        label_parent_array[0] = null;
        label_parent_array[1] = null;
        textView1 = null;
        textView2 = null;
        mPagerAdapter = null;

        // The fragment list is kept when the state was saved.
        if (mStateSaved == false) {
            this.fragments.clear();
        }
    }

    private ImportTask mImportTask = null;

    /**
     * After ImportTask finishes: reload the word page, then the sentence page, fill the progress
     * bar to 100, recount the drawer, forget the task and dismiss the dialog.
     */
    private ImportTask.ImportTaskListener mImportTaskListener = new ImportTask.ImportTaskListener() {
        @Override
        public void onReturn(final ProgressDialog aProgressDialog) {
            BaseBookmarkFragment aBaseBookmarkFragment = (BaseBookmarkFragment) fragments.get(0);
            aBaseBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
                @Override
                public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                    BaseBookmarkFragment aBookmarkFragment = (BaseBookmarkFragment) fragments.get(1);
                    aBookmarkFragment.LoadBookmarkByCategory(mSpecifiedCategory, new BaseBookmarkFragment.OnDataSetChangedListener() {
                        @Override
                        public void onDataSetChanged(BaseBookmarkFragment aFragment) {
                            if (aProgressDialog != null && aProgressDialog.isShowing()) {
                                aProgressDialog.setProgress(100);
                            }
                            UpdateDrawerListView(1);
                            mImportTask = null;
                            if (aProgressDialog != null && aProgressDialog.isShowing()) {
                                aProgressDialog.dismiss();
                            }
                        }
                    });
                }
            });
        }
    };

    /**
     * Writes the records into the database in batches of MAX_PARTIAL_RECORD_COUNT.
     */
    public static void ImportBookmarkByPiece(Context c, ArrayList<DictWordField> partialRecords, ProgressDialog aProgressDialog, float the_progress) {
        ArrayList<DictWordField> portionalRecords = new ArrayList<DictWordField>();
        portionalRecords.clear();
        for (int i = 0; i < partialRecords.size(); i++) {
            portionalRecords.add(partialRecords.get(i));
            // A write happens at each nonzero index that is a multiple of MAX_PARTIAL_RECORD_COUNT
            // - 1, and whatever remains is written after the loop; an empty input writes nothing.
            if (i != 0 && i % (MAX_PARTIAL_RECORD_COUNT - 1) == 0) {
                PPSQLite.getInstance(c).addBookmarksToDB(portionalRecords, false, true);
                portionalRecords.clear();
            }
        }
        if (!portionalRecords.isEmpty()) {
            PPSQLite.getInstance(c).addBookmarksToDB(portionalRecords, false, true);
            portionalRecords.clear();
        }
    }

    /**
     * 开新的非同步處理程序，以進行匯入作業。
     */
    public static class ImportTask extends AsyncTask<String[], Integer, String> {
        private ProgressDialog mLocalProgressDialog;
        private Boolean mBoolLocalProgress;
        private final ImportTaskListener mListener;
        private Context mContext;
        private float mInitProgressValue;
        private float mFinalProgressValue;
        private float remembered_progress;
        private Handler mHandler;

        public interface ImportTaskListener {
            void onReturn(ProgressDialog aProgressDialog);
        }

        /**
         * inital_value and final_value bound the progress this task reports; with
         * boolLocalProgress, onPreExecute builds its own horizontal dialog in place of
         * aProgressDialog.
         */
        public ImportTask(final Context c, boolean boolLocalProgress, float inital_value, float final_value, ProgressDialog aProgressDialog, final ImportTaskListener listener, Handler a_Handler) {
            mContext = c;
            mBoolLocalProgress = boolLocalProgress;
            mInitProgressValue = inital_value;
            mFinalProgressValue = final_value;

            mLocalProgressDialog = aProgressDialog;
            mListener = listener;
            mHandler = a_Handler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mBoolLocalProgress) {
                if (mLocalProgressDialog != null && mLocalProgressDialog.isShowing()) {
                    mLocalProgressDialog.dismiss();
                }
                mLocalProgressDialog = new ProgressDialog(mContext);
                mLocalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mLocalProgressDialog.setMessage(mContext.getText(R.string.Menu_bookmark_saving));
                mLocalProgressDialog.setProgressNumberFormat("");
                mLocalProgressDialog.setCancelable(false);
                mLocalProgressDialog.setCanceledOnTouchOutside(false);
                mLocalProgressDialog.setProgress((int) mInitProgressValue);
                mLocalProgressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String[]... input_files_path) {
            float progress_step = 0f;
            // Each file gets an equal share of the range; for example, 0 to 99 over 3 files gives
            // 33 each, with file k starting at 33k.
            if (input_files_path != null && input_files_path[0].length > 0) {
                progress_step = (float) ((double) (mFinalProgressValue - mInitProgressValue) / input_files_path[0].length);
            }
            remembered_progress = mInitProgressValue;
            for (int path_index = 0; path_index < input_files_path[0].length; path_index++) {
                try {
                    final float file_progress = progress_step;
                    final String cur_path = input_files_path[0][path_index];
                    remembered_progress = mInitProgressValue + file_progress * path_index;
                    // readFile delivers data in parts; each part is cleaned, written to the
                    // database and reflected in the progress bar.
                    ArrayList<DictWordField> all_json_records_1 = ExchangeFile.readFile(cur_path, new ExchangeFile.OnReadPartialDataReadyListener() {
                        @Override
                        public void onReadPartialDataReady(int total_parts, int cur_part_index, ArrayList<DictWordField> aPartialList) {
                            CleaningBookmark(aPartialList);
                            float the_progress = (float) (remembered_progress + file_progress * 1.0 / total_parts * (cur_part_index * MAX_PARTIAL_RECORD_COUNT + aPartialList.size()));
                            ImportBookmarkByPiece(mContext, aPartialList, mLocalProgressDialog, the_progress);
                            mLocalProgressDialog.setProgress((int) the_progress);
                        }
                    });
                    // A null result makes mHandler show the size warning for that path; exceptions
                    // are printed and the next file is still read.
                    if (all_json_records_1 == null) {
                        Message msg = mHandler.obtainMessage(404, cur_path);
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String aRefl) {
            super.onPostExecute(aRefl);

            // A cancelled task, such as one cancelled in onDestroy, skips the listener.
            if (isCancelled()) {
                return;
            }

            if (mListener != null) {
                if (mBoolLocalProgress) {
                    mListener.onReturn(mLocalProgressDialog);
                } else {
                    mListener.onReturn(null);
                }
            }
        }
    }

    /**
     * Normalizes records in place before import. The create time is parsed with
     * Utility.parseStandardDate and copied to last-used time. A missing type becomes the name of
     * Type number 1, a missing rating "0", and missing tags the 00000000000000000000000000000001
     * UUID. The word ID is set to "-1".
     */
    public static void CleaningBookmark(ArrayList<DictWordField> aBookmarkList) {
        int the_pos = -1;

        for (DictWordField aRecord : aBookmarkList) {
            the_pos = aBookmarkList.indexOf(aRecord);

            long create_time_UTC = Utility.parseStandardDate(aRecord.mCreateTime);
            String type_str = aRecord.mType;
            String rating_str = aRecord.mRating;
            String tags_str = aRecord.mTags;
            if (type_str == null) {
                type_str = BookmarkProtos.Bookmarks.Item.Type.valueOf(1).name();
            }

            if (rating_str == null) {
                rating_str = Integer.toString(0);
            }
            if (tags_str == null) {
                tags_str = "00000000000000000000000000000001";
            }

            aRecord.mType = type_str;
            aRecord.mRating = rating_str;
            aRecord.mTags = tags_str;
            aRecord.mCreateTime = Long.toString(create_time_UTC);
            aRecord.mLastUsedTime = aRecord.mCreateTime;
            aRecord.mWordID = Integer.toString(-1);
            aBookmarkList.set(the_pos, aRecord);
        }
    }

    /**
     * Draws the rows of mCurrentCategoryList; each row's position is stored as the title layout's
     * tag and read back when it is clicked.
     */
    public class MyCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext = null;
        private int mLayoutResourceID = 0;
        private OnItemClickListener itemClickListener = null;
        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        };
        private LayoutInflater mInflater;

        MyCategoriesAdapter(Context context, int layoutResourceID) {
            this.mContext = context;
            this.mLayoutResourceID = layoutResourceID;
            mInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(mLayoutResourceID, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder aViewHolder = (ViewHolder) holder;
            CategoryField category_field = mCurrentCategoryList.get(position);
            String display_title = CategoryUtility.getDefaultCategoryDisplayTitle(mContext, category_field.mCategoryUUID);
            // Categories with a display title from CategoryUtility use it; the others fall back to
            // the stored name.
            String category_title = (display_title == null || display_title.isEmpty()) ? category_field.mCategoryName : display_title;
            aViewHolder.category_title_view.setText(category_title);
            aViewHolder.category_count_view.setText("(" + category_field.mCountedBookmark + ")");
            aViewHolder.category_count_view.setVisibility(View.VISIBLE);
            aViewHolder.LL_category_title.setOnClickListener(mClickListener);
            aViewHolder.category_count_view.setVisibility(View.VISIBLE);
            aViewHolder.LL_category_title.setTag(Integer.valueOf(position));
            // The row of the displayed category is drawn as selected.
            aViewHolder.itemView.setSelected(category_field.mCategoryUUID.equalsIgnoreCase(mSpecifiedCategory));
        }

        @Override
        public int getItemCount() {
            if (mCurrentCategoryList == null) {
                return 0;
            }
            return mCurrentCategoryList.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the title, the count and the clickable title layout of one drawer row.
     */
    private final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView category_title_view;
        public TextView category_count_view;
        public LinearLayout LL_category_title;

        public ViewHolder(View itemView) {
            super(itemView);
            category_title_view = (TextView) itemView.findViewById(R.id.category_name_textView1);
            category_count_view = (TextView) itemView.findViewById(R.id.item_count_in_category_textView);
            LL_category_title = (LinearLayout) itemView.findViewById(R.id.ll_categories_view);
        }
    }
}
