package com.evdelix.toolkit.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evdelix.toolkit.tasks.TaskManager;

/**
 * Activity base class to show a splash screen to the user while the application:
 * - optionally performs a login sequence in the background
 * - for a minimum display time
 * It is may also be preferable to show this activity to the user after login to
 * sync content for example.
 */
public abstract class SplashActivity extends RoamActivity {

    private static final String TAG = "SplashActivity";

    private long displayTime = 1000;
    private long startTime = 0;
    private boolean cancelled = false;
    private boolean hasRun = false;


    /**
     * Called when the superclass requires the activity to login
     * Login can involve no action - but you must still call
     * {@link #loginComplete(boolean)}
     */
    public abstract void login();

    /**
     * Whether the user is logged in/performing a query that requires login
     */
    public abstract boolean isLoggedIn();

    /**
     * The activity to switch to when logged in
     */

    public abstract Class<? extends Activity> onLoggedIn();

    /**
     * The activity to switch to when not logged in
     */
    public abstract Class<? extends Activity> onNotLoggedIn();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the splash sequence unless it has already run and was not interrupted
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Any pending switch queued before the pause is cancelled before the sequence is decided
        // again.
        TaskManager.cancel(onNotLoggedInRunnable);
        TaskManager.cancel(onLoggedInRunnable);

        // The sequence runs on the first resume and again after every pause, and it restarts the
        // minimum display timer each time.
        if (!hasRun || cancelled) {
            hasRun = true;
            cancelled = false;
            startTime = System.currentTimeMillis();

            if (isLoggedIn()) {
                doRunnable(onLoggedInRunnable);
            } else {
                login();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaskManager.cancel(onNotLoggedInRunnable);
        TaskManager.cancel(onLoggedInRunnable);
        // Setting this flag stops any runnable that was already dispatched, and it makes the next
        // onResume run the sequence again.
        cancelled = true;
    }

    /**
     * @param displayTime The minimum time in ms to display the splash page. This
     *                    is to ensure the page is not just flashed past the user
     */
    public final void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * Switches to the next activity
     *
     * @param clazz  The class to navigate to
     * @param bundle The data bundle to send to the activity.
     */
    public void switchToNext(Class<? extends Activity> clazz, Bundle bundle) {
        if (clazz != null)
            switchToActivity(clazz, bundle);
    }

    /**
     * Build a bundle to send to the next activity
     *
     * @param loggedIn Whether the user is currently logged in
     * @return The bundle requested - if any
     */
    public Bundle buildBundle(boolean loggedIn) {
        return null;
    }

    /**
     * The flag is checked again when the runnable fires, because a pause can happen after the
     * runnable was posted.
     */
    private final Runnable onNotLoggedInRunnable = new Runnable() {

        @Override
        public void run() {
            if (!cancelled)
                switchToNext(onNotLoggedIn(), buildBundle(false));
        }
    };

    private final Runnable onLoggedInRunnable = new Runnable() {

        @Override
        public void run() {
            if (!cancelled)
                switchToNext(onLoggedIn(), buildBundle(true));
        }
    };

    /**
     * Call to inform this activity that login is complete or failed -
     * either way the user will be taken to the next activity.
     *
     * @param loggedIn True if logged in or no login required, false if login
     *                 performed and unsuccessful
     */
    public final void loginComplete(boolean loggedIn) {
        doRunnable(loggedIn ? onLoggedInRunnable : onNotLoggedInRunnable);
    }

    private void doRunnable(Runnable runnable) {
        TaskManager.cancel(onNotLoggedInRunnable);
        TaskManager.cancel(onLoggedInRunnable);

        if (!cancelled) {
            // The delay is whatever remains of the minimum display time. For example, with
            // displayTime 1000 and 300 ms already passed it waits 700 ms, and if the time has run
            // out it waits 0.
            long timeout = displayTime - (System.currentTimeMillis() - startTime);
            if (timeout < 0)
                timeout = 0;
            TaskManager.postDelayed(timeout, runnable);
        }
    }
}
