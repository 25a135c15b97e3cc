/*
 * Bundles common text input type flag combinations as int constants for an EditText's inputType.
 * Implementing InputType makes the platform constants reachable through this class, and the
 * private constructor stops it being instantiated.
 */
package com.evdelix.toolkit.view.text;

import android.text.InputType;

public class RInputType implements InputType {

    private static final String TAG = "RInputType";

    public static final int Regular = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;

    public static final int RegularLowercase = InputType.TYPE_CLASS_TEXT;
    public static final int Email = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    public static final int Phone = InputType.TYPE_CLASS_PHONE;
    public static final int Password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;


    private RInputType() {

    }

}
