package com.evdelix.toolkit.animation.view;

import android.util.Property;
import android.widget.ListView;

/**
 * A property for animating scroll on a list view.
 * 
 * This only handles the case of forwards through the list.
 */
public class ListScrollProperty extends Property<ListView, Integer> {
	private static final String TAG = "ListScrollProperty";
	private int lastScrollY;

	public ListScrollProperty(int scrollY) {
		super(Integer.class, "list_scroll");
		lastScrollY = scrollY;
	}

	@Override
	public Integer get(ListView object) {
		// Returns the last applied scroll position, starting at the value given to the
		// constructor, not the list's real offset.
		return lastScrollY;
	}

	@Override
	public void set(ListView object, Integer value) {
		// Only forward movement scrolls; a smaller value is ignored and lastScrollY stays put, so
		// the list never scrolls back.
		int dScroll = value - lastScrollY;
		if (dScroll > 0) {
			object.scrollBy(0, dScroll);
			lastScrollY = value;
		}
	}
}
