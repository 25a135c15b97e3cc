package com.rentavan.charts;

import android.graphics.Color;

/**
 * Tick marks and tick labels. Labels are shown and tick marks hidden by default. Tick marks take
 * the label colour.
 */
public class TickStyle {

    /**
     * Tick marks also use this colour.
     */
    private int labelColor = Color.BLACK;
    /** sp */
    private float labelTextSize = 12.0f;
    /** Gap between tick mark and label, dp */
    private float tickGap;
    /**
     * False by default, so tick marks are hidden.
     */
    private boolean majorTicksShown;
    private boolean labelsShown = true;

    public void setLabelColor(int color) {
        labelColor = color;
    }

    int getLabelColor() {
        return labelColor;
    }

    public void setLabelTextSize(float size) {
        labelTextSize = size;
    }

    float getLabelTextSize() {
        return labelTextSize;
    }

    public void setTickGap(float gap) {
        tickGap = gap;
    }

    float getTickGap() {
        return tickGap;
    }

    public void setMajorTicksShown(boolean shown) {
        majorTicksShown = shown;
    }

    boolean areMajorTicksShown() {
        return majorTicksShown;
    }

    public void setLabelsShown(boolean shown) {
        labelsShown = shown;
    }

    boolean areLabelsShown() {
        return labelsShown;
    }
}
