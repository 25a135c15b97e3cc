/*
 * A plain view whose background is the legend symbol drawable; the same drawable is kept so
 * getSymbolDrawable can return it.
 */
package com.rentavan.charts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Shows a legend symbol as its background.
 */
class LegendSymbolView extends View {

    private final Drawable symbol;

    LegendSymbolView(Context context, Drawable symbol) {
        super(context);
        this.symbol = symbol;
        setBackground(symbol);
    }

    Drawable getSymbolDrawable() {
        return symbol;
    }
}
