package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification order follows insertion order in the list.
 */
abstract class ListenerList<T> {

	private final List<T> listeners = new ArrayList<T>();
	
	/**
	 * Iterates the live list. Adding or removing listeners while notifying throws
	 * ConcurrentModificationException.
	 */
	void notifyListeners() {
		for(T listener : listeners) {
			notifyListener(listener);
		}
	}
	
	abstract void notifyListener(T listener);
	
	void clearListeners() {
		listeners.clear();
	}
}
