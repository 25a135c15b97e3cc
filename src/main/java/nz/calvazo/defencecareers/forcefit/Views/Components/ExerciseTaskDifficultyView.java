/*
 * Shows one task's objective at a chosen difficulty as a title, a description and a two-page flip
 * icon, with the previous status on the front page and the current status on the back. setValues
 * binds a task, stores the difficulty and records the status; updateWithFlip later compares the
 * task's status with that record and, when it differs, resets the flipper, flips it and pops the
 * title. correctStatus clamps every status so that anything below the difficulty's required status
 * reads as INCOMPLETE. The adapter reads taskData, difficulty and lastStatus, so these fields must
 * be set before the flipper draws its pages.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamFlipController;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.ObjectiveColour;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;

public class ExerciseTaskDifficultyView extends RelativeLayout {
    private Task taskData = null;

    private int lastDifficulty = 0;
    private int difficulty = 0;

    private Task.TaskStatus lastStatus = Task.TaskStatus.INCOMPLETE;

    private RoamFlipController flipper = null;
    private TextView taskTitle = null;
    private TextView taskSubtitle = null;
    /**
     * Stays true until the first refreshView, so the first bind shows the front page without a
     * flip animation.
     */
    private boolean init = true;

    public ExerciseTaskDifficultyView(Context context) {
        super(context);
        initialise();
    }

    public ExerciseTaskDifficultyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise(){
        //Create from layout
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_exercise_task_difficulty_view, this);

        flipper = (RoamFlipController) root.findViewById(R.id.component_exercise_task_difficulty_view_flipper);
        taskTitle = (TextView) root.findViewById(R.id.component_exercise_task_difficulty_view_titletext);
        taskSubtitle = (TextView) root.findViewById(R.id.component_exercise_task_difficulty_view_descriptiontext);


        Typeface subtitleFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);

        taskTitle.setTypeface(prohibition);
        taskSubtitle.setTypeface(subtitleFont);

        flipper.setFlipAnimSpeed(0.3f);
    }

    //region Update functions
    public void setValues(Task task, int newDifficulty){
        // A null task, or the same Task instance passed again, is ignored, so a new difficulty for
        // the same task is not applied.
        if (task != null && task != taskData) {
            taskData = task;

            lastDifficulty = difficulty;
            difficulty = newDifficulty;

            // At bind time the front and back pages both resolve to this status, so the two faces
            // match until the task's status changes.
            lastStatus = correctStatus(taskData.getStatusEnum());

            // Attached only after the task, difficulty and status are set, because getView reads
            // all three.
            flipper.setAdapter(flipperAdapter);

            Objective selectedObj = taskData.getObjectiveForDifficulty(difficulty);
            taskTitle.setText(selectedObj.getName());
            taskSubtitle.setText(selectedObj.getDescription());

            StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask(task);
            if(theme != null){
                // The theme's objective colours are indexed by difficulty, so difficulty must be a
                // valid index into that list.
                taskTitle.setTextColor(((ObjectiveColour) theme.getObjectiveColours().get(difficulty)).getColourInt());
            }

            refreshView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void updateWithFlip(){
        // Requires setValues to have bound a task first, because taskData is dereferenced here.
        Task.TaskStatus newStatus = correctStatus(taskData.getStatusEnum());
        if(lastStatus != newStatus) {
            refreshView();
            animateTitlePop();

            // Recorded only after refreshView, so any front page built during that refresh still
            // uses the previous status.
            lastStatus = newStatus;
        }
    }
    //endregion

    //Region Internal Helpers
    private Task.TaskStatus correctStatus(Task.TaskStatus status){
        Task.TaskStatus result = Task.TaskStatus.INCOMPLETE;

        // Example: if the difficulty requires the status with ordinal 1, a task at ordinal 2
        // returns that required status rather than its own, and a task at ordinal 0 returns
        // INCOMPLETE.
        if(status.ordinal() >= Task.getTaskStatusForDifficulty(difficulty).ordinal()){
            result = Task.getTaskStatusForDifficulty(difficulty);
        }

        return result;
    }

    private void refreshView(){
        //Update flipper
        flipper.snapToPage(0);
        if(!init){
            flipper.flipNext();
        }else{
            init = false;
        }

        //Update description
        taskSubtitle.setText(taskData.getObjectiveForDifficulty(difficulty).getDescription());
    }

    private void animateTitlePop(){
        AnimatorSet animSet = new AnimatorSet();
        // Six keyframes give five evenly spaced scale segments (1 to 2, down to 1.2, back to 2,
        // holding at 2, then 1) within 600 ms; the interpolator eases the whole run, not each
        // segment.
        ObjectAnimator animX = ObjectAnimator.ofFloat(taskTitle, View.SCALE_X, 1.0f, 2.0f , 1.2f, 2.0f, 2.0f , 1.0f);
        animX.setDuration(600);
        animX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animY = ObjectAnimator.ofFloat(taskTitle, View.SCALE_Y, 1.0f, 2.0f , 1.2f, 2.0f, 2.0f , 1.0f);
        animY.setDuration(600);
        animY.setInterpolator(new AccelerateDecelerateInterpolator());

        animSet.playTogether(animX, animY);
        animSet.start();
    }
    //endregion

    //Region external setters
    public void setViewClickListener(OnClickListener listener){
        //Add click listener to the flipper
        flipper.setOnClickListener(listener);
    }
    //endregion

    //Region Adapter (For Flipper)
    private BaseAdapter flipperAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Two fixed pages: position 0 is the front face and position 1 is the back face.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExerciseTaskDifficultyIcon iconView;

            // A recycled view is reused and cast directly, which assumes the flipper only hands
            // back views this adapter created.
            if (convertView == null) {
                iconView = new ExerciseTaskDifficultyIcon(getContext());
            } else {
                iconView = (ExerciseTaskDifficultyIcon) convertView;
            }

            //Previous status on the front page, current status on the back page
            Task.TaskStatus status = lastStatus;

            if(position == 0){
                status = lastStatus;
            }else{
                status = correctStatus(taskData.getStatusEnum());
            }

            if(taskData != null){
                StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask(taskData);
                // Without a stage theme, the icon takes the title's current text colour instead.
                int colour = theme != null ? theme.getBaseColourForTaskStatusInt(status) : taskTitle.getCurrentTextColor();

                String icon = taskData.getTaskIconText();

                Objective selectedObj = taskData.getObjectiveForDifficulty(difficulty);
                String difficultyname = selectedObj.getName().toUpperCase();

                iconView.setValues(status, colour, icon, difficultyname);
            }

            return iconView;
        }
    };
    //endregion
}
