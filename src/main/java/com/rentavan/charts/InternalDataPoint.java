package com.rentavan.charts;

import java.util.Map;

/**
 * A data point as a series draws it. x and y are the data values, displayX and displayY where
 * the point is placed, which calculators may move (stacking, bands).
 */
class InternalDataPoint {

    double x;
    double y;
    double displayX;
    double displayY;
    boolean selected;
    /** Named values of multi-value points, such as "Open", "High", "Low", "Close" */
    Map<String, Number> values;
    /** Zero or less for the style's radius */
    double radius;
    /** -1 for the style's colour */
    int color = -1;

    InternalDataPoint(double x, double y) {
        this.x = displayX = x;
        this.y = displayY = y;
    }

    /**
     * Whether a candlestick closes above its open.
     */
    boolean isRising() {
        // The values map needs both "Close" and "Open". A null map or a missing key throws
        // NullPointerException. Equal prices count as not rising.
        return values.get("Close").doubleValue() > values.get("Open").doubleValue();
    }
}
