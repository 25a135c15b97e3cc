/*
 * Draws a ring split into two strokes: a progress arc in arcPaint starting at the offset angle,
 * and a base arc in basePaint covering the rest of the circle. Each setter stores its value, calls
 * invalidateSelf and returns this so calls can be chained. draw reads every value on each pass, so
 * the setters may be called in any order. The ring is centred on the canvas and shrunk by the
 * wider of the two strokes plus the padding.
 */
package com.evdelix.toolkit.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.evdelix.toolkit.drawing.DrawTools;
import com.evdelix.toolkit.view.ViewHelper;

public class ArcDrawable extends Drawable {
    private static final String TAG = "ArcDrawable";
    private Paint basePaint = DrawTools.buildStrokePaint(1);
    private Paint arcPaint = DrawTools.buildStrokePaint(1);
    private final RectF drawRect = new RectF();
    private int offsetDegrees = 0;
    private int spacingDegrees = 0;
    private int arcAngle = 0;
    private float padding = 0;

    public ArcDrawable() {
    }

    public ArcDrawable setPadding(float paddingDP) {
        padding = ViewHelper.px(paddingDP);
        invalidateSelf();
        return this;
    }

    /**
     * Offset in degrees
     */
    public ArcDrawable setOffset(int degrees) {
        offsetDegrees = degrees;
        invalidateSelf();
        return this;
    }

    public ArcDrawable setBaseColor(int color) {
        basePaint.setColor(color);
        invalidateSelf();
        return this;
    }

    public ArcDrawable setBaseWidth(float widthDP) {
        basePaint.setStrokeWidth(ViewHelper.px(widthDP));
        invalidateSelf();
        return this;
    }

    public ArcDrawable setArcColor(int color) {
        arcPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    public ArcDrawable setArcWidth(float widthDP) {
        arcPaint.setStrokeWidth(ViewHelper.px(widthDP));
        invalidateSelf();
        return this;
    }

    /**
     *
     * @param progress defined as between 0F and 1F
     */
    public ArcDrawable setArcProgress(float progress) {
        // Progress is clamped to 0..1 and scaled to whole degrees by truncation: 0.375 gives 135,
        // and 0.999 gives 359 rather than 360.
        if (progress < 0) progress = 0;
        arcAngle = (int) (360 * (progress > 1 ? 1 : progress));
        invalidateSelf();
        return this;
    }

    public ArcDrawable setArcAngle(int angle) {
        arcAngle = angle;
        // Out-of-range angles are clamped, so draw never gets a sweep outside a full circle.
        if (arcAngle > 360) arcAngle = 360;
        if (arcAngle < 0) arcAngle = 0;
        invalidateSelf();
        return this;
    }

    /**
     * angle of spacing in degrees
     */
    public ArcDrawable setSpacing(int degrees) {
        spacingDegrees = degrees;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        float centerX = canvas.getWidth() / 2;
        float centerY = canvas.getHeight() / 2;

        // Example: a 200x100 canvas with stroke widths 4 and 2 and no padding gives centre (100,
        // 50) and radius 50 - 4 = 46. The square then runs from (54, 4) to (146, 96).
        float outerRadius = Math.min(centerY, centerX) - Math.max(arcPaint.getStrokeWidth(), basePaint.getStrokeWidth())-padding;
        drawRect.left = centerX - outerRadius;
        drawRect.right = centerX + outerRadius;
        drawRect.top = centerY - outerRadius;
        drawRect.bottom = centerY + outerRadius;


        float spacing = spacingDegrees;
        // The gap is taken out of each segment only when both are drawn, so a full or empty ring
        // is drawn as one unbroken circle.
        if(arcAngle == 360 || arcAngle == 0) spacing = 0;
        // Angles run clockwise from the positive x axis. With offset -90, angle 90 and spacing 10,
        // the arc sweeps from -90 to -10, and the base starts at 0 and sweeps 260, leaving a 10
        // degree gap after each segment.
        if(arcAngle != 0)
            canvas.drawArc(drawRect, offsetDegrees, arcAngle - spacing, false, arcPaint);

        if(arcAngle != 360)
            canvas.drawArc(drawRect, offsetDegrees + arcAngle, 360 - arcAngle - spacing, false, basePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
        basePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        basePaint.setColorFilter(colorFilter);
        arcPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 256 - basePaint.getAlpha();
    }
}
