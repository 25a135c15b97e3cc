/*
 * Mutable point settings with public setters and package getters. The colour below the baseline
 * and the border width have no setter, so they keep their defaults.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * The points of a series, drawn as circles. Hidden by default.
 */
public class PointStyle {

    private int color = Color.BLACK;
    private int colorBelowBaseline = Color.BLACK;
    private int innerColor = Color.BLACK;
    /** dp */
    private float radius = 3.0f;
    /**
     * Zero unless changed, so points get no border width.
     */
    private float borderWidth;
    private boolean pointsShown;

    public void setColor(int color) {
        this.color = color;
    }

    int getColor() {
        return color;
    }

    int getColorBelowBaseline() {
        return colorBelowBaseline;
    }

    public void setInnerColor(int color) {
        innerColor = color;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * The radius is in dp, and LineSeries multiplies it by the display density before drawing.
     */
    float getRadius() {
        return radius;
    }

    float getBorderWidth() {
        return borderWidth;
    }

    public void setPointsShown(boolean shown) {
        pointsShown = shown;
    }

    boolean arePointsShown() {
        return pointsShown;
    }
}
