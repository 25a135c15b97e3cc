package com.rentavan.charts;

import android.graphics.Color;

/**
 * A colour as red, green, blue and alpha from 0 to 1.
 */
class ColorF {
    final float b;
    final float c;
    final float d;
    final float e;

    ColorF(int color) {
        b = Color.red(color) / 255.0f;
        c = Color.green(color) / 255.0f;
        d = Color.blue(color) / 255.0f;
        e = Color.alpha(color) / 255.0f;
    }
}
