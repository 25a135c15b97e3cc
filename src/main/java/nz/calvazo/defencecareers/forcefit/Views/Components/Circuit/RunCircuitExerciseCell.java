/*
 * Builds one row of a circuit's exercise list, with an icon on the left, the exercise name beside
 * it and a count such as "x 15" at the right edge. The constructor only lays out the three empty
 * child views. setData fills them. It looks up the exercise's eight-week task filter for the
 * display name and image base name, and loads the icon from bundled assets. It then picks the
 * count for the given level from the exercise's comma-separated levels string.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.string.StringHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.squareup.picasso.Picasso;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;

public class RunCircuitExerciseCell extends RelativeLayout {

    private static final String TAG = RunCircuitExerciseCell.class.getSimpleName();

    private ImageView mIconView;
    private TextView mExerciseNameTextView;
    private TextView mCountTextView;

    public RunCircuitExerciseCell(Context context) {
        this(context, null);
    }

    public RunCircuitExerciseCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mIconView = new ImageView(context);
        this.addView(
                this.mIconView,
                ParamBuilder.rel().of(60).marginLeft(20).build());

        this.mExerciseNameTextView = new TextView(context);
        this.mExerciseNameTextView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        this.mExerciseNameTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        this.mExerciseNameTextView.setTextSize(15.0f);
        this.addView(
                this.mExerciseNameTextView,
                ParamBuilder.rel().wrapped().rightOf(this.mIconView).marginLeft(20).centerVertical().build());

        this.mCountTextView = new TextView(context);
        this.mCountTextView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_dim_grey));
        this.mCountTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        this.mCountTextView.setTextSize(15.0f);
        // Aligned to the parent's right edge with a right margin, so counts of different widths
        // line up on the right.
        this.addView(
                this.mCountTextView,
                ParamBuilder.rel().wrapped().marginRight(30).alignRight().centerVertical().build());

    }

    public void setData(Exercise exercise, int level){
        // The filter is always looked up under the eight-week challenge type, using the exercise's
        // type as the key.
        TaskFilter taskFilter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, exercise.getType());
        mExerciseNameTextView.setText(StringHelper.capitalizeWords(taskFilter.getName()));
        // The image base name depends on the account's isMale flag, so the same exercise can show
        // a different icon per sex.
        String imagePath = "filter_icons/eight_week/" + taskFilter.getEightWeekImageName(AccountManager.getInstance().isMale) + ".png";
        Picasso.with(this.getContext()).load("file:///android_asset/" + imagePath).config(Bitmap.Config.RGB_565).fit()
                .centerInside().into(this.mIconView);

        // levels holds one value per level and level is 1-based. For example, "10,15,20" with
        // level 2 gives parts[1] = "15" and the text "x 15". A level of 0 or one past the list
        // length throws ArrayIndexOutOfBoundsException.
        String[] parts = exercise.getLevels().split(",");
        String count = parts[level-1];
        mCountTextView.setText("x " + count);
    }

}
