/*
 * Keeps a base rectangle, a working current rectangle and a scratch rectangle for layout passes;
 * current is rebuilt from base or from the filled scratch.
 */
package com.rentavan.charts;

import android.graphics.Rect;

class LayoutRects {
	final Rect current = new Rect();
	final Rect scratch = new Rect();
	private final Rect base = new Rect();
	
	void resetToBase() {
		current.set(base);
	}
	
	/**
	 * Returned empty for the caller to fill before calling applyScratch.
	 */
	Rect getScratch() {
		scratch.setEmpty();
		return scratch;
	}
	
	void applyScratch() {
		current.set(scratch);
	}
	
	void setBase(int left, int top, int right, int bottom) {
		base.set(left, top, right, bottom);
	}
	
	/**
	 * Only base changes here; current reflects the shift after the next resetToBase.
	 */
	void shiftBaseTop(int shiftBy) {
		base.top += shiftBy;
	}
}
