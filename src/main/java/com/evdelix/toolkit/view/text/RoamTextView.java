package com.evdelix.toolkit.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdelix.toolkit.R;
import com.evdelix.toolkit.drawable.RoundedDrawable;
import com.evdelix.toolkit.fonts.FontManager;
import com.evdelix.toolkit.view.util.CornerRadius;

/**
 * Expansion on default TextView
 * Allows you to set Rounded corners
 * Also allows for the setting of a custom font
 */
@Deprecated
public class RoamTextView extends TextView {

    private static final String TAG = "RoamTextView";

    private static final int[] ATTRS = R.styleable.RoamTextView;
    private TypedArray attributeSetCache = null;

    private RoundedDrawable roundedBackground;
    private CornerRadius cornerRadius;
    private boolean setupCalled;

    /**
     * Constructor
     *
     * @param context
     */
    public RoamTextView(Context context) {
        super(context);
        setup(context, null);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public RoamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    /**
     * Simple Contructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RoamTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    /**
     * Setup all the corners and background
     * Allows user to define a custom font
     *
     * @param context
     * @param attrs
     */
    private void setup(Context context, AttributeSet attrs) {
        // Same single-run guard as RoamEditText. Unlike the edit text, this one installs the
        // rounded background during setup.
        if (setupCalled == false) {
            setupCalled = true;

            cornerRadius = new CornerRadius();

            if (roundedBackground == null) {
                roundedBackground = new RoundedDrawable();
            }

            // The cache exists only between here and the recycle at the end of setup. The readers
            // return their defaults outside that window.
            if (attrs != null) {
                attributeSetCache = context.obtainStyledAttributes(attrs, ATTRS);
            }


            // A missing attribute gives radius 0. The per-corner values then default to this
            // shared radius.
            float defaultRadius = getAttrDimension(R.styleable.RoamTextView_cornerRadius, 0);
            cornerRadius.setAll(defaultRadius);

            cornerRadius.topRight = getAttrDimension(R.styleable.RoamTextView_topRightCornerRadius, defaultRadius);
            cornerRadius.topLeft = getAttrDimension(R.styleable.RoamTextView_topLeftCornerRadius, defaultRadius);
            cornerRadius.bottomLeft = getAttrDimension(R.styleable.RoamTextView_bottomLeftCornerRadius, defaultRadius);
            cornerRadius.bottomRight = getAttrDimension(R.styleable.RoamTextView_bottomRightCornerRadius, defaultRadius);

            // Set the rounded drawable corners and make available for use
            roundedBackground.setCorners(cornerRadius);

            float borderWidth = getAttrDimension(R.styleable.RoamTextView_rt_borderWidth, 0);
            int borderColor = getAttrColor(R.styleable.RoamTextView_rt_borderColor, 0);
            // The float width is cast to int, which truncates it. For example 2.9 px gives a 2 px
            // stroke.
            roundedBackground.setStroke((int) borderWidth, borderColor);

            // The background is set before the font so that the subclass init hooks see a fully
            // styled view.
            setBackgroundDrawable(roundedBackground);


            // -1 is the default font id passed to FontManager when no customFont is given.
            int font = getAttrInt(R.styleable.RoamTextView_customFont, -1);
            Typeface typeface = FontManager.getInstance().getFont(font);
            setTypeface(typeface);

            // Perform extended setup
            init(context);
            // Both hooks run in order while attributeSetCache is still readable, so attrs can also
            // be used here.
            init(context, attrs);

            // Clear cache
            if (attributeSetCache != null) {
                // Recycling returns the TypedArray to the framework. Nulling it makes later reads
                // use their defaults.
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

    /**
     * If you have a custom layout do all necessary setup here
     *
     * @param context
     * @param attrs
     */
    protected void init(Context context, AttributeSet attrs) {
    }

    ;

    /**
     * Changes the background color of the control
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        // May run from a super constructor before setup, so the drawable is created on demand.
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
        // Requires setup to have run, because roundedBackground is not null-checked here.
        roundedBackground.setStroke(width, color);
        invalidate();
    }

    /**
     * Sets the font using a font from the FontManager
     *
     * @param font
     */
    public void setTypeface(int font) {
        Typeface typeface = FontManager.getInstance().getFont(font);
        setTypeface(typeface);
    }


    /**
     * AttributeSet readers
     * Read attributes from the cached set while setup is running
     *
     * @param attrId Android id of the attribute
     * @return
     */
    protected final int getAttrColor(int attrId, int defaultValue) {
        int color = defaultValue;
        if (attributeSetCache != null) {
            color = attributeSetCache.getColor(attrId, defaultValue);
        }
        return color;
    }

    /**
     * Android integer reader
     *
     * @param attrId
     * @param defaultValue
     * @return
     */
    protected final int getAttrInt(int attrId, int defaultValue) {
        int color = defaultValue;
        if (attributeSetCache != null) {
            // Reads the int through getColor, the same way RoamEditText does.
            color = attributeSetCache.getColor(attrId, defaultValue);
        }
        return color;
    }

    /**
     * Android drawable reader
     *
     * @param attrId
     * @return
     */
    protected final Drawable getAttrDrawable(int attrId) {
        Drawable drawable = null;
        if (attributeSetCache != null) {
            drawable = attributeSetCache.getDrawable(attrId);
        }
        return drawable;
    }

    /**
     * Dimension reader
     *
     * @param attrId
     * @param defaultValue
     * @return
     */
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

        // The hook is called only when the view's bounds changed during layout.
        if (changed) {
            layoutComplete(getWidth(), getHeight());
        }
    }

    ;

    public void layoutComplete(int width, int height) {

    }
}
