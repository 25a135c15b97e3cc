/*
 * A View whose setBackgroundColor draws an outline instead of a fill: the colour goes to the
 * stroke of a RoundedDrawable used as the background.
 */
package com.evdelix.toolkit.view.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdelix.toolkit.drawable.RoundedDrawable;

@Deprecated
public class LineBox extends View {
    private static final String TAG = "LineBox";
    public RoundedDrawable background;

    public LineBox(Context context) {
        super(context);
    }

    public LineBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The drawable is created once and then reused, so later calls only restroke it; the field
        // is public and may also be replaced from outside.
        if (background == null) {
            background = new RoundedDrawable(0, 0);
        }
        background.setStroke(1, color);
        this.setBackground(background);
    }
}
