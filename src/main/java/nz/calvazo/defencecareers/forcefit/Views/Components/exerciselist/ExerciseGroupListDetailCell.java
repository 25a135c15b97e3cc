/*
 * Fills one exercise row of the eight-week list. It looks up the eight-week TaskFilter for the
 * exercise's type, builds the icon's asset path from the image name that the account's isMale flag
 * selects, and loads that icon. It also sets the capitalised filter name as the title and the
 * level-dependent quantity as the detail text. The constructor inflates and caches the child
 * views, so it must run before setData. ExerciseListView casts the adapter's first view to this
 * class for its tutorial.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.exerciselist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.string.StringHelper;
import com.squareup.picasso.Picasso;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;

public class ExerciseGroupListDetailCell extends RelativeLayout {

    private ImageView mIconImageView;
    private TextView mTitleText;
    private TextView mExtraDetailText;
    private View mSeparatorView;

    public ExerciseGroupListDetailCell(final Context context) {
        super(context);
        final View v = LayoutInflater.from(context).inflate(R.layout.component_exercise_list_detail, this, true);

        this.mIconImageView = (ImageView) v.findViewById(R.id.exercise_list_extra_icon);
        this.mTitleText = (TextView) v.findViewById(R.id.exercise_list_extra_title);
        this.mExtraDetailText = (TextView) v.findViewById(R.id.exercise_list_extra_detail);
        this.mSeparatorView = v.findViewById(R.id.exercise_list_extra_separator);
    }

    /**
     * With disablePicasso true, the icon is decoded and set at once on the calling thread.
     * Otherwise Picasso loads it asynchronously, and fit() waits until the image view has been
     * measured.
     */
    public void setData(final Exercise data, final int currentLevel, final boolean showSeparator, boolean disablePicasso) {

        // Load the text
        final TaskFilter item = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, data.getType());

        // Sets the icon image for the exercise.
        final String icon_path = "filter_icons/eight_week/" + item.getEightWeekImageName(AccountManager.getInstance().isMale) + ".png";

        if (!disablePicasso) {
            Picasso.with(getContext())
                    .load("file:///android_asset/" + icon_path)
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerInside()
                    .into(mIconImageView);
        } else {
            mIconImageView.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), icon_path));
        }

        // Sets the name of the exercise.
        final String exerciseTitle = StringHelper.capitalizeWords(item.getName());
        mTitleText.setText(exerciseTitle);

        // Sets the rep/time quantity of the exercise.
        final String repsOrTime = data.getEightWeekQuantityString(currentLevel);
        // The quantity depends on the level, so the same exercise can show different reps or times
        // for different users.
        mExtraDetailText.setText(repsOrTime);

        // Conditional display of separator view
        mSeparatorView.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
    }

    public TextView getTitleView() {
        return mTitleText;
    }
}
