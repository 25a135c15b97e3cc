/*
 * Easing function whose evaluate returns dampedValue for the given position.
 */
package com.rentavan.charts;

class LinearScaleTransform extends EasingFunction {

    @Override
    double evaluate(double pos) {
        return dampedValue(pos);
    }
}
