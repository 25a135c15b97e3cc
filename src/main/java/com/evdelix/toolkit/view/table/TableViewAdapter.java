/*
 * Abstract data source for TableView: subclasses supply section and row counts, header and row
 * views, and the heights that TableView uses before children are measured.
 */
package com.evdelix.toolkit.view.table;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableViewAdapter {
    public abstract int getNumberOfSections();
    public abstract int getNumberOfRowsInSection(int section);
    public abstract View getHeaderForSection(int section, View existing, ViewGroup parent, Context context);
    public abstract View getViewForRowInSection(int row, int section, View existing, ViewGroup parent, Context context);
    public abstract int getHeightOfRowInSection(int row, int section);
    public abstract int getHeightOfHeaderForSection(int section);
    /**
     * Optional hooks that run before, during and after TableView reloads its caches.
     */
    public void preDataSetChanged() {}
    public void onDataSetChanged() {}
    public void postDataSetChanged() {}
}
