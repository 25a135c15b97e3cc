package com.rentavan.charts;

/**
 * A data point: an x and a y value.
 */
public interface Data<X, Y> {
    /**
     * X and Y are unbounded, so any types fit. DataPoint is one implementation.
     */
    X getX();

    Y getY();
}
