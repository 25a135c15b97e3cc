package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.ExerciseModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Shows a single task
 */
public class TaskView extends LinearLayout {

    //Data
    protected Task taskData = null;//The task being displayed

    //Variables to manage updates
    private Task.TaskStatus lastStatus = Task.TaskStatus.INCOMPLETE;

    /**
     * The last statuses seen let the update listener redraw only when something it shows has
     * changed.
     */
    protected EightWeekStatus.EightWeekStatusE lastEightWeekStatus = EightWeekStatus.EightWeekStatusE.INCOMPLETE;
    protected boolean lastEightWeekUnlockedStatus = false;

    //Components
    private TaskIcon icon = null;
    protected EightWeekTaskIcon eightWeekIcon = null;
    protected TextView taskSubtitle = null;

    //Setup variables
    private Challenge.ChallengeType challengeType;//What challenge type eg; 8 week

    /**
     * Default constructor
     */
    public TaskView(Challenge.ChallengeType challengeType, Context context) {
        super(context);
        this.challengeType = challengeType;

        // challengeType is set before initialise, which picks the layout from it.
        initialise();

    }//constructor

    /**
     * Setup the view
     */
    private void initialise() {

        //Inflate
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup vg = null;

        if (this.challengeType == Challenge.ChallengeType.EIGHT_WEEK) {
            vg = (ViewGroup) inflater.inflate(R.layout.component_eight_week_task, this);
            // Only one of icon and eightWeekIcon is ever set; the other stays null.
            this.eightWeekIcon = (EightWeekTaskIcon) vg.findViewById(R.id.task_hexagon);
        } else {
            vg = (ViewGroup) inflater.inflate(R.layout.component_task, this);
            this.icon = (TaskIcon) vg.findViewById(R.id.task_icon);
        }

        //Capture the components
        this.taskSubtitle = (TextView) vg.findViewById(R.id.task_subtitle);

        //Setup on click (except for 8 week)
        if (this.challengeType != Challenge.ChallengeType.EIGHT_WEEK) {
            // Eight-week tasks get no click listener, so they never animate or open the exercise
            // modal.
            setOnClickListener(buildOnClickListener());
        }

        //Setup the components
        Typeface subtitleFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        this.taskSubtitle.setTypeface(subtitleFont);

    }//initialise

    /**
     * Gets the {@link TaskIcon} or the {@link EightWeekTaskIcon}, whichever is in use
     * for this view, this is just a convenience method that will correctly choose whichever
     * one is valid at the time of request.
     *
     * @return The {@link TaskIcon} or the {@link EightWeekTaskIcon},
     */
    public View getIcon() {
        // Whichever icon was inflated is returned, so the click animation works with either
        // layout.
        return icon == null ? eightWeekIcon : icon;
    }

    /**
     * Builds the on click listener for the view
     */
    private OnClickListener buildOnClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                //Start the on click animation
                startOnClickAnimation();

            }//onClick
        };
    }//buildOnClickListener

    /**
     * Starts the press down animation
     */
    private void startOnClickAnimation() {

        //The duration of the animations done, if one of them are changed, change them all
        final long animationDuration = 300;

        AnimatorSet set = new AnimatorSet();

        // The icon shrinks to 80% and springs back to full size over 300 ms.
        ValueAnimator animX = ObjectAnimator.ofFloat(getIcon(), "scaleX", 1, 0.8f, 1);
        ValueAnimator animY = ObjectAnimator.ofFloat(getIcon(), "scaleY", 1, 0.8f, 1);

        set.setDuration(animationDuration);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animX, animY);

        //Once the animation is run, show the modal window (unless this is a rest day)
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // The modal opens only after the animation ends, and rest days never open it;
                // taskData must be set by then or this throws.
                if (!taskData.getType().equals("rest_day")) {
                    openTaskModal();
                }

            }//onAnimationEnd
        });

        //Run our animation!
        set.start();

    }//startOnClickAnimation

    /**
     * Opens a modal window displaying this task
     */
    private void openTaskModal() {

        //Get a new exercise modal
        ExerciseModal newModal = (ExerciseModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_EXERCISE);

        //Check that we actually got one
        if (newModal != null) {

            //Set it up
            newModal.setTask(this.taskData);

            //Show it!
            newModal.showModal();

        }//if

    }//openTaskModal

    /**
     * Sets the values for this task view
     *
     * @param newVal The new task to display
     */
    public void setValues(Task newVal) {

        if (this.taskData != null) {
            // The old task's listener is removed first so an earlier task can no longer trigger
            // redraws on this view.
            this.taskData.removeUpdateListener(this.taskUpdateListener);
            this.taskData = null;
        }//if

        this.taskData = newVal;

        //Update subscriptions, draw view if required
        if (this.taskData != null) {

            //Store the current status
            if (this.challengeType != Challenge.ChallengeType.EIGHT_WEEK) {
                // The status is captured now so the first update only redraws on a real change.
                this.lastStatus = this.taskData.getStatusEnum();
            } else {
                this.lastEightWeekStatus = EightWeekStatus.getEightWeekStatusFromString(this.taskData.getStatus());
                this.lastEightWeekUnlockedStatus = this.taskData.isUnlocked();
            }

            //Add a listener for updates
            this.taskData.addUpdateListener(this.taskUpdateListener);

            //Show Icon name
            taskSubtitle.setText(this.taskData.getName().toUpperCase());

            //Update the drawable
            refreshView();
        }

    }//setValues

    /**
     * The listener that fires to update the UI when something is updated with the {@link Task}, separated out
     * from the class body to allow for subclasses / extending out classes, to use if this does not satisfy
     * their requirements
     */
    protected RoamCallbacks.GenericObserver taskUpdateListener = new RoamCallbacks.GenericObserver() {

        @Override
        public void onUpdate() {

            //Check to see whether we are updating the display
            boolean shouldUpdateDisplay = false;

            if (challengeType == Challenge.ChallengeType.EIGHT_WEEK) {
                EightWeekStatus.EightWeekStatusE currentStatus = EightWeekStatus.getEightWeekStatusFromString(taskData.getStatus());
                // Eight-week tasks redraw on a change of either status or unlocked state.
                if (lastEightWeekStatus != currentStatus || lastEightWeekUnlockedStatus != taskData.isUnlocked() ) {
                    shouldUpdateDisplay = true;
                }
            } else {

                //Compare to last status
                if (lastStatus != taskData.getStatusEnum()) {
                    shouldUpdateDisplay = true;
                }//if

            }//if

            //If we should update the display, do so on the UI thread
            if (shouldUpdateDisplay) {

                //Post our update event
                Utils.postEventOnUIThreadDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //Update the displayed status
                        if (challengeType != Challenge.ChallengeType.EIGHT_WEEK) {
                            lastStatus = taskData.getStatusEnum();
                        } else {
                            lastEightWeekStatus = EightWeekStatus.getEightWeekStatusFromString(taskData.getStatus());
                            lastEightWeekUnlockedStatus = taskData.isUnlocked();
                        }

                        //Redraw the UI
                        refreshView();

                    }//run
                }, new Handler(), 800);

            }//if

        }//onUpdate
    };//taskUpdateListener

    /**
     * Method to handle redrawing the view according to how the data has changed also provided a
     * refresh the view method for subclasses to call to keep a consistent colour scheme.
     */
    protected void refreshView() {
        //Set the colour - we'll need the colour of it's stage
        StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask(this.taskData);
        // The icon colour comes from the task's stage theme; rest days instead use the stage's
        // main colour.
        int newColour = BitmapUtils.getColourFromHexString(theme.getBaseColourForTask(this.taskData));

        //If this is a rest day, set it rest day colour
        if (this.taskData.getType().equals("rest_day")) {
            newColour = theme.getMainStageColourInt();
        }

        //Show the task icon, or the eight week icon with its current status
        if (icon != null) {
            icon.setValues(newColour, this.taskData.getTaskIconText());
        } else {

            if (this.taskData.isUnlocked()) {
                if (this.taskData.isComplete()) {
                    this.eightWeekIcon.setValues(EightWeekTaskIcon.Status.COMPLETED, this.taskData);
                } else {
                    this.eightWeekIcon.setValues(EightWeekTaskIcon.Status.UNLOCKED, this.taskData);
                }
                // Unlocked eight-week tasks show a light grey subtitle and locked ones use the
                // locked colour.
                taskSubtitle.setTextColor(Color.LTGRAY);
            } else {
                this.eightWeekIcon.setValues(EightWeekTaskIcon.Status.LOCKED, this.taskData);
                taskSubtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.forcefit_eight_week_locked));
            }

        }

        //Show the name of the task!
        taskSubtitle.setText(this.taskData.getName().toUpperCase());
    }

    /**
     * Called when this view is attached to the window
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //Re-add update listeners
        if (this.taskData != null) {
            this.taskData.removeUpdateListener(this.taskUpdateListener);
            this.taskData.addUpdateListener(this.taskUpdateListener);
        }
    }//onAttached

    /**
     * Called when this view is detached from the window
     */
    @Override
    protected void onDetachedFromWindow() {

        //Remove update listeners
        if (this.taskData != null) {
            // The listener is removed on detach so the task does not keep this view alive or
            // redraw it off screen.
            this.taskData.removeUpdateListener(this.taskUpdateListener);
        }

        super.onDetachedFromWindow();
    }//onDetached


}//TaskView
