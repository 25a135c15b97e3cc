/*
 * Bottom-anchored action panel for a circuit exercise. The constructor builds a styled description
 * text and a hexagon, and adds a start button pinned to the bottom. setData writes the upper-cased
 * first letter of the exercise type into the hexagon. setupContinueButton installs a listener that
 * hides the button before passing the tap on, and reset makes the button visible again, so callers
 * reset before showing the panel again.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.HexagonText;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Exercise;

import static com.evdelix.toolkit.string.StringHelper.notNull;
import static com.evdelix.toolkit.view.layout.ParamBuilder.rel;
import static com.evdelix.toolkit.view.util.Padding.setDPPaddingXY;

public class CircuitDescriptionView extends RelativeLayout {

    /**
     * Log tag for this view.
     */
    private static final String TAG = "CircuitDescriptionView";

    private HexagonText mHexagon;
    private TextView mDescriptionTextView;
    private Button mStartButton;

    // ************************************************************
    // INIT
    // ************************************************************

    public CircuitDescriptionView(Context context) {
        this(context, null);
    }

    public CircuitDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDescriptionTextView = new TextView(context);
        mDescriptionTextView.setTextSize(15f);
        mDescriptionTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mDescriptionTextView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));

        mHexagon = new HexagonText(context, false);

        // Setup continue button.
        mStartButton = new Button(new ContextThemeWrapper(context, R.style.strokeButtonInverse), null, 0);
        mStartButton.setAllCaps(true);
        mStartButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mStartButton.setGravity(Gravity.CENTER);
        // Padding of 0 across and 10 up and down gives the button its height inside the stroke
        // style.
        setDPPaddingXY(0, 10, mStartButton);
        // Pinned to the bottom, 25 above the edge, with 30 margins at each side.
        addView(mStartButton, rel().fillWrapped().alignBottom().marginBottom(25).marginX(30).build());
    }

    // ************************************************************
    // SETUP
    // ************************************************************

    public void setData(Exercise exercise) {
        // The type is used only when notNull accepts it; for example, a type of "strength" shows
        // "S".
        if (notNull(exercise.getType())) {
            String type = String.valueOf(exercise.getType().charAt(0)).toUpperCase();
            mHexagon.getTextView().setText(type);
        }
    }

    /**
     * Setup the action button.
     *
     * @param onClick Button listener.
     * @param text Text for button.
     */
    public void setupContinueButton(View.OnClickListener onClick, int text) {
        // The text is a string resource id, and each call replaces the previous wrapped listener.
        mStartButton.setOnClickListener(getButtonClickListener(onClick));
        mStartButton.setText(text);
    }

    /**
     * Wraps the buttons listener in an onclick so we can hide it.
     *
     * @param onClick Listener.
     * @return Wrapped listener.
     */
    private OnClickListener getButtonClickListener(final View.OnClickListener onClick) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden first, with INVISIBLE so its layout space is kept, and then
                // the caller's listener receives the original view.
                mStartButton.setVisibility(INVISIBLE);
                onClick.onClick(view);
            }
        };
    }

    /**
     * Make sure the button is visible.
     */
    public void reset() {
        // Undoes the hiding done by the wrapped click listener so the button can be tapped again.
        mStartButton.setVisibility(VISIBLE);
    }
}
