/*
 * Eases a 0..1 progress value with a cubic curve that is slow at both ends and fast in the middle.
 */
package com.rentavan.charts;

class EaseInOutCubic extends EasingFunction {

	/**
	 * t ranging from [0...1] is mapped to [0...1]
	 */
	@Override
	public double evaluate(double t) {
		final double result;
		if (t < 0.5f) {
			double mu = 2 * t;
			// For example, t = 0.25 gives mu = 0.5 and a result of 0.0625.
			result = 0.5f * mu * mu * mu;
		} else {
			double mu = 1 - 2 * (t - 0.5);
			// Mirror of the first half: t = 0.75 gives mu = 0.5 and 0.5 * 0.875 + 0.5 = 0.9375.
			result = 0.5f * (1 - mu * mu * mu) + 0.5;
		}
		return result;
	}

}
