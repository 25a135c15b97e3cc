/*
 * A handle whose unsubscribe ends the registration it was returned for.
 */
package com.rentavan.charts;

interface Subscription {
	void unsubscribe();
}
