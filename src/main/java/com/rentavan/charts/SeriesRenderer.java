package com.rentavan.charts;

/**
 * Template renderer for data series.
 *
 * Checks the axes before the series is drawn.
 *
 * @param <T>  The type of {@link Series} rendered by this renderer.
 */
abstract class SeriesRenderer<T extends Series<?>> extends SeriesRendererBase<T> {

    SeriesRenderer(T series) {
        super(series);
    }

    /**
     * Main render method. Ensures that everything is setup correctly before calling
     * {@link #drawSeries(SChartGLDrawer, float, float[], float)}
     *
     * If there is not enough room to render the series, the series will not be rendered.
     *
     * @param scaleTracker A {@link ScaleTracker} that hosts the Display Metrics.
     * @param drawer A {@link SChartGLDrawer} used to draw the series.
     */
    @Override
    public void render(ScaleTracker scaleTracker, SChartGLDrawer drawer) {

        // Get the data range
        Axis xAxis = this.series.getXAxis();
        Axis yAxis = this.series.getYAxis();

        // If the axis are null the series can't be rendered
        if (xAxis == null || yAxis == null) {
            // A missing axis is treated as a setup error and throws instead of skipping the draw.
            throw new IllegalStateException(
                    "Chart must have an X Axis and a Y Axis to draw a Series.");
        }

        final NumberRange xRange = xAxis.displayRange;
        final NumberRange yRange = yAxis.displayRange;

        // If either of the axis ranges is still empty there is nothing to render.
        if (Range.isNullOrEmpty(xRange) || Range.isNullOrEmpty(yRange)) {
            return;
        }

        // set the scale and offset of the graph
        this.scaleOffset[0] = (float) xRange.span() / 2.0f;
        this.scaleOffset[1] = (float) yRange.span() / 2.0f;
        this.scaleOffset[2] = (float) xRange.minimum;
        this.scaleOffset[3] = (float) yRange.minimum;

        final float density = scaleTracker.getDisplayMetrics().density;

        // notify concrete series implementation to invoke the actual routines
        // for rendering the scene
        drawSeries(drawer, 0.0f, scaleOffset, density);
    }

    abstract void drawSeries(SChartGLDrawer drawer, float zOrder, float[] scaleOffset, float density);
}
