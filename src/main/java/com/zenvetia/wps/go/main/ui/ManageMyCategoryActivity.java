/*
 * Lets the user manage their own bookmark categories. The list is read from Settings when the
 * screen is created, shown in a list whose rows can be dragged into a new order, and written back
 * through Settings when the user leaves by the back key or by the title bar's back control. One
 * ArrayList is shared by the adapter, the dialogs, the drop listener and a worker thread, and each
 * change to it is followed by notifyDataSetChanged. Additions, deletions and sorts are also
 * written to the database through PPSQLite. A main-thread Handler, which is also passed to the
 * adapter, turns a delete request into a confirmation dialog and shows or hides a progress dialog
 * for the worker thread.
 */
package com.zenvetia.wps.go.main.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wddatabaseaar.Const;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wddatabaseaar.Utility;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.Settings;
import com.zenvetia.wps.go.main.ui.bookmark.CategoryEditAdapter;
import com.zenvetia.wps.go.main.ui.bookmark.DragSortListView;
import com.zenvetia.wps.go.main.utility.CategoryUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ManageMyCategoryActivity extends AppCompatActivity {
    private static final String TAG = "ManageMyCategory";
    /**
     * Set in onCreate and cleared in onDestroy; RemoveCategory checks it for null before it
     * touches the database.
     */
    private PPSQLite mDbHelper = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Created in onCreate on the main thread, so messages sent from the worker thread are handled
     * on the UI thread.
     */
    private Handler mHandler;

    private DragSortListView mLv = null;
    private CategoryEditAdapter mAdapter = null;
    /**
     * The same object is handed to CategoryEditAdapter, so the adapter sees every change made here
     * after notifyDataSetChanged is called.
     */
    private ArrayList<CategoryField> mCurrentCategoryList = null;

    /**
     * Both views are looked up again each time the add dialog is inflated, so they always point at
     * the dialog that is currently open.
     */
    private TextView mTextViewPrompt;
    private EditText mEditText;

    /**
     * A name counts as taken if it matches a current category ignoring case (for example "Work"
     * against "work"), or if CategoryUtility reports it as a default category name, even when no
     * such row is in the list.
     */
    private boolean ExistingCategory(String added_category_name) {
        for (CategoryField field : mCurrentCategoryList) {
            if (field.mCategoryName.equalsIgnoreCase(added_category_name)) {
                return true;
            }
        }

        //  check if we are trying to set a default category as a new one
        if (CategoryUtility.IsDefaultCategory(this, added_category_name)) {
            return true;
        }
        return false;
    }

    /**
     * The Settings singleton is obtained before the static save call and released after it, the
     * same sequence onCreate uses for the restore. RESULT_OK is set so the calling screen can tell
     * that the list may have changed.
     */
    private void SaveUserDefinedCategory() {
        Settings.getInstance(ManageMyCategoryActivity.this, PreferenceManager.getDefaultSharedPreferences(ManageMyCategoryActivity.this));
        Settings.saveUserDefinedCategory(this, mCurrentCategoryList);
        Settings.releaseInstance();
        ManageMyCategoryActivity.this.setResult(RESULT_OK);
    }

    /**
     * By the time this runs on the worker thread, the UI thread has already taken the entry out of
     * the list. The remaining entries are renumbered 0..n-1 first, and this happens even when
     * mDbHelper is null and the method returns early.
     */
    private void RemoveCategory(CategoryField field) {
        //  Update Order Field for all current categories if necessary
        for (int index = 0; index < mCurrentCategoryList.size(); ++index) {
            CategoryField tmpField = mCurrentCategoryList.get(index);
            tmpField.mCategoryOrder = index;
            mCurrentCategoryList.set(index, tmpField);
        }

        if (null == mDbHelper)
            return;
        mDbHelper.removeCategory(field, true);

        //  The list view is not refreshed here; the caller calls notifyDataSetChanged()

        //  Refresh the bookmark count of the category with the fixed UUID
        for (int pdf_index = 0; pdf_index < mCurrentCategoryList.size(); ++pdf_index) {
            CategoryField tmpField = mCurrentCategoryList.get(pdf_index);
            if (tmpField.mCategoryUUID.equalsIgnoreCase("00000000000000000000000000000001")) {
                tmpField.mCountedBookmark = mDbHelper.queryBookmarkCount("", tmpField.mCategoryUUID);
                mCurrentCategoryList.set(pdf_index, tmpField);
            }
        }


    }

    //  当手动排序时把原有的预设书签排前面
    private void SortCategories(ArrayList<CategoryField> categoryfields) {
        //  顺序：首先对所有类别进行排序
        Collections.sort(categoryfields, new CategoryFieldComparator());
        //  接着再把原有的预设书签排前面
        for (int index = 0; index < 2; ++index) {
            final String temp_str = Const.DEFAULT_CATEGORY[index];
            for (int prod_index = 0; prod_index < categoryfields.size(); ++prod_index) {
                CategoryField field = categoryfields.get(prod_index);
                // The remove-then-insert at index is never ahead of prod_index, so the entries
                // between them shift right by one and the scan continues without skipping
                // anything.
                if (field.mCategoryName.equalsIgnoreCase(temp_str)) {
                    categoryfields.remove(prod_index);
                    categoryfields.add(index, field);
                }
            }
        }
        //  顺序：最后设置类别的顺序
        int order = 0;
        for (CategoryField field : categoryfields) {
            field.mCategoryOrder = order;
            categoryfields.set(order++, field);
        }
    }

    /**
     * Null or empty names sort after all named entries; all other names compare
     * case-insensitively.
     */
    public class CategoryFieldComparator implements Comparator<CategoryField> {

        @Override
        public int compare(CategoryField object1, CategoryField object2) {
            if (object1.mCategoryName == null || object1.mCategoryName.isEmpty()) {
                return 1;
            } else if (object2.mCategoryName == null || object2.mCategoryName.isEmpty()) {
                return -1;
            } else {
                return String.CASE_INSENSITIVE_ORDER.compare(object1.mCategoryName, object2.mCategoryName);
            }
        }
    }

    private void ShowDataRemoveCategory(final int pos) {
        AlertDialog dialog = new AlertDialog.Builder(ManageMyCategoryActivity.this)
                .setTitle(R.string.msg_remove_category_warning_title)
                .setMessage(R.string.msg_remove_category_warning_desc)
                .setCancelable(true)
                .setNegativeButton(R.string.Menu_action_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.app_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The row is removed and the adapter refreshed on the UI thread before the
                        // worker starts, so the list the worker renumbers no longer contains it.
                        final CategoryField field = mCurrentCategoryList.remove(pos);
                        mAdapter.notifyDataSetChanged();
                        //  show the progress dialog
                        mHandler.sendEmptyMessage(18);
                        // The item is taken out of the list on the UI thread; the renumbering and
                        // database work run off the UI thread. Message 18, sent before the thread
                        // starts, shows the progress dialog, and message 19 hides it afterwards.
                        // The adapter refresh is posted back to the UI thread.
                        Thread task = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RemoveCategory(field);

                                // The worker thread must not touch the ListView, so the refresh
                                // after the database work is posted back to the UI thread.
                                ManageMyCategoryActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });

                                //  dismiss the progress dialog
                                mHandler.sendEmptyMessage(19);
                            }
                        });
                        task.start();
                    }
                })
                .create();

        dialog.show();
        // getButton only returns the buttons once show() has created them, which is why the
        // colours are set after show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_positive_text_color));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_negative_text_color));
    }

    private TextWatcher myEditWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // isBookmarkCategoryNameValid returns an empty string when the name is acceptable, and
            // otherwise a message to display.
            final String added_category_name = mEditText.getText().toString().trim();
            final String invalid_category_checked_msg = CategoryUtility.isBookmarkCategoryNameValid(ManageMyCategoryActivity.this, added_category_name);
            final boolean isValidbookmarkCategoryNameLength = invalid_category_checked_msg.isEmpty();

            // The prompt is shown only when something has been typed and the name is invalid; an
            // empty field keeps the prompt hidden, so the user does not see an error before
            // typing.
            if (added_category_name.length() > 0 && !isValidbookmarkCategoryNameLength) {
                mTextViewPrompt.setText(invalid_category_checked_msg);
                mTextViewPrompt.setVisibility(View.VISIBLE);
            } else {
                mTextViewPrompt.setText(invalid_category_checked_msg);
                mTextViewPrompt.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private View.OnClickListener mClickAddNewCategory = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Add new category
            final LayoutInflater factory = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Each click inflates a fresh layout and attaches the single shared watcher to its
            // EditText.
            final LinearLayout layout = (LinearLayout) factory.inflate(R.layout.alert_add_user_category_layout, null);

            mTextViewPrompt = (TextView) layout.findViewById(R.id.textView_prompt_for_user);
            mEditText = (EditText) layout
                    .findViewById(R.id.edittext_user_input);
            mEditText.addTextChangedListener(myEditWatcher);

            AlertDialog dialog = new AlertDialog.Builder(
                    ManageMyCategoryActivity.this)
                    .setTitle(R.string.msg_enter_new_category_name)
                    .setView(layout)
                    //  处理当按返回键或点击phone键盘的back键时，无法移除EditText Watcher的问题
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Removing the watcher on every kind of dismissal keeps the shared
                            // watcher from staying attached to an EditText from a dialog that has
                            // already closed.
                            mEditText.removeTextChangedListener(myEditWatcher);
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
                            final String added_category_name = mEditText.getText().toString().trim();
                            //  Re-check the category name valid again
                            final String invalid_category_checked_msg = CategoryUtility.isBookmarkCategoryNameValid(ManageMyCategoryActivity.this, added_category_name);
                            final boolean isValidbookmarkCategoryNameLength = invalid_category_checked_msg.isEmpty();
                            if (isValidbookmarkCategoryNameLength && !ExistingCategory(added_category_name)) {
                                CategoryField new_category = new CategoryField();
                                // 产生唯一的UUID
                                new_category.mCategoryUUID = Utility.ConfirmedUniqueID(ManageMyCategoryActivity.this, null, "tbBookMarkCategories");
                                new_category.mCategoryName = added_category_name;
                                // A new category is appended, so its order is the current list
                                // size; for example, with 5 categories it gets order 5.
                                new_category.mCategoryOrder = mCurrentCategoryList.size();
                                new_category.mCategoryModifyTime = Utility.getStandardTimeFormat();
                                mCurrentCategoryList.add(new_category);
                                mAdapter.notifyDataSetChanged();
                                mDbHelper.addCategory(new_category, false);
                            } else if (isValidbookmarkCategoryNameLength && ExistingCategory(added_category_name)) {
                                Toast.makeText(ManageMyCategoryActivity.this, R.string.msg_duplicate_category_detected, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ManageMyCategoryActivity.this, R.string.msg_invalid_category_name_detected, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).show();

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ManageMyCategoryActivity.this.getResources().getColor(R.color.button_positive_text_color));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ManageMyCategoryActivity.this.getResources().getColor(R.color.button_negative_text_color));
        }
    };

    private void setActionbar() {

        // The title bar holds three controls: back (saves the list, then finishes), sort and add.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_funcTitle);
        //  title_left
        LinearLayout ll_back_to_previous_page = (LinearLayout) rl.findViewById(R.id.ll_back_to_previous_page);
        if (ll_back_to_previous_page != null) {
            ll_back_to_previous_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveUserDefinedCategory();
                    ManageMyCategoryActivity.this.finish();
                }
            });
        }

        FrameLayout fl_btn_sort_categories = (FrameLayout) rl.findViewById(R.id.fl_btn_sort_categories);
        fl_btn_sort_categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(ManageMyCategoryActivity.this)
                        .setCancelable(true)
                        .setMessage(R.string.msg_categories_reordering_detail)
                        .setPositiveButton(R.string.app_restore, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list is reordered in memory, the view refreshed and the
                                // whole list written to the database with updateCategories.
                                SortCategories(mCurrentCategoryList);
                                mAdapter.notifyDataSetChanged();
                                mDbHelper.updateCategories(mCurrentCategoryList, false);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.Menu_action_Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ManageMyCategoryActivity.this.getResources().getColor(R.color.button_positive_text_color));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ManageMyCategoryActivity.this.getResources().getColor(R.color.button_negative_text_color));
            }
        });

        FrameLayout fl_btn_add_category = (FrameLayout) rl.findViewById(R.id.fl_btn_add_category);
        fl_btn_add_category.setOnClickListener(mClickAddNewCategory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_new_category_layout);

        setActionbar();

        // Same getInstance/restore/releaseInstance sequence as the save path; the restored list
        // becomes the shared list used by the adapter and the dialogs.
        Settings.getInstance(ManageMyCategoryActivity.this, PreferenceManager.getDefaultSharedPreferences(ManageMyCategoryActivity.this));
        mCurrentCategoryList = Settings.restoreUserDefinedCategory(this);
        Settings.releaseInstance();

        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(ManageMyCategoryActivity.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.msg_prompt_wait_for_operation));
            // The dialog cannot be cancelled by the user, so it stays up until message 19
            // dismisses it after the database work is done.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                final int message_id;
                message_id = msg.what;
                switch (message_id) {

                    //  show the progress dialog
                    case 18:
                        // The isFinishing check keeps a dialog from being shown or dismissed while
                        // the activity is closing, and the isShowing checks make repeated show or
                        // hide messages do nothing.
                        if (!ManageMyCategoryActivity.this.isFinishing() && null != mProgressDialog && !mProgressDialog.isShowing())
                            mProgressDialog.show();
                        break;

                    //  dismiss the progress dialog
                    case 19:
                        if (!ManageMyCategoryActivity.this.isFinishing() && null != mProgressDialog && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        break;

                    //  update the progress
                    case 33:
                        if (!ManageMyCategoryActivity.this.isFinishing() && null != mProgressDialog && mProgressDialog.isShowing()) {
                            // arg1 carries the percentage; negative values are ignored and leave
                            // the progress unchanged.
                            final int Percent = msg.arg1;
                            if (Percent >= 0)
                                mProgressDialog.setProgress(Percent);
                        }
                        break;

                    // A delete request carries the row position in arg1. It is bounds-checked
                    // against the current list before the confirmation dialog opens, so a stale
                    // position is ignored.
                    case R.id.delet_category:
                        final int pos = msg.arg1;
                        if (pos >= 0 && pos < mCurrentCategoryList.size())
                            ShowDataRemoveCategory(pos);
                        break;

                    default:
                        break;
                }   //  end switch

            }
        };  //  end Handler Message

        mAdapter = new CategoryEditAdapter(this, mCurrentCategoryList, mHandler);
        mLv = (DragSortListView) findViewById(R.id.lv_categories_list);
        mLv.setAdapter(mAdapter);
        mLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mLv.setDragSortListener(new DragSortListView.DragSortListener() {
            @Override
            public void drag(int from, int to) {
            }

            @Override
            public void drop(int from, int to) {
                // Both positions are checked first, then the entry is taken out at from and
                // inserted at to. For example, from 0 to 2 in [A, B, C] gives [B, C, A]. Only the
                // list position changes here; the mCategoryOrder fields are not touched.
                if (to >= 0 && to < mCurrentCategoryList.size() &&
                        from >= 0 && from < mCurrentCategoryList.size()) {
                    CategoryField field = mCurrentCategoryList.remove(from);
                    mCurrentCategoryList.add(to, field);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void remove(int which) {
                final int pos = which;
                if (pos >= 0 && pos < mCurrentCategoryList.size()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });


        // The database helper is obtained last, after the list, the dialog and the listeners are
        // set up.
        mDbHelper = PPSQLite.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this is null, RemoveCategory still renumbers the list but skips all database work.
        mDbHelper = null;
    }

    @Override
    public void onBackPressed() {
        // The list is saved and the result set before super.onBackPressed finishes the activity,
        // so the result is in place when the activity closes.
        SaveUserDefinedCategory();
        super.onBackPressed();
    }
}
