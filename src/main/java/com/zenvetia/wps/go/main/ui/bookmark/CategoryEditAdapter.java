/*
 * Shows bookmark categories in a list for renaming and deleting. Each row shows a title taken from
 * the default-category title for its UUID, or the stored name if there is none. Default categories
 * get a hidden delete button and a title that cannot be clicked. Tapping delete sends a message to
 * the handler given to the constructor, and that handler does the actual removal. Tapping a title
 * opens a rename dialog whose input is checked live by a TextWatcher. Confirming stores the
 * trimmed name in the shared CategoryField and writes it to PPSQLite. mEditText and
 * mTextViewPrompt hold the views of the dialog that is currently open, and the click listener, the
 * watcher and the dialog buttons all use them.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wddatabaseaar.Const;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.utility.AccessPackageResources;
import com.zenvetia.wps.go.main.utility.CategoryUtility;

import java.util.ArrayList;

public class CategoryEditAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * This is the same list object the caller passed in, so renames made here change the caller's
	 * entries too.
	 */
	private ArrayList<CategoryField> mCategory;
	private String DefaultCategory[] = new String[2];	// mapping to all default categories
	private LayoutInflater mInflater;
	private PPSQLite mDbHelper;	// APP DB
	
	private ViewTag mViewTag;
	private EditText  mEditText;
	private TextView mTextViewPrompt;

	private Handler mCategoryEditHandler;

	private class ViewTag 
	{
		TextView categoryText;
		ImageButton deleteBtn;
		FrameLayout dragBtn;

		public ViewTag(TextView categoryText, ImageButton deleteBtn, FrameLayout dragBtn)
		{
			this.categoryText = categoryText;
			this.deleteBtn = deleteBtn;
			this.dragBtn = dragBtn;
		}
	}

	public CategoryEditAdapter(Context c, ArrayList<CategoryField> cDatas, Handler touchHandler)
	{
		mContext = c;
		mCategory = cDatas;
		mInflater = LayoutInflater.from(c);
		mCategoryEditHandler = touchHandler;
		mDbHelper = PPSQLite.getInstance(mContext);
		
		initDefaultCategories();
	}
	
	public int getCount() 
	{
		return mCategory.size();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public Object getItem(int position)
	{
		return mCategory.get(position);
	}

	private void initDefaultCategories()
	{
		String name;
		
		// store all default categories name in variable
        for (int i = 0; i < 2; i++) {
        	 String sCategoryName = "Com_category_";
             name = AccessPackageResources.getPackageString(mContext, sCategoryName + Const.DEFAULT_CATEGORY[i]);
             if (name != null) {
     			DefaultCategory[i] = name;
             }
        }

	}
	
	public View getView(final int position, View view, ViewGroup arg2) 
	{
        if (view == null)
        {
			// 使用 XML 資源描述來建立View物件
            view = mInflater.inflate(R.layout.bookmark_category_detail_layout, null);
			// Inflate the row once and cache its three child views in a ViewTag, so that recycled
			// rows skip the findViewById lookups.
			mViewTag = new ViewTag((TextView) view.findViewById(R.id.category_title), (ImageButton) view.findViewById(R.id.btn_remove_category), (FrameLayout) view.findViewById(R.id.fl_btn_setting_category));
			view.setTag(mViewTag);
		}
		else
		{
            mViewTag = (ViewTag) view.getTag();
        }
		
		String categoryUUID = mCategory.get(position).mCategoryUUID;
		
		String categoryName = CategoryUtility.getDefaultCategoryDisplayTitle(mContext, mCategory.get(position).mCategoryUUID);
    	if ((categoryName == null) || (categoryName.isEmpty() )) {
    		categoryName = mCategory.get(position).mCategoryName;
    	}

        mViewTag.categoryText.setText(categoryName);
        mViewTag.categoryText.setOnClickListener(mClickAddNewCategory);
        
        // setOnClickListener has just made the title clickable, so default categories must be
        // switched back off after it, not before.
        if (CategoryUtility.CheckDefaultCategories(categoryUUID)) {
        	mViewTag.categoryText.setClickable(false);
        }else {
        	mViewTag.categoryText.setClickable(true);
        }
        
        // Reset on every bind so that a recycled row reports its current position to
        // mClickAddNewCategory.
        mViewTag.categoryText.setTag(Integer.valueOf(position));
        
        if(CategoryUtility.CheckDefaultCategories(categoryUUID))
        {
        	mViewTag.deleteBtn.setVisibility(android.view.View.INVISIBLE);
        }
        else
        {
        	mViewTag.deleteBtn.setVisibility(android.view.View.VISIBLE);
        }
        
        mViewTag.deleteBtn.setTag(Integer.valueOf(position));
        mViewTag.deleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// The owner receives what = R.id.delet_category with arg1 = row position. Nothing
				// is sent if no handler was supplied.
				Message msg = new Message();
				msg.what = R.id.delet_category; //按下刪除button
				msg.arg1 = (Integer) v.getTag();

				if(mCategoryEditHandler != null)
				{
					mCategoryEditHandler.sendMessage(msg);
				}
			}
        });
  
        return view;
    }

	
	private View.OnClickListener mClickAddNewCategory = new View.OnClickListener()
	{
		
		public void onClick(View v)
		{
			// Both values come from the tag set in getView. The dialog is prefilled with the
			// stored name, not the display title; rows that have a default title cannot reach this
			// listener.
			final int index = (Integer)v.getTag();
			final String oldcategory =  mCategory.get(index).mCategoryName;
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_add_user_category_layout, null);


			mTextViewPrompt = (TextView) layout.findViewById(R.id.textView_prompt_for_user);
			//EditText異動時檢查
			mEditText = (EditText) layout.findViewById(R.id.edittext_user_input);  
			mEditText.setText(oldcategory);
			// Added each time a dialog opens and removed in onDismiss, so that listeners do not
			// pile up on repeated opens.
			mEditText.addTextChangedListener(mEditTextWatcher);
			
            AlertDialog d = (AlertDialog) new AlertDialog.Builder(mContext)
			.setTitle(R.string.msg_enter_new_category_name)
			.setView(layout)
			.setOnDismissListener(
					new DialogInterface.OnDismissListener()
					{
						
						public void onDismiss(DialogInterface dialog)
						{
							mEditText.removeTextChangedListener(mEditTextWatcher);
						}
						
					}
			)
			.setNegativeButton(R.string.Menu_action_Cancel, 
					new DialogInterface.OnClickListener() 
					{
				      public void onClick(DialogInterface dialog, int whichButton) 
				      {
				    	  dialog.dismiss();
				      }
			    })
			.setPositiveButton(R.string.Com_confirm, 
					new DialogInterface.OnClickListener() 
					{
				      public void onClick(DialogInterface dialog, int whichButton) 
				      {
				   	    String strUserInput = mEditText.getText().toString().trim();
						// isBookmarkCategoryNameValid returns a reason string, and an empty string
						// means the name is valid.
						boolean valid = CategoryUtility.isBookmarkCategoryNameValid(mContext, strUserInput).isEmpty();
				    	
						// The duplicate check is case-insensitive and covers every row, including
						// the one being renamed.
						if ((valid)  &&  (!ExistingCategory(strUserInput))) {
							
							CategoryField tempCategoryField = mCategory.get(index);
							String categoryUUID = tempCategoryField.mCategoryUUID;
							// 將存入的類別,存入mCategory
							tempCategoryField.mCategoryName = strUserInput;
							// The CategoryField is changed in place, so this set only stores the
							// same object back at the same index.
							mCategory.set(index, tempCategoryField);
							
							notifyDataSetChanged();
							
							// Update database
					    	if (mDbHelper != null) {
					    		mDbHelper.updateCategory(tempCategoryField, true);
					    	}
				    	}
						else if ((valid) && (ExistingCategory(strUserInput))) {
	                    	Toast.makeText(mContext, (R.string.msg_duplicate_category_detected), Toast.LENGTH_SHORT).show();
	                    	
						} else {
	                    	Toast.makeText(mContext, (R.string.msg_invalid_category_name_detected), Toast.LENGTH_SHORT).show();
	                    }
				    	
				   	  }
			   	   }
			)
			.show(); 
            
            // AlertDialog buttons exist only after show(), so the colours are set here rather than
            // on the builder.
            Button buttonPositive = d.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonPositive.setTextColor(mContext.getResources().getColor(R.color.button_positive_text_color));
             
            Button buttonNegative = d.getButton(AlertDialog.BUTTON_NEGATIVE);
            buttonNegative.setTextColor(mContext.getResources().getColor(R.color.button_negative_text_color));
		}
	};
	
	/**
	 * Linear scan comparing names without regard to case; an empty list yields false.
	 */
	private boolean ExistingCategory(String category ) {
		boolean found = false;
		for (CategoryField catField : mCategory )  {
			if (catField.mCategoryName.equalsIgnoreCase(category)) {
				found = true;
				break;
			}
		}
		
		return found;
	}

	
	// 檢查輸入的類別EditText
    private TextWatcher mEditTextWatcher = new TextWatcher()
    {

		
		public void afterTextChanged(Editable s)
		{
    		// Reads the trimmed text back from mEditText rather than from s. The prompt then shows
    		// the reason string from the same validator that the confirm button uses.
    		String strUserInput = mEditText.getText().toString().trim();
    		String strValidReason = CategoryUtility.isBookmarkCategoryNameValid(mContext, strUserInput);
    		boolean isValid = strValidReason.isEmpty();

            // Empty input hides the prompt even though it is invalid, so nothing is flagged before
            // the user types. Confirming an empty name still shows the invalid-name toast.
            if(strUserInput.length()>0 && !isValid)
            {  	
                mTextViewPrompt.setText(strValidReason);
                mTextViewPrompt.setVisibility(View.VISIBLE);
            }
            else
            {
                mTextViewPrompt.setText(strValidReason);
                mTextViewPrompt.setVisibility(View.INVISIBLE);
            }	
		}

		
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}

		
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}
    };

}
