package com.rentavan.charts;

import android.view.ViewConfiguration;

/**
 * Gesture parameters for the chart
 */
class GestureParameters {

    private final ChartImpl chart;
    private final ViewConfiguration viewConfiguration;

    /** Scaled touch slop */
    final int touchSlop;
    /** Tap slop, 5dp in pixels */
    final int tapSlop;
    /** Scaled minimum fling velocity */
    final int minFlingVelocity;
    /** Double tap timeout */
    final int doubleTapTimeout;
    /** Long press timeout */
    final int longPressTimeout;

    /** Fling slop, 20dp in pixels */
    final int flingSlop;

    GestureParameters(ChartImpl chartModel) {

        // The chart is kept so that currentSlop reads the crosshair state at call time.
        this.chart = chartModel;
        this.viewConfiguration = ViewConfiguration.get(chartModel.getContext());

        // density is the dp-to-pixel factor. At 2.0, 5dp becomes about 10 pixels.
        final float density = chartModel.getResources().getDisplayMetrics().density;

        touchSlop = viewConfiguration.getScaledTouchSlop();
        // tapSlop and flingSlop scale with display density, while touchSlop and minFlingVelocity
        // come already scaled from ViewConfiguration.
        tapSlop = LayoutUtils.toPixels(density, 5.0F);
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        // Both timeouts are static platform values in milliseconds and do not depend on density.
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();

        // GestureConfig uses this as the minimum finger span for scaling.
        flingSlop = LayoutUtils.toPixels(density, 20.0F);
    }

    /**
     * Returns the touch slop or the tap slop, depending on the chart's state
     * @return the slop in pixels
     */
    int currentSlop() {
        // Returns touchSlop when chart.crosshair.isShown() is true and tapSlop otherwise.
        return  chart.crosshair.isShown()? touchSlop: tapSlop;
    }
}
