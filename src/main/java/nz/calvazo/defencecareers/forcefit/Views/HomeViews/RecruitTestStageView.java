/*
 * Stage page for recruit tests: it inflates its own layout and fills the stage fields inherited
 * from StageView, including a trophy banner. The banner's colours come from the stage theme. Its
 * visibility follows the stage status through an observer registered on the stage in setData and
 * removed on detach. Both createView and setData call onStageUpdated, and the null checks there
 * let either run first.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamView;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamTextView;
import nz.calvazo.defencecareers.forcefit.Views.Components.StageTrophy;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.BannerRenderer;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.ObjectiveColour;
import nz.calvazo.defencecareers.forcefit.models.Stage;

public class RecruitTestStageView extends StageView
{
    private BannerRenderer bannerView;
    private ViewGroup bannerRoot;
    private RoamTextView bannerText;

    public RecruitTestStageView(final Context context)
    {
        super(context, Challenge.ChallengeType.ADDITIONAL);
    }

    @Override
    protected void createView(final LayoutInflater inflater)
    {
        // Assigns the inherited fields that StageView's logic expects createView to fill.
        root = (ViewGroup) inflater.inflate(R.layout.view_recruittestsstage_layout, this);
        stageScrollView = (StageListView) root.findViewById(R.id.stageScrollView);
        trophyView = (ViewGroup) root.findViewById(R.id.trophyArea);
        final View trophyScaleRoot = root.findViewById(R.id.trophyScaleRoot);
        stageTrophy = (StageTrophy) root.findViewById(R.id.stage_layout_trophy);
        backgroundView = (ImageView) root.findViewById(R.id.view_stage_background);
        fadeView = (RoamView) root.findViewById(R.id.fadeBackground);
        bannerRoot = (ViewGroup) root.findViewById(R.id.component_trophy_cabinet_recruit_test_trophy_bannerroot);
        bannerView = (BannerRenderer) root.findViewById(R.id.component_trophy_cabinet_recruit_test_trophy_banner);
        bannerText = (RoamTextView) root.findViewById(R.id.component_trophy_cabinet_recruit_test_trophy_bannertext);

        // Hands the trophy area and its scale root to the list so it can work with the trophy
        // while scrolling.
        stageScrollView.setValues(Challenge.ChallengeType.ADDITIONAL, trophyView, trophyScaleRoot);
        // stageData may still be null here; onStageUpdated then does nothing, and setData repeats
        // the update later.
        onStageUpdated();
    }

    @Override
    public void setData(final Stage data)
    {
        super.setData(data);
        // Registers the observer so status changes on the stage re-check banner visibility;
        // onDetachedFromWindow removes it.
        data.addUpdateListener(stageObserver);
        onStageUpdated();
    }

    private void onStageUpdated(){
        if (stageData != null)
        {
            if (bannerView != null)
            {
                // The banner uses the first objective colour of the theme. The cast is needed
                // because the list is read without an element type.
                bannerView.setColour(((ObjectiveColour) stageData.getTheme().getObjectiveColours().get(0)).getColourInt());
            }

            if (bannerText != null)
            {
                final int labelColour = BitmapUtils.getColourFromHexString(stageData.getTheme().getLabelColour());
                // The label colour is read from a hex string and darkened by a factor of 0.5f for
                // the banner text.
                bannerText.setTextColor(BitmapUtils.getDarkenedColourByFactor(labelColour, 0.5f));
            }

            // Applies banner visibility right away instead of waiting for the stage's next update.
            stageObserver.onUpdate();
        }
    }

    private final RoamCallbacks.GenericObserver stageObserver = new RoamCallbacks.GenericObserver() {
        @Override
        public void onUpdate()
        {
            if (bannerRoot != null && stageData != null)
            {
                // Compares enum ordinals, so the banner is hidden for INCOMPLETE and every status
                // declared before it, and shown for any status declared after. INVISIBLE hides the
                // banner but keeps its layout space.
                if (stageData.getStatusEnum().ordinal() <= Stage.StageStatus.INCOMPLETE.ordinal())
                {
                    bannerRoot.setVisibility(View.INVISIBLE);
                }
                else
                {
                    bannerRoot.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected boolean shouldRenderStageTrophyNumber()
    {
        // Turns off the stage number on the trophy for recruit test stages.
        return false;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (stageData != null)
        {
            // Removes the observer so the stage no longer holds on to this detached view.
            stageData.removeUpdateListener(stageObserver);
        }
        super.onDetachedFromWindow();
    }
}
