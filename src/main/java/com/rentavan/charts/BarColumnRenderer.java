/*
 * Draws bars or columns from barVertices, barInsets and count, which BarColumnCalculator fills
 * before drawing. Each draw re-reads the style, then makes a fill pass and an outline pass as the
 * style requires, and finally zeroes the insets. ensureVertices and ensureWidths size the buffers
 * and keep an array whose length already matches.
 */
package com.rentavan.charts;

import java.util.Arrays;

/**
 * Responsible for rendering the {@link BarColumnSeries}.
 */
class BarColumnRenderer extends SeriesRenderer<BarColumnSeries<?>> {

    private int lineColor;
    private int lineColorBelowBaseline;
    private int areaColor;
    private int areaColorBelowBaseline;
    private int areaColorGradient;
    private int areaColorGradientBelowBaseline;

    private boolean lineShown;
    private float lineWidth;
    private SeriesStyle.FillStyle fillStyle;
    private float barWidth;
    private final int orientationIndex;

    /**
     * Number of floats written to barVertices, two per bar. The drawer receives this count, not a
     * bar count.
     */
    int count = 0;

    float[] barVertices;
    /**
     * One entry per point, indexed by point index rather than by count.
     */
    float[] barInsets;

    /**
     * Constructor for the {@link BarColumnSeries} renderer.
     *
     * @param series  The {@link BarColumnSeries} rendered by this renderer.
     */
    BarColumnRenderer(BarColumnSeries<?> series) {
        super(series);
        // The orientation index is fixed here at construction; applyStyle does not refresh it.
        this.orientationIndex = series.orientation.toIndex();
    }

    void ensureVertices(int requiredSize) {
        if (this.barVertices == null ||
            this.barVertices.length != requiredSize) {
            this.barVertices = new float[requiredSize];
        }
    }

    void ensureWidths(int requiredSize) {
        if (this.barInsets == null ||
            this.barInsets.length != requiredSize) {
            this.barInsets = new float[requiredSize];
        }
    }

    @Override
    void drawSeries(SChartGLDrawer drawer, float zOrder, float[] scaleOffset, float density) {
        if (series.isDrawable()) {
            // Update the cached properties to take into account the current style
            applyStyle(this.series, density);

            // An outline needs the line to be shown and at least one of its two line colors to be
            // non-zero.
            final boolean drawOutline = (lineColor != 0 ||
                                        lineColorBelowBaseline != 0) && lineShown;
            boolean drawFill = fillStyle != SeriesStyle.FillStyle.NONE;

            // Without a gradient fill, the gradient colors copy the flat colors, so the fill pass
            // gets matching start and end colors.
            if (fillStyle != SeriesStyle.FillStyle.GRADIENT) {
                areaColorGradient = areaColor;
                areaColorGradientBelowBaseline = areaColorBelowBaseline;
            }

            // An outline with no fill still goes through the fill pass, with all four area colors
            // zeroed and drawOutline passed along. applyStyle overwrites these fields on the next
            // draw.
            if (drawOutline && !drawFill) {
                drawFill = true;
                areaColor = areaColorBelowBaseline = areaColorGradient = areaColorGradientBelowBaseline = 0;

                // No fill was requested, but we need to draw the outline.
            }

            if (drawFill) {
                drawer.drawBarColumnFill(barVertices,
                                         this.animatableSeries,
                                         barInsets,
                                         count,
                                         areaColor,
                                         areaColorBelowBaseline,
                                         areaColorGradient,
                                         areaColorGradientBelowBaseline,
                                         this.barWidth,
                                         zOrder,
                                         this.orientationIndex,
                                         drawOutline,
                                         scaleOffset);
            }

            if (drawOutline) {
                // Each line color's own non-zero test is passed, so the above-baseline and
                // below-baseline outlines can be switched off separately.
                drawer.drawBarColumnLine(barVertices,
                                         this.animatableSeries,
                                         barInsets,
                                         count,
                                         lineColor,
                                         lineColorBelowBaseline,
                                         lineColor != 0,
                                         lineColorBelowBaseline != 0,
                                         this.barWidth,
                                         this.lineWidth,
                                         zOrder,
                                         this.orientationIndex,
                                         scaleOffset);
            }

            // Clear the insets once drawing is done
            if (this.barInsets != null) {
                // After this, any point that the next stacking pass does not write keeps an inset
                // of zero.
                Arrays.fill(this.barInsets, 0);
            }
        }
    }

    /**
     * Updates the internal state of this renderer to take into account the series' current style.
     *
     * @param barColumnSeries The bar column series.
     * @param density         The device pixel ratio.
     */
    private void applyStyle(BarColumnSeries<?> barColumnSeries, double density) {
        final BarColumnSeriesStyle style = (BarColumnSeriesStyle) (barColumnSeries.selected ?
                barColumnSeries.selectedStyle : barColumnSeries.style);
        this.barWidth = barColumnSeries.barWidth();
        this.animatableSeries = barColumnSeries.animatableSeries;
        this.seriesData = barColumnSeries.dataCache;
        this.lineColor = style.getLineColor();
        this.lineWidth = style.getLineWidth();
        this.areaColor = style.getAreaColor();
        this.areaColorGradient = style.getAreaColorGradient();
        this.lineColorBelowBaseline = style.getLineColorBelowBaseline();
        this.areaColorBelowBaseline = style.getAreaColorBelowBaseline();
        this.areaColorGradientBelowBaseline = style.getAreaColorGradientBelowBaseline();
        this.lineShown = style.isLineShown();
        this.fillStyle = style.getFillStyle();
        // Only the line width is scaled by density; barWidth comes from the series unscaled.
        this.lineWidth *= density;
    }
}
