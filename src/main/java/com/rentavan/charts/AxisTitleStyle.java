package com.rentavan.charts;

/**
 * The title of an axis, with its margin from the tick labels.
 */
public class AxisTitleStyle extends TitleStyle {

    /** pixels */
    private int margin;

    public void setMargin(int margin) {
        // Axis.measureSize() divides this by the density to get the padding in dp.
        this.margin = margin;
    }

    int getMargin() {
        return margin;
    }
}
