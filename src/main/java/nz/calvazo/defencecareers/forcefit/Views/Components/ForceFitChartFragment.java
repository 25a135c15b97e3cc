package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.AxisTitleStyle;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.Data;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.GridlineStyle;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.NumberRange;
import com.rentavan.charts.PointStyle;
import com.rentavan.charts.SeriesStyle;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.SupportChartFragment;
import com.rentavan.charts.TickStyle;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.utils.Graph.ChallengeGraphHeuristics;
import nz.calvazo.defencecareers.forcefit.utils.Graph.GraphHeuristicsShared;
import nz.calvazo.defencecareers.forcefit.utils.Graph.StageGraphHeuristics;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class ForceFitChartFragment extends SupportChartFragment {

    /**
     * Internal members
     */
    private Context context = null;

    private GraphHeuristicsShared.GraphContext graphContext = null;
    private TaskFilter filter = null;
    private int curStage = 0;
    private Challenge.ChallengeType challengeType;

    private RelativeLayout markerLayout = null;
    private List<View> markerViews = new ArrayList<>();

    private ChartMarkerCreatedCallback markerConstructListener = null;

    private int markersConstructed = 0;

    public interface ChartMarkerCreatedCallback {
        void onCreatedMarkers(View startMarker, View endMarker);

        void onCreatedEightWeekMarkers(View startMarker, View endMarker, View endMarkerUser);
    }

    /**
     * Set data for the graph
     *
     * @param _context      context
     * @param _graphContext graph context
     * @param _filter       user filter for graph gradients
     * @param stage         stage to show graph for
     * @param _challengeType challenge type of graph
     */
    public void setData(Context _context, GraphHeuristicsShared.GraphContext _graphContext, TaskFilter _filter, int stage, Challenge.ChallengeType _challengeType) {
        context = _context;
        graphContext = _graphContext;
        filter = _filter;
        curStage = stage;
        challengeType = _challengeType;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);

        // The layout is built only once per fragment and added to the parent container, not the
        // chart view. Because of that, cleanup() must detach it from viewGroup and set it to null,
        // or the next onCreateView leaves the old layout in place.
        if (markerLayout == null) {
            markerLayout = new RelativeLayout(context);
            markerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Assumes a non-null container. A fragment created without a parent would throw here.
            viewGroup.addView(markerLayout);
        }

        final ShinobiChart chart = getShinobiChart();

        // context must already have been set through setData before the view is created, or this
        // throws.
        Resources res = context.getResources();

        ChartStyle chartStyle = new ChartStyle();
        chartStyle.setBackgroundColor(getResources().getColor(R.color.white_95p_transparent));
        chartStyle.setCanvasBackgroundColor(Color.TRANSPARENT);
        chartStyle.setPlotAreaBackgroundColor(Color.TRANSPARENT);

        chart.setStyle(chartStyle);

        NumberAxis xAxis = new NumberAxis();
        AxisStyle axisXStyle = new AxisStyle();
        TickStyle axisXStyleTickStyle = new TickStyle();
        axisXStyleTickStyle.setLabelColor(res.getColor(R.color.forcefit_chart_ticklabel_colour));
        axisXStyleTickStyle.setLabelTextSize(11.0f);
        // A negative gap pulls the tick labels in towards the axis.
        axisXStyleTickStyle.setTickGap(-12);
        axisXStyle.setTickStyle(axisXStyleTickStyle);
        axisXStyleTickStyle.setMajorTicksShown(true);
        GridlineStyle glStyle = new GridlineStyle();
        glStyle.setLineColor(0x66666666);
        glStyle.setLineWidth(0.1f);
        glStyle.setGridlinesShown(true);
        axisXStyle.setGridlineStyle(glStyle);
        AxisTitleStyle axisXTitleStyle = new AxisTitleStyle();
        axisXTitleStyle.setTextColor(res.getColor(R.color.forcefit_chart_xaxis_title_colour));
        axisXTitleStyle.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        axisXTitleStyle.setMargin(Utils.DIPToP(-2));
        axisXTitleStyle.setTextSize(12);
        axisXStyle.setTitleStyle(axisXTitleStyle);
        xAxis.setStyle(axisXStyle);

        NumberAxis yAxis = new NumberAxis();
        AxisStyle axisYStyle = new AxisStyle();
        TickStyle axisYStyleTickStyle = new TickStyle();
        axisYStyleTickStyle.setLabelsShown(false);
        axisYStyle.setTickStyle(axisYStyleTickStyle);
        yAxis.setStyle(axisYStyle);

        // Starts at the lowest float so the first point always replaces it. If every list is empty
        // it stays there, and xMax ends up hugely negative.
        float highestXVal = -Float.MAX_VALUE;
        float highestYVal = 0;

        Challenge curChallenge = ChallengeManager.getInstance().getMainActiveChallenge(challengeType);

        List<List<Float>> expectedLevels;
        List<Float> userData;

        // curStage indexes the active challenge's stage list. It must be in range, and a challenge
        // must be active for challengeType.
        Stage currentStage = curChallenge.getStages().get(curStage);
        StageTheme curTheme = currentStage.getTheme();

        int stageColour = curTheme.getMainStageColourInt();

        //Based on the graphing context, pull the relevant data and save into a list
        // Each list will constitute a new line on the graph
        switch (graphContext) {
            case kGraphContext_ChallengeOverview:
                xAxis.setTitle("WEEK");
                expectedLevels = ChallengeGraphHeuristics.expectedStagePlotsWithFilter(filter, curChallenge);
                userData = ChallengeGraphHeuristics.stageHeuristicsWithFilter(filter, curChallenge); //challenge data is still based on current users data

                //We want to also override our stage colours and set it to be stage 1, so we dont have 3 different colours based on current stage
                curTheme = curChallenge.getStages().get(0).getTheme();
                break;
            default:
                xAxis.setTitle("DAY");
                expectedLevels = StageGraphHeuristics.expectedLevelPlotsWithFilter(filter, currentStage);
                userData = StageGraphHeuristics.levelPlotsWithFilter(filter, graphContext, currentStage);

                if (curChallenge.getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK) {
                    //For 8 weeks, give the expected plots an artificial gradient
                    expectedLevels = adjustExpectedLevelPlotsForArtificial8WeekGradients(expectedLevels);

                    //User plot gets the same artificial adjustment
                    userData = adjustUsersPlotsForArtificial8WeekGradients(userData);
                }
                break;
        }

        //Draw gradients (one line per expected level)
        for (List<Float> curList : expectedLevels) {
            SimpleDataAdapter<Float, Float> expectedDataAdapter = new SimpleDataAdapter<Float, Float>();

            //To get the graph lines to be aligned properly we need to pull the original starting point to (0,0)
            float curX = 0;
            // The (0,0) anchor shifts the data one place right, so the first value plots at x=1.
            // This keeps every expected line and the user line sharing the same x positions.
            expectedDataAdapter.add(new DataPoint<Float, Float>(0.0f, 0.0f));
            curX += 1.0f;

            //Now add all our points to the data adapter
            for (Float curValue : curList) {
                expectedDataAdapter.add(new DataPoint<Float, Float>(curX, curValue));
                curX += 1.0f;
                if (curX > highestXVal) {
                    highestXVal = curX;
                }
                if (curValue > highestYVal) {
                    highestYVal = curValue;
                }
            }

            //Now instantiate a new line series, add in our data adapter and add to the chart
            LineSeries expectedPlot = new LineSeries();
            expectedPlot.setDataAdapter(expectedDataAdapter);
            chart.addSeries(expectedPlot);

            //Style the line
            LineSeriesStyle style = (LineSeriesStyle) expectedPlot.getStyle();
            style.setFillStyle(SeriesStyle.FillStyle.NONE);
            style.setLineWidth(2.0f);
            style.setLineColor(0x77777777);
            expectedPlot.setStyle(style);
            PointStyle ps = new PointStyle();
            ps.setColor(0x77777777);        //Semi-transparent grey
            ps.setInnerColor(0x77777777);
            ps.setRadius(Utils.DIPToP(1));
            ps.setPointsShown(true);
            style.setPointStyle(ps);

            //Now we have our point, place a marker in that position (BUT NOT FOR 8 WEEK TRAINING - we dont show markers on first gradient for 8 week)
            if (challengeType != Challenge.ChallengeType.EIGHT_WEEK) {
                //We want to save the index of what difficulty this is so we can directly manipulate our gradient later (see below)
                final int difficulty = expectedLevels.indexOf(curList);
                final StageTheme themeSave = curTheme;

                //Post an event on the UI thread to wait for the chart to be actually drawn
                Utils.postEventOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //Get difficulty line series from rentavan
                        LineSeries curSeries = (LineSeries) getShinobiChart().getSeries().get(difficulty);

                        //Get our axis'
                        NumberAxis curXAxis = (NumberAxis) curSeries.getXAxis();
                        NumberAxis curYAxis = (NumberAxis) curSeries.getYAxis();

                        //Pull the data point from the series (in this case it will be the last in the data adapter, as we want to place a marker on the last element only for each gradient)
                        Data<?, ?> dataPoint = curSeries.getDataAdapter().get(curSeries.getDataAdapter().size() - 1);
                        double dataX = ((Float) dataPoint.getX()).floatValue();
                        double dataY = ((Float) dataPoint.getY()).floatValue();

                        //Translate this user point into a screen point
                        float ribbonX = curXAxis.getPixelValueForUserValue(((Float) dataPoint.getX()).doubleValue());
                        float ribbonY = curYAxis.getPixelValueForUserValue(((Float) dataPoint.getY()).doubleValue());

                        buildMarkerView(ribbonX, ribbonY, themeSave, difficulty + 1);
                    }
                }, 1);
            }
        }


        //User maximum plot
        if (graphContext == GraphHeuristicsShared.GraphContext.kGraphContext_ChallengeOverview) {
            //Draw a line for each stage (this is to have a variety of colours on the user max line to represent the stage colours - this is data persave just for pretty display)
            // First draw each line and save them to list, then attach in order. this is so then the top stage line will be over top of the rest of the lines (ie- we want the red line to render above the yellow and the green, so we just reverse the iteration order)

            //First get stages from the challenge (stage number is preserved in list, so we can use context to line them all up)
            List<Stage> stages = curChallenge.getStages();

            //We will want to preserve the previous value, as the lines need to be connected properly (ie- more for aesthetics than anything)
            Float lastValue = 0.0f;
            ArrayList<LineSeries> seriesForward = new ArrayList<>();
            for (int i = 0; i < stages.size(); i++) {
                int curStageColour = stages.get(i).getTheme().getMainStageColourInt();

                SimpleDataAdapter<Float, Float> userDataAdapter = new SimpleDataAdapter<Float, Float>();
                // Needs userData to hold at least one entry per stage, or get(i) throws. Null
                // entries plot as 0 here, while the other branch unboxes every value and throws on
                // null.
                Float curValue = userData.get(i);
                if (curValue == null) curValue = 0.0f;
                float curXVal = i + 1.0f;
                // Each segment starts at the previous stage's value, so the coloured pieces join
                // into one continuous line. The first segment starts at (0,0).
                userDataAdapter.add(new DataPoint<Float, Float>(curXVal - 1, lastValue));
                userDataAdapter.add(new DataPoint<Float, Float>(curXVal, curValue));

                if (curXVal > highestXVal) highestXVal = curXVal;
                if (curValue > highestYVal) highestYVal = curValue;

                LineSeries userSeries = new LineSeries();
                userSeries.setDataAdapter(userDataAdapter);
                seriesForward.add(userSeries);

                //Style the user line
                LineSeriesStyle userSeriesStyle = (LineSeriesStyle) userSeries.getStyle();
                userSeriesStyle.setLineColor(curStageColour);
                userSeries.setStyle(userSeriesStyle);

                PointStyle ps = new PointStyle();
                ps.setRadius(Utils.DIPToP(1));
                ps.setColor(curStageColour);
                ps.setInnerColor(curStageColour);
                ps.setPointsShown(true);
                userSeriesStyle.setPointStyle(ps);

                //Set previous point to be equal to current point - we track this change so that line looks aesthetically nicely connected
                lastValue = curValue;
            }

            //Now actually add in the user max plots (its important that we add them in reverse), this is so the lower stages appear behind
            for (int i = seriesForward.size() - 1; i >= 0; i--) {
                chart.addSeries(seriesForward.get(i));
            }

        } else {
            //Else just use current stage theme colour for the line

            SimpleDataAdapter<Float, Float> userDataAdapter = new SimpleDataAdapter<Float, Float>();

            float curX = 0;
            userDataAdapter.add(new DataPoint<Float, Float>(0.0f, 0.0f));
            curX += 1.0f;

            for (Float curValue : userData) {
                userDataAdapter.add(new DataPoint<Float, Float>(curX, curValue));
                curX += 1.0f;
                if (curX > highestXVal) {
                    highestXVal = curX;
                }
                if (curValue > highestYVal) {
                    highestYVal = curValue;
                }
            }

            LineSeries userSeries = new LineSeries();
            userSeries.setDataAdapter(userDataAdapter);
            chart.addSeries(userSeries);

            //Style the user line for stage
            LineSeriesStyle userSeriesStyle = (LineSeriesStyle) userSeries.getStyle();
            userSeriesStyle.setLineColor(stageColour);
            userSeries.setStyle(userSeriesStyle);

            PointStyle ps = new PointStyle();
            ps.setRadius(Utils.DIPToP(1));
            ps.setColor(stageColour);
            ps.setInnerColor(stageColour);
            ps.setPointsShown(true);
            userSeriesStyle.setPointStyle(ps);

        }

        if (challengeType == Challenge.ChallengeType.EIGHT_WEEK) {
            //Make a marker for each difficulty
            int levelCount = expectedLevels.size();
            for (int i = 0; i < levelCount; i++) {
                //We want to save the index of what difficulty this is so we can directly manipulate our gradient later (see below)
                final int difficulty = i;
                // Looked up for each difficulty, but the value is the same every time. It throws
                // if the challenge has no stages.
                final StageTheme lastStageTheme = curChallenge.getStages().get(curChallenge.getStages().size() - 1).getTheme();
                final StageTheme themeSave = graphContext == GraphHeuristicsShared.GraphContext.kGraphContext_ChallengeOverview ? lastStageTheme : curTheme;


                //Post an event on the UI thread to wait for the chart to be actually drawn
                Utils.postEventOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //First get the expected line series for this difficulty from rentavan
                        LineSeries curSeries = (LineSeries) getShinobiChart().getSeries().get(difficulty);

                        //We also need the data series for the user line (added straight after the expected lines)
                        LineSeries userSeries = (LineSeries) getShinobiChart().getSeries().get(levelCount);

                        //Get our axis'
                        NumberAxis curXAxis = (NumberAxis) curSeries.getXAxis();
                        NumberAxis curYAxis = (NumberAxis) curSeries.getYAxis();

                        //Pull the data point from the series (in this case it will be the last in the data adapter, as we want to place a marker on the last element only for each gradient)
                        Data<?, ?> expectedDataPoint = curSeries.getDataAdapter().get(curSeries.getDataAdapter().size() - 1);
                        Data<?, ?> userDataPoint = userSeries.getDataAdapter().get(userSeries.getDataAdapter().size() - 1);

                        double expectedXVal = ((Float) expectedDataPoint.getX()).floatValue();
                        double expectedYVal = ((Float) expectedDataPoint.getY()).floatValue();

                        double userXVal = ((Float) userDataPoint.getX()).floatValue();
                        double userYVal = ((Float) userDataPoint.getY()).floatValue();

                        //Translate this user point into a screen point
                        float ribbonX = curXAxis.getPixelValueForUserValue(((Float) expectedDataPoint.getX()).doubleValue());
                        float ribbonY = curYAxis.getPixelValueForUserValue(((Float) expectedDataPoint.getY()).doubleValue());

                        // Exact float comparison. It works because both values come from the same
                        // heuristics and receive the same adjustment, and it decides which marker
                        // colour is used.
                        boolean sameValue = expectedYVal == userYVal;

                        buildEightWeekMarkerView(ribbonX, ribbonY, sameValue, themeSave, difficulty + 1);
                    }
                }, 1);
            }
        }


        // x starts just left of 0 so the (0,0) anchor point isn't clipped. xMax is the last
        // point's x minus the same margin. For example, 5 values give points 0 to 5, highestXVal
        // 6, and a range of -0.1 to 5.9.
        double xMin = -0.10000000149011612;
        double xMax = highestXVal - 0.10000000149011612;

        // y pads 10% below zero and 20% above the highest value, plus 0.01 so an all-zero plot
        // still gets a non-empty range. For a peak of 10 the range is -1 to 12.01.
        double yMin = -(highestYVal * 0.1);
        double yMax = highestYVal + (highestYVal * 0.2) + 0.01;

        xAxis.setDefaultRange(new NumberRange(xMin, xMax));
        yAxis.setDefaultRange(new NumberRange(yMin, yMax));

        xAxis.enableGesturePanning(false);
        xAxis.enableGestureZooming(false);
        xAxis.enableMomentumPanning(false);
        xAxis.allowPanningOutOfDefaultRange(false);
        xAxis.setMajorTickFrequency(1.0);
        xAxis.enableAnimation(false);
        yAxis.enableAnimation(false);

        // Set after the default range so the first draw shows exactly this window, with panning
        // and zooming turned off.
        xAxis.requestCurrentDisplayedRange(xMin, xMax);
        yAxis.requestCurrentDisplayedRange(yMin, yMax);

        chart.setXAxis(xAxis);
        chart.setYAxis(yAxis);

        chart.redrawChart();

        //Print our graph data for reference
        printGraphData(expectedLevels, userData);

        return view;
    }

    /**
     * For the 8 week training challenge-type graphs, raises every positive plot point by a further 0.1 per point position,
     * giving the expected lines an artificial gradient
     * @param plots     all the plots that need to be adjusted
     * @return          the resultant list with adjusted plot values
     */
    private List<List<Float>> adjustExpectedLevelPlotsForArtificial8WeekGradients(List<List<Float>> plots) {
        List<List<Float>> adjustedLevelPlots = new ArrayList<>();
        for (List<Float> difficultyPlots : plots) {
            int index = 0;
            List<Float> adjustedDifficultyPlots = new ArrayList<>();
            for (Float difficultyPlot : difficultyPlots) {
                //Artificially adjust
                float plot = difficultyPlot;
                // Adds 0.1 times the 1-based position to positive points only, so zero points stay
                // on the axis. For example, [2, 0, 3] becomes [2.1, 0, 3.3].
                plot = (float) ((plot > 0.0f ? (index + 1) * 0.1 : 0.0) + plot);
                index++;
                adjustedDifficultyPlots.add(plot);
            }
            adjustedLevelPlots.add(adjustedDifficultyPlots);
        }

        return adjustedLevelPlots;
    }

    private List<Float> adjustUsersPlotsForArtificial8WeekGradients(List<Float> plots) {
        int index = 0;
        List<Float> adjustedPlots = new ArrayList<>();
        for (Float userPlot : plots) {
            //Artifically adjust
            float plot = userPlot;
            // Same offset as the expected plots, so a user value equal to an expected value still
            // lands on the same point. The eight-week marker relies on that match to compare the
            // two.
            plot = (float) ((plot > 0.0f ? (index + 1) * 0.1 : 0.0) + plot);
            index++;
            adjustedPlots.add(plot);
        }

        return adjustedPlots;
    }

    /**
     * For debugging - prints nicely formatted graph data to console
     */
    private void printGraphData(List<List<Float>> expectedLevels, List<Float> userData) {
        Utils.log("Graph plots");
        int index = 0;
        for (List<Float> linePlot : expectedLevels) {
            Utils.log(String.format("Difficulty %d plot : {", index++));
            String log = "";
            for (Float plot : linePlot) {
                log += String.format("%f, ", plot);
            }
            Utils.log(log);
        }

        Utils.log("user plot : {");
        String log = "";
        for (Float plot : userData) {
            log += String.format("%f, ", plot);
        }
        Utils.log(log);
    }

    /**
     * Builds marker views that get placed on the graph - which are basically little hex-windows showing difficulty letters
     * @param xPos              the position in pixels to place the marker in on the x axis
     * @param yPos              the position in pixels to place the marker in on the y axis
     * @param theme             the theme of the stage for which the marker is being created
     * @param difficulty        the difficulty of the marker (used to display the letter on)
     */
    private void buildMarkerView(float xPos, float yPos, StageTheme theme, int difficulty) {
        if (markerLayout != null) {
            markerLayout.bringToFront();

            //Get the letter from the difficulty we have passed in
            String letter = Objective.getLetterForDifficulty(difficulty - 1);

            ChartHexMarker markerView = new ChartHexMarker(context, Utils.DIPToP(26), Utils.DIPToP(26));
            markerView.setValues(13.0f, letter, theme.getIncompleteStageColourInt(), Color.BLACK);

            markerLayout.addView(markerView);

            // Half of the 26dp marker size, so the marker is centred on the data point.
            float offset = Utils.DIPToP(13);
            markerView.setX(xPos - offset);
            markerView.setY(yPos - offset);

            AnimatorSet animSet = new AnimatorSet();
            ObjectAnimator animX = ObjectAnimator.ofFloat(markerView, View.SCALE_X, 0.4f, 1.2f, 1.0f);
            animX.setDuration(300);
            ObjectAnimator animY = ObjectAnimator.ofFloat(markerView, View.SCALE_Y, 0.4f, 1.2f, 1.0f);
            animY.setDuration(300);

            animSet.playTogether(animX, animY);
            animSet.start();

            markerViews.add(markerView);

            markerView.addConstructionCompleteListener(new RoamCallbacks.GenericObserver() {
                @Override
                public void onUpdate() {
                    //Listen for when the marker is fully created, then call callback function for graph fragment
                    onMarkerCreated();
                }
            });
        }
    }

    /**
     * Builds an 8 week ribbon marker and places it on the graph
     * @param xPos              the position in pixels to place the marker in on the x axis
     * @param yPos              the position in pixels to place the marker in on the y axis
     * @param lastAchieved      if true, the marker uses the main stage colour rather than the incomplete colour
     * @param lastTheme         the theme used to colour the marker
     * @param difficulty        the difficulty of the marker
     */
    private void buildEightWeekMarkerView(float xPos, float yPos, boolean lastAchieved, StageTheme lastTheme, int difficulty) {
        if (markerLayout != null) {
            markerLayout.bringToFront();

            Objective.getLetterForDifficulty(difficulty - 1);

            EightWeekRibbonView markerView = new EightWeekRibbonView(context);
            markerView.disablePicasso();
            markerView.setLayoutParams(ParamBuilder.def().of(26).build());
            markerView.setValues(difficulty, lastAchieved ? lastTheme.getMainStageColourInt() : lastTheme.getIncompleteStageColourInt(), false);

            markerLayout.addView(markerView);

            float offset = Utils.DIPToP(13);
            markerView.setX(xPos - offset);
            markerView.setY(yPos - offset);

            AnimatorSet animSet = new AnimatorSet();
            ObjectAnimator animX = ObjectAnimator.ofFloat(markerView, View.SCALE_X, 0.4f, 1.2f, 1.0f);
            animX.setDuration(300);
            ObjectAnimator animY = ObjectAnimator.ofFloat(markerView, View.SCALE_Y, 0.4f, 1.2f, 1.0f);
            animY.setDuration(300);

            animSet.playTogether(animX, animY);
            animSet.start();

            markerViews.add(markerView);

            markerView.addConstructionCompleteListener(new RoamCallbacks.GenericObserver() {
                @Override
                public void onUpdate() {
                    //Listen for when the marker is fully created, then call callback function for graph fragment
                    onMarkerCreated();
                }
            });
        }
    }

    /**
     * Called by marker when its completed constructing - we use this to determine when done, and also inform the ChartMarkerCreatedCallback to finished construction
     */
    private void onMarkerCreated() {
        markersConstructed++;
        // Fires on every marker after the first, so the listener can be called more than once per
        // chart; the eight-week graph modal counts these calls before its tutorial. The eight-week
        // branch reads markerViews.get(2), so it waits until a third marker exists.
        if (markersConstructed >= 2 && markerConstructListener != null) {
            if (challengeType != Challenge.ChallengeType.EIGHT_WEEK) {
                markerConstructListener.onCreatedMarkers(markerViews.get(0), markerViews.get(1));
            } else if (markerViews.size() > 2) {
                markerConstructListener.onCreatedEightWeekMarkers(markerViews.get(0), markerViews.get(1), markerViews.get(2));
            }
        }
    }

    /**
     * Removes all markers and detaches the marker layout from its parent
     */
    public void cleanup() {
        if (markerLayout != null) {
            markerLayout.removeAllViews();
            ((ViewGroup) markerLayout.getParent()).removeView(markerLayout);
            markerLayout = null;
        }
        markerViews.clear();
        markersConstructed = 0;
    }

    @Override
    public void onDestroyView() {
        cleanup();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        cleanup();
        super.onDestroy();
    }

    /**
     * Sets the listener to be notified once markers have been built
     * @param obs the observer
     */
    public void setOnMarkersCreatedCallback(ChartMarkerCreatedCallback obs) {
        markerConstructListener = obs;
    }

}
