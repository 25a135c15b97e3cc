package com.evdelix.toolkit.math;

/**
 * Filter helper class allowing for the creation of filters.  At this stage
 * this class is unsuitable for working with boolean or string values.
 * Makes use of a first order RC-low pass filter.
 * 
 * <p>This is designed to mirror the actual electronic design with the
 * following formula:</p>
 * <p><b>Fc = 1 / (2*PI*RC)</b></p>

 * Where Fc = Cutoff Frequency
 */
public class Filter 
{
    @SuppressWarnings("unused")
	private static final String TAG = "Filter";

    //Helper class
    private Filter() {}
    
    /**
     * Calculate the desired RC weighting based on the cutoff frequency.
     * This can then be plugged into the calculateGain() method to obtain
     * the desired gain parameter.
     * 
     * <p>Example: calculateRC(1/(2*PI))</p>
     * 
     * @param cutoffFreqHz cutoff frequency in Hz
     * @return the RC weighting: larger value, slower response
     */
    public static float calculateRC(final float cutoffFreqHz)
    {
        // With cutoffFreqHz = 1/(2*PI) this gives RC = 1; a cutoff of 0 divides by zero and yields
        // Infinity as a float.
        return (float) (1 / (2 * cutoffFreqHz * Math.PI));
    }
    
    
    /**
     * Calculate the gain and weighting of a filter based on a modified
     * first order RC filter
     * 
     * <p>Example: calculateGain(calculateRC(Fc), dT)</p>
     * 
     * @param RC Weighting parameter: larger value, slower response 
     * @param dT time interval between samples
     * @return the gain of a filter relative to dT and RC
     */
    public static float calculateGain(final float RC, final float dT)
    {
        // The result lies between 0 and 1 for positive inputs; e.g. RC = 1, dT = 1 gives 0.5, and
        // a larger RC gives a smaller gain.
        return dT / (RC + dT);
    }
}
