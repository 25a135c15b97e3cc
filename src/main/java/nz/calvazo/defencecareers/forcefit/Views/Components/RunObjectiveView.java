package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.StringUtils;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.Value;

/**
 * ForceFit
 * The view presented with in the run objective horizontal pager.
 */
public class RunObjectiveView extends LinearLayout {
    //Data members
    private Objective objData = null;           //The objective being displayed;
    /**
     * Stays null when the objective has no parent task; setDefaultValues and the completion
     * highlights then throw.
     */
    private StageTheme theme = null;            //The current stage theme
    /**
     * Null when no parent task was found, in which case setValues updates nothing.
     */
    private Task.TaskType taskType = null;      //The tasktype for the current objective.

    //Ui members
    private TextView textObjName = null;        //The text value for the objective name
    private TextView textMainValue = null;      //Main value text;
    private TextView textSubValue = null;       //Sub value text.
    /**
     * Once set, the completion colour is never reset, even if later values drop below the target.
     */
    private boolean hasCompleted = false;

    /**
     * Constructor for use via xml layouts
     *
     * @param context the context to create the view in
     * @param attrs   the xml specifying the view's preferences
     */
    public RunObjectiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    /**
     * Programmatic Constructor
     *
     * @param context the context to create the view in
     */
    public RunObjectiveView(Context context) {
        super(context);
        initialise();
    }

    /**
     * Initialises the component
     */
    private void initialise() {
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_run_objective_view, this);

        //Reference Components
        textObjName = (TextView) root.findViewById(R.id.component_run_objective_view_objectivename);
        textMainValue = (TextView) root.findViewById(R.id.component_run_objective_view_mainvalue);
        textSubValue = (TextView) root.findViewById(R.id.component_run_objective_view_subvalue);

        //Load in fonts
        Typeface font = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        Typeface numberFont = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);

        textObjName.setTypeface(font);
        textMainValue.setTypeface(numberFont);
        textSubValue.setTypeface(font);
    }

    /**
     * Sets the data for the view
     *
     * @param data the objective data to display
     */
    public void setData(Objective data) {
        this.objData = data;

        if (objData != null) {
            //Set the title
            textObjName.setText(objData.getName());

            //Obtain the parent task
            Task parent = ChallengeManager.getInstance().getTaskFromObjective(objData);

            // Without a parent, taskType and theme keep their previous values.
            if (parent != null) {
                //Set the task type and theme
                taskType = parent.getTaskType();
                theme = ChallengeManager.getInstance().getStageThemeFromTask(parent);
            }

            //Set default values
            setDefaultValues();
        }
    }

    /**
     * Fills in the values for the objective
     */
    private void setDefaultValues() {
        String mainValue = "";
        String subValue = "";

        // For distance tasks values index 0 and 1 must both exist; index 1 is shown as kilometres.
        if (taskType == Task.TaskType.kTaskType_RunDistance) {
            //Title
            Value temp1 = objData.getValues().get(0);
            mainValue = String.format("%.2f", temp1.getValue());

            //Subvalue
            Value temp2 = objData.getValues().get(1);
            // Three decimals, e.g. 2.5 becomes "2.500 KMS".
            subValue = String.format("%.3f", temp2.getValue()) + " KMS";
        } else if (taskType == Task.TaskType.kTaskType_RunTime) {
            //Title
            Value temp1 = objData.getValues().get(0);
            mainValue = String.format("%.2f", temp1.getValue());

            //Sub value
            subValue = "0.0 KMS";
        }

        textMainValue.setText(mainValue);
        textSubValue.setText(subValue);
        // theme must be non-null here, so the objective needs a parent task with a stage theme.
        textSubValue.setTextColor(theme.getMainStageColourInt());
    }

    /**
     * Distance and time are the run totals so far; time is in seconds, cut to whole seconds for
     * display.
     */
    public void setValues(float distance, float time) {
        if (taskType == Task.TaskType.kTaskType_RunDistance) {
            //Distance objective
            updateViewDistance(distance, time);
        } else if (taskType == Task.TaskType.kTaskType_RunTime) {
            //Time objective
            updateViewTime(distance, time);
        }
    }


    private void updateViewDistance(float distance, float time) {
        int timeSecs = (int) time;              //time travelled so far
        String mainValue = String.format("%.3f", distance) + " KMS"; //Distance travelled so far
        String subValue = StringUtils.getMinutesSecondsFromSeconds(timeSecs, ":");

        textMainValue.setText(mainValue);
        textSubValue.setText(subValue);

        //Highlight if complete
        if (!hasCompleted) {
            // Value index 0 is in minutes; e.g. 12.5 gives 750 seconds.
            int objTime = (int) (objData.getValues().get(0).getValue() * 60); //Objective time in seconds
            float objDist = objData.getValues().get(1).getValue();          //Objective distance
            // The distance target must be reached within the time target before the view counts
            // as complete.
            if (time <= objTime && distance >= objDist) {
                hasCompleted = true;
                textMainValue.setTextColor(theme.getMainStageColourInt());
            }
        }

    }

    private void updateViewTime(float distance, float time) {
        int objTime = (int) (objData.getValues().get(0).getValue() * 60); //Objective time in seconds
        int timeSecs = (int) time;
        // Remaining time goes negative once the target passes; the formatting of that is left to
        // StringUtils.
        String mainValue = StringUtils.getMinutesSecondsFromSeconds(objTime - timeSecs, ":"); //Time remaining
        String subValue = String.format("%.3f", distance) + " KMS"; //Distance travelled so far

        textMainValue.setText(mainValue);
        textSubValue.setText(subValue);

        //Highlight if complete
        if (!hasCompleted && time > objTime) {
            hasCompleted = true;
            textMainValue.setTextColor(theme.getMainStageColourInt());
        }
    }


}
