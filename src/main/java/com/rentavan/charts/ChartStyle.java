package com.rentavan.charts;

/**
 * Colours of the chart: the whole view, the canvas behind the axes and the plot area.
 */
public class ChartStyle {

    /**
     * The three colours are 0 until their setters run. Setters store the int as given, and only
     * this package can read them back.
     */
    private int backgroundColor;
    private int canvasBackgroundColor;
    private int plotAreaBackgroundColor;

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    public void setCanvasBackgroundColor(int color) {
        canvasBackgroundColor = color;
    }

    int getCanvasBackgroundColor() {
        return canvasBackgroundColor;
    }

    public void setPlotAreaBackgroundColor(int color) {
        plotAreaBackgroundColor = color;
    }

    int getPlotAreaBackgroundColor() {
        return plotAreaBackgroundColor;
    }

    /**
     * getCanvasClearColor() and getPlotAreaClearColor() are the colours the plot surface is
     * cleared to, applied in that order: the canvas colour, then the plot area colour, which is
     * the one that shows.
     */
    int getCanvasClearColor() {
        return canvasBackgroundColor;
    }

    int getPlotAreaClearColor() {
        return plotAreaBackgroundColor;
    }
}
