package com.rentavan.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart view. It holds the series and the axis groups and hosts the layered view
 * ChartLayerLayout, which lays them out and draws them.
 */
class ChartImpl extends FrameLayout implements ShinobiChart {

    /** The series, in the order added */
    final List<Series> seriesList = new ArrayList<Series>();
    /** The animated series */
    final AnimationManager animationManager = new AnimationManager();
    /** X axes */
    final AxisGroup xAxes = new AxisGroup("X");
    /** Y axes */
    final AxisGroup yAxes = new AxisGroup("Y");
    final Crosshair crosshair = new Crosshair();
    final Legend legend = new Legend();
    final OverlayContent overlayContent = new OverlayContent();
    final AnnotationsManager annotationsManager = new AnnotationsManager();

    private final ChartLayerLayout view;
    private ChartStyle style = new ChartStyle();

    ChartImpl(Context context) {
        super(context);
        // The layers are created before addView, so they exist by the first measure.
        view = new ChartLayerLayout(context, this);
        view.createLayers();
        addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Axis sizes give the insets, and ChartLayerLayout needs the insets before it lays out.
        for (Axis<?, ?> axis : xAxes.axes) {
            axis.measureSize();
        }
        for (Axis<?, ?> axis : yAxes.axes) {
            axis.measureSize();
        }
        view.updateInsets();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setStyle(ChartStyle style) {
        this.style = style;
        // This view's own background takes the chart colour; applyStyle() also re-measures the
        // axes.
        setBackgroundColor(style.getBackgroundColor());
        view.applyStyle(style);
        view.redraw();
    }

    ChartStyle getStyle() {
        return style;
    }

    @Override
    public void addSeries(Series<?> series) {
        // There is no duplicate check, so a series added twice is listed and drawn twice.
        series.chart = this;
        seriesList.add(series);
        view.redraw();
    }

    @Override
    public List<Series> getSeries() {
        // The live list is returned, not a copy.
        return seriesList;
    }

    @Override
    public void setXAxis(Axis<?, ?> axis) {
        setAxis(xAxes, axis, Axis.Orientation.HORIZONTAL);
    }

    @Override
    public void setYAxis(Axis<?, ?> axis) {
        setAxis(yAxes, axis, Axis.Orientation.VERTICAL);
    }

    private void setAxis(AxisGroup group, Axis<?, ?> axis, Axis.Orientation orientation) {
        // Only the first axis is removed, and the new one goes in front.
        if (group.hasAxes()) {
            group.remove(group.getFirstAxis());
        }
        axis.attach(this, orientation);
        group.prepend(axis);
        view.redraw();
    }

    @Override
    public void redrawChart() {
        view.redraw();
    }

    Axis<?, ?>[] getAllXAxes() {
        return xAxes.axes;
    }

    Axis<?, ?>[] getAllYAxes() {
        return yAxes.axes;
    }

    /**
     * Whether the chart is laid out with axes, which needs both an X and a Y axis.
     */
    boolean hasXAndYAxes() {
        return xAxes.hasAxes() && yAxes.hasAxes();
    }

    /**
     * A radial chart is one whose first series is a pie or donut.
     */
    boolean isRadial() {
        // Only the first series decides; pie or donut series added later do not.
        return !seriesList.isEmpty() && seriesList.get(0) instanceof PieDonutSeries;
    }

    /**
     * Shows a captured frame on the background layer for one draw.
     */
    void showCapturedFrame(Bitmap bitmap) {
        view.setBackgroundBitmap(bitmap);
    }

    void secondTouchDown(PointF first, PointF second) { }

    /**
     * Zooms each axis that allows it by the pinch scale in its direction.
     */
    void pinch(PointF startMidpoint, PointF currentMidpoint, VectorF scale) {
        // scale.x zooms the X axes and scale.y the Y axes; an axis skips it when zooming is off or
        // no range is shown.
        for (Axis<?, ?> axis : xAxes.axes) {
            axis.zoom(scale.x);
        }
        for (Axis<?, ?> axis : yAxes.axes) {
            axis.zoom(scale.y);
        }
        view.redraw();
    }

    void pinchEnd(PointF midpoint, boolean fling, VectorF scale) { }

    void secondTouchUp(PointF first, PointF second) { }
}
