package com.evdelix.toolkit.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evdelix.toolkit.R;

public class KeyboardDetectView extends View implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "KeyboardDetectView";

    private int startHeight = -1;

    // Compensates for a negative height in the window so that the panning height
    // never drops below zero.
    private int offset = 0;

    // Set once the first draw has happened and the layout listener is registered
    private boolean layoutComplete = false;

    public KeyboardDetectView(Context context) {
        super(context);
        setId(R.id.keyboard_detector);
    }

    private int getPanningHeight() {
        int height = getHeightInWindow();
        // Offset only grows, so the lowest height ever seen becomes zero. For example, a first
        // reading of -50 sets offset to 50, and a later 200 then reports 250.
        if (offset + height < 0) {
            offset = -height;
        }
        // Add back any offset generated from panning
        return height + offset;
    }

    private int getResizingHeight() {
        // A positive result means the view shrank from its height at first draw, as when the
        // window resizes for the keyboard.
        int height = getHeight();
        return startHeight - height;
    }

    private int getHeightInWindow() {
        Rect visibleArea = new Rect();
        getWindowVisibleDisplayFrame(visibleArea);
        int windowHeight = visibleArea.bottom - visibleArea.top;
        // This is the part of the view not covered by the visible frame. For example, a 1800 view
        // height with a 1200 visible frame gives 600.
        return getHeight() - windowHeight;
    }

    @Override
    public void onGlobalLayout() {

        // Taking the larger estimate covers both pan and resize soft-input modes. Zero means
        // hidden.
        int maxHeight = Math.max(getPanningHeight(), getResizingHeight());
        KeyboardCenter.getInstance().onChangeDetected(this, maxHeight != 0, maxHeight, startHeight - maxHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // startHeight is captured on the first draw, when the view has a real size. Listening
        // begins only after that, so earlier layouts are not measured against -1.
        if (!layoutComplete) {
            layoutComplete = true;
            startHeight = getHeight();
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }
}
