package com.evdelix.toolkit.view.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Simpe callbacks for views that absorb an event
 * Saves creating multiple anonymous classes
 */
public class Obsorber {

    private static final String TAG = "Obsorber";

    /**
     * Touch consumes every event by returning true. Click is a no-op that still makes the view
     * clickable.
     */
    public static final View.OnTouchListener Touch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };


    public static final View.OnClickListener Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
}
