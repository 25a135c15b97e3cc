package com.rentavan.charts;

/**
 * Gesture thresholds in pixels, taken from the chart's gesture parameters.
 */
class GestureConfig {
    final float touchSlop;
    /** Finger spans at or below this do not scale */
    final float minScaleSpan;
    /** Pixels per second */
    final float flingVelocityThreshold;

    GestureConfig(ChartImpl chart) {
        final GestureParameters parameters = new GestureParameters(chart);
        // The slop is sampled once here, so later crosshair state changes do not reach this value.
        touchSlop = parameters.currentSlop();
        // This is flingSlop, 20dp, which is about 40 pixels at density 2.
        minScaleSpan = parameters.flingSlop;
        flingVelocityThreshold = parameters.minFlingVelocity;
    }
}
