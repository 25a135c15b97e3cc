/*
 * Drives the home screen of a newly signed-in user through the eight-week challenge, in a
 * Robolectric activity with native graphics on a 360 by 640 dp screen. Each test starts from
 * eightWeek, which keeps the activity controller in the static home field and taps through the
 * new-feature popup. Helpers then find views by their text or type, click them, and move the clock
 * on so modals and animations settle before the next check. Tiles are matched to their Level by
 * reading LevelView's private levelData field. The stored state is read back through
 * ChallengeManager's active eight-week challenge to check what each screen action saved.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekLevelView;
import nz.calvazo.defencecareers.forcefit.Views.Components.LevelView;
import nz.calvazo.defencecareers.forcefit.Views.Components.ScrollingNumberPicker;
import nz.calvazo.defencecareers.forcefit.Views.Components.exerciselist.ExerciseListView;
import nz.calvazo.defencecareers.forcefit.Views.Components.beeptest.BeepTestDescriptionItem;
import nz.calvazo.defencecareers.forcefit.Views.Components.beeptest.EightWeekBeepTestModal;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.CircuitExerciseModal;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.activities.VideoActivity;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.EightWeekInfoModal;
import nz.calvazo.defencecareers.forcefit.modals.TaskCollectionListModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.Task;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EightWeekTest {

    /**
     * Holds the controller of the activity eightWeek last made, so it stays reachable while a test
     * runs; each call replaces it.
     */
    static ActivityController<HomeActivity> home;

    /** A new user signed in as LoginCreateView does it, on the eight-week screen through the new-feature popup. */
    static HomeActivity eightWeek(boolean male) {
        home = Screens.signedInHome(male);
        HomeActivity activity = home.get();
        // Waits until a frame has drawn and the popup's button is on screen, so the tap below
        // finds a laid-out view.
        Screens.waitFor(() -> Screens.draw(activity) != null && Screens.find(activity, "Take me there") != null);
        tap(activity, "Take me there");
        return activity;
    }

    /**
     * Walks the tree depth-first, each parent before its children, appending every view of the
     * class to out. The list is therefore in tree order, which typeScore and the info test rely on
     * when they take the first or second match.
     */
    static <T extends View> List<T> all(View root, Class<T> cls, List<T> out) {
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), cls, out);
        }
        return out;
    }

    /** The tile of a day on a week's page, found by its week and day labels. */
    static EightWeekLevelView day(Activity a, int week, int day) {
        // Week and day are 1-based as the labels show them, while stage and level indices are
        // 0-based: week 2, day 3 matches stage index 1 and level index 2.
        for (EightWeekLevelView v : all(a.getWindow().getDecorView(), EightWeekLevelView.class, new ArrayList<EightWeekLevelView>())) {
            // Tiles whose levelData is still null are passed over.
            Level l = level(v);
            if (l != null && l.getParentStage().getIndex() == week - 1 && l.getIndex() == day - 1) return v;
        }
        throw new AssertionError("no tile for week " + week + " day " + day);
    }

    static Level level(EightWeekLevelView v) {
        try {
            // levelData is declared on LevelView, not on the tile's own class, and
            // getDeclaredField only sees a class's own fields, hence LevelView.class; a renamed
            // field surfaces as IllegalStateException.
            java.lang.reflect.Field f = LevelView.class.getDeclaredField("levelData");
            f.setAccessible(true);
            return (Level) f.get(v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Stage week(int n) {
        // n is 1-based; the challenge and its stages are looked up anew on each call.
        return ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK).getStages().get(n - 1);
    }

    /** Taps the view showing this text, or the nearest of its parents that takes taps. */
    static void tap(Activity a, String text) {
        tap(a, a.getWindow().getDecorView(), text);
    }

    static void tap(Activity a, View root, String text) {
        View v = Screens.find(root, text);
        // The message lists every text on screen, so a failed lookup shows what was there instead.
        assertTrue("no " + text + " in " + Screens.texts(a), v != null);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        step(a);
    }

    /** Moves the clock on 0.8 s, drawing a frame each 0.1 s as a display would. */
    static void step(Activity a) {
        // Two passes of 400 ms, with one frame drawn after each, so 800 ms pass in all.
        for (int i = 0; i < 2; i++) {
            Screens.advance(400);
            Screens.draw(a);
        }
    }

    /**
     * Like tap, but for a view already in hand such as a day tile, followed by the same clock
     * step.
     */
    static void click(Activity a, View v) {
        v.performClick();
        step(a);
    }

    /** Enters a fitness-test score by scrolling the two pickers, and returns to the eight-week screen. */
    static void typeScore(Activity a, int major, int minor) {
        // Next leads from the warm-up page to the test page, and Enter results opens the two
        // pickers.
        tap(a, "Next");
        tap(a, "Enter results");
        List<ScrollingNumberPicker> pickers = all(a.getWindow().getDecorView(), ScrollingNumberPicker.class, new ArrayList<ScrollingNumberPicker>());
        // The first picker in tree order takes the number before the point and the second the one
        // after it, as the check of "You reached level 7.1" after picking 7 and 1 shows.
        pick(pickers.get(0), major);
        pick(pickers.get(1), minor);
        step(a);
        tap(a, "Done");
        List<String> shown = Screens.texts(a);
        assertTrue(shown.contains("You reached level " + major + "." + minor));
        // the level reached shows above the objectives text, both readable on the page
        String level = shown.get(shown.indexOf("Your objectives have been updated.") - 1);
        for (String text : java.util.Arrays.asList(level, "Your objectives have been updated.")) {
            android.widget.TextView shownText = Screens.find(a, text);
            assertTrue(text, Screens.readable(shownText, Screens.beside(a, shownText)));
        }
        tap(a, "Finish week 1");
        // The line must name the level that Finish week 1 stored, e.g. "Objective level 2
        // achieved" after a score of 7.1.
        assertEquals("Objective level " + week(1).getRecommendedEightWeekLevel() + " achieved", level);
    }

    /** Scrolls a number picker as a finger would, until the value sits in the middle. */
    static void pick(ScrollingNumberPicker picker, int value) {
        View number = Screens.find(picker, String.valueOf(value));
        // Scrolls so that the number's centre sits at the picker's centre: a number at y 400 and
        // 50 high, in a picker 300 high, scrolls to 400 + 25 - 150 = 275.
        picker.scrollTo(0, (int) number.getY() + number.getHeight() / 2 - picker.getHeight() / 2);
    }

    @Test
    public void daysOpenOnlyTheFitnessTestUntilItIsDoneThenTheirDayList() {
        HomeActivity a = eightWeek(true);
        List<String> texts = Screens.texts(a);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("8 WEEK ACCELERATOR", "WEEK 1", "01", "FITNESS TEST", "STRENGTH", "02", "CIRCUIT", "03", "STRENGTH & STABILITY", "RUN & STRENGTH", "REST DAY")));
        // While the fitness test is undone, week 2 day 3 and week 1 day 2 open no modal.
        click(a, day(a, 2, 3));
        assertNull(ModalManager.getInstance().getTopModal());
        click(a, day(a, 1, 2));
        assertNull(ModalManager.getInstance().getTopModal());

        click(a, day(a, 1, 1));
        assertTrue(ModalManager.getInstance().getTopModal() instanceof EightWeekBeepTestModal);
        Screens.belowNavbar(Screens.find(ModalManager.getInstance().getTopModal().getRoot(), "Warm Up"));
        tap(a, "Next");
        Screens.belowNavbar(Screens.find(ModalManager.getInstance().getTopModal().getRoot(), "Fitness Test"));
        tap(a, "Start");
        // The start/stop button is pressed twice with one second of clock between, which scores
        // 1.1.
        a.findViewById(R.id.view_modal_beeptest_startstopbtn).performClick();
        Screens.advance(1000);
        a.findViewById(R.id.view_modal_beeptest_startstopbtn).performClick();
        Screens.settle(a);
        assertTrue(Screens.texts(a).toString(), Screens.texts(a).contains("You reached level 1.1"));
        tap(a, "Finish week 1");
        assertNull(ModalManager.getInstance().getTopModal());
        // A 1.1 score gives recommended level 1 on week 1 and carries it to week 2.
        assertEquals(Integer.valueOf(1), week(1).getRecommendedEightWeekLevel());
        assertEquals(Integer.valueOf(1), week(2).getRecommendedEightWeekLevel());
        assertEquals("complete_l3", week(1).getLevels().get(0).getEightWeekBeepTestTask().getStatus());

        click(a, day(a, 1, 2));
        assertTrue(ModalManager.getInstance().getTopModal() instanceof TaskCollectionListModal);
        assertTrue(Screens.texts(a).contains("WEEK 1, DAY 2"));
    }

    @Test
    public void fitnessTestLevelIsThreeFrom11Point1TwoFrom7Point1ElseOne() {
        HomeActivity a = eightWeek(false);
        // Each row holds the score's two parts and the level expected: 11.1 is the lowest score
        // for 3 with 10.16 just below it, and 7.1 the lowest for 2 with 6.16 just below it.
        int[][] cases = {{11, 1, 3}, {10, 16, 2}, {7, 1, 2}, {6, 16, 1}};
        for (int[] c : cases) {
            // The test is entered again for each row, so each score replaces the last one and the
            // level can fall as well as rise: 3, 2, 2, then 1.
            tap(a, "FITNESS TEST");
            typeScore(a, c[0], c[1]);
            assertEquals(c[0] + "." + c[1], Integer.valueOf(c[2]), week(1).getRecommendedEightWeekLevel());
            assertEquals(Integer.valueOf(c[2]), week(2).getRecommendedEightWeekLevel());
        }
    }

    @Test
    public void dayListOpensOnTheRecommendedLevelAndCompletesOrStartsTheDay() {
        HomeActivity a = eightWeek(true);
        tap(a, "FITNESS TEST");
        typeScore(a, 7, 1);
        click(a, day(a, 1, 3));
        ViewPager pager = a.findViewById(R.id.exercise_collection_pager);
        // After 7.1 the recommended level is 2 and the pager opens on item 1, so page n shows
        // level n + 1.
        assertEquals(1, pager.getCurrentItem());
        for (ExerciseListView page : all(pager, ExerciseListView.class, new ArrayList<ExerciseListView>())) {
            List<String> texts = Screens.texts(page);
            assertTrue(texts.containsAll(java.util.Arrays.asList("Warm up", "Strength", "2 exercises", "Stability warm up", "Cool down")));
            // The page tagged 0 has no Core row, and every other page shows it once.
            assertEquals(page.getTag().equals(0) ? 0 : 1, java.util.Collections.frequency(texts, "Core"));
            for (String row : new String[]{"Warm up", "Cool down"}) {
                View v = Screens.find(page, row);
                while (v.findViewById(R.id.exercise_list_extra_hexagon) == null) v = (View) v.getParent();
                ImageView icon = v.findViewById(R.id.exercise_list_extra_hexagon);
                Screens.waitFor(() -> icon.getDrawable() != null);
            }
        }
        // COMPLETED finishes day 3 at the level on screen, 2, so every task of week 1's third
        // level is stored as complete_l2.
        tap(a, "COMPLETED");
        assertTrue(Screens.texts(a).containsAll(java.util.Arrays.asList("Day finished", "You finished Strength & Stability at level 2.")));
        tap(a, "Done");
        assertNull(ModalManager.getInstance().getTopModal());
        for (Task t : week(1).getLevels().get(2).getTasks()) assertEquals("complete_l2", t.getStatus());

        click(a, day(a, 1, 2));
        pager = a.findViewById(R.id.exercise_collection_pager);
        // Page 2 is level 3, one above the recommended 2, which is why Start asks before moving
        // up.
        pager.setCurrentItem(2);
        step(a);
        tap(a, "Start");
        assertTrue(Screens.texts(a).containsAll(java.util.Arrays.asList("Moving up a level", "You chose level 3, which is higher than your current level.")));
        Screens.belowNavbar(a.findViewById(R.id.modal_exercise_overlay));
        // The recommended level only changes once Start workout confirms, rising to 3 on weeks 1
        // and 2.
        assertEquals(Integer.valueOf(2), week(1).getRecommendedEightWeekLevel());
        tap(a, "Start workout");
        assertEquals(Integer.valueOf(3), week(1).getRecommendedEightWeekLevel());
        assertEquals(Integer.valueOf(3), week(2).getRecommendedEightWeekLevel());
        assertTrue(ModalManager.getInstance().getTopModal() instanceof CircuitExerciseModal);
    }

    @Test
    public void infoShowsTheBeepTestOrTheExerciseWithTheGendersThumbnailAndVideo() {
        HomeActivity a = eightWeek(false);
        tap(a, "FITNESS TEST");
        typeScore(a, 7, 1);
        tap(a, "FITNESS TEST");
        tap(a, "Next");
        // Takes the first description item in tree order and clicks each visible image in it that
        // takes clicks, which opens the info modal.
        BeepTestDescriptionItem description = all(a.getWindow().getDecorView(), BeepTestDescriptionItem.class, new ArrayList<BeepTestDescriptionItem>()).get(0);
        for (ImageView v : all(description, ImageView.class, new ArrayList<ImageView>())) {
            if (v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) click(a, v);
        }
        View info = ModalManager.getInstance().getTopModal().getRoot();
        assertTrue(ModalManager.getInstance().getTopModal() instanceof EightWeekInfoModal);
        assertTrue(Screens.texts(info).containsAll(java.util.Arrays.asList("Fitness Test", "Objective", "How it works", "Tips")));
        Screens.belowNavbar(Screens.find(info, "Fitness Test"));
        // Two back presses are needed to get from the info modal back to the tiles before day 1 is
        // clicked.
        a.onBackPressed();
        a.onBackPressed();
        step(a);

        click(a, day(a, 1, 1));
        // With the fitness test done, day 1 opens its day list, where Strength shows its exercises
        // and their counts.
        tap(a, "Strength");
        assertTrue(Screens.texts(a).containsAll(java.util.Arrays.asList("x 25", "Squats", "x 15", "Press Ups")));
        tap(a, "Squats");
        info = ModalManager.getInstance().getTopModal().getRoot();
        assertTrue(Screens.texts(info).containsAll(java.util.Arrays.asList("Squats", "Feet shoulder width apart", "Drive up through your heels")));
        View play = Screens.find(info, "\uf04b");
        // The thumbnail is the first child of the parent of the view showing that glyph.
        final ImageView thumbnail = (ImageView) ((ViewGroup) play.getParent()).getChildAt(0);
        Screens.waitFor(() -> thumbnail.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(0xdb, Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)), 8); // squat_f.png, not squat_m's 0xb7
        tap(a, "\uf04b");
        // The shadow application records the intent that tapping the glyph started; its video
        // extra must name the female file, as this user was made with male false.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://videos.example.com/squat_f.mp4", video.getStringExtra("video"));
    }
}
