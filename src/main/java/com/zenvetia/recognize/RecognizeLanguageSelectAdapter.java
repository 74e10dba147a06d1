package com.zenvetia.recognize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The recognition language list of RecognizeLanguageSetting: one row per language name with a
 * check mark read from checked[position]. Browse mode uses its own row layout, and a layout id of
 * 0 takes the package's default row. Rows hold a TextView language_item_name and a CheckBox
 * language_item_checkbox.
 */
public class RecognizeLanguageSelectAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ArrayList<String> mLanguages;
    private final boolean[] mChecked;
    private final boolean mIsBrowse;
    private final int mItemLayout;

    public RecognizeLanguageSelectAdapter(Context context, ArrayList<String> languages, boolean[] checked,
                                          boolean isBrowse, int itemLayout, int browseItemLayout) {
        mInflater = LayoutInflater.from(context);
        mLanguages = languages;
        mChecked = checked;
        mIsBrowse = isBrowse;
        int layout = isBrowse ? browseItemLayout : itemLayout;
        mItemLayout = layout != 0 ? layout : R.layout.recognize_language_select_item;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !mIsBrowse;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(mItemLayout, parent, false);
        ((TextView) view.findViewById(R.id.language_item_name)).setText(mLanguages.get(position));
        CheckBox checkBox = view.findViewById(R.id.language_item_checkbox);
        checkBox.setChecked(position < mChecked.length && mChecked[position]);
        return view;
    }
}
