/*
 * Keeps one set of handlers per event key and delivers a notifier's event to every handler
 * registered under its key.
 */
package com.rentavan.charts;

import com.rentavan.charts.EventNotifier.EventHandler;
import com.rentavan.charts.EventNotifier.EventKey;

import java.util.HashMap;
import java.util.HashSet;

class ListenerRegistry {

	private final HashMap<EventKey, HashSet<EventHandler>> listenerSets = new HashMap<EventKey, HashSet<EventHandler>>();

	Subscription registerHandler(EventKey eventKey, EventHandler handler) {
		HashSet<EventHandler> eventKeyListenerSet = listenerSets.get(eventKey);
		// Sets are created on first registration and stay in the map even after all their handlers
		// unsubscribe.
		if (eventKeyListenerSet == null) {
			eventKeyListenerSet = new HashSet<EventHandler>();
			listenerSets.put(eventKey, eventKeyListenerSet);
		}
		return addToSet(eventKeyListenerSet, handler);
	}
	
	void flushEvents(EventNotifier<?> handler) {
		EventKey eventKey = handler.eventKey();
		notifyHandlers(eventKey, handler);
	}
	
	private Subscription addToSet(final HashSet<EventHandler> set, final EventHandler handler) {
		// A handler already in the set is not added again, so one unsubscribe removes it.
		set.add(handler);
		return new Subscription() {
			@Override
			public void unsubscribe() {
				set.remove(handler);				
			}
		};
	}
	
	private void notifyHandlers(EventKey eventKey, EventNotifier<?> handler) {
		HashSet<EventHandler> eventKeyListenerSet = listenerSets.get(eventKey);
		if (eventKeyListenerSet != null && eventKeyListenerSet.size() > 0) {
			// Delivery goes through dispatchAll, so a handler that throws is logged and the others
			// still run.
			handler.dispatchAll(eventKeyListenerSet);
		}
	}
}
