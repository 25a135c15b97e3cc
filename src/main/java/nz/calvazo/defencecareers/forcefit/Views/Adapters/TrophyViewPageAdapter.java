/*
 * Pager adapter that builds one trophy page per entry in an int array of TrophyType codes, in
 * array order. getViewForPosition creates a new view for the code at that position. Page selection
 * and scroll callbacks are forwarded to optional external listeners. A null array gives zero
 * pages.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.view.adapters.RoamViewPagerAdapter;

import nz.calvazo.defencecareers.forcefit.Views.Components.TrophyCabinetRecruitTestStages;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.TrophyEightWeekView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.TrophySixWeekView;

public class TrophyViewPageAdapter extends RoamViewPagerAdapter implements ViewPager.OnPageChangeListener
{
    private Context mContext;

    /**
     * These are the codes expected in the types array; the order of the array, not these values,
     * decides the page order.
     */
    public class TrophyType
    {
        public static final int SIX_WEEK = 0;
        public static final int TROPHY_RECRUITER = 1;
        public static final int EIGHT_WEEK = 2;
    }

    private int[] mItems;

    public TrophyViewPageAdapter(Context context, int[] types)
    {
        super();
        mItems = types;
        mContext = context;
    }

    // Page Listener
    private PageSelectionChangedListener extListener = null;
    private PageScrollChangedListener extScrollListener = null;

    public void setPageChangeListener(PageSelectionChangedListener listener)
    {
        this.extListener = listener;
    }

    public void setScrollChangeListener(PageScrollChangedListener listener)
    {
        this.extScrollListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        if(this.extListener != null)
        {
            this.extListener.onPageSelectionChanged(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Only the page index and fraction are passed on; the pixel offset is dropped.
        if(this.extScrollListener != null)
        {
            this.extScrollListener.onPageScrolled(position, positionOffset);
        }
    }

    @Override
    public int getCount()
    {
        return mItems != null ? mItems.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public View getViewForPosition(View view, int position, ViewGroup viewGroup)
    {
        RelativeLayout layout = null;

        // A code not listed in TrophyType leaves layout null, and null is returned; the passed-in
        // view is not reused, so a new page is built on each call.
        switch (mItems[position])
        {
            case TrophyType.SIX_WEEK:
                layout = new TrophySixWeekView(viewGroup.getContext());
                break;

            case TrophyType.TROPHY_RECRUITER:
                // The recruiter page is built with the context given at construction, while the
                // week pages use the container's context.
                layout = new TrophyCabinetRecruitTestStages(mContext);
                break;

            case TrophyType.EIGHT_WEEK:
                layout = new TrophyEightWeekView(viewGroup.getContext());
                break;
        }

        return layout;
    }

    // Page listener interface
    public interface PageSelectionChangedListener
    {
        void onPageSelectionChanged(int pageIndex);
    }

    public interface PageScrollChangedListener
    {
        void onPageScrolled(int position, float positionOffset);
    }
}
