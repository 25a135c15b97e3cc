package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.evdelix.toolkit.color.ColorHelper;

import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamView;
import nz.calvazo.defencecareers.forcefit.utils.RoamMath;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Paging indicator drawn as equal-width slots across the view: a per-slot colour layer is masked
 * down to one slot-wide bar and laid over a uniform secondary-colour layer, then set as the view
 * background.
 */
public class GenericPagerIndicator extends RoamView {
    //configurable properties
    protected int sideMargin = 2; //sides of the pin, in dp
    public interface PagerColorProvider {
        @ColorInt
        int colorForPosition(int index);
    }

    private PagerColorProvider colorProvider;

    //transient stuff
    protected int numStages = 3;
    protected int selectedPos = 0;
    protected float curMaskBarLeft = 0.0f;
    /**
     * Until the first onDraw the view may have zero width, so getMaskBarLeft would compute from a
     * zero rail width; onDraw recomputes the bar position once real bounds exist.
     */
    protected boolean isConstructed = false; //set to true after onDraw is called. if onDraw is called before setPageCount or setSelectedPos, this prevents an issue where a crap curMaskBarLeft value is calculated.

    //bitmaps
    private Bitmap secondBackground = null;
    private Bitmap background = null;
    private Bitmap maskBar = null;

    private int secondaryColour = Color.BLACK;

    public GenericPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }

    private void initialise(){
        //convert sideMargin to actual pixels
        sideMargin = Utils.DIPToP(sideMargin);
    }

    public void setPageCount(int pageCount){
        this.numStages = pageCount;
        // The cached second layer was drawn for the old slot count.
        this.secondBackground = null;

        //make a new selected position and instantly invalidate the now redrawn mask bar
        this.selectedPos = 0;
        // Recomputed because the rail width depends on numStages; the old left value would point
        // into the wrong slot.
        this.curMaskBarLeft = getMaskBarLeft(this.selectedPos);
        updateView();
    }

    public void setSelectedPos(int pos){
        int lastPos = this.selectedPos;
        this.selectedPos = pos;

        //start animation
        startMaskAnim(lastPos, pos);
    }

    public void setColorProvider(PagerColorProvider colorProvider) {
        this.colorProvider = colorProvider;
    }

    @ColorInt
    protected int getColorForPosition(int position) {
        @ColorInt
        int usedColour;
        if (this.colorProvider != null) {
            usedColour = this.colorProvider.colorForPosition(position);
        }
        else  {
            // Without a provider every rebuild picks new random colours, so slots change colour on
            // each frame of an animation or drag.
            usedColour = ColorHelper.randomColor();
        }
        return  usedColour;
    }

    public void setSelectedPosWithOffset(int pos, float offset){
        this.selectedPos = pos;

        //calculate the new mask bar position
        float from = getMaskBarLeft(pos);
        // pos + 1 may be one past the last slot; the bar is then placed beyond the last rail,
        // which only matters if offset is nonzero there.
        float to = getMaskBarLeft(pos + 1);

        // Example: width 300, 3 stages, sideMargin 2 px, pos 0, offset 0.5 gives lerp(2, 102, 0.5)
        // = 52.
        this.curMaskBarLeft = RoamMath.lerp(from, to, offset);
        updateView();
    }

    public void setSecondaryColour(int colour){
        this.secondaryColour = colour;
    }

    protected void updateView(){

        // Guards the integer division by numStages in the draw helpers and the zero-size bitmap
        // creation before layout.
        if (this.numStages == 0 || this.getWidth() == 0 || this.getHeight() == 0){
            return;
        }

        //step 1 draw a bitmap with the same bounds as this view. draw the background
        Bitmap masked = this.background;
        if (masked == null){
            masked = drawBackground();
        }

        Bitmap working;
        if (!masked.isMutable()) {
            working = masked.copy(Bitmap.Config.ARGB_8888, true);
            // The source is recycled right after copying; if it were the cached field, later
            // updates would reuse a recycled bitmap.
            masked.recycle();
        }
        else {
            working = masked;
        }

        working.setHasAlpha(true);
        Canvas canvas = new Canvas(working);

        //step 2 - draw the mask bar into it
        Bitmap mask = this.maskBar;
        if (mask == null){
            mask = drawMaskBar();
        }

        //draw the mask
        Paint paint = new Paint();
        // DST_IN keeps the coloured slots only where the mask bar is opaque, so just the bar's
        // slot keeps its colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(mask, 0, 0, paint);
        // The mask is recycled here, so caching it in maskBar would leave a recycled bitmap
        // behind.
        mask.recycle(); //get rid of it

        //step 3 - check if there's a second background in memory. if so, use it to make the final image. otherwise draw the image and set it as the view's image
        if (this.secondBackground == null){
            this.secondBackground = drawSecondBackground();
        }

        //combine
        Bitmap combined = this.secondBackground.copy(Bitmap.Config.ARGB_8888, true);
        paint = new Paint();

        canvas = new Canvas(combined);
        canvas.drawBitmap(working, 0, 0, paint);

            BitmapDrawable drawable = new BitmapDrawable(combined);
            setBackgroundDrawable(drawable);

    }

    private Bitmap drawBackground() {
        Bitmap toReturn = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        // Integer division: leftover pixels (width % numStages) stay empty on the right; e.g. 100
        // px over 3 stages gives 33 px rails.
        int partitionRailWidth =  getWidth() / this.numStages;
        // Each slot loses sideMargin on both sides; if the rail is narrower than 2 * sideMargin
        // the width goes negative.
        int drawableWidth = partitionRailWidth - (this.sideMargin * 2);
        int drawableHeight = getHeight();

        Canvas canvas = new Canvas(toReturn);

        //draw the background and mask
        for (int i = 0; i < this.numStages; i++){
            Paint p = new Paint();
            p.setColor(getColorForPosition(i));
            canvas.drawRect(partitionRailWidth * i + this.sideMargin, 0, partitionRailWidth * i + this.sideMargin + drawableWidth, drawableHeight, p);
        }

        return toReturn;
    }

    private Bitmap drawSecondBackground() {
        Bitmap toReturn = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        int partitionRailWidth =  getWidth() / this.numStages;
        int drawableWidth = partitionRailWidth - (this.sideMargin * 2);
        int drawableHeight = getHeight();

        Canvas canvas = new Canvas(toReturn);

        //draw the background and mask
        for (int i = 0; i < this.numStages; i++){
            Paint p = new Paint();
            p.setColor(this.secondaryColour);
            canvas.drawRect(partitionRailWidth * i + this.sideMargin, 0, partitionRailWidth * i + this.sideMargin + drawableWidth, drawableHeight, p);
        }

        return toReturn;
    }

    private Bitmap drawMaskBar() {
        Bitmap toReturn = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        int partitionRailWidth =  getWidth() / this.numStages;
        int drawableWidth = partitionRailWidth - (this.sideMargin * 2);
        int drawableHeight = getHeight();

        Paint p = new Paint();
        p.setColor(Color.BLACK);

        float l = this.curMaskBarLeft;
        float t = 0;

        // Bar width matches one slot so it covers exactly one coloured segment when aligned to a
        // rail.
        float r = l + drawableWidth;
        float b = drawableHeight;

        Canvas canvas = new Canvas(toReturn);
        canvas.drawRect(l, t, r, b, p);

        return toReturn;
    }

    private float getMaskBarLeft(int integer) {
        if (this.numStages == 0) {
            return this.sideMargin;
        }
        int partitionRailWidth =  getWidth() / this.numStages;
        // Left edge of a slot's drawable area: index * rail width plus the side margin.
        return (float) integer * partitionRailWidth + this.sideMargin;
    }

    /**
     * Animates only the bar position; each animation frame rebuilds the whole background through
     * OffsetAnimation.
     */
    private void startMaskAnim(int from, int to){
        float fromVal = getMaskBarLeft(from);
        float toVal = getMaskBarLeft(to);

        Animation tweener = new OffsetAnimation(fromVal, toVal);
        tweener.setDuration(300);
        tweener.setInterpolator(new DecelerateInterpolator());
        tweener.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        startAnimation(tweener);
    }

    @Override
    protected void onDraw(Canvas canvas){
        if (!this.isConstructed){
            this.isConstructed = true;

            // Runs once; the first layout is where getWidth becomes valid for positioning the bar.
            this.curMaskBarLeft = getMaskBarLeft(selectedPos);
            updateView();
        }
        super.onDraw(canvas);
    }

    /**
     * Uses the Animation timer only as a clock; it writes curMaskBarLeft instead of changing the
     * Transformation.
     */
    private class OffsetAnimation extends Animation{
        private float start = 0.0f;
        private float end = 0.0f;

        /**
         * Customise the animation with a starting point and an ending point
         * @param fStart where the animation should begin
         * @param fEnd where the animation should end
         */
        public OffsetAnimation(float fStart, float fEnd){
            super();

            this.start = fStart;
            this.end = fEnd;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t){
            super.applyTransformation(interpolatedTime, t);

            // interpolatedTime already passed through the DecelerateInterpolator, so the bar slows
            // near the target slot.
            curMaskBarLeft = RoamMath.lerp(start, end, interpolatedTime);
            updateView();
        }
    }
}
