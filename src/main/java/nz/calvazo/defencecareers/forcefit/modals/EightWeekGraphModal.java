/*
 * Shows the shared graph modal fixed to the eight-week challenge, with the filter title and group
 * hidden and the graph container given new layout sizes. It also shows a tutorial screen pointing
 * at the three level markers, once per user. onCreatedEightWeekMarkers stores the markers and then
 * counts as one construction step in onViewConstructComplete. The tutorial can appear only once
 * the step counter reaches two.
 */
package nz.calvazo.defencecareers.forcefit.modals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.evdelix.toolkit.view.layout.ParamBuilder;

import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.tutorialScreens.EightWeekGraphTutorialScreen;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.User;

public class EightWeekGraphModal extends GraphModal {
    private View levelOneMarkerView, levelTwoMarkerView, levelThreeMarkerView;

    public EightWeekGraphModal(){
        super();

        filtersTitle.setVisibility(View.GONE);
        filterGroup.setVisibility(View.GONE);

        ParamBuilder.extractLin(graphContainer).of(-1.0f, 400.0f).applyTo(graphContainer);
    }
    protected Challenge.ChallengeType getChallengeType(){
        return Challenge.ChallengeType.EIGHT_WEEK;
    }

    @Override
    protected void onViewConstructComplete() {
        constructionProgresss++;

        // Each call adds one, so the tutorial check first runs on the second call; later calls
        // pass too but are stopped by the stored flag.
        if(constructionProgresss >= 2){
            SharedPreferences sharedPrefs = getContext().getSharedPreferences("FORCEFIT_TUTORIALS", Context.MODE_PRIVATE);
            User curUser = AccountManager.getInstance().getCurrentLoggedInUser();
            // Keying the flag by the user's email lets each account on the device see the tutorial
            // once.
            String seenGraphPrefStr = "seen_eight_week_graph:" + curUser.getEmail();

            if(!sharedPrefs.getBoolean(seenGraphPrefStr, false)){
                // The flag is saved before the screen is shown, so later calls skip it even if
                // showing fails.
                sharedPrefs.edit().putBoolean(seenGraphPrefStr, true).apply();
                EightWeekGraphTutorialScreen tutorialScreen = new EightWeekGraphTutorialScreen(getContext());
                tutorialScreen.setValues(levelOneMarkerView, levelTwoMarkerView, levelThreeMarkerView);
                tutorialScreen.showView();
            }
        }
    }

    @Override
    public void onCreatedEightWeekMarkers(View levelOneMarker, View levelTwoMarker, View levelThreeMarker) {
        levelOneMarkerView = levelOneMarker;
        levelTwoMarkerView = levelTwoMarker;
        levelThreeMarkerView = levelThreeMarker;

        onViewConstructComplete();
    }
}
