/*
 * Shares one partial wake lock across callers by handing out integer tokens. The first lock()
 * acquires the wake lock, and each later call only records another token. release(id) drops a
 * token and lets the wake lock go once none remain. The wake lock is not reference counted, so the
 * activeLocks list does the counting instead of the platform.
 */
package com.evdelix.toolkit.device;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Manager to wake and unwake device
 */

@SuppressWarnings("deprecation")

public class WakeManager {
    private static final String TAG = "WakeManager";

    private static WakeManager instance;
    private PowerManager.WakeLock wakeLock;

    private int currentId = 0;
    private boolean locked = false;

    private ArrayList<Lock> activeLocks;


    private WakeManager(Context context) {
        activeLocks = new ArrayList<>();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Dots in the package name become underscores, so "com.example.app" gives
        // "RTK_com_example_app".
        String name = "RTK_" + context.getPackageName().replace(".", "_");
        Log.e(TAG, "WAKELOCK CREATED :: " + name);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);
        wakeLock.setReferenceCounted(false);
        // Starts from a known state: no tokens and the lock released.
        releaseAll();
    }


    /**
     * The context is used only on the first call, which builds the instance.
     */
    public static synchronized WakeManager getInstance(Context context) {
        if (instance == null) {
            instance = new WakeManager(context);
        }
        return instance;
    }


    /**
     * Ids start at 0 and increase with each call, so every token is distinct. Only the move from
     * unlocked to locked acquires the wake lock.
     */
    public int lock() {
        Log.d(TAG, "Locking for id " + currentId);
        if (locked) {
            return addLock();
        } else {
            Log.e(TAG, "Lock activated");
            locked = true;
            wakeLock.acquire();
        }
        return addLock();
    }


    public void release(int id) {
        Log.d(TAG, "Releasing for id " + id);
        // Matching relies on Lock.equals comparing ids. An unknown or already released id removes
        // nothing.
        activeLocks.remove(new Lock(id));
        if (locked && activeLocks.size() == 0) {
            Log.e(TAG, "Lock deactivated");
            locked = false;
            wakeLock.release();
        }
    }


    public void releaseAll() {
        locked = false;
        activeLocks.clear();
        Log.e(TAG, "Forcing lock release");
        // Because reference counting is off, this single release ends the hold however many tokens
        // were outstanding.
        wakeLock.release();
    }

    private int addLock() {
        activeLocks.add(new Lock(currentId));
        return currentId++;
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    private static class Lock {
        private int id;

        public Lock(int id) {
            this.id = id;
        }

        /**
         * Equality is by id, first via identity and then by comparing ids, which lets a fresh
         * Lock(id) find the stored token in release.
         */
        @Override
        public boolean equals(Object o) {
            if (!super.equals(o)) {
                if (!(o instanceof Lock)) {
                    return false;
                }

                return (((Lock) o).id == id);
            }
            return true;
        }
    }
}
