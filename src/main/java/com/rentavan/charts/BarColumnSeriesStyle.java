/*
 * Style values for bars and columns, with a below-baseline variant for each colour. It has only
 * getters, so the defaults set here hold for every instance.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * Style of a bar or column series.
 */
class BarColumnSeriesStyle extends SeriesStyle {

    /**
     * Colours are packed ARGB ints. Each below-baseline colour starts equal to its plain
     * counterpart, so the two default sets are identical: BLACK, GRAY and LTGRAY.
     */
    private int lineColor = Color.BLACK;
    private int lineColorBelowBaseline = Color.BLACK;
    private int areaColor = Color.GRAY;
    private int areaColorBelowBaseline = Color.GRAY;
    private int areaColorGradient = Color.LTGRAY;
    private int areaColorGradientBelowBaseline = Color.LTGRAY;
    /** dp */
    private float lineWidth = 1.0f;
    private boolean lineShown = true;

    int getLineColor() { return lineColor; }

    int getLineColorBelowBaseline() { return lineColorBelowBaseline; }

    int getAreaColor() { return areaColor; }

    int getAreaColorBelowBaseline() { return areaColorBelowBaseline; }

    int getAreaColorGradient() { return areaColorGradient; }

    int getAreaColorGradientBelowBaseline() { return areaColorGradientBelowBaseline; }

    float getLineWidth() { return lineWidth; }

    boolean isLineShown() { return lineShown; }
}
