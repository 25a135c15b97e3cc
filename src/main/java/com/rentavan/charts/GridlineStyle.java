/*
 * Holds the colour, width and visibility of the plot's gridlines as mutable fields that public
 * setters change and package getters read back.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * Gridlines across the plot area at the major ticks. Hidden by default.
 */
public class GridlineStyle {

    private int lineColor = Color.GRAY;
    /** dp */
    private float lineWidth = 1.0f;
    /**
     * Stays false until setGridlinesShown(true) is called.
     */
    private boolean gridlinesShown;

    public void setLineColor(int color) {
        lineColor = color;
    }

    int getLineColor() {
        return lineColor;
    }

    /**
     * The width is stored in dp exactly as given, with no check on its value.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    float getLineWidth() {
        return lineWidth;
    }

    public void setGridlinesShown(boolean shown) {
        gridlinesShown = shown;
    }

    boolean areGridlinesShown() {
        return gridlinesShown;
    }
}
