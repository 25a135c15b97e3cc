package com.rentavan.charts;

/**
 * A series plotted on an X and a Y axis.
 */
public abstract class CartesianSeries<T extends SeriesStyle> extends Series<T> {

    /**
     * The series this one is stacked on. Nothing stacks series, so this is null.
     */
    CartesianSeries<?> previousInStack() {
        return null;
    }

    /**
     * The value bars and fills start from.
     */
    double baselineValue() {
        // Bars and fills start from zero unless a subclass overrides this.
        return 0;
    }
}
