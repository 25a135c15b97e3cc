/*
 * Shows the achievement popup for a finished challenge once the inherited start delay has passed,
 * then reports completion. performAction fills the screen with either the standard values or the
 * eight-week values, depending on the challenge type. It then shows the screen and registers a
 * close callback, so the finish observer fires when the user dismisses the screen rather than when
 * it appears.
 */
package nz.calvazo.defencecareers.forcefit.actions;

import android.content.Context;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.achievementScreens.ChallengeAchievementScreen;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class ShowChallengeCompleteScreenAction extends Action {

    private Challenge challengeData;

    public ShowChallengeCompleteScreenAction(Challenge challengeTarget) {
        challengeData = challengeTarget;
    }

    @Override
    protected void performAction() {
        // get activity
        Context context = Utils.getCurrentActivity();
        // build screen
        ChallengeAchievementScreen ach = new ChallengeAchievementScreen(context);
        if ((challengeData.getChallengeType() != Challenge.ChallengeType.EIGHT_WEEK)) {
            ach.setValues(challengeData);
        } else {
            ach.setEightWeekValues(challengeData);
        }
        ach.showView();

        // set callback action
        ach.setCloseViewCallback(new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                // Closing the screen is what ends this action, so anything waiting on the finish
                // observer waits until dismissal.
                completeAction();
            }
        });
    }
}
