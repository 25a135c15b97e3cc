package com.rentavan.charts;

/**
 * The animation states of a series, as handed to the drawer.
 */
interface AnimatableSeries {
    boolean isAnimating();

    boolean isAnimationFinished();

    AnimationState getEntryAnimationState();

    AnimationState getExitAnimationState();

    /**
     * AnimationState has no fields, so these states carry no data.
     */
    AnimationState getCurrentAnimationState();
}
