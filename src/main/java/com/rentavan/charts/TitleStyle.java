/*
 * Mutable title settings read through package getters. The setters for text colour, typeface and
 * size are public, while the background colour setter is package-private.
 */
package com.rentavan.charts;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Text and background of a title.
 */
public class TitleStyle {

    /**
     * Zero by default, which as an ARGB colour int is fully transparent.
     */
    private int backgroundColor;
    private int textColor = Color.BLACK;
    private Typeface typeface = Typeface.DEFAULT;
    /** sp */
    private float textSize = 12.0f;

    void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    int getTextColor() {
        return textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    Typeface getTypeface() {
        return typeface;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    /**
     * The size is in sp, not pixels.
     */
    float getTextSize() {
        return textSize;
    }
}
