/*
 * Stores the latest x and y scale and display metrics and passes every update on to registered
 * listeners. Scales start at 1, and the metrics are null until the first setScale call.
 */
package com.rentavan.charts;

import android.util.DisplayMetrics;

class ScaleTracker extends ListenerList<ScaleListener> implements ScaleListener {
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private DisplayMetrics displayMetrics;
	
	float getScaleX() {
		return scaleX;
	}
	
	float getScaleY() {
		return scaleY;
	}
	
	DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	@Override
	public void setScale(float scaleY, float scaleX, DisplayMetrics displayMetrics) {
		this.scaleY = scaleY;
		this.scaleX = scaleX;
		this.displayMetrics = displayMetrics;
		notifyListeners();
	}
	
	@Override
	void notifyListener(ScaleListener listener) {
		// Each listener receives the stored current values.
		listener.setScale(scaleY, scaleX, displayMetrics);
	}
}
