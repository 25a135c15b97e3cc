/*
 * Paints a gradient from a start colour to an end colour, transparent by default, running from
 * top-left to bottom-right until makeCircle switches it to a radial gradient centred in the shape.
 * setRadius sets the radial radius from ViewHelper.px. getColor_2 returns the start colour given
 * to the constructor.
 */
package com.evdelix.toolkit.drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.evdelix.toolkit.view.ViewHelper;

/**
 * Shadow drawable
 */
public class ShadowDrawable extends GradientDrawable {

    private static final String TAG = "ShadowDrawable";
    private int color;

    public ShadowDrawable(int color) {
        this(color, Color.TRANSPARENT);
    }

    public ShadowDrawable(int color, int endcolor) {
        super(Orientation.TL_BR, new int[]{color, endcolor});
        this.color = color;
    }

    public ShadowDrawable makeCircle() {
        setGradientType(GradientDrawable.RADIAL_GRADIENT);
        setGradientCenter(0.5f, 0.5f);
        invalidateSelf();
        return this;
    }

    public ShadowDrawable makeRectangle() {
        setGradientType(GradientDrawable.LINEAR_GRADIENT);
        invalidateSelf();
        return this;
    }

    public ShadowDrawable setRadius(int radiusDP) {
        setGradientRadius(ViewHelper.px(radiusDP));
        invalidateSelf();
        return this;
    }


    public int getColor_2() {
        return color;
    }
}
