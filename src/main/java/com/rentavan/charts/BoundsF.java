package com.rentavan.charts;

/**
 * A rectangle with float edges.
 */
class BoundsF {
    /**
     * All edges start at 0, and nothing keeps left at or below right.
     */
    float left;
    float top;
    float right;
    float bottom;
}
