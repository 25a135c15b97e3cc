/*
 * Robolectric UI tests for the eight-week circuit workouts. Each test builds the eight-week home,
 * enters a fitness test score, opens a day and starts it. The helpers find the page the user sees
 * inside the top modal's VerticalViewPager, press buttons on that page, and move the clock on one
 * second at a time while collecting which SoundManager sounds are playing. The tests cover a
 * normal circuit from warm up to day complete, including a timed hold. They also cover the pause
 * and leave dialogs, and a run circuit with timed runs, each ending with the level status stored
 * on the week's task.
 */
package nz.calvazo.defencecareers.forcefit;

import static nz.calvazo.defencecareers.forcefit.EightWeekTest.click;
import static nz.calvazo.defencecareers.forcefit.EightWeekTest.day;
import static nz.calvazo.defencecareers.forcefit.EightWeekTest.step;
import static nz.calvazo.defencecareers.forcefit.EightWeekTest.tap;
import static nz.calvazo.defencecareers.forcefit.EightWeekTest.typeScore;
import static nz.calvazo.defencecareers.forcefit.EightWeekTest.week;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import nz.calvazo.defencecareers.forcefit.Views.Components.VerticalViewPager;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.CircuitExerciseModal;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.managers.SoundManager;
import nz.calvazo.defencecareers.forcefit.models.Task;

/**
 * NATIVE graphics mode gives real text layout and drawing, which the readability and line-count
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app's timers read System.currentTimeMillis(): instrumenting the app makes that the clock the test moves.
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = {"nz.calvazo.defencecareers.forcefit.Views", "com.evdelix.toolkit.tasks"})
public class CircuitTest {

    /** The texts of the circuit page the user sees now. */
    static View current(Activity a) {
        // A modal must be open: the pager is taken from the top modal. The first VerticalViewPager
        // found under its root is taken to be the circuit's.
        View root = ModalManager.getInstance().getTopModal().getRoot();
        VerticalViewPager pager = EightWeekTest.all(root, VerticalViewPager.class, new java.util.ArrayList<VerticalViewPager>()).get(0);
        // Each page is looked up by a tag equal to its position. findViewWithTag compares with
        // equals, so the autoboxed current item matches an Integer tag.
        return pager.findViewWithTag(pager.getCurrentItem());
    }

    static List<String> page(Activity a) {
        return Screens.texts(current(a));
    }

    /** Taps a button on the circuit page the user sees now. */
    static void press(Activity a, String text) {
        View v = Screens.find(current(a), text);
        // The failure message lists the page's texts, to show what was there instead.
        assertTrue("no " + text + " in " + page(a), v != null);
        click(a, v);
    }

    /** Moves the clock on in 1 s steps until the page shows this text, noting the sounds heard meanwhile. */
    static void runUntil(Activity a, String text, Set<SoundManager.SOUND_FILE> heard) {
        // The loop is capped at 1000 one-second steps, about 16.7 minutes of app time, so a text
        // that never appears ends the loop instead of hanging. The caller's assertions then fail.
        // A sound is only noted if it is still playing at one of these once-a-second checks.
        for (int t = 0; t < 1000 && Screens.find(current(a), text) == null; t++) {
            Screens.advance(1000);
            for (SoundManager.SOUND_FILE f : SoundManager.SOUND_FILE.values()) {
                if (SoundManager.getInstance().isSoundPlaying(f)) heard.add(f);
            }
        }
        // Drawing after the last tick lays out the page before callers read its texts.
        Screens.draw(a);
    }

    @Test
    public void circuitGoesFromWarmUpThroughTheLevelsExercisesToDayComplete() {
        HomeActivity a = EightWeekTest.eightWeek(true);
        // Every sound reports a 1500 ms duration. That is longer than one 1 s step, so each sound
        // is still playing at the check that follows its start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        tap(a, "FITNESS TEST");
        typeScore(a, 7, 1);
        // The task of the day opened here is the one at level index 1 of week 1, whose status is
        // checked at the end.
        click(a, day(a, 1, 2));
        tap(a, "Start");
        assertEquals(Arrays.asList("Warm Up", "Five minutes of easy jogging and dynamic stretches to get ready.", "Next:", "Press Ups", "Next"), page(a));
        press(a, "Next");
        assertTrue(page(a).containsAll(Arrays.asList("Press Ups", "1/4", "Do 15 press ups.")));
        Screens.belowNavbar(Screens.find(current(a), "Press Ups"));
        Screens.belowNavbar(Screens.find(current(a), "1/4"));
        TextView description = Screens.find(current(a), "Do 15 press ups.");
        assertTrue(Screens.readable(description, Screens.beside(a, description)));
        press(a, "Next");
        assertTrue(page(a).containsAll(Arrays.asList("Squats", "2/4", "Do 20 squats.")));
        press(a, "Next");
        assertTrue(page(a).containsAll(Arrays.asList("Plank", "3/4", "Hold the plank 3 times for 30 seconds each.")));
        // The plank is a timed hold: Start begins a 5 s get-ready countdown instead of moving on.
        press(a, "Start");
        assertTrue(page(a).containsAll(Arrays.asList("0:05", "Get ready")));
        Set<SoundManager.SOUND_FILE> heard = EnumSet.noneOf(SoundManager.SOUND_FILE.class);
        // Running to the first rest passes through the prep and the first hold. Exactly the
        // hold-prep and hold-end sounds must have been heard.
        runUntil(a, "Rest", heard);
        assertTrue(page(a).toString(), page(a).containsAll(Arrays.asList("Rest", "1 of 3", "0:20")));
        assertEquals(EnumSet.of(SoundManager.SOUND_FILE.HOLD_PREP, SoundManager.SOUND_FILE.HOLD_END), heard);
        // The remaining sets and rests run on their own until the next exercise shows, without any
        // press.
        runUntil(a, "Do 20 sit ups.", heard);
        assertTrue(page(a).containsAll(Arrays.asList("Sit Ups", "4/4", "Do 20 sit ups.")));
        press(a, "Next");
        assertTrue(page(a).containsAll(Arrays.asList("Cool Down", "Day Complete")));
        press(a, "Next");
        assertEquals(Arrays.asList("Day finished", "You finished Circuit at level 2.", "Done"), page(a));
        press(a, "Done");
        // "complete_l2" is the EightWeekStatus string for COMPLETE_L2, the level the end page
        // reports.
        assertEquals("complete_l2", week(1).getLevels().get(1).getTasks().get(0).getStatus());
        // The modal closes only after a UI step, so the check for no top modal must come after it.
        step(a);
        assertNull(ModalManager.getInstance().getTopModal());
    }

    @Test
    public void leavingWarnsAndComingBackFromTheBackgroundShowsThePausedScreen() {
        HomeActivity a = EightWeekTest.eightWeek(true);
        tap(a, "FITNESS TEST");
        typeScore(a, 7, 1);
        click(a, day(a, 1, 2));
        tap(a, "Start");
        press(a, "Next");
        // Twenty seconds away gives the short paused text, while eleven minutes away gives the
        // warm-up text. The switch between them lies somewhere in that range.
        EightWeekTest.home.pause();
        Screens.advance(20000);
        EightWeekTest.home.resume();
        step(a);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("YOUR WORKOUT IS PAUSED", "You've been away for a while.", "LEAVE WORKOUT", "RESUME WORKOUT"), Screens.texts(dialog));
        // Resuming returns to the page that was showing before the pause.
        tap(a, dialog, "RESUME WORKOUT");
        assertTrue(page(a).contains("Do 15 press ups."));
        EightWeekTest.home.pause();
        Screens.advance(11 * 60000);
        EightWeekTest.home.resume();
        step(a);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(dialog).contains("You've been away for a while, please warm up before restarting workout."));
        tap(a, dialog, "RESUME WORKOUT");

        // Back during a workout asks for confirmation. Choosing Leave closes the modal without
        // saving, so the task stays "incomplete".
        a.onBackPressed();
        step(a);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(dialog).containsAll(Arrays.asList("You will lose today's results.", "Stay", "Leave")));
        tap(a, dialog, "Leave");
        assertNull(ModalManager.getInstance().getTopModal());
        assertEquals("incomplete", week(1).getLevels().get(1).getTasks().get(0).getStatus());
    }

    @Test
    public void runCircuitGoesFromItsIntroThroughTimedRunsAndExercisesToDayComplete() {
        HomeActivity a = EightWeekTest.eightWeek(true);
        // These sounds last 3000 ms, so they are caught by the 1 s checks while the runs' timers
        // tick.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        tap(a, "FITNESS TEST");
        typeScore(a, 7, 1);
        // Scrolls the first list in the window to position 5 and lets the UI settle, so the day
        // opened next is on screen to be tapped.
        EightWeekTest.all(a.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0).setSelection(5);
        step(a);
        click(a, day(a, 1, 6));
        tap(a, "Start");
        assertEquals(Arrays.asList("Run Circuit", "Run the circuit: women 0.65 km, men 0.8 km in total.", "Start", "Run - 4 minutes", "Exercises", "Press Ups", "Squats"), page(a));
        // Start leaves the intro page, and Next then moves to the timed run, which runUntil waits
        // for.
        press(a, "Start");
        press(a, "Next");
        Set<SoundManager.SOUND_FILE> heard = EnumSet.noneOf(SoundManager.SOUND_FILE.class);
        runUntil(a, "Time left of run", heard);
        assertTrue(page(a).containsAll(Arrays.asList("Timed Run", "1/2", "Run 800m as hard as you can.", "4:00")));
        // The countdown must fit on one line at this screen size.
        assertEquals(1, Screens.find(current(a), "4:00").getLineCount());
        runUntil(a, "Rest for", heard);
        // Only the run-prep and run-end sounds must have played by the first rest.
        assertEquals(EnumSet.of(SoundManager.SOUND_FILE.RUN_PREP, SoundManager.SOUND_FILE.RUN_END), heard);
        runUntil(a, "Circuit exercises", heard);
        assertTrue(page(a).containsAll(Arrays.asList("Press Ups", "x 10", "Squats", "x 12")));
        TextView name = Screens.find(current(a), "Squats");
        assertTrue(Screens.readable(name, Screens.beside(a, name)));
        press(a, "Next");
        assertTrue(page(a).contains("2/2"));
        // The second run and its rest pass on their own until the next set of circuit exercises
        // shows.
        runUntil(a, "Circuit exercises", heard);
        assertTrue(page(a).containsAll(Arrays.asList("Sit Ups", "x 12")));
        press(a, "Next");
        press(a, "Next");
        assertEquals(Arrays.asList("Day finished", "You finished Run Circuit at level 2.", "Done"), page(a));
        press(a, "Done");
        // The run circuit's task is at level index 5 of week 1.
        assertEquals("complete_l2", week(1).getLevels().get(5).getTasks().get(0).getStatus());
    }
}
