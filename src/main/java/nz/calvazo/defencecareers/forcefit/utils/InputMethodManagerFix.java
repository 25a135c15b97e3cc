package nz.calvazo.defencecareers.forcefit.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Works around the InputMethodManager holding on to views of closed screens.
 */
public class InputMethodManagerFix {

    public static class IMMFixReflectorUtils {

        /**
         * The manager's private fields for the view it serves now and the one it will serve next.
         * They are found by name, so where a platform release names them otherwise the loop does
         * nothing.
         */
        private static final String[] VIEW_FIELDS = {"mServedView", "mNextServedView"};

        /**
         * Clears the manager's references to views that are no longer in a window. Versions
         * without these fields are left alone.
         */
        public static void fixInputMethodManager() {
            InputMethodManager imm = (InputMethodManager) Utils.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            for (String name : VIEW_FIELDS) {
                try {
                    // Where the field is absent this throws, and the catch below moves on to the
                    // next name.
                    Field field = InputMethodManager.class.getDeclaredField(name);
                    field.setAccessible(true);
                    Object view = field.get(imm);
                    // Only a view with no window token, which is detached from any window, is
                    // cleared. A view still on screen keeps its reference.
                    if (view instanceof View && ((View) view).getWindowToken() == null) {
                        field.set(imm, null);
                    }
                } catch (Exception e) {
                    // not present on this Android version
                }
            }
        }
    }
}
