/*
 * Renders each OCR language name as a text row with a checkbox, taking checked state from a
 * boolean array shared with the caller. Rows are recycled through a ViewTag holder kept in each
 * view's tag. The checkbox is made non-clickable and non-focusable so taps reach the ListView's
 * item click listener.
 */
package com.zenvetia.wps.go.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvetia.wps.go.R;

import java.util.ArrayList;

public class OcrLanguageAdapter extends BaseAdapter {

    private ArrayList<String> mLanguages;
    private LayoutInflater mInflater;
    private ViewTag mViewTag;
    /**
     * Same indexing as mLanguages; the caller owns this array and changes it in place before
     * calling notifyDataSetChanged.
     */
    private boolean[] mSetCheckbox;

    public OcrLanguageAdapter(Context context, ArrayList<String> layerNames,
                               boolean[] checkbox) {
        this.mLanguages = layerNames;
        this.mInflater = LayoutInflater.from(context);
        this.mSetCheckbox = checkbox;
    }

    @Override
    public int getCount() {
        return mLanguages.size();
    }

    @Override
    public Object getItem(int position) {
        return mLanguages.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; a recycled row already carries its ViewTag,
        // so the view lookups are skipped.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ocr_language_adapter, null);
            mViewTag = new ViewTag(
                    (TextView) convertView.findViewById(R.id.textView_recognize_text),
                    (CheckBox) convertView.findViewById(R.id.checkbox));
            convertView.setTag(mViewTag);
        }
        else {
            mViewTag = (ViewTag) convertView.getTag();
        }

        // Every field is set on each call because a recycled row still shows the previous row's
        // text and check state.
        mViewTag.mCheckBox.setClickable(false);
        mViewTag.mCheckBox.setTag(Integer.valueOf(position));
        mViewTag.mCheckBox.setFocusable(false);
        mViewTag.mPrinterText.setText(mLanguages.get(position));
        mViewTag.mCheckBox.setChecked(mSetCheckbox[position]);

        return convertView;
    }

    /**
     * ViewTag holds the views of one row in the ListView.
     *
     */
    private class ViewTag {
        private TextView mPrinterText;
        private CheckBox mCheckBox;

        public ViewTag(TextView alias, CheckBox checkbox) {
            this.mPrinterText = alias;
            this.mCheckBox = checkbox;
        }
    }

    /**
     * Leaves only index true, the same effect as the activity's setCheckBoxCheck; the rows show it
     * only after notifyDataSetChanged.
     */
    public void setCheckBox(int index) {
        for (int item = 0; item < mSetCheckbox.length; item++) {
            if (index == item)
                mSetCheckbox[item] = true;
            else
                mSetCheckbox[item] = false;
        }
    }
}
