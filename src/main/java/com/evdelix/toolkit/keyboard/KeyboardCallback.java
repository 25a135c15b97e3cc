/*
 * Contract for receiving keyboard visibility and height changes from KeyboardCenter.
 */
package com.evdelix.toolkit.keyboard;

public interface KeyboardCallback {

    void onKeyboardStateChanged(boolean showing, int keyboardHeight, int viewHeight);

}
