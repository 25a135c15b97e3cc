/*
 * Robolectric tests of the reminder alarms. They read the alarms held by the shadow AlarmManager
 * and the notification rows in the app's database, and require the two lists to match pair by pair
 * before checking the reminder texts. setWhileAwayPostedWhenDue pauses the home activity so a
 * reminder is scheduled, fires that alarm's PendingIntent by hand, checks the posted notification,
 * then resumes to see everything cleared. whichRemindersApply calls FFNotification.scheduleAll
 * directly after each change to challenge progress or sign-in.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.notifications.FFNotification;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/** Reminder notifications (job 27): set while the app is away, posted when their alarm fires. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ReminderTest {

    /**
     * One day in milliseconds, 86,400,000; the L suffix makes the product a long, matching the
     * epoch and offset milliseconds it is compared with.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The Robolectric application, used both as the Context for system services and to resolve the
     * expected string resources.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Shadow of the app's AlarmManager: alarms set through it are recorded but never fire on their
     * own, so the test sends their PendingIntent itself.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The descriptions of the stored reminders, each checked against its alarm's time. */
    private static List<String> scheduled() {
        // Rows and alarms are paired by index, so both lists must come back in the same order; a
        // count mismatch fails at once instead of leaving an alarm or row unchecked.
        List<String> out = new ArrayList<>();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        List<nz.calvazo.defencecareers.forcefit.models.Notification> rows = Utils.getDB().getNotificationDao().loadAll();
        assertEquals(rows.size(), set.size());
        for (int i = 0; i < rows.size(); i++) {
            // Each alarm must be RTC_WAKEUP and trigger exactly at its row's date in milliseconds,
            // so a row dated two days ahead needs an alarm at that same epoch time.
            assertEquals(AlarmManager.RTC_WAKEUP, set.get(i).getType());
            assertEquals(rows.get(i).getDate().getTime(), set.get(i).getTriggerAtMs());
            out.add(rows.get(i).getDescription());
        }
        return out;
    }

    @Test
    public void setWhileAwayPostedWhenDue() throws Exception {
        ActivityController<HomeActivity> controller = RecruitTrophyTest.homeController();
        // Pausing the home activity is what schedules the reminders here; from this starting state
        // only the no-activity reminder is expected.
        controller.pause();
        List<String> due = scheduled();
        assertEquals(1, due.size());
        assertEquals(app().getString(R.string.notification_no_activity), due.get(0));
        long inTwoDays = System.currentTimeMillis() + 2 * DAY;
        // The trigger is compared with now plus two days, allowing a minute, because the alarm's
        // time was taken slightly before this clock read.
        assertTrue(Math.abs(alarms().getScheduledAlarms().get(0).getTriggerAtMs() - inTwoDays) < 60000);

        // the alarm fires: the receiver posts the reminder on the reminders channel
        alarms().getScheduledAlarms().get(0).operation.send();
        // Sending the PendingIntent stands in for the alarm firing, and idling the main looper
        // lets the receiver run before the notifications are read.
        Screens.idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("reminders", posted.get(0).getChannelId());
        // The channel is checked on the NotificationManager as well as on the notification, so the
        // receiver must create the channel, not just name it.
        assertNotNull(nm.getNotificationChannel("reminders"));
        assertEquals(app().getString(R.string.app_name), shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals(due.get(0), shadowOf(posted.get(0)).getContentText().toString());

        // back in the app: alarms, rows and shown reminders cleared
        controller.resume();
        // Resuming must cancel the alarms and delete the rows together, since scheduled() asserts
        // their counts match, and it must also remove the shown reminder.
        assertTrue(scheduled().isEmpty());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void whichRemindersApply() {
        RecruitTrophyTest.homeController();
        Context app = app();
        ChallengeManager manager = ChallengeManager.getInstance();
        // main programme started, eight-week not: none
        Task run = manager.getMainActiveChallenge(Challenge.ChallengeType.MAIN).getStages().get(0).getLevels().get(0).getTasks().get(0);
        manager.updateTaskStatus(run, Task.TaskStatus.COMPLETED_BEGINNER);
        FFNotification.scheduleAll(app);
        // With only the main challenge progressed, scheduleAll sets nothing, so the inactivity
        // reminders depend on the eight-week challenge.
        assertTrue(scheduled().isEmpty());
        // eight-week started: reminders in 2 and 7 days
        Task fitnessTest = manager.getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK).getStages().get(0).getLevels().get(0).getTasks().get(0);
        // The difficulty is passed as the ordinal of COMPLETE_L1 because
        // completeAtDifficultyWithTaskId takes it as an int.
        manager.completeAtDifficultyWithTaskId(fitnessTest.getId(), EightWeekStatus.EightWeekStatusE.COMPLETE_L1.ordinal());
        // Calling cancelAll before each scheduleAll keeps the count to the reminders of the
        // current state only.
        FFNotification.cancelAll(app);
        FFNotification.scheduleAll(app);
        List<String> due = scheduled();
        assertEquals(2, due.size());
        assertEquals(app.getString(R.string.notification_inactive_2_days), due.get(0));
        assertEquals(app.getString(R.string.notification_inactive_7_days), due.get(1));
        // The two alarms are 7 minus 2, so 5 days apart, within a minute; scheduled() has already
        // fixed their order as the 2-day reminder then the 7-day one.
        assertEquals(5 * DAY, alarms().getScheduledAlarms().get(1).getTriggerAtMs() - alarms().getScheduledAlarms().get(0).getTriggerAtMs(), 60000);
        // nobody signed in: the profile reminder only
        AccountManager.getInstance().logout();
        FFNotification.cancelAll(app);
        FFNotification.scheduleAll(app);
        due = scheduled();
        assertEquals(1, due.size());
        assertEquals(app.getString(R.string.notification_no_profile), due.get(0));
    }
}
