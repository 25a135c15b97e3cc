package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Supplies the data points of a series, in order.
 */
public abstract class DataAdapter<X, Y> {

    final List<Data<X, Y>> data = new ArrayList<Data<X, Y>>();

    public Data<X, Y> get(int index) {
        return data.get(index);
    }

    public int size() {
        return data.size();
    }

    /**
     * Returns the live list, not a copy, so changes made through it show in the adapter.
     */
    Collection<Data<X, Y>> getDataPointsForDisplay() {
        return data;
    }
}
