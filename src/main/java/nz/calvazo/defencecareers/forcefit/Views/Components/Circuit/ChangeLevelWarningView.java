/*
 * Builds a full-screen warning overlay, shown before a level change, entirely in code. A vertical
 * column holds a title and two description texts near the top, and a Start button and a Cancel
 * button are stacked at the bottom. setData fills the texts for the chosen direction and level and
 * stores the Callback. onClick then routes each button tap to that callback, so setData must run
 * before taps can have any effect.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

import static com.evdelix.toolkit.color.ColorHelper.blackAlpha;
import static com.evdelix.toolkit.view.layout.ParamBuilder.lin;
import static com.evdelix.toolkit.view.layout.ParamBuilder.rel;

public class ChangeLevelWarningView extends RelativeLayout implements View.OnClickListener {
    /**
     * Log tag for this view.
     */
    private static final String TAG = "ChangeLevelWarningView";

    private TextView mTitleView;
    private TextView mDescriptionAView;
    private TextView mDescriptionBView;

    private Button mStartButton;
    private Button mCancelButton;

    /**
     * Receiver for the two button actions; it stays null until setData, and taps are ignored while
     * it is null.
     */
    private Callback mCallback;

    public ChangeLevelWarningView(Context context) {
        this(context, null);
    }

    public ChangeLevelWarningView(Context context, AttributeSet set) {
        super(context, set);
        // Backdrop for the overlay, drawn behind the text column and the buttons.
        setBackgroundColor(blackAlpha(0.9f));
        // The same typeface object is shared by the title, both descriptions and both buttons.
        Typeface font = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        // The text column spans the width minus 30 on each side and sits 40 below the top, so it
        // stays clear of the buttons anchored at the bottom.
        addView(textContainer, rel().fillWrapped().marginX(30).marginTop(40).build());

        mTitleView = new TextView(context);
        // The title gets its colour later, in setData, from the stage colour; only the
        // descriptions are fixed to white here.
        mTitleView.setAllCaps(true);
        mTitleView.setTypeface(font);
        mTitleView.setTextSize(20.0f);
        mTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        textContainer.addView(mTitleView, lin().fillWrapped().build());

        mDescriptionAView = new TextView(context);
        mDescriptionAView.setAllCaps(true);
        mDescriptionAView.setTypeface(font);
        mDescriptionAView.setTextSize(16.0f);
        mDescriptionAView.setTextColor(Color.WHITE);
        mDescriptionAView.setGravity(Gravity.CENTER_HORIZONTAL);
        textContainer.addView(mDescriptionAView, lin().fillWrapped().marginTop(30).build());

        // Unlike the title and first description, this text is not forced to capitals, so its
        // resource string shows in its own case.
        mDescriptionBView = new TextView(context);
        mDescriptionBView.setTypeface(font);
        mDescriptionBView.setTextSize(16.0f);
        mDescriptionBView.setTextColor(Color.WHITE);
        mDescriptionBView.setGravity(Gravity.CENTER_HORIZONTAL);
        textContainer.addView(mDescriptionBView, lin().fillWrapped().marginTop(30).build());

        // The button is built inside a themed context so the stroke style comes from the theme;
        // Start uses the inverse variant and Cancel the plain one.
        mStartButton = new Button(new ContextThemeWrapper(context, R.style.strokeButtonInverse), null, 0);
        mStartButton.setText(R.string.start_workout_confirm);
        mStartButton.setAllCaps(true);
        mStartButton.setOnClickListener(this);
        mStartButton.setTypeface(font);
        mStartButton.setGravity(Gravity.CENTER_HORIZONTAL);
        // Start is pinned to the bottom edge with a 20 margin.
        addView(mStartButton, rel().fillWrapped().marginX(20).marginBottom(20).alignBottom().build());

        mCancelButton = new Button(new ContextThemeWrapper(context, R.style.strokeButton), null, 0);
        mCancelButton.setText(R.string.cancel);
        mCancelButton.setAllCaps(true);
        mCancelButton.setOnClickListener(this);
        mCancelButton.setTypeface(font);
        mCancelButton.setGravity(Gravity.CENTER_HORIZONTAL);
        // Cancel is placed above Start, so it must be added after Start exists; the pair stacks
        // upward from the bottom.
        addView(mCancelButton, rel().fillWrapped().marginX(20).marginBottom(10).above(mStartButton).build());
    }

    // ---------------------------------------------------------------!
    // SETUP
    // ---------------------------------------------------------------

    public void setData(boolean isLevelUp, int selectedLevel, int stageColour, Callback callback) {
        // Replaces any earlier callback, so only the most recent caller hears the button taps.
        mCallback = callback;
        mTitleView.setTextColor(stageColour);
        // The hard-coded words are inserted into the format strings; for example, isLevelUp true
        // and level 5 put "up" in the title, then 5 and "higher" in the first description and 5 in
        // the second.
        mTitleView.setText(getContext().getString(R.string.changing_level_dialog_title, (isLevelUp ? "up" : "down")));
        mDescriptionAView.setText(getContext().getString(R.string.changing_level_dialog_msgA, Integer.valueOf(selectedLevel), (isLevelUp ? "higher" : "lower")));
        mDescriptionBView.setText(getContext().getString(R.string.changing_level_dialog_msgB, Integer.valueOf(selectedLevel)));
    }

    // ---------------------------------------------------------------!
    // INTERFACES
    // ---------------------------------------------------------------

    public interface Callback {
        /**
         * Called from onClick: startWorkout for the Start button and cancelWarning for the Cancel
         * button.
         */
        void startWorkout();
        void cancelWarning();
    }

    // ---------------------------------------------------------------!
    // CLICK LISTENER
    // ---------------------------------------------------------------

    @Override
    public void onClick(View view) {
        // The clicked view is matched by identity against the two buttons, and any other view does
        // nothing.
        if (view == mStartButton) {
            if (mCallback != null) {
                mCallback.startWorkout();
            }
        } else if (view == mCancelButton) {
            if (mCallback != null) {
                mCallback.cancelWarning();
            }
        }
    }
}
