package com.evdelix.toolkit.view.adapters;

import android.widget.BaseAdapter;

/**
 * A BaseAdapter for views that carry no item data: implementers give only getCount and getView.
 * Items are null and each position is its own id.
 */
public abstract class BasicAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        // Every position yields null, so callers cannot get item data from getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Just return the position as an ID, nothing is persisted
        return position;
    }
}
