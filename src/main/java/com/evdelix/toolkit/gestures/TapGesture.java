/*
 * Turns raw touch events into single-tap and double-tap callbacks through a GestureDetector;
 * subclasses override onTap and onDoubleTap.
 */
package com.evdelix.toolkit.gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TapGesture implements View.OnTouchListener {

    private static final String TAG = "TapGesture";

    private final GestureDetector gestureDetector;

    private boolean doubleTapped = false;

    public TapGesture(Context context) {
        gestureDetector = new GestureDetector(context, onGestureListener);
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when the detector is created.
     */
    private final GestureDetector.SimpleOnGestureListener onGestureListener =
        new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDoubleTap(MotionEvent e) {
                TapGesture.this.onDoubleTap(e.getX(), e.getY());
                return false;
            }

            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return false;
            }
        };

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Always returns true so the view keeps delivering the whole sequence;
        // onSingleTapConfirmed fires only once no second tap follows.
        gestureDetector.onTouchEvent(event);

        return true;
    }

    public void onTap(float x, float y) {

    }

    public void onDoubleTap(float x, float y) {

    }
}
