/*
 * Robolectric tests that drive a task's detail modal as a user would. Each opens the task, taps
 * ENTER RESULTS, sets the pickers and presses DONE, then steps the activity until the exercise
 * modal closes, and finally reads the task's status and stored values back from the database.
 * RunTest reuses modalView, closeExercise, stored and status. enterResults checks how entries
 * compare with the beginner and advanced targets and that a weaker entry leaves the stored best
 * alone. The beep-test case calls the comparison directly, and achievements completes a whole
 * challenge and taps through the achievement screens and their sounds.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.Views.Components.RepSelector;
import nz.calvazo.defencecareers.forcefit.Views.Components.ScrollingNumberPicker;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.achievementScreens.AchievementScreenBase;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.managers.SoundManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.models.ValueDao;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/** Entering a result in a task's detail, and the achievement screens it brings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ResultsTest {

    static View modalView(int id) {
        // Looks the id up in whichever modal ModalManager has on top, so it finds nothing useful
        // until the wanted modal has opened; that is why callers step the activity first.
        return ModalManager.getInstance().getTopModal().getRoot().findViewById(id);
    }

    /** Opens the task's detail and taps ENTER RESULTS; returns the detail's view. */
    static View open(Activity home, int stage, String task) {
        SixWeekTest.task(home, stage, task).performClick();
        SixWeekTest.step(home);
        // The detail's root is taken before ENTER RESULTS is tapped, because once the entry modal
        // opens it becomes the top modal and modalView searches that instead.
        View detail = ModalManager.getInstance().getTopModal().getRoot();
        modalView(R.id.modal_exercise_enterresultsbtn).performClick();
        SixWeekTest.step(home);
        return detail;
    }

    /** Sets the pickers of EnterSetsRepsResultsModal as a user scrolls them, then DONE. */
    static void enterSetsReps(Activity home, int sets, int... reps) {
        // The set count is chosen first, after which the content container is read by child index
        // as one RepSelector per rep value. Passing more reps than there are children would call
        // setSelectedValue on the null that getChildAt returns.
        RepSelector setsPicker = (RepSelector) modalView(R.id.modal_enterresults_repselection_editsetpicker);
        setsPicker.setSelectedValue(sets, false, true);
        ViewGroup content = (ViewGroup) modalView(R.id.modal_enterresults_repselection_content);
        for (int i = 0; i < reps.length; i++) {
            ((RepSelector) content.getChildAt(i)).setSelectedValue(reps[i], false, true);
        }
        modalView(R.id.modal_enterresults_repselection_donebtn).performClick();
    }

    /** Distance on EnterRunResultModal's pickers, NEXT, the minutes, DONE. */
    static void enterRun(Activity home, int km, int tenths, int minutes) {
        ((ScrollingNumberPicker) modalView(R.id.model_enterrunresults_distselectA)).setSelectedValue(km, false, true);
        ((ScrollingNumberPicker) modalView(R.id.model_enterrunresults_distselectB)).setSelectedValue(tenths, false, true);
        // NEXT moves from the distance page to the time page, so the minutes picker is set after
        // it; the distance is whole km plus tenths, so 2 and 4 give 2.4 km.
        modalView(R.id.modal_enterrunresults_dist_nextbtn).performClick();
        ((RepSelector) modalView(R.id.modal_enterrunresults_time_picker)).setSelectedValue(minutes, false, true);
        modalView(R.id.modal_enterrunresults_donebtn).performClick();
    }

    /** Lets the exercise modal play its flips and close (about 5 s). */
    static void closeExercise(Activity home) {
        // The step count is fixed, and callers read status and stored values only after this
        // returns.
        for (int i = 0; i < 5; i++) {
            SixWeekTest.step(home);
        }
    }

    static List<Float> stored(Task task) {
        List<Float> out = new ArrayList<>();
        // Reads every Value row with the task's id straight from the database, in query order. The
        // tests therefore fix that order too: the set count then each set's reps for strength
        // tasks, minutes then km for runs, and level then shuttle for the beep test.
        for (Value v : Utils.getDB().getValueDao().queryBuilder().where(ValueDao.Properties.TaskId.eq(task.getId())).list()) {
            out.add(v.getValue());
        }
        return out;
    }

    static Task.TaskStatus status(Task task) {
        // Loads the task by id through the TaskDao and returns the status saved for it.
        return Utils.getDB().getTaskDao().load(task.getId()).getStatusEnum();
    }

    @Test
    public void enterResults() {
        HomeActivity home = SixWeekTest.home(true);
        Challenge challenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);
        Level day1 = challenge.getStages().get(0).getLevels().get(0), day2 = challenge.getStages().get(0).getLevels().get(1);
        // By index, day 01 holds only the run, and day 02 holds the press ups then the sit ups.
        Task run = day1.getTasks().get(0), pressUps = day2.getTasks().get(0), sitUps = day2.getTasks().get(1);

        // sit ups, 3 sets of 5 (beginner asks 15): neither met, still incomplete
        TextView none = Screens.find(open(home, 0, "SIT UPS"), "No personal best yet"), sets = Screens.find(modalView(R.id.modal_enterresults_repselection), "NUMBER OF SETS");
        // Both labels are checked for contrast: the first against what lies beside it, the second
        // against the top-left pixel of the entry modal's background bitmap.
        assertTrue(Screens.readable(none, Screens.beside(home, none)));
        assertTrue(Screens.readable(sets, ((BitmapDrawable) ((ImageView) modalView(R.id.modal_enterresults_background)).getDrawable()).getBitmap().getPixel(0, 0)));
        enterSetsReps(home, 3, 5, 5, 5);
        closeExercise(home);
        assertEquals(Task.TaskStatus.INCOMPLETE, status(sitUps));

        // press ups, 3 sets of 12: beginner, kept as the personal best
        open(home, 0, "PRESS UPS");
        enterSetsReps(home, 3, 12, 12, 12);
        closeExercise(home);
        assertEquals(Task.TaskStatus.COMPLETED_BEGINNER, status(pressUps));
        // Stored as the set count followed by each set's reps: 3, then 12 three times.
        assertEquals(Arrays.asList(3f, 12f, 12f, 12f), stored(pressUps));
        assertEquals(Level.LevelStatus.INCOMPLETE, Utils.getDB().getLevelDao().load(day2.getId()).getStatusEnum());

        // then 1 set of 5: neither met, the better values stay
        assertTrue(Screens.texts(open(home, 0, "PRESS UPS")).contains("Personal best x36 reps"));
        enterSetsReps(home, 1, 5);
        closeExercise(home);
        assertEquals(Task.TaskStatus.COMPLETED_BEGINNER, status(pressUps));
        assertEquals(Arrays.asList(3f, 12f, 12f, 12f), stored(pressUps));

        // 2.4 km in 10 minutes: advanced, and day 01 (its only task) with it
        open(home, 0, "2.4 KM RUN");
        enterRun(home, 2, 4, 10);
        closeExercise(home);
        assertEquals(Task.TaskStatus.COMPLETED_ADVANCED, status(run));
        // Run values are stored as minutes then distance in km, here 10 then 2.4.
        assertEquals(Arrays.asList(10f, 2.4f), stored(run));
        // Because the run is day 01's only task, its advanced result rolls up to the level status.
        assertEquals(Level.LevelStatus.COMPLETE_ADVANCED, Utils.getDB().getLevelDao().load(day1.getId()).getStatusEnum());
    }

    @Test
    public void beepTestScoresTheHighestObjectiveReached() {
        SixWeekTest.home(true);
        Challenge challenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);
        Task beep = challenge.getStages().get(0).getLevels().get(3).getTasks().get(0);
        // week 1 asks level 7.5 for beginner and 9.5 for advanced
        Task.ComparisonResults advanced = beep.compareBeepTestAgainstValues(Arrays.asList(9f, 6f));
        assertTrue(advanced.complete);
        assertEquals(1, advanced.difficulty);
        Task.ComparisonResults beginner = beep.compareBeepTestAgainstValues(Arrays.asList(8f, 0f));
        assertTrue(beginner.complete);
        assertEquals(0, beginner.difficulty);
        assertFalse(beep.compareBeepTestAgainstValues(Arrays.asList(7f, 4f)).complete);
    }

    @Test
    public void achievements() {
        HomeActivity home = SixWeekTest.home(true);
        ((ViewPager) home.findViewById(R.id.home_challengePager)).setCurrentItem(1);
        Challenge challenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);
        // everything done at beginner but week 2's 3 km run
        Task last = challenge.getStages().get(1).getLevels().get(4).getTasks().get(0);
        for (Stage stage : challenge.getStages()) {
            for (Level level : stage.getLevels()) {
                for (Task t : level.getTasks()) {
                    // Only incomplete tasks are marked, so tasks that already hold a status keep
                    // it, and leaving out the 3 km run means its entry finishes the level, week
                    // and challenge at once.
                    if (t != last && t.getStatusEnum() == Task.TaskStatus.INCOMPLETE) {
                        ChallengeManager.getInstance().updateTaskStatus(t, Task.TaskStatus.COMPLETED_BEGINNER);
                    }
                }
            }
        }
        home = SixWeekTest.home(false);
        List<String> sounds = new ArrayList<>();
        // Records each media source the app opens and gives it a 60-second length, so each sound
        // is still counted as playing when it is checked.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sounds.add(ds.toString());
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        open(home, 1, "3 KM RUN");
        enterRun(home, 3, 0, 16);
        closeExercise(home);
        // Entering this last task lifts the challenge, whose other tasks are all at beginner or
        // better, to COMPLETE_BEGINNER.
        assertEquals(Challenge.ChallengeStatus.COMPLETE_BEGINNER,
                Utils.getDB().getChallengeDao().load(challenge.getId()).getStatusEnum());

        // level, stage and challenge screens one after another, each with its sound; a tap after 2 s moves on
        List<String> shown = new ArrayList<>();
        // Each pass expects exactly one achievement screen and one more sound loaded. The step
        // before the tap lets the screen accept it, and the step after lets the next queued
        // screen, or none, appear before the next pass looks.
        for (int i = 0; i < 3; i++) {
            List<AchievementScreenBase> screens = SixWeekTest.views(home.getWindow().getDecorView(), AchievementScreenBase.class);
            assertEquals(1, screens.size());
            shown.add(screens.get(0).getClass().getSimpleName());
            assertEquals(i + 1, sounds.size());
            assertTrue(SoundManager.getInstance().isSoundPlaying(SoundManager.SOUND_FILE.LEVEL_COMPLETE));
            SixWeekTest.step(home);
            screens.get(0).performClick();
            SixWeekTest.step(home);
        }
        // (queued as the status rolls up: stage and challenge are queued before the level)
        assertEquals(new HashSet<>(Arrays.asList("LevelAchievementScreen", "StageAchievementScreen", "ChallengeAchievementScreen")), new HashSet<>(shown));
        // After the third tap no achievement screen is left on the window.
        assertTrue(SixWeekTest.views(home.getWindow().getDecorView(), AchievementScreenBase.class).isEmpty());
    }
}
