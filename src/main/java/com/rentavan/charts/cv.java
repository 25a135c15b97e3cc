package com.rentavan.charts;

import android.content.Context;
import android.view.View;

/**
 * A view shown on the chart's overlay layer.
 */
class cv extends View {
    cv(Context context) {
        super(context);
    }
}
