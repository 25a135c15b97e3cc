/*
 * Base for typed events that are delivered to handler sets. Two notifiers are equal when they have
 * the same class and equal event keys, so they behave as keys in hashed collections.
 */
package com.rentavan.charts;

import java.util.Set;

abstract class EventNotifier<THandler extends EventNotifier.EventHandler> {
	
	static class EventKey { }
	static interface EventHandler { }
	
	@Override
	public boolean equals(Object object) {
		boolean equal = false;
		if ((object != null)) {
			if (object == this) {
				equal = true;
			} else if (object.getClass() == this.getClass()) {
				equal = ((EventNotifier<?>) object).eventKey().equals(eventKey());
			}
		}
		return equal;
	}
	
	@Override
	public int hashCode() {
		// Kept consistent with equals, which also compares only the event key.
		return eventKey().hashCode();
	}
	
	abstract EventKey eventKey();
	abstract void fire(THandler handler);
	
	void dispatchTo(EventHandler handler) {
		// The cast is unchecked, so a handler of the wrong type fails when fire is called rather
		// than here.
		THandler tHandler = castHandler(handler);
		if (tHandler != null) {
			fire(tHandler);
		}
	}
	
	void dispatchAll(Set<? extends EventHandler> handlers) {
		for (EventHandler handler : handlers) {
			// Each handler is isolated: an exception is logged and delivery continues with the
			// remaining handlers.
			try {
				dispatchTo(handler);
			} catch (Exception e) {
				Logger.warn(this.getClass(), "Unable to fire handler", e);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	THandler castHandler(EventHandler handler) {
		return (THandler) handler;
	}
}
