/*
 * Builds a scrolling eight-week day screen as a vertical stack: a level ribbon, an optional
 * warm-up row, a container of expandable exercise rows and an optional cool-down row. setData
 * fills the container with one ExerciseExpandable per task set the user's level unlocks. Once the
 * layout settles, a first-time tutorial is shown per user email, flagged in SharedPreferences. It
 * gets a detached copy of the first sub-row placed under the first exercise row. Through
 * ExpandCallback, the tutorial can open that first row by simulating a click on it.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.exerciselist;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.LayoutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamScrollView;
import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekRibbonView;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.tutorialScreens.EightWeekDayTutorialScreen;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.models.xGroup;
import nz.calvazo.defencecareers.forcefit.models.xSet;

/**
 * Layout for our ExerciseExpandable
 */
public class ExerciseListView extends RoamScrollView implements EightWeekDayTutorialScreen.ExpandCallback {

    /**
     * The scroll view's only child; the tutorial's floating cell is added here and placed with
     * absolute X and Y.
     */
    private RelativeLayout mScrollViewContainer;
    /**
     * Holds the rows created by setData; its first child is the row that the tutorial and
     * expandFirstItem act on.
     */
    private LinearLayout mExercisesContainer;
    private int mStageColour;
    private EightWeekRibbonView mLevelIndicator;

    // Initialization

    public ExerciseListView(Context context, int stageColour, boolean hasWarmUp, boolean hasCoolDown) {
        super(context);
        mStageColour = stageColour;
        initialize(context, hasWarmUp, hasCoolDown);
    }

    public void initialize(Context context, boolean hasWarmUp, boolean hasCoolDown) {
        mScrollViewContainer = new RelativeLayout(context);
        addView(mScrollViewContainer, ParamBuilder.def().filled().build());

        LinearLayout innerContainer = new LinearLayout(context);
        innerContainer.setOrientation(LinearLayout.VERTICAL);
        mScrollViewContainer.addView(innerContainer, ParamBuilder.rel().filled().build());

        RelativeLayout levelIndicatorContainer = new RelativeLayout(context);
        innerContainer.addView(levelIndicatorContainer, ParamBuilder.lin().fillWrapped().build());

        mLevelIndicator = new EightWeekRibbonView(context);
        levelIndicatorContainer.addView(mLevelIndicator, ParamBuilder.rel().of(80.f).alignRight().marginRight(20).marginY(20).build());

        // Create and add ExerciseExpandables for warm up and cool down

        ExerciseExpandable warmUpView = new ExerciseExpandable(context);
        // The warm-up and cool-down rows are always built and configured, but each is attached
        // only when its flag is true.
        warmUpView.setWarmUp(mStageColour);
        if (hasWarmUp) {
            innerContainer.addView(warmUpView, ParamBuilder.lin().of(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).build());
        }

        mExercisesContainer = new LinearLayout(context);
        mExercisesContainer.setOrientation(LinearLayout.VERTICAL);
        innerContainer.addView(mExercisesContainer, ParamBuilder.lin().of(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).build());

        ExerciseExpandable warmDownView = new ExerciseExpandable(context);
        warmDownView.setCoolDown(mStageColour);
        if (hasCoolDown) {
            innerContainer.addView(warmDownView, ParamBuilder.lin().of(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).build());
        }

        // Add animation transitions
        LayoutTransition listTransition = new LayoutTransition();
        // CHANGING animates size changes of existing children, such as an ExerciseExpandable's
        // sub-list growing from height 0 to count times 50 and back. The same transition object
        // serves both containers.
        listTransition.enableTransitionType(LayoutTransition.CHANGING);
        listTransition.setDuration(400);
        innerContainer.setLayoutTransition(listTransition);
        mExercisesContainer.setLayoutTransition(listTransition);

        showHomeTutorial();
    }

    /**
     * Rows are appended to whatever mExercisesContainer already holds; nothing is cleared first.
     */
    public void setData(int level, List<Task> tasks) {
        // Fill up the values
        mLevelIndicator.setValues(level, mStageColour, true);

        // Inflate the exercise tabs
        for (Task task : tasks) {

            // Copy the list over so as not to edit the original
            List<xSet> sets = new ArrayList<>(task.getSets());


            for (xSet set : sets) {
                // A null minimum level means the set is always shown. At level 3, a set with
                // minimum level 4 is skipped.
                if (set.getMinLevel() != null && level < set.getMinLevel()) {
                    continue;
                }

                ExerciseExpandable currExpandable = new ExerciseExpandable(getContext());
                int numExercises = 0;
                int numGroups = 0;
                // An exercise is counted only if its group is also unlocked, and a group counts
                // even if none of its exercises are. At level 2, with groups of minimum level 1
                // and 3 whose first group holds exercises of minimum level 1, 2 and 3, this gives
                // 2 exercises and 1 group.
                for (xGroup group : set.getGroups()) {
                    if (level >= group.getMinLevel()) {
                        for (Exercise exercise : group.getExercises()) {
                            if (level >= exercise.getMinLevel()) {
                                numExercises++;
                            }
                        }
                        numGroups++;
                    }
                }
                String setDescription = set.getDescription();
                // For run_circuit tasks, the description is treated as a format string whose
                // specifier receives the unlocked group count.
                if (task.getType().equals("run_circuit")) {
                    setDescription = String.format(Locale.getDefault(), setDescription, numGroups);
                }
                // The set description becomes the row title, and the count becomes its detail
                // line: 1 gives "1 exercise", while 0 or 2 give "0 exercises" or "2 exercises".
                currExpandable.setData(task, setDescription, numExercises == 1 ? numExercises + " exercise" : numExercises + " exercises",
                        set,
                        level,
                        mStageColour);
                mExercisesContainer.addView(currExpandable);
            }
        }

    }

    /**
     * Deferred until layout completes, so the row sizes and window positions read below are real.
     * Rows present when it runs are the ones the tutorial sees.
     */
    private void showHomeTutorial() {
        LayoutHelper.runWhenLayoutAssumedFinished(mExercisesContainer, new Runnable() {
            @Override
            public void run() {
                // Note whether or not this is the first time we've viewed this for the user
                SharedPreferences prefs = getContext().getSharedPreferences("FORCEFIT_TUTORIALS", android.content.Context.MODE_PRIVATE);

                // If this is the first time, show the tutorial
                User curUser = AccountManager.getInstance().getCurrentLoggedInUser();
                // The flag is keyed by the user's email, so each account on the device sees the
                // tutorial once.
                String seenDay = "seen_eight_week_day:" + curUser.getEmail();
                if (!prefs.getBoolean(seenDay, false)) {
                    // The flag is written before the tutorial is built, so it will not reappear
                    // even if showing it does not finish.
                    prefs.edit().putBoolean(seenDay, true).apply();

                    ExerciseExpandable firstListItem = null;
                    ExerciseGroupListDetailCell firstSubItem = null;
                    if (mExercisesContainer.getChildCount() > 0) {
                        firstListItem = SC.ast(mExercisesContainer.getChildAt(0), ExerciseExpandable.class);
                        if (firstListItem != null) {
                            // A fresh sub-row is built from adapter position 0, because the row's
                            // own list view is collapsed and has no laid-out child to point at.
                            firstSubItem = SC.ast(firstListItem.getSubListView().getAdapter().getView(0, null, mExercisesContainer), ExerciseGroupListDetailCell.class);

                            // We need to find the position of this... but the list view isn't currently displayed.
                            // So just calculate it via an offset from the list item.
                            int cellTempLoc[] = new int[2];
                            firstListItem.getLocationInWindow(cellTempLoc);
                            correctCoordinates(cellTempLoc);

                            firstSubItem.setX(cellTempLoc[0]);
                            // Placed at the row's left edge, just below its current bottom, where
                            // the first sub-row appears once the row expands.
                            firstSubItem.setY(cellTempLoc[1] + firstListItem.getHeight());

                            // Added fully transparent, so it sits in the layout without being seen
                            // from here.
                            firstSubItem.setAlpha(0);
                            mScrollViewContainer.addView(firstSubItem);
                        }
                    }

                    EightWeekDayTutorialScreen tutorialScreen = new EightWeekDayTutorialScreen(getContext());
                    tutorialScreen.setValues(ExerciseListView.this, firstListItem, firstSubItem);
                    tutorialScreen.showView();
                }
            }
        });
    }

    /**
     * Turns window coordinates into coordinates relative to this view. A cell at window (0, 400)
     * with this view at (0, 150) becomes (0, 250).
     */
    private void correctCoordinates(int coords[]) {
        // Find this view's actual window location
        int curCoord[] = new int[2];
        getLocationInWindow(curCoord);
        coords[0] -= curCoord[0];
        coords[1] -= curCoord[1];
    }

    @Override
    public void expandFirstItem() {
        if (mExercisesContainer.getChildCount() > 0) {
            // Runs the row's click listener; a row from setData toggles its sub-list only when it
            // holds a set.
            mExercisesContainer.getChildAt(0).callOnClick();
        }
    }
}
