package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import java.util.ArrayList;

public class RoamExpandableListView extends ExpandableListView {
    protected boolean constructed;
    protected ArrayList<RoamCallbacks.GenericObserver> constructionCompleteListeners;

    public RoamExpandableListView(Context context) {
        // Every constructor chains to the three-argument one, so init runs on all paths. This one
        // uses the platform expandable list style.
        this(context, null);
    }

    public RoamExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public RoamExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Hide the vertical scroll bar
        setVerticalScrollBarEnabled(false);

        // We do not want any bounce at top/bottom of the ListView
        setOverScrollMode(OVER_SCROLL_NEVER);

        // No fading edges
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        setScrollbarFadingEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        // A transparent selector hides the pressed-item highlight.
        setSelector(android.R.color.transparent);

        // No divider on the list
        setDivider(null);
        setDividerHeight(0);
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
            for (int i = 0; i < constructionCompleteListeners.size(); i++) {
                // constructed is already true here, so a listener added from onUpdate runs at once
                // instead of being appended.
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
        // Queued listeners are dropped on detach. If the list was never drawn, they never fire,
        // even after re-attaching.
        removeAllConstructionCompleteListeners();

        super.onDetachedFromWindow();
    }

} // End Class
