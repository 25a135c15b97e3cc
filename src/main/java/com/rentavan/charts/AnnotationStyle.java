package com.rentavan.charts;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Style of an annotation's view. Each property is read through its value.
 */
class AnnotationStyle {

    static class Property<T> {
        /**
         * The value is not final and each style builds its own properties, so a change stays
         * within one style.
         */
        T value;

        Property(T value) {
            this.value = value;
        }
    }

    final Property<Integer> backgroundColor = new Property<Integer>(Color.TRANSPARENT);
    final Property<Integer> textColor = new Property<Integer>(Color.BLACK);
    /** sp */
    final Property<Float> textSize = new Property<Float>(12.0f);
    final Property<Typeface> typeface = new Property<Typeface>(Typeface.DEFAULT);
}
