/*
 * A TaskView that shows several tasks in one row. setValues makes the first task the tracked task,
 * and that task's status, unlock state and update listener drive the view. The whole list feeds
 * the eight week icon and the joined subtitle. refreshView picks the icon status from the first
 * task only and colours the subtitle light grey when unlocked or darker grey when locked.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;

//Handles the combined tasks when two tasks are combined in the one view
public class CombinedTaskView extends TaskView {
    private List<Task> taskList;

    public CombinedTaskView(Challenge.ChallengeType challengeType, Context context) {
        super(challengeType, context);

        //Resize eight week icon to accomodate for 2 in one
        eightWeekIcon.setLayoutParams(ParamBuilder.lin().of(125f, 100f).build());
    }

    public void setValues(List<Task> argTasks) {
        //Remove any old listener
        if (taskData != null) {
            // Detaching first stops a previously shown task from refreshing this view after it is
            // reused.
            taskData.removeUpdateListener(taskUpdateListener);
            taskData = null;
        }

        //Add new task data
        taskData = argTasks.get(0);
        // setValues expects a non-empty list. Only the first task gets a listener; the rest of the
        // list is read each time the view refreshes.
        taskList = argTasks;

        if (taskData != null) {
            // Caches the first task's current state as the last known eight week status and unlock
            // flag.
            lastEightWeekStatus = EightWeekStatus.getEightWeekStatusFromString(taskData.getStatus());
            lastEightWeekUnlockedStatus = taskData.isUnlocked();

            taskData.addUpdateListener(taskUpdateListener);

            //Set name
            taskSubtitle.setText(getCombinedTaskName());

            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        // Unlock and completion come from the first task alone, so an unlocked but incomplete
        // first task gives UNLOCKED even if a later task is complete.
        if (taskData.isUnlocked()) {
            if (taskData.isComplete()) {
                eightWeekIcon.setValues(EightWeekTaskIcon.Status.COMPLETED, taskList);
            } else {
                eightWeekIcon.setValues(EightWeekTaskIcon.Status.UNLOCKED, taskList);
            }

            taskSubtitle.setTextColor(0xffcccccc); //Light Grey - unlocked
        } else {
            eightWeekIcon.setValues(EightWeekTaskIcon.Status.LOCKED, taskList);
            taskSubtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.forcefit_eight_week_locked)); //Darker Grey - locked
        }

        //Set name
        taskSubtitle.setText(getCombinedTaskName());
    }

    /**
     * Joins names with " & " and upper-cases the result, so Run and Swim give "RUN & SWIM"; a null
     * or empty list gives an empty string.
     */
    private String getCombinedTaskName() {
        String name = "";

        if (taskList != null && !taskList.isEmpty()) {
            name += taskList.get(0).getName();

            for (int x = 1; x < taskList.size(); x++) {
                name += " & " + taskList.get(x).getName();
            }
        }

        return name.toUpperCase();
    }
}
