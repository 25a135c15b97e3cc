package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.TrophyCabinetMainChallengeTrophy;
import nz.calvazo.defencecareers.forcefit.Views.Components.TrophyCabinetStageRow;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.TrophyDetailPopup;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Image;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.Trophy;

// Cabinet view for the six week challenge, showing the main challenge trophies
// and a row of trophies per stage.
public class TrophySixWeekView extends TrophyBaseView {
    // The two main challenge trophies.
    // Index 0 -> beginner
    // Index 1 -> advanced
    private List<TrophyCabinetMainChallengeTrophy> mChallengeTrophies = new ArrayList<TrophyCabinetMainChallengeTrophy>();

    /**
     * Both builders read mainChallengeContainer and stagesContainer from the base class, so they
     * rely on the base constructor having created those containers before this body runs.
     */
    public TrophySixWeekView(Context ctx) {
        super(ctx);

        createMainChallengeTrophies();
        createStageTrophies();
    }

    // Fetches the background for this trophy view.
    @Override
    protected String getBackgroundPath() {
        return "stage_backgrounds/bg_stage_6.png";
    }

    @Override
    protected int getTitle() {
        return R.string.trophy_cabinet_six_week_title;
    }

    // creates this trophy's main challenge trophies.
    private void createMainChallengeTrophies() {
        // Clearing the list keeps indexes 0 and 1 pointing at the beginner and advanced views if
        // this method runs again.
        mChallengeTrophies.clear();

        // At this point, this method should only ever need to create 2 trophies.
        Challenge mainChallenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);
        // With no active main challenge nothing is created and mChallengeTrophies stays empty, so
        // updateMainChallengeTrophies must keep its own null check before indexing the list.
        if (mainChallenge != null) {
            List<Trophy> trophies = mainChallenge.getTrophies();

            TrophyCabinetMainChallengeTrophy mainTrophyViewBeginner = new TrophyCabinetMainChallengeTrophy(getContext());
            TrophyCabinetMainChallengeTrophy mainTrophyViewAdvanced = new TrophyCabinetMainChallengeTrophy(getContext());

            // reference the views.
            mChallengeTrophies.add(mainTrophyViewBeginner);
            mChallengeTrophies.add(mainTrophyViewAdvanced);

            // add the views to the container view.
            mainChallengeContainer.addView(mainTrophyViewBeginner);
            mainChallengeContainer.addView(mainTrophyViewAdvanced);

            // set click listeners.
            mainTrophyViewBeginner.setOnClickListener(buildMainTrophyClickListener(trophies.get(1)));
            mainTrophyViewAdvanced.setOnClickListener(buildMainTrophyClickListener(trophies.get(2)));

            // update the trophies.
            updateMainChallengeTrophies();
        }
    }

    private OnClickListener buildMainTrophyClickListener (final Trophy trophy) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned challenge is discarded here; the popup uses only the trophy
                // captured when the listener was built.
                ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);

                // Create the details popup.
                TrophyDetailPopup popup = new TrophyDetailPopup(getContext());

                // Determine name colour for the popup
                int nameColour = (trophy.getDifficulty() == 1 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.forcefit_purple));

                // Show the custom popup.
                popup.setValues(trophy, "", nameColour, 0, false, false, true);
                popup.showView();
            }
        };
    }

    // Updates the main challenge trophies to reflect users progress.
    private void updateMainChallengeTrophies() {
        Challenge mainChallenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);

        if (mainChallenge != null) {
            List<Trophy> trophies = mainChallenge.getTrophies();
            Challenge.ChallengeStatus status = mainChallenge.getStatusEnum();

            // Determine these values once, then override them if need be.
            int beginnerColour = getResources().getColor(R.color.forcefit_trophyview_maintrophy_label);
            int advancedColour = getResources().getColor(R.color.forcefit_trophyview_maintrophy_label);
            // Both views start with the image at trophies[0].getImages()[0], which is shared by
            // beginner and advanced until a completed status replaces it.
            String beginnerImg = ((Image) trophies.get(0).getImages().get(0)).getImage();
            String advancedImg = ((Image) trophies.get(0).getImages().get(0)).getImage();
            String beginnerName = trophies.get(1).getName();
            String advancedName = trophies.get(2).getName();

            // This relies on ChallengeStatus being declared in progress order. A status at or past
            // COMPLETE_BEGINNER, including advanced completion, switches to the beginner trophy's
            // second image.
            if (status.ordinal() >= Challenge.ChallengeStatus.COMPLETE_BEGINNER.ordinal()) {
                beginnerImg = ((Image) trophies.get(1).getImages().get(1)).getImage();
                beginnerColour = getResources().getColor(R.color.forcefit_purple);
            }
            // Completing the advanced level swaps only the image; advancedColour keeps the default
            // label colour.
            if (status.ordinal() >= Challenge.ChallengeStatus.COMPLETE_ADVANCED.ordinal()) {
                advancedImg = ((Image) trophies.get(2).getImages().get(1)).getImage();
            }
            // Image values are bare names, so "gold" becomes "trophy_icons/gold.png".
            beginnerImg = "trophy_icons/" + beginnerImg + ".png";
            advancedImg = "trophy_icons/" + advancedImg + ".png";

            // Apply values.
            mChallengeTrophies.get(0).setValues(beginnerImg, beginnerName, beginnerColour);
            mChallengeTrophies.get(1).setValues(advancedImg, advancedName, advancedColour);
        }
    }

    // Creates the stage trophies for this view.
    private void createStageTrophies() {
        // clear the stage container.
        stagesContainer.removeAllViews();

        // retrieve the active challenge.
        Challenge mainChallenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);

        // create the trophies.
        if (mainChallenge != null) {
            List<Stage> stageList = mainChallenge.getStages();
            // Rows are added in the order getStages returns, one row per stage; an empty list
            // leaves the container empty.
            for (Stage curStage : stageList) {
                TrophyCabinetStageRow curRow = new TrophyCabinetStageRow(getContext());
                curRow.setStage(curStage);
                stagesContainer.addView(curRow);
            }
        }
    }
}
