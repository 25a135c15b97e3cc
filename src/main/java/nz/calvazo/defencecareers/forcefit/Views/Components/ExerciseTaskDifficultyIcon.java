/*
 * Shows a task difficulty badge: an inflated layout holding a coloured Hexagon with an asset image
 * drawn over it.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;
import nz.calvazo.defencecareers.forcefit.models.Task;

public class ExerciseTaskDifficultyIcon extends LinearLayout
{
    private Hexagon hexView = null;
    private ImageView symbolView = null;

    public ExerciseTaskDifficultyIcon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Both constructors inflate the same layout into this view and cache the hexagon and
        // symbol views, so setValues works after either one.
        initialise();
    }

    public ExerciseTaskDifficultyIcon(Context context)
    {
        super(context);
        initialise();
    }

    private void initialise()
    {
        ViewGroup view = (ViewGroup) LayoutInflater.from( getContext() ).inflate( R.layout.component_exercise_task_difficulty_icon, this );
        hexView = (Hexagon) view.findViewById( R.id.component_exercise_task_difficulty_hexagon );
        symbolView = (ImageView) view.findViewById( R.id.component_exercise_task_difficulty_symbol );
    }

    public void setValues( Task.TaskStatus status, int hexColour, String symbol, String taskDiffText )
    {
        // The symbol is an asset path loaded through BitmapUtils; if the loader returns null,
        // setImageDrawable clears the image.
        Drawable symbolDrawable = BitmapUtils.getDrawableFromAsset( getContext(), symbol );
        symbolView.setImageDrawable( symbolDrawable );
        hexView.setValues( hexColour );
    }

}
