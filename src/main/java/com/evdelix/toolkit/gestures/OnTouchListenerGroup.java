/*
 * Fans one view's touch events out to several listeners, letting each listener opt in per gesture
 * by returning true on ACTION_DOWN. Only listeners that accepted the down and keep returning true
 * get later events, and the group reports handled while at least one of them remains.
 */
package com.evdelix.toolkit.gestures;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OnTouchListenerGroup implements View.OnTouchListener {
    private static final String TAG = "OnTouchListenerGroup";

    private final List<View.OnTouchListener> subListeners = new ArrayList<>();
    private final List<View.OnTouchListener> activeListeners = new ArrayList<>();
    private View.OnTouchListener alwaysOnTouchListener = null;

    public boolean enabled = true;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;

        // When disabled, only the listener registered with ignoreEnable sees events, and the
        // active set is not reset.
        if (!enabled) {
            if (alwaysOnTouchListener != null) {
                handled = alwaysOnTouchListener.onTouch(view, motionEvent);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            activeListeners.clear();

            for (View.OnTouchListener listener : subListeners) {
                if (listener.onTouch(view, motionEvent)) {
                    activeListeners.add(listener);
                }
            }

            handled = !activeListeners.isEmpty();
        } else {
            // i advances only when a listener is kept, since remove(i) shifts the next listener
            // into slot i; a listener returning false is dropped until the next ACTION_DOWN.
            for (int i = 0; i < activeListeners.size(); ) {
                if (activeListeners.get(i).onTouch(view, motionEvent))
                    i++;
                else
                    activeListeners.remove(i);
            }

            handled = !activeListeners.isEmpty();
        }

        return handled;
    }

    public void addOnTouchListener(View.OnTouchListener listener) {
        addOnTouchListener(listener, false);
    }

    /**
     * Only one ignoreEnable listener is kept; a later one replaces it, though both stay in
     * subListeners.
     */
    public void addOnTouchListener(View.OnTouchListener listener, boolean ignoreEnable) {
        subListeners.add(listener);

        if (ignoreEnable)
            alwaysOnTouchListener = listener;
    }

    public void removeOnTouchListener(View.OnTouchListener listener) {
        subListeners.remove(listener);
        activeListeners.remove(listener);

        if (alwaysOnTouchListener == listener)
            alwaysOnTouchListener = null;
    }

    public void removeAll() {
        subListeners.clear();
        activeListeners.clear();
    }
}
