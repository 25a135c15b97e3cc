/*
 * Builds the shared frame of one circuit screen: a dimmed, cropped background image, a top band
 * (title, subtitle, exercise and set counters, info and restart buttons), a bottom "next exercise"
 * strip, and a subclass-supplied content view stretched between the two. The constructor calls
 * getContentView and the two button-listener builders before any subclass field initialisers or
 * constructor body run, so those overrides must not rely on subclass fields. Callers then fill the
 * shared widgets through setGenericData, which also stores the stage colour and completion
 * listener for subclasses to use. The protected setters let subclasses show, hide or clear parts
 * of the frame afterwards.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.Padding;

import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public abstract class CircuitItem extends RelativeLayout {

    private static final String TAG = "CircuitItem";

    /**
     * Left and right margin on the full-width title, leaving room beside it for the counter column
     * at left 20 and the 35-sized buttons at the right edge.
     */
    private static final float TOP_VIEW_MARGIN_X = 70;

    private ImageView mBackground;

    private RelativeLayout mTopView;
    private TextView mExerciseTitle, mExerciseCountIndicator, mSetIndicator, mSubtitleTextView;
    private ImageView mInfoButton, mRestartButton;
    /**
     * Stored by setGenericData so subclasses can tint their own content with the current stage
     * colour.
     */
    protected int mStageColour;

    private RelativeLayout mBottomView;
    private TextView mNextExerciseTitle, mNextExerciseCountIndicator;

    /**
     * Stored by setGenericData; the base class never calls it, so subclasses decide when to report
     * completion.
     */
    protected ExerciseCompleteListener mCallback;

    public CircuitItem(Context context) {
        this(context, null);
    }

    public CircuitItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutParams(ParamBuilder.rel().filled().build());

        // background image
        mBackground = new ImageView(context);
        mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 75% opacity lets the background image show behind the text without dominating it.
        mBackground.setAlpha(0.75f);
        // The bottom margin of 40 matches the bottom strip's height of 40, so the image stops
        // where the strip begins.
        addView(mBackground, ParamBuilder.rel()
                .filled()
                .marginBottom(40)
                .build());

        // top view
        mTopView = new RelativeLayout(context);
        mExerciseTitle = new TextView(context);
        mExerciseTitle.setAllCaps(true);
        mExerciseTitle.setTextSize(36);
        mExerciseTitle.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
        mExerciseTitle.setTextColor(Color.WHITE);
        mExerciseTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        // Negative extra line spacing pulls the lines of a wrapped title closer together.
        mExerciseTitle.setLineSpacing(ViewHelper.px(-10), 1);
        mTopView
                .addView(mExerciseTitle, ParamBuilder.rel()
                        .fillWrapped()
                        .centerHorizontal()
                        .marginX(TOP_VIEW_MARGIN_X)
                        .marginBottom(10)
                        .build());

        // Vertical column in the top-left corner: the "3/10"-style exercise counter sits above the
        // set label.
        LinearLayout leftItemContainer = new LinearLayout(getContext());
        leftItemContainer.setOrientation(LinearLayout.VERTICAL);
        mTopView.addView(leftItemContainer, ParamBuilder.rel()
                .wrapped()
                .marginLeft(20)
                .marginTop(10)
                .build());

        mExerciseCountIndicator = new TextView(context);
        mExerciseCountIndicator.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mExerciseCountIndicator.setTextSize(15);
        mExerciseCountIndicator.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        leftItemContainer.addView(mExerciseCountIndicator, ParamBuilder.lin()
                .wrapped()
                .centerHorizontal()
                .build());

        mSetIndicator = new TextView(context);
        mSetIndicator.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM), Typeface.BOLD);
        mSetIndicator.setTextSize(15);
        mSetIndicator.setAllCaps(true);
        // Placeholder text only; setGenericData overwrites it, or blanks it when counters are
        // hidden.
        mSetIndicator.setText("Set 1");
        mSetIndicator.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        leftItemContainer.addView(mSetIndicator, ParamBuilder.lin()
                .wrapped()
                .centerHorizontal()
                .build());

        mInfoButton = new ImageView(context);
        mInfoButton.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), "icon_info_eight_week.png"));
        // The abstract listener builder runs here, during the base constructor.
        mInfoButton.setOnClickListener(buildInfoBtnListener());
        Padding.setDPPaddingXY(5, 5, mInfoButton);
        // The info and restart buttons share the same size, margins and right alignment, so they
        // occupy one spot; restart starts GONE, and subclasses switch between them with
        // showInfoButton and showRestartButton.
        mTopView.addView(mInfoButton, ParamBuilder.rel()
                .of(35)
                .alignRight()
                .marginRight(15)
                .marginTop(5)
                .build());

        mRestartButton = new ImageView(context);
        mRestartButton.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), "icon_restart.png"));
        mRestartButton.setOnClickListener(buildRestartBtnListener());
        mRestartButton.setVisibility(GONE);
        Padding.setDPPaddingXY(5, 5, mRestartButton);
        mTopView.addView(mRestartButton, ParamBuilder.rel()
                .of(35)
                .alignRight()
                .marginRight(15)
                .marginTop(5)
                .build());

        mSubtitleTextView = new TextView(context);
        mSubtitleTextView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        mSubtitleTextView.setTextSize(15);
        mSubtitleTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mSubtitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Laid out below the title and indented 20 on each side, so it sits under the title's
        // text.
        mTopView.addView(mSubtitleTextView, ParamBuilder.rel()
                .wrapped()
                .below(mExerciseTitle)
                .centerHorizontal()
                .marginX(20)
                .build());

        addView(mTopView, ParamBuilder.rel()
                .fillWrapped()
                .build());

        // bottom view
        mBottomView = new RelativeLayout(context);
        mBottomView.setBackgroundColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_next_bg));
        mNextExerciseCountIndicator = new TextView(context);
        mNextExerciseCountIndicator.setAllCaps(true);
        mNextExerciseCountIndicator.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mNextExerciseCountIndicator.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        mNextExerciseCountIndicator.setTextSize(16);
        mNextExerciseTitle = new TextView(context);
        mNextExerciseTitle.setAllCaps(true);
        mNextExerciseTitle.setTextSize(16);
        mNextExerciseTitle.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_text_color_grey));
        mNextExerciseTitle.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mBottomView.addView(mNextExerciseCountIndicator, ParamBuilder.rel()
                .wrapped()
                .centerVertical()
                .alignLeft()
                .marginLeft(15)
                .build());
        // The next exercise name is centred in the strip, while the "Next:" label hugs the left
        // edge.
        mBottomView.addView(mNextExerciseTitle, ParamBuilder.rel()
                .wrapped()
                .center()
                .build());
        // A strip 40 high pinned to the bottom edge, coloured by its own background resource.
        addView(mBottomView, ParamBuilder.rel()
                .of(-1, 40)
                .alignBottom()
                .build());

        // Added last, because its below and above rules refer to the top and bottom views already
        // in this layout.
        View contentView = getContentView(context);
        addView(contentView, ParamBuilder.rel()
                .fillWrapped()
                .below(mTopView)
                .above(mBottomView)
                .build());
    }

    protected void setTopViewBackgroundColour(int colour) {
        mTopView.setBackgroundColor(colour);
    }
    protected void showBottomView(boolean show) {
        mBottomView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    protected void showInfoButton(boolean visible) { mInfoButton.setVisibility(visible ? View.VISIBLE : View.GONE); }
    protected void showRestartButton(boolean visible) { mRestartButton.setVisibility(visible ? View.VISIBLE : View.GONE); }
    /**
     * Shows the title again in case clearTitle had hidden it.
     */
    protected void setTitle(String title) {
        mExerciseTitle.setVisibility(View.VISIBLE);
        mExerciseTitle.setText(title);
    }
    protected void setSubtitle(String subtitle) {
        mSubtitleTextView.setVisibility(View.VISIBLE);
        mSubtitleTextView.setText(subtitle);
    }
    /**
     * Hides the title as well as emptying it, so it no longer takes space in the top band.
     */
    protected void clearTitle() {
        mExerciseTitle.setVisibility(View.GONE);
        mExerciseTitle.setText("");
    }
    protected void clearSubtitle() {
        mSubtitleTextView.setVisibility(View.GONE);
        mSubtitleTextView.setText("");
    }

    protected void setBackgroundImage(String assetPath) {
        mBackground.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), assetPath));
    }

    protected abstract View getContentView(Context context);
    public abstract void onSelected();
    protected abstract OnClickListener buildInfoBtnListener();
    protected abstract OnClickListener buildRestartBtnListener();

    public interface ExerciseCompleteListener {
        void exerciseComplete();
    }

    /**
     * Example: curCounter 3, curTotal 10, setIndex 2 and showCurrentCounter true give "3/10" and
     * "Set 2"; with it false both read "". showNextText only controls the "Next:" label, and
     * nextExercise is set either way.
     */
    public void setGenericData(int stageColour, int curCounter, int curTotal, int setIndex, boolean showCurrentCounter, String nextExercise, boolean showNextText, ExerciseCompleteListener callback) {
        mCallback = callback;
        mStageColour = stageColour;
        mExerciseTitle.setTextColor(stageColour);
        mExerciseCountIndicator.setText(showCurrentCounter ? slashView(curCounter, curTotal) : "");
        mSetIndicator.setText(showCurrentCounter ? "Set " + setIndex : "");
        mNextExerciseCountIndicator.setText(showNextText ? "Next:" : "");
        mNextExerciseTitle.setText(nextExercise);
    }

    /**
     * Shortcut with counters and the "Next:" label turned off, so only the stage colour, next
     * exercise name and callback take effect.
     */
    public void setGenericData(int stageColour, String nextExercise, ExerciseCompleteListener callback) {
        setGenericData(stageColour, 0, 0, 0, false, nextExercise, false, callback);
    }

    /**
     * Locale.US keeps the digits in Western form whatever the device locale, e.g. 3 and 10 give
     * "3/10".
     */
    private static String slashView(int count, int of) {
        return String.format(Locale.US, "%d/%d", count, of);
    }

}
