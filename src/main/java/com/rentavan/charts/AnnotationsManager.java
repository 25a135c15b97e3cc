package com.rentavan.charts;

/**
 * Measures and lays out the chart's annotations. Nothing in the package adds an annotation, so
 * there is none to measure or lay out.
 */
class AnnotationsManager {

    /**
     * Both methods have empty bodies, so calls do nothing whatever the arguments.
     */
    void measureAnnotations(int widthMeasureSpec, int heightMeasureSpec, Annotation.Position position) { }

    void layoutAnnotations(int left, int top, int right, int bottom, Annotation.Position position) { }
}
