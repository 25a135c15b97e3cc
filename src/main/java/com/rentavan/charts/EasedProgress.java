package com.rentavan.charts;

/**
 * Extension of AnimationProgress class which implements a
 * progress function between 0 and 1 for the state of an animation's progress by time
 * using an easing function.
 */
class EasedProgress extends AnimationProgress {
    private EasingFunction easing = new DefaultEasing();

    public EasedProgress(){}

    /**
     * Sets the easing function of the eased progress
     */
    void setEasing(EasingFunction function) {
        // A null function puts back the default, so evaluate() always has an easing to call.
        if (function == null){
            easing = new DefaultEasing();
        }else{
            easing = function;
        }
    }

    double progress() {
        // Clamped: negative elapsed time gives 0 and time past the duration gives 1. The easing
        // only sees fractions in [0, 1]. For example, elapsed 0.5 with duration 2 evaluates 0.25.
        return ((getElapsed() < 0)? 0 :(getElapsed() > getDuration() ? 1 : easing.evaluate(getElapsed()/getDuration())));
    }
}
