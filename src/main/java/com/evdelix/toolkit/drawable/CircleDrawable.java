/*
 * Draws one circle centred on the canvas with the inherited paint, filled by default or as a ring
 * after asStroke.
 */
package com.evdelix.toolkit.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evdelix.toolkit.view.ViewHelper;

public class CircleDrawable extends PaintDrawable {

    private static final String TAG = "CircleDrawable";

    private int strokeWidth = 0;

    public CircleDrawable(int color) {
        paint.setColor(color);
    }

    public CircleDrawable asStroke(int strokeDP) {
        strokeWidth = ViewHelper.px(strokeDP);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        float centerX = canvas.getWidth() / 2;
        float centerY = canvas.getHeight() / 2;
        // The radius is half the shorter canvas side, less the full stroke width set by asStroke
        // and less the padding. A 100x60 canvas with stroke 4 and padding 2 gives radius 24.
        float outerRadius = Math.min(centerY, centerX) - strokeWidth - paddingPX;
        canvas.drawCircle(centerX, centerY, outerRadius, paint);
    }
}
