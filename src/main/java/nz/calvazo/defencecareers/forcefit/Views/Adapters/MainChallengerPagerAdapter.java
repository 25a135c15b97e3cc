/*
 * Shows each Stage of the active main challenge for one ChallengeType as a StageView page in a
 * ViewPager. On construction the adapter binds itself to the pager as adapter and page-change
 * listener, registers an observer with ChallengeManager and loads the stages. Each status update
 * reloads the stages, and because getItemPosition returns POSITION_NONE, the pager rebuilds every
 * page. Selection and scroll events are forwarded to optional external listeners. The owner must
 * call onDetachedFromWindow to unregister the observer and drop the references.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.StageView;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Stage;

public class MainChallengerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private Context                         context = null;
    private PageSelectionChangedListener    extListener = null;
    private PageScrollChangedListener       extScrollListener = null;

    private final ViewPager mViewPager;
    private ArrayList<Stage> data = null;

    Challenge.ChallengeType mChallengeType;

    public MainChallengerPagerAdapter(Context pViewActivity, ViewPager pager, Challenge.ChallengeType challengeType) {
        mChallengeType = challengeType;
        mViewPager = pager;
        context = pViewActivity;
        mViewPager.setAdapter(this);
        mViewPager.setOnPageChangeListener(this);
        // Starts as an empty list, so getCount is 0 until an active challenge is found.
        data = new ArrayList<Stage>();
        initialise();
    }

    private void initialise() {
        ChallengeManager.getInstance().addChallengeStatusUpdateListener(mainChallengeUpdateObserver);
        refreshData();
    }

    /**
     * Instance field initializers run before the constructor body, so this observer already exists
     * when initialise registers it.
     */
    private RoamCallbacks.GenericObserver mainChallengeUpdateObserver = new RoamCallbacks.GenericObserver() {
        @Override
        public void onUpdate() {
            refreshData();
        }
    };

    private void refreshData() {
        // Reget data from ChallengeManager
        Challenge curChallenge = ChallengeManager.getInstance().getMainActiveChallenge(mChallengeType);
        // With no active challenge, the previous stages are kept and the pager is not notified.
        if (curChallenge != null) {
            // Copies the stage list, so later changes to the challenge's list show up only on the
            // next refresh.
            data = new ArrayList<Stage>(curChallenge.getStages());
            notifyDataSetChanged();
        }
    }

    public void setPageChangeListener(PageSelectionChangedListener listener) {
        extListener = listener;
    }

    public void setScrollChangeListener(PageScrollChangedListener listener) {
        extScrollListener = listener;
    }

    @Override
    public int getCount() {
        return data!=null ? data.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StageView result = new StageView(context, mChallengeType);
        // The tag holds the page position at the time the page was created.
        result.setTag(position);
        result.setData(data.get(position));
        container.addView(result);
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * POSITION_NONE marks every existing page as gone, so notifyDataSetChanged destroys all pages
     * and re-instantiates them with fresh data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (extScrollListener != null) {
            extScrollListener.onPageScrolled(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (extListener != null) {
            extListener.onPageSelectionChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }



    /**
     * This is not a framework callback on this adapter; if the owner skips it, the observer stays
     * registered with ChallengeManager and refreshes keep arriving.
     */
    public void onDetachedFromWindow() {
        ChallengeManager.getInstance().removeChallengeStatusUpdateListener(mainChallengeUpdateObserver);
        extListener = null;
        extScrollListener = null;
        context = null;
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
    }

    public interface PageSelectionChangedListener {
        void onPageSelectionChanged(int position);
    }

    public interface PageScrollChangedListener {
        void onPageScrolled(int position, float amountScrolled);
    }
}
