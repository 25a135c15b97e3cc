package com.evdelix.toolkit.callback;

/**
 * Basic callback class that will be given a string as the argument to the
 * "onResult" method.
 */
public interface StringCallback {
    /**
     * Receives the string result of the operation it is registered for.
     */
    public void onResult(String result);
}
