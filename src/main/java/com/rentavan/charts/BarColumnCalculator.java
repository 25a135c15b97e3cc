/*
 * Turns bar and column series into vertex and inset buffers on each series' BarColumnRenderer.
 * prepare resets every renderer in the list, sizing its buffers and zeroing its write count. It
 * then walks the stack keys with StackedSeriesIterator and, for each point matching a key, writes
 * the bar tip at the cumulative stacked value and the inset back to where that bar begins.
 * computeGeometry instead writes each point's display position unchanged. extendRange widens an
 * axis range to cover the stacked totals and the first series' baseline.
 */
package com.rentavan.charts;

import java.util.List;

class BarColumnCalculator extends SeriesCalculator {

    BarColumnCalculator(BarColumnSeries<?> series) {
        super(true, series);
    }

    @Override
    void prepare(List<CartesianSeries<?>> seriesList) {
        // Must run before computeStackedPoints, which appends with renderer.count++ and so needs
        // every count back at zero.
        resetStacks(seriesList);
        computeStackedPoints(seriesList);
    }

    @Override
    void computeGeometry() {
        final BarColumnRenderer renderer = (BarColumnRenderer) this.series.renderer;
        renderer.count = 0;
        // Two floats per point, so count ends at points.length * 2.
        renderer.ensureVertices(this.series.dataCache.getPointCount() * 2);

        for (int i = 0; i < this.series.dataCache.points.length; i++) {
            final InternalDataPoint dataPoint = this.series.dataCache.points[i];
            // Two coordinates per point: the display x and y of the bar tip.
            renderer.barVertices[renderer.count++] = (float)dataPoint.displayX;
            renderer.barVertices[renderer.count++] = (float)dataPoint.displayY;
        }
    }

    private static void resetStacks(List<CartesianSeries<?>> seriesList) {
        for (CartesianSeries<?> series : seriesList) {
            final BarColumnRenderer renderer = ((BarColumnRenderer) series.renderer);
            renderer.ensureVertices(series.dataCache.getPointCount() * 2);
            renderer.ensureWidths(series.dataCache.getPointCount());
            renderer.count = 0;
        }
    }

    // Computes cumulative point values for stackable series.
    private static void computeStackedPoints(List<CartesianSeries<?>> seriesList) {
        final StackedSeriesIterator stackedIterator = new StackedSeriesIterator(seriesList);

        while (stackedIterator.hasNext()) {
            final StackedSeriesIterator.StackedSeriesCursor c = stackedIterator.nextCursor();
            // The walk starts at the last series in the list and follows previousInStack until it
            // reaches null, so the list must not be empty.
            CartesianSeries<?> lastSeries = seriesList.get(seriesList.size() - 1);
            do {
                final StackedSeriesIterator.StackedPointSlot currentSlot = c.slotFor(lastSeries);
                if (currentSlot.hasPoint()) {

                    final BarColumnRenderer renderer = ((BarColumnRenderer) lastSeries.renderer);
                    // get the actual internal data point
                    final InternalDataPoint dataPoint = lastSeries.dataCache.points[currentSlot.index];
                    double pointValue = (lastSeries.orientation == Series.Orientation.HORIZONTAL) ? dataPoint.x : dataPoint.y;

                    // A slot's point is written only when its category value equals the cursor
                    // key; that value is x for horizontal series and y for vertical ones.
                    if (pointValue == c.key) {
                        final double cumulative = cumulativeValue(lastSeries, c);

                        if (lastSeries.orientation == Series.Orientation.HORIZONTAL) {
                            renderer.barVertices[renderer.count++] = (float) dataPoint.displayX;
                            renderer.barVertices[renderer.count++] = (float) cumulative;

                            // The inset is the cumulative total minus the point's own value, which
                            // is where this bar starts. Example: A = 3 below B = 5 at one key
                            // gives B a cumulative 8 and an inset of 3, and A a cumulative 3 and
                            // an inset of 0. Insets are indexed by point index, vertices by the
                            // running count.
                            renderer.barInsets[currentSlot.index] = (float) (cumulative - dataPoint.y);
                            dataPoint.displayY = cumulative;
                        } else { // ORIENTATION.VERTICAL
                            renderer.barVertices[renderer.count++] = (float) cumulative;
                            renderer.barVertices[renderer.count++] = (float) dataPoint.displayY;

                            renderer.barInsets[currentSlot.index] = (float) (cumulative - dataPoint.x);
                            dataPoint.displayX = cumulative;
                        }
                    }
                }

                lastSeries = lastSeries.previousInStack();
            } while (lastSeries != null);
        }
    }

    @Override
    void extendRange(List<CartesianSeries<?>> seriesList,
                            StackedSeriesIterator.StackedSeriesCursor $cursor,
                            NumberRange $range) {
        // compute the cumulative maxima on the right-to-left path
        CartesianSeries<?> lastSeries = seriesList.get(seriesList.size() - 1);
        do {
            final StackedSeriesIterator.StackedPointSlot slot = $cursor.slotFor(lastSeries);
            if (slot.hasPoint()) {
                // The 1.01 factor below moves each total 1% further from zero; for example, 200
                // becomes 202 and -50 becomes -50.5.
                final double y = cumulativeValue(lastSeries, $cursor);
                // 1% extra
                $range.include(y * 1.01);
            }
            lastSeries = lastSeries.previousInStack();
        } while (lastSeries != null);

        // no matter what the earlier series do, there will always be a baseline
        $range.include(seriesList.get(0).baselineValue());
    }

    /**
     * Recurses to the bottom of the stack and then adds each series' stacked value on the way back
     * up, y for horizontal and x for vertical. A series adds nothing unless its point matches the
     * key. Example: values 3, none, 5 up the stack give 3, 3, 8.
     */
    private static double cumulativeValue(CartesianSeries<?> series, final StackedSeriesIterator.StackedSeriesCursor cursor) {
        final CartesianSeries<?> preceding = series.previousInStack();
        final double base = preceding == null ? 0d : cumulativeValue(preceding, cursor);

        final StackedSeriesIterator.StackedPointSlot slot = cursor.slotFor(series);

        if (slot.hasPoint()) {
            // actual internal data point
            final InternalDataPoint dataPoint = series.dataCache.points[slot.index];
            double pointValue = (series.orientation == Series.Orientation.HORIZONTAL) ?
                    dataPoint.x : dataPoint.y;
            double stackedValue = (series.orientation == Series.Orientation.HORIZONTAL) ?
                    dataPoint.y : dataPoint.x;

            if (pointValue == cursor.key) {
                return base + stackedValue;
            }
        }

        return base;
    }
}
