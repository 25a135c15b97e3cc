/*
 * Shows one of the four non-exercise circuit pages (warm up, cool down, day finished, run circuit
 * intro), chosen by the type in a CircuitCustomItemData. getContentView builds a clickable
 * container with a Next button. setData stores the data, applies its button flags and calls the
 * builder for its type. onSelected either schedules an automatic advance or flips the day-finished
 * octagon, and it clears the subtitle of the top circuit modal. Completion reaches the inherited
 * mCallback through exerciseComplete, from the button, a tap on the container or the delayed
 * runnable, so setData must run before onSelected or any click.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.view.util.Padding;

import java.util.List;
import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekTaskCompleteFlipView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.CircuitExerciseModal;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.EightWeekInfoModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

import static com.evdelix.toolkit.view.layout.ParamBuilder.rel;

public class CircuitCustomItem extends CircuitItem implements View.OnClickListener {

    /**
     * Log tag for this item.
     */
    private static final String TAG = "CircuitCustomItem";

    private RelativeLayout mContainer;
    /**
     * Exists only after the day-finished builder has run; it is null for the other types.
     */
    private EightWeekTaskCompleteFlipView mOctagon;
    private Button mContinueButton;

    /**
     * Read by onSelected, onClick and the info-button listener, so those need setData to have run
     * first.
     */
    private CircuitCustomItemData mScreenData;

    // ***************************************************************
    // INIT
    // ***************************************************************

    public CircuitCustomItem(Context context) {
        super(context);
    }

    // ***************************************************************
    // IMPLEMENTATION
    // ***************************************************************

    @Override
    public void onSelected() {
        // Pages without a continue button advance on their own after 2000 ms; a tap on the
        // container cancels that advance in onClick and completes at once.
        if(!mScreenData.hasContinueButton()) {
            TaskManager.postDelayed(2000, mContinueRunnable);
        }

        if(mOctagon != null) {
            mOctagon.startFlip();
        }

        // When the top modal is a CircuitExerciseModal, its subtitle is cleared by passing null.
        CircuitExerciseModal modal = SC.ast(ModalManager.getInstance().getTopModal(), CircuitExerciseModal.class);
        if (modal != null) {
            modal.updateSubtitle(null);
        }
    }

    // ***************************************************************
    // SETUP
    // ***************************************************************

    @Override
    protected View getContentView(Context context) {
        mContainer = new RelativeLayout(context);
        Padding.setBottomPadding(25, mContainer);
        // The whole container takes taps so that pages without a continue button can be skipped
        // early.
        mContainer.setOnClickListener(this);

        // Continue button.
        mContinueButton = new Button(new ContextThemeWrapper(context, R.style.strokeButtonInverse), null, 0);
        mContinueButton.setText(R.string.next);
        mContinueButton.setAllCaps(true);
        mContinueButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mContinueButton.setGravity(Gravity.CENTER);
        mContinueButton.setOnClickListener(this);
        // Pinned to the bottom and centred with 30 side margins; the run-circuit intro view is
        // laid out above this button.
        mContainer.addView(mContinueButton, rel().fillWrapped().alignBottom().centerHorizontal().marginX(30).build());

        return mContainer;
    }

    /**
     * Sets up the screen with specific level data and tasks.
     *
     * @param data Data.
     * @param tasks Used for the Day Finished and Run Circuit Intro screens.
     * @param level Used for the Day Finished and Run Circuit Intro screens.
     */
    public void setData(CircuitCustomItemData data, List<Task> tasks, int level) {
        mScreenData = data;

        // The flags are applied before the type builder runs, so a builder can still override
        // them, as the run-circuit intro does when it hides the info button.
        showInfoButton(data.hasInfoButton());
        mContinueButton.setVisibility(data.hasContinueButton() ? View.VISIBLE : View.GONE);

        // Setup content based on current screen.
        switch (data.getType()) {
            case WARM_UP:
                buildWarmUpScreen();
                break;
            case COOL_DOWN:
                buildCoolDownScreen();
                break;
            case DAY_FINISHED:
                buildDayFinishedScreen(tasks, level);
                break;
            case RUN_CIRCUIT_INTRO:
                buildRunCircuitIntroScreen(tasks, level);
                break;
        }
    }

    /**
     * Sets up the screen with no level data and no tasks.
     *
     * @param data Data.
     */
    public void setData(CircuitCustomItemData data) {
        // Passes null tasks and level 0. That suits warm up and cool down, which ignore both, and
        // day finished, which skips its description when tasks is null. The run-circuit intro
        // reads tasks.get(0) and needs a real list.
        setData(data, null, 0);
    }

    private void buildWarmUpScreen() {
        // Title, subtitle and background come from the eight-week task filter with the key
        // "warm_up"; the account's isMale flag picks the background name.
        TaskFilter filter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, "warm_up");
        setTitle(filter.getName());
        setSubtitle(filter.getDescription());

        String path = Utils.getEightWeekExerciseBgPath(filter.getEightWeekBackgroundName(AccountManager.getInstance().isMale));
        setBackgroundImage(path);
    }

    private void buildCoolDownScreen() {
        // Same as the warm-up screen but uses the "cool_down" filter.
        TaskFilter filter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, "cool_down");
        setTitle(filter.getName());
        setSubtitle(filter.getDescription());

        String path = Utils.getEightWeekExerciseBgPath(filter.getEightWeekBackgroundName(AccountManager.getInstance().isMale));
        setBackgroundImage(path);
    }

    private void buildDayFinishedScreen(List<Task> tasks, int level) {
        setTitle(getContext().getString(R.string.exercise_day_finished_title));
        showBottomView(false);
        // The continue button keeps its place but now reads "done", and the bottom view is hidden
        // for this page.
        mContinueButton.setText(R.string.done);

        String path = Utils.getEightWeekExerciseBgPath("bg_textured");
        setBackgroundImage(path);

        // Setup octagon.
        mOctagon = new EightWeekTaskCompleteFlipView(getContext(), 220);
        // The octagon is built at size 220 and laid out as a 220 square, centred 40 below the top
        // of the container.
        mContainer.addView(mOctagon, rel().of(220).centerHorizontal().marginTop(40).build());

        // Description.
        if (tasks != null && !tasks.isEmpty()) {
            // With one task the description gets that task's name. With several tasks the names
            // are joined with " & ", so "Push-ups" and "Sit-ups" become "Push-ups & Sit-ups", and
            // the level fills the second format argument.
            if (tasks.size() == 1) {
                Task task = tasks.get(0);
                setSubtitle(getContext().getString(R.string.exercise_day_finished_desc, task.getName(), level));
            } else {
                String fullName = tasks.get(0).getName();
                for (int i = 1; i < tasks.size(); i++) {
                    fullName += " & " + tasks.get(i).getName();
                }
                setSubtitle(getContext().getString(R.string.exercise_day_finished_desc, fullName, level));
            }

            // Set octagon data.
            mOctagon.setData(tasks);
        }
    }

    private void buildRunCircuitIntroScreen(List<Task> tasks, int level) {
        // Add circuit view.
        RunCircuitIntroView introView = new RunCircuitIntroView(getContext());
        introView.setData(tasks, level);
        // The intro view fills the container above the continue button, so the button must already
        // have been added in getContentView.
        mContainer.addView(introView, rel().filled().above(mContinueButton).build());

        // Get task filter.
        TaskFilter summaryFilter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, "circuit_summary");
        setTitle(summaryFilter.getName());

        // Get formatted description and update with level specific distance.
        String desc = summaryFilter.getDescription();
        // The stored description uses "%@" placeholders, and they are swapped for "%s" so
        // String.format can fill them.
        desc = desc.replace("%@", "%s");

        // The first task's distances form a comma-separated list with two entries per level, male
        // then female. Level 3, for example, gives index 4 for male and index 5 for female. So
        // level must be 1 or more, and the list needs at least 2 × level entries.
        int maleIndex = (level - 1) * 2;
        int femaleIndex = maleIndex + 1;

        String maleDistance = tasks.get(0).getDistances().split(",")[maleIndex];
        String femaleDistance = tasks.get(0).getDistances().split(",")[femaleIndex];
        // Each distance in metres is parsed as a float and converted with
        // Utils.convertMetersToKilometers before it is shown.
        maleDistance = String.valueOf(Utils.convertMetersToKilometers(Float.valueOf(maleDistance)));
        femaleDistance = String.valueOf(Utils.convertMetersToKilometers(Float.valueOf(femaleDistance)));

        // The female distance fills the first placeholder and the male distance the second.
        setSubtitle(String.format(Locale.getDefault(), desc, femaleDistance, maleDistance));

        String path = Utils.getEightWeekExerciseBgPath(summaryFilter.getEightWeekBackgroundName(AccountManager.getInstance().isMale));
        setBackgroundImage(path);

        // Hide and update buttons.
        showBottomView(false);
        showInfoButton(false);
        mContinueButton.setText(R.string.start);
    }

    // ***************************************************************
    // LISTENER
    // ***************************************************************

    @Override
    protected View.OnClickListener buildInfoBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the eight-week info modal for this screen's type, tinted with the
                // inherited stage colour, and does nothing if no modal is created.
                EightWeekInfoModal modal = (EightWeekInfoModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_EIGHTWEEK_INFO);
                if (modal != null) {
                    modal.setData(mScreenData.getType(), mStageColour);
                    modal.showModal();
                }
            }
        };
    }

    @Override
    protected View.OnClickListener buildRestartBtnListener() {
        // Returning null gives these pages no restart listener.
        return null;
    }

    // ***************************************************************
    // RUNNABLE
    // ***************************************************************

    private Runnable mContinueRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs when the delayed post from onSelected fires, unless onClick cancelled it first.
            if (mCallback != null) {
                mCallback.exerciseComplete();
            }
        }
    };

    // ***************************************************************
    // CLICK LISTENER
    // ***************************************************************

    @Override
    public void onClick(View view) {
        if(view == mContainer) {
            // A container tap advances only on pages without a continue button, and it cancels the
            // pending delayed advance so completion is not reported twice.
            if(!mScreenData.hasContinueButton()) {
                TaskManager.cancel(mContinueRunnable);
                if (mCallback != null) {
                    mCallback.exerciseComplete();
                }
            }
        } else if(view == mContinueButton) {
            // The button is hidden with INVISIBLE rather than GONE, so it keeps its space and the
            // intro view above it does not shift; hiding it also stops a second tap.
            mContinueButton.setVisibility(View.INVISIBLE);
            if (mCallback != null) {
                mCallback.exerciseComplete();
            }
        }
    }
}
