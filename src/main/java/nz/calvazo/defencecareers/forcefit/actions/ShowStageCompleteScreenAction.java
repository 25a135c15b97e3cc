/*
 * Shows the achievement popup for a finished stage after the inherited start delay, and ends the
 * action when the user closes it. The stage supplies its own theme. Its parent challenge's type
 * picks between the eight-week setter and the standard one.
 */
package nz.calvazo.defencecareers.forcefit.actions;

import android.content.Context;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.achievementScreens.StageAchievementScreen;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class ShowStageCompleteScreenAction extends Action {

    private Stage stageData = null;

    public ShowStageCompleteScreenAction(Stage stageTarget) {
        stageData = stageTarget;
    }

    @Override
    protected void performAction() {
        // get activity
        Context context = Utils.getCurrentActivity();
        // get theme
        StageTheme theme = stageData.getTheme();
        // build screen
        StageAchievementScreen ach = new StageAchievementScreen(context);
        if (stageData.getParentChallenge().getChallengeType() != Challenge.ChallengeType.EIGHT_WEEK) {
            // Both boolean arguments receive the same test, so they are true together only for a
            // MAIN challenge and false together for any other non-eight-week type.
            ach.setValues(theme, stageData, stageData.getParentChallenge().getChallengeType() == Challenge.ChallengeType.MAIN, stageData.getParentChallenge().getChallengeType() == Challenge.ChallengeType.MAIN);
        } else {
            ach.setEightWeekValues(theme, stageData);
        }
        ach.showView();

        // set callback action
        ach.setCloseViewCallback(new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                // Notifies the finish observer set on the base action, if one was set.
                completeAction();
            }
        });
    }

}
