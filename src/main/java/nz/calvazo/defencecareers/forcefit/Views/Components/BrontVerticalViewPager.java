/*
 * A ListView used as a vertical pager. It removes dividers and the scrollbar, forces every child
 * to the list's own height so each item fills one page, and ignores touch so pages only move from
 * code.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BrontVerticalViewPager extends ListView {
    private static String TAG = "VerticalPage";

    public BrontVerticalViewPager(Context context) {
        super(context);

        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // Each child takes the list's current height; before the first layout, getHeight() returns
        // 0.
        params.height = this.getHeight();
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    /**
     * Returning false here and in onTouchEvent means the list neither intercepts nor consumes
     * touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //Disable all touch
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
