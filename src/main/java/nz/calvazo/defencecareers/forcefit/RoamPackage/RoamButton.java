package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.ArrayList;

public class RoamButton extends Button {
    /**
     * Set on the first onDraw and never cleared, even after detach.
     */
    protected boolean constructed;
    protected ArrayList<RoamCallbacks.GenericObserver> constructionCompleteListeners;

    public RoamButton(Context context) {
        super(context);
    }

    public RoamButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoamButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * attr is used as the default style resource, with no XML attributes.
     */
    public RoamButton(Context context, @StyleRes int attr) {
        super(context, null, 0, attr);
    }

    public boolean isConstructed() {
        return constructed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fires only on the first draw. onFinishMeasure also runs from onSizeChanged, so
        // subclasses may see it more than once.
        if (!constructed) {
            constructed = true;
            onFinishMeasure();
            notifyConstructionCompleteListeners();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Skipped while either dimension is zero.
        if (w > 0 && h > 0) {
            onFinishMeasure();
        }
    }

    protected void onFinishMeasure() {

    }

    /**
     * Throw a callback indicating we are here!
     */
    private void notifyConstructionCompleteListeners() {
        if (constructionCompleteListeners != null) {
            // constructed is already true here, so a listener added from onUpdate runs at once
            // instead of being appended.
            for (int i = 0; i < constructionCompleteListeners.size(); i++) {
                constructionCompleteListeners.get(i).onUpdate();
            }
        }
    }

    private void removeAllConstructionCompleteListeners() {
        if (constructionCompleteListeners != null) {
            constructionCompleteListeners.clear();
        }
    }

    /**
     * Can be called from any where to be notified once the view has first been drawn.
     * Only called once.
     *
     * @param listener the listener
     */
    public void addConstructionCompleteListener(RoamCallbacks.GenericObserver listener) {
        // After the first draw the listener runs immediately on the caller's thread. Before it,
        // the listener is queued, and duplicates are kept and each called.
        if (isConstructed()) {
            listener.onUpdate();
        } else {
            if (constructionCompleteListeners == null) {
                constructionCompleteListeners = new ArrayList<>();
            }
            constructionCompleteListeners.add(listener);
        }
    }

    /**
     * Remove the listener so wont thrown if not constructed before detaching
     *
     * @param listener the listener you are actively listening to
     */
    public void removeConstructionCompleteListener(RoamCallbacks.GenericObserver listener) {
        if (constructionCompleteListeners != null) {
            constructionCompleteListeners.remove(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Queued listeners are dropped on detach. If the view was never drawn, they never fire,
        // even after re-attaching.
        removeAllConstructionCompleteListeners();

        super.onDetachedFromWindow();
    }


} // End Class
