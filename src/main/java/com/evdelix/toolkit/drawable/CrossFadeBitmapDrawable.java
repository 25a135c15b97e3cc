/*
 * Draws bitmap A, then bitmap B over it with B's opacity set by the fade value, so stepping fade
 * from 0 to 1 cross-fades A into B. Each bitmap is scaled about the canvas centre, either to fit
 * inside it or to fill it. The destination rectangles are cached by canvas size, and any call that
 * changes a bitmap or the scale mode sets lastWidth to -1 so the next draw recomputes them. Null
 * or recycled bitmaps are skipped both when sizing and when drawing.
 */
package com.evdelix.toolkit.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CrossFadeBitmapDrawable extends Drawable {

    private static final String TAG = "CrossFadeBitmapDrawable";
    private Bitmap bitmapA;
    private Bitmap bitmapB;
    private Rect rectA = new Rect();
    private Rect rectB = new Rect();
    /**
     * -1 never matches a canvas width, so it marks the cached rectangles as stale.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;
    private RectF drawRectA = new RectF();
    private RectF drawRectB = new RectF();

    private float fade = 0;
    private boolean fit = false;
    private Paint paint = new Paint();

    public CrossFadeBitmapDrawable() {
        // Matches the initial fade of 0, so B stays invisible until setFade is called.
        paint.setAlpha(0);
    }


    /**
     * @param fade number between 0 > 1. Opacity of bitmap B
     */
    public void setFade(float fade) {
        if (fade != this.fade) {
            this.fade = fade;
            // Alpha is fade times 255, truncated: a fade of 0.5 gives 127.
            paint.setAlpha((int) (fade * 255));
            invalidateSelf();
        }
    }

    public void setBitmapA(Bitmap bitmap) {
        this.bitmapA = bitmap;
        lastWidth = -1;
        if (this.bitmapA != null) {
            rectA.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidateSelf();
    }

    public void setBitmapB(Bitmap bitmap) {
        this.bitmapB = bitmap;
        lastWidth = -1;
        if (this.bitmapB != null) {
            rectB.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidateSelf();
    }

    public void aspectFit() {
        fit = true;
        lastWidth = -1;
        invalidateSelf();
    }
    public void aspectFill() {
        fit = false;
        lastWidth = -1;
        invalidateSelf();
    }
    @Override
    public void draw(Canvas canvas) {
        calculateSize(canvas.getWidth(), canvas.getHeight());
        if (bitmapA != null && !bitmapA.isRecycled()) {
            // A is drawn with no paint, so it sits at full opacity under B.
            canvas.drawBitmap(bitmapA, rectA, drawRectA, null);
        }
        if (bitmapB != null && !bitmapB.isRecycled()) {
            canvas.drawBitmap(bitmapB, rectB, drawRectB, paint);
        }
    }

    private void calculateSize(int width, int height) {
        if (lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;
            float xScale,yScale, scale, scaledW, scaledH, offsetX, offsetY;
            if (bitmapA != null && !bitmapA.isRecycled()) {
                xScale = (float) width / bitmapA.getWidth();
                yScale = (float) height/ bitmapA.getHeight();
                // Fit takes the smaller scale so the whole bitmap shows. Fill takes the larger so
                // the canvas is covered and the excess falls outside it. For a 100x100 bitmap on a
                // 200x100 canvas, fit gives scale 1 and the rectangle (50, 0, 150, 100), while
                // fill gives scale 2 and (0, -50, 200, 150).
                scale = fit ? Math.min(xScale, yScale): Math.max(xScale,yScale);
                scaledW = bitmapA.getWidth() * scale;
                scaledH = bitmapA.getHeight() * scale;
                offsetX = (width - scaledW) / 2;
                offsetY = (height - scaledH) / 2;
                drawRectA.set(offsetX, offsetY, offsetX + scaledW, offsetY + scaledH);
            }
            if (bitmapB != null && !bitmapB.isRecycled()) {
                xScale = (float) width / bitmapB.getWidth();
                yScale = (float) height/ bitmapB.getHeight();
                scale = fit ? Math.min(xScale, yScale): Math.max(xScale,yScale);
                scaledW = bitmapB.getWidth() * scale;
                scaledH = bitmapB.getHeight() * scale;
                offsetX = (width - scaledW) / 2;
                offsetY = (height - scaledH) / 2;
                drawRectB.set(offsetX, offsetY, offsetX + scaledW, offsetY + scaledH);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
