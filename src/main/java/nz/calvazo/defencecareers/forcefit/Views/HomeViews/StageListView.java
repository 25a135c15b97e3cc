/*
 * Shows a stage's levels as a list whose adapter depends on the challenge type, and scales a
 * trophy header as the list is pulled past its top. The constructor builds nothing. setValues
 * picks the type, creates and attaches the adapter and reserves a leading gap for the trophy.
 * setStageData and scrolling both use fields that setValues sets, so they can only run after it.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamListView;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.EightWeekChallengeListAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.StageListViewAdapter;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class StageListView extends RoamListView {


    // Data
    private Challenge.ChallengeType mChallengeType = Challenge.ChallengeType.MAIN;

    private View trophyArea = null;
    private View trophyScaleArea = null;

    private StageListViewAdapter adapter = null;


    public StageListView(Context context, AttributeSet attrs) {

        super(context, attrs);

        if (isInEditMode()) {
            return;
        }
    }


    private void initialise() {

        this.adapter = constructAdapter();
        this.setAdapter(this.adapter);
    }

    /**
     * Protected, so a subclass can supply its own adapter. EIGHT_WEEK gets
     * EightWeekChallengeListAdapter, and every other type gets the base StageListViewAdapter.
     */
    protected StageListViewAdapter constructAdapter() {

        if(this.mChallengeType == Challenge.ChallengeType.EIGHT_WEEK) {

            return new EightWeekChallengeListAdapter(getContext());
        }

        return new StageListViewAdapter(getContext());
    }

    public void setValues(Challenge.ChallengeType challengeType, View trophyView, View trophyScaleRoot) {

        this.mChallengeType = challengeType;

        this.trophyArea = trophyView;
        this.trophyScaleArea = trophyScaleRoot;

        this.initialise();

        // Pads the first row by the stage_trophy_height dimension so the list starts below the
        // trophy. Without a trophy view no padding is set.
        if(this.trophyArea != null) {
            int trophyAreaHeight = Utils.getResources().getDimensionPixelSize(R.dimen.stage_trophy_height);
            this.adapter.setFirstMarginPadding(trophyAreaHeight);
        }
    }

    public void setStageData(Stage data) {

        this.adapter.setStageTheme(data.getTheme());
        this.adapter.setLevels(data.getLevels());
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        if (!isInEditMode()) {

            // Pulling above the top gives a negative t, so scale grows past 1. With a 200 px scale
            // area and t = -50, scale = 1 - (-50/200) = 1.25. At or below the top it stays 1. The
            // pivot is top-centre, so the area grows downward evenly.
            float mult = 1.0f / trophyScaleArea.getHeight();
            float scale = 1.0f;

            if (this.getScrollY() < 0.0f) {

                scale = 1.0f - ((float)t * mult);
            }

            if (scale < 0.0f) {
                scale = 0.0f;
            }

            trophyScaleArea.setPivotX(trophyScaleArea.getWidth() * 0.5f);
            trophyScaleArea.setPivotY(0);
            trophyScaleArea.setScaleX(scale);
            trophyScaleArea.setScaleY(scale);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }


    @Override
    protected void onDetachedFromWindow() {

        // The adapter is dropped here, so if the view is reattached, setValues must run again
        // before setStageData.
        this.adapter = null;
        super.onDetachedFromWindow();
    }
}
