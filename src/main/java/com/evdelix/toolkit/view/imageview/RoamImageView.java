package com.evdelix.toolkit.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdelix.toolkit.color.ColorHelper;

/**
 * Provides a basic/generic implementation for an ImageView. 
 **/
@Deprecated
public class RoamImageView extends ImageView {
	//Constants
	@SuppressWarnings ("unused")
	private static final String TAG = RoamImageView.class.getSimpleName();
	
	//Members
	/** A temporary variable for holding values of a TypedArray. */
	private TypedArray attributeSetCache = null;
	
	//Methods
	//Lifecycle
	public RoamImageView(Context context) {
		super(context);
		this.setup(context, null);
	}

	public RoamImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setup(context, attrs);
	}

	public RoamImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setup(context, attrs);
	}
    
    private void setup(Context context, AttributeSet attrs) {
    	// Subclasses that return no attribute ids, or views built without XML attributes, get no
    	// cache, so every getAttr call returns its default.
    	int[] styleAttr = this.getAttributeId();
    	
    	if (styleAttr != null && attrs != null) {
    		this.attributeSetCache = context.obtainStyledAttributes(attrs, styleAttr);
    	}

    	// init runs while the cache is held, so it is the only place where the getAttr helpers
    	// read real XML values.
    	this.init(context);
    	
    	// The TypedArray is recycled and dropped right after init; any getAttr call made later
    	// falls back to defaults.
    	if (this.attributeSetCache != null) this.attributeSetCache.recycle();
    	this.attributeSetCache = null;
    }
    
    protected void init(Context context) {
    	//Empty for subclasses to override
    }
    
	/** Provide your own implementation to retrieve the attribute id for the given typedArray. */
    protected int[] getAttributeId() {
    	//Override in subclasses to provide a TypedArray of attributes to load.
    	
    	return null;
    }
    
    //Tint Methods
    /** Set a tint color for this drawable. This uses a default alpha level. */
    public void setTint(int tintColor) {
	    // A color of 0 clears the tint rather than applying a fully transparent filter.
	    if (tintColor == 0) {
	        this.removeTint();
	    } else {
	        // Tints set through this overload always use half alpha, for example opaque red
	        // becomes red at 0.5 alpha.
	        this.setTint(tintColor, 0.5f);
	    }
	}
	
	/**
	 * Sets a tint to this image as a color filter.
	 *
	 * @param tintColor The new tint to be applied to the Drawable.
	 * @param tintAlpha of the tintColor applied to this drawable (0-1). 
	 */
	public void setTint(int tintColor, float tintAlpha) {
		//Apply the alpha to the color
		tintColor = ColorHelper.applyAlphaToColor(tintColor, tintAlpha);
		
		//Apply it 
		this.setColorFilter(tintColor);
	}
	
	/** Remove any tint that is being applied to this drawable. */
	public void removeTint() {
		this.clearColorFilter();
	}
    
    //Editing methods
    protected final int getAttrColor(int attributeId, int defaultColor) {
    	// With no cache, the default is returned as is, so these helpers never throw on a view
    	// built in code.
    	return this.attributeSetCache != null ? this.attributeSetCache.getColor(attributeId, defaultColor) : defaultColor;
    }
    
    protected final int getAttrInt(int attributeId, int defaultColor) {
    	return this.attributeSetCache != null ? this.attributeSetCache.getColor(attributeId, defaultColor) : defaultColor;
    }

    protected final Drawable getAttrDrawable(int attributeId) {
    	return this.attributeSetCache == null ? null : this.attributeSetCache.getDrawable(attributeId);
    }
    
    protected final float getAttrDimension(int attributeId, float defValue) {
    	return this.attributeSetCache != null ? this.attributeSetCache.getDimension(attributeId, defValue) : defValue;
    }
}
