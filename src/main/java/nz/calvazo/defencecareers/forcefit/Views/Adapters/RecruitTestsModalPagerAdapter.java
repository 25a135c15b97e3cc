/*
 * Pages through the stages of one Challenge, building a RecruitTestStageView for each. The
 * constructor registers this adapter on the given pager, and setChallenge swaps the data and
 * notifies the pager. Until a challenge is set the count is zero, so no page is built.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamViewPager;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.RecruitTestStageView;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Stage;

public class RecruitTestsModalPagerAdapter extends PagerAdapter
{
    private Context context = null;
    private RoamViewPager viewPager = null;
    private Challenge challengeData = null;

    public RecruitTestsModalPagerAdapter(Context c, RoamViewPager pager)
    {
        this.viewPager = pager;
        this.context = c;
        this.viewPager.setAdapter(this);
        this.initialise();
    }

    private void initialise()
    {

    }

    public void setChallenge(Challenge challenge)
    {
        this.challengeData = challenge;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Returns zero with no challenge; otherwise one page per stage in the challenge's list.
        return this.challengeData != null ? this.challengeData.getStages().size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        RecruitTestStageView result = new RecruitTestStageView(context);
        result.setTag(position);

        // get the data
        Stage stage = (Stage) this.challengeData.getStages().get(position);
        result.setData(stage);

        container.addView(result);
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view)
    {
        container.removeView((View)view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // page key.
        return view == o;
    }
}
