package com.rentavan.charts;

import android.view.View;

/**
 * A view placed on the chart, behind or in front of the data.
 */
class Annotation {

    /**
     * ChartLayerLayout puts BEHIND_DATA on the background layer and any other value, null too, in
     * front.
     */
    enum Position { BEHIND_DATA, IN_FRONT_OF_DATA }

    private final View view;
    private final AnnotationStyle style;

    Annotation(View view, AnnotationStyle style) {
        this.view = view;
        this.style = style;
    }

    View getView() {
        return view;
    }

    AnnotationStyle getStyle() {
        return style;
    }
}
