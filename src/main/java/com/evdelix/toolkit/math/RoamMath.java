package com.evdelix.toolkit.math;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static class containing helper methods for various arithmetic functions.
 * These are common and useful functions in game development including
 * vector interpolation functions (lerp and derp) as well as some more 
 * extensive equations such as fast inverse square root. 
 */
public class RoamMath 
{
    @SuppressWarnings("unused")
    private static final String TAG = "RoamMath";

    //Useful constants
    public static final float FPI = (float) Math.PI;
    /**
     * This Matrix is shared and mutable, so changing it affects every user of this constant.
     */
    public static final Matrix MAT_IDENTITY = new Matrix();
    
    //Helper class
    private RoamMath() {}
    
    /**
     * Fast inverse square root approximation
     */
    public static float invSqrt(float x)
    {
        //Initial guess from the float's bit pattern, refined by one Newton step
        float xhalf = 0.5f * x;
        int i = Float.floatToIntBits(x);
        i = 0x5f3759df - (i >> 1); 
        x = Float.intBitsToFloat(i);
        // One Newton step refines the guess; e.g. for x = 4 the result is close to 0.5. Zero or
        // negative input gives meaningless results.
        x = x * (1.5f - xhalf * x * x);
        return x;
    }
    
    /**
     * Standard Linear Interpolation from a to b in p percent from 0 to 1
     */
    public static float lerp(float a, float b, float p)
    {
        return a + (p * (b - a));
    }
    
    /**
     * Smooth using a cubic function
     */
    public static float smoothStep(float a, float b, float p)
    {
        // p cubed starts slowly and accelerates; e.g. p = 0.5 moves 12.5% of the way.
        return lerp(a, b, p * p * p);
    }
    
    /**
     * Standard smooth interpolation from a to b in p percent from 0 to 1.
     * "Reverse and powers thereof can be used to gain some control over 
     * the speed of convergence..." 
     */
    public static float derp(float a, float b, float p)
    {
        return derp(a, b, p, 1);
    }
    
    /**
     * As {@link #derp(float, float, float)} but with an optional power parameter 
     * (default = 1), this power can be used to alter the speeds of the
     * interpolation; the exponent used is twice the given power.
     */
    public static float derp(float a, float b, float p, float power)
    {
        // The curve eases out; e.g. with power 1 and p = 0.5, mult = 1 - 0.25 = 0.75.
        float mult = (float) (1.0 - Math.pow(1.0f - p, 2.0f * power));
        return lerp(a, b, mult);
    }

    /**
     * Quick check to see if two numbers are of the same sign
     */
    public static boolean isSameSign(float primary, float secondary)
    {
        // Equal values count as the same sign, so 0 and 0 is true, but 0 paired with any nonzero
        // value is false.
        return primary == secondary || (primary * secondary) > 0.0f; 
    }
    
    public static double meanAverage(double[] m)
    {
        double sum = 0d;
        for (int i = 0; i < m.length; i++)
            sum += m[i];
        // An empty array gives 0/0, which is NaN.
        return sum / m.length;
    }
    
    /**
     * The input must already be sorted. An empty array throws ArrayIndexOutOfBoundsException.
     */
    public static double medianAverageSorted(double[] m)
    {
        int middle = m.length/2;
        if ((m.length % 2) == 1)
            return m[middle];
        else
            return (m[middle-1] + m[middle]) / 2d; 
    }

    /**
     * Returns every value that shares the highest count, in HashMap order; an empty array gives an
     * empty list.
     */
    public static List<Integer> modeAverage(int[] numbers)
    {
        List<Integer> modes = new ArrayList<Integer>();
        Map<Integer,Integer> countMap = new HashMap<Integer,Integer>();

        int max  = -1;

        for (int n : numbers)
        {
            int count = countMap.containsKey(n) ? countMap.get(n) + 1 : 1;

            countMap.put(n, count);

            if (count > max)
                max = count;
        }

        for (Map.Entry<Integer,Integer> tuple : countMap.entrySet())
            if (tuple.getValue() == max)
                modes.add(tuple.getKey());

        return modes;        
    }

    //Helper methods to get the highest value in the list 
    public static int highestValue(Integer[] set)
    {
        // The result starts at 0, so an empty or all-negative input returns 0.
        int winner = 0;
        for (int curVal : set)
            if (curVal > winner) winner = curVal;
        return winner; 
    }

    public static int highestValue(int[] set)
    {
        // The result starts at 0, so an empty or all-negative input returns 0.
        int winner = 0;
        for (int curVal : set)
            if (curVal > winner) winner = curVal;
        return winner; 
    }

    public static int highestValue(List<Integer> set)
    {
        // The result starts at 0, so an empty or all-negative input returns 0. A null element
        // throws during unboxing.
        int winner = 0;
        for (int curVal : set)
            if (curVal > winner) winner = curVal;
        return winner; 
    }
    
    /**
     * Constrains an int value between an upper and lower limit
     */
    public static int clamp(final int val, final int min, final int max)
    {
        // If min is greater than max, any value below min returns min.
        if (val < min) return min;
        if (val > max) return max;
        return val;
    }

    /**
     * Constrains a float value between an upper and lower limit
     */
    public static float clamp(final float val, final float min, final float max)
    {
        if (val < min) return min;
        if (val > max) return max;
        return val;
    }
    
    /**
     * Determine if a value is approximately equal to another provided 
     * a third tolerance provided to account for differences between
     * the values. 
     * 
     * Defaults to 1 for the tolerance
     */
    public static boolean isApprox(final float number, final float compare)
    {
        // A default tolerance of 1 is coarse for small floats; e.g. 0.1 and 1.0 count as
        // approximately equal.
        return isApprox(number, compare, 1.0f);
    }
    
    public static boolean isApprox(final float number, final float compare, final float tolerance)
    {
        return Math.abs(number - compare) <= tolerance;
    }
    
    /**
     * Generate a random non-negative integer
     */
    public static int randomInt()
    {
        // The result ranges from 0 to Integer.MAX_VALUE - 1.
        return (int) (Math.random() * Integer.MAX_VALUE);
    }
    
    /**
     * Generate a random integer between an upper limit and 0 (zero)
     */
    public static int randomInt(int max)
    {
        // Upper bound is exclusive: the result lies in [0, max).
        return (int) (Math.random() * max);
    }
    
    /**
     * Generate a random integer between lower and upper limits
     */
    public static int randomInt(int min, int max)
    {
        // Upper bound is exclusive: the result lies in [min, max); min == max always returns min.
        return (int) (Math.random() * (max - min)) + min;
    }
}
