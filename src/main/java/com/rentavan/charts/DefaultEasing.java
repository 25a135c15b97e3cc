package com.rentavan.charts;

/**
 * Linear: progress follows time.
 */
class DefaultEasing extends EasingFunction {

    @Override
    double evaluate(double position) {
        // The identity mapping: a position of 0.25 returns 0.25.
        return position;
    }
}
