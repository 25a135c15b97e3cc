package com.rentavan.charts;

import android.view.ViewConfiguration;

/**
 * Gesture parameters for the chart
 */
class GestureParameters {

    private final ChartImpl h;
    private final ViewConfiguration g;

    /** Scaled touch slop */
    final int a;
    /** Tap slop, 5dp in pixels */
    final int b;
    /** Scaled minimum fling velocity */
    final int c;
    /** Double tap timeout */
    final int d;
    /** Long press timeout */
    final int e;

    /** Fling slop, 20dp in pixels */
    final int f;

    GestureParameters(ChartImpl chartModel) {

        this.h = chartModel;
        this.g = ViewConfiguration.get(chartModel.getContext());

        final float density = chartModel.getResources().getDisplayMetrics().density;

        a = g.getScaledTouchSlop();
        // b and f scale with display density, while a and c come already scaled from
        // ViewConfiguration.
        b = LayoutUtils.toPixels(density, 5.0F);
        c = g.getScaledMinimumFlingVelocity();
        d = ViewConfiguration.getDoubleTapTimeout();
        e = ViewConfiguration.getLongPressTimeout();

        f = LayoutUtils.toPixels(density, 20.0F);
    }

    /**
     * Returns the touch slop or the tap slop, depending on the chart's state
     * @return the slop in pixels
     */
    int a() {
        // Returns a when h.crosshair.isShown() is true and b otherwise.
        return  h.crosshair.isShown()? a: b;
    }
}
