/*
 * Connects RoamPager's item hooks to framework fragments. The Activity overload of createAdapter
 * hands over the activity's FragmentManager, and the FragmentManager overload wraps it in an inner
 * FragmentPagerAdapter. The inner adapter reads its count and pages back from the outer pager's
 * getCount and getItem, so subclasses supply pages by overriding those.
 */
package com.evdelix.toolkit.view.pager;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.AttributeSet;

public class RoamFragmentPager extends RoamPager {
    private static final String TAG = "RoamFragmentPager";

    public RoamFragmentPager(Context context) {
        super(context);
    }

    public RoamFragmentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void createAdapter(Activity activity){
        createAdapter(activity.getFragmentManager());
    }

    @Override
    public void createAdapter(FragmentManager fragmentManager) {
        // Only the first call creates an adapter; once linkedAdapter is set, later calls leave it
        // unchanged.
        if (linkedAdapter == null) {
            linkedAdapter = new RoamFragmentAdapter(fragmentManager);
            this.setAdapter(linkedAdapter);
        }
    }

    private class RoamFragmentAdapter extends FragmentPagerAdapter {
        public RoamFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The result of getItem is cast, so subclasses must return Fragment instances;
            // anything else throws ClassCastException.
            return (Fragment)RoamFragmentPager.this.getItem(position);
        }

        @Override
        public int getCount() {
            return RoamFragmentPager.this.getCount();
        }
    }
}
