/*
 * Shows the final beep test result as a circuit item: the entered score, a congratulation naming
 * the finished and next week, an achievement ribbon and a done button. getContentView builds the
 * views and stores them in fields, and setData later fills their text and colours, so setData
 * relies on the views already existing. The done button is the only action; it reports the
 * exercise complete through the inherited mCallback. The info, restart and bottom areas are turned
 * off, leaving this screen as a read-only summary.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.beeptest;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.Padding;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitItem;
import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekRibbonView;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

/**
 * Beep test results item.
 */
public class BeepTestDisplayResultsItem extends CircuitItem implements View.OnClickListener {

    private static final String TAG = BeepTestDisplayResultsItem.class.getSimpleName();

    private EightWeekRibbonView mAchievementRibbon;
    private TextView mLevelAchievedTextView;
    private Button mDoneButton; // Clicked on to finish the test

    /**
     * Kept from setData and passed to the ribbon as its value.
     */
    private int mLevelAchieved;

    private TextView mScoreTextView;
    private TextView mUnlockedTextView;

    public BeepTestDisplayResultsItem(Context context) {
        // A fixed textured background is used here rather than one chosen per user.
        super(context);

        // Setup ui
        this.setBackgroundImage("exercise_backgrounds/eight_week/bg_textured.png");
        this.showBottomView(false);
        this.showInfoButton(false);
    }

    /**
     * No info or restart actions are offered on the results screen.
     */
    @Override
    protected View.OnClickListener buildInfoBtnListener() {
        return null;
    }

    @Override
    protected View.OnClickListener buildRestartBtnListener() {
        return null;
    }

    /**
     * @param context Used to create the views
     * @return The content view of this item
     */
    @Override
    protected View getContentView(Context context) {
        // The content of this item is a button with below text
        RelativeLayout contentView = new RelativeLayout(context);
        // Bottom padding of 25 keeps the bottom-aligned done button off the edge of the content.
        Padding.setBottomPadding(25, contentView);

        mScoreTextView = new TextView(context);
        mScoreTextView.setTextSize(15.f);

        mUnlockedTextView = new TextView(context);
        mUnlockedTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
        mUnlockedTextView.setAllCaps(true);
        mUnlockedTextView.setTextSize(24.f);
        mUnlockedTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Placed below mScoreTextView with a 30 margin; its text and colour are set in setData.
        contentView.addView(mUnlockedTextView, ParamBuilder.rel().wrapped().marginTop(30).below(mScoreTextView).centerHorizontal().build());

        // The achievement ribbon
        mAchievementRibbon = new EightWeekRibbonView(context);
        // Sized with of(100) and centred under the congratulation text.
        contentView.addView(mAchievementRibbon, ParamBuilder.rel().of(100).below(mUnlockedTextView).marginTop(25).centerHorizontal().build());

        // The level reached, filled in setData
        mLevelAchievedTextView = new TextView(context);
        mLevelAchievedTextView.setAllCaps(true);
        mLevelAchievedTextView.setTextSize(20.f);
        mLevelAchievedTextView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        // Uses the medium font with a bold style on top of it.
        mLevelAchievedTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM), Typeface.BOLD);
        contentView.addView(mLevelAchievedTextView, ParamBuilder.rel().wrapped().below(mAchievementRibbon).marginTop(20).centerHorizontal().build());

        // Setup the objectives updated text view
        TextView objectivesUpdatedTextView = new TextView(context);
        objectivesUpdatedTextView.setText(R.string.beeptest_results_objectives_updated);
        objectivesUpdatedTextView.setTextSize(15.f);
        objectivesUpdatedTextView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        objectivesUpdatedTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        objectivesUpdatedTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.addView(objectivesUpdatedTextView, ParamBuilder.rel().wrapped().below(mLevelAchievedTextView).marginTop(20).centerHorizontal().build());

        // Another fixed message, stacked below the objectives text with the same grey styling.
        TextView restTextView = new TextView(context);
        restTextView.setText(R.string.beeptest_take_rest);
        restTextView.setTextSize(15.f);
        restTextView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        restTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        restTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.addView(restTextView, ParamBuilder.rel().wrapped().below(objectivesUpdatedTextView).marginTop(20).centerHorizontal().build());

        // Add the done button
        mDoneButton = new Button(new ContextThemeWrapper(context, R.style.strokeButton), null, 0);
        mDoneButton.setAllCaps(true);
        mDoneButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mDoneButton.setGravity(Gravity.CENTER);
        mDoneButton.setOnClickListener(this);
        // Fills the width less a 30 margin each side and sits at the bottom of the content.
        contentView.addView(mDoneButton, ParamBuilder.rel().fillWrapped().alignBottom().marginX(30).centerHorizontal().build());

        return contentView;
    }

    /**
     * For example, week 3 with levels 9 and 4 formats the score from 9 and 4, the congratulation
     * from weeks 3 and 4, and the done label from week 3.
     */
    public void setData(int color, int majorLevel, int minorLevel, int week, int levelAchieved) {
        mLevelAchieved = levelAchieved;

        // The score goes into the inherited subtitle rather than into mScoreTextView.
        setSubtitle(getContext().getString(R.string.beeptest_results_score, majorLevel, minorLevel));
        // Passes both week and week + 1, so the message can name the week just finished and the
        // one that follows.
        mUnlockedTextView.setText(getContext().getString(R.string.beeptest_results_congrats, week, week + 1));
        mLevelAchievedTextView.setText(getContext().getString(R.string.beeptest_results_level_achieved, levelAchieved));
        mDoneButton.setText(getContext().getString(R.string.beeptest_finish, week));
        // Only the congratulation and the ribbon take the stage colour; the other texts stay grey.
        mUnlockedTextView.setTextColor(color);

        mAchievementRibbon.setValues(mLevelAchieved, color, true);
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks from any other view, and does nothing if no callback has been set.
        if(view == mDoneButton && mCallback != null) {
            mCallback.exerciseComplete();
        }
    }
}
