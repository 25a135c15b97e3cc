package com.rentavan.charts;

/**
 * An axis of numbers.
 */
public class NumberAxis extends Axis<Double, Double> {

    /** About this many ticks are shown when no frequency is set */
    private static final int TICK_COUNT = 5;

    private double majorTickFrequency;

    public void setMajorTickFrequency(double frequency) {
        majorTickFrequency = frequency;
    }

    /**
     * The set frequency, or else 1, 2 or 5 times a power of ten giving about five ticks.
     */
    @Override
    double tickFrequency() {
        // A zero or negative frequency counts as unset.
        if (majorTickFrequency > 0) {
            return majorTickFrequency;
        }
        final double rough = displayRange.span() / TICK_COUNT;
        final double power = Math.pow(10, Math.floor(Math.log10(rough)));
        final double digit = rough / power;
        // Span 37: rough 7.4, power 1, digit 7.4 gives 5. Span 370: rough 74, power 10, digit 7.4
        // gives 50.
        return power * (digit < 1.5 ? 1 : digit < 3.5 ? 2 : digit < 7.5 ? 5 : 10);
    }

    /**
     * Whole numbers without decimals, others as the shortest decimal.
     */
    @Override
    String label(double value) {
        final double rounded = Math.rint(value);
        // The tolerance grows with the value's size, so large values that are whole up to rounding
        // print without decimals.
        if (Math.abs(value - rounded) < 1e-9 * Math.max(1, Math.abs(value))) {
            return Long.toString((long) rounded);
        }
        return Float.toString((float) value);
    }
}
