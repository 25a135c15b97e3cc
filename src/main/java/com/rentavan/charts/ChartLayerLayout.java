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
    final Rect chartBounds = new Rect();
    final ChartImpl chartImpl;

    private PlotAreaView plotArea;
    /**
     * Handles the Touch Gestures
     */
    private ChartOverlayView gestureLayer;

    /**
     * Handles the background and is rendered BENEATH the series
     */
    private PlotAreaBackgroundView backgroundLayer;

    /** Top inset */
    int topInset;
    /** Bottom inset */
    int bottomInset;
    /** Left inset */
    int leftInset;
    /** Right inset */
    int rightInset;

    /**
     * Only stores the chart. The layers are built later by createLayers(), and measure, layout and
     * the style helpers use gestureLayer, backgroundLayer and plotArea without null checks, so
     * createLayers() must run before the first measure.
     */
    ChartLayerLayout(Context context, ChartImpl chartImpl) {
        super(context);
        this.chartImpl = chartImpl;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This sets the measured size read below; plotArea is never measured here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children are measured at exactly this view's measured size, whatever mode the incoming
        // spec had.
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        // Both layers get the same exact spec, which matches their full-view layout.
        gestureLayer.measure(widthSpec, heightSpec);
        backgroundLayer.measure(widthSpec, heightSpec);
    }

    /**
     * Parameter b is the bottom edge; the bounds field is reached as this.chartBounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Sanity check params
        if (l > r || t > b) {
            // chartBounds keeps its previous value, which dispatchDraw still checks.
            return;
        }

        // Calculate chart bounds from the width/height of the view and the stored insets
        this.chartBounds.set(0, 0, r - l, b - t);

        // Insets shrink the bounds from each side. For example, a 400x300 view with leftInset=40,
        // topInset=10, rightInset=0, bottomInset=30 gives bounds (40,10)-(400,270).
        this.chartBounds.left += leftInset;
        this.chartBounds.top += topInset;
        this.chartBounds.right -= rightInset;
        this.chartBounds.bottom -= bottomInset;
        // Insets that meet or exceed the view size leave the bounds empty and layout stops here.
        // dispatchDraw checks the same rect, so children are then not drawn.
        if (this.chartBounds.isEmpty()) {
            return;
        }

        // backgroundLayer spans the whole view, not the inset bounds.
        backgroundLayer.layout(0, 0, r - l, b - t);
        // Only plotArea is placed at the inset bounds.
        LayoutUtils.layoutRect(plotArea.asView(), this.chartBounds);

        // gestureLayer gets the negated left and top insets, so updateInsets() must have updated
        // them before this layout.
        gestureLayer.setOffsetX(-leftInset);
        gestureLayer.setOffsetY(-topInset);

        // Axes are laid out only when chartImpl.hasXAndYAxes() holds.
        if (chartImpl.hasXAndYAxes()) {
            layoutAxes(l, t, r, b);
        }
        // Runs whether or not the axes were laid out.
        redrawPlotArea();
        // gestureLayer is laid out last, after the axes and redrawPlotArea().
        gestureLayer.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // If the chart bounds are empty, onLayout will have aborted, so the children are not drawn.
        if (!chartBounds.isEmpty()) {
            super.dispatchDraw(canvas);
        }
    }

    /*
     * Applies the supplied style to the underlying chart.
     */
    void applyStyle(ChartStyle style){
        // Apply the style to the background layers and the plot area
        backgroundLayer.setBackgroundColor(style.getCanvasBackgroundColor());
        ChartViews.setBackground(this, null);
        ChartViews.setBackground(gestureLayer, null);

        plotArea.setBackgroundColor(style.getPlotAreaBackgroundColor());
        plotArea.setClearColor(style.getCanvasClearColor());
        plotArea.setClearColor(style.getPlotAreaClearColor());

        // Apply the style to each axis in the chart
        for (Axis axis : chartImpl.getAllXAxes()) {
            // The axes are re-measured for the new style, but the insets change only when
            // ChartImpl.onMeasure calls updateInsets().
            axis.measureSize();
        }
        for (Axis axis : chartImpl.getAllYAxes()) {
            axis.measureSize();
        }

    }

    /**
     * Children are added bottom to top: backgroundLayer, then plotArea's view, then gestureLayer.
     * Since ViewGroup dispatches touches from the last child down, gestureLayer sees them first.
     * Calling this again adds a second set of layers.
     */
    void createLayers() {
        // Create the background layer
        backgroundLayer = new PlotAreaBackgroundView(getContext(), this);
        // The background layer always matches the chart
        backgroundLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(backgroundLayer);

        plotArea = createPlotArea();
        // These params do not size it; onLayout places it at chartBounds.
        plotArea.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(plotArea.asView());

        // Create the gesture layer
        gestureLayer = new ChartOverlayView(getContext(), this);
        gestureLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(gestureLayer);
    }

    /**
     * Creates the plot area implementation for the chart
     */
    private PlotAreaView createPlotArea() {
        return ChartViews.createPlotArea(getContext(), chartImpl);
    }

    /**
     * Redraws and re-lays out the chart after a major change.
     */
    void redraw() {
        // Does nothing unless the chart is radial or chartImpl.hasXAndYAxes() holds.
        if (chartImpl.isRadial() || chartImpl.hasXAndYAxes()) {
            // This is the invalidate() override below, so both layers are invalidated too.
            invalidate();
            requestLayout();
            chartImpl.crosshair.hide();
            // The legend is updated on every redraw that passes the check above.
            chartImpl.legend.update();
        }
    }

    /**
     * Cascades to layers backgroundLayer and gestureLayer. The null checks in
     * invalidateBackgroundLayer() and invalidateGestureLayer() cover calls made before
     * createLayers() creates them.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        invalidateBackgroundLayer();
        invalidateGestureLayer();
    }

    void invalidateBackgroundLayer() {
        if (backgroundLayer != null) {
            backgroundLayer.invalidate();
        }
    }

    void invalidateGestureLayer() {
        if (gestureLayer != null) {
            gestureLayer.invalidate();
        }
    }

    public void e() {
        plotArea.f();
    }

    void redrawPlotArea() {
        // There is no null check here, unlike the gesture and background helpers, so
        // createLayers() must have run.
        plotArea.redrawSurface();
    }

    void forceGestureLayerLayout() {
        if (gestureLayer != null) {
            gestureLayer.forceLayout();
        }
    }

    void forceBackgroundLayerLayout() {
        if (backgroundLayer != null) {
            backgroundLayer.forceLayout();
        }
    }

    void resumePlotArea() {
        plotArea.resumeSurface();
    }

    void pausePlotArea() {
        plotArea.pauseSurface();
    }

    /**
     * Updates the insets taken by the chart's axes on each side.
     */
    void updateInsets() {
        // In onLayout bottomInset, leftInset, topInset and rightInset shrink the bounds from their
        // sides. Call this before layout so the bounds use current values.
        bottomInset = AxisLayout.sumAxisSizes(chartImpl.xAxes, Axis.Position.NORMAL);
        // REVERSE X axes take the top, as NORMAL ones take the bottom.
        topInset = AxisLayout.sumAxisSizes(chartImpl.xAxes, Axis.Position.REVERSE);

        leftInset = AxisLayout.sumAxisSizes(chartImpl.yAxes, Axis.Position.NORMAL);
        // NORMAL Y axes are on the left and REVERSE ones on the right.
        rightInset = AxisLayout.sumAxisSizes(chartImpl.yAxes, Axis.Position.REVERSE);
    }

    /**
     * Draws the X and Y axes of the chart.
     * @param canvas to draw axes on
     */
    void drawAxes(Canvas canvas) {
        for (int ii=0; ii<chartImpl.xAxes.axes.length; ii++) {
            // Every axis draws against the same inset bounds.
            chartImpl.xAxes.axes[ii].draw(canvas, chartBounds, 0.0F);
        }
        for (int ii=0; ii<chartImpl.yAxes.axes.length; ii++) {
            chartImpl.yAxes.axes[ii].draw(canvas, chartBounds, 0.0F);
        }
    }

    /**
     * Allows all series associated with the chart to draw
     * @param canvas to draw series on
     */
    void drawSeries(Canvas canvas) {
        // Series draw in the order added, so later ones paint over earlier ones.
        for (Series series : chartImpl.seriesList) {
            series.drawOnCanvas(canvas, chartBounds);
        }
    }

    void drawCrosshair(Canvas canvas) {
        chartImpl.crosshair.draw(canvas, chartBounds);
    }

    void addGestureListener(ShinobiChart.OnGestureListener listener) {
        // Unlike the invalidate helpers, the listener methods have no null check and need
        // createLayers() first.
        gestureLayer.addGestureListener(listener);
    }

    void removeGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureLayer.removeGestureListener(listener);
    }

    void addPriorityGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureLayer.addPriorityGestureListener(listener);
    }

    void removePriorityGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureLayer.removePriorityGestureListener(listener);
    }

    /**
     * Lays out each axis against the chart bounds
     * @param l left edge of the view
     * @param t top edge of the view
     * @param r right edge of the view
     * @param b bottom edge of the view
     */
    private void layoutAxes(int l, int t, int r, int b) {
        // Width and height are of the whole view, not of the inset bounds.
        final int width = r - l;
        final int height = b - t;

        for (int ii=0; ii<chartImpl.xAxes.axes.length; ii++) {
            // All axes are given chartBounds, and each copies it into its own tick context.
            chartImpl.xAxes.axes[ii].layoutAxis(this.chartBounds, width, height);
        }
        for (int ii=0; ii<chartImpl.yAxes.axes.length; ii++) {
            chartImpl.yAxes.axes[ii].layoutAxis(this.chartBounds, width, height);
        }
    }

    void addOverlayView(OverlayView overlayView) {
        // Overlay views go on gestureLayer, above the series.
        gestureLayer.addView(overlayView);
    }

    void removeOverlayView(OverlayView overlayView) {
        gestureLayer.removeView(overlayView);
    }

    /**
     * Adds a view behind or in front of the data depending on its position
     *
     * @param annotationView {@link android.view.View} to add to the chart
     * @param zPosition {@link Annotation.Position} of the component, i.e., behind or in front
     *                 of the graph
     */
    void addAnnotationView(View annotationView, Annotation.Position zPosition) {
        // Any position other than BEHIND_DATA, null included, puts the view on gestureLayer.
        if (zPosition == Annotation.Position.BEHIND_DATA) {
            backgroundLayer.addView(annotationView);
        } else {
            // In front of the series.
            gestureLayer.addView(annotationView);
        }
    }


    /**
     * Removes a view from the layer matching its position
     *
     * @param annotationView {@link android.view.View} to remove from the chart
     * @param zPosition {@link Annotation.Position} of the component, i.e., behind or in front
     *                 of the graph
     */
    void removeAnnotationView(View annotationView, Annotation.Position zPosition) {
        // Pass the same position used when adding. Otherwise the view is looked for in the other
        // layer and stays attached.
        if (zPosition == Annotation.Position.BEHIND_DATA) {
            backgroundLayer.removeView(annotationView);
        } else {
            // In front of the series.
            gestureLayer.removeView(annotationView);
        }
    }

    void capturePlotArea() {
        plotArea.captureSurface();
    }
    /**
     * Sets the background bitmap to the value provided.
     * @param bgBitmap the bitmap to show
     */
    public void setBackgroundBitmap(Bitmap bgBitmap) {
        backgroundLayer.setPendingBitmap(bgBitmap);
    }

}
