package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A series of data points drawn on a chart against the chart's primary X and Y axes.
 *
 * @param <T> the type of its style
 */
public abstract class Series<T extends SeriesStyle> {

    enum Orientation {
        HORIZONTAL, VERTICAL;

        /**
         * The ordinal: HORIZONTAL is 0 and VERTICAL is 1. Reordering the constants changes these
         * indices.
         */
        int toIndex() {
            return ordinal();
        }
    }

    /**
     * Horizontal by default. Keys are x and values are y; a vertical series swaps them.
     */
    Orientation orientation = Orientation.HORIZONTAL;
    /** Renders the series through GL; null for series drawn on a Canvas */
    Invalidatable renderer;
    final DisplayDataCache dataCache = new DisplayDataCache();
    boolean selected;
    T style;
    T selectedStyle;
    final AnimatableSeries animatableSeries = new AnimatableSeriesState();

    /**
     * Set when the series is added to a chart. Until then it is null and both axis getters return
     * null.
     */
    ChartImpl chart;
    private DataAdapter<?, ?> dataAdapter;

    public void setDataAdapter(DataAdapter<?, ?> adapter) {
        dataAdapter = adapter;
    }

    public DataAdapter<?, ?> getDataAdapter() {
        return dataAdapter;
    }

    public T getStyle() {
        return style;
    }

    public void setStyle(T style) {
        this.style = style;
    }

    /**
     * The chart's primary X axis, or null before the series is added to a chart.
     */
    public Axis<?, ?> getXAxis() {
        return chart == null ? null : chart.xAxes.getFirstAxis();
    }

    public Axis<?, ?> getYAxis() {
        return chart == null ? null : chart.yAxes.getFirstAxis();
    }

    /**
     * Has axes and data to draw.
     */
    boolean isDrawable() {
        // An empty adapter, or a chart without both axes, leaves nothing to draw.
        return getXAxis() != null && getYAxis() != null && dataAdapter != null && dataAdapter.size() > 0;
    }

    boolean isShownInLegend() {
        return true;
    }

    /**
     * Series have no title here, so the legend names them by their position.
     */
    String getTitle() {
        return null;
    }

    Drawable createLegendSymbol(float density) {
        return new PlainSymbolDrawable();
    }

    /**
     * Reads the adapter's points into the display cache.
     */
    void loadData() {
        final Object[] data = dataCache.loadDisplayData(dataAdapter);
        for (int i = 0; i < data.length; i++) {
            final Data<?, ?> point = (Data<?, ?>) data[i];
            // X and y must be Numbers. Other types throw ClassCastException, and a null throws
            // NullPointerException on doubleValue().
            final double x = ((Number) point.getX()).doubleValue();
            final double y = ((Number) point.getY()).doubleValue();
            dataCache.points[i] = new InternalDataPoint(x, y);
            dataCache.xRange.include(x);
            dataCache.yRange.include(y);
        }
    }

    /**
     * Draws the series on a Canvas. Series drawn through GL draw nothing here.
     *
     * @param canvas to draw on
     * @param plot the plot area
     */
    void drawOnCanvas(Canvas canvas, Rect plot) { }
}
