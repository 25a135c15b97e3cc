/*
 * Renders one row for a Stage: the stage name in the leading hexagon, tinted with the stage's main
 * colour, followed by a TrophyCabinetTrophy for every trophy after index 0, since trophy 0
 * supplies the image for locked slots. setStage must run first; it moves stageListener from the
 * old stage to the new one, rebuilds the trophy views and paints them. updateTrophyViews repaints
 * from the stage's status each time the stage notifies the listener, and the listener is removed
 * on detach.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.TrophyDetailPopup;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Image;
import nz.calvazo.defencecareers.forcefit.models.ObjectiveColour;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Trophy;

public class TrophyCabinetStageRow extends RelativeLayout {
    private Stage stageData = null;

    private ViewGroup trophyContainer = null;

    private Hexagon firstHex = null;

    private TextView firstHexText = null;

    private ArrayList<TrophyCabinetTrophy> trophyViews = new ArrayList<>();

    private RoamCallbacks.GenericObserver stageListener = new RoamCallbacks.GenericObserver() {
        @Override
        public void onUpdate() {
            updateTrophyViews();
        }
    };

    public TrophyCabinetStageRow(final Context context) {
        super(context);
        initialise();
    }

    public TrophyCabinetStageRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_trophy_cabinet_stagerow, this);

        trophyContainer = (ViewGroup) findViewById(R.id.component_trophy_cabinet_stagerow_trophycontainer);
        firstHex = (Hexagon) findViewById(R.id.component_trophy_cabinet_stagerow_firsthex);
        firstHexText = (TextView) findViewById(R.id.component_trophy_cabinet_stagerow_firsttext);

        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        firstHexText.setTypeface(prohibition);
    }

    /**
     * Unhooking the previous stage first keeps it from repainting this row after the swap.
     * createTrophyViews must run before updateTrophyViews, which walks trophyViews.
     */
    public void setStage(Stage data) {
        if (stageData != null) {
            stageData.removeUpdateListener(stageListener);
        }

        stageData = data;
        createTrophyViews();
        stageData.addUpdateListener(stageListener);

        firstHexText.setText(data.getName());
        firstHexText.setTextColor(data.getTheme().getMainStageColourInt());

        updateTrophyViews();
    }

    private void createTrophyViews() {
        trophyContainer.removeAllViews();
        trophyViews.clear();

        // Starting at 1 gives N-1 views for N trophies, with view j standing for trophy j+1; a
        // list of zero or one trophies yields an empty row.
        for (int i = 1; i < stageData.getTrophies().size(); i++) {
            TrophyCabinetTrophy trophy = new TrophyCabinetTrophy(getContext());
            trophyContainer.addView(trophy);
            trophyViews.add(trophy);

            trophy.setOnClickListener(buildTrophyClickListener(stageData.getTrophies().get(i)));
        }
    }

    /**
     * Difficulty 0 pairs darkblueColour = objective colour 0 with colour2 = colour 1, difficulty 1
     * swaps them, and other values use colour 1 for both. stageData is read at click time, so the
     * theme and name come from whichever stage is current then.
     */
    private OnClickListener buildTrophyClickListener(final Trophy trophy) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrophyDetailPopup popup = new TrophyDetailPopup(getContext());

                StageTheme theme = stageData.getTheme();

                int darkblueColour;

                if (trophy.getDifficulty() == 0) {
                    darkblueColour = theme.getObjectiveColours().get(0).getColourInt();
                } else {
                    darkblueColour = theme.getObjectiveColours().get(1).getColourInt();
                }

                int colour2 = trophy.getDifficulty() == 1 ? theme.getObjectiveColours().get(0).getColourInt() : theme.getObjectiveColours().get(1).getColourInt();

                popup.setValues(trophy, stageData.getName(), colour2, darkblueColour, true, true, true);

                popup.showView();
            }
        };
    }

    private void updateTrophyViews() {
        // The status ordinal minus one is the highest unlocked view index. With ordinal 2,
        // curDifficulty is 1, so views 0 and 1 show their own trophies with label colour indices 1
        // and 2, while view 2 keeps trophy 0's image and index 0. Ordinal 0 locks every view.
        int curDifficulty = stageData.getStatusEnum().ordinal() - 1;

        List<Trophy> trophies = stageData.getTrophies();

        for (int i = 0; i < trophyViews.size(); i++) {
            TrophyCabinetTrophy trophy = trophyViews.get(i);
            String finalImage = ((Image) trophies.get(0).getImages().get(0)).getImage();
            int colour5 = 0;

            if (curDifficulty >= i) {
                finalImage = ((Image) trophies.get(i + 1).getImages().get(0)).getImage();
                colour5 = i + 1;
            }

            // The label is the uppercased first letter of the matching trophy's name, shown
            // whether or not the trophy is unlocked.
            String text = trophies.get(i + 1).getName().substring(0, 1).toUpperCase();

            int colour4 = getLabelColourForIndex(colour5);

            trophy.setValues(finalImage, text, colour4);
        }
    }

    /**
     * Indices 1 and 2 pick the theme's first and second objective colours; 0 (locked) and anything
     * above 2 fall back to the shared trophy-label colour resource.
     */
    private int getLabelColourForIndex(final int index) {
        int result;

        switch (index) {
            case 1:
                result = stageData.getTheme().getObjectiveColours().get(0).getColourInt();
                break;
            case 2:
                result = stageData.getTheme().getObjectiveColours().get(1).getColourInt();
                break;
            default:
                result = getResources().getColor(R.color.forcefit_trophyview_trophy_label);
                break;
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stageData is null here if setStage was never called.
        if (stageData != null) {
            stageData.removeUpdateListener(stageListener);
        }
    }
}
