package com.rentavan.charts;

/**
 * A state of a series animation. Animations of series are not built here, so it carries nothing.
 */
class AnimationState {
}
