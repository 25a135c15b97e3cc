package com.rentavan.charts;

import android.graphics.Color;

/**
 * A colour as red, green, blue and alpha from 0 to 1.
 */
class ColorF {
    final float red;
    final float green;
    final float blue;
    final float alpha;

    ColorF(int color) {
        // Each 0-255 channel is divided by 255, so 128 gives about 0.502.
        red = Color.red(color) / 255.0f;
        green = Color.green(color) / 255.0f;
        blue = Color.blue(color) / 255.0f;
        alpha = Color.alpha(color) / 255.0f;
    }
}
