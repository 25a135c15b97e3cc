/*
 * Collects a run result in two steps inside one inflated layout. The user picks a distance with a
 * whole-kilometre picker and a tenths picker, presses Next to show a minutes picker, then presses
 * Done. The pickers' change callbacks keep timeValueMins and distValueKm current, and Done hands
 * both to the registered callback before closing. setValues, called after construction, applies a
 * StageTheme, preloads the pickers from the task's objective and sets the background image.
 * Separately, once both fade strips report construction, slices of the drawn background are masked
 * with gradients and set as the strips' backgrounds.
 */
package nz.calvazo.defencecareers.forcefit.modals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamView;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.RepSelector;
import nz.calvazo.defencecareers.forcefit.Views.Components.ScrollingNumberPicker;
import nz.calvazo.defencecareers.forcefit.Views.Components.ScrollingNumberPickerHorizontal;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Modal to handle the entering of run results by the user
 */
public class EnterRunResultModal extends Modal
{
    // Core properties
    private Task           taskData             = null;
    /**
     * Null until setValues runs, and updateViews does nothing while it is null.
     */
    private StageTheme     curTheme             = null;

    // Layouts for each of the interface stages
    private ImageView backgroundImage           = null;
    private RoamView fadeViewTop                = null;
    /**
     * Strips over the top and bottom edges of the layout. Their backgrounds are cut from the
     * background image once both strips are constructed.
     */
    private RoamView fadeViewBottom				= null;

    private ViewGroup distanceSelectorRoot      = null;
    private TextView distTitle                  = null;
    private TextView distDotText 				= null;
    private TextView kmText 					= null;
    /**
     * Major holds whole kilometres and Minor holds tenths. The selected distance is major + minor
     * × 0.1.
     */
    private ScrollingNumberPicker distPickerMajor= null;
    private ScrollingNumberPicker distPickerMinor= null;
    private Button nextBtn                      = null;

    private ViewGroup timeSelectorRoot          = null;
    private RepSelector timeEditPicker			= null;
    private Button doneBtn						= null;

    // Result callback and selected values
    private EnterRunResultsCallback extCallback = null;
    /**
     * Both stay 0 until a picker callback or setDefaultVals stores a value, so Done can report
     * zeros.
     */
    private float timeValueMins                 = 0;
    private float distValueKm                   = 0;

    // Fade view construction listener
    private int fadeViewConstructionProgress     = 0;



    //==========================================================//

    public EnterRunResultModal()
    {
        super(ModalManager.EModalType.MODAL_ENTERRUNRESULTS, "\uf053", "Enter Run Results", "");

        this.initialise();
    }

    private void initialise()
    {
        // Get the root view
        ViewGroup root = (ViewGroup)LayoutInflater.from(this.getContext()).inflate(R.layout.view_modal_enter_run_results, null);

        // Get all of the views from the root
        this.backgroundImage = (ImageView)root.findViewById(R.id.modal_enterrunresults_background);

        this.distanceSelectorRoot = (ViewGroup)root.findViewById(R.id.modal_enterrunresults_distselection);
        this.distTitle = (TextView)root.findViewById(R.id.modal_enterrunresults_disttitle);
        this.distPickerMajor = (ScrollingNumberPicker)root.findViewById(R.id.model_enterrunresults_distselectA);
        this.distPickerMinor = (ScrollingNumberPicker)root.findViewById(R.id.model_enterrunresults_distselectB);
        this.nextBtn = (Button)root.findViewById(R.id.modal_enterrunresults_dist_nextbtn);
        this.distDotText = (TextView)root.findViewById(R.id.model_enterrunresults_dot);
        this.kmText = (TextView)root.findViewById(R.id.model_enterrunresults_km);
        this.fadeViewTop = (RoamView)root.findViewById(R.id.fadeBackgroundTop);
        this.fadeViewBottom = (RoamView)root.findViewById(R.id.fadeBackgroundBottom);

        // Distance selection pickers
        this.distPickerMajor.setSelectionChangedCallback(buildDistPickerListener());
        // Each picker gets its own listener instance, but both read both pickers, so a change on
        // either one recomputes the full distance.
        this.distPickerMinor.setSelectionChangedCallback(buildDistPickerListener());

        // Time selection
        this.timeSelectorRoot = (ViewGroup)root.findViewById(R.id.modal_enterrunresults_timeselection);
        this.timeEditPicker = (RepSelector)root.findViewById(R.id.modal_enterrunresults_time_picker);
        this.doneBtn = (Button)root.findViewById(R.id.modal_enterrunresults_donebtn);
        // The time picker reports whole minutes within the label and the 1 and 120 bounds passed
        // to setValues just below.
        this.timeEditPicker.setSelectionChangedListener(this.buildTimePickerListener());

        // Add to the modal as a view
        this.addView(root);

        // Set up the pickers with default values
        this.timeEditPicker.setValues("SELECT TIME TAKEN: (MINS)", 1, 120);

        // Tie up events
        this.nextBtn.setOnClickListener(this.buildNextBtnListener());
        this.doneBtn.setOnClickListener(this.buildDoneBtnListener());
        this.navbar.setLeftSymbolClickListener(this.buildBackBtnListener());

        if (this.curTheme != null)
            this.updateViews();

        // Add callback for the construction of the fade background views so that
        // it can be done one time after the views have been measured
        this.fadeViewTop.addConstructionCompleteListener(new RoamCallbacks.GenericObserver()
        {
            @Override
            public void onUpdate()
            {
                EnterRunResultModal.this.onFadeViewConstructed();
            }
        });

        // Both strips report to the same counter, so the order in which they finish does not
        // matter.
        this.fadeViewBottom.addConstructionCompleteListener(new RoamCallbacks.GenericObserver()
        {
            @Override
            public void onUpdate()
            {
                EnterRunResultModal.this.onFadeViewConstructed();
            }
        });
    }


    private void onFadeViewConstructed()
    {
        // Example: the top strip reports first and the count becomes 1, so nothing happens. The
        // bottom strip then reports, the count becomes 2, and createFadeViews runs. Any further
        // report moves the count past 2 and does not rebuild.
        this.fadeViewConstructionProgress++;
        if (this.fadeViewConstructionProgress == 2)
            this.createFadeViews();
    }


    //==========================================================//

    private ScrollingNumberPicker.VerticalSelectionChangedCallback buildDistPickerListener()
    {
        return new ScrollingNumberPicker.VerticalSelectionChangedCallback()
        {
            @Override
            public void onSelectionChanged(int viewTag)
            {
                // Example: major 3 and minor 7 give 3 + 7 × 0.1 = 3.7 km, subject to float
                // rounding.
                float dist = EnterRunResultModal.this.distPickerMajor.getSelectedValue();
                dist += EnterRunResultModal.this.distPickerMinor.getSelectedValue() * 0.1f;

                EnterRunResultModal.this.setDistOutputText(dist);
            }
        };
    }


    /**
     * Stores the distance that Done will report; nothing on screen changes here.
     */
    private void setDistOutputText(float amount)
    {
        // Store the value
        this.distValueKm = amount;
    }


    private ScrollingNumberPickerHorizontal.SelectionChangedCallback buildTimePickerListener()
    {
        return new ScrollingNumberPickerHorizontal.SelectionChangedCallback()
        {
            @Override
            public void onSelectionChanged(int viewTag)
            {
                float mins = EnterRunResultModal.this.timeEditPicker.getSelectedValue();
                EnterRunResultModal.this.setTimeOutputText(mins);
            }

            // Scroll and touch-up events are ignored; only the settled selection is stored.
            @Override
            public void onScroll()
            {
            }

            @Override
            public void onTouchUp()
            {
            }
        };
    }


    private void setTimeOutputText(float newValue)
    {
        // Store the value that was selected
        this.timeValueMins = newValue;
    }


    //==========================================================//

    private View.OnClickListener buildNextBtnListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // INVISIBLE keeps the distance panel's space in the layout while the time panel
                // shows. The navbar back button closes the whole modal rather than returning to
                // this step.
                EnterRunResultModal.this.distanceSelectorRoot.setVisibility(View.INVISIBLE);
                EnterRunResultModal.this.timeSelectorRoot.setVisibility(View.VISIBLE);
            }
        };
    }


    private View.OnClickListener buildDoneBtnListener()
    {
        // Done always closes the modal. The result is sent only when a callback has been
        // registered.
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Completed - send callback
                if (EnterRunResultModal.this.extCallback != null)
                {
                    // Send back a list of values - time in minutes, distance in km
                    ArrayList<Float> results = new ArrayList<Float>();
                    // The order is fixed, with index 0 for minutes and index 1 for kilometres. For
                    // example, 25 minutes over 5.0 km gives [25.0, 5.0].
                    results.add(EnterRunResultModal.this.timeValueMins);
                    results.add(EnterRunResultModal.this.distValueKm);

                    EnterRunResultModal.this.extCallback.onComplete(results);
                }

                // Close the modal
                EnterRunResultModal.this.closeModal();
            }
        };
    }


    private View.OnClickListener buildBackBtnListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Close the modal
                EnterRunResultModal.this.closeModal();
            }
        };
    }


    //==========================================================//

    private void createFadeViews()
    {
        // Render the background to bitmap
        Bitmap backgroundBmp = Bitmap.createBitmap(this.root.getWidth(), this.root.getHeight(), Bitmap.Config.ARGB_8888);
        // The background image is drawn into an ARGB_8888 bitmap the size of the modal root so the
        // strips can copy its pixels. This needs measured sizes, which is why it runs only after
        // both strips report construction.
        Canvas canvas = new Canvas(backgroundBmp);
        this.backgroundImage.draw(canvas);

        // Top fade
        Bitmap newBitmapTop = Bitmap.createBitmap(backgroundBmp, 0, 0, this.fadeViewTop.getWidth(), this.fadeViewTop.getHeight());
        // Top strip: the crop is taken from the top-left and matches the strip's size. The mask's
        // gradient runs from opaque white at 0 to transparent white at 50dp, and CLAMP keeps
        // everything past 50dp fully transparent. Each crop must lie inside the drawn background,
        // or createBitmap throws IllegalArgumentException.
        Bitmap fadeBitmapTop = Bitmap.createBitmap(this.fadeViewTop.getWidth(), this.fadeViewTop.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas1 = new Canvas(fadeBitmapTop);
        Paint newPaint = new Paint();
        int fadeStart = 0;
        int fadeEnd = fadeStart + Utils.DIPToP(50);
        Shader gradient = new LinearGradient(0, fadeStart, 0, fadeEnd, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        newPaint.setShader(gradient);
        canvas1.drawRect(0, 0, this.fadeViewTop.getWidth(), this.fadeViewTop.getHeight(), newPaint);

        // MULTIPLY multiplies both alpha and colour. Drawing the mask over the crop therefore
        // keeps the background where the mask is opaque white and clears it where the mask is
        // transparent.
        newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        Canvas canvas2 = new Canvas(newBitmapTop);
        canvas2.drawBitmap(fadeBitmapTop, 0, 0, newPaint);

        this.fadeViewTop.setBackgroundDrawable(new BitmapDrawable(newBitmapTop));

        // Bottom fade
        Bitmap newBitmapBottom = Bitmap.createBitmap(backgroundBmp, 0, (int)this.fadeViewBottom.getY(), this.fadeViewBottom.getWidth(), this.fadeViewBottom.getHeight());
        // Bottom strip: the crop starts at the strip's y offset. The mask runs the other way over
        // the strip's full height, transparent at the top and opaque at the bottom, so the
        // background appears towards the lower edge.
        Bitmap fadeBitmapBottom = Bitmap.createBitmap(this.fadeViewBottom.getWidth(), this.fadeViewBottom.getHeight(), Bitmap.Config.ARGB_8888);

        newPaint = new Paint();
        fadeStart = 0;
        fadeEnd = fadeStart + this.fadeViewBottom.getHeight();

        Canvas canvas3 = new Canvas(fadeBitmapBottom);
        gradient = new LinearGradient(0, fadeStart, 0, fadeEnd, 0x00FFFFFF, 0xFFFFFFFF,	Shader.TileMode.CLAMP);
        newPaint.setShader(gradient);
        canvas3.drawRect(0, 0, this.fadeViewBottom.getWidth(), this.fadeViewBottom.getHeight(), newPaint);

        newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        Canvas canvas4 = new Canvas(newBitmapBottom);
        canvas4.drawBitmap(fadeBitmapBottom, 0, 0, newPaint);

        this.fadeViewBottom.setBackgroundDrawable(new BitmapDrawable(newBitmapBottom));
    }

    //==========================================================//

    public void setValues(Task data, int difficultySelected, StageTheme theme)
    {
        // Theme and task are stored first because updateViews and setDefaultVals read these
        // fields. A null task keeps the current picker values and background while the theme is
        // still applied.
        this.curTheme = theme;
        this.taskData = data;
        if (this.taskData != null)
            this.setDefaultVals(difficultySelected);
        this.updateViews();

        // Set the background image
        if (this.taskData != null)
        {
            // Reads the image at index 2, so the task needs at least three images. For example,
            // the name hill maps to exercise_backgrounds/hill.png.
            String image = this.taskData.getImages().get(2).getImage();
            image = "exercise_backgrounds/" + image + ".png";

            // Clears the current image before the next asset drawable is loaded and set.
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setImageDrawable(BitmapUtils.getDrawableFromAsset(this.getContext(), image));
        }
    }

    private void setDefaultVals(int difficultySelected)
    {
        // Use the objective for exercise task
        List<Value> basicObjValues = this.taskData.getObjectiveForDifficulty(difficultySelected).getValues();

        // Set distance default value
        if (this.taskData.getTaskType() == Task.TaskType.kTaskType_RunDistance)
        {
            // Objective values are read by position, with index 0 as minutes and index 1 as
            // kilometres. The distance is split into whole units and tenths, so 2.5 gives 2 and
            // 0.5 × 10 = 5, and any hundredths are dropped.
            int dist = (int)(basicObjValues.get(1).getValue().floatValue());
            int distMinor = (int)((basicObjValues.get(1).getValue() % 1f) * 10f);

            this.distPickerMajor.setSelectedValue(dist, false, false);
            this.distPickerMinor.setSelectedValue(distMinor, false, false);

            // Stores the objective's exact distance rather than the major + minor sum rebuilt from
            // the pickers.
            this.setDistOutputText(basicObjValues.get(1).getValue());
        }

        // Set time default value
        int time = (int)(basicObjValues.get(0).getValue().floatValue());
        // Applies to every task type. The picker gets whole minutes while timeValueMins keeps the
        // exact value, so 12.5 shows as 12 but is reported as 12.5 until the picker changes.
        this.timeEditPicker.setSelectedValue(time, false, false);

        this.setTimeOutputText(basicObjValues.get(0).getValue());
    }

    private void updateViews()
    {
        // Applies only theme colours; with no theme, the pickers and labels keep their inflated
        // look.
        if (this.curTheme != null)
        {
            this.timeEditPicker.setTheme(this.curTheme);
            this.distPickerMajor.setTheme(this.curTheme);
            this.distPickerMinor.setTheme(this.curTheme);

            // Set titles to the main theme colour
            int mainColour = this.curTheme.getMainStageColourInt();
            this.distTitle.setTextColor(mainColour);
            this.distDotText.setTextColor(mainColour);
            this.kmText.setTextColor(mainColour);
        }
    }


    //==========================================================//

    @Override
    protected boolean onCloseModalRequested()
    {
        return true;
    }


    @Override
    public boolean isMultipleModalsAllowed()
    {
        return false;
    }


    //==========================================================//

    public interface EnterRunResultsCallback
    {
        /**
         * Receives [minutes, kilometres] in that order.
         */
        void onComplete(List<Float> values);
    }

    /**
     * Set the callback associated with the modal
     * @param callback
     */
    public void setEnterResultsCallback(EnterRunResultsCallback callback)
    {
        // Replaces any earlier callback. With null, Done closes without reporting.
        this.extCallback = callback;
    }

}
