package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The crosshair over the plot area. Nothing in the package shows it, so it stays hidden.
 */
class Crosshair {

    /** Whether it is shown */
    boolean isShown() {
        // GestureParameters.currentSlop reads this, so it always returns tapSlop.
        return false;
    }

    /** Hides it */
    void hide() { }

    /** Draws it when shown */
    void draw(Canvas canvas, Rect plot) { }
}
