/*
 * Draws a banner shape, a central band with a notched tail at each end, into a bitmap and sets
 * that bitmap as the view's background. Whenever the view gets a non-zero size, updateBackground
 * looks the bitmap up in the shared BitmapCacheManager under a key built from size and colour. On
 * a miss it draws the bitmap and stores it, and the view then holds one reference on that key
 * until the next rebuild or until it is detached. A colour set before the first onDraw is only
 * recorded, and it is applied when onDraw runs for the first time.
 */
package nz.calvazo.defencecareers.forcefit.Views.Rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import nz.calvazo.defencecareers.forcefit.managers.BitmapCacheManager;

public class BannerRenderer extends View {
    /**
     * Key this view holds a cache reference on, or null when it holds none; removeBmpReference
     * releases it.
     */
    private String lastBMPCacheKey = null;
    /**
     * Becomes true on the first onDraw; until then setColour only raises updateRequested instead
     * of rebuilding.
     */
    private boolean initialised = false;
    private boolean updateRequested = false;
    private int colour = Color.RED;
    public BannerRenderer(Context context) {
        super(context);
        initialise();
    }

    public BannerRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        if (isInEditMode()) {

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0)
            updateBackground();
    }

    private void updateBackground() {
        if (isInEditMode()) {
            //edit mode skips the bitmap cache
            setBackgroundDrawable(new BitmapDrawable(createBackgroundBmp()));
        }
        else {
            // The old key is released before the new key is built, so a size or colour change
            // never leaves this view holding two references.
            removeBmpReference();
            lastBMPCacheKey = buildCacheBitmapKey();
            Bitmap bmp = BitmapCacheManager.getInstance().getCachedBitmap(lastBMPCacheKey);
            if (bmp == null) {
                bmp = createBackgroundBmp();
                BitmapCacheManager.getInstance().addBitmap(lastBMPCacheKey, bmp);
            }
            // The reference is added on both a hit and a miss, so each call is balanced by exactly
            // one later removeReference.
            BitmapCacheManager.getInstance().addReference(lastBMPCacheKey);
            setBackgroundDrawable(new BitmapDrawable(bmp));
        }
    }

    private Bitmap createBackgroundBmp() {
        int newWidth = getWidth();
        int newHeight = getHeight();
        // The bitmap matches the view's pixel size, so a non-zero width and height are needed;
        // onSizeChanged only calls in that case.
        Bitmap bmp = Bitmap.createBitmap(newWidth,newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //the shape is drawn at a fixed size and scaled to fit the view
        float invRes = 1.0f;
        Matrix mat = new Matrix();
        // Maps the 413 by 64 design space onto the view, keeping its aspect ratio and centring it:
        // for an 826 by 64 view the scale is min(2, 1) = 1, so the 413-wide shape sits 206.5
        // pixels in from the left.
        mat.setRectToRect(new RectF(0, 0, 413 * invRes, 64 * invRes), new RectF(0, 0, newWidth, newHeight), Matrix.ScaleToFit.CENTER);
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(colour);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);


        // Right-hand tail with a notch cut into its outer end at x 395; the small triangle after
        // it sits just inside it along the top edge.
        Path path = new Path();
        path.moveTo(370, 11);
        path.lineTo(370,54);
        path.lineTo(413,54);
        path.lineTo(395, 26);
        path.lineTo(413,0);
        path.lineTo(351,0);
        path.lineTo(370,11);
        path.close();
        path.transform(mat);
        canvas.drawPath(path, paint);

        Path paint2 = new Path();
        paint2.moveTo(365,10);
        paint2.lineTo(347,0);
        paint2.lineTo(347,10);
        paint2.lineTo(365,10);
        paint2.close();
        paint2.transform(mat);
        canvas.drawPath(paint2, paint);

        // Left-hand tail with its notch at x 18, followed by its own small triangle along the top
        // edge.
        Path path5 = new Path();
        path5.moveTo(42,11);
        path5.lineTo(42,54);
        path5.lineTo(0,54);
        path5.lineTo(18, 26);
        path5.lineTo(0,0);
        path5.lineTo(62,0);
        path5.lineTo(42,11);
        path5.close();
        path5.transform(mat);
        canvas.drawPath(path5, paint);

        Path path6 = new Path();
        path6.moveTo(47,10);
        path6.lineTo(66,0);
        path6.lineTo(66,10);
        path6.lineTo(47,10);
        path6.close();
        path6.transform(mat);
        canvas.drawPath(path6, paint);

        // Central band between the two tails, from x 44 to 368 and from y 12 downward.
        Path path3 = new Path();
        path3.moveTo(44,12);
        path3.lineTo(368,12);
        path3.lineTo(368,66);
        path3.lineTo(44,66);
        path3.close();

        path3.transform(mat);
        canvas.drawPath(path3, paint);
        return bmp;
    }

    /**
     * The same size and colour give the same key, so such views share one bitmap; e.g. 400 by 64
     * in Color.RED gives "bannerrenderer400:64:colourffff0000".
     */
    private String buildCacheBitmapKey() {
        return "bannerrenderer" + getWidth() + ":" + getHeight() + ":colour" + Integer.toHexString(colour);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops this view's hold on the shared bitmap before the base class detaches.
        removeBmpReference();
        super.onDetachedFromWindow();
    }

    private void removeBmpReference() {
        if (lastBMPCacheKey != null) {
            BitmapCacheManager.getInstance().removeReference(lastBMPCacheKey);
            lastBMPCacheKey = null;
        }
    }

    /**
     * Before the first draw the rebuild is deferred; a later onSizeChanged still picks up the new
     * colour because it rebuilds directly.
     */
    public void setColour(int colour) {
        this.colour = colour;
        if (initialised)
            updateBackground();
        else
            updateRequested = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs once, on the first draw, which comes after layout, so a deferred colour is applied
        // once the view has a size.
        if (initialised == false) {
            initialised = true;
            onFinishMeasure();
        }

    }

    //applies a colour change requested before the first draw
    private void onFinishMeasure() {
        if (updateRequested) {
            updateRequested = false;
            updateBackground();
        }
    }
}
