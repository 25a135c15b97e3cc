/*
 * Builds a vertical beep-test information panel: an icon, then objective, set-up, protocol and
 * tips sections of styled text, and a closing standards line. The constructor creates every child
 * in display order. The two factory pairs give headers a large PROHIBITION typeface and body text
 * a white DINMEDIUM style. Colour is applied later: setData tints the icon, the four headers and
 * both bullet points with one stage colour, so until it runs the headers keep their default text
 * colour.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.beeptest;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.view.layout.ParamBuilder;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekBulletPoint;
import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekTaskIcon;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Task;

public class BeepTestInfoView extends LinearLayout{

    /**
     * Base spacing unit. Margins below use it or multiples of it, e.g. 20 × 3 = 60 for the
     * requirements indent and 20 × 2.5 = 50 beside each tip bullet.
     */
    private static final float X_PADDING_DP = 20;

    /**
     * Headers and bullets are kept as fields because setData recolours them after construction.
     * Body texts stay local since they keep their fixed white colour.
     */
    private TextView mObjectiveTitle;
    private TextView mSetUpTitle;
    private TextView mProtocolTitle;
    private TextView mTipsTitle;
    private EightWeekBulletPoint mBulletPoint1;
    private EightWeekBulletPoint mBulletPoint2;
    private TextView mMinRequirementTitle;
    /**
     * Top icon, given its status, task type and colour only when setData runs.
     */
    private EightWeekTaskIcon mOctagon;

    /**
     * Code-only constructor that delegates with null attributes, so both paths build the same
     * children.
     */
    public BeepTestInfoView(Context context){
        this(context, null);
    }

    public BeepTestInfoView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Children stack top to bottom, so the order of addView calls below is the on-screen
        // order.
        setOrientation(LinearLayout.VERTICAL);

        mOctagon = new EightWeekTaskIcon(context);
        // Icon with size argument 180, centred, with a 20 margin above and below.
        addView(mOctagon, ParamBuilder.lin().of(180).centerHorizontal().marginY(X_PADDING_DP).build());

        mObjectiveTitle = getHeaderTextView(context, R.string.beeptest_info_objective_title);
        addView(mObjectiveTitle, ParamBuilder.lin().fillWrapped().marginX(X_PADDING_DP).build());

        TextView objectiveText = getBodyTextView(context, R.string.beeptest_info_objective_text);
        addView(objectiveText, ParamBuilder.lin().fillWrapped().marginX(X_PADDING_DP).marginTop(10).build());

        // Requirements table: a RelativeLayout pairs each level label with its requirement text,
        // since this vertical LinearLayout cannot place two views side by side.
        RelativeLayout objectiveReqsContainer = new RelativeLayout(context);
        addView(objectiveReqsContainer, ParamBuilder.lin().wrapped().marginLeft(X_PADDING_DP * 3).marginTop(X_PADDING_DP).build());

        TextView level1Title = getBodyTextView(context, R.string.beeptest_info_objective_level_1);
        objectiveReqsContainer.addView(level1Title, ParamBuilder.rel().wrapped().build());

        TextView level1Requirements = getBodyTextView(context, R.string.beeptest_info_objective_level_1_requirement);
        // All three requirement texts sit right of level1Title, not of their own row's label. They
        // therefore share one column whose start is the level-1 label's width plus a 40 margin.
        objectiveReqsContainer.addView(level1Requirements, ParamBuilder.rel().wrapped().rightOf(level1Title).marginLeft(X_PADDING_DP * 2).build());

        TextView level2Title = getBodyTextView(context, R.string.beeptest_info_objective_level_2);
        // Each label goes below the previous one, stacking rows 1, 2 and 3.
        objectiveReqsContainer.addView(level2Title, ParamBuilder.rel().wrapped().below(level1Title).build());

        TextView level2Requirements = getBodyTextView(context, R.string.beeptest_info_objective_level_2_requirement);
        objectiveReqsContainer.addView(level2Requirements, ParamBuilder.rel().wrapped().rightOf(level1Title).marginLeft(X_PADDING_DP * 2).below(level1Title).build());

        TextView level3Title = getBodyTextView(context, R.string.beeptest_info_objective_level_3);
        objectiveReqsContainer.addView(level3Title, ParamBuilder.rel().wrapped().below(level2Title).build());

        TextView level3Requirements = getBodyTextView(context, R.string.beeptest_info_objective_level_3_requirement);
        objectiveReqsContainer.addView(level3Requirements, ParamBuilder.rel().wrapped().rightOf(level1Title).marginLeft(X_PADDING_DP * 2).below(level2Title).build());

        mSetUpTitle = getHeaderTextView(context, R.string.beeptest_extracontent_setup_title);
        addView(mSetUpTitle, ParamBuilder.lin().fillWrapped().marginX(X_PADDING_DP).marginTop(X_PADDING_DP).build());

        TextView setUpText = getBodyTextView(context, R.string.beeptest_extracontent_setup_desc);
        addView(setUpText, ParamBuilder.lin().fillWrapped().marginX(X_PADDING_DP).marginTop(10).build());

        mProtocolTitle = getHeaderTextView(context, R.string.beeptest_extracontent_protocol_title);
        addView(mProtocolTitle, ParamBuilder.lin().fillWrapped().marginX(X_PADDING_DP).marginTop(X_PADDING_DP).build());

        TextView protocolText = getBodyTextView(context, R.string.beeptest_extracontent_protocol_desc);
        addView(protocolText, ParamBuilder.lin().fillWrapped().marginX(X_PADDING_DP).marginTop(10).build());

        mTipsTitle = getHeaderTextView(context, R.string.beeptest_extracontent_tips_title);
        addView(mTipsTitle, ParamBuilder.lin().fillWrapped().marginX(X_PADDING_DP).marginTop(X_PADDING_DP).build());

        // Tips reuse the RelativeLayout pattern: a numbered bullet on the left, with its text 50
        // to the right.
        RelativeLayout tipsContainer = new RelativeLayout(context);
        addView(tipsContainer, ParamBuilder.lin().wrapped().marginX(X_PADDING_DP).marginTop(10).build());

        mBulletPoint1 = new EightWeekBulletPoint(context);
        tipsContainer.addView(mBulletPoint1, ParamBuilder.rel().wrapped().build());

        TextView tip1Text = getBodyTextView(context, R.string.beeptest_extracontent_tip1_desc);
        tipsContainer.addView(tip1Text, ParamBuilder.rel().wrapped().rightOf(mBulletPoint1).marginLeft(X_PADDING_DP * 2.5f).build());

        mBulletPoint2 = new EightWeekBulletPoint(context);
        // The second bullet and its text both anchor below tip1Text, so a multi-line first tip
        // pushes the second row down.
        tipsContainer.addView(mBulletPoint2, ParamBuilder.rel().wrapped().below(tip1Text).marginTop(X_PADDING_DP).build());

        TextView tip2Text = getBodyTextView(context, R.string.beeptest_extracontent_tip2_desc);
        tipsContainer.addView(tip2Text, ParamBuilder.rel().wrapped().rightOf(mBulletPoint2).marginLeft(X_PADDING_DP * 2.5f).below(tip1Text).marginTop(X_PADDING_DP).build());

        // The gender flag is read once, at construction. Each format argument is picked between
        // two fixed values by it and substituted into the standards string.
        boolean isMale = AccountManager.getInstance().isMale;
        String minReqString = context.getString(R.string.beeptest_info_standards, (isMale ? "7.10" : "5.09"), (isMale ? "11.02" : "9.06"));
        // Uses the String overload because the text is already formatted.
        mMinRequirementTitle = getBodyTextView(context, minReqString);
        addView(mMinRequirementTitle, ParamBuilder.lin().fillWrapped().marginX(X_PADDING_DP).marginTop(X_PADDING_DP).build());
    }

    /**
     * Call after construction to apply the stage colour. It also sets the icon to LOCKED with the
     * eight-week fitness test type and labels the bullets "1" and "2". Body text stays white.
     */
    public void setData(int stageColour){
        mOctagon.setValues(EightWeekTaskIcon.Status.LOCKED, Task.TaskType.kTaskType_eight_week_fitness_test, stageColour);
        mObjectiveTitle.setTextColor(stageColour);
        mSetUpTitle.setTextColor(stageColour);
        mProtocolTitle.setTextColor(stageColour);
        mTipsTitle.setTextColor(stageColour);
        mBulletPoint1.setData(stageColour, "1");
        mBulletPoint2.setData(stageColour, "2");
    }

    /**
     * The resource-id overloads resolve the string through the context and defer to the String
     * versions, so each style is defined in one place.
     */
    private TextView getHeaderTextView(Context context, int textResId){
        return getHeaderTextView(context, context.getString(textResId));
    }

    /**
     * Header style: PROHIBITION font at size 24. No colour is set here; setData supplies it.
     */
    private TextView getHeaderTextView(Context context, String text){
        TextView headerTextView = new TextView(context);
        headerTextView.setText(text);
        headerTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
        headerTextView.setTextSize(24);
        return headerTextView;
    }

    private TextView getBodyTextView(Context context, int textResId){
        return getBodyTextView(context, context.getString(textResId));
    }

    /**
     * Body style: white DINMEDIUM at size 14, used for every non-header text, including the
     * standards line.
     */
    private TextView getBodyTextView(Context context, String text){
        TextView bodyTextView = new TextView(context);
        bodyTextView.setText(text);
        bodyTextView.setTextColor(Color.WHITE);
        bodyTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        bodyTextView.setTextSize(14);
        return bodyTextView;
    }
}
