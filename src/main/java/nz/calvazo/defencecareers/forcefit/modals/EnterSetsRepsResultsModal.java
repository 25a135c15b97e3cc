package nz.calvazo.defencecareers.forcefit.modals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamView;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamScrollView;
import nz.calvazo.defencecareers.forcefit.Views.Components.RepSelector;
import nz.calvazo.defencecareers.forcefit.Views.Components.ScrollingNumberPickerHorizontal;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.models.Image;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Prompts the user to enter the number of sets, then the number of reps completed at a specified objective.
 * On completion, passes the user's results to a callback.
 */
public class EnterSetsRepsResultsModal extends Modal
{
    private Task taskData = null;
    private StageTheme curTheme = null;

    private ImageView backgroundImage = null;

    private ViewGroup repSelectionView = null;
    private RoamView fadeViewTop = null;
    private RoamView fadeViewBottom = null;
    private RepSelector repSelectSetEditPicker = null;
    private ViewGroup repSelectContent = null;
    private Button repSelectDoneBtn = null;

    private RoamScrollView scroller = null;

    private ArrayList<RepSelector> repSelectors = null;
    private ArrayList<RepSelector> activeRepSelectors = null;
    private EnterResultsCallback extCallback = null;

    /**
     * Counts construction-complete signals from the two fade views; the fades are built once, when
     * the count reaches exactly 2. A third signal does not rebuild them.
     */
    private int fadeViewConstructionProgress = 0;   // This is used so that we only construct the fade views if both views are initialised

    public EnterSetsRepsResultsModal()
    {
        super(ModalManager.EModalType.MODAL_ENTERSETSREPSRESULTS, "\uf053", "Enter Results", "");

        initialise();
    }

    private void initialise()
    {
        repSelectors = new ArrayList<>();
        activeRepSelectors = new ArrayList<>();

        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_modal_enter_repssets_results, null);

        backgroundImage = (ImageView) root.findViewById(R.id.modal_enterresults_background);

        repSelectionView = (ViewGroup) root.findViewById(R.id.modal_enterresults_repselection);
        repSelectSetEditPicker = (RepSelector) root.findViewById(R.id.modal_enterresults_repselection_editsetpicker);
        repSelectContent = (ViewGroup) root.findViewById(R.id.modal_enterresults_repselection_content);
        repSelectDoneBtn = (Button) root.findViewById(R.id.modal_enterresults_repselection_donebtn);

        fadeViewTop = (RoamView) root.findViewById(R.id.fadeBackgroundTop);
        fadeViewBottom = (RoamView) root.findViewById(R.id.fadeBackgroundBottom);

        scroller = (RoamScrollView) root.findViewById(R.id.modal_enterresults_repselection_scroller);

        addView(root);

        repSelectDoneBtn.setOnClickListener(buildDoneBtnListener());
        repSelectSetEditPicker.getNumberPicker().setSelectionChangedCallback(buildEditSetSelectionCallback());

        navbar.setLeftSymbolClickListener(buildBackBtnListener());

        // curTheme is always null here during construction, so the theme is applied later, by
        // setValues.
        if(curTheme != null)
        {
            updateViews();
        }

        // Wait for views to be drawn so that we know their dimensions,
        // then make our fade views.
        fadeViewTop.addConstructionCompleteListener(new RoamCallbacks.GenericObserver()
        {
            @Override
            public void onUpdate()
            {
                onFadeViewConstructed();
            }
        });
        fadeViewBottom.addConstructionCompleteListener(new RoamCallbacks.GenericObserver()
        {
            @Override
            public void onUpdate()
            {
                onFadeViewConstructed();
            }
        });
    }

    private void onFadeViewConstructed()
    {
        fadeViewConstructionProgress++;

        // The exact equality means createFadeViews runs at most once for the modal's lifetime.
        if(fadeViewConstructionProgress == 2)
        {
            createFadeViews();
        }
    }

    /**
     * Populates the rep selection content area with the specified number of RepSelectors.
     * @param amount The number of RepSelectors to add to the list
     */
    private void populateRepSelectionContent(int amount)
    {
        // Each call appends selectors without clearing old ones, so calling setValues twice leaves
        // 16 selectors in the list and on screen.
        int amountToBuild = amount;
        for(int i = 0; i < amountToBuild; i++)
        {
            RepSelector newSelector = new RepSelector(getContext());
            newSelector.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Set the range of values of our repselector. The max is 1.5 times the reps of the
            // highest difficulty's objective, so the user can enter more than that objective.
            int maxReps = (int) (taskData.getObjectiveForDifficulty(taskData.getHighestPossibleDifficulty()).getValues().get(1).getValue() * 1.5f);
            // Small objectives get a fixed range of 1 to 40 instead. For example, 6 reps times 1.5
            // is 9, so the max becomes 40.
            if(maxReps < 10)
            {
                maxReps = 40;
            }
            newSelector.setValues("ENTER REPS FOR SET " + (i+1), 1, maxReps);
            // The default of 10 is replaced by onSelectionViewVisible for every selector that is
            // shown.
            newSelector.setSelectedValue(10, false, false);

            repSelectContent.addView(newSelector);
            repSelectors.add(newSelector);
        }

        updateViews();
    }

    /**
     * Build the button listener for the next button.
     * @return The build listener.
     */
    private View.OnClickListener buildNextBtnListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                repSelectionView.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Build the button listener for the Done button
     * @return The build listener.
     */
    private View.OnClickListener buildDoneBtnListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Send the result
                if(extCallback != null)
                {
                    List<Float> results = new ArrayList<>();
                    // The first entry is the set count from the edit picker. It is followed by one
                    // rep value per visible selector, in set order. For example, 3 sets gives four
                    // floats.
                    results.add(Float.valueOf(repSelectSetEditPicker.getSelectedValue()));

                    for(RepSelector curSelector : activeRepSelectors)
                    {
                        results.add(Float.valueOf(curSelector.getSelectedValue()));
                    }

                    extCallback.onComplete(results);
                }

                // The modal closes even when no callback is set, in which case the results are
                // discarded.
                closeModal();
            }
        };
    }

    /**
     * Build the listener for when adjusting the number of rep selectors using the edit picker.
     * @return The build listener.
     */
    private ScrollingNumberPickerHorizontal.SelectionChangedCallback buildEditSetSelectionCallback()
    {
        return new ScrollingNumberPickerHorizontal.SelectionChangedCallback()
        {
            @Override
            public void onSelectionChanged(int newValue)
            {
                setNumVisibleRepSelectors(newValue);
            }

            @Override
            public void onTouchUp()
            {
                // Re-enable our scroller's interception of touch events, so that
                // scrolling one number picker won't move the other.
                scroller.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onScroll()
            {
                // Disable our scroller's interception of touch events, so that
                // scrolling one number picker won't move the other.
                scroller.requestDisallowInterceptTouchEvent(true);
            }
        };
    }

    /**
     * Build the button listener for the back button.
     * @return The build listener.
     */
    private View.OnClickListener buildBackBtnListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeModal();
            }
        };
    }

    /**
     * Called when the selection view has been made visible, sets the number of visible rep selectors
     * and their values from the objective of the selected difficulty.
     * @param difficultySelected The difficulty selected, used to set true values as the defaults
     */
    private void onSelectionViewVisible(int difficultySelected)
    {
        List<Value> basicObjValues = taskData.getObjectiveForDifficulty(difficultySelected).getValues();
        // Value index 0 is taken as the number of sets and is clamped to at least 1 and at most
        // the number of built selectors.
        int repSelectorCount = (int) basicObjValues.get(0).getValue().floatValue();
        if(repSelectorCount > repSelectors.size())
        {
            repSelectorCount = repSelectors.size();
        }
        if(repSelectorCount < 1)
        {
            repSelectorCount = 1;
        }

        setNumVisibleRepSelectors(repSelectorCount);

        // Update the edit picker to match this number of selectors
        repSelectSetEditPicker.setSelectedValue(repSelectorCount, false, true);

        // Update the values of each rep selector.
        for(int i = 0; i < repSelectorCount; i++)
        {
            // Every set gets the same default of the objective's rep count, clamped to at least 1.
            int curVal = basicObjValues.get(1).getValue().intValue();

            if(curVal < 1)
            {
                curVal = 1;
            }

            repSelectors.get(i).setSelectedValue(curVal, false, true);
        }

        updateViews();
    }

    /**
     * Sets the visibility of the repselectors to true if i < num or false otherwise.
     * @param num The number of repSelectors to show.
     */
    private void setNumVisibleRepSelectors(int num)
    {
        activeRepSelectors.clear();
        int i = 0;
        // Selectors are shown in list order, and only the first num are collected as active, so
        // the Done button reports exactly those.
        for(RepSelector curSelector : repSelectors)
        {
            if(i < num)
            {
                activeRepSelectors.add(curSelector);
                curSelector.setVisibility(View.VISIBLE);
            }
            else
            {
                curSelector.setVisibility(View.GONE);
            }
            i++;
        }
    }

    public void setValues(Task data, int difficultySelected, StageTheme theme)
    {
        this.curTheme = theme;
        this.taskData = data;

        // Eight selectors are built, which caps how many sets can be entered with their own rep
        // values.
        populateRepSelectionContent(8);
        // This must run after populateRepSelectionContent, because it indexes into repSelectors.
        onSelectionViewVisible(difficultySelected);

        updateViews();

        // taskData has already been dereferenced by the two calls above, so a null task fails
        // before reaching this check.
        if(taskData != null)
        {
            // Image index 2 names the background asset, which is loaded from
            // exercise_backgrounds/<name>.png.
            String image = taskData.getImages().get(2).getImage();

            image = "exercise_backgrounds/" + image + ".png";

            // Clearing the drawable first drops the old image before the new asset is decoded.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), image));
        }
    }

    /**
     * Updates the theme of all the views
     */
    private void updateViews()
    {
        if(curTheme != null)
        {
            // The return value is discarded, so this line has no visible effect.
            BitmapUtils.getColourFromHexString(curTheme.getMainStageColour());

            repSelectSetEditPicker.setTheme(curTheme);

            for(RepSelector curSelector : repSelectors)
            {
                curSelector.setTheme(curTheme);
            }
        }
    }

    /**
     * Creates the fade views for the background image
     */
    private void createFadeViews()
    {
        // Create a bitmap for the entire background (this overlaps)
        Bitmap backgroundBmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(backgroundBmp);
        backgroundImage.draw(backgroundCanvas);


        /* Top bitmap */

        // Creating the new bitmap for the fade view
        Bitmap newBitmapTop = Bitmap.createBitmap(backgroundBmp, 0, 0, fadeViewTop.getWidth(), fadeViewTop.getHeight());

        // Create the new bitmap for the fade
        Bitmap fadeBitmapTop = Bitmap.createBitmap(fadeViewTop.getWidth(), fadeViewTop.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas fadeTopCanvas = new Canvas(fadeBitmapTop);
        Paint topPaint = new Paint();
        int fadeStart = 0;
        // The top fade runs from opaque white to transparent over 50dp and is clamped below that,
        // so the rest of the view is transparent.
        int fadeEnd = fadeStart + Utils.DIPToP(50);

        LinearGradient topGradient = new LinearGradient(0, fadeStart, 0, fadeEnd, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        topPaint.setShader(topGradient);
        fadeTopCanvas.drawRect(0, 0, fadeViewTop.getWidth(), fadeViewTop.getHeight(), topPaint);

        // The Xfermode is set after the gradient rect is drawn, so it only affects drawing the
        // fade onto the cropped background.
        topPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        // Draw the fade
        Canvas topCanvas = new Canvas(newBitmapTop);
        topCanvas.drawBitmap(fadeBitmapTop, 0, 0, topPaint);
        fadeViewTop.setBackgroundDrawable(new BitmapDrawable(newBitmapTop));


        /* Bottom bitmap */

        // Creating the new bitmap for the fade view
        Bitmap newBitmapBottom = Bitmap.createBitmap(backgroundBmp, 0, (int) fadeViewBottom.getY(), fadeViewBottom.getWidth(), fadeViewBottom.getHeight());

        //Create the new bitmap for the fade
        Bitmap fadeBitmapBottom = Bitmap.createBitmap(fadeViewBottom.getWidth(), fadeViewBottom.getHeight(), Bitmap.Config.ARGB_8888);
        Paint bottomPaint = new Paint();
        fadeStart = 0;
        // Unlike the top fade, the bottom gradient spans the view's whole height.
        fadeEnd = fadeStart + fadeViewBottom.getHeight();

        // Draw the new bitmap
        Canvas fadeBottomCanvas = new Canvas(fadeBitmapBottom);
        LinearGradient bottomGradient = new LinearGradient(0, fadeStart, 0, fadeEnd, 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP);
        bottomPaint.setShader(bottomGradient);
        fadeBottomCanvas.drawRect(0,0, fadeViewBottom.getWidth(), fadeViewBottom.getHeight(), bottomPaint);

        bottomPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        // Draw the fade
        Canvas bottomCanvas = new Canvas(newBitmapBottom);
        bottomCanvas.drawBitmap(fadeBitmapBottom, 0, 0, bottomPaint);
        fadeViewBottom.setBackgroundDrawable(new BitmapDrawable(newBitmapBottom));
    }

    @Override
    protected boolean onCloseModalRequested()
    {
        // Returning true lets every close request go through without a confirmation.
        return true;
    }

    @Override
    public boolean isMultipleModalsAllowed()
    {
        return false;
    }

    public void setEnterResultsCallback(EnterResultsCallback callback)
    {
        this.extCallback = callback;
    }

    /**
     * Handler for when a user is complete entering their results
     */
    public interface EnterResultsCallback
    {
        void onComplete(List<Float> results);
    }
}
