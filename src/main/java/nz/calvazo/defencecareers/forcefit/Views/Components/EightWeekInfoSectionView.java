package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.Padding;

import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.FilterExerciseInfo;

/**
 * One row of an info list: an optional numbered bullet, with the text placed to its right.
 */
public class EightWeekInfoSectionView extends RelativeLayout {

    private TextView mInfoTextView;
    private EightWeekBulletPoint mBulletPoint;

    public EightWeekInfoSectionView(Context context) {
        this(context, null);
    }

    public EightWeekInfoSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Add standard padding
        int padding = 20;
        int extra = 10;
        // 20dp horizontal and 10dp vertical padding.
        Padding.setDPPaddingXY(padding, extra, this);


        mBulletPoint = new EightWeekBulletPoint(context);
        addView(mBulletPoint, ParamBuilder.rel().wrapped().marginRight(10f).build());

        mInfoTextView = new TextView(context);
        mInfoTextView.setTextColor(Color.WHITE);
        mInfoTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mInfoTextView.setTextSize(14);
        addView(mInfoTextView, ParamBuilder.rel().fillWrapped().rightOf(mBulletPoint).build());
    }

    /**
     * Set data on the view
     *
     * @param infoData     Info item to display
     * @param pointNumber  Which point is this
     * @param shouldNumber Should the bullet point be shown
     * @param colour       The colour to use
     */
    public void setData(FilterExerciseInfo infoData, int pointNumber, boolean shouldNumber, int colour) {
        mInfoTextView.setText(infoData.getItem());

        // The bullet text is set even when the bullet is hidden.
        mBulletPoint.setData(colour, String.valueOf(pointNumber));
        if (!shouldNumber) {
            // The view is hidden for unnumbered rows and shown again for numbered rows.
            mBulletPoint.setVisibility(View.GONE);
        } else {
            mBulletPoint.setVisibility(View.VISIBLE);
        }
    }

}
