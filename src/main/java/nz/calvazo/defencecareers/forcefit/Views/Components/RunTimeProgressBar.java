/*
 * Horizontal progress bar for a timed run task, with objective markers placed along the bar by
 * each objective's heuristic, and a user icon plus a filled segment showing how far the user has
 * got. Positions depend on the bar's measured width, so marker layout waits for the first global
 * layout pass; setData builds markers at once only after that pass, and otherwise the layout
 * listener builds them. populateIcons records each marker's x position and the scale factor, which
 * setUserIconPos reuses to move the icon, scale the fill and pick its colour.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;

public class RunTimeProgressBar extends LinearLayout {

	private Task taskData = null;

	private TextView titleView = null;
	private View barBackgroundUnfilled = null;
	private View barBackgroundFilled = null;
	private ViewGroup iconContents = null;
	private ViewGroup markerContents = null;
	private RunTimeProgressBarIcon userIcon = null;

	/**
	 * Set once the first layout pass has run, when bar widths are known and markers can be
	 * positioned.
	 */
	private boolean constructed = false;

	/**
	 * Unshifted x of each objective in objective order, used by setUserIconPos to find the last
	 * objective passed.
	 */
	private ArrayList<Float> objectiveXPositions = new ArrayList<>();
	/**
	 * Scales heuristics so the largest objective heuristic becomes 1; stays 1 until populateIcons
	 * runs.
	 */
	private float positionMultiplier = 1;

	public RunTimeProgressBar(Context context) {
		super(context);
		initialise();
	}

	public RunTimeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	private void initialise() {
		ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_run_progress_bar, this);

		iconContents = (ViewGroup) root.findViewById(R.id.component_run_progress_bar_icons);
		markerContents = (ViewGroup) root.findViewById(R.id.component_run_progress_bar_markers);
		barBackgroundUnfilled = root.findViewById(R.id.component_run_progress_bar_background_unfilled);
		barBackgroundFilled = root.findViewById(R.id.component_run_progress_bar_background_filled);
		titleView = (TextView) root.findViewById(R.id.component_run_progress_bar_title);

		if (!isInEditMode()) {
			Typeface titleFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
			titleView.setTypeface(titleFont);

			// Bar sizes are only known after the first layout pass
			ViewTreeObserver obs = getViewTreeObserver();
			if (obs != null) {
				obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removed on the first call so this setup runs once; later layouts do not
						// rebuild the markers.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
						constructed = true;

						// Pivot at the left edge so scaleX grows the fill from the start of the
						// bar rather than from its centre; vertically it is centred using the
						// unfilled bar's height.
						barBackgroundFilled.setPivotX(0);
						barBackgroundFilled.setPivotY(barBackgroundUnfilled.getHeight() / 2);

						if (taskData != null) {
							populateIcons();
						}
					}
				});
			}
		}
	}

	/**
	 * Passing null clears the stored task but leaves existing markers and colours as they are. The
	 * theme colour is applied whether or not layout has happened, since it needs no sizes.
	 */
	public void setData(Task data) {
		taskData = data;

		if (data != null) {
			if (constructed) {
				populateIcons();
			}

			setThemeColour();
		}
	}

	private void setThemeColour() {
		StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask(taskData);

		// With no theme for the task, the fill and title keep their current colours.
		if (theme != null) {
			int mainColour = theme.getMainStageColourInt();

			barBackgroundFilled.setBackgroundColor(mainColour);
			titleView.setTextColor(mainColour);
		}
	}

	/**
	 * Rebuilds markers and the user icon from scratch, clearing both containers first so repeated
	 * calls do not stack views. Needs a non-null task and a laid-out bar.
	 */
	private void populateIcons() {
		iconContents.removeAllViews();
		markerContents.removeAllViews();

		Task.TaskType type = taskData.getTaskType();

		float winningHeuristic = 0;

		// Find the largest heuristic among the objectives so their positions can be scaled to the bar.
		for (Objective curObj : taskData.getObjectives()) {
			float curHeuristic = curObj.getHeuristicForTaskType(type);

			if (curHeuristic > winningHeuristic) {
				winningHeuristic = curHeuristic;
			}
		}

		// Scale so that the furthest objective maps to 1
		winningHeuristic =  1.0f / winningHeuristic;

		positionMultiplier = winningHeuristic;
		objectiveXPositions.clear();

		// Now populate our icons
		StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask(taskData);

		// Half the marker width, used to centre each marker on its objective's position.
		int markerHalfWidth = (int) (getResources().getDimension(R.dimen.run_progress_marker_total_width) * 0.5f);
		int curIndex = 0;

		for (Objective curObj : taskData.getObjectives()) {
			// The side label uses the objective's time value cut to whole minutes, so 12.7 becomes
			// "12 MINS".
			float curValue = curObj.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();

			String hexText = curObj.getName().toUpperCase().substring(0, 1);
			String sideText = (int) curValue + "" + " MINS";
			// Colour is looked up by the objective's own index, not by its place in this loop.
			int hexColour = theme.getObjectiveColours().get(curObj.getIndex()).getColourInt();

			float curHeuristic = curObj.getHeuristicForTaskType(type);
			float newXPos = calculateIconXPos(curHeuristic);
			objectiveXPositions.add(newXPos);

			// isLeft is never changed here, so side text always shows on the right.
			boolean isLeft = false;
			boolean isBottom = true;

			// Markers past the middle of the bar alternate between bottom and top
			if (newXPos > (barBackgroundUnfilled.getWidth() * 0.5f)) {
				// On a 1000 px bar, a marker at x 600 with curIndex 3 goes on top, while markers
				// at or before x 500 stay at the bottom.
				if (curIndex % 2 == 0) {
					isBottom = true;
				} else {
					isBottom = false;
				}

			}

			// The constructor flag asks for the top layout, so it is the inverse of isBottom.
			RunTimeProgressBarMarker curObjMarker = new RunTimeProgressBarMarker(getContext(), !isBottom);

			curObjMarker.setValues(hexText, sideText, isLeft, hexColour);
			// Markers are added to markerContents, which is cleared at the start of this method.
			markerContents.addView(curObjMarker);
			// Shifting by half the marker width centres the marker on its objective; the position
			// stored in objectiveXPositions stays unshifted.
			newXPos -= markerHalfWidth;

			curObjMarker.setX(newXPos);

			curIndex++;
		}

		// Create the user icon
		userIcon = new RunTimeProgressBarIcon(getContext());

		// The icon asset depends on the account's isMale flag.
		String iconStage = AccountManager.getInstance().isMale ? "icon_run_m_stage" : "icon_run_f_stage";
		String iconString = "task_icons/" + iconStage + ".png";
		userIcon.setIconImage(iconString);

		iconContents.addView(userIcon);
		// The user icon starts visible at heuristic 0, at the bar's start with an empty fill.
		showUserIcon(true);
		setUserIconPos(0);
	}

	/**
	 * Maps a heuristic to pixels, with the largest objective landing at 80% of the unfilled width.
	 * With width 1000 and multiplier 0.025, heuristic 20 gives 0.5 * 800 = 400 px.
	 */
	private float calculateIconXPos(float heuristic) {
		return (heuristic * positionMultiplier) * (barBackgroundUnfilled.getWidth() * 0.8f);
	}

	/**
	 * INVISIBLE rather than GONE keeps the layout unchanged while hidden. Needs userIcon, which
	 * populateIcons creates.
	 */
	public void showUserIcon(boolean show) {
		userIcon.setVisibility(show ? VISIBLE : INVISIBLE);
		barBackgroundFilled.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	public void setUserIconPos(float heuristic) {
		float userIconX = calculateIconXPos(heuristic);

		userIcon.setX(userIconX);

		// The fill's scale is the icon's x as a fraction of the bar width; with the left pivot, x
		// 400 on a 1000 px bar fills 40%.
		float mult = 1.0f / barBackgroundUnfilled.getWidth();
		barBackgroundFilled.setScaleX(userIconX * mult);

		StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask(taskData);

		// Ends as the highest index whose marker x the icon has passed; -1 means none has been
		// passed and the default foreground colour is used.
		int curObj = -1;
		for (int i = 0; i < objectiveXPositions.size(); i++) {
			if (userIconX > objectiveXPositions.get(i)) {
				curObj = i;
			}
		}

		int newColour = 0;
		if (curObj >= 0) {
			newColour = theme.getObjectiveColours().get(curObj).getColourInt();
		} else {
			newColour = getResources().getColor(R.color.forcefit_run_progress_bar_foreground);
		}

		barBackgroundFilled.setBackgroundColor(newColour);
		userIcon.setIconColour(newColour);
	}
}
