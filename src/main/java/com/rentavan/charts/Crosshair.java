package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The crosshair over the plot area. Nothing in the package shows it, so it stays hidden.
 */
class Crosshair {

    /** Whether it is shown */
    boolean a() {
        return false;
    }

    /** Hides it */
    void d() { }

    /** Draws it when shown */
    void a(Canvas canvas, Rect plot) { }
}
