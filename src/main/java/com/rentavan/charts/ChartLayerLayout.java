package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out and draws the layers of a chart.
 */
@SuppressLint("ViewConstructor")
class ChartLayerLayout extends ViewGroup {

    /**
     * The chart bounds, i.e. the view size less the axis insets
     */
    final Rect b = new Rect();
    final ChartImpl a_3;

    private PlotAreaView g;
    /**
     * Handles the Touch Gestures
     */
    private ChartOverlayView h;

    /**
     * Handles the background and is rendered BENEATH the series
     */
    private PlotAreaBackgroundView i;

    /** Top inset */
    int d;
    /** Bottom inset */
    int c;
    /** Left inset */
    int e;
    /** Right inset */
    int f;

    /**
     * Only stores the chart. The layers are built later by a(), and measure, layout and the style
     * helpers use h, i and g without null checks, so a() must run before the first measure.
     */
    ChartLayerLayout(Context context, ChartImpl chartImpl) {
        super(context);
        this.a_3 = chartImpl;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children are measured at exactly this view's measured size, whatever mode the incoming
        // spec had.
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        h.measure(widthSpec, heightSpec);
        i.measure(widthSpec, heightSpec);
    }

    /**
     * Parameter b hides the field b, so in this method the bounds field is reached only as this.b.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Sanity check params
        if (l > r || t > b) {
            return;
        }

        // Calculate chart bounds from the width/height of the view and the stored insets
        this.b.set(0, 0, r - l, b - t);

        // Insets shrink the bounds from each side. For example, a 400x300 view with e=40, d=10,
        // f=0, c=30 gives bounds (40,10)-(400,270).
        this.b.left += e;
        this.b.top += d;
        this.b.right -= f;
        this.b.bottom -= c;
        // Insets that meet or exceed the view size leave the bounds empty and layout stops here.
        // dispatchDraw checks the same rect, so children are then not drawn.
        if (this.b.isEmpty()) {
            return;
        }

        // Layer i spans the whole view, not the inset bounds.
        i.layout(0, 0, r - l, b - t);
        LayoutUtils.layoutRect(g.asView(), this.b);

        // h gets the negated left and top insets, so k() must have updated them before this
        // layout.
        h.setOffsetX(-e);
        h.setOffsetY(-d);

        // Axes are laid out only when a_3.hasXAndYAxes() holds.
        if (a_3.hasXAndYAxes()) {
            a(l, t, r, b);
        }
        f();
        // h is laid out last, after the axes and f().
        h.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // If the chart bounds are empty, onLayout will have aborted, so the children are not drawn.
        if (!b.isEmpty()) {
            super.dispatchDraw(canvas);
        }
    }

    /*
     * Applies the supplied style to the underlying chart.
     */
    void a(ChartStyle style){
        // Apply the style to the background layers and the plot area
        i.setBackgroundColor(style.getCanvasBackgroundColor());
        ChartViews.setBackground(this, null);
        ChartViews.setBackground(h, null);

        g.setBackgroundColor(style.getPlotAreaBackgroundColor());
        g.setClearColor(style.getCanvasClearColor());
        g.setClearColor(style.getPlotAreaClearColor());

        // Apply the style to each axis in the chart
        for (Axis axis : a_3.getAllXAxes()) {
            axis.measureSize();
        }
        for (Axis axis : a_3.getAllYAxes()) {
            axis.measureSize();
        }

    }

    /**
     * Children are added bottom to top: i, then g's view, then h. Since ViewGroup dispatches
     * touches from the last child down, h sees them first. Calling this again adds a second set of
     * layers.
     */
    void a() {
        // Create the background layer
        i = new PlotAreaBackgroundView(getContext(), this);
        // The background layer always matches the chart
        i.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(i);

        g = m();
        g.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(g.asView());

        // Create the gesture layer
        h = new ChartOverlayView(getContext(), this);
        h.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(h);
    }

    /**
     * Creates the plot area implementation for the chart
     */
    private PlotAreaView m() {
        return ChartViews.createPlotArea(getContext(), a_3);
    }

    /**
     * Redraws and re-lays out the chart after a major change.
     */
    void b() {
        // Does nothing unless the chart is radial or a_3.hasXAndYAxes() holds.
        if (a_3.isRadial() || a_3.hasXAndYAxes()) {
            invalidate();
            requestLayout();
            a_3.crosshair.hide();
            a_3.legend.update();
        }
    }

    /**
     * Cascades to layers i and h. The null checks in c() and d() cover calls made before a()
     * creates them.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        c();
        d();
    }

    void c() {
        if (i != null) {
            i.invalidate();
        }
    }

    void d() {
        if (h != null) {
            h.invalidate();
        }
    }

    public void e() {
        g.f();
    }

    void f() {
        g.redrawSurface();
    }

    void g() {
        if (h != null) {
            h.forceLayout();
        }
    }

    void h() {
        if (i != null) {
            i.forceLayout();
        }
    }

    void i() {
        g.resumeSurface();
    }

    void j() {
        g.pauseSurface();
    }

    /**
     * Updates the insets taken by the chart's axes on each side.
     */
    void k() {
        // In onLayout c and e become the bottom and left insets, d and f the top and right. Call
        // this before layout so the bounds use current values.
        c = AxisLayout.sumAxisSizes(a_3.xAxes, Axis.Position.NORMAL);
        d = AxisLayout.sumAxisSizes(a_3.xAxes, Axis.Position.REVERSE);

        e = AxisLayout.sumAxisSizes(a_3.yAxes, Axis.Position.NORMAL);
        f = AxisLayout.sumAxisSizes(a_3.yAxes, Axis.Position.REVERSE);
    }

    /**
     * Draws the X and Y axes of the chart.
     * @param canvas to draw axes on
     */
    void a(Canvas canvas) {
        for (int ii=0; ii<a_3.xAxes.axes.length; ii++) {
            a_3.xAxes.axes[ii].draw(canvas, b, 0.0F);
        }
        for (int ii=0; ii<a_3.yAxes.axes.length; ii++) {
            a_3.yAxes.axes[ii].draw(canvas, b, 0.0F);
        }
    }

    /**
     * Allows all series associated with the chart to draw
     * @param canvas to draw series on
     */
    void b(Canvas canvas) {
        for (Series series : a_3.seriesList) {
            series.drawOnCanvas(canvas, b);
        }
    }

    void c(Canvas canvas) {
        a_3.crosshair.draw(canvas, b);
    }

    void a(ShinobiChart.OnGestureListener listener) {
        h.addGestureListener(listener);
    }

    void b(ShinobiChart.OnGestureListener listener) {
        h.removeGestureListener(listener);
    }

    void c(ShinobiChart.OnGestureListener listener) {
        h.addPriorityGestureListener(listener);
    }

    void d(ShinobiChart.OnGestureListener listener) {
        h.removePriorityGestureListener(listener);
    }

    /**
     * Lays out each axis against the chart bounds
     * @param l left edge of the view
     * @param t top edge of the view
     * @param r right edge of the view
     * @param b bottom edge of the view
     */
    private void a(int l, int t, int r, int b) {
        // Width and height are of the whole view, not of the inset bounds.
        final int width = r - l;
        final int height = b - t;

        for (int ii=0; ii<a_3.xAxes.axes.length; ii++) {
            a_3.xAxes.axes[ii].layoutAxis(this.b, width, height);
        }
        for (int ii=0; ii<a_3.yAxes.axes.length; ii++) {
            a_3.yAxes.axes[ii].layoutAxis(this.b, width, height);
        }
    }

    void a(OverlayView overlayView) {
        h.addView(overlayView);
    }

    void b(OverlayView overlayView) {
        h.removeView(overlayView);
    }

    /**
     * Adds a view behind or in front of the data depending on its position
     *
     * @param annotationView {@link android.view.View} to add to the chart
     * @param zPosition {@link Annotation.Position} of the component, i.e., behind or in front
     *                 of the graph
     */
    void a(View annotationView, Annotation.Position zPosition) {
        // Any position other than BEHIND_DATA, null included, puts the view on layer h.
        if (zPosition == Annotation.Position.BEHIND_DATA) {
            i.addView(annotationView);
        } else {
            // In front of the series.
            h.addView(annotationView);
        }
    }


    /**
     * Removes a view from the layer matching its position
     *
     * @param annotationView {@link android.view.View} to remove from the chart
     * @param zPosition {@link Annotation.Position} of the component, i.e., behind or in front
     *                 of the graph
     */
    void b(View annotationView, Annotation.Position zPosition) {
        // Pass the same position used when adding. Otherwise the view is looked for in the other
        // layer and stays attached.
        if (zPosition == Annotation.Position.BEHIND_DATA) {
            i.removeView(annotationView);
        } else {
            // In front of the series.
            h.removeView(annotationView);
        }
    }

    void l() {
        g.captureSurface();
    }
    /**
     * Sets the background bitmap to the value provided.
     * @param bgBitmap the bitmap to show
     */
    public void a(Bitmap bgBitmap) {
        i.setPendingBitmap(bgBitmap);
    }

}
