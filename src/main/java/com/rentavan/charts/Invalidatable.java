package com.rentavan.charts;

/**
 * A series renderer: renders when invalidated, then is validated.
 */
interface Invalidatable {
    void invalidate();

    boolean isInvalidated();

    void validate();

    /**
     * GLChartRenderer calls this every frame for every series, whether it is invalidated or not.
     */
    void render(ScaleTracker scaleTracker, SChartGLDrawer drawer);
}
