package com.evdelix.toolkit.callback;

/**
 * Basic callback class that will be given an object type specified by the class
 * using this interface. It will be given this object with "onResult" method.
 */
public interface ObjectCallback<T> {
    /**
     * T is chosen by the implementing class and fixes the type passed to onResult.
     */
    public void onResult(T object);
}
