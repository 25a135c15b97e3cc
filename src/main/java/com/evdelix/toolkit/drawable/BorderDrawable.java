/*
 * Fills the canvas with a rounded rectangle in the background colour, then strokes a border over
 * it in the border colour, using one shared rectangle and corner radius. Setters update a paint or
 * a stored size and invalidate. draw recomputes the rectangle from the canvas size on every pass.
 */
package com.evdelix.toolkit.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.evdelix.toolkit.drawing.DrawTools;
import com.evdelix.toolkit.view.ViewHelper;

public class BorderDrawable extends Drawable {
    private static final String TAG = "BorderDrawable";
    private final Paint borderPaint = DrawTools.buildStrokePaint(1);
    private final Paint backgroundPaint = DrawTools.buildPaint();
    private float cornerRadius = 0f;
    /**
     * Half the border stroke width. draw insets the rectangle by this amount so the stroke, which
     * straddles the path, stays inside the canvas.
     */
    private float lineWidth = ViewHelper.px(1f)/2;
    private final RectF drawRect = new RectF();

    public BorderDrawable(int borderColor, int backgroundColor) {
        borderPaint.setColor(borderColor);
        backgroundPaint.setColor(backgroundColor);
    }

    public BorderDrawable() {
        this(Color.BLACK);
    }

    public BorderDrawable(int color) {
        // A background colour of 0 is fully transparent, so only the border shows.
        this(color, 0);
    }

    public BorderDrawable setCornerRadius(int radiusDP) {
        cornerRadius = ViewHelper.px(radiusDP);
        invalidateSelf();
        return this;
    }

    public BorderDrawable setBorderWidth(int borderWidthDP) {
        float borderWidth = ViewHelper.px(borderWidthDP);
        // Example: a stroke of 4 px gives lineWidth 2, so on a 100x40 canvas the rectangle spans
        // (2, 2) to (98, 38).
        lineWidth = borderWidth / 2;
        borderPaint.setStrokeWidth(borderWidth);
        invalidateSelf();
        return this;
    }

    public BorderDrawable setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidateSelf();
        return this;
    }

    public BorderDrawable setBackgroundColor(int backgroundColor) {
        backgroundPaint.setColor(backgroundColor);
        invalidateSelf();
        return this;
    }


    @Override
    public void draw(Canvas canvas) {
        drawRect.right = canvas.getWidth() - lineWidth;
        drawRect.bottom = canvas.getHeight() - lineWidth;
        drawRect.top=  lineWidth;
        drawRect.left = lineWidth;

        // The background is drawn first so the border stroke paints over its edge.
        canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, borderPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        borderPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        borderPaint.setColorFilter(cf);
        backgroundPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return 1 - borderPaint.getAlpha();
    }

}
