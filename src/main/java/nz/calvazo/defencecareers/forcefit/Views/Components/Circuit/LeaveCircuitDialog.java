/*
 * Builds a full-screen overlay that asks whether to leave the workout: a near-opaque black
 * backdrop fills the parent, and a white panel centred on top holds a title, a subtitle and two
 * stacked buttons. Both buttons send their clicks to this view's own onClick, which tells them
 * apart by comparing the clicked view against the stored button fields.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.color.ColorHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.Padding;

public class LeaveCircuitDialog extends RelativeLayout implements View.OnClickListener {

    private final static String TAG = LeaveCircuitDialog.class.getSimpleName();

    private Button mStayButton;
    private Button mLeaveButton;

    public LeaveCircuitDialog(Context context) {
        this(context, null);
    }

    public LeaveCircuitDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Filled params make the overlay cover the whole parent it is added to.
        this.setLayoutParams(ParamBuilder.def().filled().build());

        View backdropView = new View(context);
        // Alpha 0.9 leaves the screen behind only faintly visible.
        backdropView.setBackgroundColor(ColorHelper.blackAlpha(0.9f));
        // Swallow taps so they don't reach views behind the dialog
        backdropView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The backdrop is added before the panel because RelativeLayout draws children in the
        // order they are added, which keeps the backdrop underneath.
        this.addView(backdropView, ParamBuilder.rel().filled().build());

        final RelativeLayout contentView = new RelativeLayout(context);
        contentView.setBackgroundColor(Color.WHITE);
        Padding.setDPPaddingXY(30, 30, contentView);

        TextView mainTitleView = new TextView(context);
        mainTitleView.setText("Do you want to leave the workout?");
        mainTitleView.setTextColor(Color.BLACK);
        mainTitleView.setAllCaps(true);
        mainTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.addView(mainTitleView, ParamBuilder.rel().wrapped().centerHorizontal().build());

        TextView subTitleView = new TextView(context);
        subTitleView.setText("You will lose today's results.");
        subTitleView.setTextColor(Color.BLACK);
        subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.addView(subTitleView, ParamBuilder.rel().wrapped().centerHorizontal().below(mainTitleView).marginTop(30).build());

        // The buttons are kept in fields because onClick identifies them by reference.
        this.mStayButton = new Button(context);
        this.mStayButton.setText("Stay in workout");
        this.mStayButton.setAllCaps(true);
        this.mStayButton.setOnClickListener(this);
        contentView.addView(this.mStayButton, ParamBuilder.rel().fillWrapped().below(subTitleView).marginTop(30).build());

        this.mLeaveButton = new Button(context);
        this.mLeaveButton.setText("Leave workout");
        this.mLeaveButton.setAllCaps(true);
        this.mLeaveButton.setOnClickListener(this);
        contentView.addView(this.mLeaveButton, ParamBuilder.rel().fillWrapped().below(this.mStayButton).marginTop(10).build());

        // The panel fills the width less a 10 margin on each side, takes its height from its
        // content, and is centred in the overlay.
        this.addView(contentView, ParamBuilder.rel().fillWrapped().center().marginX(10).build());
    }

    @Override
    public void onClick(View v) {
        // Reference comparison works because each button registered this view as its only
        // listener.
        if(v == mStayButton) {

        } else if(v == mLeaveButton) {

        }
    }
}
