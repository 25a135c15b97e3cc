/*
 * Three shared stylers copy an Annotation's AnnotationStyle onto its view. fullStyler sets
 * background, text colour, text size and typeface. backgroundStyler sets only the background on
 * any View, and noopStyler changes nothing. Both working stylers skip annotations whose style is
 * null.
 */
package com.rentavan.charts;

import android.view.View;
import android.widget.TextView;

abstract class AnnotationStyler {

    static AnnotationStyler fullStyler = new AnnotationStyler() {

        @Override
        void apply(Annotation target) {
            AnnotationStyle style = target.getStyle();
            if (style != null) {
                // The cast throws ClassCastException when the annotation's view is not a TextView.
                TextView texty = (TextView) target.getView();
                texty.setBackgroundColor(style.backgroundColor.value);
                texty.setTextColor(style.textColor.value);
                texty.setTextSize(style.textSize.value);
                texty.setTypeface(style.typeface.value);
            }
        }
    };

    static AnnotationStyler backgroundStyler = new AnnotationStyler() {

        @Override
        void apply(Annotation target) {
            AnnotationStyle style = target.getStyle();
            if (style != null) {
                View texty = target.getView();
                texty.setBackgroundColor(style.backgroundColor.value);
            }
        }
    };

    static AnnotationStyler noopStyler = new AnnotationStyler() {

        @Override
        void apply(Annotation target) { }
    };

    abstract void apply(Annotation target);
}
