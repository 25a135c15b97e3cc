/*
 * Shows one exercise as a page of a circuit and walks it through an ordered list of states chosen
 * by exercise type, swapping a single child screen (description, running exercise or results)
 * inside a container. setData loads the title, subtitle and background from the eight-week task
 * filter, builds the state list and shows the first state. The continue button and the shared
 * finish callback both call advancePage. When the list runs out, the item reports exerciseComplete
 * through the inherited callback. Pause, resume, restart and stop requests are passed on to
 * whichever child screens have been built.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.CircuitExerciseModal;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.EightWeekInfoModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

@SuppressWarnings("FieldCanBeLocal")
public class CircuitExerciseItem extends CircuitItem {
    private static final String TAG = "CircuitExerciseItem";

    private RelativeLayout mContainer;
    /**
     * Ordered states for this exercise's type. mCurrentStatusIndex indexes into it,
     * restartExercise resets it to 0, and advanceStatus moves it forward.
     */
    private int[] mStatuses;
    private int mCurrentStatusIndex;
    private static final int EX_NOT_STARTED = 0;
    private static final int EX_STARTED = 1;
    private static final int EX_SHOW_RESULT = 2;
    private String mSubtitle;
    /**
     * True from onSelected until the exercise completes. updateUI runs page-change code only while
     * this is set.
     */
    private boolean mIsCurrentItem;
    private Exercise mExercise;
    private int mLevel;
    private Task mTask;

    /**
     * One callback instance is passed to every exercise and results screen, so whichever screen
     * finishes moves the item to its next state.
     */
    private OnScreenFinishCallback mOnScreenFinishedCallback = new OnScreenFinishCallback() {
        @Override
        public void onFinish() {
            advancePage();
        }
    };

    /**
     * Each field keeps the last screen of its kind that was built, even after updateUI removes it
     * from the container. The pause, resume and stop methods act on every non-null one.
     */
    CircuitDescriptionView mDescriptionView;
    CircuitTimedRepetitionView mTimedRepetitionView;
    RunMapView mRunMapView;
    CircuitDisplayResultsView mDisplayResultsView;
    TimedRunView mTimedRunView;

    public CircuitExerciseItem(Context context) {
        super(context);
    }

    @Override
    protected View getContentView(Context context) {
        mContainer = new RelativeLayout(context);
        return mContainer;
    }

    /**
     * task must be non-null, since its stage colour is read first. mLevel and mExercise are
     * assigned before setTitle and the description are built because both read them, and
     * setStatuses must run before updateUI reads the current state.
     */
    public void setData(Exercise ex, int level, Task task) {
        mTask = task;
        mStageColour = task.getParentStage().getTheme().getMainStageColourInt();
        mLevel = level;
        mExercise = ex;

        TaskFilter filter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, mExercise.getType());
        setTitle(filter.getName());
        mSubtitle = getDescriptionFromTaskFilter(filter);
        setSubtitle(mSubtitle);
        String bgName = filter.getEightWeekBackgroundName(AccountManager.getInstance().isMale);
        String path = Utils.getEightWeekExerciseBgPath(bgName);
        setBackgroundImage(path);
        setStatuses();

        updateUI();
    }

    @Override
    protected void setTitle(String title) {
        // Map runs get the level's quantity string added in parentheses, for example "Run (…)".
        if (mExercise.getExerciseType() == Exercise.ExerciseType.kExerciseType_RunMap) {
            title += " (" + mExercise.getEightWeekQuantityString(mLevel) + ")";
        }
        super.setTitle(title);
    }

    /**
     * "%@" placeholders are rewritten to "%s" so String.format can fill them. The per-level lists
     * are comma-separated strings indexed by level - 1, so level 1 reads element 0. Any type
     * without a case returns the filter text with only that rewrite.
     */
    private String getDescriptionFromTaskFilter(TaskFilter filter) {
        String description = filter.getDescription().replaceAll("%@", "%s");
        switch (mExercise.getExerciseType()) {
            case kExerciseType_Repetition:
                // Example: levels "10,15,20" at level 2 give "15". A press-up quantity of exactly
                // 1000 replaces the description with a fixed "as many as you can" line instead of
                // formatting.
                String qty = mExercise.getLevels().split(",")[mLevel - 1];
                description =
                        mExercise.getType().equals("press_up") && Integer.parseInt(qty) == 1000 ?
                                "Complete as many Press Ups as you can" :
                                String.format(description, qty);
                break;
            case kExerciseType_RepetitionTimed:
                String reps = mExercise.getRepetitions().split(",")[mLevel - 1];
                String seconds = mExercise.getLevels().split(",")[mLevel - 1];
                description = String.format(description, reps, seconds);
                break;
            case kExerciseType_RunTimed:
                int distInMeters;
                if (AccountManager.getInstance().isMale) {
                    // Distances hold a male/female pair for each level: index (level-1)*2 is male
                    // and the next index is female. For example, level 3 reads index 4 for male
                    // and index 5 for female. Only the value for the account's sex is used here.
                    distInMeters = Integer.parseInt(mTask.getDistances().split(",")[(mLevel - 1) * 2]);
                } else {
                    distInMeters = Integer.parseInt(mTask.getDistances().split(",")[(mLevel - 1) * 2 + 1]);
                }
                description = String.format(description, Utils.getDistanceString(distInMeters));
                break;
            case kExerciseType_RunMap:
                String maleDistStr = mTask.getDistances().split(",")[(mLevel - 1) * 2];
                String femaleDistStr = mTask.getDistances().split(",")[(mLevel - 1) * 2 + 1];
                // Meters become kilometers, and String.valueOf renders them as decimals, such as
                // "2.4".
                float maleDistance = Utils.convertMetersToKilometers(Float.valueOf(maleDistStr));
                float femaleDistance = Utils.convertMetersToKilometers(Float.valueOf(femaleDistStr));
                maleDistStr = String.valueOf(maleDistance);
                femaleDistStr = String.valueOf(femaleDistance);

                // The female distance is passed as the first argument and the male distance as the
                // second.
                description = String.format(Locale.getDefault(), description, femaleDistStr, maleDistStr);

                // Week is the stage index plus one: weeks 1–4 add the grass advice, 5–6 the mixed
                // advice and 7 onward the road advice.
                int week = mTask.getParentStage().getIndex() + 1;
                if (week <= 4) {
                    description += " " + getContext().getString(R.string.run_advice_grass);
                } else if (week <= 6) {
                    description += " " + getContext().getString(R.string.run_advice_mix);
                } else {
                    description += " " + getContext().getString(R.string.run_advice_road);
                }
                break;
        }
        return description;
    }

    /**
     * A Repetition exercise has only the description, so its Next button ends the exercise.
     * RunTimed skips the description and opens straight on the timer. RepetitionTimed and RunMap
     * show the description, then the exercise screen.
     */
    private void setStatuses() {
        switch (mExercise.getExerciseType()) {
            case kExerciseType_Repetition:
                mStatuses = new int[] {EX_NOT_STARTED};
                break;
            case kExerciseType_RepetitionTimed:
                mStatuses = new int[] {EX_NOT_STARTED, EX_STARTED};
                break;
            case kExerciseType_RunTimed:
                mStatuses = new int[] {EX_STARTED};
                break;
            case kExerciseType_RunMap:
                mStatuses = new int[] {EX_NOT_STARTED, EX_STARTED};
                break;
            default:
                mStatuses = new int[] {EX_NOT_STARTED};
                break;
        }
    }

    /**
     * A fresh child view is built on every call and replaces the container's only child. Timers
     * are not started here; onPageChange starts them, and only once the item is current.
     */
    private void updateUI() {
        View view = null;
        switch (getCurrentStatus()) {
            case EX_NOT_STARTED:
                view = getDescriptionView();
                break;
            case EX_STARTED:
                view = getExerciseView();
                break;
            case EX_SHOW_RESULT:
                view = getShowResultsView();
                break;
        }
        mContainer.removeAllViews();
        mContainer.addView(view, ParamBuilder.rel().filled().build());

        // Start any on page visibility code
        if (mIsCurrentItem) {
            onPageChange();
        }
    }

    /**
     * Types without a case here, such as RunTimed, get no continue button configured.
     */
    private View getDescriptionView() {
        mDescriptionView = new CircuitDescriptionView(getContext());
        switch (mExercise.getExerciseType()) {
            case kExerciseType_Repetition:
                mDescriptionView.setupContinueButton(buildContinueBtnClickListener(), R.string.next);
                break;
            case kExerciseType_RepetitionTimed:
                mDescriptionView.setupContinueButton(buildContinueBtnClickListener(), R.string.start);
                break;
            case kExerciseType_RunMap:
                mDescriptionView.setupContinueButton(buildContinueBtnClickListener(), R.string.start);
                break;
        }
        mDescriptionView.setData(mExercise);
        return mDescriptionView;
    }

    private View getExerciseView() {
        // Returns null for types not handled here, including Repetition, whose state list never
        // reaches EX_STARTED.
        View v = null;
        switch (mExercise.getExerciseType()) {
            case kExerciseType_RepetitionTimed:
                mTimedRepetitionView = new CircuitTimedRepetitionView(getContext());
                mTimedRepetitionView.setData(mExercise, mLevel, mStageColour, mOnScreenFinishedCallback);
                v = mTimedRepetitionView;
                break;
            case kExerciseType_RunTimed:
                mTimedRunView = new TimedRunView(getContext());
                mTimedRunView.setData(mExercise, mLevel, mStageColour, mOnScreenFinishedCallback);
                v = mTimedRunView;
                break;
            case kExerciseType_RunMap:
                mRunMapView = new RunMapView(getContext());
                mRunMapView.setData(mExercise, mLevel, mStageColour, mOnScreenFinishedCallback);
                v = mRunMapView;
                break;
        }
        return v;
    }

    private View getShowResultsView() {
        mDisplayResultsView = new CircuitDisplayResultsView(getContext());
        mDisplayResultsView.setData(mExercise, mOnScreenFinishedCallback);
        return mDisplayResultsView;
    }

    /**
     * The continue button advances exactly like a finished child screen does.
     */
    private View.OnClickListener buildContinueBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advancePage();
            }
        };
    }

    @Override
    protected View.OnClickListener buildInfoBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EightWeekInfoModal modal = (EightWeekInfoModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_EIGHTWEEK_INFO);
                if (modal != null) {
                    modal.setData(mExercise, mStageColour);
                    modal.showModal();
                }
            }
        };
    }

    @Override
    protected View.OnClickListener buildRestartBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartExercise();
            }
        };
    }

    /**
     * Returns whether the settings view should show. Once a map run screen exists it returns false
     * and pauses nothing. Otherwise it pauses any timed screens and returns true.
     */
    public boolean pauseExercise() {
        boolean settingsViewVisible = true;
        if (mRunMapView != null) {
            settingsViewVisible = false;
        } else {
            if (mTimedRepetitionView != null) {
                mTimedRepetitionView.pause();
            }
            if (mTimedRunView != null) {
                mTimedRunView.pause();
            }
        }
        return settingsViewVisible;
    }

    /**
     * Also resets the description screen, which pauseExercise leaves alone.
     */
    public void resumeExercise() {
        if (mDescriptionView != null) {
            mDescriptionView.reset();
        }
        if (mTimedRepetitionView != null) {
            mTimedRepetitionView.resume();
        }
        if (mTimedRunView != null) {
            mTimedRunView.resume();
        }
    }

    public void restartExercise() {
        // Stopping first matters because updateUI only detaches the old screens, and without this
        // their timers or tracking would keep running.
        stopTimers();
        mCurrentStatusIndex = 0;
        updateUI();
    }

    public void stopTimers() {
        if (mRunMapView != null) {
            mRunMapView.stopTracking();
        }
        if (mTimedRunView != null) {
            mTimedRunView.stopTimer();
        }
        if (mTimedRepetitionView != null) {
            mTimedRepetitionView.stopTimer();
        }
    }

    /**
     * Example for RepetitionTimed {NOT_STARTED, STARTED}: the first call moves the index to 1 and
     * shows the timer. The second moves it to 2, advanceStatus returns false, and the switch falls
     * through into the completion case. Afterwards the index equals mStatuses.length, so
     * getCurrentStatus must not be called again until restartExercise resets it.
     */
    private void advancePage() {
        switch (getCurrentStatus()) {
            case EX_NOT_STARTED:
            case EX_STARTED:
                boolean showNextPage = advanceStatus();
                if (showNextPage) {
                    updateUI();
                    break;
                }
                // No more states left, so the exercise is finished
            case EX_SHOW_RESULT:
                // Clearing the flag stops updateUI from running page-change code for this item.
                mIsCurrentItem = false;
                if (mCallback != null) {
                    mCallback.exerciseComplete();
                }
                break;
            default:
                Utils.log("Invalid exercise state");
                break;
        }
    }

    @Override
    public void onSelected() {
        // Marked current before onPageChange, so any timer for the shown state starts now. The top
        // modal's subtitle is updated only when the lookup yields a non-null modal.
        mIsCurrentItem = true;
        CircuitExerciseModal modal = SC.ast(ModalManager.getInstance().getTopModal(), CircuitExerciseModal.class);
        if (modal != null) {
            modal.updateSubtitle(mTask);
        }
        onPageChange();
    }

    /**
     * Sets the header buttons and subtitle for the current state and starts any timer it needs. A
     * screen built while the item is not current therefore begins counting only once selected.
     */
    private void onPageChange() {
        switch (getCurrentStatus()) {
            case EX_NOT_STARTED:
                showInfoButton(true);
                showRestartButton(false);
                setSubtitle(mSubtitle);
                break;
            case EX_STARTED:
                showInfoButton(false);
                if (mExercise.getExerciseType() == Exercise.ExerciseType.kExerciseType_RepetitionTimed) {
                    clearSubtitle();
                    showRestartButton(true);
                    if (mTimedRepetitionView != null) {
                        mTimedRepetitionView.startTimer();
                    }
                } else if (mExercise.getExerciseType() == Exercise.ExerciseType.kExerciseType_RunMap) {
                    clearSubtitle();
                } else if (mExercise.getExerciseType() == Exercise.ExerciseType.kExerciseType_RunTimed) {
                    showRestartButton(true);
                    if (mTimedRunView != null) {
                        mTimedRunView.startTimer();
                    }
                }
                break;
            case EX_SHOW_RESULT:
                showInfoButton(false);
                break;
        }
    }

    /**
     * Marker annotation with no members, applied only to getCurrentStatus.
     */
    @interface CURRENT_STATUS {}
    @CURRENT_STATUS
    public int getCurrentStatus() {
        // Throws if the index has moved past the end of mStatuses.
        return mStatuses[mCurrentStatusIndex];
    }

    /**
     * Advances the UI to the next state
     * @return true if advancing UI, false if no more states to advance to
     */
    public boolean advanceStatus() {
        // Increments even when it then returns false, which leaves the index one past the last
        // state.
        mCurrentStatusIndex++;
        return mCurrentStatusIndex < mStatuses.length;
    }
}
