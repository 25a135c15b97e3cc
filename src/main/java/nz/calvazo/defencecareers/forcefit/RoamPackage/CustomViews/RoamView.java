/*
 * A plain View with the same one-time "construction complete" event as the layout version. Its
 * hook is named onFinishMeasure and runs on the first draw and on each resize to a non-zero size.
 * Listeners queue until that first draw, or are called at once if it has already happened. A View
 * draws by default, so drawing is not switched on here and is left on after the event, with later
 * draws skipping the block.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;

public class RoamView extends View {
    public RoamView(Context context) {
        super(context);
    }

    public RoamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    // -----------------------------------------------------------------------------------
    // ----- Construction complete event/functionality						     -----
    // -----------------------------------------------------------------------------------

    protected boolean constructed;
    /**
     * Created lazily on the first pre-construction add. It is left filled after notifying and
     * cleared only on detach.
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
            // Setting the flag first sends listeners added during notification down the
            // immediate-call path in addConstructionCompleteListener.
            constructed = true;
            // The subclass hook runs before listeners are told, and may already have run from
            // onSizeChanged.
            onFinishMeasure();
            notifyConstructionCompleteListeners();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Resizes to zero in either dimension are ignored.
        if (w > 0 && h > 0) {
            onFinishMeasure();
        }
    }

    /**
     * Override this function to do the layout once we know how big we can be.
     */
    protected void onFinishMeasure() {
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
        // Already constructed: the listener fires now and is not kept.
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
        // Clearing on detach lets queued listeners be released together with the view.
        removeAllConstructionCompleteListeners();
        super.onDetachedFromWindow();
    }
}
