/*
 * Transparent layer over the chart that receives touches and lays out overlay content and in-front
 * annotations inside the chart bounds. It draws the series and the crosshair clipped to those
 * bounds. Touches are shifted by the stored offsets and passed to a TouchHandler, which shares its
 * GestureDispatcher with the listener methods here.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A view for capturing touch events when over the {@link ShinobiChart}
 */
@SuppressLint("ViewConstructor")
class ChartOverlayView extends ViewGroup {

    final ChartLayerLayout chart;

    private final TouchHandler touchHandler;
    private final GestureDispatcher gestureDispatcher;
    private float offsetX, offsetY;

    ChartOverlayView(Context context, final ChartLayerLayout chart) {
        super(context);
        setWillNotDraw(false);
        offsetX = offsetY = 0F;

        this.chart = chart;
        this.gestureDispatcher = new GestureDispatcher(this.chart.chartImpl);
        this.touchHandler = new TouchHandler(this.chart.chartImpl, this.gestureDispatcher);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // offsetLocation changes the event in place, so both the handler and the fallback below
        // see the shifted coordinates.
        motionEvent.offsetLocation(offsetX, offsetY);
        // The default ViewGroup handling runs only when the touch handler does not consume the
        // event.
        return touchHandler.handleTouchEvent(motionEvent) || super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Children may be at most this view's size in each direction.
        final int childMeasureSpecWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        final int childMeasureSpecHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

        this.chart.chartImpl.overlayContent.measureContent(childMeasureSpecWidth, childMeasureSpecHeight);
        this.chart.chartImpl.annotationsManager.measureAnnotations(childMeasureSpecWidth, childMeasureSpecHeight, Annotation.Position.IN_FRONT_OF_DATA);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions come from chartBounds, not from the l, t, r, b arguments, so overlay content
        // and annotations are placed relative to the plot area.
        this.chart.chartImpl.overlayContent.beforeLayout();
        this.chart.chartImpl.overlayContent.layoutContent(
                this.chart.chartBounds.left,
                this.chart.chartBounds.top,
                this.chart.chartBounds.right,
                this.chart.chartBounds.bottom);
        this.chart.chartImpl.annotationsManager.layoutAnnotations(
                this.chart.chartBounds.left,
                this.chart.chartBounds.top,
                this.chart.chartBounds.right,
                this.chart.chartBounds.bottom, Annotation.Position.IN_FRONT_OF_DATA);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping first keeps the series and the crosshair inside the plot area.
        canvas.clipRect(this.chart.chartBounds);
        this.chart.drawSeries(canvas);
        this.chart.drawCrosshair(canvas);
    }

    void addGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureDispatcher.addGestureListener(listener);
    }

    void removeGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureDispatcher.removeGestureListener(listener);
    }

    void addPriorityGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureDispatcher.addPriorityGestureListener(listener);
    }

    void removePriorityGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureDispatcher.removePriorityGestureListener(listener);
    }

    /**
     * These offsets are added to the coordinates of every later touch event.
     */
    void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
