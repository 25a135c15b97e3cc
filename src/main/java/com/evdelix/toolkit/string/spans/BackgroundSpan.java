package com.evdelix.toolkit.string.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import com.evdelix.toolkit.view.ViewHelper;

/**
 * Replacement span that draws a drawable behind its text, padded outwards from the text box, and
 * can override the text color, size and vertical position.
 */
public class BackgroundSpan extends ReplacementSpan
{
    private static final String TAG = "BackgroundSpan";

    /**
     * The bounds the background drawable is drawn in, measured in pixels. Recomputed on every draw
     * from the text width, the line top and bottom and the paddings
     */
    private final Rect boundsRect = new Rect();

    /**
     * The drawable to draw for the background of this span
     */
    private final Drawable backgroundDrawable;

    /**
     * The padding in pixels to add to the left side of this span
     */
    private int leftPadding = 0;
    /**
     * The padding in pixels to add to the top side of this span
     */
    private int topPadding = 0;
    /**
     * The padding in pixels to add to the right side of this span
     */
    private int rightPadding = 0;
    /**
     * The padding in pixels to add to the bottom side of this span
     */
    private int bottomPadding = 0;

    /**
     * The color of the text of the span. null to leave the paint's color
     */
    private Integer textColor = null;

    /**
     * The size of the text in pixels. -1 to leave as default
     */
    private int textSize = -1;

    /**
     * True will vertically centre the text between the top and bottom of the line
     */
    private boolean centerText = false;

    public BackgroundSpan(Drawable backgroundDrawable)
    {
        super();
        this.backgroundDrawable = backgroundDrawable;
    }

    /**
     * Paddings are given in DP and stored in pixels, so they must be set after ViewHelper can
     * convert units.
     */
    public BackgroundSpan setXPadding(int paddingDP)
    {
        this.leftPadding = ViewHelper.px(paddingDP);
        this.rightPadding = ViewHelper.px(paddingDP);
        return this;
    }

    public BackgroundSpan setYPadding(int paddingDP)
    {
        this.topPadding = ViewHelper.px(paddingDP);
        this.bottomPadding = ViewHelper.px(paddingDP);
        return this;
    }

    public BackgroundSpan setLeftPadding(int paddingDP)
    {
        this.leftPadding = ViewHelper.px(paddingDP);
        return this;
    }

    public BackgroundSpan setTopPadding(int paddingDP)
    {
        this.topPadding = ViewHelper.px(paddingDP);
        return this;
    }

    public BackgroundSpan setRightPadding(int paddingDP)
    {
        this.rightPadding = ViewHelper.px(paddingDP);
        return this;
    }

    public BackgroundSpan setBottomPadding(int paddingDP)
    {
        this.bottomPadding = ViewHelper.px(paddingDP);
        return this;
    }

    public BackgroundSpan setTextColor(int textColor)
    {
        this.textColor = textColor;
        return this;
    }

    /**
     * The argument is in DP. It is converted once here, and -1 after conversion means no override.
     */
    public BackgroundSpan setTextSize(int textSize)
    {
        this.textSize = ViewHelper.px(textSize);
        return this;
    }

    public BackgroundSpan centerText()
    {
        this.centerText = true;
        return this;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        // Sets the size on the shared paint and leaves it set, so getSize and draw measure with
        // the same size. The width ignores paddings, so the background can spill over the
        // neighbouring text.
        if (this.textSize != -1) paint.setTextSize(this.textSize);
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
    {
        if (this.textSize != -1) paint.setTextSize(this.textSize);

        // Draw the background
        if (backgroundDrawable != null)
        {
            // Paddings grow the rect outwards from the text box, for example x=10 with leftPadding
            // 4 gives left=6.
            this.boundsRect.left = ((int) x) - this.leftPadding;
            this.boundsRect.top = top - this.topPadding;
            this.boundsRect.bottom = bottom + this.bottomPadding;
            // The width is re-measured here instead of cached from getSize, so it is taken after
            // any textSize set on this paint above.
            this.boundsRect.right = ((int) (x + paint.measureText(text, start, end) + this.rightPadding));
            this.backgroundDrawable.setBounds(this.boundsRect);
            this.backgroundDrawable.draw(canvas);
        }

        // Draw the text
        int tempColor = paint.getColor();
        if (this.textColor != null) paint.setColor(this.textColor);
        if (this.textSize != -1) paint.setTextSize(this.textSize);
        if (this.centerText)
        {
            // Centres on the text size rather than the font metrics. For example, with top 0,
            // bottom 40 and size 20, extra is 10 and the baseline goes to 30.
            float extra = (bottom - top - paint.getTextSize()) / 2f;
            y = (int) (bottom - extra);
        }
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(tempColor);
    }
}
