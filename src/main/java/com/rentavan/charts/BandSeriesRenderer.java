/*
 * Draws a band series from geometry that BandSeriesCalculator.computeGeometry writes into this
 * renderer's fields: the high and low line arrays, the selected and normal point arrays with their
 * counts, and the crossing count. drawSeries first refreshes cached colors and sizes from the
 * active style. It then draws the fill between the two lines, the low and high line strips, and
 * finally the point markers. Markers are taken from the separate selected and normal buffers when
 * any point is selected, and otherwise from the full line arrays. ensureCapacity must run before
 * the calculator writes, because every array is indexed up to the current point count.
 */
package com.rentavan.charts;

/**
 * Responsible for rendering the bands series.
 */
class BandSeriesRenderer extends SeriesRenderer<BandSeries> {

    /**
     * Holds two floats per point, in point order: the low value and the point's x. For vertical
     * series the value comes first; for horizontal series the x comes first.
     */
    float[] lowLine;
    /**
     * Uses the same layout as lowLine, for the high value. The calculator compares entries of both
     * arrays at the value slot to count crossings.
     */
    float[] highLine;
    /**
     * Packed from index 0 with selected points only, two floats each, so only the first
     * selectedCount * 2 entries belong to the current pass.
     */
    float[] lowSelectedPoints;
    float[] highSelectedPoints;
    /**
     * Packed the same way with unselected points; only the first normalCount * 2 entries belong to
     * the current pass.
     */
    float[] lowNormalPoints;
    float[] highNormalPoints;

    // Number of points to be drawn that are currently selected.
    int selectedCount;
    // Number of points to be drawn that are not currently selected.
    int normalCount;
    // Number of times series crosses, above to below, and vice versa.
    int crossingCount;

    // Size of all points.
    private float[] allPointSizes;
	// Size of points that are currently selected.
    private float[] selectedPointSizes;
	// Size of points that are not currently selected.
    private float[] normalPointSizes;
    // Colours of all points.
    private int[] allPointColors;
    // Colours of points that are currently selected.
    private int[] selectedPointColors;
    // Colours of points that are not currently selected.
    private int[] normalPointColors;

    /**
     * applyStyle caches these colors on every draw. Point colors are 0 when the matching marker
     * style hides points, and both fill colors are 0 when the fill is hidden.
     */
    private int lineColorHigh;
    private int lineColorLow;
    private int pointColor;
    private int pointColorBelowBaseline;
    private int selectedPointColor;
    private int selectedPointColorBelowBaseline;
    private int fillColor;
    private int fillColorInverted;

    /**
     * applyStyle multiplies the line width and both radii by density, but takes the two border
     * widths exactly as stored in the style.
     */
    private float lineWidth;
    private float pointRadius;
    private float pointBorderWidth;
    private float selectedPointRadius;
    private float selectedPointBorderWidth;

    /**
     * Marker visibility from the point style and the selected point style. Each flag gates drawing
     * only together with a non-zero count.
     */
    private boolean pointsShown;
    private boolean selectedPointsShown;

    /**
     * Creates a renderer for a band series.
     *
     * @param series The band series to render.
     */
    public BandSeriesRenderer(BandSeries series) {
        super(series);
    }

    /**
     * Allocates a new array only when the current one is missing or its length differs, so a
     * steady point count reuses the same buffers across frames. Coordinate arrays get two floats
     * per point and size and color arrays one entry per point. For 10 points, highLine has 20
     * entries and allPointSizes has 10; a len of 0 yields empty arrays.
     */
    void ensureCapacity(final int len) {
        if (highLine == null || highLine.length != len * 2) {
            highLine = new float[len * 2];
        }

	    if (lowLine == null || lowLine.length != len * 2) {
		    lowLine = new float[len * 2];
	    }

        if (allPointSizes == null || allPointSizes.length != len) {
            allPointSizes = new float[len];
        }

        if (allPointColors == null || allPointColors.length != len) {
            allPointColors = new int[len];
        }

        if (highNormalPoints == null || highNormalPoints.length != len * 2) {
            highNormalPoints = new float[len * 2];
        }

        if (lowNormalPoints == null || lowNormalPoints.length != len * 2) {
            lowNormalPoints = new float[len * 2];
        }

        if (normalPointSizes == null || normalPointSizes.length != len) {
            normalPointSizes = new float[len];
        }

        if (normalPointColors == null || normalPointColors.length != len) {
            normalPointColors = new int[len];
        }

        if (highSelectedPoints == null || highSelectedPoints.length != len * 2) {
            highSelectedPoints = new float[len * 2];
        }

        if (lowSelectedPoints == null || lowSelectedPoints.length != len * 2) {
            lowSelectedPoints = new float[len * 2];
        }

        if (selectedPointSizes == null || selectedPointSizes.length != len) {
            selectedPointSizes = new float[len];
        }

        if (selectedPointColors == null || selectedPointColors.length != len) {
            selectedPointColors = new int[len];
        }
    }

    @Override
    void drawSeries(SChartGLDrawer drawer, float zOrder, float[] scaleOffset, float density) {
        if (series.isDrawable()) {
            // Must come before every draw call, because it also sets animatableSeries and
            // seriesData, which the calls and loops below read.
            applyStyle(series, density);

            // The fill receives both fill colors and the crossing count, which counts how often
            // the high value switches between being at or above the low value and being below it.
            // The count argument is in floats, two per point.
            drawer.drawBandSeriesFill(highLine, animatableSeries, lowLine,
                                      seriesData.points.length * 2,
                                      fillColor,
                                      fillColorInverted,
                                      this.series.orientation.toIndex(),
                                      this.crossingCount,
                                      scaleOffset);

            // Both line strips read the whole arrays, points.length * 2 floats, whatever the
            // selection state.
            drawer.drawLineStrip(lowLine, animatableSeries, seriesData.points.length * 2, lineColorLow, lineColorLow, lineWidth, 0, this.series.orientation.toIndex(), scaleOffset);
            drawer.drawLineStrip(highLine, animatableSeries, seriesData.points.length * 2, lineColorHigh, lineColorHigh, lineWidth, 0, this.series.orientation.toIndex(), scaleOffset);

            // Any selected point switches markers to the packed selected and normal buffers. With
            // none selected, the else branch draws straight from highLine and lowLine.
            if (selectedCount > 0) {
                // Color and size buffers are refilled only when the drawer asks for calculations.
                // Otherwise the branch below passes null buffers and a count of zero.
                if (drawer.getPerformCalculations()) {

                    // Low markers use the below-baseline color for both color arguments. The
                    // following high pass writes to the stencil only when no selected markers will
                    // be drawn after it, leaving that last write to the selected pass.
                    if (hasNormalPointMarkers()) {
                        // counter is the packed slot, not the point index, so colors and sizes
                        // line up with lowNormalPoints and highNormalPoints. The calculator packed
                        // those arrays in the same point order.
                        int counter = 0;
                        for (int i = 0; i < seriesData.points.length; i++) {
                            // Populate the buffers with the normal points
                            InternalDataPoint dataPoint = seriesData.points[i];
                            if (!dataPoint.selected) {
                                storePointColor(counter, dataPoint, normalPointColors);
                                storePointSize(counter, dataPoint, normalPointSizes);
                                counter++;
                            }
                        }

                        // draw all normal points, with first pass not writing to stencil buffer
                        drawer.drawDataPoints(lowNormalPoints,
                                              animatableSeries,
                                              normalPointColors,
                                              normalCount * 2,
                                              pointColorBelowBaseline,
                                              pointColorBelowBaseline,
                                              pointRadius,
                                              normalPointSizes,
                                              pointBorderWidth,
                                              0,
                                              this.series.orientation.toIndex(),
                                              scaleOffset,
                                              false);
                        // draw all normal points, with second pass writing to stencil buffer
                        // unless we will draw selected points
                        drawer.drawDataPoints(highNormalPoints,
                                              animatableSeries,
                                              normalPointColors,
                                              normalCount * 2,
                                              pointColor,
                                              pointColorBelowBaseline,
                                              pointRadius,
                                              normalPointSizes,
                                              pointBorderWidth,
                                              0,
                                              this.series.orientation.toIndex(),
                                              scaleOffset,
                                              !hasSelectedPointMarkers());
                    }

                    if (hasSelectedPointMarkers()) {
                        int counter = 0;
                        for (int i = 0; i < seriesData.points.length; i++) {
                            // Populate the buffers with the selected points
                            InternalDataPoint dataPoint = seriesData.points[i];
                            // Only selected points fill selectedPointColors and
                            // selectedPointSizes, again in the packed order of the calculator's
                            // selected arrays.
                            if (dataPoint.selected) {
                                storePointColor(counter, dataPoint, selectedPointColors);
                                storePointSize(counter, dataPoint, selectedPointSizes);
                                counter++;
                            }
                        }

                        // draw all selected points, with first pass not writing to stencil buffer
                        drawer.drawDataPoints(lowSelectedPoints,
                                              animatableSeries,
                                              selectedPointColors,
                                              selectedCount * 2,
                                              selectedPointColorBelowBaseline,
                                              selectedPointColorBelowBaseline,
                                              selectedPointRadius,
                                              selectedPointSizes,
                                              selectedPointBorderWidth,
                                              0,
                                              this.series.orientation.toIndex(),
                                              scaleOffset,
                                              false);                    // draw all selected points, with second pass writing to stencil buffer
                        // This is the last marker pass in the selected branch, so it always sets
                        // the stencil write flag.
                        drawer.drawDataPoints(highSelectedPoints,
                                              animatableSeries,
                                              selectedPointColors,
                                              selectedCount * 2,
                                              selectedPointColor,
                                              selectedPointColorBelowBaseline,
                                              selectedPointRadius,
                                              selectedPointSizes,
                                              selectedPointBorderWidth,
                                              0,
                                              this.series.orientation.toIndex(),
                                              scaleOffset,
                                              true);
                    }

                } else {
                    // Without calculations the points are drawn from empty buffers
                    if (hasNormalPointMarkers() || hasSelectedPointMarkers()) {
                        // Called once, with null buffers and zero counts, when either kind of
                        // marker is visible. It passes the normal point colors and border width.
                        drawer.drawDataPoints(null,
                                              null,
                                              null,
                                              0,
                                              pointColorBelowBaseline,
                                              pointColorBelowBaseline,
                                              0,
                                              null,
                                              pointBorderWidth,
                                              0,
                                              this.series.orientation.toIndex(),
                                              scaleOffset,
                                              false);
                    }
                }
            } else {
                // No point is selected here. Each point's color and size are stored at its own
                // index, and the markers use highLine and lowLine as their positions.
                if (hasNormalPointMarkers()) {
                    // When the drawer skips calculations, the draw calls below still run, using
                    // the buffers as they were last filled.
                    if (drawer.getPerformCalculations()) {
                        int counter = 0;
                        for (int i = 0; i < seriesData.points.length; i++) {
                            // Populate the buffers with the points
                            InternalDataPoint dataPoint = seriesData.points[i];
                            // counter always equals i here, so entries line up with the point
                            // order in highLine and lowLine.
                            storePointColor(counter, dataPoint, allPointColors);
                            storePointSize(counter, dataPoint, allPointSizes);
                            counter++;
                        }
                    }
                    // draw all points without highlighting
                    drawer.drawDataPoints(lowLine,
                                          animatableSeries,
                                          allPointColors,
                                          seriesData.points.length * 2,
                                          pointColorBelowBaseline,
                                          pointColorBelowBaseline,
                                          pointRadius,
                                          allPointSizes,
                                          pointBorderWidth,
                                          0,
                                          this.series.orientation.toIndex(),
                                          scaleOffset,
                                          false);
                    // High markers get pointColor as the first color and pointColorBelowBaseline
                    // as the second, and they write to the stencil.
                    drawer.drawDataPoints(highLine,
                                          animatableSeries,
                                          allPointColors,
                                          seriesData.points.length * 2,
                                          pointColor,
                                          pointColorBelowBaseline,
                                          pointRadius,
                                          allPointSizes,
                                          pointBorderWidth,
                                          0,
                                          this.series.orientation.toIndex(),
                                          scaleOffset,
                                          true);
                }
            }
        }
    }

    /**
     * A positive per-point radius takes priority and is stored as it is, without the density
     * scaling applied to style radii. A zero or negative radius falls back to selectedPointRadius
     * or pointRadius, chosen by the point's selected flag. Example: radius 4.0 stores 4.0, while
     * radius 0 on an unselected point stores pointRadius. A null buffer is ignored.
     */
    private void storePointSize(final int colorIndex, final InternalDataPoint dataPoint, final float[] pointSizeBuffer) {
        if (pointSizeBuffer != null) {
            if (dataPoint.radius > 0.0) {
                pointSizeBuffer[colorIndex] = (float) dataPoint.radius;
            } else {
                pointSizeBuffer[colorIndex] = dataPoint.selected ? selectedPointRadius : pointRadius;
            }
        }
    }

    /**
     * colorIndex is the packed slot. When the point's color is -1 the slot is not written and
     * keeps whatever an earlier pass stored there.
     */
    private void storePointColor(final int colorIndex, final InternalDataPoint dataPoint, final int[] colorBuffer) {
        // -1 means the point has no color of its own
        if (dataPoint.color != -1) {
            colorBuffer[colorIndex] = dataPoint.color;
        }
    }

    /**
     * Normal markers need visible points in the style and at least one unselected point counted by
     * the calculator.
     */
    private boolean hasNormalPointMarkers() {
        return pointsShown && normalCount > 0;
    }

    private boolean hasSelectedPointMarkers() {
        return selectedPointsShown && selectedCount > 0;
    }

    /**
     * A selected series takes every setting from selectedStyle, including both of its marker
     * styles. Radii and the line width are multiplied by density, so a radius of 3 at density 2.0
     * becomes 6.
     */
    private void applyStyle(BandSeries bandSeries, double density) {
        final BandSeriesStyle style = (BandSeriesStyle)(bandSeries.selected ? bandSeries.selectedStyle : bandSeries.style);
        this.animatableSeries = bandSeries.animatableSeries;
        this.seriesData = bandSeries.dataCache;
        this.pointsShown = style.getPointStyle().arePointsShown();
        this.selectedPointsShown = style.getSelectedPointStyle().arePointsShown();

        this.lineColorHigh = style.getLineColorHigh();
        this.lineColorLow = style.getLineColorLow();
        this.fillColor = style.isFillShown() ? style.getAreaColorNormal() : 0;
        this.fillColorInverted = style.isFillShown() ? style.getAreaColorInverted() : 0;

        this.lineWidth = style.getLineWidth() * (float)density;

        this.pointColor = style.getPointStyle().arePointsShown() ?
                style.getPointStyle().getColor() : 0;
        this.pointColorBelowBaseline = style.getPointStyle().arePointsShown() ?
                style.getPointStyle().getColorBelowBaseline() : 0;

        this.pointRadius = style.getPointStyle().getRadius() * (float)density;
        this.pointBorderWidth = style.getPointStyle().getBorderWidth();

        this.selectedPointColor = style.getSelectedPointStyle().arePointsShown() ?
                style.getSelectedPointStyle().getColor() : 0;
        this.selectedPointColorBelowBaseline = style.getSelectedPointStyle().arePointsShown() ?
                style.getSelectedPointStyle().getColorBelowBaseline() : 0;

        this.selectedPointRadius = style.getSelectedPointStyle().getRadius() * (float)density;
        this.selectedPointBorderWidth = style.getSelectedPointStyle().getBorderWidth();
    }
}
