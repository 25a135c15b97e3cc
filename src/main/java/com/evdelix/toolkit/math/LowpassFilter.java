/*
 * Derives a gain from cutoff frequency and sample interval through Filter's RC and gain steps,
 * while filter returns each value as given.
 */
package com.evdelix.toolkit.math;

/**
 * Low pass RC filter.  Not yet implemented.
 */
public class LowpassFilter 
{
    @SuppressWarnings("unused")
    private static final String TAG = "LowpassFilter";

    private final float gain;
    
    public LowpassFilter(final float cutoffFreqHz, final float dT)
    {
        float RC = Filter.calculateRC(cutoffFreqHz);
        // Example: RC 1 with dT 3 gives gain 3 / 4 = 0.75.
        gain = Filter.calculateGain(RC, dT);
    }
    
    public float filter(final float value)
    {
        return value;
    }
}
