/*
 * Keeps a color and a RoundedDrawable for each of three view states (default, selected and
 * disabled), all sharing one border. Each getter applies the given corners and that state's
 * current color to its drawable and returns the same instance every time.
 */
package com.evdelix.toolkit.view.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.evdelix.toolkit.drawable.RoundedDrawable;

/**
 * Holds a colors for each of the states a View can be in
 */
public class BackgroundSet {

    private static final String TAG = "ColorSet";
    public int defaultColor;
    public int selectedColor;
    public int disabledColor;

    private RoundedDrawable defaultDrawable;
    private RoundedDrawable selectedDrawable;
    private RoundedDrawable disabledDrawable;

    /**
     * Default constructor
     */
    public BackgroundSet() {
        defaultColor = Color.TRANSPARENT;
        selectedColor = Color.TRANSPARENT;
        disabledColor = Color.TRANSPARENT;
        defaultDrawable = new RoundedDrawable();
        selectedDrawable = new RoundedDrawable();
        disabledDrawable = new RoundedDrawable();
    }


    /**
     * Applies the same stroke to all three state drawables.
     */
    public void setBorder(int width, int color) {
        defaultDrawable.setStroke(width, color);
        selectedDrawable.setStroke(width, color);
        disabledDrawable.setStroke(width, color);
    }

    /**
     * Because the same instance is returned and mutated on each call, a drawable handed out
     * earlier picks up any later change to defaultColor or the corners passed here.
     */
    public Drawable getDefaultDrawable(CornerRadius defaultCornerRadius) {
        defaultDrawable.setCorners(defaultCornerRadius);
        defaultDrawable.setColor(defaultColor);
        return defaultDrawable;
    }

    public Drawable getSelectedDrawable(CornerRadius defaultCornerRadius) {
        selectedDrawable.setCorners(defaultCornerRadius);
        selectedDrawable.setColor(selectedColor);
        return selectedDrawable;
    }

    public Drawable getDisabledDrawable(CornerRadius defaultCornerRadius) {
        disabledDrawable.setCorners(defaultCornerRadius);
        disabledDrawable.setColor(disabledColor);
        return disabledDrawable;
    }
}
