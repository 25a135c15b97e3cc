/*
 * Groups several subscriptions so that one unsubscribe call ends all of them together.
 */
package com.rentavan.charts;

import java.util.HashSet;

class CompositeSubscription implements Subscription {

	/**
	 * Because this is a set, adding the same subscription twice keeps one entry.
	 */
	private final HashSet<Subscription> subscriptions = new HashSet<Subscription>();
	
	void add(Subscription subscription) {
		subscriptions.add(subscription);
	}
	
	@Override
	public void unsubscribe() {
		for(Subscription subscription : subscriptions) {
			subscription.unsubscribe();
		}
		// Clearing after the loop drops the children, so a second unsubscribe call does nothing.
		subscriptions.clear();
	}
}
