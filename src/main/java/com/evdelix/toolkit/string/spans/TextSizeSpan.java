/*
 * Replaces a run of text with the same characters drawn at a fixed pixel size, which can also be
 * recoloured and shifted vertically. getSize and draw each set the paint's size only for their own
 * work and then restore it, so the surrounding text keeps its own size and colour.
 */
package com.evdelix.toolkit.string.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.evdelix.toolkit.view.ViewHelper;

public class TextSizeSpan extends ReplacementSpan
{
    private static final String TAG = "TextSizeSpan";

    private int color;
    private float textSize;
    private float offset;

    public TextSizeSpan(float textSize, float offset)
    {
        super();
        // -1 means draw keeps the paint's current colour.
        this.color = -1;
        this.textSize = ViewHelper.px(textSize);
        // The offset is added to the baseline y in draw, so positive values move the text down.
        this.offset = ViewHelper.px(offset);
    }

    public TextSizeSpan(float textSize)
    {
        this(textSize, 0);
    }

    public TextSizeSpan setTextColor(int color)
    {
        this.color = color;
        return this;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        final float oldTextSize = paint.getTextSize();
        paint.setTextSize(this.textSize);
        final int w = (int) paint.measureText(text, start, end);
        paint.setTextSize(oldTextSize);
        return w;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
    {
        float oldTextSize = paint.getTextSize();
        int tempColor = paint.getColor();
        if (this.color != -1) paint.setColor(this.color);
        paint.setTextSize(this.textSize);
        // For example, with baseline y 50 and an offset of 4 px, the text is drawn at 54.
        canvas.drawText(text, start, end, x, y + this.offset, paint);
        paint.setColor(tempColor);
        paint.setTextSize(oldTextSize);
    }
}
