/*
 * A GradientDrawable with nothing added, carried under its own type.
 */
package com.rentavan.charts;

import android.graphics.drawable.GradientDrawable;

class PlainSymbolDrawable extends GradientDrawable{
}
