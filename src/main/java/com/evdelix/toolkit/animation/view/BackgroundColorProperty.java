/*
 * Animates a view's background as a Float progress value: each set stores the progress, blends the
 * start and end colours by it with ColorHelper.lerpColours and applies the result.
 */
package com.evdelix.toolkit.animation.view;

import android.util.Property;
import android.view.View;

import com.evdelix.toolkit.color.ColorHelper;

/**
 * A property for tweening the background colour of a view
 */
public class BackgroundColorProperty extends Property<View, Float> {
	private static final String TAG = "BackgroundColorProperty";
	private final int startColor;
	private final int endColor;
	private float progess;
	
	public BackgroundColorProperty(int startColor, int endColor) {
		super(Float.class, "background");
		this.startColor = startColor;
		this.endColor = endColor;
	}

	@Override
	public Float get(View object) {
		// Returns the last progress stored by set, or 0 before any set, not a value read from the
		// view.
		return progess;
	}

	@Override
	public void set(View object, Float value) {
		progess = value;
		int color = ColorHelper.lerpColours(startColor, endColor, progess);
		object.setBackgroundColor(color);
	}
}
