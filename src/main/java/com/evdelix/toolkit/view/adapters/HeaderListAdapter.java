package com.evdelix.toolkit.view.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into one list with an optional header row before each non-empty section.
 * Position data lives in parallel caches rebuilt only by notifyDataSetChanged, so call it before
 * the first display and after every data change.
 */
public abstract class HeaderListAdapter extends BaseAdapter {

    private static final String TAG = "HeaderListAdapter";

    /**
     * The Class RowSectionIterator.
     */
    public static class RowSectionIterator {

        /**
         * On cell.
         *
         * @param row
         *            the row
         * @param section
         *            the section
         * @param absIndex
         *            the abs index
         * @return true, if successful
         */
        public boolean onCell(int row, int section, int absIndex) {
            // Do nothing by default
            return true;
        }

        /**
         * On header.
         *
         * @param section
         *            the section
         * @param absIndex
         *            the abs index
         * @return true, if successful
         */
        public boolean onHeader(int section, int absIndex) {
            // Do nothing by default
            return true;
        }
    }

    private int viewCount = 0;
    // Header YES/NO is a boolean
    private boolean[] headerChache = new boolean[0];
    private int[] viewTypeCache = new int[0];
    private int[] sectionCache = new int[0];
    private int[] rowCache = new int[0];

    private View lastView = null;
    private int lastHeaderPosition = 0;

    /**
     * Gets the number of sections in this collection.
     *
     * @return the number of sections
     */
    public int getNumberOfSections() {
        return 1;
    }

    /**
     * Gets the number of rows in a given section.
     *
     * @param section
     *            the section
     * @return the number of rows in the section
     */
    public abstract int getNumberOfRowsInSection(int section);

    /**
     * Gets the header for a given section.
     *
     * @param section
     *            the section
     * @param view
     *            the view
     * @param listView
     *            the list view
     * @param context
     *            the context
     * @return the header for section
     */
    public abstract View getHeaderForSection(int section, View view, ViewGroup listView, Context context);

    /**
     * Gets the view for a row in a section.
     *
     * @param row
     *            the row
     * @param section
     *            the section
     * @param view
     *            the view
     * @param listView
     *            the parent listview
     * @param context
     *            the context
     * @return the view for row in section
     */
    public abstract View getViewForRowInSection(int row, int section, View view, ViewGroup listView, Context context);

    public View getLastView() {
        return lastView;
    }

    public void clearLastView() {
        lastView = null;
    }

    /**
     * Type 0 is reserved for headers, which is why row types start at 1 and the count is one more
     * than the number of row types.
     */
    public int getViewType(int row, int section) {
        if (singleViewType()) {
            return 1;
        }
        return section + 1;
    }

    @Override
    public int getViewTypeCount() {
        if (singleViewType()) {
            return 2;
        }
        return getNumberOfSections() + 1;
    }

    public boolean hasHeaderInSection(int section) {
        // Override this to disable headers in some sections
        return true;
    }

    public boolean singleViewType() {
        // Override this to use a separate view type per section
        return true;
    }

    protected int getLastHeaderPosition() {
        return lastHeaderPosition;
    }

    /**
     * Walks the cache in order and stops at the first callback returning false, returning that
     * index. It returns -1 when nothing stopped the walk and 0 for a null iterator. Headers passed
     * along the way update lastHeaderPosition.
     */
    public int iterateThroughCache(RowSectionIterator iterator) {
        if (iterator == null) {
            return 0;
        } else {
            for (int j = 0; j < viewCount; j++) {
                if (headerChache[j]) {
                    lastHeaderPosition = j;
                    if (!iterator.onHeader(sectionCache[j], j)) {
                        return j;
                    }
                } else {
                    if (!iterator.onCell(rowCache[j], sectionCache[j], j)) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        lastView = null;
        generateCaches();
        super.notifyDataSetChanged();
    }

    /**
     * Two passes: the first sizes the arrays and the second fills them. Both must skip the same
     * empty sections and apply the same header rule, or the indexes drift. Empty sections get no
     * header.
     */
    private void generateCaches() {
        Log.d(TAG, "Generating HeaderListAdapter caches!");
        viewCount = 0;
        int sections = getNumberOfSections();

        // Count views first
        for (int i = 0; i < sections; i++) {
            int rows = getNumberOfRowsInSection(i);
            if (rows == 0) {
                continue;
            }
            viewCount += rows;
            if (hasHeaderInSection(i)) {
                viewCount += 1;
            }

        }
        headerChache = new boolean[viewCount];
        viewTypeCache = new int[viewCount];
        sectionCache = new int[viewCount];
        rowCache = new int[viewCount];

        int hitCount = 0;
        for (int i = 0; i < sections; i++) {
            int rows = getNumberOfRowsInSection(i);
            if (rows == 0) {
                continue;
            }
            if (hasHeaderInSection(i)) {
                viewTypeCache[hitCount] = 0;
                sectionCache[hitCount] = i;
                // Headers carry row -1 so they can never match a real row.
                rowCache[hitCount] = -1;
                headerChache[hitCount++] = true;
            }
            for (int j = 0; j < rows; j++) {
                viewTypeCache[hitCount] = getViewType(j, i);
                sectionCache[hitCount] = i;
                rowCache[hitCount] = j;
                headerChache[hitCount++] = false;
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return viewTypeCache[position];
    }

    @Override
    public final int getCount() {
        return viewCount;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result;
        if (headerChache[position]) {
            if (convertView != null) {
                // Resets any translation left on a recycled view, since headers may be offset
                // elsewhere.
                convertView.setTranslationY(0);
            }
            lastHeaderPosition = position;
            result = getHeaderForSection(sectionCache[position], convertView, parent, parent.getContext());
        } else {
            result = getViewForRowInSection(rowCache[position], sectionCache[position], convertView, parent,
                    parent.getContext());
        }

        // Tracks the view currently bound to the last position. A recycled view rebound to another
        // position is cleared so that lastView never points at a stale row.
        if (position == getCount() - 1) {
            lastView = result;
        } else {
            if (result == lastView) {
                lastView = null;
            }
        }

        return result;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * If the requested section is empty, it falls forward to the first row of the next non-empty
     * section, then back to the last row of an earlier one. Returns -1 when no matching row
     * exists.
     */
    public int getAbsIndexOfRowInSection(int checkRow, int checkSection) {
        int rows = getNumberOfRowsInSection(checkSection);
        int sections = getNumberOfSections();
        if (rows == 0) {
            for (int i = checkSection + 1; i < sections; i++) {
                rows = getNumberOfRowsInSection(i);
                if (rows != 0) {
                    checkSection = i;
                    checkRow = 0;
                    break;
                }
            }
        }
        if (rows == 0) {
            for (int i = checkSection - 1; i >= 0; i--) {
                rows = getNumberOfRowsInSection(i);
                if (rows != 0) {
                    checkSection = i;
                    checkRow = rows - 1;
                    break;
                }
                // Just go to whatever section we can.
            }
        }

        final int rowToUse = checkRow;
        final int sectionToUse = checkSection;
        return iterateThroughCache(new HeaderListAdapter.RowSectionIterator() {
            @Override
            public boolean onCell(int row, int section, int absIndex) {
                // Break if the row AND section matches.
                return !(row == rowToUse && section == sectionToUse);
            }
        });
    }

}
