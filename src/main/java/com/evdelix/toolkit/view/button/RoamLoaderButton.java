/*
 * A RelativeLayout that shows a RoamButton filling its width, with a ProgressBar placed over it,
 * vertically centred near one edge and hidden by default. The container reads its own styleable
 * attributes and pushes them into the button through RoamButton's setters. It also hands the raw
 * attrs to the RoamButton constructor, which reads its own styleable from them first. setLoading
 * switches between the two: it disables the button and shows the loader, or the reverse.
 * Click-listener and text calls are forwarded to the inner button.
 */
package com.evdelix.toolkit.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.R;
import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.util.ColorSet;
import com.evdelix.toolkit.view.util.CornerRadius;

@Deprecated
public class RoamLoaderButton extends RelativeLayout {

    private static final String TAG = "LoadingButton";
    private static final int[] ATTRS = R.styleable.RoamLoaderButton;

    /**
     * Created in setup; both fields are public, so callers can reach the inner views directly.
     */
    public RoamButton button;
    public ProgressBar loader;
    private TypedArray attributeSetCache = null;

    public RoamLoaderButton(Context context) {
        super(context);
        setup(context, null);
    }

    public RoamLoaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public RoamLoaderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    /**
     * Order matters: the array must be open before the button and loader read from it, init also
     * sees it open, and it is recycled last.
     */
    private void setup(Context context, AttributeSet attrs) {
        if(null != attrs){
            attributeSetCache = context.obtainStyledAttributes( attrs, ATTRS );
        }
        createButton(context, attrs);
        createLoader(context);
        init(context);

        if(null != attributeSetCache){
            attributeSetCache.recycle();
        }
        attributeSetCache = null;
    }

    private void createButton(Context context, AttributeSet attrs) {
        // RoamButton applies its own attributes from the same attrs first. The setters below then
        // replace radii, colours and border with this class's values, including their defaults
        // (such as background colour 0) when an attribute is absent.
        button = new RoamButton(context, attrs);

        CornerRadius cornerRadius = new CornerRadius();
        float defaultRadius = getAttrDimension(R.styleable.RoamLoaderButton_cornerRadius,0);
        cornerRadius.setAll(defaultRadius);
        cornerRadius.topRight = getAttrDimension(R.styleable.RoamLoaderButton_topRightCornerRadius,defaultRadius);
        cornerRadius.topLeft = getAttrDimension(R.styleable.RoamLoaderButton_topLeftCornerRadius, defaultRadius);
        cornerRadius.bottomLeft = getAttrDimension(R.styleable.RoamLoaderButton_bottomLeftCornerRadius, defaultRadius);
        cornerRadius.bottomRight = getAttrDimension(R.styleable.RoamLoaderButton_bottomRightCornerRadius,defaultRadius);
        button.setCornerRadius(cornerRadius);

        int defaultColor = getAttrColor(R.styleable.RoamLoaderButton_defaultColor,0);
        int selectedColor = getAttrColor(R.styleable.RoamLoaderButton_selectedColor, defaultColor);
        int disabledColor = getAttrColor(R.styleable.RoamLoaderButton_disabledColor, defaultColor);
        button.setBackgroundColors(defaultColor, selectedColor, disabledColor);

        // Starts from the button's current text colour, which already includes RoamButton's
        // defaultTextColor if one was set.
        ColorSet textColor = new ColorSet( button.getTextColors().getDefaultColor() );
        textColor.defaultColor = getAttrColor(R.styleable.RoamLoaderButton_defaultTextColor, textColor.defaultColor);
        textColor.selectedColor = getAttrColor(R.styleable.RoamLoaderButton_selectedTextColor, textColor.defaultColor);
        textColor.disabledColor = getAttrColor(R.styleable.RoamLoaderButton_disabledTextColor, textColor.defaultColor);
        button.setTextColor(textColor.stateList());

        float borderWidth = getAttrDimension(R.styleable.RoamLoaderButton_rt_borderWidth, 0);
        int borderColor = getAttrColor(R.styleable.RoamLoaderButton_rt_borderColor, 0);
        button.setBorder((int)borderWidth, borderColor);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added before the loader, so the loader, added later, is drawn above it.
        addView(button, layoutParams);
    }

    private void createLoader(Context context) {
        loader = new ProgressBar(context);

        // Without the attribute, the size falls back to ViewHelper.px(35).
        int loaderSize = (int)getAttrDimension(R.styleable.RoamLoaderButton_loaderSize, ViewHelper.px(35));
        // 9999 is the value returned when a margin attribute is absent, and the checks below treat
        // it as "not set".
        int loaderMarginLeft = (int)getAttrDimension(R.styleable.RoamLoaderButton_loaderMarginLeft, 9999);
        int loaderMarginRight = (int)getAttrDimension(R.styleable.RoamLoaderButton_loaderMarginRight, 9999);
        // With neither margin given, the loader is placed on the right with margin
        // ViewHelper.px(20).
        if(loaderMarginLeft == 9999 && loaderMarginRight == 9999){
            loaderMarginRight = ViewHelper.px(20);
        }

        LayoutParams layoutParams = new LayoutParams(loaderSize, loaderSize);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The right margin takes precedence. For example, left 10 with right 5 aligns right with
        // margin 5, and the left margin is ignored.
        if(loaderMarginRight != 9999){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = loaderMarginRight;
        }else if(loaderMarginLeft != 9999){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = loaderMarginLeft;
        }
        loader.setLayoutParams(layoutParams);
        addView(loader);

        // Stays hidden until setLoading(true).
        loader.setVisibility(View.GONE);
    }

    protected void init(Context context) {}

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Ignored while button is still null, that is, before setup has created it.
        if(null != button){ button.setOnClickListener(l); }
    }

    /**
     * Caller *has to* remove this listener once they have finished with it
     */
    public void setTemporaryOnClickListener(OnClickListener l) {
        // Relies on button already existing; setup creates it in every constructor.
        button.setTemporaryOnClickListener(l);
    }

    public void removeTemporaryOnClickListener()    {
        button.removeTemporaryOnClickListener();
    }

    public void setLoading(boolean loading){
        // The button is disabled for exactly as long as the loader is visible.
        button.setEnabled(!loading);
        loader.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setText(String text){
        // Only this String overload is forwarded to the inner button.
        button.setText(text);
    }

    /*
     Attributes
    */

    protected final int getAttrColor(int resourceId, int defaultColor){
        // Same fallbacks as in RoamButton, but read from the RoamLoaderButton styleable array.
        return (null == attributeSetCache) ? defaultColor : attributeSetCache.getColor(resourceId, defaultColor);
    }

    protected final int getAttrInt(int resourceId, int defaultColor){
        return (null == attributeSetCache) ? defaultColor : attributeSetCache.getColor(resourceId, defaultColor);
    }

    protected final Drawable getAttrDrawable(int resourceId){
        return  (null == attributeSetCache) ? null : attributeSetCache.getDrawable( resourceId );
    }

    protected final float getAttrDimension(int resourceID, float defaultValue){
        return  (null == attributeSetCache) ? defaultValue : attributeSetCache.getDimension(resourceID, defaultValue);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // As in RoamButton, layoutComplete fires only when the bounds changed.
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
