package com.rentavan.charts;

/**
 * The chart's legend. Nothing in the package shows one, so there is nothing to update.
 */
class Legend {

    /**
     * LegendStyle defaults to LEFT.
     */
    enum SymbolAlignment { LEFT, RIGHT }

    /** Updates the legend after the chart changed */
    void update() { }
}
