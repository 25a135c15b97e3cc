package com.evdelix.toolkit.view.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateBuilder {

    private static final String TAG = "StateBuilder";

    //basic states
    private static final int[] STATE_PRESSED    = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
    private static final int[] STATE_FOCUSED    = new int[] { android.R.attr.state_focused, android.R.attr.state_enabled };
    /**
     * Matches any state that is not pressed, so it must stay last; StateListDrawable and
     * ColorStateList pick the first matching entry and this one would otherwise shadow focused and
     * disabled.
     */
    private static final int[] STATE_DEFAULT    = new int[] { -android.R.attr.state_pressed };
    private static final int[] STATE_DISABLED   = new int[] { -android.R.attr.state_enabled };

    /**
     * Order matters and must line up index for index with the colors array in basicColorState:
     * pressed, focused, disabled, then default.
     */
    private static final int[][] BASIC_STATE_ARRAY = { STATE_PRESSED, STATE_FOCUSED, STATE_DISABLED, STATE_DEFAULT };

    //Checked states
    private static final int[] STATE_CHECKED    = new int[] { android.R.attr.state_checked };
    private static final int[] STATE_UNCHECKED  = new int[] { -android.R.attr.state_checked };

    /**
     * Checked is tested before unchecked, so a checked but disabled view gets the checked color;
     * the trailing disabled entry is reached only by states that match neither of the first two.
     */
    private static final int[][] CHECKED_STATE_ARRAY = { STATE_CHECKED, STATE_UNCHECKED, STATE_DISABLED };

    /**
     * Generate a basic 4 state drawable
     *
     * @param pressed The drawable for all pressed, focused or disabled states
     * @param normal The drawable for all other states
     *
     * @return The stateDrawable
     */
    public static StateListDrawable basicDrawableState(Drawable pressed, Drawable normal) {
        StateListDrawable state = new StateListDrawable();

        // Entries are matched in insertion order, so the default entry is added last.
        state.addState(STATE_PRESSED, pressed);
        state.addState(STATE_FOCUSED, pressed);
        state.addState(STATE_DISABLED, pressed);
        state.addState(STATE_DEFAULT, normal);

        return state;
    }

    /**
     * Generate a basic 4 state color state list
     *
     * @param pressed The pressed color
     * @param normal The default color
     *
     * @return The pressedColorState
     */
    public static ColorStateList basicColorState(int pressed, int normal) {
         // One color per entry of BASIC_STATE_ARRAY; the first three share the pressed color.
         int[] colors = { pressed, pressed, pressed, normal };
        return new ColorStateList(BASIC_STATE_ARRAY, colors);
    }

    /**
     * Create a checked color state list using 2 custom colors
     *
     * @param checked
     *            The color to use in the checked state
     * @param unchecked
     *            The color to use in the unchecked and disabled states
     * @return The checked color state list
     */
    public static ColorStateList checkedColorState(int checked, int unchecked) {
        // Three colors for three states, in CHECKED_STATE_ARRAY order.
        return new ColorStateList(CHECKED_STATE_ARRAY, new int[] { checked,  unchecked, unchecked});
    }
}
