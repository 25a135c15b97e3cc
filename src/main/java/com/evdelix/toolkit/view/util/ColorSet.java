package com.evdelix.toolkit.view.util;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Holds a colors for each of the states a View can be in
 */
public class ColorSet {

    private static final String TAG = "ColorSet";
    public int defaultColor;
    public int selectedColor;
    public int disabledColor;

    /**
     * Default constructor
     */
    public ColorSet() {
        // The no-argument form defaults every state to black.
        this(Color.BLACK);
    }

    /**
     * Use a default color that will be the same for all states
     *
     * @param currentColor
     */
    public ColorSet(int currentColor) {
        defaultColor = currentColor;
        selectedColor = currentColor;
        disabledColor = currentColor;
    }

    /**
     * Only the selected and default colors feed the state list. disabledColor is not used.
     */
    public ColorStateList stateList() {
        return StateBuilder.basicColorState(selectedColor, defaultColor);
    }
}
