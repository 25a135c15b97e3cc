/*
 * Signs a user in, stores results as the exercise screens would, opens the graph modal from the
 * navbar, and checks what is plotted in three ways. It checks the points of each series, where the
 * marker views sit over the chart, and colours sampled from a picture of the screen. ModalView
 * gathers the showing graph modal, the chart fragment inside it and that picture, either drawn
 * from the activity or read from a named screenshot file. The graph's tap helper builds a new
 * ModalView after each tap, so checks read the chart and picture as they are after it. Points must
 * match to .0001, marker centres to 1 px, and colours to a summed RGB distance under 30.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.rentavan.charts.Axis;
import com.rentavan.charts.Data;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.Series;
import com.rentavan.charts.ShinobiChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.Views.Components.ChartHexMarker;
import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekRibbonView;
import nz.calvazo.defencecareers.forcefit.Views.Components.ForceFitChartFragment;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * The progress graphs: the user's results against the expected beginner and advanced lines, as the
 * graph modals show them from the home screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GraphTest {

    /** Week 1 of the six-week challenge, a point per day with tasks (day 3 is rest): x 0 is the start. */
    private static final float[] BEGINNER = {0, .1768f, .1768f, 0, .1768f, .1768f};
    /**
     * Same shape as BEGINNER: zero at x 0 and on the rest day, higher values on the four task
     * days.
     */
    private static final float[] ADVANCED = {0, .2250f, .2652f, 0, .2652f, .2652f};
    /** A 2.4 km run in 13:00, press ups 4x20 and sit ups 3x15, a 25 minute run. */
    private static final float[] USER = {0, .1904f, .2210f, 0, .2210f, 0};

    @Test
    public void sixWeekGraphShowsResultsAgainstExpectedLines() throws Exception {
        HomeActivity home = signedInHomeWithWeekOneResults();
        // Not now dismisses what is showing over home before the navbar is used.
        Screens.find(home, "Not now").performClick();
        Screens.settle(home);
        // With a screenshot name, ModalView reads its picture from that saved file instead of
        // drawing the activity.
        ModalView graph = openGraph(home, "graph-six-week");

        List<Series> series = graph.chart.getSeries();
        // The series come in order: beginner line, advanced line, then the user's results.
        assertEquals(3, series.size());
        assertPoints(BEGINNER, series.get(0));
        assertPoints(ADVANCED, series.get(1));
        assertPoints(USER, series.get(2));
        assertEquals("DAY", title(series.get(0).getXAxis()));

        // A hex marker, B then A, on the last point of each expected line
        List<View> markers = markers(graph, ChartHexMarker.class);
        // Markers are listed in child order, so the beginner line's marker comes first.
        assertEquals(2, markers.size());
        assertOnLastPoint(markers.get(0), series.get(0));
        assertOnLastPoint(markers.get(1), series.get(1));
        assertEquals(Arrays.asList("B"), Screens.texts(markers.get(0)));
        assertEquals(Arrays.asList("A"), Screens.texts(markers.get(1)));

        // The picture: each line's point on day 1 has its colour
        int stageColour = Color.parseColor("#F2B134");
        assertColour(graph, series.get(2), 1, stageColour);
        // The expected lines are drawn in a translucent colour, so the pixel sampled is that
        // colour blended over the background read at the chart's corner.
        assertColour(graph, series.get(0), 1, blend(0x77777777, graph.background()));
        assertColour(graph, series.get(1), 1, blend(0x77777777, graph.background()));
    }

    @Test
    public void eightWeekGraphShowsLevelsReached() throws Exception {
        HomeActivity home = signedInHome();
        Challenge challenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK);
        List<Task> tasks = tasksOfFirstStage(challenge);
        // Sets the first three tasks of stage 1 done at a level directly through ChallengeManager,
        // without going through the screens.
        ChallengeManager.getInstance().completeAtDifficultyWithTaskId(tasks.get(0).getId(), 2); // fitness test: level 2
        ChallengeManager.getInstance().completeAtDifficultyWithTaskId(tasks.get(1).getId(), 3); // strength: level 3
        ChallengeManager.getInstance().completeAtDifficultyWithTaskId(tasks.get(2).getId(), 1); // circuit: level 1
        Screens.find(home, "Take me there").performClick();
        Screens.settle(home);
        ModalView graph = openGraph(home, "graph-eight-week");

        List<Series> series = graph.chart.getSeries();
        assertEquals(4, series.size());
        // The three level lines each rise by .1 a day from their day-1 values, .6833, 1.0167 and
        // 1.35; the user's day 1 below equals level 2's day 1, and day 2 equals level 1's day 2.
        assertPoints(new float[]{0, .6833f, .7833f, .8833f, .9833f, 1.0833f}, series.get(0));
        assertPoints(new float[]{0, 1.0167f, 1.1167f, 1.2167f, 1.3167f, 1.4167f}, series.get(1));
        assertPoints(new float[]{0, 1.35f, 1.45f, 1.55f, 1.65f, 1.75f}, series.get(2));
        // Day 1 counts its lowest level, 2; day 2 level 1; days 3, 5 and 6 are not done yet
        assertPoints(new float[]{0, 1.0167f, .7833f, 0, 0, 0}, series.get(3));
        assertEquals("DAY", title(series.get(0).getXAxis()));

        List<View> ribbons = markers(graph, EightWeekRibbonView.class);
        // One ribbon per level line, each on that line's last point.
        assertEquals(3, ribbons.size());
        for (int i = 0; i < 3; i++) {
            assertOnLastPoint(ribbons.get(i), series.get(i));
            // in the stage's incomplete colour, as the user's day 6 is not at its level
            assertColour(graph, series.get(i), 5, Color.parseColor("#5A5A66"));
        }
        assertColour(graph, series.get(3), 1, Color.parseColor("#E55934"));
        assertColour(graph, series.get(2), 1, blend(0x77777777, graph.background()));
    }

    @Test
    public void filtersAndGraphTypeSwitchWhatIsPlotted() throws Exception {
        HomeActivity home = signedInHomeWithWeekOneResults();
        Screens.find(home, "Not now").performClick();
        Screens.settle(home);
        // A null name draws the picture from the activity.
        ModalView graph = openGraph(home, null);
        // A button per task type of the challenge's filter list, less rest days and distance runs
        assertEquals(Arrays.asList("TIMED RUNS", "BEEP TEST", "PRESS UPS", "SIT UPS", "PULL UPS"),
                Screens.texts(graph.root.findViewById(R.id.modal_graph_filterbuttongroup)));

        // Press ups only: day 2 is the one day with them
        graph = tap(home, graph, "PRESS UPS");
        // Filtering keeps x 0 and the one day that has press ups, so each line has two points.
        assertPoints(new float[]{0, .1768f}, graph.chart.getSeries().get(0));
        assertPoints(new float[]{0, .2652f}, graph.chart.getSeries().get(1));
        // Filtered to press ups, the user's day 2 reads .2652, level with the advanced line, where
        // the unfiltered graph showed .2210.
        assertPoints(new float[]{0, .2652f}, graph.chart.getSeries().get(2));

        graph = tap(home, graph, "ALL");
        assertPoints(USER, graph.chart.getSeries().get(2));

        // The challenge overview: a point per week summed over its days, the user's line a piece
        // per week, week 1's last
        graph = tap(home, graph, "CHALLENGE");
        assertEquals("WEEK", title(graph.chart.getSeries().get(0).getXAxis()));
        assertEquals(4, graph.chart.getSeries().size());
        // The user's overview series holds only x 0 and week 1.
        assertPoints(new float[]{0, .8533f}, graph.chart.getSeries().get(3));
    }

    private static HomeActivity signedInHomeWithWeekOneResults() {
        HomeActivity home = signedInHome();
        List<Task> tasks = tasksOfFirstStage(ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN));
        // For runs, the first value is the time and the second the distance; for sets and reps,
        // the first is the set count followed by the reps of each set, so 4, 20, 20, 20, 20 is
        // four sets of 20.
        record(tasks.get(0), 13f, 2.4f);
        record(tasks.get(1), 4f, 20f, 20f, 20f, 20f);
        record(tasks.get(2), 3f, 15f, 15f, 15f);
        record(tasks.get(5), 25f);
        return home;
    }

    /** A new user made as the login form makes one, at home with the challenges started. */
    private static HomeActivity signedInHome() {
        return Screens.signedInHome(true).get();
    }

    private static List<Task> tasksOfFirstStage(Challenge challenge) {
        List<Task> tasks = new ArrayList<>();
        for (Level level : challenge.getStages().get(0).getLevels()) {
            tasks.addAll(level.getTasks());
        }
        return tasks;
    }

    /** Stores the results and the difficulty they reach as ExerciseModal does when its entry modal closes. */
    private static void record(Task task, Float... results) {
        List<Float> values = Arrays.asList(results);
        // Picks the comparison by task type: distance runs compare time and distance, timed runs
        // compare time, any other type compares sets and reps.
        Task.ComparisonResults reached = task.getTaskType() == Task.TaskType.kTaskType_RunDistance
                ? task.compareTimeAndDistanceAgainstValues(values)
                : task.getTaskType() == Task.TaskType.kTaskType_RunTime
                ? task.compareTimeAgainstValues(values) : task.compareSetsAndRepsAgainstValues(values);
        // Each new value goes both into the database and into the task's loaded result list, so
        // getUserResults shows it without a reload.
        List<Value> stored = task.getUserResults();
        for (Float result : values) {
            Value value = new Value();
            value.setTaskId(task.getId());
            value.setValue(result);
            Utils.getDB().getValueDao().insertOrReplace(value);
            stored.add(value);
        }
        Utils.getDB().getTaskDao().update(task);
        // The difficulty the results reach is turned into the task status that ChallengeManager
        // stores.
        ChallengeManager.getInstance().updateTaskStatus(task, Task.getTaskStatusForDifficulty(reached.difficulty));
    }

    /** Taps the navbar's graph icon, then DONE on the graph tutorial shown the first time. */
    private static ModalView openGraph(HomeActivity home, String screenshot) {
        home.findViewById(R.id.navbar_alternate_right).performClick();
        Screens.settle(home);
        Screens.find(home, "DONE").performClick();
        Screens.settle(home);
        return new ModalView(home, screenshot);
    }

    private static ModalView tap(HomeActivity home, ModalView graph, String text) {
        View view = Screens.find(graph.root, text);
        // Climbs from the label to the nearest ancestor with a click listener, as in the
        // eight-week tests.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.settle(home);
        // Built after the tap, so the chart and the drawn picture are those of the new plot.
        return new ModalView(home, null);
    }

    /** The modal showing, its chart and a picture of the screen. */
    private static final class ModalView {
        final View root;
        final ShinobiChart chart;
        final View chartView;
        final Bitmap picture;

        ModalView(HomeActivity home, String screenshot) {
            root = ModalManager.getInstance().getModalShowing(ModalManager.EModalType.MODAL_GRAPH).getRoot();
            ForceFitChartFragment fragment = null;
            // If several chart fragments have views, the last in the manager's list is kept; with
            // none, fragment stays null and the next line throws NullPointerException.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ForceFitChartFragment && f.getView() != null) {
                    fragment = (ForceFitChartFragment) f;
                }
            }
            chart = fragment.getShinobiChart();
            chartView = fragment.getView();
            picture = screenshot == null ? Screens.draw(home) : png(Screens.screenshot(home, screenshot));
        }

        /** The chart's colour at its top-left corner, where nothing is plotted. */
        int background() {
            int[] at = new int[2];
            chartView.getLocationInWindow(at);
            // Samples two pixels in from the chart's position in the window.
            return picture.getPixel(at[0] + 2, at[1] + 2);
        }
    }

    private static Bitmap png(java.io.File file) {
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            // decodeByteArray returns null for bytes it cannot decode.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Looks one level deep into each ViewGroup beside the chart view under its parent, keeping
     * child order.
     */
    private static List<View> markers(ModalView graph, Class<? extends View> type) {
        List<View> found = new ArrayList<>();
        ViewGroup container = (ViewGroup) graph.chartView.getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ViewGroup) {
                ViewGroup layer = (ViewGroup) container.getChildAt(i);
                for (int j = 0; j < layer.getChildCount(); j++) {
                    if (type.isInstance(layer.getChildAt(j))) {
                        found.add(layer.getChildAt(j));
                    }
                }
            }
        }
        return found;
    }

    private static void assertPoints(float[] expected, Series<?> series) {
        float[] actual = new float[series.getDataAdapter().size()];
        for (int i = 0; i < actual.length; i++) {
            Data<?, ?> point = series.getDataAdapter().get(i);
            // Every point's x must equal its index, so a series runs 0, 1, 2 and so on with no
            // gaps.
            assertEquals(i, (Float) point.getX(), 0);
            actual[i] = (Float) point.getY();
        }
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < actual.length; i++) {
            // The message shows the whole series, so one failure shows every value.
            assertEquals(Arrays.toString(actual), expected[i], actual[i], .0001);
        }
    }

    /** The marker's centre is the pixel position of the line's last point. */
    private static void assertOnLastPoint(View marker, Series<?> series) {
        Data<?, ?> last = series.getDataAdapter().get(series.getDataAdapter().size() - 1);
        // A marker's centre is its position plus half its size: a 20 px wide marker at x 100
        // centres at 110, which must be within 1 px of the axis pixel for the last x.
        assertEquals(((NumberAxis) series.getXAxis()).getPixelValueForUserValue((Float) last.getX()),
                marker.getX() + marker.getWidth() / 2f, 1);
        assertEquals(((NumberAxis) series.getYAxis()).getPixelValueForUserValue((Float) last.getY()),
                marker.getY() + marker.getHeight() / 2f, 1);
    }

    /** The picture has the colour at the point's pixel (or one beside it, as lines are anti-aliased). */
    private static void assertColour(ModalView graph, Series<?> series, int index, int colour) {
        int[] at = new int[2];
        graph.chartView.getLocationInWindow(at);
        Data<?, ?> point = series.getDataAdapter().get(index);
        // The chart view's window offset plus the axis pixel for the value, rounded, places the
        // point in the picture.
        int x = at[0] + Math.round(((NumberAxis) series.getXAxis()).getPixelValueForUserValue((Float) point.getX()));
        int y = at[1] + Math.round(((NumberAxis) series.getYAxis()).getPixelValueForUserValue((Float) point.getY()));
        int best = Integer.MAX_VALUE;
        // Checks the 3x3 block around the point and keeps the smallest distance, summed over red,
        // green and blue; a pixel off by 10, 5 and 5 scores 20, under the limit of 30.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                int p = graph.picture.getPixel(x + dx, y + dy);
                best = Math.min(best, Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                        + Math.abs(Color.blue(p) - Color.blue(colour)));
            }
        }
        assertTrue(String.format("#%06X not near (%d,%d): off by %d", colour & 0xFFFFFF, x, y, best), best < 30);
    }

    private static int blend(int colour, int under) {
        // The alpha over 255 weights the colour against the one under it: alpha 255 gives the
        // colour itself, alpha 0 the colour under it, and the result is opaque.
        float a = Color.alpha(colour) / 255f;
        return Color.rgb(Math.round(Color.red(colour) * a + Color.red(under) * (1 - a)),
                Math.round(Color.green(colour) * a + Color.green(under) * (1 - a)),
                Math.round(Color.blue(colour) * a + Color.blue(under) * (1 - a)));
    }

    private static String title(Axis<?, ?> axis) throws ReflectiveOperationException {
        // The title is read from the field declared on Axis itself, as getDeclaredField only sees
        // fields declared on that class.
        java.lang.reflect.Field title = Axis.class.getDeclaredField("title");
        title.setAccessible(true);
        return (String) title.get(axis);
    }
}
