/*
 * A TitleStyle whose constructor sets a transparent background.
 */
package com.rentavan.charts;

import android.graphics.Color;

final class TransparentTitleStyle extends TitleStyle {
	
	TransparentTitleStyle() {
		super();
		setBackgroundColor(Color.TRANSPARENT);
	}
	
}
