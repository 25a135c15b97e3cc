package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification order follows insertion order in the list.
 */
abstract class ListenerList<T> {

	private final List<T> listeners = new ArrayList<T>();
	
	/**
	 * Iterates a copy of the list, so listeners may be added or removed while notifying.
	 */
	void notifyListeners() {
		for(T listener : new ArrayList<T>(listeners)) {
			notifyListener(listener);
		}
	}
	
	abstract void notifyListener(T listener);
	
	void clearListeners() {
		listeners.clear();
	}
}
