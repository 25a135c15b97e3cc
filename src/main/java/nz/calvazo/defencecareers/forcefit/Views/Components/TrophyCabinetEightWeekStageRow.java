/*
 * Shows one stage as a "Week N" title above a horizontal row of three trophy views. setStage swaps
 * the observed Stage, rebuilds the three views, subscribes to the new stage, sets the title and
 * fills the trophies, and every stage update refills them. The trophy whose position matches the
 * stage's status is highlighted with the stage's colours and a different image, while the others
 * use locked colours. Detaching from the window unsubscribes.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.Padding;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.TrophyDetailPopup;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Trophy;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;

public class TrophyCabinetEightWeekStageRow extends RelativeLayout {

	private static final String TAG = "TrophyCabinetEightWeekStageRow";

	private TextView mStageTitleView;

	private LinearLayout mTrophyContainer;

	private Stage mStageData;

	private List<TrophyCabinetEightWeekTrophy> mTrophyViews = new ArrayList<TrophyCabinetEightWeekTrophy>();

	/**
	 * Registered in setStage and removed both there, on re-set, and in onDetachedFromWindow.
	 */
	private RoamCallbacks.GenericObserver mStageListener = new RoamCallbacks.GenericObserver() {

		@Override
		public void onUpdate() {

			updateTrophyViews();

		}
	};


	public TrophyCabinetEightWeekStageRow(Context context) {
		this(context, null);
	}

	public TrophyCabinetEightWeekStageRow(Context context, AttributeSet attrs) {
		super(context, attrs);

		Padding.setDPPaddingY(15, this);

		mStageTitleView = new TextView(context);
		mStageTitleView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
		mStageTitleView.setTextSize(28);
		mStageTitleView.setAllCaps(true);
		addView(mStageTitleView, ParamBuilder.rel().wrapped().marginLeft(20).build());

		mTrophyContainer = new LinearLayout(context);
		mTrophyContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTrophyContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mTrophyContainer, ParamBuilder.rel().fillWrapped().below(mStageTitleView).build());

	}

	public void setStage(Stage data) {

		// The old stage's listener has to be removed before the field is overwritten, since
		// afterwards nothing refers to that stage.
		if(mStageData != null) mStageData.removeUpdateListener(mStageListener);

		mStageData = data;

		// Views must exist before updateTrophyViews, which loops over mTrophyViews; data must not
		// be null, as its methods are called directly.
		createTrophyViews();

		mStageData.addUpdateListener(mStageListener);

		// The index is zero-based, so index 0 shows "Week 1".
		mStageTitleView.setText("Week " + (data.getIndex() + 1));
		mStageTitleView.setTextColor(data.getTheme().getMainStageColourInt());

		updateTrophyViews();
	}

	private void createTrophyViews() {

		mTrophyContainer.removeAllViews();
		mTrophyViews.clear();

		// Always three trophies, and each click listener gets level i + 1, giving levels 1 to 3.
		for(int i = 0; i < 3; i++) {
			TrophyCabinetEightWeekTrophy trophy = new TrophyCabinetEightWeekTrophy(getContext());
			mTrophyContainer.addView(trophy);
			mTrophyViews.add(trophy);

			trophy.setOnClickListener(buildTrophyClickListener(mStageData.getTrophies().get(1), i + 1));

		}

	}

	/**
	 * The popup shows the level both as a number and as "Level N", in the theme's main colour on
	 * top and white below.
	 */
	private View.OnClickListener buildTrophyClickListener(final Trophy trophy, final int level) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TrophyDetailPopup popup = new TrophyDetailPopup(getContext());
				StageTheme theme = mStageData.getTheme();
				int topLabelColour = theme.getMainStageColourInt();
				int bottomLabelColour = Color.WHITE;

				popup.setEightWeekValues(trophy, String.valueOf(level), "Level " + level, topLabelColour, bottomLabelColour, true, true);
				popup.showView();				

			}
		};
	}

	private void updateTrophyViews() {


		// Status ordinal minus one gives the highlighted position: ordinal 2 gives index 1, the
		// second trophy "LEVEL 2", while ordinal 0 gives -1 and ordinal 4 or more gives 3 or more,
		// so no trophy is highlighted.
		int curDifficulty = EightWeekStatus.getEightWeekStatusFromString(mStageData.getStatus()).ordinal() - 1;

		List<Trophy> trophies = mStageData.getTrophies();

		for(int i = 0; i < mTrophyViews.size(); i++) {

			TrophyCabinetEightWeekTrophy trophy = mTrophyViews.get(i);

			// Each trophy uses the first image of trophy 0 unless it is highlighted, which uses
			// trophy 1's first image; the stage needs at least two trophies, each with an image,
			// or get throws IndexOutOfBoundsException.
			String image = trophies.get(0).getImages().get(0).getImage();

			if(i == curDifficulty) {
				image =  trophies.get(1).getImages().get(0).getImage();
			} 

			String labelNumber = String.valueOf(i + 1);
			int labelNumberColour;



			if(i == curDifficulty) {
				labelNumberColour = mStageData.getTheme().getMainStageColourInt();
			}
			else{
				labelNumberColour = ContextCompat.getColor(getContext(), R.color.forcefit_eight_week_locked);
			}


			String labelText = "LEVEL " + (i + 1);
			// Highlighted label white, the others in the theme's incomplete-stage colour.
			int labelTextColour = i == curDifficulty ? Color.WHITE : mStageData.getTheme().getIncompleteStageColourInt();

			trophy.setValues(image, labelNumber, labelNumberColour, labelText, labelTextColour);



		}


	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Reattaching does not resubscribe; only a new setStage call does.
		if(mStageData != null) mStageData.removeUpdateListener(mStageListener);
	}


}
