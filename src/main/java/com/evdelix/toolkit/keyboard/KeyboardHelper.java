/*
 * Static helpers that show and hide the soft keyboard through the system InputMethodManager;
 * presentKeyboard and the deprecated showKeyboard focus a view before asking for input, and
 * hideKeyboard dismisses it for the view's window.
 */
package com.evdelix.toolkit.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evdelix.toolkit.object.SC;

public class KeyboardHelper {
    private static final String TAG = "KeyboardHelper";

    private KeyboardHelper() {
        // no instance
    }

    /**
     * Presents the keyboard to the user when you simulate a touch event.
     *
     * @param view The view that you have just simulated a touch on (you should do this
     *             beforehand)
     */
    public static void presentKeyboard(View view) {
        // The view must be non-null, since it is dereferenced at once; focus comes first so
        // showSoftInput is addressed to the focused view.
        view.requestFocus();
        InputMethodManager mgr = getInputMethodManager(view.getContext());
        mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        hideKeyboard(view, false);
    }

    public static void hideKeyboard(View view, boolean clearFocus) {

        if (view != null) {
            if (clearFocus) {
                // this allows the focus indicator to be removed
                view.clearFocus();
            }
            InputMethodManager inputManager = getInputMethodManager(view.getContext());
            // Asks with both the view's window token and its application window token; these
            // differ when the view sits in a window attached to another, so both are covered.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Deprecated
    public static void showKeyboard(View view) {
        showKeyboard(view, false);
    }

    @Deprecated
    public static void showKeyboard(View view, boolean updateFocus) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            if (updateFocus) {
                // this allows the focus indicator to be removed
                view.clearFocus();
                // Clearing before requesting makes this a fresh focus request even if the view
                // already held focus.
                view.requestFocus();
            }
            Activity activity = SC.ast(view.getContext(), Activity.class);
            // When SC.ast yields an Activity, the window's soft input mode is set to visible
            // instead of calling the input manager; otherwise it falls back to the same calls as
            // presentKeyboard.
            if (activity != null) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                InputMethodManager mgr = getInputMethodManager(view.getContext());
                mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
