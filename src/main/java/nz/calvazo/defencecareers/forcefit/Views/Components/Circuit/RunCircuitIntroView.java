/*
 * Shows the introduction to a run-plus-exercises circuit: a heading with the run length in
 * minutes, an "Exercises" heading and a centred list of exercise names. setData reads the first
 * task, keeps the run exercise, the remaining exercises and the level in fields, and then calls
 * updateUI to render them. Until setData receives a non-empty list, the heading shows its
 * placeholder text and the list stays empty.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.string.StringHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.models.xGroup;
import nz.calvazo.defencecareers.forcefit.models.xSet;

public class RunCircuitIntroView extends RelativeLayout {

    private final static String TAG = RunCircuitIntroView.class.getSimpleName();

    private TextView mRunTitleTextView;
    private TextView mExercisesTitleTextView;
    private LinearLayout mExercisesContainer;

    private List<Exercise> mGroupedExercises;
    private Exercise mRunExercise;
    private int mLevel;

    public RunCircuitIntroView(Context context) {
        this(context, null);
    }

    public RunCircuitIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mRunTitleTextView = new TextView(context);
        this.mRunTitleTextView.setAllCaps(true);
        this.mRunTitleTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        this.mRunTitleTextView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.forcefit_exercise_modal_text_color_grey));
        this.mRunTitleTextView.setTextSize(18);
        this.mRunTitleTextView.setText("Run - x minutes");
        this.addView(this.mRunTitleTextView, ParamBuilder.rel().wrapped().centerHorizontal().marginY(10).marginTop(40).build());

        this.mExercisesTitleTextView = new TextView(context);
        this.mExercisesTitleTextView.setAllCaps(true);
        this.mExercisesTitleTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        this.mExercisesTitleTextView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.forcefit_exercise_modal_text_color_grey));
        this.mExercisesTitleTextView.setTextSize(18);
        this.mExercisesTitleTextView.setText("Exercises");
        this.addView(this.mExercisesTitleTextView, ParamBuilder.rel().wrapped().centerHorizontal().marginY(10).below(mRunTitleTextView).build());

        this.mExercisesContainer = new LinearLayout(context);
        this.mExercisesContainer.setOrientation(LinearLayout.VERTICAL);
        this.addView(this.mExercisesContainer, ParamBuilder.rel().wrapped().centerHorizontal().below(mExercisesTitleTextView).build());

    }

    public void setData(List<Task> tasks, int level){

        // The level is stored before the empty check. A null or empty list still updates mLevel
        // but leaves the views as they were, because updateUI is not called.
        this.mLevel = level;

        if(tasks == null || tasks.isEmpty()) {
            return;
        }

        // The first exercise of the first group is the run; the rest are the circuit exercises
        xSet firstSet = (xSet) tasks.get(0).getSets().get(0);
        // Only the first set of the first task and its first group are read. The casts throw
        // ClassCastException if those elements are not xSet and xGroup.
        List<Exercise> runGroupExercises = ((xGroup) firstSet.getGroups().get(0)).getExercises();
        // An empty group throws IndexOutOfBoundsException here.
        this.mRunExercise = runGroupExercises.get(0);

        // A fresh list on each call drops the exercises from any earlier call.
        this.mGroupedExercises = new ArrayList<>();
        // Starting at index 1 skips the run exercise taken above.
        for(int i = 1; i < runGroupExercises.size(); i++){
            this.mGroupedExercises.add(runGroupExercises.get(i));
        }

        updateUI();
    }

    private void updateUI(){
        // For the run, the level value is a number of seconds, picked with the same 1-based level
        // indexing as the other exercises.
        String[] parts = this.mRunExercise.getLevels().split(",");
        // Integer division truncates. For example, "600,900,1200" with level 2 gives 900 / 60 = 15
        // minutes, while 630 would give 10. A non-numeric entry throws NumberFormatException.
        int minutes = Integer.parseInt(parts[this.mLevel-1]) / 60;

        this.mRunTitleTextView.setText(String.format("Run - %d minutes", minutes));

        // Cleared so that a repeat call rebuilds the list instead of adding to it.
        this.mExercisesContainer.removeAllViews();

        for(Exercise exercise : this.mGroupedExercises){
            TextView textView = new TextView(this.getContext());
            textView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
            textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.forcefit_exercise_modal_text_color_grey));
            textView.setTextSize(16);

            // Each name comes from the eight-week task filter for the exercise's type, shown with
            // its words capitalised.
            TaskFilter taskFilter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, exercise.getType());
            textView.setText(StringHelper.capitalizeWords(taskFilter.getName()));
            this.mExercisesContainer.addView(textView, ParamBuilder.lin().wrapped().centerHorizontal().marginY(10).build());
        }
    }
}
