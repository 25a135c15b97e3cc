package com.rentavan.charts;

import android.graphics.drawable.Drawable;

/**
 * A pie or donut: one slice per data point.
 */
abstract class PieDonutSeries<T extends SeriesStyle> extends Series<T> {

    /**
     * The slice's x value as text.
     */
    String getSliceLabel(int slice) {
        return String.valueOf(getDataAdapter().get(slice).getX());
    }

    Drawable createSliceLegendSymbol(int slice, float density) {
        final PlainSymbolDrawable symbol = new PlainSymbolDrawable();
        // -1 means the slice has no colour of its own, so the symbol is left at its default
        if (dataCache.points[slice].color != -1) {
            symbol.setColor(dataCache.points[slice].color);
        }
        return symbol;
    }
}
