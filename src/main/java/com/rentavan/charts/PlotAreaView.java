package com.rentavan.charts;

import android.content.Context;
import android.view.View;

/**
 * The plot area view, laid out over the plot area between the background and overlay layers.
 * Series are drawn on the overlay layer's Canvas, so this view only shows its background.
 */
class PlotAreaView extends View {

    PlotAreaView(Context context) {
        super(context);
    }

    /**
     * Returns the view itself for callers that treat the surface as a View.
     */
    View asView() {
        return this;
    }

    /**
     * Sets the colour the plot surface is cleared to.
     */
    void setClearColor(int color) {
        // The background colour serves as the clear colour because the view draws nothing else.
        setBackgroundColor(color);
    }

    /** Redraws the plot surface */
    void redrawSurface() {
        invalidate();
    }

    void f() {
        invalidate();
    }

    // pauseSurface(), resumeSurface() and captureSurface() pause, resume and capture a GL surface;
    // a plain view has none of these to do.
    void pauseSurface() { }

    void resumeSurface() { }

    void captureSurface() { }
}
