/*
 * Base for drawables that render with one shared Paint. It holds the fill or stroke mode, the
 * stroke width and the padding, which subclasses read in their own draw. Subclasses customise the
 * paint in setup, which the constructor calls.
 */
package com.evdelix.toolkit.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.evdelix.toolkit.drawing.DrawTools;
import com.evdelix.toolkit.view.ViewHelper;

public abstract class PaintDrawable extends Drawable {
    private static final String TAG = "PaintDrawable";
    protected int paddingPX = 0;
    protected boolean isLine = false;
    protected int strokeWidth = 0;
    protected Paint paint = DrawTools.buildPaint();

    public PaintDrawable() {
        // setup runs before any subclass field initialisers and constructor body, so an override
        // must not rely on subclass state set there. paint is already built at this point.
        setup();
    }

    public void setup() {
        //no op
    }

    /**
     * makeLine and makeSolid switch the paint style but do not invalidate, so the change shows on
     * the next draw.
     */
    public PaintDrawable makeLine(int widthDP) {
        isLine = true;
        paint.setStyle(Paint.Style.STROKE);
        strokeWidth = ViewHelper.px(widthDP);
        paint.setStrokeWidth(strokeWidth);
        return this;
    }

    public PaintDrawable makeSolid() {
        isLine = false;
        paint.setStyle(Paint.Style.FILL);
        return this;
    }

    public PaintDrawable setPadding(float padding) {
        this.paddingPX = ViewHelper.px(padding);
        return this;
    }

    public float getPadding() {
        return ViewHelper.dp(this.paddingPX);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return 256 - paint.getAlpha();
    }


    public PaintDrawable setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    public int getColor() {
        return paint.getColor();
    }
}
