/*
 * A RelativeLayout that raises a one-time "construction complete" event on its first draw. It runs
 * the onFinishConstruction hook at that point and again on every resize to a non-zero size, then
 * marks itself as not drawing. Listeners added before the first draw wait in a lazily created list
 * and are called in order after the hook. Listeners added later are called at once. Detaching from
 * the window empties the waiting list.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;

public class RoamRelativeLayout extends RelativeLayout {
    public RoamRelativeLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so drawing must be switched on here or the first-draw
        // event could never fire; the same applies to the other constructors.
        setWillNotDraw(false);
    }

    public RoamRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public RoamRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    // -----------------------------------------------------------------------------------
    // ----- Construction complete event/functionality						     -----
    // -----------------------------------------------------------------------------------

    protected boolean constructed;
    /**
     * Stays null until a listener is added before construction completes, and is not emptied after
     * notifying; only detaching clears it.
     */
    protected ArrayList<RoamCallbacks.GenericObserver> constructionCompleteListeners;

    public boolean isConstructed() {
        return constructed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // First draw: construction is complete
        if (!constructed) {
            // The flag is set before the hook and the listeners run, so a listener added during
            // notification is called immediately rather than queued.
            constructed = true;
            // The hook runs before listeners, so they observe the finished layout. Since a size
            // change normally comes before the first draw, the hook can run twice.
            onFinishConstruction();
            notifyConstructionCompleteListeners();

            // No further onDraw calls are needed once construction is complete
            setWillNotDraw(true);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero width or height means nothing is laid out yet, so the hook is not run for it.
        if (w > 0 && h > 0) {
            onFinishConstruction();
        }
    }

    /**
     * Override this function to do the layout once we know how big we are.
     */
    protected void onFinishConstruction() {
        // NOOP
    }

    private void notifyConstructionCompleteListeners() {
        if (constructionCompleteListeners != null) {
            for (int i = 0; i < constructionCompleteListeners.size(); ++i) {
                constructionCompleteListeners.get(i).onUpdate();
            }
        }
    }

    private void removeAllConstructionCompleteListeners() {
        if (constructionCompleteListeners != null) {
            constructionCompleteListeners.clear();
        }
    }

    public void addConstructionCompleteListener(final RoamCallbacks.GenericObserver listener) {
        // A late subscriber is called synchronously and never stored, so there is nothing to
        // remove later.
        if (isConstructed()) {
            listener.onUpdate();
        }
        else {
            if (constructionCompleteListeners == null) {
                constructionCompleteListeners = new ArrayList<>();
            }
            constructionCompleteListeners.add(listener);
        }
    }

    public void removeConstructionCompleteListener(final RoamCallbacks.GenericObserver listener) {
        if (constructionCompleteListeners != null) {
            constructionCompleteListeners.remove(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the listeners on detach stops this view from keeping them reachable once it
        // leaves the window.
        removeAllConstructionCompleteListeners();
        super.onDetachedFromWindow();
    }
}
