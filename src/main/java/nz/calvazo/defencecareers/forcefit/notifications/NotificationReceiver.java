/*
 * Turns a reminder broadcast into a posted notification. It reads the id, channel, title and
 * description extras from the intent and builds an auto-cancelling notification whose tap opens
 * LaunchActivity. The notification is posted under the same id it read.
 */
package nz.calvazo.defencecareers.forcefit.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.activities.LaunchActivity;

/**
 * Receives the reminder alarms scheduled by FFNotification and posts the notification on the
 * channel named in the intent. Tapping it opens the app.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "id" extra gives 0. The id is used both as the PendingIntent request code and
        // as the notification id, so a later broadcast with the same id replaces the earlier
        // notification rather than adding a second one.
        int id = intent.getIntExtra("id", 0);

        Intent launch = new Intent(context, LaunchActivity.class);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent for this request code and updates
        // it, instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, launch,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, intent.getStringExtra("channel"))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(intent.getStringExtra("title"))
                        .setContentText(intent.getStringExtra("description"))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);

        // Posting with an id that is already showing updates that notification in place.
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
