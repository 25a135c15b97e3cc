/*
 * Static helpers for packed ARGB ints (alpha in bits 24 to 31, then red, green, blue), built on
 * android.graphics.Color. They build greys and alpha variants, scale or mix channels in RGB or HSV
 * space, darken or lighten by the HSV value, and convert to and from hex strings. Float inputs are
 * fractions from 0 to 1 multiplied by 255 and truncated.
 */
package com.evdelix.toolkit.color;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.evdelix.toolkit.math.RoamMath;
import com.evdelix.toolkit.string.StringHelper;

public class ColorHelper extends Color {
    private static final String TAG = "ColorHelper";

    private ColorHelper() {}

    public static int grey(float greyPercent) {
        // The fraction is truncated per channel, so 0.5 gives (int) 127.5 = 127 for red, green and
        // blue.
        return Color.rgb((int) (greyPercent * 255), (int) (greyPercent * 255), (int) (greyPercent * 255));
    }

    public static int greyAlpha(float greyPercent, float alpha) {
        return Color.argb((int) (alpha * 255), (int) (greyPercent * 255), (int) (greyPercent * 255), (int) (greyPercent * 255));
    }

    public static int whiteAlpha(float alpha) {
        return Color.argb((int) (alpha * 255), 255, 255, 255);
    }

    public static int blackAlpha(float alpha) {
        return Color.argb((int) (alpha * 255), 0, 0, 0);
    }

    public static int randomColor() {
        return Color.argb(255, RoamMath.randomInt(256), RoamMath.randomInt(256), RoamMath.randomInt(256));
    }

    public static int applyAlphaToColor(int color, float alpha) {
        // The RGB bits are kept and the top byte is replaced; alpha 0.5 gives 127 << 24 =
        // 0x7F000000 OR-ed onto the colour.
        int tempColor = color & 0x00FFFFFF;
        int tempAlpha = (int) (alpha * 255) << 24;
        tempColor |= tempAlpha;

        return tempColor;
    }

    /**
     * Alpha is kept and only RGB is scaled; a multiplier above 1 caps each channel at 255.
     */
    public static int multiplyColor(int color, float multiplier) {
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        r = Math.min(255, (int) (r * multiplier));
        g = Math.min(255, (int) (g * multiplier));
        b = Math.min(255, (int) (b * multiplier));

        return Color.argb(a, r, g, b);
    }

    /**
     * One shared static drawable of colour 0, fully transparent, handed to every caller.
     */
    public static final Drawable CLEAR_DRAWABLE = new ColorDrawable(0);

    public static int lerpColours(int colorA, int colorB, float percent) {
        float[] hsva = colorAsHSV(colorA);
        float[] hsvb = colorAsHSV(colorB);
        // Alpha is interpolated on its integer value and masked back into one byte.
        int alpha = ((int) RoamMath.lerp(alpha(colorA), alpha(colorB), percent)) & 0xFF;
        for (int i = 0; i < 3; i++) {
            // Hue, saturation and value are interpolated component by component, written into
            // hsvb, which then serves as the result.
            hsvb[i] = RoamMath.lerp(hsva[i], hsvb[i], percent);
        }
        return HSVToColor(alpha, hsvb);
    }

    public static int blend(int colorA, int colorB, float ratio) {
        final int rA = (colorA >> 16) & 0xFF;
        final int gA = (colorA >> 8) & 0xFF;
        final int bA = colorA & 0xFF;

        final int rB = (colorB >> 16) & 0xFF;
        final int gB = (colorB >> 8) & 0xFF;
        final int bB = colorB & 0xFF;

        // Only RGB is mixed and Color.rgb makes the result fully opaque; ratio 0 gives colorA, 1
        // gives colorB, and 0.25 with red 200 and 0 gives 200 * 0.75 = 150.
        return Color.rgb((int) (rA * (1f - ratio) + rB * ratio),
                (int) (gA * (1f - ratio) + gB * ratio),
                (int) (bA * (1f - ratio) + bB * ratio));
    }

    public static int darkenColor(int color, float percent) {
        float[] hsv = colorAsHSV(color);
        int alpha = alpha(color);
        // The HSV value drops by that fraction of itself: value 0.8 with percent 0.25 becomes 0.6.
        // lightenColor adds the same amount instead.
        float mod = hsv[2] * percent;
        hsv[2] -= mod;
        return HSVToColor(alpha, hsv);
    }

    public static int lightenColor(int color, float percent) {
        float[] hsv = colorAsHSV(color);
        int alpha = alpha(color);
        float mod = hsv[2] * percent;
        hsv[2] += mod;
        return HSVToColor(alpha, hsv);
    }

    public static int[] colorAsARGB(int color) {
        return new int[] { (color >> 24) & 0xFF, (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF };
    }

    public static float[] colorAsHSV(int color) {
        float[] hsv = new float[3];
        colorToHSV(color, hsv);
        return hsv;
    }

    public static int colorFromHexString(String string) {
        int color = 0;

        if (!StringHelper.isNull(string)) {
            // A missing '#' is prepended and the text upper-cased before parsing; an invalid
            // string is logged and, like an input that StringHelper.isNull rejects, yields 0.
            if (string.charAt(0) != '#') {
                string = "#" + string;
            }

            try {
                color = parseColor(string.toUpperCase());
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "ERROR! " + string + " is not a valid color!");
            }
        }

        return color;
    }

    public static String colorAsHexString(int color) {
        int[] argb = colorAsARGB(color);
        String colorString = "#";
        // The alpha byte is written only when the colour is not fully opaque, so 0xFF336699 gives
        // "#336699" and 0x80336699 gives "#80336699"; colorFromHexString reads both forms back.
        if (argb[0] != 0xFF) {
            colorString += String.format("%02X", argb[0]);
        }
        colorString = String.format("%s%02X%02X%02X", colorString, argb[1], argb[2], argb[3]);
        return colorString;
    }
}
