/*
 * Wraps GradientDrawable as a rounded shape with a solid base colour or, after setRadialGradient,
 * a radial gradient from the centre outwards. Corner radii go straight to setCornerRadii, with
 * each corner's value repeated for its x and y slot in the order top-left, top-right,
 * bottom-right, bottom-left. They are not passed through ViewHelper.
 */
package com.evdelix.toolkit.drawable;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.evdelix.toolkit.view.util.CornerRadius;

/**
 * Rounded gradient drawable
 */
@Deprecated
public class RoundedDrawable extends GradientDrawable {
    private static final String TAG = "RoundedDrawable";
    /**
     * Marks that the gradient radius must follow the bounds. Only setRadialGradient sets it.
     */
    private boolean radialGradient = false;

    public RoundedDrawable() {
        super();
        // With no corners or colour given, the shape starts out transparent.
        setColor(Color.TRANSPARENT);
    }


    public RoundedDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft, int baseColor) {
        setCornerRadii(new float[]{topLeft,topLeft,topRight,topRight,bottomRight,bottomRight,bottomLeft, bottomLeft});
        setColor(baseColor);
    }


    public RoundedDrawable(CornerRadius cornerRadius, int baseColor) {
        super();
        setCornerRadii(cornerRadius.asRadiiArray());
        setColor(baseColor);
    }

    public RoundedDrawable(int cornerRadius, int baseColor) {
        this(cornerRadius,cornerRadius,cornerRadius, cornerRadius, baseColor);
    }

    public void setCorners(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        setCornerRadii(new float[]{topLeft,topLeft,topRight,topRight,bottomRight,bottomRight,bottomLeft, bottomLeft});
    }

    public void setCorners(int cornerRadius) {
        setCorners(cornerRadius,cornerRadius,cornerRadius, cornerRadius);
    }

    public void setCorners(CornerRadius cornerRadius) {
        setCornerRadii(cornerRadius.asRadiiArray());
    }


    public void setRadialGradient(int centerColor, int endColor) {
        radialGradient = true;
        setGradientType(RoundedDrawable.RADIAL_GRADIENT);
        setColors(new int[]{centerColor, endColor});
        // Centre here is a fraction. The radius is set in pixels if the size is already known,
        // else it is a fraction that onBoundsChange later replaces in pixels.
        setGradientCenter(.5f, .5f);
        Rect bounds = getBounds();
        setGradientRadius(bounds.isEmpty() ? .5f : Math.max(bounds.width() / 2f, bounds.height() / 2f));
    }


    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if(radialGradient){
            // The radius is half the larger side, so bounds of 200x100 give 100.
            setGradientRadius(Math.max(r.width() / 2f, r.height() / 2f));
        }
    }
}
