package com.rentavan.charts;

/**
 * A band between a high and a low line, drawn through GL.
 */
class BandSeries extends CartesianSeries<BandSeriesStyle> {

    BandSeries() {
        style = new BandSeriesStyle();
        // The normal and selected styles start as separate default instances.
        selectedStyle = new BandSeriesStyle();
        renderer = new BandSeriesRenderer(this);
    }
}
