/*
 * Process-wide singleton that tracks the soft keyboard. insertKeyboardDetector puts a
 * KeyboardDetectView first in an activity's content view. That view's global layout listener
 * reports measured heights to onChangeDetected, which records the height and showing flag and
 * passes them to each live registered callback. Callbacks are held through weak references, so a
 * listener kept alive only by this registry is pruned on the next add, remove or dispatch. The
 * list has its own lock, while currentHeight and showing are plain fields.
 */
package com.evdelix.toolkit.keyboard;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evdelix.toolkit.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class KeyboardCenter {
    private static final String TAG = "KeyboardCenter";
    private static final KeyboardCenter instance = new KeyboardCenter();

    /**
     * Each holder wraps one callback by weak reference; lookups compare by identity, so at most
     * one holder exists per callback object.
     */
    private final ArrayList<CallbackHolder> callbackHolders = new ArrayList<CallbackHolder>();
    private int currentHeight = 0;
    private boolean showing = false;

    private KeyboardCenter() {
    }

    public static synchronized KeyboardCenter getInstance() {
        return instance;
    }

    public boolean isKeyboardShowing() {
        return showing;
    }

    public int getKeyboardHeight() {
        return currentHeight;
    }

    /**
     * Inserts a detector view into a view heirachy so that it can detect changes in the
     * size of other elements.
     *
     * @param activity The activity that we are binding to. This will add a view to the
     *                 activity's content view.
     */
    public void insertKeyboardDetector(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (contentView == null) {
            Log.e(TAG, "Cannot insert detector: null view");
            return;
        }

        // KeyboardDetectView sets R.id.keyboard_detector in its constructor, so this lookup keeps
        // one detector per content view.
        View detector = contentView.findViewById(R.id.keyboard_detector);
        if (detector != null) {
            Log.i(TAG, "This content already has a detector!!");
            return;
        }

        // Otherwise, lets add our view to the content...
        detector = new KeyboardDetectView(activity.getApplicationContext());
        // Insert as the first child
        contentView.addView(detector, 0);
    }

    public void addKeyboardCallback(KeyboardCallback callback) {
        synchronized (callbackHolders) {
            // Adding the same object twice keeps one entry; indexOfCallback also prunes dead
            // holders, re-entering this same lock.
            if (indexOfCallback(callback) == -1) {
                callbackHolders.add(new CallbackHolder(callback));
            }
        }
    }


    public void removeKeyboardCallback(KeyboardCallback callback) {
        synchronized (callbackHolders) {
            int index = indexOfCallback(callback);
            if (index != -1) {
                // clean() clears the reference and returns the holder itself, so remove(Object)
                // deletes that exact entry.
                callbackHolders.remove(callbackHolders.get(index).clean());
            }
        }
    }

    public void onChangeDetected(KeyboardDetectView detectView, boolean showing, int keyboardHeight, int viewHeight) {
        // Only a change in height triggers dispatch, and the flag is recorded alongside it, so a
        // report with the same height but a different flag is dropped. Example: the first report
        // of 0 after startup produces no callback because currentHeight starts at 0.
        if (detectView != null && currentHeight != keyboardHeight) {
            currentHeight = keyboardHeight;
            this.showing = showing;
            callCallbacks(showing, keyboardHeight, viewHeight);
        }
    }

    public void callCallbacks(boolean showing, int keyboardHeight, int viewHeight) {
        // Dead holders are pruned first so the loop only visits live entries. A callback may
        // register or unregister from inside onKeyboardStateChanged, so the loop walks a copy
        // of the list.
        tidyHolders();
        synchronized (callbackHolders) {
            for (CallbackHolder holder : new ArrayList<CallbackHolder>(callbackHolders)) {
                KeyboardCallback callback = holder.getCallback();
                if (callback != null) {
                    callback.onKeyboardStateChanged(showing, keyboardHeight, viewHeight);
                }
            }
        }
    }

    private void tidyHolders() {
        synchronized (callbackHolders) {
            // The index advances only when nothing was removed, because a removal shifts the next
            // holder into slot i.
            for (int i = 0; i < callbackHolders.size(); ) {
                if (callbackHolders.get(i).isDead()) {
                    callbackHolders.remove(i);
                } else {
                    ++i;
                }
            }
        }
    }

    private int indexOfCallback(KeyboardCallback callback) {
        int result = -1;
        // Pruning first means the index refers to the list as it now stands; both callers hold the
        // list lock, so it stays valid until used.
        tidyHolders();

        for (int i = 0; i < callbackHolders.size(); ++i) {
            if (callbackHolders.get(i).isFor(callback)) {
                result = i;
                break;
            }
        }
        return result;
    }

    private static class CallbackHolder {
        private WeakReference<KeyboardCallback> weakReference;

        public CallbackHolder(KeyboardCallback callback) {
            weakReference = new WeakReference<KeyboardCallback>(callback);
        }

        public KeyboardCallback getCallback() {
            return weakReference == null ? null : weakReference.get();
        }

        public boolean isFor(KeyboardCallback callback) {
            return weakReference != null && callback == weakReference.get();
        }

        public boolean isDead() {
            return weakReference == null || weakReference.get() == null;
        }

        public CallbackHolder clean() {
            weakReference = null;
            return this;
        }
    }
}
