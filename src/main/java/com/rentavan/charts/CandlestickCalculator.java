package com.rentavan.charts;

class CandlestickCalculator extends SeriesCalculator {

    CandlestickCalculator(CandlestickSeries series) {
        super(false, series);
    }

    @Override
    void computeGeometry() {
        CandlestickRenderer renderer = (CandlestickRenderer) this.series.renderer;
        // Five floats per point; the renderer checks the size each frame.
        renderer.ensureCapacity(this.series.dataCache.getPointCount());

        // Write position in the vertex array.
        int index = 0;

        for (int i = 0; i < this.series.dataCache.points.length; i++) {
            InternalDataPoint dataPoint = this.series.dataCache.points[i];
            // The order is x, High, Open, Close, Low, which must match what the drawer reads.
            renderer.vertices[index++] = (float) dataPoint.displayX; // x
            renderer.vertices[index++] = dataPoint.values.get("High").floatValue(); // High
            renderer.vertices[index++] = dataPoint.values.get("Open").floatValue(); // Open
            renderer.vertices[index++] = dataPoint.values.get("Close").floatValue(); // Close
            renderer.vertices[index++] = dataPoint.values.get("Low").floatValue(); // Low

            // For each point, store the midpoint of High and Low as its y position.
            dataPoint.displayY = (dataPoint.values.get("High").doubleValue() + dataPoint.values.get("Low").floatValue()) / 2.0;
        }
    }
}
