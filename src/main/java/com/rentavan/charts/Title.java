package com.rentavan.charts;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A title view.
 */
class Title extends TextView {

    Title(Context context) {
        super(context);
    }

    /**
     * Where a title sits along its axis, as a gravity.
     */
    enum Position {
        /**
         * The only position, so a title is always centred along its axis.
         */
        CENTER;

        int forHorizontalAxis() {
            return Gravity.CENTER_HORIZONTAL;
        }

        int forVerticalAxis() {
            return Gravity.CENTER_VERTICAL;
        }
    }
}
