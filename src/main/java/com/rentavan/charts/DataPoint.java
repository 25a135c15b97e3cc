/*
 * Holds a fixed x and y. Axis.getDataRange casts them to Number, so other types throw there.
 */
package com.rentavan.charts;

public class DataPoint<X, Y> implements Data<X, Y> {

    private final X x;
    private final Y y;

    public DataPoint(X x, Y y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public X getX() {
        return x;
    }

    @Override
    public Y getY() {
        return y;
    }
}
