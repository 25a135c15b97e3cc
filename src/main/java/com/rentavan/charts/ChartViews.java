package com.rentavan.charts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Makes the plot area view and sets view backgrounds.
 */
class ChartViews {

    static PlotAreaView createPlotArea(Context context, ChartImpl chart) {
        return new PlotAreaView(context);
    }

    /**
     * View.setBackground needs API level 16 or later.
     */
    static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
