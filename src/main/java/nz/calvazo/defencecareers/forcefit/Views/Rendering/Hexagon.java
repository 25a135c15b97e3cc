/*
 * Draws a regular polygon with rounded corners, six-sided by default, filled or outlined, and sets
 * it as the view's background. Size, colour, stroke, side count and orientation form a key into
 * the shared BitmapCacheManager, so views with equal settings reuse one bitmap. Each view holds
 * one reference on its current key and drops it on rebuild or detach. The static createHexBitmap
 * does the drawing, and getHexMaskedBitmap also uses it to cut any bitmap to the same shape.
 */
package nz.calvazo.defencecareers.forcefit.Views.Rendering;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.BitmapCacheManager;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class Hexagon extends View {
    private int backgroundColour = 0;
    private boolean isStroked = false;
    private String lastBMPCacheKey = null;
    private int numSides = 0;
    private boolean hasPointedTop = true;

    public Hexagon(Context context, int sides, @ColorInt int color, boolean pointedTop) {
        super(context);
        numSides = sides;
        hasPointedTop = pointedTop;
        // initialise runs first, so the given colour replaces the red default it sets.
        initialise();
        setValues(color);
    }

    public Hexagon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices 0 to 3 are colour, stroked, side count and pointed top, defaulting to
        // red, filled, 6 and true.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Hexagon);
        initialise();
        int colour = ta.getColor(0, Color.RED);
        boolean stroked = ta.getBoolean(1, false);
        numSides = ta.getInteger(2, 6);
        hasPointedTop = ta.getBoolean(3, true);
        setValues(colour, stroked);
    }

    private void initialise() {
        if (backgroundColour == 0)
            backgroundColour = Color.RED;
        if (isInEditMode() == false) {
            // Applies 4dp padding on every side outside the layout editor; the background bitmap
            // still spans the full view.
            int padAmount = Utils.DIPToP(4);
            setPadding(padAmount, padAmount, padAmount, padAmount);
        }
    }
    public void setValues(int colour, boolean stroked) {
        backgroundColour = colour;
        isStroked = stroked;
        // Without a size there is nothing to draw; onSizeChanged builds the background once the
        // view is laid out.
        if (getWidth() > 0 && getHeight() > 0)
            updateBackground();
    }
    public void setValues(int colour) {
        setValues(colour, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0)
            updateBackground();
    }
    private void updateBackground() {
        // Releases the previous key first and adds a reference on a hit or a miss alike, so the
        // view holds exactly one reference after each call.
        removeBmpReference();
        lastBMPCacheKey = buildCacheBitmapKey();
        Bitmap bmp = BitmapCacheManager.getInstance().getCachedBitmap(lastBMPCacheKey);
        if (bmp == null) {
            bmp = createBackgroundBmp();
            BitmapCacheManager.getInstance().addBitmap(lastBMPCacheKey, bmp);
        }
        BitmapCacheManager.getInstance().addReference(lastBMPCacheKey);
        setBackgroundDrawable(new BitmapDrawable(bmp));
    }

    private Bitmap createBackgroundBmp() {
        int width = getWidth();
        int height = getHeight();
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // On extra-high-density screens the polygon is drawn at half size, e.g. 200 by 200 becomes
        // 100 by 100, and the background drawable stretches it back over the view.
        if (metric.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            width /= 2;
            height /= 2;
        }
        return createHexBitmap(width, height, backgroundColour, getResources(), isStroked, numSides, hasPointedTop);
    }

    public static Bitmap createHexBitmap(int width, int height, int colour, Resources resources, boolean stroke, int sides, boolean pointedTop) {
        Bitmap returnVal = null;
        // The corner radius is the width divided by 30dp in pixels: at density 2, 30dp is 60px, so
        // a 120-pixel width rounds the corners with radius 2.
        float mult = 1.0f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics());
        float pathSize = width * mult;
        int midX = (int) (width / 2
        );
        int midY = (int) (height / 2
        );

        Paint curPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curPaint.setStrokeWidth(1);
        curPaint.setColor(colour);
        curPaint.setStrokeCap(Paint.Cap.ROUND);
        curPaint.setStrokeJoin(Paint.Join.ROUND);
        curPaint.setAntiAlias(true);
        curPaint.setColor(colour);
        curPaint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);

        CornerPathEffect effect = new CornerPathEffect(pathSize);
        curPaint.setPathEffect(effect);

        // The circumradius is half the smaller side, e.g. 50 for 200 by 100, so the shape fits
        // centred.
        float r = (width < height ? width : height) * 0.5f;
        Point points[] = new Point[sides];
        for (int i = 0; i < sides; i++) {
            points[i] = new Point();
            // Angles start at pi/2, which on the y-down canvas points straight below the centre;
            // with six sides the vertices fall every 60 degrees and one lands at the top, giving
            // the pointed top.
            int x = (int) (midX + (r * Math.cos((Math.PI / 2.0f) + (2.0 * Math.PI * (float) i) / (float) sides)));
            int y = (int) (midY + (r * Math.sin((Math.PI / 2.0f) + (2.0 * Math.PI * (float) i) / (float) sides)));
            points[i].set(x, y);
        }
        Path curPath = null;
        for (Point p : points) {
            if (curPath == null) {
                curPath = new Path();
                curPath.moveTo(p.x, p.y);
            } else {
                curPath.lineTo(p.x, p.y);
            }
        }
        curPath.close();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawPath(curPath, curPaint);
        if (pointedTop == false) {
            returnVal = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas returnCanvas = new Canvas(returnVal);
            Matrix mat = new Matrix();
            // Rotates by half the step between vertices using integer division: 360 / 12 = 30
            // degrees for six sides turns a point into a flat edge; seven sides give 360 / 14 =
            // 25.
            mat.postRotate(360 / (sides * 2), midX, midY);
            returnCanvas.setMatrix(mat);
            returnCanvas.drawBitmap(bmp, 0, 0, null);
            returnCanvas.setMatrix(null);
        } else
            returnVal = bmp;
        return returnVal;
    }

    /**
     * Clips target to the polygon by drawing a black mask of that shape with DST_IN, which keeps
     * target pixels only where the mask is opaque. An immutable target is copied first because a
     * Canvas needs a mutable bitmap; a mutable one is changed in place and returned. The mask
     * covers width by height from the top-left corner.
     */
    public static Bitmap getHexMaskedBitmap(Bitmap target, Resources res, int width, int height, int numSides, boolean pointedTop) {
        Bitmap bitmap;
        if (target.isMutable())
            bitmap = target;
        else
            bitmap = target.copy(Bitmap.Config.ARGB_8888, true);
        // Gives the bitmap an alpha channel so that pixels outside the shape can become
        // transparent.
        bitmap.setHasAlpha(true);
        Bitmap mask = Hexagon.createHexBitmap(width, height, Color.BLACK, res, false, numSides, pointedTop);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return bitmap;
    }

    private String buildCacheBitmapKey() {
        // Every drawing setting is in the key, so views that differ in any one of them never share
        // a bitmap.
        return "hexagon" + getWidth() + ":" + getHeight() + ":" + Integer.toHexString(backgroundColour) + ":stroked" + isStroked
                + ":sides" + numSides + ":pointed" + hasPointedTop;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeBmpReference();
    }

    private void removeBmpReference() {
        // The key is cleared even when it was already null, so a second call does nothing.
        if (lastBMPCacheKey != null)
            BitmapCacheManager.getInstance().removeReference(lastBMPCacheKey);
        lastBMPCacheKey = null;
    }
}
