/*
 * A plain View that can route its drawing through a Layer for rounded corners, borders and tint.
 * Each constructor calls both init hooks, the attribute one first, so subclasses can override
 * them. onLayout marks the layer for rebuild. draw wraps the normal drawing between the layer's
 * pre and post steps only while the layer is enabled.
 */
package com.evdelix.toolkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evdelix.toolkit.object.SC;

@Deprecated
public class RoamView extends View
{
    private static final String TAG = "RoamView";

    private final Layer layer = new Layer();

    private boolean layerEnabled = false;

    public RoamView(Context context)
    {
        super(context);
        this.init(context, null);
        this.init(context);
    }

    public RoamView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init(context, attrs);
        this.init(context);
    }

    public RoamView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.init(context, attrs);
        this.init(context);
    }

    /**
     * The attrs argument is the set of XML attributes this view was inflated with. It is null when the view is created from code
     */
    protected void init(Context context, AttributeSet attrs) { }

    /**
     * Both hooks run inside this class's constructor, before a subclass's own field initializers.
     * Values a subclass assigns to its initialized fields here can therefore be overwritten by
     * those initializers.
     */
    protected void init(Context context) { }

    public int getBackgroundColor()
    {
        Drawable background = this.getBackground();
        if (background instanceof ColorDrawable) return ((ColorDrawable) background).getColor();
        // Any other background type, and no background at all, gives 0, the same value as a fully
        // transparent colour.
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        this.layer.onViewLayout();
    }

    public Layer getLayer()
    {
        // Fetching the layer turns it on. This view is invalidated so the change shows, and the
        // parent is invalidated too when the lookup yields one.
        this.layerEnabled = true;
        this.invalidate();
        View parent = SC.ast(this.getParent(), View.class);
        if (parent != null) parent.invalidate();
        return this.layer;
    }

    public void setLayerEnabled(boolean layerEnabled)
    {
        this.layerEnabled = layerEnabled;
        this.invalidate();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The pre-draw step runs before super.draw so the content is clipped to the layer's path.
        // The post-draw step then restores the canvas and paints the border and tint on top.
        if (this.layerEnabled) this.layer.onPreDraw(this, canvas);
        super.draw(canvas);
        if (this.layerEnabled) this.layer.onPostDraw(this, canvas);
    }
}
