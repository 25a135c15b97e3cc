/*
 * Shows the achievement popup for a finished level after the inherited start delay, then signals
 * completion when the popup is closed. The theme comes from the stage that ChallengeManager finds
 * for the level. The challenge type, which picks between the standard and eight-week setters, is
 * read by walking from the level to its parent stage and then to that stage's parent challenge.
 */
package nz.calvazo.defencecareers.forcefit.actions;

import android.content.Context;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.achievementScreens.LevelAchievementScreen;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class ShowLevelCompleteScreenAction extends Action {

    private Level levelData = null;

    public ShowLevelCompleteScreenAction(Level levelTarget) {
        levelData = levelTarget;
    }

    @Override
    protected void performAction() {
        // get activity
        Context context = Utils.getCurrentActivity();
        // get theme
        StageTheme theme = ChallengeManager.getInstance().getStageFromLevel(levelData).getTheme();
        // build screen
        LevelAchievementScreen ach = new LevelAchievementScreen(context);
        // Only an EIGHT_WEEK parent challenge takes the eight-week layout; every other type,
        // including a null type, goes through setValues.
        if (levelData.getParentStage().getParentChallenge().getChallengeType() != Challenge.ChallengeType.EIGHT_WEEK) {
            ach.setValues(theme, levelData);
        } else {
            ach.setEightWeekValues(theme, levelData);
        }
        ach.showView();

        // set callback action
        ach.setCloseViewCallback(new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                completeAction();
            }
        });
    }

}
