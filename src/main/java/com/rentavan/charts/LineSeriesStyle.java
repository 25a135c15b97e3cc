package com.rentavan.charts;

import android.graphics.Color;

/**
 * Line and points of a line series. The line is 1dp black and the points hidden by default.
 */
public class LineSeriesStyle extends SeriesStyle {

    /** dp */
    private float lineWidth = 1.0f;
    private int lineColor = Color.BLACK;
    /**
     * Each style starts with its own PointStyle, so points stay hidden until setPointsShown(true)
     * is called on it.
     */
    private PointStyle pointStyle = new PointStyle();

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    float getLineWidth() {
        return lineWidth;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    int getLineColor() {
        return lineColor;
    }

    /**
     * Replaces the whole point style; later changes to the old object no longer apply.
     */
    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    PointStyle getPointStyle() {
        return pointStyle;
    }
}
