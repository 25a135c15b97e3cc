package com.evdelix.toolkit.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;

import com.evdelix.toolkit.color.ColorHelper;

/**
 * Layer makes it easy to give your view some extra style. You can tell a layer to give your view rounded corners of any size, a border of any width and color, or a tint of any color.
 *
 * Layer won't do anything on its own. Invoke {@link #onPreDraw(View, Canvas)} in your own view's draw method before drawing the view's content,
 * then call {@link #onPostDraw(View, Canvas)} afterwards. Call {@link #onViewLayout()} whenever the view is laid out so the Layer is rebuilt.
 *
 * Example:
 * @Override
 * public void draw(Canvas canvas)
 * {
 *     layer.onPreDraw(this, canvas);
 *     super.draw(canvas);
 *     layer.onPostDraw(this, canvas);
 * }
 *
 */
public class Layer
{
    private static final String TAG = "Layer";

    private static class PathType
    {
        private static final int None = 0;
        private static final int Corner = 1;
        private static final int Custom = 2;
    }

    private final RectF borderRect = new RectF();
    private final Rect viewBounds = new Rect();
    private float cornerRadius = -1;
    private Path path = null;
    private int borderColor = 0;
    private int borderWidth = 0;
    private int tintColor = 0;

    private int canvasSaveId = 0;
    private boolean borderOnTheInside = false;
    private boolean needsRebuild = false;
    private int pathType = PathType.None;

    private final Paint borderPaint = makePaint();
    private final Paint tintPaint;

    {
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    public Layer()
    {
        this.tintPaint = makePaint();
        this.tintPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Make a Paint object we can use for the border and tint
     */
    private static Paint makePaint()
    {
        Paint paint = new Paint();
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    /**
     * This should be called whenever the view hierachy re-lays out the view belonging to this object
     */
    public void onViewLayout()
    {
        this.needsRebuild = true;
    }

    /**
     * Sizes are taken from the view, so this runs lazily at draw time after onViewLayout has
     * flagged a rebuild.
     */
    private void rebuildWithView(View view)
    {
        if (this.needsRebuild)
        {
            this.needsRebuild = false;
            this.borderRect.left = 0;
            this.borderRect.top = 0;
            this.borderRect.right = view.getWidth();
            this.borderRect.bottom = view.getHeight();

            if (this.borderWidth > 0)
            {
                // An outside border straddles the view edge, so the clip bounds grow by half the
                // width on every side. For example, width 4 on a 100x50 view gives -2,-2 to
                // 102,52.
                this.viewBounds.left = this.borderOnTheInside ? 0 : -this.borderWidth / 2;
                this.viewBounds.top = this.borderOnTheInside ? 0 : -this.borderWidth / 2;
                this.viewBounds.bottom = view.getHeight() + this.viewBounds.top + (this.borderOnTheInside ? 0 : this.borderWidth);
                this.viewBounds.right = view.getWidth() + this.viewBounds.left + (this.borderOnTheInside ? 0 : this.borderWidth);
            }
            else this.viewBounds.set(0, 0, view.getWidth(), view.getHeight());

            // If we have some corners to draw
            if (this.cornerRadius != -1)
            {
                // Build custom path
                makePath();
                // The clip path follows the full view rect. borderRect is only inset afterwards.
                this.path.addRoundRect(this.borderRect, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);

                // Limit border to the inside of the corners
                if (this.borderOnTheInside)
                {
                    // Integer division: an odd borderWidth loses half a pixel here.
                    final float halfWidth = this.borderWidth / 2;
                    this.borderRect.left += halfWidth;
                    this.borderRect.right -= halfWidth;
                    this.borderRect.top += halfWidth;
                    this.borderRect.bottom -= halfWidth;
                }

                this.pathType = PathType.Corner;
                if (Build.VERSION.SDK_INT < 18)
                {
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // Path clipping needs a software layer on older API levels
                }
            }
            else
            {
                // If we don't already have a custom path set, use a plain rect path for drawing a border around the box
                if (this.path == null || this.pathType == PathType.None)
                {
                    makePath();
                    this.path.addRect(this.borderRect, Path.Direction.CCW);

                    this.pathType = PathType.None;
                }
                else
                {
                    this.pathType = PathType.Custom;
                    if (Build.VERSION.SDK_INT < 18)
                    {
                        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // Path clipping needs a software layer on older API levels
                    }
                }
            }
        }
    }

    /**
     * Sets a corner radius for this view in DP. A value of zero or less removes the corner radius. Any custom path is discarded
     */
    public Layer setCornerRadius(float cornerRadiusDP)
    {
        if (this.cornerRadius == -1 && this.borderOnTheInside && cornerRadiusDP > 0)
        {
            this.borderWidth /= 2;
            this.borderPaint.setStrokeWidth(this.borderWidth);
        }
        if (cornerRadiusDP <= 0) this.cornerRadius = -1;
        else this.cornerRadius = ViewHelper.px(cornerRadiusDP);
        this.needsRebuild = true;
        this.path = null;
        return this;
    }

    /**
     * Will return the corner radius in DP or 0 if no corner radius has been set
     */
    public float getCornerRadiusDP()
    {
        if (this.cornerRadius < 0) return 0;
        return ViewHelper.dp((int) this.cornerRadius);
    }

    /**
     * Sets a custom Path object to use when clipping this view
     */
    public Layer setPath(Path path)
    {
        this.path = path;
        this.pathType = PathType.Custom;
        if (this.cornerRadius != -1 && this.borderOnTheInside)
        {
            this.borderWidth *= 2;
        }
        this.cornerRadius = -1;
        this.needsRebuild = true;
        return this;
    }

    /**
     * If the border is limited to the inside then we won't extend the areas of the bounds of this view and the border won't appear to be cut off
     */
    public Layer limitBorderToInside(boolean limitToInside)
    {
        if (this.borderOnTheInside != limitToInside)
        {
            this.borderOnTheInside = limitToInside;
            if (limitToInside)
            {
                // Doubles the width only with no corner radius, matching the doubling rule above.
                // Turning the option off halves it under the same rule.
                if (this.cornerRadius == -1) this.borderWidth *= 2;
            }
            else if (this.cornerRadius == -1) this.borderWidth /= 2;

            this.borderPaint.setStrokeWidth(this.borderWidth);
            this.needsRebuild = true;
        }
        return this;
    }

    /**
     * Sets a border colour for this view
     */
    public Layer setBorderColor(int borderColour)
    {
        // Fully transparent colors are stored as 0, which disables drawing in onPostDraw.
        if (ColorHelper.alpha(borderColour) == 0) borderColour = 0;
        this.borderColor = borderColour;
        this.borderPaint.setColor(borderColour);
        return this;
    }

    /**
     * Gets any border color
     */
    public int getBorderColor()
    {
        return this.borderColor;
    }

    /**
     * Sets the width of a border for this view. You can limit the border to the inside of the view with {@link #limitBorderToInside(boolean)}
     */
    public Layer setBorderWidth(float widthDP)
    {
        if (widthDP < 0) widthDP = 0;
        // The DP value is doubled before conversion when the border is inside without corners, so
        // this follows the same storage rule.
        this.borderWidth = ViewHelper.px(this.borderOnTheInside && this.cornerRadius == -1 ? widthDP * 2 : widthDP);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        this.needsRebuild = true;
        return this;
    }

    /**
     * Gets any border width as a pixel value
     */
    public int getBorderWidth()
    {
        return this.borderWidth;
    }

    /**
     * Sets a tint on the entire area of this view
     */
    public Layer setTintColor(int tintColor)
    {
        if (ColorHelper.alpha(tintColor) == 0) tintColor = 0;
        this.tintColor = tintColor;
        this.tintPaint.setColor(tintColor);
        return this;
    }

    /**
     * Gets any tint color
     */
    public int getTintColor()
    {
        return this.tintColor;
    }

    private void makePath()
    {
        if (this.path == null) this.path = new Path();
        this.path.reset();
    }

    /**
     * Call before the view draws its content; clips the canvas to the corner or custom path
     * @param view The View you want to add a layer to
     */
    public final void onPreDraw(View view, Canvas canvas)
    {
        rebuildWithView(view);
        if (this.pathType == PathType.Custom || this.pathType == PathType.Corner)
        {
            // The save id must be kept so onPostDraw can restore the clip before drawing the
            // border.
            this.canvasSaveId = canvas.save();
            canvas.clipPath(this.path);
        }
    }

    /**
     * Call after the view has drawn its content; draws the border and tint
     */
    public final void onPostDraw(View view, Canvas canvas)
    {
        if (this.pathType == PathType.Custom || this.pathType == PathType.Corner)
        {
            canvas.restoreToCount(this.canvasSaveId);
        }
        if (this.borderColor != 0 && this.borderWidth != 0)
        {
            // The clip is intersected with the view's existing clip and restored after drawing.
            final int borderSaveId = canvas.save();
            if (this.borderOnTheInside) canvas.clipPath(this.path);
            else canvas.clipRect(this.viewBounds);
            if (this.pathType == PathType.Corner && this.borderOnTheInside) canvas.drawRoundRect(this.borderRect, this.cornerRadius, this.cornerRadius, this.borderPaint);
            else canvas.drawPath(this.path, this.borderPaint);
            canvas.restoreToCount(borderSaveId);
        }
        if (this.tintColor != 0)
        {
            // The tint fills the clip path, so it follows the rounded corners.
            final int tintSaveId = canvas.save();
            canvas.clipPath(this.path);
            canvas.drawRect(this.viewBounds, this.tintPaint);
            canvas.restoreToCount(tintSaveId);
        }
    }
}
