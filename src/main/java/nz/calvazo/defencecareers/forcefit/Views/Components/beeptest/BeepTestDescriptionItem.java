/*
 * Builds the opening screen of the beep test as a circuit item that pairs a stage title and
 * description with a row of two buttons. The constructor fills the header and background from the
 * eight-week task filter keyed "multi_stage_fitness_test", and the info button opens a modal built
 * from the same filter. The content view holds an "enter results" button and a start button. Both
 * route through onClick: start hands control to the StartBeepTestCallback, while entering results
 * hides the buttons and reports the exercise complete through the inherited mCallback.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.beeptest;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.Padding;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitItem;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.EightWeekInfoModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Beep test description item screen.
 */
public class BeepTestDescriptionItem extends CircuitItem implements View.OnClickListener {

    private static final String TAG = BeepTestDescriptionItem.class.getSimpleName();

    /**
     * Compared by identity in onClick to tell which of the two buttons was pressed.
     */
    private Button mStartButton; // Clicked to start the beep test
    /**
     * Hidden as a whole once results are chosen, so both buttons go together.
     */
    private LinearLayout mButtonContainer;
    private Button mEnterResultsButton;

    /**
     * Separate from the inherited mCallback: this one starts the test, the other reports
     * completion.
     */
    private StartBeepTestCallback mStartBeepTestCallback; // The callback to pass the event of start beep test

    /**
     * Reads the same task filter the info modal uses, so the header and the modal describe one
     * task.
     */
    public BeepTestDescriptionItem(Context context) {
        super(context);
        // Get the task filter for this exercise
        TaskFilter filter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, "multi_stage_fitness_test");

        this.setTitle(filter.getName());
        this.setSubtitle(filter.getDescription());
        // Hides the inherited bottom view; this item's actions live in its own button row instead.
        this.showBottomView(false);

        // The background depends on whether or not the user is male
        String exerciseBgPath = Utils.getEightWeekExerciseBgPath(filter.getEightWeekBackgroundName(AccountManager.getInstance().isMale));
        this.setBackgroundImage(exerciseBgPath);
    }

    @Override
    protected View.OnClickListener buildInfoBtnListener() {
        // Each click creates a fresh modal rather than reusing one.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                EightWeekInfoModal modal = (EightWeekInfoModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_EIGHTWEEK_INFO);
                // The cast result is only used when ModalManager returns a modal; a null leaves
                // the click doing nothing.
                if (modal != null) {
                    // Get the task filter for this exercise
                    TaskFilter filter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, "multi_stage_fitness_test");
                    // Passes the inherited mStageColour so the modal matches this stage's colour.
                    modal.setData(filter, mStageColour);
                    modal.showModal();
                }
            }
        };
    }

    @Override
    protected View.OnClickListener buildRestartBtnListener() {
        // This item offers no restart action, so it supplies no listener.
        return null;
    }

    /**
     * @param context Used to create the views
     * @return The content view of this item
     */
    @Override
    protected View getContentView(Context context) {
        // The content of this item is a row of buttons
        RelativeLayout contentView = new RelativeLayout(context);

        // Create the button container
        mButtonContainer = new LinearLayout(context);
        mButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        Padding.setDPPaddingXY(10, 10, mButtonContainer);

        // Wrapping the context in the strokeButton style themes the button without an XML layout;
        // the inverse style below sets the start button apart.
        mEnterResultsButton = new Button(new ContextThemeWrapper(context, R.style.strokeButton), null, 0);
        mEnterResultsButton.setAllCaps(true);
        mEnterResultsButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mEnterResultsButton.setGravity(Gravity.CENTER);
        mEnterResultsButton.setText(R.string.enter_results);
        mEnterResultsButton.setOnClickListener(this);
        Padding.setDPPaddingXY(0, 10, mEnterResultsButton);
        // Both buttons get width weight 1 with zero-free wrapped width, so the row splits evenly
        // between them.
        mButtonContainer.addView(mEnterResultsButton, ParamBuilder.lin().wrapped().widthWeight(1).margin(5).build());

        // Add the start button
        mStartButton = new Button(new ContextThemeWrapper(context, R.style.strokeButtonInverse), null, 0);
        mStartButton.setAllCaps(true);
        mStartButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mStartButton.setGravity(Gravity.CENTER);
        mStartButton.setText(R.string.start);
        mStartButton.setOnClickListener(this);
        Padding.setDPPaddingXY(0, 10, mStartButton);
        mButtonContainer.addView(mStartButton, ParamBuilder.lin().wrapped().widthWeight(1).margin(5).build());

        // Fills the width and pins the row to the bottom of the content.
        contentView.addView(mButtonContainer, ParamBuilder.rel().fillWrapped().alignBottom().build());

        return contentView;
    }


    @Override
    public void onSelected() {
    }

    public void setCallback(StartBeepTestCallback callback) {
        this.mStartBeepTestCallback = callback;
    }

    /**
     * Identity checks mean only these two buttons are handled; any other view passed in is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == mStartButton) {
            if (mStartBeepTestCallback != null) {
                mStartBeepTestCallback.startBeepTest();
            }
        } else if (view == mEnterResultsButton) {
            // INVISIBLE keeps the row's space in the layout while stopping a second tap on either
            // button.
            mButtonContainer.setVisibility(View.INVISIBLE);
            if (mCallback != null) {
                mCallback.exerciseComplete();
            }
        }
    }

    /**
     * Just a simple callback for when the user wants to start the beep test.
     */
    public interface StartBeepTestCallback {
        void startBeepTest();
    }
}
