package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.StringUtils;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.ObjectiveColour;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.utils.Range;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Bar gauge for run pace; objective markers sit on evenly spaced bars and the fill grows as pace
 * gets faster, i.e. lower.
 */
public class RunPaceOMeter extends RelativeLayout {
    //Data members
    private Task taskData = null;

    private int inactiveColour = 0;                                     //The inactive bar colour
    private int defaultFillColour = 0;
    private StageTheme curTheme = null;

    /**
     * Base count only; getBarCount adds one for an odd number of objectives.
     */
    private int barCount = 26;                                          //The number of bars
    /**
     * Bars per objective step; set in buildBarCollection and used as the ribbon and fill step.
     */
    private int barInterval = 0;                                        //The interval between objective bars

    private ArrayList<Range> objectiveRanges = new ArrayList<Range>();  //The pace range for each objective;
    private ArrayList<View> barViews = new ArrayList<View>();           //The set of bar views.
    private ArrayList<View> ribbonViews = new ArrayList<View>();        //The set of ribbon and pace views.

    //UI Members
    private ViewGroup barViewContainer = null;                          //Container for bar views
    private ViewGroup ribbonViewContainer = null;                       //Container for ribbon views
    private ViewGroup failureLayout = null;
    private ViewGroup winningLayout = null;

    private TextView titleText = null;
    private TextView mainVal = null;
    private TextView subVal = null;
    private TextView failSymbol = null;
    private TextView failTitle = null;
    private TextView failSubtitle = null;
    private ChartHexMarker winMarker = null;
    private TextView winTitle = null;
    private TextView winSubtitle = null;


    //utility members
    private boolean initialised = false;    //Has been drawn at least once
    private boolean initRequested = false;  //Data was set before the first draw
    private float barWidth = 0;            //Width of pacemeter bars


    /**
     * Constructor for use via xml layouts
     *
     * @param context the context to create the view in
     * @param attrs   the xml specifying the view's preferences
     */
    public RunPaceOMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    /**
     * Programmatic Constructor
     *
     * @param context the context to create the view in
     */
    public RunPaceOMeter(Context context) {
        super(context);
        initialise();
    }

    private void initialise() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_run_paceometer, this);

        barViewContainer = (ViewGroup) findViewById(R.id.component_run_paceometer_barviews);
        ribbonViewContainer = (ViewGroup) findViewById(R.id.component_run_paceometer_ribbonViews);
        failureLayout = (ViewGroup) findViewById(R.id.component_run_pacometer_failure);
        winningLayout = (ViewGroup) findViewById(R.id.component_run_pacometer_winning);

        titleText = (TextView) findViewById(R.id.component_run_paceometer_title);
        mainVal = (TextView) findViewById(R.id.component_run_paceometer_mainval);
        subVal = (TextView) findViewById(R.id.component_run_paceometer_subval);

        failSymbol = (TextView) findViewById(R.id.component_run_paceometer_fail_symbol);
        failTitle = (TextView) findViewById(R.id.component_run_paceometer_fail_title);
        failSubtitle = (TextView) findViewById(R.id.component_run_paceometer_fail_subtitle);

        winMarker = (ChartHexMarker) findViewById(R.id.component_run_paceometer_win_marker);
        winTitle = (TextView) findViewById(R.id.component_run_paceometer_win_title);
        winSubtitle = (TextView) findViewById(R.id.component_run_paceometer_win_subtitle);

        failureLayout.setVisibility(GONE);
        winningLayout.setVisibility(GONE);

        if (!isInEditMode()) {
            //Load in fonts
            Typeface dinMed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
            Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);

            titleText.setTypeface(dinMed);
            mainVal.setTypeface(prohibition);
            subVal.setTypeface(prohibition);

            Typeface symbolFont = FontManager.getInstance().getFont(FontManager.FontType.SYMBOL);
            Typeface dinmed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

            failSymbol.setTypeface(symbolFont);
            failTitle.setTypeface(dinmed);
            failSubtitle.setTypeface(dinmed);

            winTitle.setTypeface(dinmed);
            winSubtitle.setTypeface(dinmed);

            //Failure symbol
            failSymbol.setText("\uf071");

            //Default bar fill colour and alpha
            defaultFillColour = 0xff777777;

            //Canvas
            this.setWillNotDraw(false);
        }
    }

    /**
     * Sets the run task data for the pace meter
     *
     * @param data the task data
     */
    public void setData(Task data) {
        this.taskData = data;

        // taskData must be non-null and have a stage theme, or this line throws.
        this.curTheme = ChallengeManager.getInstance().getStageThemeFromTask(taskData);
        inactiveColour = curTheme.getIncompleteStageColourInt();

        // After the first draw the container width is known, so bars can be rebuilt now.
        if (initialised) {
            reinitViews();
        } else {
            initRequested = true;
        }

        //Theme Colours
        int mainColour = curTheme.getMainStageColourInt();

        titleText.setTextColor(mainColour);
        failTitle.setTextColor(mainColour);

    }

    private void reinitViews() {
        buildObjectiveRanges();
        buildBarCollection();
        addObjRibbons();
    }

    private void buildObjectiveRanges() {
        ArrayList<Range> objRanges = new ArrayList<Range>();
        // Pace is treated as minutes-per-distance, where a lower value is faster; 10 is the
        // slowest edge of the first range.
        float minPace = 10;
        float prevPace = minPace;

        //RUN THE OBJECTIVES
        List<Objective> orderedObjectives = taskData.getObjectives();
        for (Objective obj : orderedObjectives) {
            float objPace = obj.getPace();

            // Each range runs from the previous, slower pace down to this objective's pace;
            // objectives are assumed ordered from slowest.
            Range r = new Range(prevPace, objPace);
            objRanges.add(r);

            prevPace = objPace;         //for next iteration
        }

        //RUN THE BONUS
        Objective maxObj = taskData.getObjectiveForDifficulty(taskData.getHighestPossibleDifficulty());
        float maxPace = maxObj.getPace();
        // Bonus range ends 20% below the hardest pace, e.g. 5.0 gives 4.0.
        maxPace *= 0.8f;         //Slightly faster pace than the fastest pace

        Range r = new Range(prevPace, maxPace);
        objRanges.add(r);

        //Store locally
        this.objectiveRanges = objRanges;
    }

    private void buildBarCollection() {
        /*
        Constructs the collection of bars based on the number of objectives and bar number specification
         */
        //Cleanup previous
        for (View curView : barViews) {
            // Removing old bars first lets setData be called again without duplicates.
            barViewContainer.removeView(curView);
        }
        barViews.clear();

        int objCount = taskData.getObjectives().size();
        int barCount = getBarCount();

        //Calculate the bar width based on intended bar count and width of the back view
        float barPadding = Utils.DIPToP(2);
        float totalBarPadding = barCount * barPadding;
        float totalWidth = barViewContainer.getWidth();
        // Example: width 520px, 26 bars, 2px padding each gives (520-52)/26 = 18px per bar.
        barWidth = (totalWidth - totalBarPadding) / barCount;
        float barHeight = Utils.DIPToP(20);               //standard
        float objBarHeight = barHeight * 1.5f;             //slightly higher bar for objectives

        //Calculate the objective bar interval
        barInterval = (barCount + 1) / (objCount + 1);

        for (int bar = 0; bar < barCount; bar++) {
            //Create the bar
            View barView = new View(getContext());

            //Set the x offset
            float x = bar * barWidth + bar * barPadding;

            //Set the bar height
            float height = (bar + 1) % barInterval == 0 ? objBarHeight : barHeight;

            //Set the dimensions
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) barWidth, (int) height);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            barView.setLayoutParams(params);
            barView.setX(x);

            //Set color
            barView.setBackgroundColor(inactiveColour);

            //Add to collection and to view
            barViews.add(barView);
            barViewContainer.addView(barView);
        }
    }

    private void addObjRibbons() {
        //Cleanup previous
        for (View curView : ribbonViews) {
            ribbonViewContainer.removeView(curView);
        }
        ribbonViews.clear();

        //Add in objective ribbon views.
        List<Objective> orderedObjs = taskData.getObjectives();
        for (Objective obj : orderedObjs) {
            //Create the objective position ribbon that displays the objectives colour
            int ribbonSize = Utils.DIPToP(20);
            float textSize = Utils.DIPToP(4.0f);
            // Throws on an empty objective name.
            String text = obj.getName().toUpperCase().substring(0, 1);     //Just the first letter of the name.

            RibbonView ribbon = new RibbonView(getContext(), Utils.DIPToP(10), Utils.DIPToP(10));
            ribbon.setLayoutParams(new ViewGroup.LayoutParams(ribbonSize, ribbonSize));
            ribbon.setValues(curTheme, obj.getIndex() + 1, textSize, 0, text, false);

            //Manually set the x position to the corresponding objectives position + (BARWIDTH * 0.5) - ( RIBBONWIDTH * 0.5)
            //calculate bar index from easy index * bar interval
            int barIndex = (obj.getDifficulty()+1) * barInterval;

            // The bar index is one-based, so subtract one to get the list position.
            View barView = barViews.get(barIndex - 1);
            // Centres the ribbon over its objective bar.
            ribbon.setX(barView.getX() + (barWidth * 0.5f) - (ribbonSize * 0.5f));

            //Add to the view hierachy
            ribbonViewContainer.addView(ribbon);
            ribbonViews.add(ribbon);

            //Calculate the pace for the objective
            float time = obj.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();
            time = Utils.convertMinutesToSecond(time);
            float dist = obj.getValues().get(Task.RunTaskValueType.kRunTask_DistanceValue.ordinal()).getValue();
            dist = Utils.convertKilometersToMeters(dist);
            // Time is converted to seconds and distance to metres before Task.getPace works out
            // the label.
            float pace = Task.getPace(dist, time);

            //Build the pace text view and place next to ribbon
            TextView tvPace = new TextView(getContext());
            tvPace.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
            tvPace.setTextSize(13);
            tvPace.setText(String.format("%.2f", pace));
            tvPace.setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_VERTICAL);
            tvPace.setLayoutParams(params);

            float ribbonRight = ribbon.getX() + ribbonSize;
            tvPace.setX(ribbonRight + Utils.DIPToP(2));

            //Add to the container
            ribbonViewContainer.addView(tvPace);
            ribbonViews.add(tvPace);

        }
    }

    /**
     * Resets to bar collection to inactive bar colour
     */
    private void resetBarDisplay() {
        for (View curView : barViews) {
            curView.setBackgroundColor(inactiveColour);
        }
    }

    private int barsToFillForPace(float pace) {
        /*
        Calculates the number of bars that should be filled for the current pace
         */
        int barsToFillCount = 0;
        int objRangeIndex = objectiveRanges.size() - 1;
        // Scans from the bonus range down to the slowest, so objRangeIndex follows the reversed
        // order.
        ArrayList<Range> reversedRanges = (ArrayList<Range>) objectiveRanges.clone();

        Collections.reverse(reversedRanges);
        for (Range r : reversedRanges) {
            if (r.containsObject(pace)) {
                // Whole intervals for the ranges below this one; a later matching range in the
                // scan overwrites this.
                barsToFillCount = barInterval * objRangeIndex;
                //Objective range has interval = 5
                //barsToFillCount = 5 * indexOfObjective;
                //then for pace between say 4 and 5 set the barsToFillCount = 7 (5 + (0.4*5)) = 5 + 2 => 5 + 5 * (0.4) => 5 + 5 *(x - objRange.min)
                //then for pace between say 2 and 4, set the barsToFillCount = 10 (10 + (0.4 * 5)) = 10 + 2

                //Based on pace within range
                float paceInRange = r.minVal - pace;
                float range = r.minVal - r.maxVal;
                float percentComplete = paceInRange / range;

                barsToFillCount = (int) (barsToFillCount + barInterval * percentComplete);
            }

            objRangeIndex--;

        }

        //Failed all the ranges = max counts
        if (barsToFillCount == 0) {
            Range r = reversedRanges.get(0);
            if (r.maxVal > pace) {
                // Uses the base count; updateWithPace caps the result to getBarCount anyway.
                barsToFillCount = barCount;
            }
        }

        return barsToFillCount;
    }

    private int fillColorForBarFillCount(int barFillCount) {
        // Grey until the first objective bar is reached.
        int result = defaultFillColour;

        if (barFillCount >= barInterval) {
            // Example: 12 bars with interval 5 gives objective 2, zero index 1.
            int highestObjBarIntersected = barFillCount / barInterval; //Highest objective that has been filled
            highestObjBarIntersected--;             //Zero index it
            // The bonus range would otherwise point past the last objective colour.
            highestObjBarIntersected = Math.min(highestObjBarIntersected, taskData.getHighestPossibleDifficulty());

            int difficulty = highestObjBarIntersected;  //Zero index based objecive difficulty

            //Get the relevant colour
            result = curTheme.getObjectiveColours().get(difficulty).getColourInt();
        }

        return result;
    }

    public void updateWithPace(float pace) {
        // Every bar goes back to inactive first, so a slower pace visibly shrinks the fill.
        resetBarDisplay();

        //Update the bar display to the correct fill level for the current pace.
        int barsToFillCount = barsToFillForPace(pace);
        barsToFillCount = Math.min(barsToFillCount, getBarCount());

        //Calculate fill color corresponding to current barfill count
        int fillColour = fillColorForBarFillCount(barsToFillCount);

        for (int bar = 0; bar < barsToFillCount; bar++) {
            View curView = barViews.get(bar);
            curView.setBackgroundColor(fillColour);
        }

        // The pace, in minutes per km, is shown as minutes and seconds, e.g. 5.25 becomes "05:15".
        mainVal.setText(StringUtils.getMinutesSecondsFromSeconds(Math.round(pace * 60), ":"));
    }

    /**
     * Hides the gauge for good; nothing here shows it again.
     */
    public void showCompleteScreen(Objective achievedObj) {
        ribbonViewContainer.setVisibility(GONE);
        barViewContainer.setVisibility(GONE);

        failureLayout.setVisibility(GONE);
        winningLayout.setVisibility(VISIBLE);

        //Update the letter marker
        winMarker.setValues(18.0f, achievedObj.getName().substring(0, 1).toUpperCase(), Color.WHITE, Color.BLACK);

    }

    public void showFailedScreen() {
        ribbonViewContainer.setVisibility(GONE);
        barViewContainer.setVisibility(GONE);

        winningLayout.setVisibility(GONE);
        failureLayout.setVisibility(VISIBLE);
    }

    private int getBarCount() {
        int result = barCount;

        int objCount = taskData.getObjectives().size();
        // Odd objective counts add one bar, e.g. 3 objectives give 27 bars and interval 27/4 = 6.
        if (objCount % 2 != 0) {
            result++;   //need to +1 to split evenly
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs once; later data is built straight away by setData.
        if (!initialised) {
            initialised = true;

            //Build the views if data was set before the first draw
            if (initRequested) {
                initRequested = false;

                reinitViews();
            }
        }

    }
}
