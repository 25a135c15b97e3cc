/*
 * A rectangular GradientDrawable with a fill colour and a stroke of a given thickness.
 */
package com.rentavan.charts;

import android.graphics.drawable.GradientDrawable;

class StrokedSymbolDrawable extends GradientDrawable {

	StrokedSymbolDrawable(int fillColour, int strokeColour, float strokeThickness) {
		setShape(GradientDrawable.RECTANGLE);
		setColor(fillColour);
		// With a factor of 1 this only rounds the thickness: 2.6 becomes 3 px.
		setStroke(LayoutUtils.toPixels(strokeThickness, 1.0f), strokeColour);
	}
}
