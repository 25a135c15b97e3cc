/*
 * Style values for a band series. It has package-private getters and no setters, and the fields
 * are private, so every instance keeps the defaults set here.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * Style of a band series: a high and a low line with the area between them.
 */
class BandSeriesStyle extends SeriesStyle {

    /**
     * Colours are packed ARGB ints from android.graphics.Color, which ColorF splits into
     * components from 0 to 1.
     */
    private int lineColorHigh = Color.BLACK;
    private int lineColorLow = Color.BLACK;
    private int areaColorNormal = Color.LTGRAY;
    private int areaColorInverted = Color.GRAY;
    /** dp */
    private float lineWidth = 1.0f;
    private boolean fillShown = true;
    /**
     * Each style instance creates its own pair of PointStyle objects, one plain and one for the
     * selected state.
     */
    private PointStyle pointStyle = new PointStyle();
    private PointStyle selectedPointStyle = new PointStyle();

    int getLineColorHigh() { return lineColorHigh; }

    int getLineColorLow() { return lineColorLow; }

    int getAreaColorNormal() { return areaColorNormal; }

    int getAreaColorInverted() { return areaColorInverted; }

    float getLineWidth() { return lineWidth; }

    boolean isFillShown() { return fillShown; }

    PointStyle getPointStyle() { return pointStyle; }

    PointStyle getSelectedPointStyle() { return selectedPointStyle; }
}
