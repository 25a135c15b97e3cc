/*
 * Drives the settings screen of a signed-in home through RecruitTrophyTest's helpers, and checks
 * each change where it ends up outside the screen: in the stored user settings, in a chooser
 * intent and its CSV file, in the tutorial preferences, in the challenge's task statuses and in
 * the account's credentials. The first test changes the switches and the bleep interval, then
 * calls Utils.getDB().clear() and Screens.reset() before reading them again. Screens.reset gives
 * every listed manager a newly constructed singleton, so the values read back must come from the
 * database and not from objects held in memory.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.Views.Components.ScrollingNumberPickerHorizontal;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.activities.LoginActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Settings;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/** The settings screen (job 24), reached through the side menu of a signed-in user's home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsTest {

    @Test
    public void soundsAreStoredAndReadBack() {
        HomeActivity home = RecruitTrophyTest.home();
        RecruitTrophyTest.menu(home, "SETTINGS");
        List<Switch> switches = RecruitTrophyTest.all(home.getWindow().getDecorView(), Switch.class);
        // Both sound switches start checked for a new user. The assertions after the restart pair
        // switch 0 with getTrophyBlingSound and switch 1 with getRunBleep, so this test depends on
        // the order in which the switches are laid out.
        assertTrue(switches.get(0).isChecked() && switches.get(1).isChecked());
        switches.get(0).performClick();
        switches.get(1).performClick();

        // the interval picker runs 150 to 1000 m in steps of 50; pick 300 and close it
        RecruitTrophyTest.tap(Screens.find(home, "500m"));
        // The picker belongs to the popup that the tap on the current "500m" label opens.
        // Screens.texts walks only VISIBLE views, so each of its value labels must be visible for
        // the count below to hold.
        ScrollingNumberPickerHorizontal picker = home.findViewById(R.id.view_numberpickerpopup_numberpicker);
        List<String> values = Screens.texts(picker);
        assertEquals("150", values.get(0));
        assertEquals("200", values.get(1));
        assertEquals("1000", values.get(values.size() - 1));
        // From 150 to 1000 in steps of 50 there are (1000 - 150) / 50 + 1 = 18 values, with 150
        // first and 1000 last.
        assertEquals(18, values.size());
        picker.setSelectedValue(300, false, true);
        RecruitTrophyTest.tap(home.findViewById(R.id.view_numberpickerpopup_donebtn));
        assertTrue(Screens.texts(home).contains("300m"));

        // as after a restart: the rows read anew, and a new settings screen shows them
        Utils.getDB().clear();
        // After this call AccountManager's instance is a new object, so getCurrentLoggedInUser has
        // to load the user and its settings again.
        Screens.reset();
        Settings stored = AccountManager.getInstance().getCurrentLoggedInUser().getSettings();
        assertFalse(stored.getTrophyBlingSound());
        assertFalse(stored.getRunBleep());
        assertEquals(300, (int) stored.getBleepDistInterval());
        // Going to another menu entry and back builds a new settings screen, so the switches and
        // the label show what was stored and not what the old screen still held.
        RecruitTrophyTest.menu(home, "HELP");
        RecruitTrophyTest.menu(home, "SETTINGS");
        switches = RecruitTrophyTest.all(home.getWindow().getDecorView(), Switch.class);
        assertFalse(switches.get(0).isChecked() || switches.get(1).isChecked());
        assertTrue(Screens.texts(home).contains("300m"));
    }

    @Test
    public void buttons() throws Exception {
        HomeActivity home = RecruitTrophyTest.home();
        ChallengeManager manager = ChallengeManager.getInstance();
        // This is the first task of the first level of the first stage. Marking it
        // COMPLETED_BEGINNER gives the export a row whose status is not the default, and the RESET
        // CHALLENGE step below expects that status to go back to INCOMPLETE.
        Task run = manager.getMainActiveChallenge(Challenge.ChallengeType.MAIN).getStages().get(0).getLevels().get(0).getTasks().get(0);
        manager.updateTaskStatus(run, Task.TaskStatus.COMPLETED_BEGINNER);
        RecruitTrophyTest.menu(home, "SETTINGS");

        // EXPORT: the CSV of the user's tasks, offered to send
        RecruitTrophyTest.tap(Screens.find(home, "EXPORT DATA"));
        RecruitTrophyTest.tap(Screens.find(home, "OK"));
        // The export starts a chooser whose EXTRA_INTENT wraps the ACTION_SEND. The SEND's
        // EXTRA_STREAM uri is read as a local file path.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        List<String> rows = Files.readAllLines(new File(uri.getPath()).toPath());
        assertEquals("Challenge,Stage,Level,Task,Type,Status,Results", rows.get(0));
        // Every field in the row is quoted, and the Results field is empty because no values were
        // stored for the task.
        assertTrue(rows.contains("\"6 Week Activator\",\"Week 1\",\"01\",\"2.4 km Run\",\"run_distance\",\"completed_beginner\",\"\""));

        // RESET TUTORIALS clears the flags (home set seen_home)
        Context app = RuntimeEnvironment.getApplication();
        // The preferences must hold something before the reset; otherwise the assertion after it
        // would prove nothing.
        assertFalse(app.getSharedPreferences("FORCEFIT_TUTORIALS", Context.MODE_PRIVATE).getAll().isEmpty());
        RecruitTrophyTest.tap(Screens.find(home, "RESET TUTORIALS"));
        RecruitTrophyTest.tap(Screens.find(home, "Yes"));
        assertTrue(app.getSharedPreferences("FORCEFIT_TUTORIALS", Context.MODE_PRIVATE).getAll().isEmpty());

        // RESET, confirmed, starts the challenges again
        RecruitTrophyTest.tap(Screens.find(home, "RESET CHALLENGE"));
        RecruitTrophyTest.tap(Screens.find(home, "Yes"));
        // The reset finishes only after the main looper and the app's threads have run. waitFor
        // polls for up to 10 s and moves the clock on 50 ms each round until the first task reads
        // INCOMPLETE again.
        Screens.waitFor(() -> {
            Challenge main = manager.getMainActiveChallenge(Challenge.ChallengeType.MAIN);
            return main != null && main.getStages().get(0).getLevels().get(0).getTasks().get(0).getStatusEnum() == Task.TaskStatus.INCOMPLETE;
        });

        // LOG OUT, confirmed, returns to the login screen
        RecruitTrophyTest.tap(Screens.find(home, "LOG OUT"));
        RecruitTrophyTest.tap(Screens.find(home, "Yes"));
        assertFalse(AccountManager.getInstance().hasCredentials);
        // Screens.follow builds the activity that was started last, and here it has to be the
        // login screen.
        assertTrue(Screens.follow() instanceof LoginActivity);
    }
}
