/*
 * Feeds a RecyclerView with rows built from ResourceData items, each wrapped in a CustomData that
 * adds a checked flag. setAdapterData replaces the whole list and resets every flag to unchecked.
 * onBindViewHolder then fills each row with the file name, the modification time as text, the
 * checkbox state, and an icon whose visibility depends on mFileType. Tapping either the checkbox
 * or the row flips that item's flag and recounts all flags. When a Handler has been set, it then
 * posts a message saying whether none, all or only some items are checked. getData hands out this
 * same list, so outside changes to flags need notifyDataSetChanged to show.
 */
package com.zenvetia.wps.go.main.ui.file;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetia.ppbasicsupport.DateTimeUtil;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceType;

import java.util.ArrayList;

/**
 * Provide views to RecyclerView with data from mCustomDataSet.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    private static final String TAG = "CustomAdapter";
    /**
     * Receives the selection-state messages from the click listeners; while it is null, clicks
     * still toggle flags but no message is sent.
     */
    private Handler mHandler;

    /**
     * Resource type value passed to setAdapterData; when it equals the EXCERPT value, every row
     * hides its type icon.
     */
    private int mFileType;

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;
        private final TextView mDescTV;
        private final ImageView mFileTypeIV;


        private final CheckBox mCheckBox;

        /**
         * Looks up the row's child views once so that binding does not search the layout again.
         * The checkbox starts unchecked, but onBindViewHolder always sets its real state.
         */
        public ViewHolder(View v) {
            super(v);

            mCheckBox = (CheckBox) v.findViewById(R.id.item_checkbox);
            mCheckBox.setChecked(false);

            mTitleTV = (TextView) v.findViewById(R.id.tv_item_title);
            mDescTV = (TextView) v.findViewById(R.id.tv_item_desc);
            mFileTypeIV = (ImageView) v.findViewById(R.id.iv_image);

        }

        public TextView getTitleTextView() {
            return mTitleTV;
        }

        public TextView getDescTextView() { return mDescTV; }

        public ImageView getTypeImageView() { return mFileTypeIV; }

        public CheckBox getCheckBox() {
            return mCheckBox;
        }

    }

    /**
     * A non-static inner class, so each instance belongs to an adapter instance; it pairs one
     * ResourceData with that row's checked flag.
     */
    public class CustomData {
        public boolean mIsChecked;
        public ResourceData mResourceData;
    }

    /**
     * Items shown by the adapter, each with its checked state.
     */
    private ArrayList<CustomData> mCustomDataSet;
    /**
     * Starts with an empty list and file type 0 until setAdapterData is called.
     */
    public CustomAdapter() {
        super();
        mCustomDataSet = new ArrayList<CustomData>();

        mFileType = 0;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Returns the adapter's own list, not a copy, so callers that change mIsChecked must call
     * notifyDataSetChanged themselves.
     */
    public ArrayList<CustomData> getData() {
        return mCustomDataSet;
    }

    /**
     * Discards earlier items and their flags, then wraps each given ResourceData as an unchecked
     * item; a null list leaves the adapter empty. Only the elements are referenced; the caller's
     * list itself is not kept.
     */
    public void setAdapterData(ArrayList<ResourceData> list, int FileType) {
        if(mCustomDataSet != null)
            mCustomDataSet.clear();
        mFileType = FileType;
        if( null != list) {
            for(ResourceData rd : list){
                CustomData cd = new CustomData();
                cd.mResourceData = rd;
                cd.mIsChecked = false;
                mCustomDataSet.add(cd);
            }
        }
        Log.d(TAG, "setAdapterData mCustomDataSet.size()=" + mCustomDataSet.size());
        // A full refresh is used because any number of rows may have been added or removed.
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create new view.
        Log.d(TAG, "onCreateViewHolder viewType=" + viewType);
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving the attaching to the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_file_item, viewGroup, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        Log.d(TAG, "Element " + position + " set.");

        // The position is stored as a tag on both the row and the checkbox, so each click listener
        // can read back which item it belongs to.
        viewHolder.itemView.setTag(position);
        viewHolder.mCheckBox.setTag(position);

        // Get element from data set at this position and replace the contents of the view
        // with that element
        viewHolder.getTitleTextView().setText(mCustomDataSet.get(position).mResourceData.getFile_name());

        String strDate = null;

        Log.d(TAG, "getModify_time=" + mCustomDataSet.get(position).mResourceData.getModify_time());
        // The stored time is multiplied by 1000 to give milliseconds. The cast to long comes
        // before the multiply, so the product is computed in long arithmetic: 1,600,000,000
        // becomes 1,600,000,000,000 instead of overflowing int.
        strDate = DateTimeUtil.convertUnixTimeToString( (long)mCustomDataSet.get(position).mResourceData.getModify_time() * 1000L );

        viewHolder.getDescTextView().setText(strDate);
        // Set on every bind because holders are reused; otherwise a recycled row could show
        // another item's check mark.
        viewHolder.getCheckBox().setChecked(mCustomDataSet.get(position).mIsChecked);

        Log.d(TAG, "getHasTextContent " + mCustomDataSet.get(position).mResourceData.getHasTextContent());

        int current_position = position;

        // Both listeners are replaced on each bind, so a recycled holder always acts on the item
        // it currently shows.
        viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "Element " + v.getTag() + " clicked.");

                // The tag holds the Integer stored in onBindViewHolder, unboxed here.
                int index = (int)v.getTag();

                Log.d("Robin20210601", "Element index=" + index + " clicked.");
                Log.d("Robin20210601", "Element position=" + current_position + " clicked.");

                // The tag and current_position come from the same bind, so this negates the flag
                // of the tapped item.
                mCustomDataSet.get(current_position).mIsChecked = !mCustomDataSet.get(index).mIsChecked;

                Log.d("Robin20210601", "Element mIsChecked=" + mCustomDataSet.get(current_position).mIsChecked);

                // Here v is the checkbox itself, and findViewById returns the view when its own id
                // matches, so check is that same checkbox.
                CheckBox check =  v.findViewById(R.id.item_checkbox);

                // Setting the box from the stored flag keeps the view and the data in step after
                // the toggle.
                check.setChecked(mCustomDataSet.get(index).mIsChecked);

                // Recounts every item instead of keeping a running total, so the result stays
                // correct after setSelectedAll or setAdapterData have changed flags.
                int checkCount = 0,unCheckCount = 0;
                for(CustomData cd : mCustomDataSet) {
                    if(!cd.mIsChecked) {
                        unCheckCount++;
                    } else {
                        checkCount++;
                    }
                }

                Log.d(TAG, "Element mHandler=" + mHandler);

                if(mHandler != null) {
                    Message msg = new Message();
                    // Message codes are 0 when nothing is checked, 1 when everything is, and -1
                    // when mixed. For example, with three items and one checked, unCheckCount is 2
                    // and checkCount is 1, so what becomes -1.
                    if(unCheckCount == mCustomDataSet.size()) {
                        msg.what = 0;
                    } else if(checkCount == mCustomDataSet.size()) {
                        msg.what = 1;
                    } else {
                        msg.what = -1;
                    }
                    mHandler.sendMessage(msg);
                }
            }
        });

        // Tapping anywhere on the row does the same toggle and notification as tapping the
        // checkbox.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "Element " + v.getTag() + " clicked.");

                int index = (int)v.getTag();

                Log.d("Robin20210601", "Element index=" + index + " clicked.");
                Log.d("Robin20210601", "Element position=" + current_position + " clicked.");

                mCustomDataSet.get(current_position).mIsChecked = !mCustomDataSet.get(index).mIsChecked;

                Log.d("Robin20210601", "Element mIsChecked=" + mCustomDataSet.get(current_position).mIsChecked);

                // Here v is the whole row, so this finds its child checkbox to update.
                CheckBox check =  v.findViewById(R.id.item_checkbox);

                check.setChecked(mCustomDataSet.get(index).mIsChecked);

                int checkCount = 0,unCheckCount = 0;
                for(CustomData cd : mCustomDataSet) {
                    if(!cd.mIsChecked) {
                        unCheckCount++;
                    } else {
                        checkCount++;
                    }
                }
                Log.d(TAG, "Element mHandler=" + mHandler);

                if(mHandler != null) {
                    Message msg = new Message();
                    if(unCheckCount == mCustomDataSet.size()) {
                        msg.what = 0;
                    } else if(checkCount == mCustomDataSet.size()) {
                        msg.what = 1;
                    } else {
                        msg.what = -1;
                    }
                    mHandler.sendMessage(msg);
                }
            }
        });

        // The EXCERPT file type hides the icon on every row; for any other type, the icon shows
        // only when the item reports text content.
        if(mFileType == ResourceType.EXCERPT.getValue()) {
            viewHolder.getTypeImageView().setVisibility(View.GONE);
        } else if (!mCustomDataSet.get(position).mResourceData.getHasTextContent()) {
            viewHolder.getTypeImageView().setVisibility(View.GONE);
        } else {
            viewHolder.getTypeImageView().setVisibility(View.VISIBLE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reports zero rows if the list is null.
        if(mCustomDataSet != null)
        {
            return mCustomDataSet.size();
        }
        else
        {
            return 0;
        }
    }
}
