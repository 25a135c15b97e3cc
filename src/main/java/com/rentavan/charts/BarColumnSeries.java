package com.rentavan.charts;

/**
 * Bars or columns, drawn through GL.
 *
 * @param <T> the type of its style
 */
abstract class BarColumnSeries<T extends BarColumnSeriesStyle> extends CartesianSeries<T> {

    BarColumnSeries() {
        // Only the renderer is set here; style and selectedStyle are left to subclasses.
        renderer = new BarColumnRenderer(this);
    }

    /**
     * Width of a bar in data units.
     */
    float barWidth() {
        return 0.8f;
    }
}
