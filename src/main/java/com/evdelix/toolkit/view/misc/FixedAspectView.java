package com.evdelix.toolkit.view.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FixedAspectView extends View {
    private static final String TAG = "FixedAspectView";
    private float fixedWidthAspectRatio = -1;
    private float fixedHeightAspectRatio = -1;

    public FixedAspectView(Context context) {
        super(context);
    }

    public FixedAspectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the view to have a fixed width:height ratio. In practice this means that
     * fixedWidthAspectRatio would be .5, fixedHeightAspectRation would be -1 for an
     * item that is twice as tall as it is wide.
     */
    public void setFixedWidthAspectRatio(float widthByHeightRatio) {
        // Clears the other ratio so onMeasure, which checks the height ratio first, uses this one.
        fixedHeightAspectRatio = -1;
        fixedWidthAspectRatio = widthByHeightRatio;
        requestLayout();
    }

    /**
     * Sets the view to have a fixed width:height ratio. In practice this means that
     * fixedWidthAspectRatio would be -1, fixedHeightAspectRatio would be 2 for an
     * item that is twice as wide as it is tall.
     */
    public void setFixedHeightAspectRatio(float widthByHeightRatio) {
        // Clears the width ratio; -1 is the "unset" marker that onMeasure tests for.
        fixedWidthAspectRatio = -1;
        fixedHeightAspectRatio = widthByHeightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height-driven sizing wins: width is derived from the height spec and reuses the height's
        // mode. Ratio 2 with a height of 300 gives a width spec of 600 px.
        if (fixedHeightAspectRatio != -1) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(fixedHeightAspectRatio * heightSize),
                    MeasureSpec.getMode(heightMeasureSpec));
        } else {
            // Only reached when no height ratio is set, so at most one ratio shapes the measure.
            // Ratio .5 with a width of 200 gives a height spec of 400 px.
            if (fixedWidthAspectRatio != -1) {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(widthSize / fixedWidthAspectRatio),
                        MeasureSpec.getMode(widthMeasureSpec));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
