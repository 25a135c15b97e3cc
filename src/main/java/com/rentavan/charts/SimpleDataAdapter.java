package com.rentavan.charts;

/**
 * A data adapter that holds the points added to it.
 */
public class SimpleDataAdapter<X, Y> extends DataAdapter<X, Y> {

    public void add(Data<X, Y> point) {
        // Appends the point; nothing is checked or sorted here.
        data.add(point);
    }
}
