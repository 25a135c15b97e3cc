package com.rentavan.charts;

import android.widget.TextView;

/**
 * A legend entry: a symbol and a label for a series, or for one slice of it.
 */
class LegendItem {

    private final TextView label;
    private final LegendSymbolView symbol;
    /**
     * The series is wildcard-typed, so one item class serves every series type.
     */
    final Series<?> series;
    /** -1 when the item is not for a slice */
    final int slice;

    LegendItem(TextView label, LegendSymbolView symbol, Series<?> series, int slice) {
        this.label = label;
        this.symbol = symbol;
        this.series = series;
        // No argument is checked. Null views are stored and returned as given.
        this.slice = slice;
    }

    LegendSymbolView getSymbol() {
        return symbol;
    }

    TextView getLabel() {
        return label;
    }
}
