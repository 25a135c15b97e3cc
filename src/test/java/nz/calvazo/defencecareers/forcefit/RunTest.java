package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.managers.SoundManager;
import nz.calvazo.defencecareers.forcefit.modals.BeepTestModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Task;

/** The timed attempts from a task's detail: the beep test and the GPS run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunTest {

    @Test
    public void beepTest() {
        HomeActivity home = SixWeekTest.home(true);
        Challenge challenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);
        Task beep = challenge.getStages().get(0).getLevels().get(3).getTasks().get(0);
        // week 1 opens on day 01; the beep test is day 04
        ((android.widget.ListView) home.findViewById(R.id.home_challengePager).findViewWithTag(0)
                .findViewById(R.id.stageScrollView)).setSelection(3);
        SixWeekTest.step(home);
        SixWeekTest.task(home, 0, "BEEP TEST").performClick();
        SixWeekTest.step(home);
        ResultsTest.modalView(R.id.modal_exercise_attemptbtn).performClick();
        SixWeekTest.step(home);
        assertTrue(ModalManager.getInstance().getTopModal() instanceof BeepTestModal);
        TextView start = (TextView) ResultsTest.modalView(R.id.view_modal_beeptest_startstopbtn);
        TextView countdown = (TextView) ResultsTest.modalView(R.id.view_modal_beeptest_countdowntimer_value);
        TextView level = (TextView) ResultsTest.modalView(R.id.view_modal_beeptest_level_value);

        // START counts down 5 s, then level 1 begins with its sound (sounds last a minute here)
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        start.performClick();
        Screens.advance(100);
        assertEquals("5", countdown.getText().toString());
        Screens.advance(2000);
        assertEquals("3", countdown.getText().toString());
        assertTrue(!SoundManager.getInstance().isSoundPlaying(SoundManager.SOUND_FILE.BT_1));
        Screens.advance(4000);
        assertTrue(SoundManager.getInstance().isSoundPlaying(SoundManager.SOUND_FILE.BT_1));
        assertEquals("1.1", level.getText().toString());

        // STOP scores level 1 shuttle 1: short of the beginner 7.5, so the task stays incomplete
        start.performClick();
        ResultsTest.closeExercise(home);
        assertEquals(Task.TaskStatus.INCOMPLETE, ResultsTest.status(beep));
        assertEquals(Arrays.asList(1f, 1f), ResultsTest.stored(beep));
    }
}
