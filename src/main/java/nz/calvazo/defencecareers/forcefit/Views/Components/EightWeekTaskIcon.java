package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.squareup.picasso.Picasso;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.utils.ColorFilterTransformation;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Displays a colour tinted version of an octagon icon written with respect to the task type and passed in status.
 * Can also display multiple (assumes two) tasks
 */
public class EightWeekTaskIcon extends RelativeLayout
{
    /**
     * LOCKED and UNLOCKED use fixed resource colours; COMPLETED uses the stage colour.
     */
    public enum Status
    {
        LOCKED,
        UNLOCKED,
        COMPLETED
    }


    private static final String TAG = "EightWeekTaskIcon";
    private boolean mPicassoDisabled = false;
    private ImageView mIconImageView;
    private ImageView mColourOverlay;

    /**
     * Icon is added first and the colour overlay second, so the overlay draws over it.
     */
    public EightWeekTaskIcon(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mIconImageView = new ImageView(context);
        addView(mIconImageView, ParamBuilder.rel().filled().build());

        mColourOverlay = new ImageView(context);
        addView(mColourOverlay, ParamBuilder.rel().filled().build());
    }

    public EightWeekTaskIcon(Context context)
    {
        this(context, null);
    }

    public void disablePicasso() { mPicassoDisabled = true; }

    /**
     * Sets the status colour of the icon
     * @param status    The status of the task to visually represent with colour
     * @param task      The task to visually represent
     */
    public void setValues(Status status, Task task)
    {
        // Rest days ignore status and always use the stage colour with the rest day symbol.
        if (task.getTaskType() == Task.TaskType.kTaskType_eight_week_rest)
        {
            if (!mPicassoDisabled)
            {
                // Load rest day icon / image
                Picasso.with(getContext())
                        .load("file:///android_asset/octagon.png")
                        .config(Bitmap.Config.RGB_565)
                        .fit()
                        .centerInside()
                        .transform(new ColorFilterTransformation(task.getParentStage().getTheme().getMainStageColourInt()))
                        .into(mIconImageView);

                // Load rest day
                Picasso.with(getContext())
                        .load("file:///android_asset/task_icons/icon_rest_day.png")
                        .config(Bitmap.Config.RGB_565)
                        .fit()
                        .centerInside()
                        .into(mColourOverlay);
            }
            else
            {
                // Load rest day icon / image
                Drawable restDayIcon = BitmapUtils.getDrawableFromAsset(getContext(), "octagon.png");
                if (restDayIcon != null) {
                    restDayIcon.setColorFilter(task.getParentStage().getTheme().getMainStageColourInt(), PorterDuff.Mode.SRC_IN);
                    // This path sets backgrounds while the Picasso path sets image content, so
                    // images from an earlier call can remain under or over these.
                    mIconImageView.setBackground(restDayIcon);
                }


                // Load rest day
                mColourOverlay.setBackground(BitmapUtils.getDrawableFromAsset(getContext(), "task_icons/icon_rest_day.png"));
            }
        }
        else {

            // The image name comes from the task, e.g. a name "x" gives
            // "task_icons/eight_week/x.png".
            String url = "task_icons/eight_week/" + task.getOctagonImageName() + ".png";

            setIconImage(status, url, task.getParentStage().getTheme().getMainStageColourInt());
        }
    }

    /**
     * Sets the status colour of the icon
     * @param status    The status of the task to visually represent with colour
     * @param taskList  The task list to visually represent
     */
    public void setValues(Status status, List<Task> taskList)
    {
        //building two tasks
        String url = "task_icons/eight_week/";
        // Only strength with stability and run with strength have combined images; for any other
        // mix the URL is the folder path alone.
        if (taskListContainsTypes(taskList, Task.TaskType.kTaskType_eight_week_strength, Task.TaskType.kTaskType_eight_week_stability))
        {
            url+="octagon_icon_strengtstability.png";
        }
        else if (taskListContainsTypes(taskList, Task.TaskType.kTaskType_eight_week_run, Task.TaskType.kTaskType_eight_week_strength))
        {
            url+="octagon_icon_runstrength.png";
        }

        // Colour comes from the first task, so an empty list throws here.
        setIconImage(status, url, taskList.get(0).getParentStage().getTheme().getMainStageColourInt());

    }

    /**
     * Sets the status colour of the icon
     * @param status    The status of the task to visually represent with colour
     * @param taskType  The task type to visually represent
     * @param stageColour   The colour of the parent stage of this task.
     */
    public void setValues(Status status, Task.TaskType taskType, int stageColour)
    {
        String url = "task_icons/eight_week/" + Utils.getOctagonImageNameFromTaskType(taskType) + ".png";

        setIconImage(status, url, stageColour);
    }

    private void setIconImage(Status status, String imagePath, int mainColour)
    {
        //containing logic to set the tile overlay for an associated task
        int chosenColour = 0;
        switch( status )
        {
            case LOCKED: chosenColour = ContextCompat.getColor( getContext(), R.color.forcefit_eight_week_locked );break;
            case UNLOCKED: chosenColour = ContextCompat.getColor( getContext(), R.color.forcefit_eight_week_unlocked ); break;
            case COMPLETED: chosenColour = mainColour;break;
        }

        // The overlay is half transparent so the untinted icon below shows through the tint.
        mColourOverlay.setAlpha(0.5f);
        if (!mPicassoDisabled)
        {
            Picasso.with(getContext())
                    .load("file:///android_asset/"+imagePath)
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerInside()
                    .transform(new ColorFilterTransformation(chosenColour))
                    .into(mColourOverlay);

            Picasso.with(getContext())
                    .load("file:///android_asset/"+imagePath)
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerInside()
                    .into(mIconImageView);
        }
        else
        {
            Drawable octagonBg = BitmapUtils.getDrawableFromAsset(getContext(), imagePath);
            if (octagonBg != null)
            {
                octagonBg.setColorFilter(chosenColour, PorterDuff.Mode.SRC_IN);
                mColourOverlay.setImageDrawable(octagonBg);
            }

            // A second drawable is loaded so the colour filter set on the overlay's drawable does
            // not also tint the icon.
            octagonBg = BitmapUtils.getDrawableFromAsset(getContext(),imagePath);
            mIconImageView.setImageDrawable(octagonBg);
        }
    }

    /**
     * helper that checks if a collection of tasks contains the same two passed in types
     * @return true if the list contains a task of both types, false if one or both are missing
     */
    private boolean taskListContainsTypes(List<Task> taskList, Task.TaskType type1, Task.TaskType type2)
    {
        boolean hasType1 = false;
        boolean hasType2 = false;

        // Both flags can be set by different tasks; a single task matching both types only happens
        // when the two types are equal.
        for (Task t : taskList)
        {
            if (t.getTaskType() == type1)
                hasType1 = true;
            if (t.getTaskType() == type2)
                hasType2 = true;
        }

        return hasType1&&hasType2;
    }


}
