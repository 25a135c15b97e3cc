package com.evdelix.toolkit.callback;

/**
 * Basic callback class that will be given a bitmap as the argument to the
 * "onResult" method.
 */
import android.graphics.Bitmap;

/**
 * Receives the loaded or produced bitmap once the work finishes.
 */
public interface BitmapCallback {
    public void onResult(Bitmap result);
}
