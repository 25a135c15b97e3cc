package com.rentavan.charts;

/**
 * Open, high, low and close values drawn as candlesticks through GL.
 */
class CandlestickSeries extends CartesianSeries<CandlestickSeriesStyle> {

    CandlestickSeries() {
        style = new CandlestickSeriesStyle();
        selectedStyle = new CandlestickSeriesStyle();
        renderer = new CandlestickRenderer(this);
    }

    /**
     * Width of a candlestick in data units.
     */
    float barWidth() {
        // The same fixed 0.8 as bars, whatever the spacing of the points.
        return 0.8f;
    }
}
