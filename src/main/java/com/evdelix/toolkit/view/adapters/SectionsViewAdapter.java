package com.evdelix.toolkit.view.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Adapter to collect several sections of views into one sectionless
 * ListView.
 */
@Deprecated
public abstract class SectionsViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Positions are recomputed from the abstract counts on every call, with no caching. getSection
     * and numberOfCellsBeforeSection are linear in the section count, so each lookup is quadratic.
     */
    protected final Activity _context;

    public SectionsViewAdapter(Activity context) {
        super();
        _context = context;
    }

    /**
     * Number of sections in the entire list
     */
    public abstract int numberOfSections();

    /**
     * Number of rows in a section.
     */
    public abstract int numberOfRowsInSection(int section);

    /*
     * Get the number of different views being used in all rows except section
     * headers
     */
    public abstract int getRowViewTypeCount();

    /*
     * Get the type of view used in all rows except section headers
     */
    public abstract int getRowViewType(int section, int row);

    /*
     * Get the number of different views used by section headers
     */
    public abstract int getHeaderViewTypeCount();

    /**
     * Get the type of view used by section headers
     */
    public abstract int getHeaderViewType(int section);

    /**
     * Section headers will always know which section they are for so the index
     * passed will be of the header that was passed
     */
    public abstract View getHeaderView(int section, View convertView, ViewGroup parent);

    public abstract View getView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getItem(int section, int row);

    public abstract void itemSelected(int section, int row, View view);

    /**
     * Do we return true here and override getHeaderView(...) or do we use the
     * getView(...), passing in a negative row number?
     */
    protected boolean hasSectionHeaderView(int section) {
        return false;
    }

    @Override
    public final int getCount() {
        return numberOfCellsBeforeSection(numberOfSections());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSection(position);
        return isSectionHeader(position) ? getHeaderView(section, convertView, parent) : getView(section,
                getRowInSection(position), convertView, parent);
    }

    @Override
    public final Object getItem(int position) {
        int section = getSection(position);
        return isSectionHeader(position) ? null : getItem(section, getRowInSection(position));
    }

    @Override
    public final long getItemId(int position) {
        // Just return the position as an ID, nothing is persisted
        return position;
    }

    protected int getSection(int position) {
        int numberOfSections = 0;
        // Finds the first section whose start lies past the position, then steps back one. With
        // sections of 2 and 3 cells, position 3 gives starts 0, 2, 5, so section 1.
        while (numberOfCellsBeforeSection(numberOfSections) <= position) {
            numberOfSections++;
        }
        return numberOfSections - 1;
    }

    protected int getRowInSection(int position) {
        int section = getSection(position);
        // Offset within the section. When the section has a header, index 0 is the header, so rows
        // start at 1 and shift down by one.
        int row = position - numberOfCellsBeforeSection(section);
        if (hasSectionHeaderView(section)) {
            // Rows must be offset by 1 if we have a header
            row--;
        }
        return row;
    }

    protected boolean isSectionHeader(int position) {
        int section = getSection(position);
        return hasSectionHeaderView(section) && (numberOfCellsBeforeSection(section) == position);
    }

    protected int numberOfCellsBeforeSection(int section) {
        int numberCellsBeforeSection = 0;
        // Bounded by numberOfSections, so passing the section count gives the total cell count
        // used by getCount.
        for (int i = 0; i < Math.min(numberOfSections(), section); i++) {
            if (hasSectionHeaderView(i)) {
                numberCellsBeforeSection++;
            }
            numberCellsBeforeSection += numberOfRowsInSection(i);
        }
        return numberCellsBeforeSection;
    }

    @Override
    public final int getItemViewType(int position) {
        // Header view types come after all row view types
        return isSectionHeader(position) ? getRowViewTypeCount() + getHeaderViewType(getSection(position))
                : getRowViewType(getSection(position), getRowInSection(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getRowViewTypeCount() + getHeaderViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are not clickable, so onItemClick only receives row positions.
        return !isSectionHeader(position);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is the position in the list, but we need to pass row and
        // section
        // Send the correct parameters to user implementors
        itemSelected(getSection(position), getRowInSection(position), view);
    }
}
