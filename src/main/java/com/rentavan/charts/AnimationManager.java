package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the series being animated. Nothing in the package starts a series animation, so the list
 * stays empty.
 */
class AnimationManager {

    private final List<AnimatedSeries> animatedSeries = new ArrayList<AnimatedSeries>();

    Iterable<AnimatedSeries> getAnimatedSeries() {
        // The list itself is returned, not a copy or a read-only view.
        return animatedSeries;
    }
}
