package nz.calvazo.defencecareers.forcefit.Views.Components.beeptest;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.Padding;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitItem;
import nz.calvazo.defencecareers.forcefit.Views.Components.ScrollingNumberPicker;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;

/**
 * Beep test enter results item.
 */
public class BeepTestEnterResultsItem extends CircuitItem implements View.OnClickListener {

    private static final String TAG = BeepTestEnterResultsItem.class.getSimpleName();

    /**
     * These are the upper bounds of the pickers; both ranges start at 1.
     */
    private static final int MAJOR_LEVEL_MAX = 21;
    private static final int MINOR_LEVEL_MAX = 16;

    private Callback mCallback;

    private Button mDoneButton; // Clicked to continue to the results

    // The number pickers
    private ScrollingNumberPicker mMajorLevelPicker;
    private ScrollingNumberPicker mMinorLevelPicker;
    private TextView mDotView;

    public BeepTestEnterResultsItem(Context context) {
        super(context);

        // Setup ui
        this.setSubtitle(context.getString(R.string.beeptest_results_level_achieved_question));
        this.setTopViewBackgroundColour(Color.BLACK);
        this.setBackgroundImage("exercise_backgrounds/eight_week/bg_textured.png");
        this.showBottomView(false);
        this.showInfoButton(false);
    }

    @Override
    protected View.OnClickListener buildInfoBtnListener() {
        return null;
    }

    @Override
    protected View.OnClickListener buildRestartBtnListener() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    /**
     * @param context Used to create the views
     * @return The content view of this item
     */
    @Override
    protected View getContentView(Context context) {
        // The content of this item is a row of number pickers above a button
        RelativeLayout contentView = new RelativeLayout(context);
        Padding.setBottomPadding(25, contentView);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        mMajorLevelPicker = new ScrollingNumberPicker(getContext(), 1, MAJOR_LEVEL_MAX, 1, 80, DeviceDetails.getScreenHeightDp(), 0);
        row.addView(mMajorLevelPicker, ParamBuilder.lin().wrapFilled().build());

        mDotView = new TextView(context);
        mDotView.setText(".");
        mDotView.setTextSize(100);
        mDotView.setGravity(Gravity.CENTER);
        mDotView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        row.addView(mDotView, ParamBuilder.lin().wrapped().centerVertical().build());

        mMinorLevelPicker = new ScrollingNumberPicker(getContext(), 1, MINOR_LEVEL_MAX, 1, 80, DeviceDetails.getScreenHeightDp(), 0);
        row.addView(mMinorLevelPicker, ParamBuilder.lin().wrapFilled().build());

        // Add the done button to the content
        mDoneButton = new Button(new ContextThemeWrapper(context, R.style.strokeButtonInverse), null, 0);
        mDoneButton.setText(R.string.done);
        mDoneButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mDoneButton.setOnClickListener(this);
        mDoneButton.setGravity(Gravity.CENTER);
        contentView.addView(mDoneButton, ParamBuilder.rel().fillWrapped().alignBottom().marginX(30).centerHorizontal().build());

        // Added after the button so above() can refer to it.
        contentView.addView(row, ParamBuilder.rel().wrapFilled().centerHorizontal().above(mDoneButton).build());

        // Add the gradient views
        GradientDrawable trans0 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.BLACK, Color.TRANSPARENT});
        GradientDrawable trans1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.BLACK, Color.TRANSPARENT});

        View gradientView0 = new View(context);
        gradientView0.setBackground(trans0);
        // -1 is a match-parent width with a fixed height of 150.
        contentView.addView(gradientView0, ParamBuilder.rel().of(-1, 150).build());

        View gradientView1 = new View(context);
        gradientView1.setBackground(trans1);
        contentView.addView(gradientView1, ParamBuilder.rel().of(-1, 150).above(mDoneButton).build());

        return contentView;
    }

    /**
     * Set the data used in this view for instance the task (used to fill other information) and the callback.
     *
     * @param task     The task which is represented by this item.
     * @param callback The callback to tell this class when done.
     */
    public void setData(Task task, Callback callback) {
        this.mCallback = callback;

        // Get the stage theme and set the theme of the number pickers and colours
        StageTheme stageTheme = task.getParentStage().getTheme();
        mMajorLevelPicker.setTheme(stageTheme);
        mMinorLevelPicker.setTheme(stageTheme);
        mDotView.setTextColor(stageTheme.getMainStageColourInt());
    }

    @Override
    public void onClick(View view) {
        if (view == mDoneButton) {
            // Hide the done button
            mDoneButton.setVisibility(View.INVISIBLE);
            // Navigate to the next screen with the correct values
            if (mCallback != null) {
                mCallback.displayResults(mMajorLevelPicker.getSelectedValue(), mMinorLevelPicker.getSelectedValue());
            }
        }
    }

    /**
     * This callback allows just 1 method call. This is to take the user from the enter results
     * screen to the show results screen after entering the results.
     */
    public interface Callback {
        void displayResults(int major, int minor);
    }
}
