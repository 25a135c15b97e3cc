/*
 * Bottom chart layer that paints the plot area color inside the chart bounds, draws the axes, and
 * lays out the annotations placed behind the data. A bitmap passed in through setPendingBitmap is
 * drawn once over the finished view, stretched to the chart bounds, and then dropped.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

/**
 * A view that draws the plot area background, the annotations behind the data
 * and, once, a pending bitmap.
 */
@SuppressLint("ViewConstructor")
class PlotAreaBackgroundView extends ViewGroup {

    private Bitmap pendingBitmap;
    private final Paint backgroundPaint;
    final ChartLayerLayout chart;

    PlotAreaBackgroundView(Context context, final ChartLayerLayout chart) {
        super(context);
        setWillNotDraw(false);
        this.backgroundPaint = new Paint();
        this.chart = chart;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        final int childMeasureSpecWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        final int childMeasureSpecHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

        this.chart.chartImpl.annotationsManager.measureAnnotations(childMeasureSpecWidth, childMeasureSpecHeight, Annotation.Position.BEHIND_DATA);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.chart.chartImpl.annotationsManager.layoutAnnotations(
                this.chart.chartBounds.left,
                this.chart.chartBounds.top,
                this.chart.chartBounds.right,
                this.chart.chartBounds.bottom, Annotation.Position.BEHIND_DATA);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The color is read from the chart style on every draw, so a style change shows on the
        // next redraw.
        this.backgroundPaint.setColor(this.chart.chartImpl.getStyle().getPlotAreaBackgroundColor());
        canvas.drawRect(this.chart.chartBounds, this.backgroundPaint);
        this.chart.drawAxes(canvas);

        // The clip is applied only after the axes are drawn, so the axes themselves are not
        // limited to the chart bounds.
        canvas.clipRect(this.chart.chartBounds);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw so it sits on top of the background and axes. Clearing the field
        // means later redraws leave it out.
        if (this.pendingBitmap != null) {
            canvas.drawBitmap(this.pendingBitmap, null, this.chart.chartBounds, this.backgroundPaint);
            this.pendingBitmap = null;
        }
    }

    void setPendingBitmap(Bitmap bitmap) {
        this.pendingBitmap = bitmap;
    }
}
