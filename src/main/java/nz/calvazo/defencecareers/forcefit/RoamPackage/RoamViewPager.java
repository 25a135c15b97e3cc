package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evdelix.toolkit.view.pager.RoamPager;

import java.util.ArrayList;

/**
 * The app's view pager: the toolkit pager (swiping can be switched off) with the app's
 * first-draw notification, as on RoamListView.
 */
public class RoamViewPager extends RoamPager
{
    /**
     * The longest a ViewPager smooth scroll takes to settle, in milliseconds.
     */
    private static final long SMOOTH_SCROLL_TRANSITION_TIME = 600;

    /**
     * Set on the first onDraw and never cleared, so listeners fire at most once per pager.
     */
    protected boolean constructed;
    protected ArrayList<RoamCallbacks.GenericObserver> constructionCompleteListeners;

    public RoamViewPager(Context context)
    {
        super(context);
    }

    public RoamViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public static long getSmoothScrollTransitionTime()
    {
        return SMOOTH_SCROLL_TRANSITION_TIME;
    }

    /**
     * Turns swiping between pages on or off; pages can still be changed from code.
     */
    public void setPagingEnabled(boolean enabled)
    {
        setScrollEnabled(enabled);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Runs after super.onDraw, so the pager has drawn its first frame before listeners hear of
        // it.
        if (!constructed)
        {
            constructed = true;
            if (constructionCompleteListeners != null)
            {
                // constructed is already true here, so a listener added from inside onUpdate runs
                // at once instead of joining this list.
                for (int i = 0; i < constructionCompleteListeners.size(); i++)
                {
                    constructionCompleteListeners.get(i).onUpdate();
                }
            }
        }
    }

    /**
     * Called once the pager has first drawn, or straight away if it already has.
     */
    public void addConstructionCompleteListener(RoamCallbacks.GenericObserver listener)
    {
        if (constructed)
        {
            listener.onUpdate();
        }
        else
        {
            if (constructionCompleteListeners == null)
            {
                constructionCompleteListeners = new ArrayList<RoamCallbacks.GenericObserver>();
            }
            constructionCompleteListeners.add(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (constructionCompleteListeners != null)
        {
            // Pending listeners are dropped on detach and are not called if the pager draws later.
            constructionCompleteListeners.clear();
        }
        super.onDetachedFromWindow();
    }
}
