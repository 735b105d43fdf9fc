/*
 * Adapts two parallel string arrays to a list, one stock two-line row per entry with the name
 * above its matching text; the row count, the item and the id all come from the position in names.
 */
package com.beltavik.flickcast.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per library: its name and its text.
 */
public class LibraryListAdapter extends BaseAdapter {

    private Context context;
    /**
     * One entry per library, in display order; getCount reads its length.
     */
    private String[] names;
    /**
     * Indexed in step with names, so it must be at least as long; a shorter array throws in
     * getView at the first position past its end.
     */
    private String[] texts;

    public LibraryListAdapter(Context context, String[] names, String[] texts) {
        this.context = context;
        this.names = names;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already holds both TextViews, so only a fresh one is inflated; both texts
        // are set again either way so no row keeps its former values.
        if (row == null)
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(names[position]);
        ((TextView) row.findViewById(android.R.id.text2)).setText(texts[position]);
        return row;
    }
}
