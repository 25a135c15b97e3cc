/*
 * Draws one line of text centred in the bounds, or in the canvas along any axis where the bounds
 * have zero size. setup, called from the PaintDrawable constructor, centres the text horizontally.
 * It then applies the default size 16 and offset 2.5 through the same setters used later.
 */
package com.evdelix.toolkit.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.evdelix.toolkit.view.ViewHelper;

public class TextDrawable extends PaintDrawable {

    private static final String TAG = "TextDrawable";
    private float baseOffset;
    private float halfTextSize;
    private float textSize;
    private CharSequence text;


    public TextDrawable() {
    }

    @Override
    public void setup() {
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        setTextOffset(2.5f);
    }

    public void setText(CharSequence text) {
        this.text = text;
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidateSelf();
    }

    public void setTextSize(float textSizeDP) {
        textSize = ViewHelper.px(textSizeDP);
        halfTextSize = textSize / 2;

        paint.setTextSize(textSize);
        invalidateSelf();
    }

    public void setTextOffset(float offsetDp) {
        baseOffset = ViewHelper.px(offsetDp);
        invalidateSelf();
    }


    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        int startX = bounds.left;
        int startY = bounds.top;
        int maxX = bounds.right - bounds.left;
        if (maxX == 0) {
            maxX = canvas.getWidth();
        }
        int maxY = bounds.bottom - bounds.top;
        if (maxY == 0) {
            maxY = canvas.getHeight();
        }

        float centerX = maxX / 2f + startX;
        // drawText places the baseline at y, so the baseline is moved half a text size below the
        // centre and lifted by the offset. Bounds 40 high, text size 32 and offset 5 give y = 20 +
        // 16 - 5 = 31.
        float centerY = maxY / 2f + startY + halfTextSize - baseOffset;

        // text must already be set, since its length is read here.
        canvas.drawText(text, 0, text.length(), centerX, centerY, paint);
    }

}
