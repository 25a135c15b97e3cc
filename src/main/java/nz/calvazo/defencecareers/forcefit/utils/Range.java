/*
 * Keeps a float interval that stretches to cover each added value and tests membership, including
 * both ends.
 */
package nz.calvazo.defencecareers.forcefit.utils;

public class Range {
	public float minVal;
	public float maxVal;
	
	public Range (float min, float max) {
		minVal = min;
		maxVal = max;
	}
	
	/**
	 * For example, in range 2..5, adding 7 makes maxVal 7, while adding 3 changes nothing.
	 */
	public void addObject(float obj) {
		if (obj > maxVal)
			maxVal = obj;
		else if (obj < minVal)
			minVal = obj;
	}

	public boolean containsObject(float value) {
		return value >= minVal && value <= maxVal;
	}
}
