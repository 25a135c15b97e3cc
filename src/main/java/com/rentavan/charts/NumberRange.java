package com.rentavan.charts;

/**
 * A range of numbers. A range made with no bounds is empty until a value is included.
 */
public class NumberRange {

    /**
     * NaN bounds mark an empty range, and span() then returns NaN.
     */
    double minimum = Double.NaN;
    double maximum = Double.NaN;

    NumberRange() { }

    /**
     * Bounds are stored as given; their order is not checked.
     */
    public NumberRange(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /**
     * NaN while the range is empty.
     */
    double span() {
        return maximum - minimum;
    }

    /**
     * Widens the range to take in the value.
     */
    void include(double value) {
        // NaN bounds fail both comparisons, so the first value sets both.
        if (!(value >= minimum)) {
            minimum = value;
        }
        if (!(value <= maximum)) {
            maximum = value;
        }
    }
}
