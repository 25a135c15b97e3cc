package com.evdelix.toolkit.gestures;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gets two-finger pinch events, measured as the distance between the pointers relative to the
 * view's diagonal. "onPinch" returns whether the pinch was used; when it returns true the value is
 * stored as the last pinch, otherwise the previous last pinch is kept.
 */
public abstract class PinchGesture implements View.OnTouchListener {

    private static final String TAG = "PinchGesture";

    private int lastWidth = 0;
    private int lastHeight = 0;
    private float maxDistance = 0;
    private float lastPinch = -1.0f;

    private int touchState;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // A new gesture resets the baseline so the first two-finger event becomes the last pinch.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            lastPinch = -1.0f;

        if (event.getPointerCount() == 2) {
            // lastWidth and lastHeight are never updated, so the diagonal is recomputed on every
            // two-finger event.
            if (lastWidth != v.getWidth() || lastHeight != v.getHeight()) {
                maxDistance = (float) Math.hypot(v.getWidth(), v.getHeight());
            }

            touchState = event.getAction();

            final float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            // Example: pointers 300 px apart on a 600×800 view (diagonal 1000) give 0.3.
            float pinch = distance / maxDistance;
            if (lastPinch == -1.0f)
                lastPinch = pinch;

            if (onPinch(pinch))
                lastPinch = pinch;
        }

        // Always consumes the event, including events with one finger.
        return true;
    }

    /**
     *
     * @param scale The pointer distance relative to the view's diagonal
     * @return true if you can use this pinch event; the last pinch is only updated then.
     */
    public abstract boolean onPinch(float scale);

    public final int getAction() {
        return touchState;
    }

    public float getLastPinch() {
        return lastPinch;
    }
}
