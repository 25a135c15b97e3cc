/*
 * Holds one string and its own Paint so the string can be drawn on a Canvas, with antialiasing,
 * dithering and a default text size of ViewHelper.px(16.0F); the setters change that Paint,
 * setText stores the string and draw renders it.
 */
package com.evdelix.toolkit.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evdelix.toolkit.view.ViewHelper;

public class CanvasText
{
    private static final String TAG = "CanvasText";

    //---------
    // Variables
    //---------
    private final Paint paint;
    private String text;

    //-----------------
    // Constructors
    //-----------------
    public CanvasText()
    {
        // Setup paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // Setup default values
        paint.setTextSize( ViewHelper.px(16.0F) );
    }

    //-----------------
    // Setters
    //-----------------
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
    }

    public void setTypeface(Typeface typeface)
    {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color)
    {
        paint.setColor(color);
    }

    public void setTextAlignment(Paint.Align align)
    {
        paint.setTextAlign(align);
    }

    //-----------------
    // Getters
    //-----------------
    public Paint getPaint() {
        // Returns the live Paint rather than a copy, so any change a caller makes to it affects
        // every later draw.
        return paint;
    }

    //-----------------
    // Methods
    //-----------------
    public void setText(String text)
    {
        this.text = text;
    }

    public void draw(float x, float y, Canvas canvas)
    {
        // Adds the text size to y so y sits near the top of the text rather than on its baseline;
        // e.g. y=10 with size 48 puts the baseline at 58. This relies on setText having stored a
        // string first.
        canvas.drawText(text, x, y + paint.getTextSize(), paint);
    }

}
