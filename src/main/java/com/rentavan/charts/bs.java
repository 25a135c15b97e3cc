package com.rentavan.charts;

import android.content.Context;
import android.view.View;

/**
 * The plot area view, laid out over the plot area between the background and overlay layers.
 * Series are drawn on the overlay layer's Canvas, so this view only shows its background.
 */
class bs extends View {

    bs(Context context) {
        super(context);
    }

    View a() {
        return this;
    }

    /**
     * Sets the colour the plot surface is cleared to.
     */
    void a(int color) {
        setBackgroundColor(color);
    }

    /** Redraws the plot surface */
    void e() {
        invalidate();
    }

    void f() {
        invalidate();
    }

    // b(), c() and b_() pause, resume and capture a GL surface; a plain view has none of these to do.
    void b() { }

    void c() { }

    void b_() { }
}
