/*
 * An EditText that, while it is being built, reads corner radii, a border and a font from its XML
 * attributes into a RoundedDrawable and a typeface. Every constructor goes through setup, which
 * caches the styled attributes, fills a CornerRadius, configures the drawable, applies the font,
 * calls the overridable init hook and then recycles the cache. The getAttr readers use only that
 * cache, so they return their defaults outside setup. The drawable becomes the background only
 * when setBackgroundColor is called, and onLayout passes size changes on to layoutComplete.
 */
package com.evdelix.toolkit.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evdelix.toolkit.R;
import com.evdelix.toolkit.drawable.RoundedDrawable;
import com.evdelix.toolkit.fonts.FontManager;
import com.evdelix.toolkit.view.util.CornerRadius;

@Deprecated
public class RoamEditText extends EditText {
    private static final String TAG = "RoamEditText";
    private static final int[] ATTRS = R.styleable.RoamEditText;
    /**
     * Set only while setup runs and null at all other times, which makes every getAttr reader fall
     * back to its default.
     */
    private TypedArray attributeSetCache = null;

    private RoundedDrawable roundedBackground;
    private CornerRadius cornerRadius;
    /**
     * Makes any later call to setup do nothing, so attributes are read and the cache recycled only
     * once.
     */
    private boolean setupCalled;


    public RoamEditText(Context context) {
        super(context);
        setup(context, null);
    }

    public RoamEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public RoamEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        if (setupCalled == false) {
            setupCalled = true;
            cornerRadius = new CornerRadius();

            if (roundedBackground == null) {
                roundedBackground = new RoundedDrawable();
            }

            if (attrs != null) {
                attributeSetCache = context.obtainStyledAttributes(attrs, ATTRS);
            }


            // getDimension returns these radii in pixels. Each corner starts at cornerRadius and
            // is replaced only if its own attribute is set: with cornerRadius 8 and
            // topLeftCornerRadius 0, topLeft becomes 0 and the other three corners stay 8.
            float defaultRadius = getAttrDimension(R.styleable.RoamEditText_cornerRadius, 0);
            cornerRadius.setAll(defaultRadius);

            cornerRadius.topRight = getAttrDimension(R.styleable.RoamEditText_topRightCornerRadius, defaultRadius);
            cornerRadius.topLeft = getAttrDimension(R.styleable.RoamEditText_topLeftCornerRadius, defaultRadius);
            cornerRadius.bottomLeft = getAttrDimension(R.styleable.RoamEditText_bottomLeftCornerRadius, defaultRadius);
            cornerRadius.bottomRight = getAttrDimension(R.styleable.RoamEditText_bottomRightCornerRadius, defaultRadius);

            // Set the rounded drawable corners and make available for use
            roundedBackground.setCorners(cornerRadius);

            float borderWidth = getAttrDimension(R.styleable.RoamEditText_rt_borderWidth, 0);
            int borderColor = getAttrColor(R.styleable.RoamEditText_rt_borderColor, 0);
            // The width is truncated to whole pixels, so 2.75 becomes 2. With no attributes the
            // stroke has width 0 and color 0.
            roundedBackground.setStroke((int) borderWidth, borderColor);

            int font = getAttrInt(R.styleable.RoamEditText_customFont, -1);
            Typeface typeface = FontManager.getInstance().getFont(font);
            setTypeface(typeface);


            // init runs before the cache is recycled, so a subclass can still read its own
            // attributes through the getAttr helpers from inside init.
            init(context);

            if (attributeSetCache != null) {
                attributeSetCache.recycle();
            }
            attributeSetCache = null;
        }
    }

    /**
     * Can be overridden so we have a constructor only method
     *
     * @param context
     */
    protected void init(Context context) {
    }

    ;

    /**
     * Changes the background color of the control
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        // The null check lets a color be set even if setup has not yet created the drawable.
        // Installing this drawable as the background is what makes the radii and border from setup
        // visible.
        if (roundedBackground == null) {
            roundedBackground = new RoundedDrawable();
        }
        roundedBackground.setColor(color);
        setBackgroundDrawable(roundedBackground);
    }

    /**
     * Sets the outer outline of the View
     *
     * @param width
     * @param color
     */
    public void setBorder(int width, int color) {
        // Assumes setup has already created the drawable. invalidate redraws the view with the new
        // stroke.
        roundedBackground.setStroke(width, color);
        invalidate();
    }

    public void setTypeface(int font) {
        Typeface typeface = FontManager.getInstance().getFont(font);
        setTypeface(typeface);
    }

    /**
     * Gets the current input text as a string
     *
     * @return
     */
    public String getInputText() {
        return getText().toString();
    }

    /**
     * Shows or hides the keyboard
     *
     * @param isVisible
     */
    public void setKeyboardVisible(boolean isVisible) {
        // Showing the keyboard requests it for this view with SHOW_FORCED, while hiding targets
        // this view's window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isVisible) {
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }


    /**
     * Returns defaultValue when no attribute set was given or once setup has finished and the
     * cache has been cleared.
     */
    protected final int getAttrColor(int attrId, int defaultValue) {
        int color = defaultValue;
        if (attributeSetCache != null) {
            color = attributeSetCache.getColor(attrId, defaultValue);
        }
        return color;
    }

    protected final int getAttrInt(int attrId, int defaultValue) {
        int color = defaultValue;
        if (attributeSetCache != null) {
            color = attributeSetCache.getColor(attrId, defaultValue);
        }
        return color;
    }

    /**
     * Returns null, not a default, when the cache is absent or the attribute is not set.
     */
    protected final Drawable getAttrDrawable(int attrId) {
        Drawable drawable = null;
        if (attributeSetCache != null) {
            drawable = attributeSetCache.getDrawable(attrId);
        }
        return drawable;
    }

    protected final float getAttrDimension(int attrId, float defaultValue) {
        float dim = defaultValue;
        if (attributeSetCache != null) {
            dim = attributeSetCache.getDimension(attrId, defaultValue);
        }
        return dim;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // layoutComplete gets the new size only on passes where the position or size changed, not
        // on every layout.
        if (changed) {
            layoutComplete(getWidth(), getHeight());
        }
    }

    ;

    /**
     * Empty hook for subclasses, called from onLayout with the view's current width and height.
     */
    public void layoutComplete(int width, int height) {

    }
}
