/*
 * A GradientDrawable with only a public no-argument constructor.
 */
package com.rentavan.charts;

import android.graphics.drawable.GradientDrawable;

class SymbolShape extends GradientDrawable {
	public SymbolShape() {
		super();
	}
}
