/*
 * A callback that receives a scale pair together with the display metrics.
 */
package com.rentavan.charts;

import android.util.DisplayMetrics;

interface ScaleListener {
    /**
     * scaleY comes before scaleX in the parameter order.
     */
    void setScale(float scaleY, float scaleX, DisplayMetrics displayMetrics);
}
