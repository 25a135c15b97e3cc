/*
 * Checks the home screen's six-week challenge, with its two stages: which stage and day home opens
 * on, the colour of each stage's slot in the progress bar, paging between stages, and what tapping
 * a task opens (a detail modal, its info modal and a full-screen video). The helpers build home
 * either for a newly signed-up user or again over data left earlier in the same test. They skip
 * the optional "Not now" and "NEXT" prompts, let the clock run, and find task views by their text.
 * Results are put in by inserting Value rows directly, and each test then reads ModalManager's top
 * modal and the texts or pixels on the screen.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.Views.Components.NavbarView;
import nz.calvazo.defencecareers.forcefit.Views.Components.TaskView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.StageListView;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.activities.VideoActivity;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.ExerciseModal;
import nz.calvazo.defencecareers.forcefit.modals.InfoModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/** The six-week screen: stage pager, progress bar, levels and tasks, and a task opening its detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SixWeekTest {

    /** A new user created as LoginCreateView creates one, then home as it opens it. */
    static HomeActivity home(boolean newUser) {
        // With newUser false, home is built over the user and progress already stored earlier in
        // the same test. Screens.reset gives new manager objects but leaves the database alone, so
        // this is how the tests see home after a restart.
        HomeActivity home;
        if (newUser) {
            home = Screens.signedInHome(true).get();
        } else {
            Screens.hostMedia();
            Screens.reset();
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The first settle lets the views start work that begins on their first draw. waitFor
            // then waits until the main challenge has loaded, and the second settle lets the
            // screen fill in from it.
            Screens.settle(home);
            Screens.waitFor(() -> ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN) != null);
            Screens.settle(home);
        }
        // Screens.find returns null when the text is not on screen, so both prompts are optional.
        // Each is clicked on the text view itself and not on a parent.
        View notNow = Screens.find(home, "Not now");
        if (notNow != null) {
            notNow.performClick();
        }
        View next = Screens.find(home, "NEXT");
        if (next != null) {
            next.performClick();
        }
        Screens.settle(home);
        return home;
    }

    static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        // isShown needs the view and all of its parents to be visible. Children of a hidden group
        // are still visited, but they fail that check, so only views a user could see are
        // collected, in depth-first drawing order.
        if (cls.isInstance(root) && root.isShown()) {
            out.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
    }

    /** Moves the clock on 1.5 s, drawing a frame every 250 ms. */
    static void step(Activity a) {
        // Six steps of 250 ms move the clock 1.5 s in all, drawing after each step so that work
        // started on draw gets to run.
        for (int i = 0; i < 6; i++) {
            Screens.advance(250);
            Screens.draw(a);
        }
    }

    /** The task view showing this name on the given stage page of home. */
    static TaskView task(Activity a, int stage, String name) {
        // A negative stage searches the whole window, which the recruit test screen needs because
        // its tasks are not in the home pager. Any other value finds the pager page tagged with
        // that stage's index, using findViewWithTag's equals match.
        View root = stage < 0 ? a.getWindow().getDecorView() : a.findViewById(R.id.home_challengePager).findViewWithTag(stage);
        for (TaskView v : views(root, TaskView.class)) {
            // The name must match a whole trimmed label exactly. The first matching task view in
            // drawing order wins.
            if (Screens.texts(v).contains(name)) {
                return v;
            }
        }
        throw new AssertionError("no task " + name + " in " + Screens.texts(a));
    }

    /** The colour the stage progress bar shows at the middle of the given stage's slot. */
    static int barColour(Activity a, int stage, int stages) {
        View bar = a.findViewById(R.id.home_stageprogressbar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The x coordinate is the middle of the stage's slot when the bar is split into equal
        // slots. For 2 stages and a 300 px wide bar: stage 0 gives 300 * 1 / 4 = 75 and stage 1
        // gives 300 * 3 / 4 = 225, both added to the bar's left edge. Multiplying before dividing
        // keeps the integer maths exact enough.
        return Screens.draw(a).getPixel(at[0] + bar.getWidth() * (2 * stage + 1) / (2 * stages), at[1] + bar.getHeight() / 2);
    }

    @Test
    public void sixWeekScreen() {
        HomeActivity home = home(true);
        Challenge challenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);
        assertEquals(2, challenge.getStages().size());
        // days 01 and 02 of week 1 done (03 is a rest day): home opens on week 1 at day 04
        for (int level = 0; level < 2; level++) {
            for (Task t : challenge.getStages().get(0).getLevels().get(level).getTasks()) {
                ChallengeManager.getInstance().updateTaskStatus(t, Task.TaskStatus.COMPLETED_BEGINNER);
            }
        }
        // Home is built again so that it opens from the stored progress and not from the screen's
        // state before.
        home = home(false);
        assertTrue(Screens.texts(home).contains("WEEK 1"));
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_challengePager);
        StageListView levels = (StageListView) pager.findViewWithTag(0).findViewById(R.id.stageScrollView);
        // Position 3 is the fourth level (day 04), the first one that is not done, because
        // positions 0 to 2 hold days 01, 02 and the rest day 03.
        assertEquals(3, levels.getFirstVisiblePosition());
        assertTrue(Screens.texts(levels).contains("BEEP TEST"));
        // Before paging, the current week's slot and the other week's slot must be drawn in
        // different colours.
        int week1 = barColour(home, 0, 2), week2 = barColour(home, 1, 2);
        assertTrue(week1 != week2);

        // paging to week 2 stores it as current and moves the bar
        pager.setCurrentItem(1);
        step(home);
        assertTrue(Screens.texts(home).contains("WEEK 2"));
        // The stage is loaded fresh from the DAO by its id, so this checks the stored flag and not
        // the object held in memory.
        assertTrue(Utils.getDB().getStageDao().load(challenge.getStages().get(1).getId()).getIsCurrent());
        assertTrue(week2 != barColour(home, 1, 2));

        // a rest day opens nothing; a task opens its detail
        task(home, 1, "REST DAY").performClick();
        step(home);
        // A null top modal means the rest day opened nothing.
        assertNull(ModalManager.getInstance().getTopModal());
        task(home, 1, "PRESS UPS").performClick();
        step(home);
        assertTrue(ModalManager.getInstance().getTopModal() instanceof ExerciseModal);
        assertTrue(Screens.texts(home).contains("4 sets of 25 to 30 reps."));
    }

    static View modalView(int id) {
        return ModalManager.getInstance().getTopModal().getRoot().findViewById(id);
    }

    /**
     * Each number becomes its own Value row for the task, then resetUserResults is called on the
     * task object. In taskDetail the week-1 press ups get 3, 12, 12, 12, and the modal's expected
     * "x36" is 3 × 12, the three set values added up.
     */
    static void storeResults(Task task, float... values) {
        for (float v : values) {
            Value value = new Value();
            value.setTaskId(task.getId());
            value.setValue(v);
            Utils.getDB().getValueDao().insert(value);
        }
        task.resetUserResults();
    }

    @Test
    public void taskDetail() {
        HomeActivity home = home(true);
        Challenge challenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);
        // press ups done in week 1 (3 sets of 12) and in the Navy recruit test (another challenge)
        storeResults(challenge.getStages().get(0).getLevels().get(1).getTasks().get(0), 3, 12, 12, 12);
        // The task at index 1 of the first level of this other challenge gets 1, 50. The expected
        // best stays 36, so that challenge's values do not count for the main challenge's press
        // ups.
        Challenge recruit = ChallengeManager.getInstance().getAdditionalChallenges(0, false).get(0);
        storeResults(recruit.getStages().get(0).getLevels().get(0).getTasks().get(1), 1, 50);
        ((ViewPager) home.findViewById(R.id.home_challengePager)).setCurrentItem(1);
        step(home);

        // sets and reps: a page per difficulty, the best of the challenge's press ups, ENTER RESULTS only
        task(home, 1, "PRESS UPS").performClick();
        step(home);
        List<String> texts = Screens.texts(ModalManager.getInstance().getTopModal().getRoot());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Beginner", "3 sets of 12 to 15 reps.",
                "Advanced", "4 sets of 25 to 30 reps.", "Personal best x36 reps")));
        // The detail pager has one page per difficulty: Beginner and Advanced make 2 pages.
        assertEquals(2, ((ViewPager) modalView(R.id.modal_exercise_pager)).getAdapter().getCount());
        assertTrue(modalView(R.id.modal_exercise_enterresultsbtn).isShown());
        // A sets-and-reps task offers only ENTER RESULTS. A run also offers RUN, and the beep test
        // offers only its begin button.
        assertFalse(modalView(R.id.modal_exercise_attemptbtn).isShown());
        // Back closes the top modal, so the next task is tapped on the home screen again.
        home.onBackPressed();
        step(home);

        // a run: RUN and ENTER RESULTS
        task(home, 1, "25 MINUTE RUN").performClick();
        step(home);
        assertEquals("RUN", ((TextView) modalView(R.id.modal_exercise_attemptbtn)).getText().toString());
        assertTrue(modalView(R.id.modal_exercise_attemptbtn).isShown());
        assertTrue(modalView(R.id.modal_exercise_enterresultsbtn).isShown());
        home.onBackPressed();
        step(home);

        // the Navy beep test: BEGIN BEEP TEST and the Navy minimum
        home.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        View row = Screens.find(home, "RECRUIT TESTS");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        step(home);
        home.findViewById(R.id.view_recruittests_image_navy).performClick();
        step(home);
        // The recruit test's tasks are not on a home pager page, so stage -1 searches the whole
        // window.
        task(home, -1, "BEEP TEST").performClick();
        step(home);
        texts = Screens.texts(ModalManager.getInstance().getTopModal().getRoot());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("BEGIN BEEP TEST",
                home.getString(R.string.beeptest_extracontent_minreq_desc_navy))));
        assertFalse(modalView(R.id.modal_exercise_enterresultsbtn).isShown());
    }

    /** The text reads on the modal's background. */
    static void readable(View modal, TextView text) {
        // The modal's background must be a ColorDrawable, or the cast throws. The text passes when
        // its brightness differs from the background's by more than 100.
        assertTrue(text.getText().toString(), Screens.readable(text, ((ColorDrawable) modal.getBackground()).getColor()));
    }

    @Test
    public void infoAndVideo() {
        HomeActivity home = home(true);
        task(home, 0, "2.4 KM RUN").performClick();
        step(home);
        // The right-hand alternative view of the modal's first navbar opens the task's info modal.
        views(ModalManager.getInstance().getTopModal().getRoot(), NavbarView.class).get(0).getAlternativeViewRight().performClick();
        step(home);
        View runInfo = ModalManager.getInstance().getTopModal().getRoot();
        readable(runInfo, Screens.find(runInfo, "HOW TO RUNNING VIDEO"));
        // Two back presses close the info modal and then the detail modal under it.
        home.onBackPressed();
        home.onBackPressed();
        step(home);
        task(home, 0, "PRESS UPS").performClick();
        step(home);
        View detail = ModalManager.getInstance().getTopModal().getRoot();
        views(detail, NavbarView.class).get(0).getAlternativeViewRight().performClick();
        step(home);
        View info = ModalManager.getInstance().getTopModal().getRoot();
        assertTrue(ModalManager.getInstance().getTopModal() instanceof InfoModal);
        List<String> texts = Screens.texts(info);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Press Ups", "Builds chest, shoulder and arm strength.",
                "Hands under your shoulders, body straight", "Lower your chest to a fist above the floor", "3")));
        readable(info, Screens.find(info, "Builds chest, shoulder and arm strength."));
        readable(info, Screens.find(info, "Hands under your shoulders, body straight"));
        ImageView thumbnail = (ImageView) info.findViewById(R.id.component_info_section_thumbnail);
        assertTrue(thumbnail.isShown());
        assertNotNull(thumbnail.getDrawable());

        // the thumbnail plays the task's video full screen
        thumbnail.performClick();
        // Screens.follow idles the looper first, then builds the activity that the thumbnail's tap
        // started.
        Activity video = Screens.follow();
        assertTrue(video instanceof VideoActivity);
        assertEquals("https://videos.example.com/pushups_m.mp4",
                shadowOf((VideoView) video.findViewById(R.id.video_vidview)).getVideoURIString());
    }
}
