/*
 * Applies a fixed Typeface to spanned text by setting it in both the draw and measure hooks, so
 * text is measured with the same face it is drawn in.
 */
package com.evdelix.toolkit.string.spans;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontSpan extends TypefaceSpan
{
    private static final String TAG = "FontSpan";

    private final Typeface typeface;

    public FontSpan(Typeface typeface)
    {
        // The family name given to the superclass is never read here, because both overridden
        // methods set the typeface directly.
        super("normal");
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        ds.setTypeface(this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint)
    {
        paint.setTypeface(this.typeface);
    }
}
