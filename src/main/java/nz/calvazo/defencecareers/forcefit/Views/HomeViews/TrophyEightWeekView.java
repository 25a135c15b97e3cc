package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.TrophyCabinetEightWeekMainTrophy;
import nz.calvazo.defencecareers.forcefit.Views.Components.TrophyCabinetEightWeekStageRow;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.TrophyDetailPopup;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.Trophy;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;

/**
 * Trophy Eight Week View
 * - Contains main challenge trophies and stages - custom views for 8 week.
 */
public class TrophyEightWeekView extends TrophyBaseView {


    /**
     * Filled in order level one, two, three; updateMainChallengeTrophies indexes it the same way.
     */
    private List<TrophyCabinetEightWeekMainTrophy> mChallengeTrophies = new ArrayList<>();

    public TrophyEightWeekView(Context context) {
        super(context);

        // populate main challenge and stages containers
        createMainChallengeTrophies();
        // The stage rows are built once here; they are not refreshed when the challenge changes
        // afterwards.
        createStageTrophies();
    }

    /**
     * Override function to get the appropriate background image
     *
     * @return Background Image path
     */
    @Override
    protected String getBackgroundPath() {
        return "exercise_backgrounds/eight_week/bg_trophy_8wk_cabinet.png";
    }

    /**
     * Override function to get resource string of title
     *
     * @return Title
     */
    @Override
    protected int getTitle() {
        return R.string.trophy_cabinet_eight_week_title;
    }


    /* Main Trophies */

    /**
     * Create main trophies and associated it with the main challenge trophies
     */
    private void createMainChallengeTrophies() {
        // cleanup
        mChallengeTrophies.clear();

        // get main eight week trophies
        // - Add them to labels
        // - add click listener to label
        Challenge eightWeekChallenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK);
        // Without an active eight week challenge, the main trophy container stays empty.
        if (eightWeekChallenge != null) {
            List<Trophy> trophies = eightWeekChallenge.getTrophies();
            /* we are always gunna have three trophies */
            final TrophyCabinetEightWeekMainTrophy levelOneTrophyView = new TrophyCabinetEightWeekMainTrophy(getContext());
            final TrophyCabinetEightWeekMainTrophy levelTwoTrophyView = new TrophyCabinetEightWeekMainTrophy(getContext());
            final TrophyCabinetEightWeekMainTrophy levelThreeTrophyView = new TrophyCabinetEightWeekMainTrophy(getContext());
            // add them to array list
            mChallengeTrophies.add(levelOneTrophyView);
            mChallengeTrophies.add(levelTwoTrophyView);
            mChallengeTrophies.add(levelThreeTrophyView);

            mainChallengeContainer.addView(levelOneTrophyView);
            mainChallengeContainer.addView(levelTwoTrophyView);
            mainChallengeContainer.addView(levelThreeTrophyView);

            // Assumes the challenge has at least three trophies, in level order.
            levelOneTrophyView.setOnClickListener(buildMainTrophyClickListener(trophies.get(0)));
            levelTwoTrophyView.setOnClickListener(buildMainTrophyClickListener(trophies.get(1)));
            levelThreeTrophyView.setOnClickListener(buildMainTrophyClickListener(trophies.get(2)));

            updateMainChallengeTrophies();

        }

    }

    /**
     * Create the click listener when the user presses a trophy and pops up the trophy description modal.
     * @param trophy Trophy to be set in the modal
     * @return onClickListener
     */
    private View.OnClickListener buildMainTrophyClickListener(final Trophy trophy) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrophyDetailPopup popup = new TrophyDetailPopup(getContext());
                // The popup gets only the trophy; the other eight week values are left empty or
                // false.
                popup.setEightWeekValues(trophy, "", "", 0, 0, false, false);
                popup.showView();

            }
        };
    }


    /**
     * Update main challenge trophies to either grey or their full colour depending on eight week status
     */
    private void updateMainChallengeTrophies() {
        Challenge eightWeekChallenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK);
        if (eightWeekChallenge != null) {
            // get the correct images
            List<Trophy> trophies = eightWeekChallenge.getTrophies();
            EightWeekStatus.EightWeekStatusE status = EightWeekStatus.getEightWeekStatusFromString(eightWeekChallenge.getStatus());
            // Each level starts greyed out (image index 2) and switches to its full colour image
            // (index 0) only when the status matches.
            boolean[] completedLevel = new boolean[3];
            String levelOneImage = trophies.get(0).getImages().get(2).getImage(); //grey out image
            String levelTwoImage = trophies.get(1).getImages().get(2).getImage();
            String levelThreeImage = trophies.get(2).getImages().get(2).getImage();

            // The comparisons test equality, not at least, so only the level equal to the current
            // status lights up; e.g. COMPLETE_L2 colours level two alone.
            if (status.ordinal() == EightWeekStatus.EightWeekStatusE.COMPLETE_L1.ordinal()){
                levelOneImage = trophies.get(0).getImages().get(0).getImage();
                completedLevel[0] = true;
            }
            if (status.ordinal() == EightWeekStatus.EightWeekStatusE.COMPLETE_L2.ordinal() ) {
                levelTwoImage = trophies.get(1).getImages().get(0).getImage();
                completedLevel[1] = true;
            }
            if (status.ordinal() == EightWeekStatus.EightWeekStatusE.COMPLETE_L3.ordinal()){
                levelThreeImage = trophies.get(2).getImages().get(0).getImage();
                completedLevel[2] = true;
            }

            // Image names become asset paths, e.g. "x" becomes "trophy_icons/eight_week/x.png".
            levelOneImage = "trophy_icons/eight_week/" + levelOneImage + ".png";
            levelTwoImage = "trophy_icons/eight_week/" + levelTwoImage + ".png";
            levelThreeImage = "trophy_icons/eight_week/" + levelThreeImage + ".png";

            // update view
            mChallengeTrophies.get(0).setValues(levelOneImage, completedLevel[0]);
            mChallengeTrophies.get(1).setValues(levelTwoImage, completedLevel[1]);
            mChallengeTrophies.get(2).setValues(levelThreeImage, completedLevel[2]);
        }
    }



    /* Stage Trophies */


    /**
     * Load stages into main stage container, adding their data and trophy images
     */
    private void createStageTrophies() {
        // remove all current entries
        stagesContainer.removeAllViews();

        Challenge mainChallenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK);
        if(mainChallenge != null) {
            // get all stages and add them
            List<Stage> stageList = mainChallenge.getStages();
            for (Stage curStage : stageList){
                // instantiate a stageRow for holding the data and trophy.
                TrophyCabinetEightWeekStageRow row = new TrophyCabinetEightWeekStageRow(getContext());
                row.setStage(curStage);

                // add stageRow
                stagesContainer.addView(row);
            }
        }
    }

}
