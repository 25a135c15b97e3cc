/*
 * A HorizontalScrollView that reports when scrolling comes to rest after the finger lifts. On
 * ACTION_UP it records scrollX and re-checks every newCheck milliseconds until two successive
 * readings match. It then calls onScrollEnd, which forwards to the optional stop listener.
 * Separately, onScrollChanged keeps the latest scroll speed on each axis. The view also has its
 * glow and fading edges turned off, and carries the same one-time construction-complete listener
 * mechanism as the custom views.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class RoamScrollViewHorizontal extends HorizontalScrollView {
    // Scroll view timer for detecting when it stops
    private Runnable scrollerTask;
    /**
     * The scrollX seen at the previous check, compared against the current one to detect a stop.
     */
    private int initialPosition;
    /**
     * Both velocities hold the latest per-call delta scaled to pixels per second, except on the
     * very first change, which keeps the raw pixel delta.
     */
    private float scrollVelocityY = 0;
    private float scrollVelocityX = 0;
    private long lastScrollTime = 0;

    /**
     * Optional; onScrollEnd does nothing while this is null.
     */
    private RoamScrollView.RoamScrollViewStopListener stopListener = null;

    // Delay in milliseconds between scroll position checks
    private int newCheck = 50;

    public RoamScrollViewHorizontal(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here with null attributes.
     */
    public RoamScrollViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT >= 11) {
            init(context);
        }
        else {
            init(context);
        }
    }

    public RoamScrollViewHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scrollerTask = new Runnable() {

            public void run() {

                int newPosition = getScrollX();
                // Trace: the finger lifts at scrollX 100 and a fling carries it on. At 50 ms the
                // reading is 140, so it differs, is stored, and the check repeats. At 100 ms it is
                // still 140, so the scroll has ended. Without a fling, the first check matches and
                // the end is reported after 50 ms.
                if(initialPosition - newPosition == 0){//has stopped

                    onScrollEnd();

                } else {

                    initialPosition = getScrollX();
                    // Re-posting on the view's own handler keeps the checks on the UI thread,
                    // where getScrollX is read.
                    RoamScrollViewHorizontal.this.postDelayed(scrollerTask, newCheck);

                }
            }
        };

        // Disable default Android behaviour where your scroll view displays glows instead of darkening when reaching the end of the scroll view.
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // Remove the default Android fading edge
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);

        setScrollbarFadingEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
    }

    private void startScrollerTask() {
        // The baseline is taken at lift time, so the first check compares against where the finger
        // left the view.
        initialPosition = getScrollX();
        RoamScrollViewHorizontal.this.postDelayed(scrollerTask, newCheck);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        // scrollVelocityX holds the horizontal delta (x) and scrollVelocityY the vertical one (y).
        scrollVelocityX = x - oldX;
        scrollVelocityY = y - oldY;
        // The first change has no earlier timestamp, so no time scaling is possible yet.
        if (lastScrollTime != 0) {
            // Example: a 12 px change 20 ms after the previous one gives mult = 1000 / 20 = 50, so
            // the velocity is 600 px/s.
            float mult = 1000.0f / (System.currentTimeMillis() - lastScrollTime);

            scrollVelocityX *= mult;
            scrollVelocityY *= mult;
        }
        lastScrollTime = System.currentTimeMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Only a finger lift starts the checks. The event is still passed to the superclass below
        // so normal dragging and flinging continue.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }


        return super.onTouchEvent(ev);
    }

    /**
     * Subclasses can override this to react to the stop; the default only forwards to the
     * listener.
     */
    protected void onScrollEnd() {
        if (stopListener != null) {
            stopListener.onStopScrolling();
        }
    }

    public float getScrollVelocityX() {
        return scrollVelocityX;
    }

    public float getScrollVelocityY() {
        return scrollVelocityY;
    }

    public void setScrollViewStopListener(RoamScrollView.RoamScrollViewStopListener listener) {
        stopListener = listener;
    }

    // -----------------------------------------------------------------------------------
    // ----- Construction complete event/functionality						     -----
    // -----------------------------------------------------------------------------------

    protected boolean constructed;
    protected ArrayList<RoamCallbacks.GenericObserver> constructionCompleteListeners;

    public boolean isConstructed() {
        return constructed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // First draw flips the flag, runs the hook, then notifies queued listeners in that order.
        if (!constructed) {
            constructed = true;
            onFinishMeasure();
            notifyConstructionCompleteListeners();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero-sized changes are skipped so the hook only sees a real size.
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
        // After construction, a new listener fires immediately instead of being queued.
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
        // Queued listeners are dropped when the view leaves the window.
        removeAllConstructionCompleteListeners();
        super.onDetachedFromWindow();
    }
}
