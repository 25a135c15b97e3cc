/*
 * Runs a workout circuit as a full-screen modal whose pages sit in a vertical pager. Call setData
 * after construction: it stores the level, colour and callback, then flattens the tasks into
 * mExercises (intro, warm-up, level-filtered exercises, cool-down, finish screen). It also records
 * a parallel page count per set in mSetSizes and installs the adapter that turns each entry into a
 * page view. A transparent overlay can lock the pager against touches. Activity pause and resume
 * events arrive through the listener registered in the constructor and removed on close; they
 * pause the current exercise and later resume or restart it, depending on the time away.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.activity.life.ActivityLifeListener;
import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitCustomItem;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitCustomItemData;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitExerciseItem;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitItem;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.RunCircuitExerciseItem;
import nz.calvazo.defencecareers.forcefit.Views.Components.VerticalViewPager;
import nz.calvazo.defencecareers.forcefit.activities.RoamActivity;
import nz.calvazo.defencecareers.forcefit.application.RoamApplication;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.EightWeekInfoModal;
import nz.calvazo.defencecareers.forcefit.modals.Modal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.models.xGroup;
import nz.calvazo.defencecareers.forcefit.models.xSet;
import nz.calvazo.defencecareers.forcefit.utils.RoamAlertDialog;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class CircuitExerciseModal extends Modal implements ActivityLifeListener {
    /**
     * Away time in milliseconds below which a paused exercise resumes its timer instead of
     * restarting: 30000 ms is 30 seconds.
     */
    private static final long MILESTONE_1_WAIT = 30000;
    /**
     * Away time of 600000 ms (10 minutes), at or above which the paused dialog asks the user to
     * warm up again.
     */
    private static final long MILESTONE_2_WAIT = 600000;

    public interface Callback {
        void onExit();
    }

    private RoamAlertDialog mPausedDialog;
    private RoamAlertDialog mCloseDialog;
    private RelativeLayout rootView;
    private VerticalViewPager mVerticalViewPager;
    private List<Task> mCircuit;
    private CircuitAdapter mAdapter;
    private int mStageColour;
    private String mSubtitle;
    private boolean mHasWarmUp;
    private boolean mHasCoolDown;
    private int mLevel = 1;
    private Callback mCallback;
    private View mLockView;
    private boolean mExercisePaused;
    /**
     * Time of the last activity pause, compared with the current time when the user returns.
     */
    private long mBackgroundTimestamp = System.currentTimeMillis();

    /**
     * One entry per pager page: a CircuitCustomItemData screen, a single Exercise, or a List of
     * Exercise shown together on one run-circuit page.
     */
    private List<Object> mExercises = new ArrayList<>();
    /**
     * Number of pages counted for each set, in page order, with 1 for each custom screen; the
     * adapter steps through it to number exercises within a set.
     */
    private List<Integer> mSetSizes = new ArrayList<>();

    public CircuitExerciseModal() {
        super(ModalManager.EModalType.MODAL_EXERCISE, "\uf053", "EXERCISE TITLE", "");
        AnalyticsManager.getInstance().tagEvent("SCREEN_TASK");

        // Registered before any page exists so that pause and resume reach this modal;
        // onModalClosed unregisters it.
        RoamApplication.getApplication().getCurrentActivity().addActivityLifeListener(this);
        initialize();
    }

    private void initialize() {
        navbar.setLeftSymbolClickListener(buildBackBtnListener());
        navbar.setRightSymbolClickListener(buildLockBtnListener());

        this.rootView = new RelativeLayout(context);

        mVerticalViewPager = new VerticalViewPager(context);
        rootView.addView(mVerticalViewPager, ParamBuilder.rel().filled().build());

        mLockView = new View(context);
        mLockView.setVisibility(View.GONE);
        mLockView.setOnClickListener(buildLockViewClickListener());
        mLockView.setBackgroundColor(Color.TRANSPARENT);
        mLockView.setClickable(true);
        mLockView.setFocusable(true);
        // Added after the pager and filling the layout, so when visible it lies on top and takes
        // every tap meant for the pages.
        rootView.addView(mLockView, ParamBuilder.rel().filled().build());

        this.addView(rootView);

        // Starts unlocked, with the overlay hidden and the unlocked glyph in the navbar.
        setLockState(false);
    }

    public void setData(List<Task> circuit, int level, boolean hasWarmUp, boolean hasCoolDown,
                        String title, String subtitle, int stageColour, Callback callback) {
        mLevel = level;
        mCircuit = circuit;
        mSubtitle = subtitle;
        mHasWarmUp = hasWarmUp;
        mHasCoolDown = hasCoolDown;
        mStageColour = stageColour;
        mCallback = callback;

        navbar.setCenterText(title);
        navbar.setSubtitleText(subtitle);
        navbar.setSubtitleColor(stageColour);

        // Rebuilds the page list, and a fresh adapter with fresh counters, from the values just
        // stored.
        populateExercises();
    }

    private void populateExercises() {
        mExercises.clear();
        mSetSizes.clear();

        // Only the first task decides whether the run-circuit intro page is shown; an empty
        // circuit gets no intro.
        if (!mCircuit.isEmpty()) {
            addIntroScreen(mCircuit.get(0));
        }

        addWarmUpScreen();

        for (Task task : mCircuit) {
            for (xSet set : task.getSets()) {
                // A set with no minimum level is always included; otherwise it is skipped when the
                // chosen level is below its minimum.
                if (set.getMinLevel() != null && mLevel < set.getMinLevel()) continue;
                addExercisesInSet(task, set);
            }
        }

        addCoolDownScreen();
        addDayFinishedScreen();

        // The adapter's field initialisers read mSetSizes when it is constructed, so it must be
        // created only after every entry is added; the finish screen guarantees at least one.
        mVerticalViewPager.setAdapter(mAdapter = new CircuitAdapter());
    }

    private void addWarmUpScreen() {
        if (!mHasWarmUp) return;
        mExercises.add(CircuitCustomItemData.getInstance(CircuitCustomItemData.Type.WARM_UP));
        mSetSizes.add(1);
    }

    private void addIntroScreen(Task task) {
        if (task.getTaskType() != Task.TaskType.kTaskType_eight_week_run_circuit) return;
        mExercises.add(CircuitCustomItemData.getInstance(CircuitCustomItemData.Type.RUN_CIRCUIT_INTRO));
        mSetSizes.add(1);
    }

    /**
     * Appends the pages for one set and records how many it counted, skipping groups and exercises
     * whose minimum level exceeds mLevel. For a run-circuit task each group counts as one,
     * whatever addRunCircuit appended. Example: at level 2, a normal set with groups of 3 and 2
     * exercises, all at minimum level 1, records 5.
     */
    private void addExercisesInSet(Task task, xSet set) {
        int setSize = 0;
        for (xGroup group : set.getGroups()) {
            if (!(mLevel >= group.getMinLevel())) continue;

            if (task.getTaskType() == Task.TaskType.kTaskType_eight_week_run_circuit) {
                addRunCircuit(group);
                setSize++;
                continue;
            }

            for (Exercise exercise : group.getExercises()) {
                if (mLevel < exercise.getMinLevel()) continue;
                mExercises.add(exercise);
                setSize++;
            }
        }
        mSetSizes.add(setSize);
    }

    /**
     * Each timed-run exercise becomes its own page, in group order. All other exercises are
     * gathered into one list, appended after them as a single page even when that list is empty.
     */
    private void addRunCircuit(xGroup group) {
        List<Exercise> groupedExercises = new ArrayList<>();

        for (Exercise exercise : group.getExercises()) {
            if (exercise.getExerciseType() == Exercise.ExerciseType.kExerciseType_RunTimed) {
                mExercises.add(exercise);
            } else {
                groupedExercises.add(exercise);
            }
        }

        mExercises.add(groupedExercises);
    }

    private void addCoolDownScreen() {
        if (!mHasCoolDown) return;
        mExercises.add(CircuitCustomItemData.getInstance(CircuitCustomItemData.Type.COOL_DOWN));
        mSetSizes.add(1);
    }

    /**
     * Always added, so mExercises and mSetSizes are never empty once setData has run.
     */
    private void addDayFinishedScreen() {
        mExercises.add(CircuitCustomItemData.getInstance(CircuitCustomItemData.Type.DAY_FINISHED));
        mSetSizes.add(1);
    }

    @Override
    public void requestCloseModal() {
        // Stay only dismisses the dialog; Leave closes the modal without marking tasks complete,
        // which happens only when the last page completes.
        mCloseDialog = new RoamAlertDialog.Builder(context)
                .setTitle("Do YOU WANT TO LEAVE THE WORKOUT?")
                .setMessage("You will lose today's results.")
                .setPositiveButton("Stay", null)
                .setNegativeButton("Leave", new RoamAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(RoamAlertDialog dialog) {
                        closeModal();
                    }
                })
                .show();
    }

    @Override
    protected void onModalClosed() {
        super.onModalClosed();
        RoamActivity curActivity = Utils.getCurrentActivity();
        // A fragment left in the run map container would stay in the activity after the modal is
        // gone, so it is removed when one exists.
        Fragment map = Utils.getCurrentActivity().getSupportFragmentManager().findFragmentById(R.id.modal_run_map);

        if(map != null) {
            curActivity.getSupportFragmentManager()
                    .beginTransaction().remove(map).commit();
        }
        // Stop timers in exercises
        CircuitExerciseItem item = SC.ast(mVerticalViewPager.findViewWithTag(mVerticalViewPager.getCurrentItem()), CircuitExerciseItem.class);
        if (item != null) item.stopTimers();

        RoamApplication.getApplication().getCurrentActivity().removeActivityLifeListener(this);
        if (mCallback != null) mCallback.onExit();
    }


    private View.OnClickListener buildBackBtnListener(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                requestCloseModal();
            }
        };
    }

    private View.OnClickListener buildLockBtnListener(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A hidden overlay means the modal is unlocked, so this tap locks it, and the next
                // tap unlocks it.
                boolean locked = mLockView.getVisibility() == View.GONE;
                setLockState(locked);
            }
        };
    }

    /**
     * Runs when a tap lands on the lock overlay: instead of reaching the page, it shakes the lock
     * icon and vibrates to show the screen is locked.
     */
    private View.OnClickListener buildLockViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View lockSymbol = navbar.getRightSymbolView();
                // Pivot at the centre so the icon scales and rotates in place.
                lockSymbol.setPivotX(lockSymbol.getWidth() * 0.5f);
                lockSymbol.setPivotY(lockSymbol.getHeight() * 0.5f);

                AnimatorSet animSet = new AnimatorSet();

                // SCALE X
                Animator animSX = ObjectAnimator.ofFloat(lockSymbol, View.SCALE_X, 1.8f, 1f);
                animSX.setDuration(300);
                animSX.setInterpolator(new AccelerateDecelerateInterpolator());

                // SCALE Y
                Animator animSY = ObjectAnimator.ofFloat(lockSymbol, View.SCALE_Y, 1.8f, 1f);
                animSY.setDuration(300);
                animSY.setInterpolator(new AccelerateDecelerateInterpolator());

                // ROTATE
                Animator animR = ObjectAnimator.ofFloat(lockSymbol, View.ROTATION, -40, 40, -20, 20, -10, 0);
                animR.setDuration(300);
                animR.setInterpolator(new LinearInterpolator());

                // All three animators run for the same 300 ms, so the scale and the wobble end
                // together.
                animSet.playTogether(animSX, animSY, animR);
                animSet.start();

                long[] vibrationPattern = { 0, 50, 100, 200, 0};
                //-1 - don't repeat
                final int indexInPatternToRepeat = -1;
                Utils.vibratePhonePattern(vibrationPattern, indexInPatternToRepeat);
            }
        };
    }

    private void setLockState(boolean locked) {
        mLockView.setVisibility(locked ? View.VISIBLE : View.GONE);
        String symbol = locked ? "\uf023" : "\uf09c";
        navbar.setRightSymbolText(symbol);
    }

    private void hideLock() {
        mLockView.setVisibility(View.GONE);
        navbar.setRightSymbolText("");
    }

    @Override
    protected boolean onCloseModalRequested() {
        return true;
    }

    @Override
    public boolean isMultipleModalsAllowed() {
        return false;
    }

    /**
     * A null task restores the subtitle passed to setData; otherwise the task's name replaces it.
     */
    public void updateSubtitle(Task task) {
        if (task == null) {
            navbar.setSubtitleText(mSubtitle);
        } else {
            navbar.setSubtitleText(task.getName());
        }
    }

    @Override
    public void onResume() {
        // Set only by pauseExercise when the screen was on at the pause, so returning after a
        // screen-off pause shows no dialog.
        if (mExercisePaused) {
            mExercisePaused = false;

            // The flag is already cleared, so when the eight-week info modal is on top, no paused
            // dialog appears for this pause, even later.
            if(ModalManager.getInstance().getTopModal() instanceof EightWeekInfoModal){
                return;
            }

            mPausedDialog = new RoamAlertDialog.Builder(context)
                    .setTitle("YOUR WORKOUT IS PAUSED")
                    .setMessage(System.currentTimeMillis() - mBackgroundTimestamp < MILESTONE_2_WAIT ?
                            "You've been away for a while." :
                            "You've been away for a while, please warm up before restarting workout."
                    )
                    .setPositiveButton("RESUME WORKOUT", new RoamAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(RoamAlertDialog dialog) {
                            resumeExercise();
                        }
                    })
                    .setNegativeButton("LEAVE WORKOUT", new RoamAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(RoamAlertDialog dialog) {
                            closeModal();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onPause() {
        // Open dialogs are dismissed before pausing, so the only dialog the user sees on return is
        // the one onResume builds.
        if(mPausedDialog != null && mPausedDialog.isShowing()) mPausedDialog.dismiss();
        if(mCloseDialog != null && mCloseDialog.isShowing()) mCloseDialog.dismiss();
        pauseExercise();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Records the pause time and decides whether onResume should show the paused dialog. The flag
     * is reset first and set only if the screen is on. An exercise page reports through the result
     * of its own pauseExercise; any other page counts as paused.
     */
    private void pauseExercise() {
        mBackgroundTimestamp = System.currentTimeMillis();
        mExercisePaused = false;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn;
        // isInteractive exists from API 20; older devices use the deprecated isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = pm.isInteractive();
        } else {
            @SuppressWarnings("deprecation")
            boolean result = pm.isScreenOn();
            screenOn = result;
        }
        if (screenOn) {
            View currentItem = mVerticalViewPager.findViewWithTag(mVerticalViewPager.getCurrentItem());
            if (currentItem instanceof CircuitExerciseItem) {
                CircuitExerciseItem exerciseItem = (CircuitExerciseItem) currentItem;
                mExercisePaused = exerciseItem.pauseExercise();
            } else {
                mExercisePaused = true;
            }
        }
    }

    /**
     * Example: away 20 s (20000 < 30000) resumes the current exercise's timer, while away 45 s
     * restarts the exercise; non-exercise pages are left as they are.
     */
    private void resumeExercise() {
        CircuitExerciseItem item = SC.ast(mVerticalViewPager.findViewWithTag(mVerticalViewPager.getCurrentItem()), CircuitExerciseItem.class);

        // When in background for less than milestone 1 resume timer
        if (System.currentTimeMillis() - mBackgroundTimestamp < MILESTONE_1_WAIT) {
            if (item != null) item.resumeExercise();

            // Otherwise restart exercise
        } else {
            if (item != null) item.restartExercise();
        }
    }

    /**
     * Builds one page view per mExercises entry and numbers exercises within sets. Its counters
     * are shared state advanced in instantiateItem, so they match positions only when pages are
     * created once each, in increasing order. The view for position p is built with the counter
     * values left by position p-1.
     */
    private class CircuitAdapter extends PagerAdapter {

        private int mCurrentCounter = 1;
        private int mSetSizesIndex = 0;
        /**
         * Page count of the current set; the first entry belongs to the intro, warm-up or first
         * set.
         */
        private int mCurrentTotal = mSetSizes.get(mSetSizesIndex);
        /**
         * One-based set number within the current task, counting only sets available at mLevel.
         */
        private int mActualSetIndex = 1;
        /**
         * Index into mCircuit of the task whose pages are being built; exercise pages take their
         * Task from it.
         */
        private int mTaskIndex = 0;

        @Override
        public int getCount() {
            return mExercises != null ? mExercises.size() : 0;
        }

        public Object getItem(int position) {
            // Returns null past the last page, which callers use to detect the final page.
            return position < mExercises.size() ? mExercises.get(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            CircuitItem item = null;
            Object objectForPosition = getItem(position);
            if (objectForPosition instanceof Exercise) {
                item = getExerciseView((Exercise) objectForPosition);
            } else if (objectForPosition instanceof List) {
                item = getGroupedExercisesView((List<Exercise>) objectForPosition);
            } else if (objectForPosition instanceof CircuitCustomItemData) {
                item = getCustomScreenView((CircuitCustomItemData) objectForPosition);
            }

            String nextExerciseName = null;
            // The last page has no next name; every other page gets the title of the page after
            // it.
            if (position != getCount()-1) nextExerciseName = getExerciseName(position + 1);

            // The counter shows only on exercise pages, in sets with more than one page.
            boolean showCurrentCounter = mCurrentTotal > 1 &&
                    (objectForPosition instanceof Exercise || objectForPosition instanceof List);

            Object nextItem = getItem(position + 1);
            boolean hasNextExercise = nextItem != null &&
                    (nextItem instanceof Exercise || nextItem instanceof List);

            if (item != null) {
                item.setGenericData(mStageColour, mCurrentCounter, mCurrentTotal, mActualSetIndex,
                        showCurrentCounter, nextExerciseName, hasNextExercise,
                        new CircuitItem.ExerciseCompleteListener() {
                            @Override
                            public void exerciseComplete() {
                                // Completing a page scrolls to the next one and tells its view it
                                // is selected. Completing the last page marks every task done at
                                // mLevel and closes the modal.
                                if (position + 1 < getCount()) {
                                    mVerticalViewPager.setCurrentItem(position + 1, true);
                                    // The next view is found through the position tag set below.
                                    CircuitItem nextView = SC.ast(mVerticalViewPager.findViewWithTag(position + 1), CircuitItem.class);
                                    if (nextView != null) nextView.onSelected();
                                } else {
                                    for(Task task: mCircuit){
                                        ChallengeManager.getInstance().completeAtDifficultyWithTaskId(task.getId(), mLevel);
                                    }

                                    closeModal();
                                }
                            }
                        }
                );

                // The last page has no successor, so the counters are left unchanged after it.
                if (getItem(position + 1) != null) updateCounters(position);

                // The tag lets the modal and the completion listener find this page by its
                // position.
                item.setTag(position);
                container.addView(item);
            }

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Advances the counters after position is built; the counter is not increased when the
         * next page is a List. When the counter passes the set's total, it wraps to 1 and the next
         * mSetSizes entry becomes the total. Example: with sizes [1,3,1], after the warm-up at 0
         * the counter hits 2 > 1, giving 1 of 3. Positions 1 and 2 raise it to 3, and after
         * position 3 it reaches 4 and moves on to a total of 1.
         */
        private void updateCounters(int position) {
            if (!(getItem(position + 1) instanceof List)) {
                mCurrentCounter++;
            }

            if (mCurrentCounter > mCurrentTotal) {
                mCurrentCounter = 1;
                mCurrentTotal = mSetSizes.get(++mSetSizesIndex);

                // Leaving a custom screen does not change the set number. Leaving a real set does,
                // and passing the task's set count at this level resets it to 1 and moves to the
                // next task, wrapping to the first task after the last.
                if (!(getItem(position) instanceof CircuitCustomItemData)) {
                    mActualSetIndex++;
                    Task currentTask = mCircuit.get(mTaskIndex);
                    if (mActualSetIndex > getSetCountForLevel(currentTask, mLevel)) {
                        mActualSetIndex = 1;
                        mTaskIndex++;
                        // Wrap back to the first task
                        if (mTaskIndex >= mCircuit.size()) mTaskIndex = 0;
                    }
                }
            }
        }

        /**
         * Title for the next-page label: an exercise uses the eight-week task filter name for its
         * type, a grouped page a fixed label, and a custom screen its own title.
         */
        private String getExerciseName(int position) {
            Object item = getItem(position);
            String name = null;
            if(item instanceof Exercise){
                TaskFilter filter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, ((Exercise)item).getType());
                name = filter.getName();
            } else if(item instanceof List){
                name = "Exercises";
            } else if (item instanceof CircuitCustomItemData) {
                name = ((CircuitCustomItemData) item).getTitle(context);
            }
            return name;
        }

        private CircuitItem getExerciseView(Exercise exercise) {
            CircuitExerciseItem item = new CircuitExerciseItem(context);
            item.setData(exercise, mLevel, mCircuit.get(mTaskIndex));
            return item;
        }

        private CircuitItem getGroupedExercisesView(List<Exercise> groupedExercises) {
            RunCircuitExerciseItem item = new RunCircuitExerciseItem(context);
            item.setData(groupedExercises, mLevel);
            return item;
        }

        private CircuitItem getCustomScreenView(CircuitCustomItemData customScreen) {
            CircuitCustomItem item = new CircuitCustomItem(context);
            item.setData(customScreen, mCircuit, mLevel);
            return item;
        }

        /**
         * Counts the sets available at level with the same rule populateExercises uses to skip
         * sets: no minimum, or a minimum not above level.
         */
        private int getSetCountForLevel(Task task, int level) {
            int setCount = 0;
            for (xSet set : task.getSets()) {
                if (set.getMinLevel() == null || set.getMinLevel() <= level) setCount++;
            }
            return setCount;
        }
    }

}
