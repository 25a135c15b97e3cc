/*
 * Counts nested blocks and holds Runnables until the count drops back to zero. block raises the
 * count and stamps the time, release and releaseAll lower it, and reaching zero runs the queued
 * actions in order. The mutators are synchronized on the class. blocked also clears every block
 * once the latest block call is at least BLOCK_TIMEOUT old.
 */
package com.evdelix.toolkit.util;

import android.util.Log;

import com.evdelix.toolkit.tasks.TaskManager;

import java.util.ArrayList;

public class ActionBlocker
{
    private static final String TAG = "ActionBlocker";

    private ActionBlocker()
    {
    }

    //------------------
    // Static interface
    //------------------
    public static final long BLOCK_TIMEOUT = 10000;
    private static long lastBlock = 0;
    private static int blockCount = 0;

    private static final ArrayList<Runnable> pendingActions = new ArrayList<Runnable>();

    /**
     * This is one shared instance, so each call to releaseAfterDelay posts the same object again;
     * two calls schedule two releases.
     */
    public static final Runnable releaseRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            release();
        }
    };

    /**
     * Returns true while any blocker is active. Once the last block is older than {@link #BLOCK_TIMEOUT} all blockers are released
     */
    public synchronized static boolean blocked()
    {
        if (blockCount != 0)
        {
            Log.i(TAG, "Input is blocked!");
            // The timeout is measured from the most recent block call, so each new block extends
            // it. This call still returns true even after it releases everything.
            if ((System.currentTimeMillis() - lastBlock) >= BLOCK_TIMEOUT) releaseAll();
            return true;
        }
        return false;
    }

    public synchronized static void block()
    {
        blockCount++;
        ActionBlocker.lastBlock = System.currentTimeMillis();
    }

    public synchronized static void release()
    {
        // A release while the count is already zero leaves it at zero but still runs any pending
        // actions.
        if (blockCount > 0) blockCount--;
        if (blockCount == 0) executePendingActions();
    }

    public synchronized static void releaseAfterDelay(long delay)
    {
        // The release runs later on the TaskManager handler's thread, not on the caller's thread.
        TaskManager.postDelayed(delay, releaseRunnable);
    }

    public synchronized static void releaseAll()
    {
        blockCount = 0;
        executePendingActions();
    }

    public synchronized static void runWhenUnblocked(Runnable runnable)
    {
        if (runnable != null)
        {
            synchronized (pendingActions)
            {
                // With no blockers, the action runs at once on the calling thread. Otherwise it is
                // queued, unless the same instance is already waiting, so a duplicate runs only
                // once.
                if (blockCount == 0) runnable.run();
                else if (!pendingActions.contains(runnable)) pendingActions.add(runnable);
            }
        }
    }

    private synchronized static void executePendingActions()
    {
        synchronized (pendingActions)
        {
            // The list is copied and cleared before the actions run, so an action added
            // re-entrantly during the loop stays queued for the next release.
            ArrayList<Runnable> actions = new ArrayList<Runnable>(pendingActions);
            pendingActions.clear();
            for (Runnable runnable : actions)
            {
                if (runnable != null) runnable.run();
            }
        }
    }

    public static int getBlockCount()
    {
        return blockCount;
    }

    public static void printBlockCount()
    {
        Log.d(TAG, blockCount + " blockers active");
    }
}
