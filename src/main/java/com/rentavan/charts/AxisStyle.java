/*
 * Holds the tick, gridline and title styles that Axis reads through these getters each time it
 * measures and draws; each one starts as a default instance.
 */
package com.rentavan.charts;

/**
 * How an axis draws its ticks, gridlines and title.
 */
public class AxisStyle {

    private TickStyle tickStyle = new TickStyle();
    private GridlineStyle gridlineStyle = new GridlineStyle();
    private AxisTitleStyle titleStyle = new AxisTitleStyle();

    /**
     * Keeps the given object, not a copy, so later changes to it show at the next measure or draw.
     */
    public void setTickStyle(TickStyle style) {
        tickStyle = style;
    }

    TickStyle getTickStyle() {
        return tickStyle;
    }

    public void setGridlineStyle(GridlineStyle style) {
        gridlineStyle = style;
    }

    GridlineStyle getGridlineStyle() {
        return gridlineStyle;
    }

    public void setTitleStyle(AxisTitleStyle style) {
        titleStyle = style;
    }

    AxisTitleStyle getTitleStyle() {
        return titleStyle;
    }
}
