/*
 * Shows an exercise result panel that closes on a tap anywhere on it. initialize builds a white
 * title near the top and a 120-size hexagon below it, and makes the whole view clickable. setData
 * stores the finish callback, puts the upper-cased first letter of the exercise type in the
 * hexagon and shows the "exercise complete" title. Any tap then calls onFinish on that callback.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.HexagonText;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Exercise;

import static com.evdelix.toolkit.view.layout.ParamBuilder.rel;

public class CircuitDisplayResultsView extends RelativeLayout implements View.OnClickListener
{
    /**
     * Stays null until setData, and taps are ignored while it is null.
     */
    private OnScreenFinishCallback mCallback;

    private TextView mTitleTextView;
    private TextView mSubtitleTextView;
    private HexagonText mHexText;

    public CircuitDisplayResultsView(Context context) {
        super(context);

        initialize(context);
    }

    private void initialize(Context context) {
        // Setup click listener.
        setOnClickListener(this);

        // Setup title.
        mTitleTextView = new TextView(context);
        mTitleTextView.setAllCaps(true);
        mTitleTextView.setTextSize(20f);
        mTitleTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mTitleTextView.setTextColor(Color.WHITE);
        addView(mTitleTextView, rel().wrapped().centerHorizontal().marginTop(30).build());

        // Setup subtitle.
        mSubtitleTextView = new TextView(context);
        mSubtitleTextView.setTextSize(15f);

        // Setup hexagon.
        mHexText = new HexagonText(context, false);
        // The hexagon is centred and sits 60 below the title.
        addView(mHexText, rel().of(120).below(mTitleTextView).marginTop(60).centerHorizontal().build());
    }

    public void setData(Exercise exercise, OnScreenFinishCallback callback) {
        mCallback = callback;

        // The type string's first character is upper-cased, so "cardio" shows "C"; exercises here
        // are expected to have a non-empty type.
        String type = String.valueOf(exercise.getType().charAt(0)).toUpperCase();
        mHexText.getTextView().setText(type);

        mTitleTextView.setText(R.string.exercise_complete);
    }

    private void fail(String title) {
        // Replaces the hexagon letter with "FAIL" and shows the given title instead of the
        // completion text.
        mHexText.getTextView().setText("FAIL");

        mTitleTextView.setText(title);
    }

    @Override
    public void onClick(View view) {
        if (mCallback != null) {
            mCallback.onFinish();
        }
    }
}
