/*
 * Builds a full-screen overlay that asks the user to confirm a finished exercise day. The
 * constructor lays out a textured background, a scrolling column (title, subtitle, task flip view
 * and a hidden "are you sure" line) and two buttons pinned to the bottom. setData must then be
 * called to fill in the texts, pick the layout for an unchanged or changed level, store the
 * callback and start the flip animation. Taps on the two buttons go through onClick to that
 * callback.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekTaskCompleteFlipView;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Asks the user to confirm a finished exercise day, with an extra warning when the selected level
 * is not the same as the current one
 */
public class CircuitEnterResultHonestyOverlay extends RelativeLayout implements View.OnClickListener {
    /**
     * Flip view size in dp used only when the selected level differs from the previous one. The
     * constructor always starts with the larger size, and setData shrinks it.
     */
    private static final int SMALLER_OCTAGON_SIZE_DP = 180;
    private static final int LARGER_OCTAGON_SIZE_DP = 220;

    /**
     * Receives the Cancel and Done taps. It stays null until setData runs, and until then taps are
     * ignored.
     */
    public interface HonestyCallback {
        void onCancel();
        void onComplete();
    }

    private Button mCancelButton;
    private TextView mExerciseTitle;
    private TextView mSubtitleTextView;
    private EightWeekTaskCompleteFlipView mTaskFlipper;
    private TextView mAreYouSureView;
    private HonestyCallback mCallback;
    private Button mDoneButton;

    public CircuitEnterResultHonestyOverlay(Context context) {
        super(context);
        setBackground(BitmapUtils.getDrawableFromAsset(getContext(), Utils.getEightWeekExerciseBgPath("bg_textured")));
        //Block interactions with previous views
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mDoneButton = new Button(new ContextThemeWrapper(context, R.style.strokeButtonInverse), null, 0);
        mDoneButton.setText(R.string.done);
        mDoneButton.setAllCaps(true);
        mDoneButton.setOnClickListener(this);
        mDoneButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mDoneButton.setGravity(Gravity.CENTER_HORIZONTAL);
        // Views are stacked bottom-up: Done at the bottom, Cancel above it, and the scroll view
        // above Cancel. Each later view is positioned against one added before it, so this order
        // has to be kept.
        addView(mDoneButton, ParamBuilder.rel().fillWrapped().marginX(20).marginBottom(20).alignBottom().build());

        mCancelButton = new Button(new ContextThemeWrapper(context, R.style.strokeButton), null, 0);
        mCancelButton.setText(R.string.cancel);
        mCancelButton.setAllCaps(true);
        mCancelButton.setOnClickListener(this);
        mCancelButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mCancelButton.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mCancelButton, ParamBuilder.rel().fillWrapped().marginX(20).marginBottom(10).above(mDoneButton).build());

        ScrollView scrollView = new ScrollView(context);
        addView(scrollView, ParamBuilder.rel().filled().above(mCancelButton).build());

        RelativeLayout scrollViewContainer = new RelativeLayout(context);
        scrollView.addView(scrollViewContainer, ParamBuilder.def().filled().build());

        mExerciseTitle = new TextView(context);
        mExerciseTitle.setAllCaps(true);
        mExerciseTitle.setTextSize(36);
        mExerciseTitle.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
        mExerciseTitle.setTextColor(Color.WHITE);
        mExerciseTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mExerciseTitle.setText(R.string.exercise_day_finished_title);
        scrollViewContainer.addView(mExerciseTitle, ParamBuilder.rel().wrapped().centerHorizontal().marginBottom(10).build());

        mSubtitleTextView = new TextView(context);
        mSubtitleTextView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        mSubtitleTextView.setTextSize(15);
        mSubtitleTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mSubtitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollViewContainer.addView(mSubtitleTextView, ParamBuilder.rel().wrapped().below(mExerciseTitle).centerHorizontal().marginX(40).build());

        // Created at the larger size, which setData keeps when the level is unchanged.
        mTaskFlipper = new EightWeekTaskCompleteFlipView(context, LARGER_OCTAGON_SIZE_DP);
        scrollViewContainer.addView(mTaskFlipper, ParamBuilder.rel().of(LARGER_OCTAGON_SIZE_DP).centerHorizontal().marginTop(40).below(mSubtitleTextView).build());

        mAreYouSureView = new TextView(context);
        mAreYouSureView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        mAreYouSureView.setTextSize(15);
        mAreYouSureView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mAreYouSureView.setGravity(Gravity.CENTER_HORIZONTAL);
        mAreYouSureView.setText(R.string.are_you_sure);
        // Stays gone unless setData sees a level change.
        mAreYouSureView.setVisibility(GONE);
        scrollViewContainer.addView(mAreYouSureView, ParamBuilder.rel().wrapped().below(mTaskFlipper).marginTop(20).centerHorizontal().build());
    }

    /**
     * Example: selectedLevel 3 and prevLevel 2 give the changing-level subtitle with "higher", a
     * 180dp flip view with a 20dp top margin, a visible warning and a different Done label. With
     * equal levels only the plain subtitle is set and the constructor layout is kept. The title
     * always takes stageColour.
     */
    public void setData(int selectedLevel, int prevLevel, int stageColour, List<Task> tasks, HonestyCallback callback) {
        mCallback = callback;

        mExerciseTitle.setTextColor(stageColour);
        if (selectedLevel == prevLevel) {
            mSubtitleTextView.setText(getContext().getString(R.string.exercise_day_finished_desc, getCircuitName(tasks), selectedLevel));
        } else {
            // Both the layout params and the view's own dp size are updated, so the parent lays
            // out the smaller box and the view draws at that size.
            ParamBuilder.extractRel(mTaskFlipper).of(SMALLER_OCTAGON_SIZE_DP).marginTop(20).applyTo(mTaskFlipper);
            mTaskFlipper.setDPSize(SMALLER_OCTAGON_SIZE_DP);

            // Format arguments are the circuit name, the level and the literal word "higher" or
            // "lower", chosen by comparing the two levels.
            mSubtitleTextView.setText(getContext().getString(R.string.exercise_day_finished_desc_changing_level, getCircuitName(tasks), selectedLevel, selectedLevel > prevLevel ? "higher" : "lower"));
            mAreYouSureView.setVisibility(VISIBLE);
            mDoneButton.setText(R.string.mark_complete_confirm);
        }

        // Tasks are handed over before the flip starts, so the animation runs on the current data.
        mTaskFlipper.setData(tasks);
        mTaskFlipper.startFlip();
    }

    /**
     * Joins task names with " & ". For example, names A, B and C give "A & B & C", and a single
     * task gives just its name. A null or empty list gives an empty string, so the subtitle still
     * formats.
     */
    private String getCircuitName(List<Task> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return "";
        } else if (tasks.size() == 1) {
            return tasks.get(0).getName();
        } else {
            String completeName = tasks.get(0).getName();
            for (int i = 1; i < tasks.size(); i++) {
                completeName += " & " + tasks.get(i).getName();
            }
            return completeName;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are matched by reference against the two buttons. Any other view, and any tap while
        // no callback is set, does nothing.
        if (v == mCancelButton) {
            if (mCallback != null) {
                mCallback.onCancel();
            }
        } else if (v == mDoneButton) {
            if (mCallback != null) {
                mCallback.onComplete();
            }
        }
    }
}
