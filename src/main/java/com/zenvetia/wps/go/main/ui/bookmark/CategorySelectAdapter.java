/*
 * Drives a RecyclerView of checkable categories used to pick one or more categories for a
 * bookmark. mSelectedItem holds one flag per entry of mCategory. While building, the constructor
 * removes the first default category from the caller's list and records where the second one sits
 * as the exclusive option. Row clicks post messages to mLocalHandler, which applies the selection
 * rules: the exclusive option clears all others, choosing any other clears the exclusive one, and
 * clearing the last choice falls back to the exclusive option. getSelectedItems and
 * setSelectedItems convert between the flags and CategoryField lists matched by UUID.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wddatabaseaar.Const;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.utility.AccessPackageResources;
import com.zenvetia.wps.go.main.utility.CategoryUtility;

import java.util.ArrayList;

/**
 * category selection list
 */
public class CategorySelectAdapter extends RecyclerView.Adapter
{
	private final static String TAG = CategorySelectAdapter.class.getSimpleName();
	
	/* id of the message that check state is changed */
	private static final int MSG_ITEM_CHECKED_CHANGE = 9000;
	/* key of changed category position in item data */
	private static final String KEY_CHANGED_VIEW = "KeyChangedView";
	/* key of changed checked state in item data */
	private static final String KEY_CHANGED_STATUS = "KeyChangedStatus";
	/* key of current checked item in bundle */
	public static final String KEY_SELECTED_ITEMS_CHANGED = "KeySelectedItemsChanged";
	/* id of selected Items changed message */
	public static final int SELECTED_ITEMS_CHANGED = 10000;

	/* category data */
	private ArrayList<CategoryField> mCategory; 	// all categories
	private String DefaultCategory[] = new String[2];	// mapping to all default categories

	/**
	 * Parallel to mCategory by index. It is sized once in initDefaultCategories, after the
	 * removal, so mCategory must not change size afterwards.
	 */
	private boolean mSelectedItem[]; // all selection status

	private LayoutInflater mInflater;
	private Context mContext;

	private Handler mHandler;
	private Handler mLocalHandler;
	/**
	 * Index of the exclusive category in mCategory after the removal, or -1 when it is absent.
	 * When it is -1, every click just sets its own flag.
	 */
	private int mIntExclusivePos = -1;

	// 舊的選取結果備份
	private boolean[] mShadowSelectedItem = null;

	// 獲得目前選取的分類
	public ArrayList<CategoryField> getSelectedItems ()
	{
		// Collects the entries whose flags are set, in list order. The result is empty if nothing
		// is selected.
		ArrayList<CategoryField> selectedItems = new ArrayList<>();
		for ( int i = 0; i < mCategory.size(); i++ )
		{
			if (mSelectedItem[i]) {
				selectedItems.add(mCategory.get(i));
			}
		}
		return selectedItems;
	}

	// 設定選取的分類
	public void setSelectedItems ( ArrayList<CategoryField> selectedItems )
	{
		// Turn off all of selections
		for ( int i = 0; i < mCategory.size(); i++ )
		{
			CategoryField item = mCategory.get(i);
			mSelectedItem[i] = false;
			// UUIDs are compared without regard to case. Passing an empty list clears every flag.
			for (int j = 0; j < selectedItems.size(); ++j) {
				CategoryField tmpItem = selectedItems.get(j);
				if (item.mCategoryUUID.equalsIgnoreCase(tmpItem.mCategoryUUID)) {
					mSelectedItem[i] = true;
					break;
				}
			}
		}
	}

	// 構造函式
	public CategorySelectAdapter(Context context, ArrayList<CategoryField> category, Handler handler)
	{
		mContext = context;
		mCategory = category;
		mInflater = LayoutInflater.from(context);
		mHandler = handler;

		// Built with no Looper, so it runs on the constructing thread's looper, and each change is
		// handled one message at a time.
		mLocalHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				Bundle data = (Bundle) msg.obj;
				if(msg.what == MSG_ITEM_CHECKED_CHANGE && data != null)
				{
					int changedView = data.getInt(KEY_CHANGED_VIEW); // ID為所選項目的position
					boolean checkedStatus = data.getBoolean(KEY_CHANGED_STATUS);
					
					// Example with A, B and exclusive X at 2. Checking A backs up [f,f,f] and
					// gives [t,f,f]. Checking X then backs up [t,f,f] and gives [f,f,t].
					// Unchecking X restores [t,f,f].
					if (mIntExclusivePos != -1 && changedView != mIntExclusivePos ) 
					{

						mShadowSelectedItem = mSelectedItem.clone();   // 將目前mSelectedItem狀態複製到mShadowSelectedItem
						mSelectedItem[changedView] = checkedStatus; // 將目前選取,存入mSelectedItem
		
						// 若選取項目取消時,選取數目為0,則選取mIntExclusivePos
						if (!checkedStatus) {
							boolean bEmptySelected = true;
							for (int i=0; i < mSelectedItem.length; i++) {
								if (mSelectedItem[i]) {
									bEmptySelected = false;
									break;
								}
							}
							
							if (bEmptySelected) {
								mSelectedItem[mIntExclusivePos] = true;
								notifyDataSetChanged();
							}
								
						}  else {
							// A normal item was checked, so the exclusive option is cleared if it
							// was on. notifyDataSetChanged runs only when a flag other than the
							// clicked one changed.
							if (mSelectedItem[mIntExclusivePos])  {
								mSelectedItem[mIntExclusivePos] = false;
								notifyDataSetChanged();
							}
						}
					}
					// 點擊僅能單選之選項
					else if (mIntExclusivePos != -1 && changedView == mIntExclusivePos) 
					{
						// 選取單選選項
						if (checkedStatus) {
							// 將目前mSelectedItem狀態複製到mShadowSelectedItem
							mShadowSelectedItem = mSelectedItem.clone();   

							// 將參數[changedView]以外的UI與mSelectedItem狀態全部設為false;
							for (int i = 0; i < mSelectedItem.length; i++) {
								mSelectedItem[i] = false;
							}
							// changedView單選選項,狀態為true
							mSelectedItem[changedView] = checkedStatus; 
							notifyDataSetChanged();

						}  
						// 取消單選選項
						else {
							// The backup is dropped after being restored. A second uncheck with no
							// backup leaves the flags unchanged.
							if (mShadowSelectedItem != null) 
							{
								mSelectedItem = mShadowSelectedItem;
								mShadowSelectedItem = null;
								notifyDataSetChanged();
							}
						}
					}
					else
					{
						mSelectedItem[changedView] = checkedStatus;
					}
			 	}
			}	
      	};

		mCheckChangeListener = new CompoundButton.OnCheckedChangeListener()
		{

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Posts the same message shape as the row click, taking the position from the
				// view's tag.
				Message m =  mLocalHandler.obtainMessage(MSG_ITEM_CHECKED_CHANGE);
				Bundle data = new Bundle();
				data.putInt(KEY_CHANGED_VIEW, (Integer) buttonView.getTag());
				data.putBoolean(KEY_CHANGED_STATUS, isChecked);
				m.obj = data;
				mLocalHandler.sendMessage(m);   // 送出訊息給mLocalHandler
			}	
		};

		initDefaultCategories();
	}
	
	private CompoundButton.OnCheckedChangeListener mCheckChangeListener;

	
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public CheckedTextView category_title;
		public RelativeLayout RL_category_title;

		public ViewHolder(View view)
		{
			super(view);
			category_title = (CheckedTextView) view.findViewById(R.id.category_checkedTextView1);
			RL_category_title = (RelativeLayout) view.findViewById(R.id.rl_category_checkedTextView1);
		}
	}
	
	
	public CategorySelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// 使用 XML 資源描述來建立View物件
		View v = mInflater.inflate(R.layout.bookmark_category_select_layout, null);
 		return new ViewHolder(v);
	}


	
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		final ViewHolder viewHolder = (ViewHolder) holder;

		String categoryName = CategoryUtility.getDefaultCategoryDisplayTitle(mContext, mCategory.get(position).mCategoryUUID);
    	if ((categoryName == null) || (categoryName.isEmpty() )) {
    		categoryName = mCategory.get(position).mCategoryName;
    	}
        viewHolder.category_title.setText(categoryName);
        // The click listener below reads this tag back, so it must be refreshed on every bind to
        // match a recycled holder's new position.
        viewHolder.category_title.setTag(Integer.valueOf(position));
        viewHolder.RL_category_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The whole row is the click target. The check box toggles at once for visual
				// feedback, while the flag changes only when mLocalHandler processes the posted
				// message.
				CheckedTextView ch = (CheckedTextView) v.findViewById(R.id.category_checkedTextView1);
				if (ch == null) {
					return;
				}
				
				int pos = (Integer) ch.getTag();
				boolean checked = ch.isChecked();
				ch.setChecked(!checked);
				Bundle data = new Bundle();
				data.putInt(KEY_CHANGED_VIEW, pos);
				data.putBoolean(KEY_CHANGED_STATUS, !checked);
				
				Message m =  mLocalHandler.obtainMessage(MSG_ITEM_CHECKED_CHANGE);
				m.obj = data;
				mLocalHandler.sendMessage(m);    // 送出訊息給mLocalHandler										
			}
        });
		// Both states come from the flags on every bind, so a recycled holder shows no stale
		// selection.
		viewHolder.category_title.setSelected(mSelectedItem[position]);
		viewHolder.category_title.setChecked(mSelectedItem[position]);
	}

	public int getItemCount() {
		return mCategory.size();
	}
	
		
	private void initDefaultCategories()
	{
		String name;
		
		for (int i = 0; i < 2; i++) {
        	 String sCategoryName = "Com_category_";
             name = AccessPackageResources.getPackageString(mContext, sCategoryName + Const.DEFAULT_CATEGORY[i]);
             // The name is matched against both the localized resource string and the raw
             // constant, ignoring case. Only the first match is removed, and a null name matches
             // nothing.
             if (i == 0) {  // drop this default category from the list
            	 for (int j = 0; j < mCategory.size(); j++) {
            		 String catName = mCategory.get(j).mCategoryName;
	                 if (catName.equalsIgnoreCase(name) ||
	                	 catName.equalsIgnoreCase(Const.DEFAULT_CATEGORY[i])) {
	                	 mCategory.remove(j);
	                	 break;
	                 }
            	 }
             } else if (i == 1) {  // exclusive one
            	 mIntExclusivePos = -1;  // -1 means exclusive categroy not found

            	 // Runs after the removal, so the recorded index refers to the shortened list.
            	 for (int j = 0; j < mCategory.size(); j++) {
            		 String catName = mCategory.get(j).mCategoryName;
                	 
                	 if (catName.equalsIgnoreCase(name) || catName.equalsIgnoreCase(Const.DEFAULT_CATEGORY[i])) {
                		 mIntExclusivePos = j;	// notice exclusive selected information
                		 break;
                	 }
            	 }
             }
             
             if (name != null) {
     			DefaultCategory[i] = name;
             }
        }		

		// no category is selected initially
		mSelectedItem = new boolean[mCategory.size()];
		for (int i = 0; i < mCategory.size(); i++) {
			mSelectedItem[i] = false;
		}
	}

	public void scrollToFirstSelected(RecyclerView gridView) {
		int selectedPos = -1;
		int i = 0;

		// find first selected item
		for (i = 0; i < mSelectedItem.length; i++) {
			if (mSelectedItem[i]) {
				selectedPos = i;
				break;
			}
		}
		
		if (selectedPos != -1) {
			gridView.scrollToPosition(selectedPos);
		}
	}
	public long getItemId(int position)
	{
		return position;
	}


}
