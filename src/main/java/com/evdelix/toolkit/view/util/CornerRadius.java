package com.evdelix.toolkit.view.util;

/**
 * Holds a float for each corner radius
 */
public class CornerRadius {

    private static final String TAG = "CornerRadius";

    public float topLeft, topRight, bottomLeft, bottomRight;

    public CornerRadius() {

    }

    public CornerRadius(float radius) {
        setAll(radius);
    }

    /**
     * A single array is reused, so each asRadiiArray call overwrites the previous result.
     */
    private final float[] cornerArray = new float[8];

    /**
     * Sets the same corner raidus for all corners
     *
     * @param radius
     */
    public void setAll(float radius) {
        topLeft = radius;
        bottomLeft = radius;
        topRight = radius;
        bottomRight = radius;
    }

    /**
     * Return the radi as interpreted by android
     *
     * @return
     */
    public float[] asRadiiArray() {
        // Each corner fills an x/y pair in clockwise order from top-left, so radius 4 on topLeft
        // gives entries [0] and [1] both equal to 4.
        cornerArray[0] = cornerArray[1] = topLeft;
        cornerArray[2] = cornerArray[3] = topRight;
        cornerArray[4] = cornerArray[5] = bottomRight;
        cornerArray[6] = cornerArray[7] = bottomLeft;
        return cornerArray;
    }

}
