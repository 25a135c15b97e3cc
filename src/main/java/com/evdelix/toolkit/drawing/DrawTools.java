/*
 * Static helpers that build antialiased, dithered Paint objects, optionally with a color or a
 * stroke style whose width comes from ViewHelper.px. drawArc draws a pie wedge that fills the
 * whole canvas, and stackDrawables combines drawables into one LayerDrawable. drawArc reuses a
 * single static RectF on every call instead of allocating a new one for each draw.
 */
package com.evdelix.toolkit.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.evdelix.toolkit.view.ViewHelper;

public class DrawTools
{
    //----------
    // Constants
    //----------
    private static final String TAG = "DrawTools";

    //-----------
    // Variables
    //-----------
    private static RectF heldRectF = new RectF();
    private static Rect heldRect = new Rect();

    //-------------
    // Constructor
    //-------------
    private DrawTools(){}

    //-------------
    // Methods
    //-------------
    public static Paint buildPaint()
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    public static Paint buildPaint(int color)
    {
        Paint paint = buildPaint();
        paint.setColor(color);
        return paint;
    }

    /**
     * Builds on buildPaint, so stroke paints are also antialiased and dithered; the color stays at
     * the Paint default unless the two-argument form is used.
     */
    public static Paint buildStrokePaint(int strokeDP) {
        Paint paint = buildPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewHelper.px(strokeDP));
        return paint;
    }

    public static Paint buildStrokePaint(int strokeDP, int color)
    {
        Paint paint = buildStrokePaint(strokeDP);
        paint.setColor(color);
        return paint;
    }

    public static void drawArc(Canvas canvas, int angle, Paint pie)
    {
        heldRectF.left = 0;
        heldRectF.top = 0;
        heldRectF.bottom = canvas.getHeight();
        heldRectF.right = canvas.getWidth();

        // Keep the stroke inside the canvas bounds
        if( pie.getStyle() == Paint.Style.STROKE )
        {
            // Strokes are centred on the path, so half the width is inset on each side; e.g. a
            // 10px stroke on a 200x200 canvas uses an oval from 5 to 195.
            float offset = pie.getStrokeWidth() / 2;
            heldRectF.left += offset;
            heldRectF.top += offset;
            heldRectF.bottom -= offset;
            heldRectF.right -= offset;
        }

        // The sweep starts at 0 degrees (3 o'clock) and runs angle degrees clockwise; useCenter
        // true closes it through the centre into a wedge.
        canvas.drawArc(heldRectF, 0, angle, true, pie);
    }

    public static Drawable stackDrawables(Drawable... drawables) {
        return new LayerDrawable(drawables);
    }

}
