/*
 * A plain View whose only content is the colour passed to its constructor, set as its background.
 */
package com.evdelix.toolkit.view.misc;

import android.content.Context;
import android.view.View;

public class Line extends View {
    private static final String TAG = "Line";

    public Line(int color, Context context) {
        super(context);
        this.setBackgroundColor(color);
    }
}
