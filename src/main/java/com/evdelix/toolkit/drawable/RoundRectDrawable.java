/*
 * Draws a rounded rectangle, filled or stroked, with its own radius for each corner, by rebuilding
 * a Path on every draw. The rectangle is either the drawable's bounds, or the canvas inset by the
 * padding and, in line mode, by half the stroke width. The shadow helpers put a shadow layer on
 * the paint and attach this drawable as a view's background.
 */
package com.evdelix.toolkit.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.evdelix.toolkit.color.ColorHelper;
import com.evdelix.toolkit.view.ViewHelper;

public class RoundRectDrawable extends PaintDrawable {


    private static final String TAG = "RoundRectDrawable";


    /**
     * Pairs of x and y radii for top-left, top-right, bottom-right and bottom-left, the order
     * Path.addRoundRect expects. The array is public, so values written to it directly are picked
     * up on the next draw.
     */
    public final float[] radii = new float[8];
    private final RectF drawRect = new RectF();
    private final Path path = new Path();
    private boolean respectBounds = false;
    public RoundRectDrawable(int color) {
        paint.setColor(color);
    }

    @Override
    public PaintDrawable makeLine(int widthDP) {
        drawRect.left = strokeWidth / 2;
        drawRect.top = strokeWidth / 2;
        return super .makeLine(widthDP);
    }

    @Override
    public PaintDrawable makeSolid() {
        drawRect.left = 0;
        drawRect.top = 0;
        return super.makeSolid();
    }

    public void addWithShadowTo(View view, float shadowDepth) {
        paint.setShadowLayer(ViewHelper.px(1.5f), 0, ViewHelper.px(.5f), ColorHelper.blackAlpha(shadowDepth));
        // The padding leaves room around the shape for the shadow's blur and its downward offset.
        setPadding(4);
        if(view != null) {
            // The view gets a software layer with this paint before this drawable becomes its
            // background, so the paint's shadow layer is rendered on the shape.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
            view.setBackground(this);
        }
    }

    public void removeShadowFrom(View view) {
        // A zero blur radius clears the shadow layer. The padding set by addWithShadowTo stays in
        // place.
        paint.setShadowLayer(0f, 0, 0, 0);
        if(view != null) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    public RoundRectDrawable respectBounds() {
        this.respectBounds = true;
        invalidateSelf();
        return this;
    }

    public RoundRectDrawable setCornerRadius(float radiusDP) {
        float radius = ViewHelper.px(radiusDP);
        for(int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        invalidateSelf();
        return this;
    }

    public RoundRectDrawable setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setRadii(0, topLeft);
        setRadii(1, topRight);
        setRadii(2, bottomRight);
        setRadii(3, bottomLeft);
        invalidateSelf();
        return this;
    }

    public RoundRectDrawable setLeftRadii(float radiusDP) {
        setRadii(0, radiusDP);
        setRadii(3, radiusDP);
        invalidateSelf();
        return this;
    }

    public RoundRectDrawable setRightRadii(float radiusDP) {
        setRadii(1, radiusDP);
        setRadii(2, radiusDP);
        invalidateSelf();
        return this;
    }

    public RoundRectDrawable setTopRadii(float radiusDP) {
        setRadii(0, radiusDP);
        setRadii(1, radiusDP);
        invalidateSelf();
        return this;
    }

    public RoundRectDrawable setBottomRadii(float radiusDP) {
        setRadii(2, radiusDP);
        setRadii(3, radiusDP);
        invalidateSelf();
        return this;
    }


    private void setRadii(int index, float radius) {
        radius = ViewHelper.px(radius);
        // Each corner index fills two slots: setLeftRadii(8) writes the result of ViewHelper.px(8)
        // into slots 0, 1, 6 and 7.
        radii[index*2] = radius;
        radii[index*2 +1] = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        if(respectBounds){
            Rect bounds = getBounds();
            // In this mode the bounds are used as they are, ignoring padding and the stroke inset.
            drawRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        else {
            drawRect.left = paddingPX;
            drawRect.top = paddingPX;

            if (isLine) {
                // Example: a 100x50 canvas with padding 4 and stroke 2 gives a half stroke of 1
                // and the rectangle (5, 5, 95, 45). This keeps the stroke, which straddles the
                // path, inside the padding.
                int halfStrokeWidth = strokeWidth / 2;
                drawRect.left += halfStrokeWidth;
                drawRect.top += halfStrokeWidth;
                drawRect.right = canvas.getWidth() - halfStrokeWidth - paddingPX;
                drawRect.bottom = canvas.getHeight() - halfStrokeWidth - paddingPX;
            } else {
                drawRect.right = canvas.getWidth() - paddingPX;
                drawRect.bottom = canvas.getHeight() - paddingPX;
            }
        }
        // The path is reset first because addRoundRect appends to it.
        path.reset();
        path.addRoundRect(drawRect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
