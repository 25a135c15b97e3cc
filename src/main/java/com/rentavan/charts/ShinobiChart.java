package com.rentavan.charts;

import android.graphics.PointF;

import java.util.List;

/**
 * A chart: series drawn against an X and a Y axis.
 */
public interface ShinobiChart {

    void setStyle(ChartStyle style);

    /**
     * Series are kept in the order added, which is the order getSeries returns.
     */
    void addSeries(Series<?> series);

    /**
     * The series in the order they were added.
     */
    List<Series> getSeries();

    /**
     * Makes the axis the chart's primary X axis, replacing any previous one.
     */
    void setXAxis(Axis<?, ?> axis);

    /**
     * Makes the axis the chart's primary Y axis and replaces any previous one. Series draw against
     * it.
     */
    void setYAxis(Axis<?, ?> axis);

    /**
     * Lays out and draws the chart again after its axes, series or data changed.
     */
    void redrawChart();

    /**
     * Told about two-finger gestures on the chart.
     */
    interface OnGestureListener {
        void onSecondTouchDown(ShinobiChart chart, PointF first, PointF second);

        void onPinch(ShinobiChart chart, PointF startMidpoint, PointF currentMidpoint, VectorF scale);

        void onPinchEnd(ShinobiChart chart, PointF midpoint, boolean fling, VectorF scale);

        void onSecondTouchUp(ShinobiChart chart, PointF first, PointF second);
    }
}
