package com.rentavan.charts;

import java.util.List;
import java.util.TreeSet;

/**
 * Walks the distinct keys (x for horizontal series, y for vertical) of a list of series in
 * ascending order.
 */
class StackedSeriesIterator {

    /**
     * The TreeSet keeps keys sorted and drops duplicates, so each key is visited once.
     */
    private final TreeSet<Double> keys = new TreeSet<Double>();

    StackedSeriesIterator(List<CartesianSeries<?>> seriesList) {
        for (CartesianSeries<?> series : seriesList) {
            for (InternalDataPoint point : series.dataCache.points) {
                // Keys of all series are merged. Series sharing a key share one cursor.
                keys.add(key(series, point));
            }
        }
    }

    private static double key(CartesianSeries<?> series, InternalDataPoint point) {
        return series.orientation == Series.Orientation.HORIZONTAL ? point.x : point.y;
    }

    boolean hasNext() {
        return !keys.isEmpty();
    }

    StackedSeriesCursor nextCursor() {
        // pollFirst removes the key, so the iterator is used up after one pass.
        return new StackedSeriesCursor(keys.pollFirst());
    }

    static class StackedSeriesCursor {
        final double key;

        StackedSeriesCursor(double key) {
            this.key = key;
        }

        /**
         * The series' first point at this key, if it has one.
         */
        StackedPointSlot slotFor(CartesianSeries<?> series) {
            final InternalDataPoint[] points = series.dataCache.points;
            for (int i = 0; i < points.length; i++) {
                // Exact equality holds because the cursor's key was taken from these same points.
                if (key(series, points[i]) == key) {
                    return new StackedPointSlot(i);
                }
            }
            return new StackedPointSlot(-1);
        }
    }

    static class StackedPointSlot {
        /** -1 when there is no point */
        final int index;

        StackedPointSlot(int index) {
            this.index = index;
        }

        boolean hasPoint() {
            return index >= 0;
        }
    }
}
