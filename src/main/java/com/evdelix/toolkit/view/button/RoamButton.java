/*
 * Reads corner radii, per-state background and text colours, a border and a font index from XML
 * attributes once, during construction, and keeps them in fields so the public setters can change
 * one piece and rebuild the look. The styled-attribute array is open only inside setup. The
 * getAttr helpers return their defaults whenever it is null, which covers the code-only
 * constructor and any call made after setup. refreshButton is the one place the stored background
 * state becomes a drawable, and onDraw reruns it when forceRound needs radii matching the current
 * width. setOnClickListener remembers its listener so a temporary one can later be swapped back
 * out.
 */
package com.evdelix.toolkit.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.evdelix.toolkit.R;
import com.evdelix.toolkit.fonts.FontManager;
import com.evdelix.toolkit.view.util.BackgroundSet;
import com.evdelix.toolkit.view.util.ColorSet;
import com.evdelix.toolkit.view.util.CornerRadius;
import com.evdelix.toolkit.view.util.StateBuilder;


@Deprecated
public class RoamButton extends Button {

    private static final String TAG = "RoamButton";
    private static final int[] ATTRS = R.styleable.RoamButton;

    private CornerRadius cornerRadius;
    private BackgroundSet backgroundSet;
    private ColorSet textColor;
    private boolean forceRound = false;
    /**
     * The listener last given to setOnClickListener; removeTemporaryOnClickListener reinstalls it.
     */
    private OnClickListener clickListener;
    private boolean setupCalled;
    /**
     * Non-null only between obtainStyledAttributes and recycle inside setup.
     */
    private TypedArray attributeSetCache = null;

    public RoamButton(Context context) {
        super(context);
        setup(context, null);
    }

    public RoamButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public RoamButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        // Makes setup run at most once per instance; a second call leaves every field as it is.
        if (setupCalled) return;
        setupCalled = true;

        cornerRadius = new CornerRadius();
        backgroundSet = new BackgroundSet();

        if(null != attrs){
            // Only obtained when attrs exist; otherwise every getAttr call below returns its
            // default.
            attributeSetCache = context.obtainStyledAttributes( attrs, ATTRS );
        }

        // Each corner falls back to cornerRadius, which falls back to 0. For example, cornerRadius
        // 8 with only topLeftCornerRadius 2 gives topLeft 2 and the other three 8.
        float defaultRadius = getAttrDimension(R.styleable.RoamButton_cornerRadius,0);
        cornerRadius.setAll(defaultRadius);
        cornerRadius.topRight = getAttrDimension(R.styleable.RoamButton_topRightCornerRadius,defaultRadius);
        cornerRadius.topLeft = getAttrDimension(R.styleable.RoamButton_topLeftCornerRadius, defaultRadius);
        cornerRadius.bottomLeft = getAttrDimension(R.styleable.RoamButton_bottomLeftCornerRadius, defaultRadius);
        cornerRadius.bottomRight = getAttrDimension(R.styleable.RoamButton_bottomRightCornerRadius,defaultRadius);

        // Selected and disabled colours fall back to the default colour, which itself falls back
        // to 0.
        backgroundSet.defaultColor = getAttrColor(R.styleable.RoamButton_defaultColor,0);
        backgroundSet.selectedColor = getAttrColor(R.styleable.RoamButton_selectedColor, backgroundSet.defaultColor);
        backgroundSet.disabledColor = getAttrColor(R.styleable.RoamButton_disabledColor, backgroundSet.defaultColor);

        // Starts from the colour Button already resolved, so absent text-colour attributes keep
        // it.
        textColor = new ColorSet( getTextColors().getDefaultColor() );
        textColor.defaultColor = getAttrColor(R.styleable.RoamButton_defaultTextColor, textColor.defaultColor);
        textColor.selectedColor = getAttrColor(R.styleable.RoamButton_selectedTextColor, textColor.defaultColor);
        textColor.disabledColor = getAttrColor(R.styleable.RoamButton_disabledTextColor, textColor.defaultColor);
        setTextColor(textColor.stateList());

        // Dimension is read as float and truncated to whole pixels, e.g. 1.5 becomes 1.
        float borderWidth = getAttrDimension( R.styleable.RoamButton_rt_borderWidth, 0);
        int borderColor = getAttrColor( R.styleable.RoamButton_rt_borderColor, 0);
        backgroundSet.setBorder((int)borderWidth, borderColor);

        // -1 when the attribute is absent, and it is passed to FontManager unchanged.
        final int font = getAttrInt(R.styleable.RoamButton_customFont, -1);
        final Typeface typeface = FontManager.getInstance().getFont(font);

        setTypeface(typeface);

        refreshButton();

        // Runs while attributeSetCache is still open, so a subclass init can read attributes
        // through the getAttr helpers.
        init(context);

        // After this the helpers only return their defaults.
        if(null != attributeSetCache){
            attributeSetCache.recycle();
        }
        attributeSetCache = null;
    }

    protected void init(Context context) {}

    public void setTypeface(int font){
        final Typeface typeface = FontManager.getInstance().getFont(font);
        setTypeface(typeface);
    }

    /**
     * Only the text state list is reapplied; the background does not depend on these colours, so
     * no refreshButton call is needed.
     */
    public void setTextColors(int defaultColor, int selectedColor, int disabledColor){
        textColor.defaultColor = defaultColor;
        textColor.selectedColor = selectedColor;
        textColor.disabledColor = disabledColor;
        setTextColor(textColor.stateList());
    }

    public void setBackgroundColors(int defaultColor, int selectedColor, int disabledColor){
        backgroundSet.defaultColor = defaultColor;
        backgroundSet.selectedColor = selectedColor;
        backgroundSet.disabledColor = disabledColor;
        refreshButton();
    }

    /**
     * A null argument keeps the current radii but still rebuilds the background. The passed object
     * is stored by reference and reused on every later refresh.
     */
    public void setCornerRadius(CornerRadius cornerRadius){
        if(null != cornerRadius){
            this.cornerRadius = cornerRadius;
        }
        refreshButton();
    }

    public void setBorder(int widthPx, int color){
        backgroundSet.setBorder(widthPx, color);
        refreshButton();
    }

    @SuppressWarnings("deprecation")
	protected void refreshButton() {
        // Builds the drawable from the selected and default drawables of backgroundSet, both
        // shaped by the current cornerRadius.
        setBackgroundDrawable(StateBuilder.basicDrawableState(
                backgroundSet.getSelectedDrawable(cornerRadius),
                backgroundSet.getDefaultDrawable(cornerRadius)));
    }

    /**
     * Radii are zeroed here; when forceRound is true, the half-width radius is applied on the next
     * onDraw.
     */
    public void setForceRound(boolean forceRound) {
        this.forceRound = forceRound;
        cornerRadius.setAll(0f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Comparing the truncated radius with width/2 means the background is rebuilt only when
        // the width changes. For example, width 121 gives 60, and later draws at that width skip
        // the refresh.
        if(forceRound && (int)cornerRadius.bottomRight != getWidth()/2 ){
            cornerRadius.setAll( getWidth() / 2 );
            refreshButton();
        }
        super.onDraw(canvas);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {

        // Saved before passing on, so removeTemporaryOnClickListener can restore it.
        clickListener = l;

        super.setOnClickListener(l);
    }

    /**
     * Caller *has to* remove this listener once they have finished with it
     */
    public void setTemporaryOnClickListener(OnClickListener l) {
        // Bypasses the override, so clickListener keeps the permanent listener.
        super.setOnClickListener(l);
    }

    /**
     * Puts back the listener last given to setOnClickListener, or none if it was cleared.
     */
    public void removeTemporaryOnClickListener()    {

        super.setOnClickListener(clickListener);
    }

    /*
     Attributes
    */

    protected final int getAttrColor(int resourceId, int defaultColor){
        // Falls back to defaultColor both when there is no array and when the attribute is absent
        // from it.
        return (null == attributeSetCache) ? defaultColor : attributeSetCache.getColor(resourceId, defaultColor);
    }

    protected final int getAttrInt(int resourceId, int defaultColor){
        return (null == attributeSetCache) ? defaultColor : attributeSetCache.getColor(resourceId, defaultColor);
    }

    protected final Drawable getAttrDrawable(int resourceId){
        // Returns null whenever no array is open.
        return  (null == attributeSetCache) ? null : attributeSetCache.getDrawable( resourceId );
    }

    protected final float getAttrDimension(int resourceID, float defaultValue){
        return  (null == attributeSetCache) ? defaultValue : attributeSetCache.getDimension(resourceID, defaultValue);
        }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // layoutComplete fires only when the bounds changed, and receives the size just laid out.
        if(changed){
            layoutComplete(getWidth(), getHeight());
        }
    }


    /**
     * Hook for subclasses; does nothing here.
     */
    public void layoutComplete(int width, int height){
        //override to use
    }
}
