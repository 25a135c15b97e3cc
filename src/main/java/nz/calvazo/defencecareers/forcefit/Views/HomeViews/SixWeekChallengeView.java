/*
 * Specialises MainChallengeView for the MAIN challenge type. The initial navbar title is fixed to
 * '6 Week Activator', later titles come from the challenge's current stage name, and the pager
 * adapter is built for Challenge.ChallengeType.MAIN.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.support.v4.view.ViewPager;

import nz.calvazo.defencecareers.forcefit.Views.Adapters.MainChallengerPagerAdapter;
import nz.calvazo.defencecareers.forcefit.models.Challenge;

public class SixWeekChallengeView extends MainChallengeView {

    public SixWeekChallengeView(Context context) {

        super(context);
    }

    @Override
    protected String getNavbarTitle() {

        return "6 Week Activator";
    }

    @Override
    protected void updateNavBarTitle(Challenge challenge) {

        navbar.setCenterText(challenge.getCurrentStage().getName());
    }

    @Override
    protected MainChallengerPagerAdapter getPagerAdapter(ViewPager viewPager) {

        return new MainChallengerPagerAdapter(getContext(), viewPager, Challenge.ChallengeType.MAIN);
    }
}
