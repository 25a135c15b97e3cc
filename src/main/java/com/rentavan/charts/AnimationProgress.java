/*
 * Adds up the elapsed seconds toward a fixed 0.3 second duration.
 */
package com.rentavan.charts;

/**
 * Time into an animation, in seconds.
 */
class AnimationProgress {

    private static final double DURATION = 0.3;

    private double elapsed;

    double getElapsed() {
        return elapsed;
    }

    double getDuration() {
        return DURATION;
    }

    void advance(double seconds) {
        elapsed += seconds;
    }

    /**
     * Overshoot still counts as finished: advancing 0.2 and then 0.15 gives 0.35, which is past
     * 0.3.
     */
    boolean isFinished() {
        return elapsed >= DURATION;
    }
}
