/*
 * Eight-week accelerator variant of the main challenge view. The base class calls these overrides
 * to get the navbar title and stage subtitle, a pager adapter bound to the EIGHT_WEEK challenge
 * type, and the graph button's action.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import nz.calvazo.defencecareers.forcefit.Views.Adapters.MainChallengerPagerAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Components.NavbarView;
import nz.calvazo.defencecareers.forcefit.Views.Components.StageProgressBar;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.EightWeekGraphModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;

public class EightWeekChallengeView extends MainChallengeView {
    private MainChallengerPagerAdapter mAdapter;
    private NavbarView mNavbar;
    private ViewPager mViewPager;
    private StageProgressBar mStageBar;

    public EightWeekChallengeView(Context context){
        super(context);
    }


    @Override
    protected void updateNavBarTitle(Challenge challenge) {
        navbar.setCenterText(getNavbarTitle());
        // The subtitle names the challenge's current stage and takes that stage theme's main
        // colour.
        navbar.setSubtitleText(challenge.getCurrentStage().getName());
        navbar.setSubtitleColor(challenge.getCurrentStage().getTheme().getMainStageColourInt());
    }

    @Override
    protected MainChallengerPagerAdapter getPagerAdapter(ViewPager viewPager) {
        return new MainChallengerPagerAdapter(getContext(), viewPager, Challenge.ChallengeType.EIGHT_WEEK);
    }

    @Override
    protected View.OnClickListener buildGraphBtnClickListener() {
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Does nothing while a MODAL_GRAPH modal is showing. Otherwise it creates the
                // eight-week graph modal, gives it the view's current stage and shows it, and does
                // nothing when creation returns null.
                if(!ModalManager.getInstance().isModalShowing(ModalManager.EModalType.MODAL_GRAPH)){
                    EightWeekGraphModal modal = (EightWeekGraphModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_EIGHTWEEK_GRAPH);
                    if (modal != null) {
                        modal.setStage(curStage);
                        modal.showModal();
                    }
                }
            }
        };
    }

    @Override
    protected String getNavbarTitle() {
        return "8 Week Accelerator";
    }
}
