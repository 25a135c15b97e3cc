package com.rentavan.charts;

import java.util.List;

/**
 * Computes the geometry a series' renderer draws.
 */
abstract class SeriesCalculator {

    /** Whether the series can be stacked */
    final boolean stackable;
    final CartesianSeries<?> series;

    SeriesCalculator(boolean stackable, CartesianSeries<?> series) {
        this.stackable = stackable;
        this.series = series;
    }

    abstract void computeGeometry();

    /**
     * Work done across all the series before each computes its geometry. None by default.
     */
    void prepare(List<CartesianSeries<?>> seriesList) { }

    /**
     * Widens the range to take in this series' value at the cursor's key.
     */
    void extendRange(List<CartesianSeries<?>> seriesList, StackedSeriesIterator.StackedSeriesCursor cursor, NumberRange range) {
        // The first point of this series at the cursor's key. A series with no point there leaves
        // the range untouched.
        final StackedSeriesIterator.StackedPointSlot slot = cursor.slotFor(series);
        if (slot.hasPoint()) {
            final InternalDataPoint point = series.dataCache.points[slot.index];
            // Takes the value across the key direction: y for horizontal series, x for vertical
            // ones.
            range.include(series.orientation == Series.Orientation.HORIZONTAL ? point.y : point.x);
        }
    }
}
