package com.rentavan.charts;

/**
 * Style of a series.
 */
public abstract class SeriesStyle {

    /** How the area of a series is filled */
    public enum FillStyle { NONE, FLAT, GRADIENT }

    /**
     * Flat by default, so areas are filled unless set to NONE.
     */
    private FillStyle fillStyle = FillStyle.FLAT;

    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    FillStyle getFillStyle() {
        return fillStyle;
    }
}
