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
 * The translation language list of RecognizeLanguageSetting, with the same rows as
 * RecognizeLanguageSelectAdapter.
 */
public class TranslationLanguageSelectAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ArrayList<String> mLanguages;
    private final boolean[] mChecked;
    private final int mItemLayout;

    public TranslationLanguageSelectAdapter(Context context, ArrayList<String> languages, boolean[] checked,
                                            int itemLayout) {
        mInflater = LayoutInflater.from(context);
        mLanguages = languages;
        mChecked = checked;
        mItemLayout = itemLayout != 0 ? itemLayout : R.layout.recognize_language_select_item;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(mItemLayout, parent, false);
        ((TextView) view.findViewById(R.id.language_item_name)).setText(mLanguages.get(position));
        CheckBox checkBox = view.findViewById(R.id.language_item_checkbox);
        checkBox.setChecked(position < mChecked.length && mChecked[position]);
        return view;
    }
}
