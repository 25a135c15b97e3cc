package com.rentavan.charts;

class BandSeriesCalculator extends SeriesCalculator {

    BandSeriesCalculator(BandSeries parentSeries) {
        super(false, parentSeries);
    }

    @Override
    void computeGeometry() {
        // The cast holds only while this calculator is paired with a band series, whose renderer
        // is a BandSeriesRenderer.
        BandSeriesRenderer renderer = (BandSeriesRenderer) this.series.renderer;
        renderer.selectedCount = renderer.normalCount = renderer.crossingCount = 0;
        // Every per-point buffer is sized before the loop, so the selected and normal arrays can
        // each take all points if every point falls on one side.
        renderer.ensureCapacity(this.series.dataCache.points.length);

        // This flag tracks whether a point lies above the threshold or not.
        //     true --> point is above
        //     false -> point is below
        boolean previousPosition = true;

        // Each point's coordinates go into the full high/low lines at slot i and into exactly one
        // of the selected or normal buffers, so selectedCount + normalCount ends equal to the
        // point count.
        for (int i = 0; i < this.series.dataCache.points.length; i++) {
            InternalDataPoint dataPoint = this.series.dataCache.points[i];

            // For each point, store the High and Low coordinates.
            fillPointCoords(i, dataPoint, renderer.highLine, renderer.lowLine, renderer);

            // For each point, store the High and Low coordinates, for either Selected or Normal.
            if (dataPoint.selected) {
                fillPointCoords(renderer.selectedCount, dataPoint, renderer.highSelectedPoints, renderer.lowSelectedPoints, renderer);
                renderer.selectedCount++;
            } else {
                fillPointCoords(renderer.normalCount, dataPoint, renderer.highNormalPoints, renderer.lowNormalPoints, renderer);
                renderer.normalCount++;
            }

            // Count how often the high and low lines cross each other.
            final int index = adjustIndex(i * 2);

            // The first point only sets the starting side; a crossing is counted only when a later
            // point lands on the other side. Example: high-minus-low signs of +, -, - and + give a
            // crossingCount of 2.
            if ((i * 2) > 0) {
                // Equal high and low counts as "above", so touching lines do not add a crossing.
                boolean currentPosition = renderer.highLine[(index)] >= renderer.lowLine[(index)];

                if (currentPosition != previousPosition) {
                    previousPosition = currentPosition;
                    renderer.crossingCount++;
                }
            } else {
                previousPosition = renderer.highLine[(index)] >= renderer.lowLine[(index)];
            }
        }
    }

    /**
     * Picks the value component of a stored pair: slot 0 when vertical, slot 1 when horizontal,
     * because fillPointCoords puts x first only for horizontal series.
     */
    private int adjustIndex(int original) {
        return (this.series.orientation == Series.Orientation.HORIZONTAL) ? (original+1) : original;
    }

    /**
     * Writes point index's pair into highArray and lowArray at index*2 and index*2+1, so both
     * arrays need at least (index+1)*2 entries. The display position is set to the band's center.
     */
    private void fillPointCoords(final int index, final InternalDataPoint dataPoint, final float[] highArray, final float[] lowArray, final BandSeriesRenderer renderer) {
        // Two coordinates are stored per point.
        final int totalIndex = index * 2;

        if (this.series.orientation == Series.Orientation.VERTICAL) {
            highArray[(totalIndex) + 1] = (float) dataPoint.x;
            // For vertical series the value comes first and x second, the reverse of the
            // horizontal layout.
            highArray[(totalIndex)] = dataPoint.values.get("High").floatValue();

            lowArray[(totalIndex) + 1] = (float) dataPoint.x;
            lowArray[(totalIndex)] = dataPoint.values.get("Low").floatValue();

            // Store the center of this band.
            dataPoint.displayX = (dataPoint.values.get("High").doubleValue() + dataPoint.values.get("Low").floatValue()) / 2.0;
            dataPoint.displayY = dataPoint.x;
        } else {
            // Orientation horizontal
            highArray[(totalIndex)] = (float) dataPoint.x;
            highArray[(totalIndex) + 1] = dataPoint.values.get("High").floatValue();

            lowArray[(totalIndex)] = (float) dataPoint.x;
            lowArray[(totalIndex) + 1] = dataPoint.values.get("Low").floatValue();

            // Store the center of this band.
            dataPoint.displayX = dataPoint.x;
            // The center is the mean of High and Low, e.g. High 10 and Low 4 give 7. Low is read
            // as a float, so a large or fine Low may lose precision.
            dataPoint.displayY = (dataPoint.values.get("High").doubleValue() + dataPoint.values.get("Low").floatValue()) / 2.0;
        }
    }
}
