/*
 * Extends ViewPager with hooks for subclasses: getCount, getItem, getPageTitle and the
 * createAdapter overloads supply the data, while getPageWidth, updatePosition and
 * onAssumedIndexChanged receive scroll progress. The adapter is held in linkedAdapter, and its
 * count is pushed to a linked RoamPagerIndicator, which also becomes the pager's page-change
 * listener. The scroll hooks stay silent until reloadData has been called once. After that, every
 * onPageScrolled reports an absolute pixel position and, whenever it changes, the nearest whole
 * page index. Touch handling can be switched off with setScrollEnabled.
 */
package com.evdelix.toolkit.view.pager;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.evdelix.toolkit.view.util.LayoutHelper;

public class RoamPager extends ViewPager {
    private static final String TAG = "RoamPager";
    protected RoamPagerIndicator linkedIndicator;
    protected PagerAdapter linkedAdapter;
    private boolean scrollEnabled = true;
    private int position;
    private float positionOffset;
    private int positionOffsetPixels;
    /**
     * -1 matches no real page, so the first index reported after loading always triggers
     * onAssumedIndexChanged.
     */
    private int lastAssumedIndex = -1;
    /**
     * Set only by reloadData; until then onPageScrolled records the scroll state but calls no
     * hooks.
     */
    private boolean contentLoaded = false;

    public RoamPager(Context context) {
        super(context);
        init();
    }
    public RoamPager(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    protected void init(){}

    public void linkToIndicator(RoamPagerIndicator linkedIndicator){
        this.linkedIndicator = linkedIndicator;
        // setOnPageChangeListener keeps a single listener, so this replaces any listener set
        // before it; other listeners go through the indicator's wrapOnPageChangeListener.
        setOnPageChangeListener(linkedIndicator);
        if(linkedAdapter != null && linkedIndicator != null){
            int count = linkedAdapter.getCount();
            // A single page shows no dots: a count of 1 becomes 0 circles.
            if(count == 1){
                count = 0;
            }
            linkedIndicator.setCircleCount(count);
        }
    }

    /**
     * reloads the data from the adapter
     */
    public void reloadData(){
        contentLoaded = true;
        if(linkedAdapter != null){
            linkedAdapter.notifyDataSetChanged();
            if(linkedIndicator != null){
                int count = linkedAdapter.getCount();
                if(count == 1){
                    count = 0;
                }
                linkedIndicator.setCircleCount(count);
            }
        }
        // The last recorded scroll state is replayed after the next layout, so the newly enabled
        // hooks report the current page even if the user never scrolls.
        LayoutHelper.runOnNextLayout(this, new Runnable() {
            @Override
            public void run() {
                onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
    }

    /**
     * Clears the adapter from the pager
     */
    public void clearAdapter(){
        setAdapter(null);
    }

    /**
     * creates an adapter binding the data items to the adapter
     */
    public void createAdapter(){
        createAdapter(this.getContext());
    }

    public void createAdapter(Context context){ }
    public void createAdapter(Activity activity){
        createAdapter((Context) activity);
    }
    public void createAdapter(FragmentManager fragmentManager){ }

    /**
     * Sets the adapter to the pager
     */
    @Override
    public void setAdapter(PagerAdapter adapter){
        super.setAdapter(adapter);
        linkedAdapter = adapter;
        if(linkedAdapter != null && linkedIndicator != null){
            linkedIndicator.setCircleCount(linkedAdapter.getCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = true;
        // Only ACTION_DOWN is filtered. Returning false for it while scrolling is off makes the
        // pager decline the gesture, so it gets no further events from it. All other actions go
        // straight to ViewPager.
        switch (ev.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                if (scrollEnabled) {
                    ret = super.onTouchEvent(ev);
                }
                else {
                    ret = false;
                }
                return ret;

            default:
                ret = super.onTouchEvent(ev);
                return ret;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is disabled the pager never intercepts, so children receive every touch.
        if (scrollEnabled) {
            try{
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e){
                Log.e(TAG, "onInterceptTouchEvent illegal argument exception in Roam Pager");
            }
        }
        return false;
    }

    public void disableOverScroll(){
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public boolean getScrollEnabled(){
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled){
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        this.position = position;
        this.positionOffset = positionOffset;
        this.positionOffsetPixels = positionOffsetPixels;
        if(contentLoaded){
            // Gives the absolute scroll in pixels: with getPageWidth 1000, position 2 and offset
            // pixels 300, updatePosition receives 2300. With the default width of 0, it gets only
            // the offset pixels.
            int usedPosition = getPageWidth() * position;
            usedPosition += positionOffsetPixels;
            updatePosition(usedPosition);
            // Rounds to the nearest page: position 2 with offset 0.3 gives (int)2.8 = 2, and with
            // offset 0.6 gives (int)3.1 = 3, so the index switches halfway through a swipe.
            int assumedIndex = (int)((float)position + positionOffset + .5f);
            if(assumedIndex != lastAssumedIndex){
                lastAssumedIndex = assumedIndex;
                onAssumedIndexChanged(assumedIndex);
            }
        }
    }

    /**
     * Defaults to 0; subclasses return the page width in pixels so that updatePosition gets
     * absolute positions.
     */
    public int getPageWidth(){
        return 0;
    }

    public void updatePosition(int pixels){
    }

    public void onAssumedIndexChanged(int assumedIndex){ }

    public final boolean isContentLoaded(){
        return contentLoaded;
    }

    /**
     * Data hooks read by the adapters; the defaults describe an empty pager.
     */
    public int getCount(){ return 0; }
    public CharSequence getPageTitle(int position){ return null; }
    public Object getItem(int index){ return null; }

}
