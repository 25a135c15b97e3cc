/*
 * Pages plain Views instead of fragments. An internal PagerAdapter asks subclasses for each page
 * through getViewForPosition, passing in the view objectCache returns for that position, and
 * reports removed pages through viewDestroyed. Each bound view gets one click listener, kept in
 * viewClicks and re-pointed at the view's current position on every bind, so clicks reach the
 * OnItemClickListener with that position. activeViews holds the views the adapter has instantiated
 * and not yet destroyed. reloadData re-runs getViewForPosition on the attached children, so their
 * content refreshes without recreating pages.
 */
package com.evdelix.toolkit.view.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evdelix.toolkit.memory.ObjectCache;
import com.evdelix.toolkit.object.WR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoamViewPager extends RoamPager {
    private static final String TAG = "RoamViewPager";
    private final ObjectCache<View> objectCache = new ObjectCache<>();
    private final HashMap<View, IndexOnClickListener> viewClicks = new HashMap<>();
    private final WR<AdapterView.OnItemClickListener> onItemClickListenerWR = new WR<>();
    private final List<View> activeViews = new ArrayList<>();

    public RoamViewPager(Context context) {
        super(context);
    }
    public RoamViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Subclasses fill the given view with that position's content and return the view to show. In
     * reloadData the return value is ignored, so the given view itself must be updated.
     */
    public View getViewForPosition(View view, int position){ return null; }
    protected void viewDestroyed(View view){}

    /**
     * This field hides the inherited linkedAdapter of the same name; createAdapter passes this
     * instance to setAdapter, which stores it in the inherited field as well.
     */
    private PagerAdapter linkedAdapter = new PagerAdapter() {
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return RoamViewPager.this.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Whatever objectCache returns for this position is offered to the subclass to rebind.
            View view = objectCache.getNextReusableObject(position);
            view = getViewForPosition(view, position);
            // Recording the view under its position lets reloadData find each child's index later.
            objectCache.setObjectActive(position, view);
            // Points the view's single click listener at this position, so a reused view reports
            // the page it now shows.
            getClickForView(view).index = position;

            // A view that already has a parent is not added again, since addView throws for a
            // child that is already attached.
            if(view.getParent() == null){
                container.addView(view);
            }
            activeViews.add(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View)object;
            // The view is detached and marked inactive in objectCache before the subclass hook
            // runs.
            container.removeView(view);
            activeViews.remove(view);
            objectCache.setObjectInactive(view);
            viewDestroyed(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence charSequence = RoamViewPager.this.getPageTitle(position);
            // Without a subclass title, PagerAdapter's own default is used.
            if(charSequence == null){
                charSequence = super.getPageTitle(position);
            }
            return charSequence;
        }
    };

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        this.onItemClickListenerWR.set(onItemClickListener);
    }

    private IndexOnClickListener getClickForView(View view) {
        IndexOnClickListener clickListener;
        // One listener per view instance: it is created and attached on the first bind, then
        // reused.
        if(viewClicks.containsKey(view)){
            clickListener = viewClicks.get(view);
        } else {
            clickListener = new IndexOnClickListener(view);
            view.setOnClickListener(clickListener);
            viewClicks.put(view, clickListener);
        }
        return clickListener;
    }

    private class IndexOnClickListener implements View.OnClickListener{
        private int index = 0;
        private View view;
        public IndexOnClickListener(View view){
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            onItemClicked(index, view);
        }
    }
    private void onItemClicked(int position, View view){
        AdapterView.OnItemClickListener onItemClickListener = onItemClickListenerWR.get();
        if(onItemClickListener != null){
            // There is no AdapterView here, so the parent is null and the id is 0; listeners must
            // not rely on them.
            onItemClickListener.onItemClick(null, view, position, 0);
        }
    }

    @Override
    public void reloadData() {
        // super notifies the adapter and refreshes the indicator first.
        super.reloadData();
        int count = getChildCount();
        for(int i = 0; i < count; i++){
            View view = getChildAt(i);
            // Children for which objectCache returns -1 are skipped; the others are rebound in
            // place with their recorded position.
            int index = objectCache.getCodeForActiveObject(view);
            if(index != -1){
                getViewForPosition(view, index);
            }
        }
    }

    public List<View> getActiveViews(){
        // Returns the live list the adapter maintains, not a copy.
        return activeViews;
    }

    @Override
    public void createAdapter(Context context) {
        // Installs the internal adapter; the context argument is not used.
        setAdapter(linkedAdapter);
    }
}
