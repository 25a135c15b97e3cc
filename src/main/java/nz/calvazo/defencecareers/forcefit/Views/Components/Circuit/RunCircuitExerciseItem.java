/*
 * Shows a circuit step that lists the exercises to perform and a Next button. The constructor sets
 * the title, subtitle and background through the CircuitItem base class and hides the info button.
 * getContentView builds the list container and the button and stores them in fields. setData
 * therefore relies on getContentView having run already. Pressing Next reports completion through
 * the inherited mCallback, when one is set.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Exercise;

public class RunCircuitExerciseItem extends CircuitItem implements View.OnClickListener {

    private static final String TAG = RunCircuitExerciseItem.class.getSimpleName();

    private LinearLayout mExerciseListView;
    private Button mNextButton;

    public RunCircuitExerciseItem(Context context) {
        super(context);
        this.setTitle(context.getString(R.string.run_circuit_exercises_title));
        this.setSubtitle(context.getString(R.string.run_circuit_exercises_desc));
        this.setBackgroundImage("exercise_backgrounds/eight_week/bg_textured.png");
        this.showInfoButton(false);
    }

    @Override
    public void onSelected() {

    }

    @Override
    protected View.OnClickListener buildInfoBtnListener() {
        // Returns null, so this item supplies no info-button listener.
        return null;
    }

    @Override
    protected View.OnClickListener buildRestartBtnListener() {
        // Returns null, so this item supplies no restart-button listener.
        return null;
    }

    @Override
    protected View getContentView(Context context) {

        RelativeLayout view = new RelativeLayout(context);

        this.mExerciseListView = new LinearLayout(context);
        this.mExerciseListView.setOrientation(LinearLayout.VERTICAL);
        view.addView(this.mExerciseListView, ParamBuilder.rel().fillWrapped().marginTop(35).build());

        // The ContextThemeWrapper applies the strokeButtonInverse style as a theme overlay.
        // Passing 0 as defStyleAttr skips the default buttonStyle lookup, so the button's look
        // comes from that overlay.
        this.mNextButton = new Button(new ContextThemeWrapper(context, R.style.strokeButtonInverse), null, 0);
        this.mNextButton.setAllCaps(true);
        this.mNextButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        this.mNextButton.setOnClickListener(this);
        this.mNextButton.setText(R.string.next);
        this.mNextButton.setGravity(Gravity.CENTER);
        // Anchored to the bottom of the content view with side and bottom margins, so it stays at
        // the bottom whatever the list height.
        view.addView(this.mNextButton, ParamBuilder.rel().fillWrapped().alignBottom().marginBottom(25).marginX(30).build());

        return view;
    }

    public void setData(List<Exercise> exercises, int level){

        // Clearing first means repeated calls replace the rows rather than append to them.
        this.mExerciseListView.removeAllViews();

        for (Exercise exercise : exercises){
            RunCircuitExerciseCell cell = new RunCircuitExerciseCell(this.getContext());
            // level is passed through unchanged and must be 1-based and within each exercise's
            // levels list.
            cell.setData(exercise, level);
            this.mExerciseListView.addView(cell, ParamBuilder.lin().fillWrapped().build());
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks are ignored when no callback has been set.
        if(v == this.mNextButton && this.mCallback != null){
            this.mCallback.exerciseComplete();
        }

    }
}
