// Stand-in for the chart library's GL renderer (SChartGLDrawer), which draws series vertices with
// OpenGL and is not rebuilt here. It has the members the chart code calls and ignores every
// vertex; series that must show are drawn on a Canvas instead.
package com.rentavan.charts;

class SChartGLDrawer {

    private boolean performCalculations;

    SChartGLDrawer(boolean calculateOnDraw, SChartGLErrorHandler errorHandler) { }

    /** Releases the GL resources */
    void release() { }

    void setPerformCalculations(boolean perform) {
        performCalculations = perform;
    }

    boolean getPerformCalculations() {
        return performCalculations;
    }

    void beginRender(boolean clear) { }

    /**
     * Returns whether another frame is needed; the stand-in never animates.
     */
    boolean endRender(AnimationManager animationManager) {
        return false;
    }

    void setFrameBufferSize(int width, int height) { }

    void drawLineStrip(float[] vertices, AnimatableSeries series, int count, int color, int colorBelowBaseline,
                       float lineWidth, int baseline, int orientation, float[] scaleOffset) { }

    void drawDataPoints(float[] vertices, AnimatableSeries series, int[] colors, int count, int color,
                        int colorBelowBaseline, float radius, float[] radii, float borderWidth, int baseline,
                        int orientation, float[] scaleOffset, boolean writeStencil) { }

    void drawBandSeriesFill(float[] high, AnimatableSeries series, float[] low, int count, int fillColor,
                            int fillColorInverted, int orientation, int crossingCount, float[] scaleOffset) { }

    void drawBarColumnFill(float[] vertices, AnimatableSeries series, float[] insets, int count, int areaColor,
                           int areaColorBelowBaseline, int gradientColor, int gradientColorBelowBaseline,
                           float barWidth, float zOrder, int orientation, boolean outlined, float[] scaleOffset) { }

    void drawBarColumnLine(float[] vertices, AnimatableSeries series, float[] insets, int count, int lineColor,
                           int lineColorBelowBaseline, boolean lineShown, boolean lineBelowBaselineShown,
                           float barWidth, float lineWidth, float zOrder, int orientation, float[] scaleOffset) { }

    void drawCandlesticks(float[] vertices, AnimatableSeries series, int count, int[] fillColors, int[] outlineColors,
                          int outlineColor, int stickColor, boolean outlineShown, boolean outlineDrawn, float barWidth,
                          float outlineWidth, float stickWidth, int orientation, float density, float[] scaleOffset) { }
}
