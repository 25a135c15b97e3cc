/*
 * Pager adapter showing one ExerciseListView per level. Each page is built from the same task
 * list, stage colour, and warm up and cool down flags, and receives its 1-based level number. It
 * also implements the page change listener and passes selection and scroll callbacks on to the
 * optional listeners set through setPageChangeListener and setScrollChangeListener. That
 * forwarding happens only if the pager has this adapter registered as its listener.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.Views.Components.exerciselist.ExerciseListView;
import nz.calvazo.defencecareers.forcefit.models.Task;

public class TaskCollectionListViewLevelPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener
{
    private Context mContext;

    private int mLevelCount;
    private List<Task> mTaskList;
    private boolean mHasWarmUp = true;
    private boolean mHasCoolDown = true;

    private int mStageColour;

    public TaskCollectionListViewLevelPagerAdapter(Context context, int stageColour, int levels, List<Task> tasks, boolean hasWarmUp, boolean hasCoolDown)
    {
        super();
        this.mContext = context;
        this.mLevelCount = levels;
        this.mTaskList = tasks;
        this.mHasWarmUp = hasWarmUp;
        this.mHasCoolDown = hasCoolDown;
        this.mStageColour = stageColour;

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // The page count is the level count given at construction; the task list size does not
        // affect it.
        return this.mLevelCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Delegating keeps the PagerAdapter default, which reports existing pages as unchanged, so
        // notifyDataSetChanged does not rebuild them.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ExerciseListView result = new ExerciseListView(this.mContext, this.mStageColour, this.mHasWarmUp, this.mHasCoolDown);

        result.setTag(position);
        // set the element tasks
        result.setData(position + 1, this.mTaskList);
        container.addView(result);
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view)
    {
        container.removeView((View)view);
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if(this.extScrollListener != null)
        {
            // The pixel offset is dropped; listeners get the page index and the fraction, from 0
            // up to 1, of the way toward the next page.
            this.extScrollListener.onPageScrolled(position, positionOffset);
        }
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
    public void onPageScrollStateChanged(int state) {}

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
