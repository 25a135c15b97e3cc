/*
 * Stateless static helpers for interpolating floats, easing curves, sign comparison, averages,
 * maxima and clamping.
 */
package nz.calvazo.defencecareers.forcefit.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RoamMath
{
	private RoamMath() {}
	
	/**
	 * t is not clamped, so values outside 0..1 extrapolate; lerp(10, 20, 0.25) gives 12.5.
	 */
	public static float lerp(float start, float end, float t) {
		return start + ((end - start) * t);
	}
	
	public static float smoothStep(float start, float end, float t)
	{
		// Uses the curve 3t² - 2t³, which eases in and out; t = 0.25 gives 0.15625 and t = 0.5
		// gives 0.5.
		float mult = t * t * (3 - 2 * t);
		return lerp(start, end, mult);
	}
	
	public static float derp(float start, float end, float t) {
		return derp(start, end, t, 1.0f);
	}
	
	public static float derp(float start, float end, float t, float factor)
	{
		// Ease-out curve 1 - (1 - t)^(2·factor); with factor 1 and t = 0.5 the result is 0.75 of
		// the way, and a larger factor decelerates sooner.
		float mult = (float)(1 - Math.pow(1 - t, 2 * factor));
		return lerp(start, end, mult);
	}
	
	public static boolean isSameSign(float a, float b) {
		// signum returns 0 for zero, so zero only matches zero.
		return Math.signum(a) == Math.signum(b);
	}
	
	public static double meanAverage(double[] data) {
		double sum = 0;
		for (int i = 0; i < data.length; i++) sum += data[i];
		// An empty array gives 0/0, which is NaN.
		return sum / (double)data.length;
	}
	
	/**
	 * Input must be sorted ascending; for {1, 3, 5, 7} middle is 2 and the result is (3 + 5) / 2 =
	 * 4, while an empty array throws on index -1.
	 */
	public static double medianAverageSorted(double[] data) {
		int middle = data.length / 2;
		return (data.length % 2 == 1)? data[middle] : (data[middle - 1] + data[middle]) / 2.0;
	}
	
	public static List<Integer> modeAverage(int[] data)
	{
		List<Integer> modes = new ArrayList<Integer>();
		Map<Integer, Integer> countMap = new HashMap<Integer, Integer>();
		// Every count is at least 1, so -1 is always replaced; empty input returns an empty list.
		int max = -1;
		 
		for (int value : data) {
			int cnt = countMap.containsKey(value)? countMap.get(value) + 1 : 1;
			countMap.put(value, cnt);
			if (cnt > max) max = cnt;
		}
		for (Map.Entry<Integer, Integer> tuple : countMap.entrySet()) {
			// Ties return every most-frequent value, in HashMap iteration order; {2, 2, 5, 5, 9}
			// gives 2 and 5.
			if (tuple.getValue() == max) modes.add(tuple.getKey());
		}
		return modes;
	}
	
	public static int highestValue(Integer[] data)
	{
		// Starting at 0 means empty input, or input with no value above 0, returns 0; a null
		// element throws when unboxed.
		int winner = 0;
		for (int curVal : data) {
			if (curVal > winner) winner = curVal;
		}
		return winner;
	}
	
	public static int highestValue(int[] data)
	{
		int winner = 0;
		for (int curVal : data) {
			if (curVal > winner) winner = curVal;
		}
		return winner;
	}
	
	public static int highestValue(List<Integer> data)
	{
		int winner = 0;
		for (int curVal : data) {
			if (curVal > winner) winner = curVal;
		}
		return winner;
	}
	
	/**
	 * Checks min first, so if min > max any value below min yields min.
	 */
	public static int clamp(int val, int min, int max) {
		int result = val;
		if (val < min) result = min;
		else if (val > max) result = max;
		return result;
	}
	
	public static float clamp(float val, float min, float max) {
		float result = val;
		if (val < min) result = min;
		else if (val > max) result = max;
		return result;
	}
}
