package com.rentavan.charts;

import android.content.Context;
import android.view.View;

/**
 * A view shown on the chart's overlay layer.
 */
class OverlayView extends View {
    /**
     * Has only the context constructor, so it can't be inflated from XML.
     */
    OverlayView(Context context) {
        super(context);
    }
}
