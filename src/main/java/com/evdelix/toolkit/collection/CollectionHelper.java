/*
 * Static helpers that run a caller-supplied Predicate over a list or array, remove matching items
 * from a list in place, and collect the map keys that hold a given value. The two filters return a
 * new ArrayList, or null rather than an empty list when the input or the predicate is null.
 * removeItems changes the list it is given and returns nothing.
 */
package com.evdelix.toolkit.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionHelper {
    private static final String TAG = "CollectionHelper";

    private CollectionHelper() {}

    public static interface Predicate<T> {
        boolean check(T item);
    }

    public static <T> List<T> filterList(List<T> list, Predicate<T> predicate) {
        List<T> results = null;

        if (list != null && predicate != null) {
            results = new ArrayList<T>();

            for (T object : list) {
                if (predicate.check(object)) {
                    results.add(object);
                }
            }
        }

        return results;
    }

    public static <T> List<T> filterArray(T[] array, Predicate<T> predicate) {
        List<T> results = null;

        if (predicate != null && array != null) {
            results = new ArrayList<T>();

            for (T object : array) {
                if (predicate.check(object)) {
                    results.add(object);
                }
            }
        }

        return results;
    }

    public static <T, D extends List<T>> void removeItems(D list, Predicate<T> predicate) {
        if (list != null && predicate != null) {
            // The index only advances when the item is kept, because remove(i) shifts the next
            // item into slot i; with [a, b] both matching, a is removed, b moves to 0 and is
            // checked on the next pass.
            for (int i = 0; i < list.size(); ) {
                if (predicate.check(list.get(i))) {
                    list.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * The map must not be null, since entrySet is called on it directly. Values are compared by
     * reference first, so a null value matches entries holding null, and by equals otherwise; the
     * result is empty, never null, when nothing matches.
     */
    public static <T, X> List<T> getKeysFromValueInHashmap(HashMap<T, X> map, X value) {
        List<T> result = new ArrayList<T>();
        Set<Map.Entry<T, X>> entrySet = map.entrySet();
        for ( Map.Entry<T, X> curEntry : entrySet ) {
            if ( curEntry != null &&
                    ( curEntry.getValue() == value || (curEntry.getValue() != null && curEntry.getValue().equals(value)) ) )
            {
                result.add( curEntry.getKey() );
            }
        }
        return result;
    }
}
