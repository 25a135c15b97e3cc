/*
 * Draws a shield-shaped ribbon, with optional tassels, into a bitmap and sets it as the view's
 * background. Bitmaps are shared through BitmapCacheManager: each view holds at most one
 * reference, under the key in lastBMPCacheKey, and releases it before taking a new one or when
 * detached. Size changes rebuild the background straight away. setValues rebuilds only once the
 * first onDraw has run; before that it sets a pending flag that the first onDraw picks up.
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
import android.util.DisplayMetrics;
import android.view.View;

import nz.calvazo.defencecareers.forcefit.managers.BitmapCacheManager;

public class RibbonRenderer extends View {

    /**
     * Cache key whose reference this view currently holds, or null when it holds none;
     * removeBmpReference relies on this to avoid releasing a key twice.
     */
    private String lastBMPCacheKey = null;
    /**
     * Becomes true on the first onDraw and stays true; until then setValues only records a pending
     * update.
     */
    private boolean initialised = false;
    private boolean updateRequested = false;
    private int colourUpper = Color.RED;
    private int colourLower = Color.GREEN;
    private boolean drawTassles = false;

    public RibbonRenderer(Context context) {
        super(context);
        initialise();
    }

    public RibbonRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        if (isInEditMode()) {

        }
    }

    /**
     * Zero-sized layouts are skipped because Bitmap.createBitmap rejects a width or height of 0.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            updateBackground();
        }
    }

    /**
     * In the layout editor the cache is bypassed and a fresh bitmap is drawn each time. At runtime
     * the old reference is released first, so a view never holds two keys. On a cache miss the new
     * bitmap is stored before addReference, so the count always applies to an entry that exists.
     */
    private void updateBackground() {
        if (isInEditMode()) {
            setBackgroundDrawable(new BitmapDrawable(createBackgroundBmp()));
        } else {
            //Remove reference to old img
            removeBmpReference();

            //Create new img reference
            lastBMPCacheKey = buildCacheBitmapKey();
            Bitmap bmp = BitmapCacheManager.getInstance().getCachedBitmap(lastBMPCacheKey);
            if (bmp == null) {
                bmp = createBackgroundBmp();
                BitmapCacheManager.getInstance().addBitmap(lastBMPCacheKey, bmp);
            }
            BitmapCacheManager.getInstance().addReference(lastBMPCacheKey);
            setBackgroundDrawable(new BitmapDrawable(bmp));
        }
    }

    /**
     * Builds all shapes in fixed design units centred near the origin, then maps them onto the
     * bitmap with one shared matrix. Later paths paint over earlier ones, so the order sets the
     * layering: outer fill, black border, inner upper panel, then tassels.
     */
    private Bitmap createBackgroundBmp() {
        int newWidth = getWidth();
        int newHeight = getHeight();

        // On extra-high density screens the bitmap is rendered at half size and the background
        // drawable scales it back up. For example, a 400x300 view gets a 200x150 bitmap, and
        // integer division turns 401 into 200.
        if (getResources().getDisplayMetrics().densityDpi
                >= DisplayMetrics.DENSITY_XHIGH) {
            newWidth /= 2;
            newHeight /= 2;
        }

        Bitmap bmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Matrix mat = new Matrix();

        // Design-space bounds: without tassels the shield spans x -34..34 and y -51..26 (68 by 77
        // units). With tassels the bounds widen to 86 by 102 units to take in the tassel points.
        float maxWidth  = drawTassles ? 43f : 34f;
        float minWidth  = drawTassles ? -43f : -34f;
        float maxHeight = drawTassles ? 51f : 26f;
        float minHeight = drawTassles ? -51f : -51f;
        RectF src = new RectF(minWidth, minHeight, maxWidth, maxHeight);
        RectF dest = new RectF(0, 0, newWidth, newHeight);
        // CENTER keeps the aspect ratio and centres the result. For example, a 68x77 source into a
        // 200x150 bitmap scales by min(200/68, 150/77) ≈ 1.948, giving about 132.5 px of width
        // offset by about 33.75 px on each side.
        mat.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);

        Paint paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setColor(colourUpper);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Outer shield outline in the upper colour, acting as a thin coloured rim around the black
        // border drawn next.
        Path path = new Path();
        path.moveTo(31, -33);
        path.lineTo(2, -50);
        path.cubicTo(0, -51, -1, -51, -2, -50);
        path.lineTo(-32, -33);
        path.cubicTo(-33, -32, -34, -30, -34, -29);
        path.lineTo(-34, 4);
        path.cubicTo(-34, 6, -33, 8, -32, 8);
        path.lineTo(-2, 25);
        path.cubicTo(-1, 26, 0, 26, 2, 25);
        path.lineTo(31, 8);
        path.cubicTo(33, 8, 34, 6, 34, 4);
        path.lineTo(34, -29);
        path.cubicTo(34, -30, 33, -32, 31, -33);
        path.close();
        path.transform(mat);
        canvas.drawPath(path, paint);

        //Border
        Paint darkPaint = new Paint();
        darkPaint.setStrokeWidth(1f);
        darkPaint.setColor(Color.BLACK);
        darkPaint.setStyle(Paint.Style.FILL);
        darkPaint.setAntiAlias(true);
        // Black shape inset from the outer outline; the upper panel drawn over it leaves only a
        // black ring visible.
        Path darkPath = new Path();
        darkPath.moveTo(29, 0);
        darkPath.cubicTo(29, 1, 29, 3, 29, 3);
        darkPath.cubicTo(29, 4, 26, 6, 25, 7);
        darkPath.lineTo(4, 19);
        darkPath.cubicTo(3, 20, 1, 21, 0, 21);
        darkPath.lineTo(0, 21);
        darkPath.cubicTo(-1, 21, -1, 21, -1, 21);
        darkPath.cubicTo(-1, 21, -3, 20, -4, 19);
        darkPath.lineTo(-25, 7);
        darkPath.cubicTo(-26, 6, -28, 5, -28, 5);
        darkPath.cubicTo(-29, 4, -30, 1, -30, 0);
        darkPath.lineTo(-30, -24);
        darkPath.cubicTo(-30, -25, -29, -27, -29, -28);
        darkPath.cubicTo(-29, -29, -26, -31, -25, -32);
        darkPath.lineTo(-4, -44);
        darkPath.cubicTo(-3, -45, -1, -45, 0, -46);
        darkPath.cubicTo(0, -46, 3, -45, 4, -44);
        darkPath.lineTo(25, -32);
        darkPath.cubicTo(26, -31, 28, -30, 28, -29);
        darkPath.cubicTo(29, -29, 29, -25, 29, -24);
        darkPath.close();
        darkPath.close();
        darkPath.transform(mat);
        canvas.drawPath(darkPath, darkPaint);

        //Upper Panel
        Paint upperPaint = new Paint();
        upperPaint.setStrokeWidth(1f);
        upperPaint.setColor(colourUpper);
        upperPaint.setStyle(Paint.Style.FILL);
        upperPaint.setAntiAlias(true);
        // Inner panel, inset again inside the black border and filled with the upper colour.
        Path upperPath = new Path();
        upperPath.moveTo(26, -28);
        upperPath.cubicTo(26, -28, 25, -29, 24, -30);
        upperPath.lineTo(3, -42);
        upperPath.cubicTo(2, -42, 0, -43, 0, -43);
        upperPath.lineTo(0, -43);
        upperPath.lineTo(0, -43);
        upperPath.cubicTo(-1, -43, -2, -42, -3, -42);
        upperPath.lineTo(-24, -30);
        upperPath.cubicTo(-25, -29, -26, -28, -27, -28);
        upperPath.cubicTo(-27, -27, -27, -25, -27, -24);
        upperPath.lineTo(-27, 0);
        upperPath.cubicTo(-27, 1, -27, 2, -27, 3);
        upperPath.cubicTo(-27, 3, -25, 4, -24, 5);
        upperPath.lineTo(-3, 17);
        upperPath.cubicTo(-2, 18, 0, 19, 0, 19);
        upperPath.cubicTo(0, 19, 2, 18, 3, 17);
        upperPath.lineTo(24, 5);
        upperPath.cubicTo(25, 4, 26, 4, 26, 3);
        upperPath.cubicTo(27, 3, 27, 1, 27, 0);
        upperPath.lineTo(27, -24);
        upperPath.cubicTo(27, -25, 27, -27, 26, -28);
        upperPath.close();
        upperPath.transform(mat);
        canvas.drawPath(upperPath, upperPaint);

        //Tassle L
        if (drawTassles) {
            Paint leftTasselPaint = new Paint();
            leftTasselPaint.setStrokeWidth(1f);
            leftTasselPaint.setColor(colourLower);
            leftTasselPaint.setStyle(Paint.Style.FILL);
            leftTasselPaint.setAntiAlias(true);
            Path leftTasselPath = new Path();
            leftTasselPath.moveTo(-30, 14);
            leftTasselPath.lineTo(-43, 36);
            leftTasselPath.lineTo(-28, 35);
            leftTasselPath.lineTo(-20, 51);
            leftTasselPath.lineTo(-6, 28);
            leftTasselPath.lineTo(-30, 14);
            leftTasselPath.close();
            leftTasselPath.transform(mat);
            canvas.drawPath(leftTasselPath, leftTasselPaint);
        }

        //Tassle R
        if (drawTassles) {
            Paint rightTasselPaint = new Paint();
            rightTasselPaint.setStrokeWidth(1f);
            rightTasselPaint.setColor(colourLower);
            rightTasselPaint.setStyle(Paint.Style.FILL);
            rightTasselPaint.setAntiAlias(true);
            Path rightTasselPath = new Path();
            rightTasselPath.moveTo(30, 14);
            rightTasselPath.lineTo(43, 36);
            rightTasselPath.lineTo(28, 35);
            rightTasselPath.lineTo(20, 50);
            rightTasselPath.lineTo(6, 28);
            rightTasselPath.lineTo(30, 14);
            rightTasselPath.close();
            rightTasselPath.transform(mat);
            canvas.drawPath(rightTasselPath, rightTasselPaint);
        }
        return bmp;
    }

    /**
     * Combines view size, both colours in hex and the tassel flag, so views that share all four
     * values share one bitmap, and changing any of them selects a different entry. The key uses
     * the view size rather than the halved bitmap size.
     */
    private String buildCacheBitmapKey() {
        return "ribbonrenderer" + getWidth() + ":" + getHeight() + ":low"  + Integer.toHexString(colourLower)
                + ":high"  + Integer.toHexString(colourUpper)+ ":drawtassels" + drawTassles;
    }

    /**
     * Releases the cache reference so the shared bitmap's count drops when the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeBmpReference();
        super.onDetachedFromWindow();
    }

    private void removeBmpReference() {
        //Remove reference to old img
        if (lastBMPCacheKey != null) {
            BitmapCacheManager.getInstance().removeReference(lastBMPCacheKey);
            lastBMPCacheKey = null;
        }
    }

    /**
     * Before the first draw the values are stored and the rebuild is deferred to onFinishMeasure;
     * afterwards the background is rebuilt at once with the current size.
     */
    public void setValues(int _colourLower, int _colourUpper, boolean renderTassles) {
        colourLower = _colourLower;
        colourUpper = _colourUpper;
        drawTassles = renderTassles;
        if (initialised) {
            updateBackground();
        } else {
            updateRequested = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs only on the first draw, by which point the view has been laid out, so a pending
        // setValues can build a bitmap at the real size.
        if (!initialised) {
            initialised = true;
            onFinishMeasure();
        }
    }

    private void onFinishMeasure() {
        // The flag is cleared before rebuilding, so the deferred update runs exactly once.
        if (updateRequested) {
            updateRequested = false;
            updateBackground();
        }
    }
}
