/*
 * Robolectric tests of the timed attempts started from a task's detail, driven through the app's
 * modals with helpers from SixWeekTest, ResultsTest, EightWeekTest and CircuitTest. beepTest runs
 * the countdown on Robolectric's clock but waits on the wall clock for the shuttle change, then
 * stops and checks the stored level and shuttle. gpsRun checks the GPS dialog, starts TrackService
 * by hand through a ServiceController, feeds locations built by at(), and compares the live and
 * summary screens with TrackManager's distance and the stored result. The circuit test starts and
 * pauses a GPS run over three stretches, building a fresh service for each.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.managers.SoundManager;
import nz.calvazo.defencecareers.forcefit.managers.TrackManager;
import nz.calvazo.defencecareers.forcefit.modals.BeepTestModal;
import nz.calvazo.defencecareers.forcefit.modals.RunModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Settings;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.service.TrackService;

/** The timed attempts from a task's detail: the beep test and the GPS run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunTest {

    @Test
    public void beepTest() throws InterruptedException {
        HomeActivity home = SixWeekTest.home(true);
        Challenge challenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);
        // The beep test is the first task of stage 0's fourth level, index 3.
        Task beep = challenge.getStages().get(0).getLevels().get(3).getTasks().get(0);
        // week 1 opens on day 01; the beep test is day 04
        ((android.widget.ListView) home.findViewById(R.id.home_challengePager).findViewWithTag(0)
                .findViewById(R.id.stageScrollView)).setSelection(3);
        // Selecting row 3 brings day 04 into the list before the task is looked up by its title.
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
        // Screens.advance moves Robolectric's clock. At 100 ms the countdown shows 5, and at 2.1 s
        // it shows 3. By 6.1 s the 5 s countdown has ended, BT_1 is playing and the level reads
        // 1.1.
        start.performClick();
        Screens.advance(100);
        assertEquals("5", countdown.getText().toString());
        Screens.advance(2000);
        assertEquals("3", countdown.getText().toString());
        assertTrue(!SoundManager.getInstance().isSoundPlaying(SoundManager.SOUND_FILE.BT_1));
        Screens.advance(4000);
        assertTrue(SoundManager.getInstance().isSoundPlaying(SoundManager.SOUND_FILE.BT_1));
        assertEquals("1.1", level.getText().toString());

        // the table's shuttles run on real time: 9 s later level 1 moves to its second shuttle
        long end = System.currentTimeMillis() + 20000;
        // Polls every 100 ms, idling the looper each time, for up to 20 s of wall time, so a run
        // that never reaches 1.2 fails at the assert below instead of hanging.
        while (!"1.2".equals(level.getText().toString()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            Screens.idle();
        }
        assertEquals("1.2", level.getText().toString());

        // STOP scores level 1 shuttle 2: short of the beginner 7.5, so the task stays incomplete
        start.performClick();
        // START also serves as STOP; status and values are read only after the exercise modal has
        // closed.
        ResultsTest.closeExercise(home);
        // stopping the test stops its level sound, which then no longer counts as playing
        assertTrue(!SoundManager.getInstance().isSoundPlaying(SoundManager.SOUND_FILE.BT_1));
        assertEquals(Task.TaskStatus.INCOMPLETE, ResultsTest.status(beep));
        // Stored as level then shuttle, 1 and 2, matching the 1.2 last shown.
        assertEquals(Arrays.asList(1f, 2f), ResultsTest.stored(beep));
    }

    static Location at(double metresNorth, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // 111195 m is about one degree of latitude, so dividing by it turns metres north into
        // degrees; 8 m adds about 0.000072°.
        l.setLatitude(-36.85 + metresNorth / 111195.0);
        l.setLongitude(174.76);
        l.setAccuracy(5);
        l.setTime(time);
        // Each fix gets the current elapsed realtime, while its wall-clock time is whatever the
        // caller passes.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** Seconds in a shown "mm:ss". */
    static float seconds(String minutesSeconds) {
        String[] parts = minutesSeconds.split(":");
        // Minutes times 60 plus seconds, so "02:30" gives 150; text without a colon throws
        // ArrayIndexOutOfBoundsException.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void gpsRun() {
        HomeActivity home = SixWeekTest.home(true);
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Challenge challenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);
        Task run = challenge.getStages().get(0).getLevels().get(0).getTasks().get(0);
        // a run bleep every 10 m, set as the settings screen sets it
        Settings settings = AccountManager.getInstance().getCurrentLoggedInUser().getSettings();
        // The bleep interval is set to 10 m and saved through AccountManager, as the settings
        // screen does.
        settings.setBleepDistInterval(10);
        AccountManager.getInstance().updateDBSettings(settings);

        // without GPS, RUN shows the app's GPS dialog
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, the attempt button must stop at the app's dialog instead of opening the
        // run modal.
        SixWeekTest.task(home, 0, "2.4 KM RUN").performClick();
        SixWeekTest.step(home);
        ResultsTest.modalView(R.id.modal_exercise_attemptbtn).performClick();
        SixWeekTest.step(home);
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        assertTrue(Screens.texts(gps.getWindow().getDecorView()).toString().contains("This app requires GPS to be enabled"));
        gps.dismiss();
        // Dismissing the dialog and pressing back leaves the task detail on top, so the attempt
        // button can be pressed again below.
        home.onBackPressed();
        SixWeekTest.step(home);

        // with GPS and location permission, START runs TrackService in the foreground
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ResultsTest.modalView(R.id.modal_exercise_attemptbtn).performClick();
        SixWeekTest.step(home);
        assertTrue(ModalManager.getInstance().getTopModal() instanceof RunModal);
        View modal = ModalManager.getInstance().getTopModal().getRoot();
        // The controller is built before START so that binding to TrackService is answered by its
        // binder; Robolectric only records the startService call, so the test creates and starts
        // the service itself.
        ServiceController<TrackService> service = trackService(app);
        List<String> sounds = new ArrayList<>();
        // Counts each sound the app loads during the run, and the 60 s lengths keep the last one
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sounds.add("x");
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        modal.findViewById(R.id.modal_run_startstopbtn).performClick();
        assertEquals(TrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // create then startCommand runs the service's lifecycle by hand, and its foreground
        // notification is then read from the service's shadow.
        service.create().startCommand(0, 1);
        Notification note = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Tracking your run", note.actions[0].title.toString());
        // Waits until the tracker reports time past its start delay, so the fixes below arrive
        // after timing has begun.
        Screens.waitFor(() -> TrackManager.getInstance().getTimeAfterDelay() > 0);

        // the device walks north 8 m at a time; a 1 km jump straight after is dropped
        long time = System.currentTimeMillis();
        // Five fixes, at 0, 8, 16, 24 and 32 m, with timestamps 5 s apart and 2 s of Robolectric
        // clock between them; 32 m is 0.032 km, shown as 0.03.
        for (int i = 0; i <= 4; i++) {
            shadowOf(locations).simulateLocation(at(8 * i, time += 5000));
            Screens.settle(home);
            Screens.advance(2000);
        }
        // This fix comes five seconds after the 32 m one, so it implies 1000 m covered in 5 s; the
        // checks below show it left out of both the distance and the path.
        shadowOf(locations).simulateLocation(at(1032, time += 5000));
        Screens.settle(home);
        List<String> texts = Screens.texts(modal);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("DISTANCE RUN", "0.03", "KM", "ELAPSED TIME", "CURRENT PACE")));
        // The elapsed time must be under a minute, shown as 00:ss.
        assertTrue(texts.get(texts.indexOf("ELAPSED TIME") + 1).matches("00:[0-5][0-9]"));
        // the live pace is minutes and seconds per km of the distance and time shown
        float km = TrackManager.getInstance().calculateDistance() / 1000f;
        // Pace in seconds per km is elapsed seconds divided by km: 30 s over 0.032 km gives 937.5
        // s, or 15:37, compared within 1 s.
        assertEquals(seconds(texts.get(texts.indexOf("ELAPSED TIME") + 1)) / km, seconds(texts.get(texts.indexOf("CURRENT PACE") + 1)), 1f);
        TextView paceValue = modal.findViewById(R.id.component_run_paceometer_mainval), unit = Screens.find(modal, "KM");
        assertTrue(Screens.readable(paceValue, Screens.beside(home, paceValue)));
        // The KM label must be at least as tall as its text layout, so its text is not clipped.
        assertTrue(unit.getHeight() + " < " + unit.getLayout().getHeight(), unit.getHeight() >= unit.getLayout().getHeight());
        GoogleMap map = ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.modal_run_map)).getMap();
        assertEquals(1, map.getPolylines().size());
        // One path line with five points, the 0 to 32 m fixes, without the jump.
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        // run_interval at 16 m and 32 m
        assertEquals(2, sounds.size());
        assertTrue(SoundManager.getInstance().isSoundPlaying(SoundManager.SOUND_FILE.RUN_INTERVAL));

        // STOP shows the summary; DONE scores it as the run's result
        Screens.idle();
        modal.findViewById(R.id.modal_run_startstopbtn).performClick();
        SixWeekTest.step(home);
        texts = Screens.texts(modal);
        // The summary shows 0.032 km as 0.03 KMS.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("RUN SUMMARY", "0.03 KMS")));
        assertTrue(texts.get(texts.indexOf("TIME") + 1).matches("00:[0-5][0-9] MINS"));
        String pace = texts.get(texts.indexOf("PACE") + 1);
        modal.findViewById(R.id.modal_run_donebtn).performClick();
        ResultsTest.closeExercise(home);
        List<Float> result = ResultsTest.stored(run);
        // The result is stored as minutes then km: the km is 0.032 within 0.001, and the minutes
        // are under one because the run lasted seconds.
        assertEquals(0.032f, result.get(1), 0.001f);
        assertTrue(result.get(0) > 0 && result.get(0) < 1f);
        // the summary's pace is minutes and seconds per km of the stored minutes and km
        assertTrue(pace, pace.endsWith(" MINS/KM"));
        // Minutes × 60 / km gives seconds per km, so 0.5 min over 0.032 km gives 937.5 s; this is
        // compared within 1 s with the summary's mm:ss pace.
        assertEquals(result.get(0) * 60 / result.get(1), seconds(pace.replace(" MINS/KM", "")), 1f);
        // The attempt is stored, but the task stays incomplete.
        assertEquals(Task.TaskStatus.INCOMPLETE, ResultsTest.status(run));
    }

    /** Starts a new TrackService for the app to bind to, as the system would. */
    static ServiceController<TrackService> trackService(Application app) {
        Intent intent = new Intent(app, TrackService.class);
        ServiceController<TrackService> service = Robolectric.buildService(TrackService.class, intent);
        // The binder from this instance's onBind is registered for TrackService's component, so
        // the app's bindService connects to it. Each call builds a new instance, which the circuit
        // test uses for every stretch.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
        return service;
    }

    /** Seconds in the circuit run's ELAPSED TIME box. */
    static float elapsed(HomeActivity a) {
        List<String> texts = CircuitTest.page(a);
        // Takes the text that follows the ELAPSED TIME label on the circuit page and converts it
        // with seconds().
        return seconds(texts.get(texts.indexOf("ELAPSED TIME") + 1));
    }

    @Test
    public void circuitGpsRunCountsTheTimeOfEveryStretchBetweenPauses() {
        HomeActivity a = EightWeekTest.eightWeek(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS and location permission are set up first, so Start in the run does not stop at the
        // GPS dialog seen in gpsRun.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        EightWeekTest.tap(a, "FITNESS TEST");
        EightWeekTest.typeScore(a, 7, 1);
        // Scrolls the first ListView to row 4 so that the day clicked next is on screen.
        EightWeekTest.all(a.getWindow().getDecorView(), android.widget.ListView.class, new ArrayList<android.widget.ListView>()).get(0).setSelection(4);
        EightWeekTest.step(a);
        EightWeekTest.click(a, EightWeekTest.day(a, 1, 5));
        EightWeekTest.tap(a, "Start");
        CircuitTest.press(a, "Next");
        CircuitTest.press(a, "Start");
        TextView startPause = ModalManager.getInstance().getTopModal().getRoot().findViewById(R.id.modal_run_startstopbtn);

        // run 2 s, pause, run 2 s more, pause: the box shows the time of both stretches
        float shown = 0;
        for (int stretch = 0; stretch < 2; stretch++) {
            // Each stretch gets a new TrackService registered before START, which the test then
            // starts by hand as gpsRun does.
            ServiceController<TrackService> service = trackService(app);
            startPause.performClick();
            service.create().startCommand(0, 1);
            // The lambda needs an effectively final copy of shown, hence before. Each wait ends
            // once the box shows at least 2 s more than at the last pause, for example 0, then 2,
            // then 4 or more.
            float before = shown;
            Screens.waitFor(() -> elapsed(a) >= before + 2);
            Screens.idle();
            startPause.performClick();
            // Pausing turns the button into CONTINUE, and the total shown at that moment becomes
            // the next stretch's baseline.
            assertEquals("CONTINUE", startPause.getText().toString());
            shown = elapsed(a);
        }

        // going on after the second pause, the time carries on from there
        ServiceController<TrackService> service = trackService(app);
        startPause.performClick();
        service.create().startCommand(0, 1);
        // After the third start, the wait lasts until tracking has run a second; the box must not
        // then show less than the total at the second pause.
        Screens.waitFor(() -> TrackManager.getInstance().getTimeAfterDelay() >= 1000);
        Screens.idle();
        assertTrue(elapsed(a) + " after " + shown, elapsed(a) >= shown);
        // Pauses the run again, so the test ends with tracking stopped.
        startPause.performClick();
    }
}
