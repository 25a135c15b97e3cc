package com.evdelix.toolkit.view.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evdelix.toolkit.memory.ObjectCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPagerAdapter which manages several views.
 *
 */
public abstract class RoamViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "RoamViewPagerAdapter";
    private final ObjectCache<View> objectCache = new ObjectCache<View>();
    private final List<View> activeViews = new ArrayList<View>();

    /**
     * Pages are their own keys: instantiateItem returns the View itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Initialize the page for the position given by {@link ViewPager}. Rather
     * than using this directly, please override
     * {@link #getViewForPosition(android.view.View, int, android.view.ViewGroup)}.
     * Does everything required to make the view manageable.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Get an maybe recycled view for this position
        View view = objectCache.getNextReusableObject(position);

        // Let the implementer populate the view with data
        view = getViewForPosition(view, position, container);

        // No matter what happened to the view the role it is in has changed.
        objectCache.setObjectActive(position, view);

        // Add if for whatever reason the view doesn't have a parent already
        if (view.getParent() == null) {
            container.addView(view);
        }

        // Every instantiated view is tracked until destroyItem removes it. The ObjectCache keeps
        // it inactive for reuse rather than discarding it.
        activeViews.add(view);
        return view;
    }

    /**
     * Destroy an indexed view. Essentially means it needs to be removed, and
     * kept within the ObjectCache rather than being disposed of.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        activeViews.remove(view);
        // Marked inactive only after removal from the container, so a reused view arrives without
        // a parent and is re-added in instantiateItem.
        objectCache.setObjectInactive(view);
        viewDestroyed(view);
    }

    /**
     * Give the implementing class a stopping point where it can begin
     * destroying any un-needed analytics, recipients, etc.
     *
     * @param view
     *            : The View that is going to be destroyed.
     */
    protected void viewDestroyed(View view) {
        // Override me to do stuff
    }

    /**
     * Retrieves the view for a given position.
     *
     * @param view
     *            : The passed in view. This may or may not be null.
     * @param position
     *            : The position of this view relative to the {@link ViewPager}.
     * @param container
     *            : The ViewPager that this view will be added into, but not
     *            already.
     * @return the view
     */
    public abstract View getViewForPosition(View view, int position, ViewGroup container);

}
