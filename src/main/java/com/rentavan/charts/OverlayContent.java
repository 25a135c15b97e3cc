package com.rentavan.charts;

/**
 * Views laid out over the plot area on the overlay layer. Nothing in the package adds one, so
 * there is none to measure or lay out.
 */
class OverlayContent {

    /**
     * Left empty because the layer holds no views.
     */
    void measureContent(int widthMeasureSpec, int heightMeasureSpec) { }

    void beforeLayout() { }

    void layoutContent(int left, int top, int right, int bottom) { }
}
