package com.evdelix.toolkit.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evdelix.toolkit.web.NetworkImage;

/**
 * A minimal view that draws a single Bitmap stretched over its whole bounds.
 */
public class BasicImageView extends View implements NetworkImage.NetworkImageTarget {

    private static final String TAG = BasicImageView.class.getSimpleName();

    private Bitmap    bitmap;
    private final Rect  bitmapRect = new Rect();
    private final RectF drawRect   = new RectF();

    private boolean invalidateOnBitmap = true;

    public BasicImageView(Context context) {
        super(context);
    }

    public BasicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** When set to true, setting a bitmap invalidates the view so it is redrawn. */
    public void setInvalidateOnBitmap(boolean invalidateOnBitmap) {
        this.invalidateOnBitmap = invalidateOnBitmap;
    }

    /**
     * Set the Bitmap that you want to draw. A null bitmap keeps the previous source bounds and draws nothing.
     */
    public void setBitmap(Bitmap imageBitmap) {
        this.bitmap = imageBitmap;
        if (imageBitmap != null) {
            // Left and top stay 0, so the source rect always covers the whole bitmap; a 200x100
            // bitmap in a 400x400 view is stretched to fill it, with no aspect kept.
            bitmapRect.right = imageBitmap.getWidth();
            bitmapRect.bottom = imageBitmap.getHeight();
        }

        // With this off, the caller has to invalidate, or the old bitmap stays on screen until the
        // next redraw.
        if (invalidateOnBitmap) {
            invalidate();
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /** Set the bitmap resource to use when drawing this image. */
    public void setBitmapRes(int drawableRes) {
        this.setBitmap(BitmapFactory.decodeResource(getResources(), drawableRes));
    }

    @Override
    public void applyNetworkImage(Bitmap bitmap) {
        this.setBitmap(bitmap);
    }

    /** When true, every draw is logged. */
    public boolean log = false;

    //View Methods
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The target rect changes only on a layout change, so it always matches the current
            // size without being rebuilt on every draw.
            drawRect.bottom = this.getHeight();
            drawRect.right = this.getWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (log) Log.d(TAG, "Drawing " + this);

        // Drawing a recycled bitmap throws, so a bitmap recycled elsewhere just draws nothing
        // here.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, bitmapRect, drawRect, null);
        }
    }
}
