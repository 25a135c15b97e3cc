/*
 * Reports fixed animation status: both flags start false and are only read here, and the entry,
 * exit and current state getters all return the same single AnimationState instance, so changes
 * made through one getter show through the others.
 */
package com.rentavan.charts;

class AnimatableSeriesState implements AnimatableSeries {

	private boolean animating;
	private boolean finished;
	private AnimationState animationState = new AnimationState();
	
	@Override
	public boolean isAnimating() {
		return animating;
	}

	@Override
	public boolean isAnimationFinished() {
		return finished;
	}

	@Override
	public AnimationState getEntryAnimationState() {
		return animationState;
	}

	@Override
	public AnimationState getExitAnimationState() {
		return animationState;
	}

	@Override
	public AnimationState getCurrentAnimationState() {
		return animationState;
	}

}
