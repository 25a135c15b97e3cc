/*
 * A fixed set of legend style values: the class has only getters, so each field keeps the default
 * it is declared with, and every legend read from it gets those same values.
 */
package com.rentavan.charts;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

/**
 * Style of the legend. Lengths are in dp, the text size in sp.
 */
class LegendStyle {

    private boolean symbolsShown = true;
    private float rowVerticalMargin = 4.0f;
    /**
     * Sets which side of the label the symbol sits on.
     */
    private Legend.SymbolAlignment symbolAlignment = Legend.SymbolAlignment.LEFT;
    private float symbolLabelGap = 8.0f;
    private float symbolWidth = 16.0f;
    /**
     * Zero unless set otherwise, so symbol corners get no rounding.
     */
    private float symbolCornerRadius;
    private Typeface typeface = Typeface.DEFAULT;
    private float textSize = 12.0f;
    private int textColor = Color.BLACK;
    /**
     * A Gravity constant, not a View text-alignment value.
     */
    private int textAlignment = Gravity.LEFT;

    boolean areSymbolsShown() { return symbolsShown; }

    float getRowVerticalMargin() { return rowVerticalMargin; }

    Legend.SymbolAlignment getSymbolAlignment() { return symbolAlignment; }

    float getSymbolLabelGap() { return symbolLabelGap; }

    float getSymbolWidth() { return symbolWidth; }

    float getSymbolCornerRadius() { return symbolCornerRadius; }

    Typeface getTypeface() { return typeface; }

    float getTextSize() { return textSize; }

    int getTextColor() { return textColor; }

    int getTextAlignment() { return textAlignment; }
}
