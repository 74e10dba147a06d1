/*
 * Lets the user save or update a bookmark for a word or sentence record passed in the launching
 * intent, choosing a star rating and one or more categories. onCreate reads the "Record"
 * parcelable (or copies "Record_pen"), checks the database for an existing bookmark, then fills a
 * 15-slot string array from the stored bookmark, the search history or the record itself. Slot 7
 * of that array sets the rating bar and slot 8 sets the category selection. The add-category
 * dialog stores new categories and rebuilds the list. The done button re-reads the record, writes
 * it through AddorUpdateBookmark and returns the bookmark flag and UUID as the activity result.
 * The static mSelectedCategory holds the comma-separated selected category UUIDs that onCreate,
 * the dialog and buildLocalSelectedCategoryList all read and write.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetia.recognize.Recognize;
import com.zenvetia.recognize.RecognizeContentPref;
import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wddatabaseaar.Const;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wddatabaseaar.Utility;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.Settings;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos;
import com.zenvetia.wps.go.main.utility.CategoryUtility;

import java.util.ArrayList;

public class AddBookmarkProcess extends AppCompatActivity {
    private static final String TAG = "AddBookmarkProcess";

    public static final int CONST_FROM_ADD_BOOKMARK_PROCESS = 5211;

    private ArrayList<CategoryField> mCategoryList = null;
    private RecyclerView mRecyclerView = null;
    private LinearLayoutManager mLayoutManager;
    private CategorySelectAdapter mAdapter;

    /**
     * True when the record is already bookmarked or after a successful save; returned to the
     * caller under "a_Bookmark".
     */
    public boolean mIsBookmark = false;
    /**
     * UUID of the stored bookmark, taken from the database row, the record or a newly generated
     * ID; returned as "BookmarkUUID" when set.
     */
    public String  mBookmarkUUID = null;
    /**
     * Index of the virtual all-types category in the list loaded from Settings; the entry at this
     * index is removed so it cannot be selected.
     */
    public int mVirtualAllTypePos = -1;
    private Handler mHandler;
    private CategoryField mDefUnfiledCategory;
    private String mUnfiledUUID;
    private PPSQLite mDbHelper = null;
    private ProgressDialog mProgressDialog;
    private String mWord = "";
    private BookmarkProtos.Bookmarks.Item.Type mBookmarkType = BookmarkProtos.Bookmarks.Item.Type.WORD;
    private RatingBar mRatingBar =null;
    private DictWordField mRecord;
    private boolean mNotifySentenceUI = false;
    /**
     * Static, so the comma-separated UUID string is shared by every instance of this activity
     * rather than reset per screen.
     */
    private static String mSelectedCategory = "";
    private ArrayList<CategoryField> mCurrentCategoryList = null;

    /**
     * Back discards the selection and returns the current mIsBookmark state; done saves the
     * bookmark first.
     */
    private void setActionbar(){
        FrameLayout fl_BtnPreview = (FrameLayout) findViewById(R.id.framelayout_imageView_recognize_previous);
        fl_BtnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishThisActivity(false);
            }
        });


        FrameLayout fl_doneBtn=(FrameLayout)findViewById(R.id.fl_btn_done_operation);
        fl_doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<DictWordField> queryList;
                String[] data = null;
                boolean isInBookmark = false;

                // Re-queries the database at save time so an existing bookmark keeps its stored
                // UUIDs, word ID and dictionary rather than the intent's copies.
                if (mRecord != null) {
                    queryList = mDbHelper.getBookmarkRecord(mRecord.mData, mRecord.mDataLang, mRecord.mTransLang,
                            mRecord.mSearchEngine, mRecord.mDictDB, mRecord.mType);
                    if (queryList != null) {
                        if (queryList.size() > 0) {
                            DictWordField field;
                            field = queryList.get(0);
                            isInBookmark = true;
                            // Slot layout used throughout: 0 data language, 1 translation
                            // language, 2 data, 3 translation, 4 search engine, 5 web content, 6
                            // type name, 7 rating name, 8 category UUIDs, 9 word ID, 10 history
                            // UUID, 11 bookmark UUID, 12 dictionary DB; slots 13 and 14 stay null.
                            data = new String[15];
                            data[0] = field.mDataLang;
                            data[1] = field.mTransLang;
                            data[2] = field.mData;
                            data[3] = field.mTrans;
                            data[4] = field.mSearchEngine;
                            data[5] = field.mWebContent;
                            data[6] = field.mType;
                            if (field.mRating == null || field.mRating.isEmpty()) {
                                field.mRating = BookmarkProtos.Bookmarks.Item.Rating.UNSPECIFIED_RATING.name();
                            }
                            data[7] = field.mRating;
                            data[8] = field.mTags;
                            data[9] = field.mWordID;
                            data[10] = field.mHistoryUUID;
                            data[11] = field.mBookMarkUUID;
                            data[12] = field.mDictDB;
                        }
                        else if (queryList.size() == 0) {

                            data = new String[15];
                            data[0] = mRecord.mDataLang;
                            data[1] = mRecord.mTransLang;
                            data[2] = mRecord.mData;
                            data[3] = mRecord.mTrans;
                            data[4] = mRecord.mSearchEngine;
                            data[5] = mRecord.mWebContent;
                            data[6] = mRecord.mType;
                            if (mRecord.mRating == null || mRecord.mRating.isEmpty()) {
                                mRecord.mRating = BookmarkProtos.Bookmarks.Item.Rating.UNSPECIFIED_RATING.name();
                            }
                            data[7] = mRecord.mRating;
                            data[8] = mRecord.mTags;
                            data[9] = mRecord.mWordID;
                            data[10] = mRecord.mHistoryUUID;
                            data[11] = mRecord.mBookMarkUUID;
                            data[12] = mRecord.mDictDB;
                        }
                    }
                }

                // Without a record or a data language nothing is saved and the screen stays open.
                if ((data != null) && (data[0] != null)) {
                    mIsBookmark = AddorUpdateBookmark(isInBookmark, data, mRecyclerView, mRatingBar);

                    // The recognize screen is told to refresh only when the caller asked for it
                    // and the write succeeded.
                    if (mNotifySentenceUI && mIsBookmark == true)
                        if (Recognize.staticRecognizeActivityHandler != null)
                            Recognize.staticRecognizeActivityHandler.sendEmptyMessage(RecognizeContentPref.BOOKMARKS_SAVE_HANDLER_ID);
                    finishThisActivity(true);
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over categories reloaded from Settings, so callers must reapply the
     * selection with setSelectedItems after each call.
     */
    private void initial_RecyclerView(){

        Settings.getInstance(this, PreferenceManager.getDefaultSharedPreferences(this));
        mCurrentCategoryList = Settings.restoreUserDefinedCategory(this);
        Settings.releaseInstance();

        // setup data adapter
        mAdapter = new CategorySelectAdapter(this, mCurrentCategoryList, mHandler);
        // setup layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                mLayoutManager.getOrientation());
        // The method runs again after a category is added; checking the count keeps dividers from
        // stacking.
        if ( mRecyclerView.getItemDecorationCount() == 0 )
            mRecyclerView.addItemDecoration(dividerItemDecoration);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the given list, then fills it with the database category for each UUID in
     * mSelectedCategory, skipping case-insensitive duplicates; for example "A,B,a" yields the
     * categories for A and B.
     */
    private void buildLocalSelectedCategoryList(ArrayList<CategoryField> selUUIDList){
        selUUIDList.clear();

        String[] uuids = mSelectedCategory.split(",");
        if ( uuids != null && uuids.length > 0 ){
            for( String uuid:uuids ){
                CategoryField selField = mDbHelper.getCategory(uuid);
                boolean isDuplicated = false;
                for( CategoryField field:selUUIDList ) {
                    if (field.mCategoryUUID.equalsIgnoreCase(selField.mCategoryUUID)) {
                        isDuplicated = true;
                        break;
                    }
                }
                if ( !isDuplicated )
                    selUUIDList.add(selField);
            }
        }
        else{
            boolean isDuplicated = false;
            for( CategoryField field:selUUIDList ){
                if ( field.mCategoryUUID.equalsIgnoreCase( mDefUnfiledCategory.mCategoryUUID ) ){
                    isDuplicated = true;
                    break;
                }
            }
            if ( !isDuplicated )
                selUUIDList.add(mDefUnfiledCategory);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = this.getIntent().getExtras();
        // Without extras there is no record to bookmark, so the screen closes at once.
        if (b == null){
            finish();
            return;
        }

        setContentView(R.layout.add_bookmark_activity_layout);

        // Spinner dialog that cannot be cancelled by the user; the handler below shows it on
        // message 18 and dismisses it on message 19.
        if ( mProgressDialog == null ) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable( false );
            mProgressDialog.setMessage(getResources().getString(R.string.msg_prompt_wait_for_operation));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        // Created before the adapter because initial_RecyclerView passes it to
        // CategorySelectAdapter, which can post these messages.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                if (msg.what == 18) {
                    if ( mProgressDialog != null && mProgressDialog.isShowing() == false) {
                        mProgressDialog.show();
                    }
                }
                else if (msg.what == 19) {
                    if ( mProgressDialog != null && mProgressDialog.isShowing() == true) {
                        mProgressDialog.dismiss();
                    }
                }
                else if (msg.what == R.id.delet_category) {
                    if ( msg.arg1 >= 0 ){
                        mCurrentCategoryList.size();
                    }
                }
            }
        };

        if ( mDbHelper == null )
            mDbHelper = PPSQLite.getInstance(getApplicationContext());
        else
            mDbHelper.ppopenDB();

        // UUID of the default unfiled category, looked up by its name; used when a record has no
        // categories.
        mUnfiledUUID = CategoryUtility.getDefaultCategoryIDByName(this, Const.DEFAULT_CATEGORY[1] );
        mDefUnfiledCategory = mDbHelper.getCategory( mUnfiledUUID );

        Bundle receiver = b;
        // Needed so the DictWordField parcelables below can be read back from the bundle.
        receiver.setClassLoader(DictWordField.class.getClassLoader());
        mWord = receiver.getString("Word");
        String bookmarkType = receiver.getString("BookmarkType");
        // Only "Sentence" in any letter case switches to SENTENCE; any other value or a missing
        // key keeps WORD.
        if ( bookmarkType != null && bookmarkType.isEmpty() == false &&
                bookmarkType.equalsIgnoreCase("Sentence"))
            mBookmarkType = BookmarkProtos.Bookmarks.Item.Type.SENTENCE;

        mRecord = (DictWordField) receiver.getParcelable("Record");
        if (mRecord == null)
        {
            // No "Record" extra, so the "Record_pen" parcelable is copied into a new
            // DictWordField.
            DictWordField field =(DictWordField)receiver.getParcelable("Record_pen");
            mRecord = new DictWordField();
            mRecord.copyValueFrom(field);
        }

        // getBoolean returns false for a missing key, so the caller must set "NotifySentenceUI" to
        // get the refresh message.
        Boolean isNotifySentenceUI=receiver.getBoolean("NotifySentenceUI");
        if (isNotifySentenceUI!=null) {
            mNotifySentenceUI=isNotifySentenceUI;
        } else{
            mNotifySentenceUI = false;
        }

        Settings.getInstance(this, PreferenceManager.getDefaultSharedPreferences(this));
        mCategoryList = Settings.restoreUserDefinedCategory(this);
        Settings.releaseInstance();

        // drop the virtual "all types" category from the list
        mVirtualAllTypePos = CategoryUtility.getCategoryPos( mCategoryList, "00000000000000000000000000000000", 1 );
        mCategoryList.remove( mVirtualAllTypePos);

        String[] data = null;
        if (mRecord == null) {
            mIsBookmark = mDbHelper.isInBookmarkByWord(mWord);
        }
        else {
            mIsBookmark = mDbHelper.isInBookmark(mRecord.mData, mRecord.mDataLang, mRecord.mTransLang,
                    mRecord.mSearchEngine, mRecord.mDictDB, mRecord.mType);
        }
        ArrayList<DictWordField> queryList;
        // Already bookmarked: the stored row supplies the array and mBookmarkUUID; slot 12 is not
        // filled on this path.
        if ( mIsBookmark == true ){
            queryList = mDbHelper.getBookmarkRecord(mRecord.mData, mRecord.mDataLang, mRecord.mTransLang,
                    mRecord.mSearchEngine, mRecord.mDictDB, mRecord.mType);
            if (queryList != null) {
                DictWordField field;
                field = queryList.get(0);
                data = new String[15];
                data[0] = field.mDataLang;
                data[1] = field.mTransLang;
                data[2] = field.mData;
                data[3] = field.mTrans;
                data[4] = field.mSearchEngine;
                data[5] = field.mWebContent;
                data[6] = field.mType;
                data[7] = field.mRating;
                data[8] = field.mTags;
                data[9] = field.mWordID;
                data[10] = field.mHistoryUUID;
                data[10] = field.mHistoryUUID;
                data[11] = field.mBookMarkUUID;
                mBookmarkUUID = field.mBookMarkUUID;
            }
        }

        // No bookmark data, so the search history for the word is tried instead.
        if ( data == null || data[0] == null || mIsBookmark == false ){ // check history to see if such data exist..
            data = mDbHelper.queryHistoryResultForGoogleSearchFromDB(0, mWord);
        }
        // With no record, an empty history result means there is nothing to show and the screen
        // closes.
        if ( data != null && mRecord == null) {
            if ( data[0] == null )
                finish();
        }
        else if (mRecord != null){
            // With a record, its own fields fill the array unless a stored bookmark row was loaded
            // above.
            if ( data == null || mIsBookmark == false ) {
                data = new String[15];
                data[0] = mRecord.mDataLang;
                data[1] = mRecord.mTransLang;
                data[2] = mRecord.mData;
                data[3] = mRecord.mTrans;
                data[4] = mRecord.mSearchEngine;
                data[5] = mRecord.mWebContent;
                data[6] = mRecord.mType;
                data[7] = mRecord.mRating;
                data[8] = mRecord.mTags;
                data[9] = mRecord.mWordID;
                data[10] = mRecord.mHistoryUUID;
                data[10] = mRecord.mHistoryUUID;
                data[11] = mRecord.mBookMarkUUID;
                mBookmarkUUID = mRecord.mBookMarkUUID;
            }
        }
        else
            finish();

        mRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
        // Slot 7 holds a Rating enum name; its number becomes the star count. An empty slot shows
        // zero stars and is set to UNSPECIFIED_RATING.
        if ( data[7] != null && !data[7].isEmpty() ) {
            mRatingBar.setRating(BookmarkProtos.Bookmarks.Item.Rating.valueOf( data[7]).getNumber());
        }else {
            mRatingBar.setRating(0.0f);
            data [7] = BookmarkProtos.Bookmarks.Item.Rating.UNSPECIFIED_RATING.name();
        }

        // Runs once, for i = 1: if no category has the ID Utility.getUniqueIDFromInteger builds
        // from 1, the unfiled default is put at the top.
        for (int i = 1; i < 2; i++)
        {

                if (CategoryUtility.isExistingCategory(mCategoryList, Utility.getUniqueIDFromInteger(i, 16), 1) == false) {
                    mCategoryList.add(0, mDefUnfiledCategory);
                }
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.book_categories_recyclerView);
        // A record with no categories starts with only the unfiled category selected.
        mSelectedCategory = (data[8] != null)? data[8] : "";
        if ( mSelectedCategory.isEmpty() ){
            mSelectedCategory = mDefUnfiledCategory.mCategoryUUID;
        }
        ArrayList<CategoryField> selUUIDList = new ArrayList<>();
        buildLocalSelectedCategoryList(selUUIDList);

        // The adapter must exist before the selection is applied and the list scrolled to the
        // first selected row.
        initial_RecyclerView();
        mAdapter.setSelectedItems(selUUIDList);
        mAdapter.notifyDataSetChanged();
        mAdapter.scrollToFirstSelected(mRecyclerView);

        FrameLayout fl_BtnPreview = (FrameLayout)findViewById(R.id.fl_btn_add_category);
        fl_BtnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LinearLayout inputLayout;
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inputLayout = (LinearLayout) inflater.inflate(R.layout.alert_add_user_category_layout, null);
                final EditText edittxt = (EditText) inputLayout.findViewById(R.id.edittext_user_input);

                new AlertDialog.Builder(AddBookmarkProcess.this).setTitle(R.string.msg_enter_new_category_name).setView(inputLayout)
                        // Set up the buttons
                        .setNegativeButton(R.string.Menu_action_Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.msg_add_new_category, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String catName = edittxt.getText().toString().trim();
                                CategoryField field;
                                // A name is accepted only when it is non-empty after trimming and
                                // matches neither a listed category nor a default category.
                                if ( catName != null && catName.isEmpty() == false &&
                                        CategoryUtility.isExistingCategory( mCategoryList, catName, 0 ) == false &&
                                        CategoryUtility.IsDefaultCategory(AddBookmarkProcess.this,catName) == false){
                                    field = new CategoryField();
                                    field.mCategoryUUID = Utility.ConfirmedUniqueID(AddBookmarkProcess.this, null, "tbBookMarkCategories" );
                                    field.mCategoryName = catName;
                                    // Puts the new category after the categories already in the
                                    // list.
                                    field.mCategoryOrder = mCategoryList.size() + 1;
                                    field.mCategoryModifyTime = Utility.getStandardTimeFormat();
                                    // Written to the database at once, even if the bookmark itself
                                    // is never saved.
                                    PPSQLite.getInstance( AddBookmarkProcess.this ).addCategory( field, true );
                                    mCategoryList.add( field );

                                    // Adds the new category to the current selection. If only
                                    // unfiled was selected it is replaced, so "U" becomes "N";
                                    // otherwise "A" becomes "A,N".
                                    ArrayList<CategoryField> selectedList = mAdapter.getSelectedItems();
                                    mSelectedCategory = CategoryUtility.buildSelctedCategoryString(selectedList);
                                    if ( mSelectedCategory.equalsIgnoreCase(mDefUnfiledCategory.mCategoryUUID) )
                                        mSelectedCategory = field.mCategoryUUID;
                                    else{
                                        if ( mSelectedCategory.isEmpty() )
                                            mSelectedCategory = field.mCategoryUUID;
                                        else
                                            mSelectedCategory = mSelectedCategory + "," + field.mCategoryUUID;
                                    }

                                    // Reuses selectedList as the output list; the method clears it
                                    // before refilling it from mSelectedCategory.
                                    buildLocalSelectedCategoryList(selectedList);

                                    // Rebuilds the adapter so the list reloaded from Settings
                                    // includes the new category, then restores the selection.
                                    initial_RecyclerView();
                                    mAdapter.setSelectedItems(selectedList);
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.scrollToFirstSelected(mRecyclerView);

                                }else if ( catName != null && catName.isEmpty() == false &&
                                        (CategoryUtility.isExistingCategory( mCategoryList, catName, 0 ) ||
                                                CategoryUtility.IsDefaultCategory( AddBookmarkProcess.this, catName)) ){
                                    // Duplicate names only show a toast; empty input closes the
                                    // dialog with no message.
                                    Toast.makeText( AddBookmarkProcess.this, R.string.msg_duplicate_category_detected, Toast.LENGTH_SHORT ).show();
                                }

                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        setActionbar();
    }

    /**
     * Both back and done return RESULT_OK with the bookmark flag, plus the UUID when one is known.
     */
    private void finishThisActivity(boolean addOrRemoveBookmark) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("a_Bookmark", mIsBookmark);
        if(mBookmarkUUID != null) bundle.putString("BookmarkUUID", mBookmarkUUID);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Saves the bookmark using the rating bar and the adapter's selected categories rather than
     * slots 7 and 8 of data. Returns true only when a row was written, and then also sets
     * mIsBookmark and mBookmarkUUID.
     */
    private boolean AddorUpdateBookmark(boolean isInBookmark, String[] data, RecyclerView recyclerView, RatingBar ratingBar) {

        boolean bookmarkOK = false;

        float rating = ratingBar.getRating();
        ArrayList<CategoryField> selectedCategoryFieldList = mAdapter.getSelectedItems();
        String selectedCategoryUUIDString = CategoryUtility.buildSelctedCategoryString(selectedCategoryFieldList);

        int bookmarkType = 0;
        // The type number comes from the type name in slot 6. Without one, 2 is used in sentence
        // mode and 1 otherwise. These numbers go back through Type.valueOf(int).
        if ( data != null ) {
            if ( data[6] != null && !data[6].isEmpty() )
                bookmarkType = BookmarkProtos.Bookmarks.Item.Type.valueOf(data[6]).getNumber();
            else if ( mBookmarkType == BookmarkProtos.Bookmarks.Item.Type.SENTENCE )
                bookmarkType = 2;
            else
                bookmarkType = 1;
        }

        // Sentence mode always stores type 2, even over a type read from slot 6.
        if ( mBookmarkType == BookmarkProtos.Bookmarks.Item.Type.SENTENCE )
            bookmarkType = 2;

        String[] bmData;
        // History is consulted only when the caller gave no data array and the record is not
        // bookmarked.
        if ( isInBookmark == false && data == null )
            bmData  = mDbHelper.queryHistoryResultForGoogleSearchFromDB(0, mWord);
        else
            bmData = null;

        if ((bmData == null || bmData[0] == null) && data != null) {
            bmData = new String[15];
            bmData[0] = data[0];
            bmData[1] = data[1];
            bmData[2] = data[2];
            bmData[3] = data[3];
            bmData[4] = data[4];
            bmData[5] = data[5];
            bmData[6] = data[6];
            bmData[7] = BookmarkProtos.Bookmarks.Item.Rating.valueOf((int) (rating)).name();
            bmData[8] = selectedCategoryUUIDString;
            bmData[9] = data[9];
            bmData[10] = data[10];
            bmData[11] = data[11];
            bmData[12] = data[12];
        }

        // A row is written only when a data language is present.
        if (bmData != null && bmData[0] != null && !bmData[0].isEmpty()) {
            String historyUUID = (data != null)?data[10]:null;

            // A missing word ID is stored as "-1".
            if (bmData[9] == null)
                bmData[9] = Integer.toString(-1);
            // An existing bookmark UUID is reused so the write targets the same bookmark;
            // otherwise a new unique ID is generated against tbBookMarker.
            if (bmData[11] != null && !bmData[11].isEmpty())
                mBookmarkUUID = bmData[11];
            else
                mBookmarkUUID = CategoryUtility.ConfirmedUniqueID(this, null, "tbBookMarker");

            // The stored rating rounds the star value to the nearest whole number: 2.5 stars gives
            // (int) 3.0 = 3, and Rating.valueOf(3) supplies the name.
            mDbHelper.addBookMarkToDB(bmData[0], bmData[1], bmData[4], bmData[2], bmData[3], bmData[5],
                    BookmarkProtos.Bookmarks.Item.Type.valueOf(bookmarkType).name(),
                    BookmarkProtos.Bookmarks.Item.Rating.valueOf( (int) (rating +0.5) ).name(),
                    selectedCategoryUUIDString,
                    System.currentTimeMillis(), bmData[9],
                    mBookmarkUUID,
                    bmData[12], true );

            mIsBookmark = true;
            bookmarkOK = true;

            // Links the history entry to the bookmark when both IDs are non-empty.
            if (historyUUID != null && mBookmarkUUID != null && historyUUID.isEmpty() == false && mBookmarkUUID.isEmpty() == false)
                mDbHelper.assignHistoryBookmarkID( historyUUID, mBookmarkUUID, true );
        }

        return bookmarkOK;
    }

    /**
     * Reloads the category list from Settings on each resume and drops the virtual all-types entry
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Settings.getInstance(AddBookmarkProcess.this,
                PreferenceManager.getDefaultSharedPreferences(AddBookmarkProcess.this));
        mCategoryList = Settings.restoreUserDefinedCategory(AddBookmarkProcess.this);
        Settings.releaseInstance();

        mVirtualAllTypePos = CategoryUtility.getCategoryPos( mCategoryList, "00000000000000000000000000000000", 1 );
        mCategoryList.remove( mVirtualAllTypePos );

        mAdapter.notifyDataSetChanged();
    }
}
