/*
 * Maps x to y along a straight line fixed by two points, clamping the result between limits that
 * default to the full float range. The constructors and setPlot overloads compute gradient and
 * offset, limits come from the two y values or setLimits, point evaluates the line, and
 * convertToPX rescales gradient and offset through ViewHelper.px.
 */
package com.evdelix.toolkit.math;

import com.evdelix.toolkit.view.ViewHelper;

public class Plot
{
    @SuppressWarnings("unused")
    private static final String TAG = "Plot";

    private float gradient = 0f, offset = 0f;
    private float upperLimit = Float.MAX_VALUE, lowerLimit = -Float.MAX_VALUE;
    
    public Plot()
    {
        
    }

    public Plot(final float x1, final float y1, final float x2, final float y2,
            final boolean applyLimits)
    {
        setPlot(x1, y1, x2, y2, applyLimits);
    }

    public Plot(final float x1, final float y1, final float x2, final float y2)
    {
        this(x1, y1, x2, y2, false);
    }
    
    public Plot(final float y1_equalsZeroAtStart, float y2_equalsOneAtEnd)
    {
        this(y1_equalsZeroAtStart, y2_equalsOneAtEnd, false);
    }
    
    public Plot(final float y1_equalsZeroAtStart, float y2_equalsOneAtEnd,
            boolean applyLimits)
    {
        // The two-value forms place y1 at x 0 and y2 at x 1.
        this(0, y1_equalsZeroAtStart, 1, y2_equalsOneAtEnd, applyLimits);
    }
    
    public void setPlot(final float y1_equalsZeroAtStart,
            final float y2_equalsOneAtEnd)
    {
        // Unlike the matching constructor, this form clamps output to the range between the two y
        // values.
        setPlot(0, y1_equalsZeroAtStart, 1, y2_equalsOneAtEnd, true);
    }

    public void setPlot(
            final float x1, final float y1, 
            final float x2, final float y2,
            final boolean applyLimits)
    {
        //Calculate gradient = change in y value / change in x value
        final float dx = x2 - x1;
        final float dy = y2 - y1;
        // Equal x values divide by zero, giving an infinite or NaN gradient.
        gradient = dy / dx;
        
        //Determine how much to translate the line by
        offset = y2 - (gradient * x2);
        
        // Example: points (0,10) and (1,20) give gradient 10, offset 10, upper limit 20 and lower
        // limit 10.
        if (applyLimits)
            setLimits((float) Math.max(y1,y2), (float) Math.min(y1,y2));
    }
    
    public void setPlot(
            final float x1, final float y1, 
            final float x2, final float y2)
    {
        setPlot(x1, y1, x2, y2, false);
    }
    
    public Plot setLimits(final float upper, final float lower)
    {
        upperLimit = upper;
        lowerLimit = lower;
        return this;
    }
    
    public float point(final float x)
    {
        float y = (x * gradient) + offset;
        if (y > upperLimit) y = upperLimit;
        if (y < lowerLimit) y = lowerLimit;
        return y;
    }
    
    public Plot convertToPX()
    {
        gradient = ViewHelper.px(gradient);
        offset   = ViewHelper.px(offset);
        return this;
    }
}
