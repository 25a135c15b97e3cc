package com.rentavan.charts;

/**
 * Subclasses of EasingFunction allow an easing type to be reused when defining the speed
 * of different animations.
 */
abstract class EasingFunction {
    /**
     * This method calculates a floating point value at a certain position within an animation.
     * @param position The position between the start (0) and the end (1) of the animation.
     * @return A floating point value equal to the equivalent position of the animated progress given
     * the output of a particular easing function for the current position.
     */
    abstract double evaluate(double position);

    /**
     * This method creates a damped transition between 0 and 1, where the damping is characterised
     * by a damping frequency.
     * @param t A floating point value between 0 and 1.
     * @return A float value equal to the equivalent position between 0 and 1 of the its damped
     * transition.
     */
    protected double dampedValue(double t) {
        // At t = 0 the scaled sine term is about 1, so the result starts near 0. The exponential
        // factor shrinks the oscillation, so the result settles towards 1 as t grows.
        return 1d - 1.154700538358503d * Math.exp(-4.8368d * t * t) * Math.sin(8.37758334619968d * t * t + 1.0471975512d);
    }
}
