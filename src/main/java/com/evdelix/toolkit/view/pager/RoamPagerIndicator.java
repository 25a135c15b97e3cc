/*
 * Draws a centred row of dots, one per page, with the current page highlighted, and acts as a
 * ViewPager page-change listener to follow selection. On a page change the highlight cross-fades
 * over 270 ms: the old dot's overlay fades out while the new dot's fades in, driven by
 * ObjectAnimators through the two alpha Properties. By default dots are circles in the general
 * colour with an overlay drawn on top. Once setDrawables gets two non-null drawables, it shows
 * normal and selected drawables instead, without animation. Dot size and spacing come from the
 * view height and are recomputed on the next draw after the count changes. Every page-change
 * callback is forwarded to an optional wrapped listener.
 */
package com.evdelix.toolkit.view.pager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * Simple Pager Indicator
 */
public class RoamPagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final String TAG = "RoamFragmentIndicator";

    /**
     * Typed Property adapters let ObjectAnimator call the alpha getters and setters directly
     * instead of looking them up by name.
     */
    private static final Property<RoamPagerIndicator, Float> LAST_ALPHA =
        new Property<RoamPagerIndicator, Float>(Float.class, "lastAlpha") {
            @Override
            public void set(RoamPagerIndicator object, Float value) {
                object.setLastAlpha(value);
            }

            @Override
            public Float get(RoamPagerIndicator object) {
                return object.getLastAlpha();
            }
        };

    private static final Property<RoamPagerIndicator, Float> SELECTED_ALPHA =
        new Property<RoamPagerIndicator, Float>(Float.class, "selectedAlpha") {
            @Override
            public void set(RoamPagerIndicator object, Float value) {
                object.setSelectedAlpha(value);
            }

            @Override
            public Float get(RoamPagerIndicator object) {
                return object.getSelectedAlpha();
            }
        };


    /**
     * pageIndex is the highlighted dot; lastIndex is the previous one, whose overlay fades out
     * after a change.
     */
    private int pageIndex = 0;
    private int lastIndex = 0;

    private Paint selectedPaint; // Selected Color
    private Paint lastPaint;     // Color Fading Out
    private Paint generalPaint;  // Default Color
    /**
     * Derived in onDraw: width is the dot diameter, padding is the gap between dots, and inset is
     * the left margin that centres the row.
     */
    private float radius;
    private float width;
    private float padding;
    /**
     * Overlay alpha factors from 0 to 1; the setters convert them to 0–255 paint alpha.
     */
    private float selectedAlpha = 1f;
    private float lastAlpha = 1f;
    private float inset;
    private int circleCount = 5;
    private boolean usingDrawables = false;
    private Drawable drawableSelected = null;
    private Drawable drawableNormal = null;
    private Rect drawableRect = new Rect();
    /**
     * Stays true until onDraw has computed the geometry; setCircleCount sets it again.
     */
    private boolean needsLayoutCalc = true;
    private ObjectAnimator selectedAnimator;
    private ObjectAnimator lastAnimator;
    private ViewPager.OnPageChangeListener wrappedListener;

    public RoamPagerIndicator(Context context) {
        super(context);
        init();
    }
    public RoamPagerIndicator(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }
    public RoamPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        //current color
        selectedPaint = makePaint();
        selectedPaint.setColor(Color.RED);

        //animation color
        lastPaint = makePaint();
        lastPaint.setColor(Color.RED);

        //general color
        generalPaint = makePaint();
    }

    /**
     * Wraps an OnPageChangeListener that is forwarded when this class
     * implements onPageSelected, onPageScrolled and onPageScrollStateChanged
     */
    public void wrapOnPageChangeListener(ViewPager.OnPageChangeListener opccl){
        wrappedListener = opccl;
    }

    public void setPageIndex(int index){
        setPageIndex(index, true);
    }

    public void setPageIndex(int index, boolean animate){
        // The same index does nothing, so repeated selection of the current page doesn't restart
        // the fade.
        if(index != pageIndex){
            lastIndex = pageIndex;
            pageIndex = index;
            // end() snaps running animators to their final values, so a quick second change starts
            // from settled alphas instead of mid-fade.
            stopAnimations();
            // Drawable mode has no alpha overlays, so it always switches instantly.
            if(animate && !usingDrawables) {
                // The old dot's overlay starts fully opaque and fades to 0, leaving only the
                // general colour.
                setLastAlpha(1);
                lastAnimator = ObjectAnimator.ofFloat(this, LAST_ALPHA, 0f);
                lastAnimator.setDuration(270);
                lastAnimator.start();

                // The new dot's overlay fades in over the same 270 ms. setLastAlpha does not
                // invalidate, so the redraws come from setSelectedAlpha as this animator runs
                // alongside.
                setSelectedAlpha(0f);
                selectedAnimator = ObjectAnimator.ofFloat(this, SELECTED_ALPHA, 1f);
                selectedAnimator.setDuration(270);

                selectedAnimator.start();
            } else {
                // Without animation the old dot loses its overlay at once and the new one is fully
                // highlighted.
                setSelectedAlpha(1);
                setLastAlpha(0);
            }

        }
    }

    public void setDrawables(Drawable drawableNormal, Drawable drawableSelected){
        this.drawableNormal = drawableNormal;
        this.drawableSelected = drawableSelected;
        // Both drawables are needed; if either is null, the view falls back to painted circles.
        usingDrawables = drawableNormal != null && drawableSelected != null;
        invalidate();
    }

    private void stopAnimations(){
        if(lastAnimator != null){
            lastAnimator.end();
            lastAnimator = null;
        }
        if(selectedAnimator != null){
            selectedAnimator.end();
            selectedAnimator = null;
        }
    }

    public void setColors(int selectedColor, int defaultColor){
        usingDrawables = false;
        // Switching to colours drops any drawables.
        drawableSelected = drawableNormal = null;
        generalPaint.setColor(defaultColor);
        selectedPaint.setColor(selectedColor);
        // lastPaint uses the selected colour because it draws the highlight as it fades off the
        // previous dot.
        lastPaint.setColor(selectedColor);
        invalidate();
    }

    public void setCircleCount(int circleCount){
        this.circleCount = circleCount;
        needsLayoutCalc = true;
        invalidate();
    }

    private Paint makePaint(){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.GREEN);
        return paint;
    }

    public void setSelectedAlpha(float selectedAlpha){
        this.selectedAlpha = selectedAlpha;
        // For example, alpha 0.5 gives a paint alpha of (int)127.5 = 127.
        selectedPaint.setAlpha((int)(255 * selectedAlpha));
        // postInvalidate schedules a redraw from any thread, so each animator update gets
        // repainted.
        postInvalidate();
    }
    public float getSelectedAlpha(){
        return selectedAlpha;
    }

    public void setLastAlpha(float lastAlpha){
        this.lastAlpha = lastAlpha;
        // Does not redraw by itself; the change shows only when something else invalidates the
        // view.
        lastPaint.setAlpha((int)(255 * lastAlpha));
    }

    public float getLastAlpha(){
        return lastAlpha;
    }


    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(needsLayoutCalc){
            // Everything scales from the view height. With height 20, width 200 and 5 dots:
            // diameter 20, radius 10, gap 10, so each dot takes 30 px, the row takes 150 px, and
            // the inset is (200 - 150) / 2 = 25.
            width = this.getHeight();
            radius = width / 2f;
            padding = width * .5f;
            inset = getWidth() - (width + padding) * (float)circleCount;
            inset /= 2f;
            needsLayoutCalc = false;

            // Drawables span the full view height; only left and right change per dot.
            drawableRect.top = 0;
            drawableRect.bottom = getHeight();
        }
        // This is the centre of the first dot, used as a circle centre. In drawable mode the rect
        // spans one radius either side of it.
        float offset = inset + radius + (padding / 2f);
        // Continuing the example, the first centre is 25 + 10 + 5 = 40, and later centres step by
        // 30: 40, 70, 100, 130, 160. That leaves 30 px on either side of the row.
        for(int i = 0; i < circleCount; i++){
            if(usingDrawables){
                // Bounds run from one radius left of the centre for one diameter, so each drawable
                // gets a square as tall as the view.
                drawableRect.left = (int)(offset - radius);
                drawableRect.right = (int)(width + offset - radius);
                // In drawable mode only pageIndex gets the selected drawable; lastIndex plays no
                // part.
                if(i == pageIndex){
                    drawableSelected.setBounds(drawableRect);
                    drawableSelected.draw(canvas);
                } else {
                    drawableNormal.setBounds(drawableRect);
                    drawableNormal.draw(canvas);
                }
            } else {
                //draw general color circle with radius r
                canvas.drawCircle(offset, radius, radius, generalPaint);
                // Overlays go over the general circle: selectedPaint at selectedAlpha on
                // pageIndex, otherwise lastPaint at lastAlpha on lastIndex. When both indices
                // match, as they do at start, the selected overlay wins.
                if(i == pageIndex){
                    //draw selected page index
                    canvas.drawCircle(offset, radius, radius, selectedPaint);
                } else {
                    if(i == lastIndex){
                        //draw last page index
                        canvas.drawCircle(offset, radius, radius, lastPaint);
                    }
                }
            }
            offset += width + padding;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The dots don't follow scroll progress; it is only forwarded.
        if(wrappedListener != null){
            wrappedListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page animates the highlight before the wrapped listener is told.
        setPageIndex(position);
        if(wrappedListener != null){
            wrappedListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(wrappedListener != null){
            wrappedListener.onPageScrollStateChanged(state);
        }
    }



}
