/*
 * Lets the user choose categories for one or more bookmarks and returns the chosen category UUIDs
 * to the caller. onCreate reads bookmark UUIDs from the launching intent, loads each bookmark,
 * works out the first checked categories from their comma-separated tags, and fills a RecyclerView
 * with the user-defined categories from Settings. A dialog can add a new category to the database;
 * the list is then rebuilt and the selection put back. The confirm button joins the selected UUIDs
 * into the result extra, while back or an empty selection gives RESULT_CANCELED. A Handler, also
 * passed to each adapter, shows and hides a progress dialog on messages 18 and 19.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wddatabaseaar.Const;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.Settings;
import com.zenvetia.wps.go.main.utility.CategoryUtility;
import com.zenvetia.wps.go.main.utility.TimeUtility;

import java.util.ArrayList;

public class ChangeCategoryActivity extends AppCompatActivity {

    /**
     * Result extra key; its value is the selected category UUIDs joined by commas, such as "a,b".
     */
    public static final String KEY_FINAL_CATEGORIES_UUIDS_STRING = "最終的書籤類別字串";

    /**
     * Intent extra key for the String array of bookmark UUIDs to recategorise; if it is absent the
     * activity finishes at once.
     */
    public static final String KEY_CHANGE_BOOKMARK_CATEGORY_LIST = "要變更類別的書籤列表";

    private PPSQLite mDbHelper = null;
    private String unfiledUUID = "";

    private RecyclerView mLv = null;
    private LinearLayoutManager mLayoutManager;
    private CategorySelectAdapter mAdapter = null;

    private ProgressDialog mProgressdialog;
    private Handler mHandler;

    /**
     * Rebuilt on each initial_RecyclerView call; ExistingCategory and the new category's order
     * both read it, so it must be loaded before the add dialog is used.
     */
    private ArrayList<CategoryField> mCurrentCategoryList = null;
    private ArrayList<DictWordField> mBookmarksList;
    /**
     * The Unfiled category record, fetched once in onCreate; the selection falls back to it when
     * several bookmarks disagree.
     */
    private CategoryField defUnfiledCategory;

    private TextView mTextViewPrompt;
    /**
     * Both views belong to the most recently opened add-category dialog and are replaced each time
     * it opens.
     */
    private EditText mEditText;


    private View.OnClickListener mClickReturnPreviousPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChangeCategoryActivity.this.finish();
        }
    };


    private TextWatcher mEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The validator returns an empty string for an acceptable name; any other value is the
            // message to show.
            String inputString = mEditText.getText().toString().trim();
            String prompt = CategoryUtility.isBookmarkCategoryNameValid(ChangeCategoryActivity.this, inputString);
            boolean hasNoError = prompt.isEmpty();

            // The prompt appears only when something is typed and the validator rejects it, so an
            // empty field shows no error.
            if ((inputString.length() > 0) && (!hasNoError)) {
                mTextViewPrompt.setText(prompt);
                mTextViewPrompt.setVisibility(View.VISIBLE);
            }
            else {
                // Don't show the error message,
                // when there is no user input or there is no any error in user input.
                mTextViewPrompt.setText(prompt);
                mTextViewPrompt.setVisibility(View.INVISIBLE);
            }
        }
    };


    View.OnClickListener mClickAddNewCategory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog alert;
            AlertDialog.Builder builder;
            LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_add_user_category_layout, null);

            mTextViewPrompt = layout.findViewById(R.id.textView_prompt_for_user);
            mEditText = layout.findViewById(R.id.edittext_user_input);
            mEditText.addTextChangedListener(mEditTextWatcher);

            builder = new AlertDialog.Builder(ChangeCategoryActivity.this)
                    .setTitle(R.string.msg_enter_new_category_name)
                    .setView(layout)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The watcher is shared, so it is detached from this dialog's EditText
                            // before the next dialog attaches it to a new one.
                            mEditText.removeTextChangedListener(mEditTextWatcher);
                        }
                    })
                    .setNegativeButton(R.string.Menu_action_Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.msg_add_new_category, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Check if input name is valid.
                            String inputString = mEditText.getText().toString().trim();
                            String promptMsg = CategoryUtility.isBookmarkCategoryNameValid(ChangeCategoryActivity.this, inputString);
                            boolean nameIsGood = promptMsg.isEmpty();
                            // Validation runs again on confirm because the positive button stays
                            // enabled whatever the watcher showed; the duplicate check also needs
                            // mCurrentCategoryList.
                            boolean contain = ExistingCategory(inputString);

                            // Then, add the new category.
                            if(nameIsGood && !contain) {

                                CategoryField newCategory = new CategoryField();
                                // Fill-in the field of this category for later processing in the following steps.
                                String uuid = CategoryUtility.ConfirmedUniqueID(ChangeCategoryActivity.this, null, "tbBookMarkCategories");
                                newCategory.mCategoryUUID = uuid;
                                newCategory.mCategoryName = inputString;
                                // Order equals the current count, which puts the new category
                                // after the existing ones; with 5 categories it gets order 5.
                                newCategory.mCategoryOrder = mCurrentCategoryList.size();
                                String newModifyTime = TimeUtility.getStandardTimeFormat();
                                newCategory.mCategoryModifyTime = newModifyTime;

                                mDbHelper.addCategory(newCategory, true);

                                // The selection is read now because initial_RecyclerView below
                                // creates a new adapter, and the old selection would be lost.
                                ArrayList<CategoryField> selectedList = mAdapter.getSelectedItems();

                                // If Unfiled is the only selection, the new category replaces it
                                // rather than joining it: [Unfiled] becomes [new], while [A]
                                // becomes [A, new].
                                if(selectedList.size() == 1 && selectedList.get(0).mCategoryUUID.equalsIgnoreCase(defUnfiledCategory.mCategoryUUID)){
                                    selectedList.remove(0);
                                }
                                selectedList.add(newCategory);

                                // Reloads categories so the new one is listed, then the saved
                                // selection is applied to the fresh adapter.
                                initial_RecyclerView();

                                mAdapter.setSelectedItems(selectedList);
                                mAdapter.notifyDataSetChanged();
                                mAdapter.scrollToFirstSelected(mLv);
                            }
                            else if(nameIsGood && contain){
                                Toast.makeText(ChangeCategoryActivity.this, R.string.msg_duplicate_category_detected, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(ChangeCategoryActivity.this, R.string.msg_invalid_category_name_detected, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            // Button colours are set after show() because the dialog's buttons are only available
            // once it has been created.
            alert = builder.show();
            Button btn1 = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            btn1.setTextColor(getResources().getColor(R.color.button_positive_text_color));
            Button btn2 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            btn2.setTextColor(getResources().getColor(R.color.button_negative_text_color));
        }
    };

    /**
     * Matches names without regard to case, so "work" finds "Work", and also counts any name
     * CategoryUtility.IsDefaultCategory accepts as taken.
     */
    private boolean ExistingCategory (String categoryName) {
        boolean contain = false;
        for (CategoryField categoryField:mCurrentCategoryList){
            if(categoryField.mCategoryName.equalsIgnoreCase(categoryName)){
                contain = true;
                break;
            }
        }

        boolean isdefault = CategoryUtility.IsDefaultCategory(this, categoryName);

        if(isdefault) contain = true;

        return contain;
    }

    private void setActionbar () {
        LinearLayout ll = findViewById(R.id.ll_back_to_previous_page);
        if(ll != null) {
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Same view id as above; this listener replaces the one just set.
        LinearLayout btnGoBackPreviousPage = findViewById(R.id.ll_back_to_previous_page);
        btnGoBackPreviousPage.setOnClickListener(mClickReturnPreviousPage);

        FrameLayout fl = findViewById(R.id.fl_btn_change_categories_confirm);
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The progress dialog is shown first; the delayed Runnable below dismisses it
                // before finishing.
                mHandler.sendEmptyMessage(18);

                ArrayList<CategoryField> selectedItems = mAdapter.getSelectedItems();
                int check = 0;
                String categoryUUID = "";
                if(selectedItems.size() < 1){

                    // check is both the outcome flag and the postDelayed delay: 1000 keeps the
                    // toast visible for a second before cancelling, while -1 posts the result with
                    // no wait.
                    check = 1000;

                    Toast.makeText(ChangeCategoryActivity.this, R.string.msg_no_category_selected, Toast.LENGTH_SHORT).show();
                }
                else {

                    // Joins UUIDs with commas and no comma at the start; selections A and B give
                    // "A,B".
                    for (CategoryField categoryField:selectedItems){

                        if(!categoryUUID.isEmpty()){
                            categoryUUID += ",";
                        }
                        categoryUUID += categoryField.mCategoryUUID;
                    }

                    check = -1;
                }
                // Copied into locals that never change so the anonymous Runnable can capture them.
                int checkValue = check;
                String categoriesResultString = categoryUUID;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(19);
                        // Only the empty-selection path sets a positive check, so it cancels; a
                        // non-empty selection returns RESULT_OK with the joined string.
                        if(checkValue > 0) {
                            setResult(RESULT_CANCELED, null);
                        }
                        else {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra(KEY_FINAL_CATEGORIES_UUIDS_STRING, categoriesResultString);
                            setResult(RESULT_OK, resultIntent);
                        }

                        finish();
                    }
                }, check);
            }
        });


        FrameLayout fl_add = findViewById(R.id.fl_btn_add_category);
        fl_add.setOnClickListener(mClickAddNewCategory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_change_category_layout);

        mDbHelper = PPSQLite.getInstance(ChangeCategoryActivity.this);

        unfiledUUID = CategoryUtility.getDefaultCategoryIDByName(this, Const.DEFAULT_CATEGORY[1]); //Unfile ID
        String unfileid = unfiledUUID;
        // defUnfiledCategory must exist before the selection is built, since both the tag scan and
        // the add dialog compare against its UUID.
        defUnfiledCategory = mDbHelper.getCategory(unfileid);

        mLv = findViewById(R.id.change_bookmarks_categories_RecyclerView);

        if(mProgressdialog == null) {
            mProgressdialog = new ProgressDialog(ChangeCategoryActivity.this);
            // Not cancelable, so the user cannot dismiss it while the result is being posted.
            mProgressdialog.setCancelable(false);
            mProgressdialog.setMessage(getResources().getString(R.string.msg_prompt_wait_for_operation));
            mProgressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        // Only messages 18 and 19 change the progress dialog; the same handler is handed to every
        // CategorySelectAdapter built in initial_RecyclerView.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Show the progress dialog
                    case 18: {
                        if (mProgressdialog != null) {
                            if (!mProgressdialog.isShowing()) {
                                mProgressdialog.show();
                            }
                            break;
                        }
                    }

                    // Dismiss the progress dialog
                    case 19: {
                        if(mProgressdialog != null) {
                            if (mProgressdialog.isShowing()) {
                                mProgressdialog.dismiss();
                            }
                        }
                        break;
                    }

                    default: {
                        int resID = msg.what;
                        if (resID == R.id.delet_category) {
                            int cur_item = msg.arg1;
                            if (cur_item >= 0 && cur_item < mCurrentCategoryList.size()) {
                            }
                            break;
                        }
                    }

                }
            }
        };

        boolean goodToGo = true;

        Intent fromIntent = getIntent();
        if(fromIntent != null) {
            String[] bookMarkUuuidList = fromIntent.getStringArrayExtra(KEY_CHANGE_BOOKMARK_CATEGORY_LIST);
            if(bookMarkUuuidList != null) {

                // Order matters: bookmarks must be loaded before their tags are read, and the
                // adapter must exist before the selection is applied to it.
                buildLocalSelectedBookmarkList(bookMarkUuuidList);

                ArrayList<CategoryField> selectedCategoryList = new ArrayList<>();
                buildLocalSelectedCategoryList(selectedCategoryList);

                // Initialize the RecyclerView
                initial_RecyclerView();

                mAdapter.setSelectedItems(selectedCategoryList);
                mAdapter.notifyDataSetChanged();
                mAdapter.scrollToFirstSelected(mLv);
            }
            else {
                goodToGo = false;
            }
        }
        else {
            goodToGo = false;
        }

        // finish() only schedules the close, so setActionbar below still runs.
        if(!goodToGo) {
            // Something wrong, there is no data for change so finish this activity.
            finish();
        }

        setActionbar ();
    }

    /**
     * Builds the union of categories named in the bookmarks' tags, adding each UUID once by a
     * case-insensitive compare. For one bookmark tagged "A,B" the result stays [A, B]. For two
     * bookmarks tagged "A" and "A,B" the union [A, B] is replaced by [Unfiled]; two bookmarks both
     * tagged "A" keep [A].
     */
    private void buildLocalSelectedCategoryList(ArrayList<CategoryField> selectedCategoryList) {

        for (int i = 0; i < mBookmarksList.size(); i++) {
            DictWordField bookmarkField = mBookmarksList.get(i);
            String tags = bookmarkField.mTags;
            String[] Allcategories = tags.split(",");
            if(Allcategories == null || Allcategories.length <= 0) {
                boolean contains = false;
                for(CategoryField categoryField: selectedCategoryList) {
                    if(categoryField.mCategoryUUID.equalsIgnoreCase(defUnfiledCategory.mCategoryUUID)){
                        contains = true;
                        break;
                    }
                }
                if(!contains){
                    selectedCategoryList.add(defUnfiledCategory);
                }
            }
            else {
                for (int j = 0; j < Allcategories.length; j++) {
                    CategoryField aCategory = mDbHelper.getCategory(Allcategories[j]);
                    boolean contains = false;
                    for(CategoryField categoryField: selectedCategoryList) {
                        if(categoryField.mCategoryUUID.equalsIgnoreCase(aCategory.mCategoryUUID)){
                            contains = true;
                            break;
                        }
                    }
                    if(!contains){
                        selectedCategoryList.add(aCategory);
                    }

                }
            }
        }
        // When the bookmark count is not one and they reach more than one category, no common
        // choice is shown, so the selection falls back to Unfiled alone.
        if(mBookmarksList.size() != 1) {
            if(selectedCategoryList.size()>1) {
                selectedCategoryList.clear();
                selectedCategoryList.add(defUnfiledCategory);
            }
        }
    }

    /**
     * Replaces mBookmarksList with one record per UUID, in the order the intent gave them.
     */
    private void buildLocalSelectedBookmarkList(String[] bookMarkUuuidList) {

        mBookmarksList = new ArrayList<DictWordField>();
        for (int i=0;i<bookMarkUuuidList.length;i++) {
            String bookMarkUuid = bookMarkUuuidList[i];
            DictWordField dictWordField = mDbHelper.queryBookMarkByUUID(bookMarkUuid);
            mBookmarksList.add(dictWordField);
        }

    }

    private void initial_RecyclerView() {
        // Show all available categories
        Settings s = Settings.getInstance(ChangeCategoryActivity.this, PreferenceManager.getDefaultSharedPreferences(ChangeCategoryActivity.this));
        // Settings is fetched and released around this single read, so no instance is held
        // afterwards.
        mCurrentCategoryList = s.restoreUserDefinedCategory(ChangeCategoryActivity.this);
        Settings.releaseInstance();

        mAdapter = new CategorySelectAdapter(ChangeCategoryActivity.this ,mCurrentCategoryList, mHandler);
        // To use a RecyclerView, must specify a LayoutManager
        mLayoutManager = new LinearLayoutManager(ChangeCategoryActivity.this);
        mLv.setLayoutManager(mLayoutManager);
        // add a divider after each item for better UI
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mLv.getContext(), mLayoutManager.getOrientation());
        // This method runs again after every category is added, so the divider is added only once
        // and does not stack.
        if (mLv.getItemDecorationCount() == 0) {
            mLv.addItemDecoration(dividerItemDecoration);
        }
        // specify an adapter
        mLv.setAdapter(mAdapter);
        mLv.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mDbHelper = null;
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancel, so the caller gets no category string.
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
    }
}
