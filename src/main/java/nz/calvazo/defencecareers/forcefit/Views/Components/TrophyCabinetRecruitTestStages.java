/*
 * Shows one trophy tile per stage of the first challenge returned by
 * ChallengeManager.getAdditionalChallenges(0, true), laid over a fixed stage-background asset.
 * Construction inflates the layout and caches the title and trophy container. onFinishConstruction
 * then builds the tiles, recording each tile with its Stage in trophyViews and trophyStageMap.
 * updateTrophyViews reads those two collections to colour each tile and to show its banner once
 * the stage is past INCOMPLETE. It runs after building and whenever any stage notifies
 * stageListener, which is removed from every stage on detach.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamRelativeLayout;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.TrophyDetailPopup;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Image;
import nz.calvazo.defencecareers.forcefit.models.ObjectiveColour;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Trophy;

public class TrophyCabinetRecruitTestStages extends RoamRelativeLayout {
    private TextView titleView = null;
    private ViewGroup trophyContent = null;
    private List<TrophyCabinetRecruitTestTrophy> trophyViews = new ArrayList<>();
    private HashMap<TrophyCabinetRecruitTestTrophy, Stage> trophyStageMap = new HashMap<>();
    /**
     * One observer instance is shared by all stages, so an update on any stage repaints every
     * tile, not only that stage's.
     */
    private RoamCallbacks.GenericObserver stageListener = new RoamCallbacks.GenericObserver() {
        @Override
        public void onUpdate() {
            updateTrophyViews();
        }
    };

    public TrophyCabinetRecruitTestStages(final Context context) {
        super(context);
        initialise();
    }

    public TrophyCabinetRecruitTestStages(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise(){
        LayoutInflater.from(getContext()).inflate(R.layout.component_trophy_cabinet_recruitteststages, this);

        String backgroundPath = "stage_backgrounds/bg_stage_6.png";

       Drawable backgroundDrawable = BitmapUtils.getDrawableFromAsset(getContext(), backgroundPath);

        // Before the view has a parent, getRootView() resolves to this layout itself, so the asset
        // becomes this component's own background.
        getRootView().setBackground(backgroundDrawable);

        titleView = (TextView) findViewById(R.id.component_trophy_cabinet_recruitteststages_title);
        trophyContent = (ViewGroup) findViewById(R.id.component_trophy_cabinet_recruitteststages_trophies);


        Typeface dinmed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);



        titleView.setTypeface(dinmed);
    }

    @Override
    protected void onFinishConstruction() {
        super.onFinishConstruction();
        buildTrophies();
    }

    private void buildTrophies() {
        trophyContent.removeAllViews();

        // Only the first challenge in the returned list is used, and its stages decide how many
        // tiles are created.
        Challenge challenge = ChallengeManager.getInstance().getAdditionalChallenges(0,true).get(0);
        if(challenge != null) {
            List<Stage> stageList = challenge.getStages();

            // Splits the container's pixel height evenly among the stages, with a size of zero
            // treated as one so there is no division by zero; for example, 600 px over 3 stages
            // gives 200 each.
            int heightOfEach = trophyContent.getHeight() / (stageList.size() != 0 ? stageList.size() : 1);

            for(Stage stageData : stageList) {
                TrophyCabinetRecruitTestTrophy trophy = new TrophyCabinetRecruitTestTrophy(getContext());
                trophy.setGravity(Gravity.CENTER_VERTICAL);
                // heightOfEach is a pixel height from getHeight; dp() gives the dips that of()
                // takes.
                trophy.setLayoutParams(ParamBuilder.def().of(ViewGroup.LayoutParams.WRAP_CONTENT, ViewHelper.dp(heightOfEach)).build());
                trophyContent.addView(trophy);
                trophyViews.add(trophy);
                trophyStageMap.put(trophy, stageData);

                // Registers the shared observer so later stage changes reach updateTrophyViews;
                // onDetachedFromWindow removes it again through the same map.
                stageData.addUpdateListener(stageListener);

                // The popup shows the stage's COMPLETE_BEGINNER trophy and theme, fixed when the
                // listener is built rather than read at click time.
                trophy.setOnClickListener(buildTrophyClickListener(stageData.getTrophyForState(Stage.StageStatus.COMPLETE_BEGINNER), stageData.getTheme()));
            }
        }
        updateTrophyViews();
    }

    /**
     * Maps the trophy's difficulty onto the theme's first two objective colours. Difficulty 0
     * gives darkblueColour = colour 0 and colour2 = colour 1, difficulty 1 swaps them, and any
     * other value, such as 2, uses colour 1 for both, so the theme needs at least two objective
     * colours.
     */
    private OnClickListener buildTrophyClickListener(final Trophy trophy, final StageTheme theme) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrophyDetailPopup popup = new TrophyDetailPopup(getContext());

                int darkblueColour;

                if(trophy.getDifficulty() == 0) {
                    darkblueColour = theme.getObjectiveColours().get(0).getColourInt();
                } else {
                    darkblueColour = theme.getObjectiveColours().get(1).getColourInt();
                }

                int colour2 = trophy.getDifficulty() == 1 ? theme.getObjectiveColours().get(0).getColourInt() : theme.getObjectiveColours().get(1).getColourInt();

                popup.setValues(trophy, "", colour2, darkblueColour, false, false, false);

                popup.showView();
            }
        };
    }

    /**
     * For each tile, the stage's main colour fills the banner and its label colour, darkened by a
     * factor of 0.5, colours the banner text. The image comes from the stage's trophy at index 1,
     * and the tile's own label is left empty with colour 0.
     */
    private void updateTrophyViews() {
        for(int i = 0; i < trophyViews.size(); i++) {
            TrophyCabinetRecruitTestTrophy trophy = trophyViews.get(i);
            Stage stageData = trophyStageMap.get(trophy);

            int colour1 = stageData.getTheme().getMainStageColourInt();
            int colour3 = BitmapUtils.getColourFromHexString(stageData.getTheme().getLabelColour());
            int colour4 = BitmapUtils.getDarkenedColourByFactor(colour3, 0.5f);

            String finalImage = ((Image)stageData.getTrophies().get(1).getImages().get(0)).getImage();

            // Any status declared after INCOMPLETE in Stage.StageStatus counts as unlocked, and
            // that flag shows or hides the tile's banner.
            boolean unlocked = stageData.getStatusEnum().ordinal() > (Stage.StageStatus.INCOMPLETE.ordinal());

            trophy.setValues(finalImage, "", 0, colour1, colour4, unlocked);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from each built stage so the stages stop calling back into this detached
        // view.
        for(TrophyCabinetRecruitTestTrophy trophy : trophyViews) {
            Stage stageData = trophyStageMap.get(trophy);
            stageData.removeUpdateListener(stageListener);
        }
    }
}
