package com.rentavan.charts;

class EaseOutQuintic extends EasingFunction {

	/**
	 * t ranging from [0...1] is mapped to [0...1]
	 */
	@Override
	public double evaluate(double t) {
		// Decelerates toward 1. At t = 0.5 the result is 1 - 0.5^5 ≈ 0.969.
		return 1 - Math.pow(1 - t, 5);
	}

}
