/*
 * Style values for candlesticks: rising and falling fills, each with a gradient colour, plus
 * outline and stick colours and widths. It has only getters, so these defaults hold for every
 * instance.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * Style of a candlestick series.
 */
class CandlestickSeriesStyle extends SeriesStyle {

    /**
     * Each base colour starts equal to its gradient partner: GREEN for rising and RED for falling.
     */
    private int risingColor = Color.GREEN;
    private int risingColorGradient = Color.GREEN;
    private int fallingColor = Color.RED;
    private int fallingColorGradient = Color.RED;
    private int outlineColor = Color.BLACK;
    private int stickColor = Color.BLACK;
    /** dp */
    private float outlineWidth = 1.0f;
    /** dp */
    private float stickWidth = 1.0f;

    int getRisingColor() { return risingColor; }

    int getRisingColorGradient() { return risingColorGradient; }

    int getFallingColor() { return fallingColor; }

    int getFallingColorGradient() { return fallingColorGradient; }

    int getOutlineColor() { return outlineColor; }

    int getStickColor() { return stickColor; }

    float getOutlineWidth() { return outlineWidth; }

    float getStickWidth() { return stickWidth; }
}
