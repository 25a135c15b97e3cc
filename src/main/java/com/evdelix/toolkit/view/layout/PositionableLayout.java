package com.evdelix.toolkit.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;

import com.evdelix.toolkit.device.DeviceDetails;

/**
 * A layout that can be positioned horizontally as a page
 *
 * This class is an extension of RoamLayout which makes positioning for animating pages easier
 */
@Deprecated
public class PositionableLayout extends RoamLayout {

    /**
     * This layout moves a page only along X. Values are in the same units as setX, measured
     * relative to the parent.
     */
    private static final String TAG = "PositionableLayout";
    // -1 keeps the animator's default duration
    private long pageDuration = -1L;

    /**
     * @see RoamLayout
     */
    public PositionableLayout(int layoutId, Context ctx) {
        super(layoutId, ctx);
    }

    /**
     * @see RoamLayout
     */
    public PositionableLayout(Context ctx) {
        super(ctx);
    }

    /**
     * @see RoamLayout
     */
    public PositionableLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * @see RoamLayout
     */
    public PositionableLayout(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        int layoutId = super.getLayoutId();

        return layoutId;
    }

    @Override
    protected void init(Context ctx, AttributeSet attrs) {
        super.init(ctx, attrs);
    }

    @Override
    protected void init(Context ctx) {
        super.init(ctx);
    }

    /**
     * Sets the page animation duration
     */
    public void setPageDuration(long pageDuration) {
        // Passing -1 restores the animator's default duration. Any other value, 0 included, is
        // applied as given.
        this.pageDuration = pageDuration;
    }

    /**
     * Position off screen to the right
     */
    public void positionPageRight() {
        // Animates by default.
        positionPageRight(true);
    }

    /**
     * Position off screen to the right
     */
    public void positionPageRight(boolean animate) {
        // position off screen
        positionPageX(DeviceDetails.getScreenWidth(), animate);
    }

    /**
     * Position off screen to the left
     */
    public void positionPageLeft() {
        // Animates by default.
        positionPageLeft(true);
    }

    /**
     * Position off screen to the left
     */
    public void positionPageLeft(boolean animate) {
        // position off screen
        positionPageX(-this.getWidth(), animate);
    }

    /**
     * Position center of screen
     */
    public void positionPageCenter() {
        // Animates by default.
        positionPageCenter(true);
    }

    /**
     * Position center of screen
     */
    public void positionPageCenter(boolean animate) {
        // X of 0 lines the layout up with its parent's left edge.
        positionPageX(0, animate);
    }

    /**
     * Position on the x axis
     */
    public void positionPageX(float x, boolean animate) {
        // Without animation the position jumps at once. Any animation already running from
        // animate() is not stopped here.
        if (!animate) {
            setX(x);
        } else {
            // The device screen width is used for the right side, but this layout's own width is
            // used for the left side. Before layout that width is 0, so left does not move off
            // screen.
            ViewPropertyAnimator animator = animate().x(x);
            // only if set
            if (pageDuration != -1L) {
                animator.setDuration(pageDuration);
            }
            animator.start();
        }
    }
}
