/*
 * Holds the points and x/y ranges for the data on display, refreshed from an adapter. The raw
 * adapter objects are returned to the caller, which fills the points array.
 */
package com.rentavan.charts;

import java.util.Collection;

/**
 * A representation to hold the cache for the data
 * that is being displayed.
 *
 */
class DisplayDataCache {

	NumberRange xRange;
	NumberRange yRange;
	InternalDataPoint[] points;
	
	DisplayDataCache() {
		xRange = new NumberRange();
		yRange = new NumberRange();
		points = new InternalDataPoint[0];
	}
	
	Object[] loadDisplayData(DataAdapter<?, ?> dataAdapter) {
		final Collection<?> adapterData = dataAdapter.getDataPointsForDisplay();		
		final Object[] dataArray = adapterData.toArray();
		// The array is reallocated only when the size changes: loading 10 points twice reuses the
		// same array with its old contents, while loading 12 gives 12 null slots.
		ensureCapacity(dataArray.length);
		becomeInvalid();
		return dataArray;
	}
	
	private void becomeInvalid() {
		xRange = new NumberRange();
		yRange = new NumberRange();
	}
	
	private void ensureCapacity(int size) {
		if (points == null || points.length != size) {
			points = new InternalDataPoint[size];
		}
	}
	
	/**
	 * Equals the size of the most recent load, or 0 before any load.
	 */
	int getPointCount() {
		return points.length;
	}
}
