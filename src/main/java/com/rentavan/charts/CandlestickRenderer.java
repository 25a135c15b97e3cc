/*
 * Colors and draws candlesticks from a vertex array holding five floats per point, which
 * CandlestickCalculator fills after calling ensureCapacity. Each draw refreshes widths and colors
 * from the style and picks a fill and a gradient color for every point. The choice depends on
 * whether the point rises and whether it is selected. Everything is then handed to
 * drawCandlesticks in one call.
 */
package com.rentavan.charts;

class CandlestickRenderer extends SeriesRenderer<CandlestickSeries> {

    private int outlineColor;
    private int stickColor;

    private int risingColor;
    private int risingGradientColor;
    private int fallingColor;
    private int fallingGradientColor;

    private int selectedRisingColor;
    private int selectedRisingGradientColor;
    private int selectedFallingColor;
    private int selectedFallingGradientColor;

    /**
     * Indexed by point index. fillColors holds each point's body color and outlineColors the
     * matching gradient color.
     */
    private int[] fillColors;
    private int[] outlineColors;

    private boolean outlineShown;
    private boolean outlineDrawn;
    private float outlineWidth;
    private float stickWidth;
    private float barWidth;
    private final int orientationIndex;

    float[] vertices;

    /**
     * Constructor for the {@link CandlestickSeries} renderer.
     *
     * @param series The {@link CandlestickSeries} rendered by this renderer.
     */
    public CandlestickRenderer(CandlestickSeries series) {
        super(series);
        this.orientationIndex = series.orientation.toIndex();
    }

    /**
     * Reallocates only when a length differs. For 4 points, vertices holds 20 floats and each
     * color array holds 4 entries.
     */
    void ensureCapacity(int len) {
        // Five values per point: x, High, Open, Close and Low.
        if (vertices == null || vertices.length != len * 5) {
            vertices = new float[len * 5]; // One array for all vertices.
        }

        if (fillColors == null || fillColors.length != len) {
            fillColors = new int[len];
        }

        if (outlineColors == null || outlineColors.length != len) {
            outlineColors = new int[len];
        }
    }

    @Override
    void drawSeries(SChartGLDrawer drawer, float zOrder, float[] scaleOffset, float density) {
        if (this.series.isDrawable()) {
            // Update the cached properties to take into account the current style
            applyStyle(this.series, density);

            // Runs on every draw, so a change in a point's selected flag or direction shows up
            // without recomputing the geometry. Both color arrays must already hold at least
            // points.length entries.
            for (int i = 0; i < this.seriesData.points.length; i++) {
                final InternalDataPoint dataPoint = this.seriesData.points[i];

                // The rising test picks the color family and the selected flag picks between the
                // normal and selected colors, giving four combinations.
                if(dataPoint.isRising()) {
                    if (dataPoint.selected) {
                        fillColors[i] = selectedRisingColor;
                        outlineColors[i] = selectedRisingGradientColor;
                    } else {
                        fillColors[i] = risingColor;
                        outlineColors[i] = risingGradientColor;
                    }
                } else {
                    if (dataPoint.selected) {
                        fillColors[i] = selectedFallingColor;
                        outlineColors[i] = selectedFallingGradientColor;
                    } else {
                        fillColors[i] = fallingColor;
                        outlineColors[i] = fallingGradientColor;
                    }
                }
            }

            drawer.drawCandlesticks(vertices,
                    this.animatableSeries,
                    this.seriesData.points.length,
                    fillColors,
                    outlineColors,
                    outlineColor,
                    stickColor,
                    outlineShown,
                    outlineDrawn,
                    barWidth,
                    outlineWidth,
                    stickWidth,
                    orientationIndex,
                    density,
                    scaleOffset);
        }
    }

    private void applyStyle(CandlestickSeries series, double density) {
        // The widths and the outline and stick colors come from the style that matches the series'
        // own selection. The rising and falling colors are read from both styles every time.
        final CandlestickSeriesStyle style =  (CandlestickSeriesStyle) (series.selected ?
                series.selectedStyle : series.style);
        this.barWidth = series.barWidth();
        this.animatableSeries = series.animatableSeries;
        this.seriesData = series.dataCache;
        // Both widths are scaled by density, so an outline width of 1.5 at density 2.0 becomes
        // 3.0. barWidth is taken unscaled.
        this.outlineWidth = (float) (style.getOutlineWidth() * density);
        this.stickWidth = (float) (style.getStickWidth() * density);
        this.outlineColor = style.getOutlineColor();
        this.stickColor = style.getStickColor();

        this.fallingColor = ((CandlestickSeriesStyle) series.style).getFallingColor();
        this.fallingGradientColor = ((CandlestickSeriesStyle) series.style).getFallingColorGradient();
        this.risingColor = ((CandlestickSeriesStyle) series.style).getRisingColor();
        this.risingGradientColor = ((CandlestickSeriesStyle) series.style).getRisingColorGradient();

        this.selectedFallingColor = ((CandlestickSeriesStyle) series.selectedStyle).getFallingColor();
        this.selectedFallingGradientColor = ((CandlestickSeriesStyle) series.selectedStyle).getFallingColorGradient();
        this.selectedRisingColor = ((CandlestickSeriesStyle) series.selectedStyle).getRisingColor();
        this.selectedRisingGradientColor = ((CandlestickSeriesStyle) series.selectedStyle).getRisingColorGradient();

        // outlineShown and outlineDrawn always come out equal. Both are true only when the outline
        // color is non-zero and the width is above zero, so a NaN width also gives false.
        this.outlineShown = this.outlineColor != 0 && this.outlineWidth > 0;
        this.outlineDrawn = this.outlineColor == 0 || !(this.outlineWidth > 0) ?
                false :
                true;
    }
}
