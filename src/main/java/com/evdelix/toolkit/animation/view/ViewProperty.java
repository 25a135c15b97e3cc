/*
 * Holds shared static Property objects that let animators drive a view's scroll offsets,
 * background colour, layout width and height, and uniform scale by name. Each get reads the
 * current value back from the view, and each set writes the new value straight to it.
 */
package com.evdelix.toolkit.animation.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

public class ViewProperty {
	private static final String TAG = "ViewProperty";
	public final static Property<View, Float> ScrollY = new Property<View, Float>(Float.class, "scrollY") {
		@Override
		public void set(View object, Float value) {
			float fValue = value;
			// The cast truncates toward zero, so 12.9 scrolls to 12 and fractional scroll is
			// dropped.
			object.setScrollY((int)fValue);
		}

		@Override
		public Float get(View object) {
			return (float) object.getScrollY();
		}
	};

	public final static Property<View, Float> ScrollX = new Property<View, Float>(Float.class, "scrollX") {
		@Override
		public void set(View object, Float value) {
			float fvalue = value;
			object.setScrollX((int)fvalue);
		}

		@Override
		public Float get(View object) {
			return (float) object.getScrollX();
		}
	};

	public final static Property<View, Integer> Background = new Property<View, Integer>(Integer.class, "background") {
		@Override
		public void set(View object, Integer value) {
			object.setBackgroundColor(value);
		}

		@Override
		public Integer get(View object) {
			int color = 0;
			Drawable background = object.getBackground();
			// Any background that is not a ColorDrawable reads as 0, so an animation from it
			// starts at colour 0.
			if (background instanceof ColorDrawable) {
				color = ((ColorDrawable) background).getColor();
			}
			return color;
		}
	};

	public final static Property<View, Integer> Height = new Property<View, Integer>(Integer.class, "height") {
		@Override
		public void set(View object, Integer value) {
			ViewGroup.LayoutParams layoutParams = object.getLayoutParams();
			// The view must already have layout params. The Integer is unboxed for the comparison,
			// and setLayoutParams, which requests a new layout, is only called when the height
			// really changes.
			if (layoutParams.height != value) {
				layoutParams.height = value;
				object.setLayoutParams(layoutParams);
			}
		}

		@Override
		public Integer get(View object) {
			return object.getLayoutParams().height;
		}
	};

	public final static Property<View, Integer> Width = new Property<View, Integer>(Integer.class, "width") {
		@Override
		public void set(View object, Integer value) {
			ViewGroup.LayoutParams layoutParams = object.getLayoutParams();
			// Same rule as height: setLayoutParams is called only when the width changes.
			if (layoutParams.width != value) {
				layoutParams.width = value;
				object.setLayoutParams(layoutParams);
			}
		}

		@Override
		public Integer get(View object) {
			return object.getLayoutParams().width;
		}
	};

	public final static Property<View, Float> Scale = new Property<View, Float>(Float.class, "scale") {
		@Override
		public void set(View object, Float value) {
			object.setScaleX(value);
			object.setScaleY(value);
		}

		@Override
		public Float get(View object) {
			// Reports only scaleX, which matches scaleY only while this property's set is what
			// changed the scale.
			return object.getScaleX();
		}
	};

}
