package com.evdelix.toolkit.util;

/**
 * Row and section pair. equals compares both values, and hashCode is derived from the same values,
 * so equal paths hash alike in hash-based collections.
 */
public class IndexPath
{
    public int row;
    public int section;

    public IndexPath()
    {
        this(0, 0);
    }

    public IndexPath(int row, int section)
    {
        this.row = row;
        this.section = section;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null) return false;
        // This is identity equality from Object.
        if (super.equals(o)) return true;
        if (o instanceof IndexPath)
        {
            return ((IndexPath) o).row == this.row && ((IndexPath) o).section == this.section;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return 31 * row + section;
    }
}
