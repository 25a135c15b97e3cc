package nz.calvazo.defencecareers.forcefit.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evdelix.toolkit.logging.RLog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.DaoSession;
import nz.calvazo.defencecareers.forcefit.models.Notification;
import nz.calvazo.defencecareers.forcefit.models.NotificationDao;
import nz.calvazo.defencecareers.forcefit.utils.Consts;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * This is the class which handles local notifications.
 * <p>
 * Setup the different notification channels with:
 * <p>
 * FFNotification.setup(context);
 * <p>
 * Channels are only created on Oreo and above. The setup method is safe to be called multiple
 * times.
 * <p>
 * Schedule notifications with FFNotification.scheduleAll(context) and remove them with
 * FFNotification.cancelAll(context).
 */
public class FFNotification {

    /**
     * Assigned by cancelAll and scheduleAll before use; createNotification reads it, so calling
     * the create methods before either of those would dereference null.
     */
    private static DaoSession session;

    /**
     * Channel ids
     */
    public static final String REMINDERS_CHANNEL = "reminders";
    /**
     * Channel ids are persistent keys on Oreo and above; changing one creates a new channel rather
     * than renaming the old one.
     */
    public static final String RUNNING_CHANNEL = "track";

    public static void setup(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            final NotificationChannel reminderChannel =
                    new NotificationChannel(REMINDERS_CHANNEL, "Reminder notifications",
                            NotificationManager.IMPORTANCE_DEFAULT);

            final NotificationChannel trackChannel =
                    new NotificationChannel(RUNNING_CHANNEL, "Running notifications",
                            NotificationManager.IMPORTANCE_DEFAULT);

            if (manager != null) {
                // Creating a channel that already exists with the same id does not duplicate it,
                // which is why setup can be called repeatedly.
                manager.createNotificationChannel(reminderChannel);
                manager.createNotificationChannel(trackChannel);
            }

        }
    }

    private static void schedule(final Context context, final Notification localNotification,
                          String channel) {
        if (localNotification != null) {
            Intent intent = new Intent(context, NotificationReceiver.class);

            intent.putExtra("channel", channel);
            // The id is narrowed from Long to int; the same narrowed value is the PendingIntent
            // request code, so ids beyond int range would collide.
            intent.putExtra("id", localNotification.getId().intValue());
            intent.putExtra("title", localNotification.getTitle());
            intent.putExtra("description", localNotification.getDescription());

            // The request code is the notification id, so each stored notification gets its own
            // alarm slot; FLAG_UPDATE_CURRENT replaces the extras if the same id is scheduled
            // again.
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, localNotification.getId().intValue(),
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (am != null) {
                // A single inexact wake-up alarm; the system may deliver it later than the stored
                // date.
                am.set(AlarmManager.RTC_WAKEUP, localNotification.getDate().getTime(),
                        pendingIntent);
            }
            // The log line runs even when no AlarmManager was obtained and nothing was actually
            // scheduled.
            RLog.d("Notification scheduled", localNotification.getDescription(),
                    localNotification.getDate());
        }
    }

    /**
     * Cancels all notifications and removes them from the database
     *
     * @param context Context to cancel from
     */
    public static void cancelAll(Context context) {
        // Fetched here so the DAO is available even if scheduleAll has not run in this process.
        session = Utils.getDB();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Clears notifications already shown; alarms still pending are cancelled separately
            // below.
            notificationManager.cancelAll();
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        List<Notification> pendingNotifications = session.getNotificationDao().loadAll();

        for (Notification localNotification : pendingNotifications) {
            Intent intent = new Intent(context, NotificationReceiver.class);

            // Cancelling matches on the request code and an intent that filter-equals the
            // scheduled one; extras are ignored in that comparison, so an intent without them
            // still matches.
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, localNotification.getId().intValue(),
                            intent, 0);

            if (am != null) {
                am.cancel(pendingIntent);
            }

            // Rows are deleted as they are cancelled, so the table only holds notifications that
            // are still pending.
            session.getNotificationDao().delete(localNotification);
        }
    }

    /**
     * Convenience method.
     *
     * @param context Context to schedule from.
     */
    public static void scheduleAll(Context context) {
        // Each create method inserts a row before scheduling, so calling this twice without
        // cancelAll stores and schedules duplicates.
        session = Utils.getDB();

        String reminders = REMINDERS_CHANNEL;

        // At most one of the first two applies, since one needs no user and the other a user; the
        // last two are scheduled together, at 2 and 7 days.
        schedule(context, createNoProfileNotification(context), reminders);
        schedule(context, createNoActivityNotification(context), reminders);
        schedule(context, createInactiveTwoDaysNotification(context), reminders);
        schedule(context, createInactiveSevenDaysNotification(context), reminders);
    }

    /**
     * Creates a local notification which is scheduled 2 days (or 2 minutes if local notification
     * debug mode enabled) from now. Only creates and returns models if there isn't a logged in
     * user.
     */
    private static Notification createNoProfileNotification(Context context) {
        // Only for a signed-out user; returns null otherwise, which schedule ignores.
        if (AccountManager.getInstance().getCurrentLoggedInUser() == null) {

            final String notificationTitle = context.getString(R.string.app_name);
            final String notificationDesc =
                    context.getString(R.string.notification_no_profile);

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());

            if (Consts.DEBUG_NOTIFICATIONS) {
                cal.add(Calendar.MINUTE, 2);
            } else {
                // DAY_OF_YEAR rolls into the next month or year, so adding 2 on 31 December gives
                // 2 January.
                cal.add(Calendar.DAY_OF_YEAR, 2);
            }

            return createNotification(notificationTitle, notificationDesc, cal.getTime());
        } else {
            return null;
        }

    }

    /**
     * Creates a local notification which is scheduled 2 days (or 2 minutes if local notification
     * debug mode enabled) from now. Only creates and returns models if there is a logged in
     * user and neither the main nor the eight week challenge has any activity.
     */
    private static Notification createNoActivityNotification(Context context) {
        Challenge mainChallenge =
                ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);
        Challenge eightWeekChallenge =
                ChallengeManager.getInstance()
                        .getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK);

        // Both challenges must exist and both be without activity; if either is missing no
        // notification is made.
        if (AccountManager.getInstance().getCurrentLoggedInUser() != null
                && mainChallenge != null
                && !mainChallenge.hasActivity()
                && eightWeekChallenge != null
                && !eightWeekChallenge.hasActivity()) {

            final String notificationTitle = context.getString(R.string.app_name);
            final String notificationDesc =
                    context.getString(R.string.notification_no_activity);

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());

            if (Consts.DEBUG_NOTIFICATIONS) {
                cal.add(Calendar.MINUTE, 2);
            } else {
                cal.add(Calendar.DAY_OF_YEAR, 2);
            }

            return createNotification(notificationTitle, notificationDesc, cal.getTime());
        } else {
            return null;
        }

    }

    /**
     * Creates a local notification which is scheduled 2 days (or 2 minutes if local notification
     * debug mode enabled) from now. Only creates and returns models if there is a logged in user
     * and the eight week challenge has activity.
     */
    private static Notification createInactiveTwoDaysNotification(Context context) {
        Challenge eightWeekChallenge =
                ChallengeManager.getInstance()
                        .getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK);

        if (AccountManager.getInstance().getCurrentLoggedInUser() != null
                && eightWeekChallenge != null
                && eightWeekChallenge.hasActivity()) {

            final String notificationTitle = context.getString(R.string.app_name);
            final String notificationDesc =
                    context.getString(R.string.notification_inactive_2_days);

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());

            if (Consts.DEBUG_NOTIFICATIONS) {
                cal.add(Calendar.MINUTE, 2);
            } else {
                cal.add(Calendar.DAY_OF_YEAR, 2);
            }

            return createNotification(notificationTitle, notificationDesc, cal.getTime());
        } else {
            return null;
        }

    }

    /**
     * Creates a local notification which is scheduled 7 days (or 7 minutes if local notification
     * debug mode enabled) from now. Only creates and returns models if there is a logged in user
     * and the eight week challenge has activity.
     */
    private static Notification createInactiveSevenDaysNotification(Context context) {

        Challenge eightWeekChallenge =
                ChallengeManager.getInstance()
                        .getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK);

        if (AccountManager.getInstance().getCurrentLoggedInUser() != null
                && eightWeekChallenge != null
                && eightWeekChallenge.hasActivity()) {

            final String notificationTitle = context.getString(R.string.app_name);
            final String notificationDesc =
                    context.getString(R.string.notification_inactive_7_days);

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());

            if (Consts.DEBUG_NOTIFICATIONS) {
                // Debug mode keeps the 7 to 2 spacing from the sibling notification, in minutes
                // rather than days.
                cal.add(Calendar.MINUTE, 7);
            } else {
                cal.add(Calendar.DAY_OF_YEAR, 7);
            }

            return createNotification(notificationTitle, notificationDesc, cal.getTime());
        } else {
            return null;
        }
    }

    /**
     * Stores a local notification with the given title, description and date
     */
    private static Notification createNotification(String title, String description, Date date) {
        Notification localNotification = new Notification();

        // The row is inserted empty first to obtain a database-assigned id, then re-read and
        // filled in.
        long id = session.getNotificationDao().insertOrReplace(localNotification);
        localNotification =
                session.getNotificationDao()
                        .queryBuilder()
                        .where(NotificationDao.Properties.Id.eq(id))
                        .list()
                        .get(0);

        localNotification.setTitle(title);
        localNotification.setDescription(description);
        localNotification.setDate(date);

        // Title, description and date are written in a second update, after the id exists.
        session.getNotificationDao().update(localNotification);

        return localNotification;
    }

}
