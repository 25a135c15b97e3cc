/*
 * Static helpers that measure view spans including margins, place views at rectangles or rounded
 * bounds, and convert dp to pixels.
 */
package com.rentavan.charts;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

class LayoutUtils {

	static int getVerticalSpan(View view) {
		int span = 0;
		// Views that are null or GONE take no space; INVISIBLE views still count. The layout
		// params must be MarginLayoutParams or the cast throws.
		if ((view != null) && (view.getVisibility() != View.GONE)) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			span += view.getMeasuredHeight() + params.topMargin + params.bottomMargin;
		}
		return span;
	}
	
	static int getHorizontalSpan(View view) {
		int span = 0;
		if ((view != null) && (view.getVisibility() != View.GONE)) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			span += view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
		}
		return span;
	}

	/**
	 * Shrinks the rectangle inward by the view's margins on each side.
	 */
	static void applyMargins(View view, Rect rect) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		rect.left += params.leftMargin;
		rect.top += params.topMargin;
		rect.right -= params.rightMargin;
		rect.bottom -= params.bottomMargin;
	}
	
	static void layoutRect(View view, Rect rect) {
		view.layout(rect.left, rect.top, rect.right, rect.bottom);
	}
	
	static void layoutBounds(View view, BoundsF bounds) {
		view.layout((int) Math.round(bounds.left), (int) Math.round(bounds.top), (int) Math.round(bounds.right), (int) Math.round(bounds.bottom));
	}
 	
	static int offsetPixels(float density, int pixels, float dps) {
		// The pixel offset is added before rounding: 10 px plus 2 dp at density 1.5 gives 10 + 3 +
		// 0.51, truncated to 13.
		return (int) (pixels + dps * density + 0.51f);
	}
	
	static int toPixels(float density, float dps) {
		// Adding 0.51 then truncating rounds to nearest: 5 dp at density 1.5 gives 7.5 + 0.51 =
		// 8.01, so 8 px.
		return (int) ((dps * density) + 0.51f);
	}
}
