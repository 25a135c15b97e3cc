/*
 * ArrayList with stack-style helpers: push appends, and pop and getLast read the tail, returning
 * null when the list is empty, which also matches a stored null. flip reverses the list in place.
 */
package com.evdelix.toolkit.collection;

import java.util.ArrayList;

public class RoamList<T> extends ArrayList<T> {
    private static final String TAG = "RoamList";

    public void push(T object) {
        add(object);
    }

    public T pop() {
        T value;
        if (size() == 0) {
            value = null;
        } else {
            value = get(size()-1);
            removeLast();
        }

        return value;
    }

    public void removeLast() {
        if (size() != 0) {
            remove(size()-1);
        }
    }

    public T getLast() {
        return (size() == 0) ? null : get(size()-1);
    }

    public void addOnce(T object) {
        if (!contains(object)) {
            add(object);
        }
    }

    public void flip() {
        int last = size()-1;
        // Each pass moves the current last item to position i; for [a, b, c]: c to 0 gives [c, a,
        // b], b to 1 gives [c, b, a], and a to 2 leaves it unchanged.
        for (int i = 0; i < size(); i++) {
            T object = get(last);
            remove(last);
            add(i, object);
        }
    }
}
