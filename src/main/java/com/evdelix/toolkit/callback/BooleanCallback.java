package com.evdelix.toolkit.callback;

/**
 * Basic callback class that will be given a boolean as the argument to the
 * "onResult" method.
 */
public interface BooleanCallback {
    /**
     * Receives the boolean outcome of the operation it is registered for.
     */
    public void onResult(boolean result);
}
