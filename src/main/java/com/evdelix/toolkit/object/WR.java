package com.evdelix.toolkit.object;

import java.lang.ref.WeakReference;

public class WR<T> {
	private static final String TAG = "WR";
	private WeakReference<T> weakReference;

	public WR(T object) {
		set(object);
	}

	public WR() {
	}

	/**
	 * A null argument clears the reference, so get() then returns null.
	 */
	public void set(T object) {
		if (object == null) {
			weakReference = null;
		} else {
			weakReference = new WeakReference<T>(object);
		}
	}

	public T get() {
		return weakReference == null ? null : weakReference.get();
	}

	/**
	 * Check to see if the weak references point to the same object and neither
	 * references a null object.
	 */
	@Override
	public boolean equals(Object o) {
		// Two WR objects are equal if they are the same instance or if both still point to the
		// same live object. equals is overridden without hashCode, so equal wrappers may hash
		// differently in hash-based collections.
		boolean eq = super.equals(o);
		if (!eq) {
			if (o instanceof WR) {
				if (get() == null || ((WR) o).get() == null) {
					return false;
				} else if (get() == ((WR) o).get()) {
					return true;
				}
			}
			eq = false;
		}

		return eq;
	}
}
