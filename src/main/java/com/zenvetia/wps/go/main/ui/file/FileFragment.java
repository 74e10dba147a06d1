/*
 * Shows ResourceData items in a RecyclerView backed by a CustomAdapter, with a placeholder text
 * shown when there is nothing to list. setData sorts the items newest first and loads them with
 * the EXCERPT type, so no row shows its type icon. onActivityCreated connects the adapter to the
 * hosting FileActivity's UI Handler. setSelectedAll and getSelectedData work directly on the
 * adapter's item list. setData reads the fragment's view, so it must run after onCreateView has
 * returned.
 */
package com.zenvetia.wps.go.main.ui.file;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceType;
import com.zenvetia.wps.go.main.ui.FileActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileFragment extends Fragment {
    private static final String TAG = "FileFragment";
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;
    protected CustomAdapter mAdapter;

    public FileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "FileFragment");
        View fileFragment = inflater.inflate(R.layout.file_tab_file, container, false);

        fileFragment.setTag(TAG);

        // The adapter starts empty; its items arrive later through setData.
        mRecyclerView = (RecyclerView) fileFragment.findViewById(R.id.file_recyclerView);
        mAdapter = new CustomAdapter();
        mRecyclerView.setAdapter(mAdapter);
        setRecyclerViewLayoutManager();

        return fileFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides the empty-list placeholder until setData decides whether it is needed.
        TextView tv = (TextView) getView().findViewById(R.id.file_tv);
        tv.setVisibility(View.GONE);

        // The cast requires the host activity to be a FileActivity; the adapter then sends its
        // none, all or some checked messages to that activity's Handler.
        if(mAdapter != null)
            mAdapter.setHandler(((FileActivity)getActivity()).getUIHandler());
    }

    public void setData(ArrayList<ResourceData> list) {
        TextView tv = (TextView) getView().findViewById(R.id.file_tv);

        // The placeholder shows both for a null list and for an empty one.
        if(list != null && list.size() != 0)
            tv.setVisibility(View.GONE);
        else
            tv.setVisibility(View.VISIBLE);

        if(list != null) {
            // Sorts the caller's list in place by modify time, newest first. For times 100 and
            // 300, compare returns 300 minus 100, a positive 200, so the 300 item comes first.
            Collections.sort(list, new Comparator<ResourceData>() {
                public int compare(ResourceData obj1, ResourceData obj2) {
                    // ## Descending order
                    return (int)(obj2.getModify_time() - obj1.getModify_time());
                }
            });
        }

        // A null list still reaches the adapter, which then clears itself to zero rows.
        mAdapter.setAdapterData(list, ResourceType.EXCERPT.getValue());
    }

    public ArrayList<CustomAdapter.CustomData> getSelectedData() {
        return mAdapter.getData();
    }

    /**
     * Sets every item's flag directly and redraws all rows; unlike a tap, this sends no message to
     * the Handler.
     */
    public void setSelectedAll(boolean isAll) {
        ArrayList<CustomAdapter.CustomData> list = getSelectedData();
        for(CustomAdapter.CustomData cd : list) {
            cd.mIsChecked = isAll;
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the first fully visible position of any earlier layout manager and scrolls back to it
     * after installing a new vertical LinearLayoutManager; with no earlier manager, the list
     * starts at the top.
     */
    private void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition =
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }
}
