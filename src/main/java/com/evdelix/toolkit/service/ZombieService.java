package com.evdelix.toolkit.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evdelix.toolkit.RoamToolkit;

/**
 * Service that provides very simple framework to provide a swiftly revivable service.
 * <p>
 * Uses the extra "rrestart" for identifying if a service has been restarted.
 * <p>
 * implement functionality by overriding "onServiceStarted" and "onServiceRevived"
 */
public class ZombieService extends Service {

    private static final String TAG = "ZombieService";
    private static final String RESTART_STRING = "rrestart";

    /**
     * initial startup of service
     *
     * @param intent  intent
     * @param flags   flags
     * @param startId id
     */
    public void onServiceStarted(Intent intent, int flags, int startId) {}

    /**
     * when service has been restarted (with a null intent or the restart extra), this metod will be called
     *
     * @param intent  intent
     * @param flags   flags
     * @param startId id
     */
    public void onServiceRevived(Intent intent, int flags, int startId) {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A null intent means the system recreated this sticky service. The extra marks a start
        // scheduled by onTaskRemoved. Both count as revivals.
        if (intent == null || intent.hasExtra(RESTART_STRING)) {
            // On revival the toolkit context is set from this service before subclass code runs.
            RoamToolkit.setContext(this);
            onServiceRevived(intent, flags, startId);
        }
        else {
            onServiceStarted(intent, flags, startId);
        }
        // START_STICKY asks the system to recreate the service after it is killed, and it then
        // passes a null intent.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Intent restartServiceIntent = new Intent(this, getClass());
            restartServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            restartServiceIntent.putExtra(RESTART_STRING, true);
            AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Schedules a restart one second after the task is removed. The extra makes
            // onStartCommand treat it as a revival. This only happens on API 19 and above.
            alarmService.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, PendingIntent.getService(this, 1, restartServiceIntent, 0));
            stopForeground(true);
        }
    }
}
