package nz.calvazo.defencecareers.forcefit.Views.Components.exerciselist;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.squareup.picasso.Picasso;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.ExerciseGroupListAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitCustomItemData;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.EightWeekInfoModal;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.xSet;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * The main ForceFit generic list cell view
 */
public class ExerciseExpandable extends RelativeLayout {
    /**
     * Per-row height multiplied by the adapter count to size the expanded list, e.g. 4 exercises
     * give a height of 200. It is passed as-is to ParamBuilder, so no density scaling is done
     * here.
     */
    private static final int SUBCELL_HEIGHT_DP = 50;

    /**
     * Tracks expanded state so each click on an expandable cell flips it. It starts collapsed,
     * although the list height is only forced to 0 by the first call to showList(false).
     */
    private boolean mListIsShowing = false;
    private RelativeLayout mHeaderContainer;
    private LinearLayout mButtonsContainer;
    private Context mContext;
    private TextView mTitleText;
    private TextView mDescriptionText;
    private ImageView mOctagon;
    private TextView mChevron;
    private xSet currentSet;
    private ListView mListView;
    private ExerciseGroupListAdapter mListAdapter;

    //region Initialization

    // Constructors

    public ExerciseExpandable(Context context) {
        super(context);
        initialize(context);
    }

    public ExerciseExpandable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ExerciseExpandable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Every constructor funnels here, so the layout is inflated and attached to this view before
     * any setter runs. The setters depend on the fields found here being non-null.
     */
    public View initialize(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.component_exercise_list_extra, this, true);
        mContext = context;

        mHeaderContainer = (RelativeLayout) v.findViewById(R.id.exercise_list_header);
        mTitleText = (TextView) v.findViewById(R.id.exercise_list_extra_text);
        mDescriptionText = (TextView) v.findViewById(R.id.exercise_list_extra_detail);
        mChevron = (TextView) v.findViewById(R.id.exercise_list_extra_chevron);

        mTitleText.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mDescriptionText.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mChevron.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.SYMBOL));

        mOctagon = (ImageView) v.findViewById(R.id.exercise_list_extra_hexagon);

        // Looked up on this view rather than on v. That works because inflate attached the layout
        // to this view, so both calls search the same tree.
        mListView = (ListView) findViewById(R.id.exercise_list_expandable);
        mListAdapter = new ExerciseGroupListAdapter();
        mListView.setAdapter(mListAdapter);
        // Removing the divider keeps each row at exactly SUBCELL_HEIGHT_DP, which the height
        // calculation in showList relies on.
        mListView.setDivider(null);
        return v;
    }

    //endregion

    /**
     * Sets all the data for this cell
     * @param task The task to hold onto
     * @param title The title string
     * @param description The description string
     * @param set the xSet to pull exercises from
     * @param level the current level of the user
     */
    public void setData(Task task, String title, String description, xSet set, int level, int stageColour) {
        // Replaces any earlier listener, so the last of setData, setWarmUp or setCoolDown called
        // decides what a click does.
        setOnClickListener(buildExpandClickListener());

        currentSet = set;

        // set the values
        mTitleText.setText(title);

        // Set the correct octagon image
        if (!set.getStabilityWarmUp()) {
            // The main case: a normal set shows the task's own octagon. A stability warm-up set
            // instead borrows the eight week stability octagon.
            setOctagonImage(task.getOctagonImageName());
        } else {
            // If this is a stability warm up set, use the main 8 week stability octagon.
            setOctagonImage(Utils.getOctagonImageNameFromTaskType(Task.TaskType.kTaskType_eight_week_stability));
        }

        mDescriptionText.setText(description);
        mDescriptionText.setVisibility(View.VISIBLE);
        // The glyph is drawn with the SYMBOL font set in initialize. showList swaps it for the
        // opposite glyph when expanded.
        mChevron.setText("\uf078");

        // The adapter is filled now, but the list stays at whatever height it has until the first
        // click calls showList.
        mListAdapter.setData(currentSet, level, stageColour);
    }

    /**
     * Warm-up cells never get a set, so currentSet stays null. A click opens the info modal
     * instead of expanding.
     */
    public void setWarmUp(int stageColour) {
        // set the click listener
        setOnClickListener(buildOpenInfoClickListener(CircuitCustomItemData.Type.WARM_UP, stageColour));

        mTitleText.setText(R.string.exercise_warm_up_title);
        mDescriptionText.setVisibility(View.GONE);
        setOctagonImage("octagon_icon_warmup");
    }

    /**
     * Same as setWarmUp, but for the cool-down info modal.
     */
    public void setCoolDown(int stageColour) {
        // set the click listener
        setOnClickListener(buildOpenInfoClickListener(CircuitCustomItemData.Type.COOL_DOWN, stageColour));

        mTitleText.setText(R.string.exercise_cool_down_title);
        mDescriptionText.setVisibility(View.GONE);
        setOctagonImage("octagon_icon_cooldown");
    }

    /**
     * Builds the click listener to expand this item
     */
    private OnClickListener buildExpandClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against clicks before setData has supplied a set, which would otherwise
                // expand an empty list.
                if (currentSet != null) {
                    showList(!mListIsShowing);
                }
            }
        };
    }

    /**
     * Builds the click listener to display an EightWeekInfoModal overlay
     * @param type the type of modal to open.
     */
    private OnClickListener buildOpenInfoClickListener(final CircuitCustomItemData.Type type, final int stageColour) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the warm up/cool down dialog
                EightWeekInfoModal modal = (EightWeekInfoModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_EIGHTWEEK_INFO);
                // createModal can return null, in which case the click does nothing.
                if (modal != null) {
                    modal.setData(type, stageColour);
                    modal.showModal();
                }
            }
        };
    }

    /**
     * Loads the octagon image with the given name into the octagon view
     * @param imageName the name of the image to set to the octagon background
     */
    private void setOctagonImage(String imageName) {
        // Create image path
        String iconPath = "task_icons/eight_week/" + imageName  + ".png";

        // Images come from the APK assets folder. RGB_565 halves memory per pixel compared with
        // ARGB_8888, but it drops alpha, so transparent areas are not kept.
        Picasso.with(getContext())
                .load("file:///android_asset/" + iconPath)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerInside()
                .into(mOctagon);
    }

    /**
     * Shows or hides the list based on the value of the show parameter
     * @param show True to show the list, false to hide it
     */
    private void showList(boolean show) {
        if (show) {
            // The height is set explicitly because the ListView sits inside a scroll view and
            // would not size to its content. The change is animated by the parent's CHANGING
            // LayoutTransition.
            ParamBuilder.extractLin(mListView).of(ViewGroup.LayoutParams.MATCH_PARENT, mListAdapter.getCount() * SUBCELL_HEIGHT_DP).applyTo(mListView);
            mChevron.setText("\uf077");
            mHeaderContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.forcefit_exercise_modal_list_selected_bg));
        } else {
            ParamBuilder.extractLin(mListView).of(ViewGroup.LayoutParams.MATCH_PARENT, 0.0F).applyTo(mListView);
            mChevron.setText("\uf078");
            // A colour of 0 is fully transparent, which clears the selected-state highlight.
            mHeaderContainer.setBackgroundColor(0);
        }

        mListIsShowing = show;
    }

    public View getChevronView() {
        return mChevron;
    }

    public ListView getSubListView() {
        return mListView;
    }
}
