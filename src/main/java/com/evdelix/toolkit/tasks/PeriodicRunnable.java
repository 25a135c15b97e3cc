package com.evdelix.toolkit.tasks;

/**
 * Runnable that calls onRun every timeStep ms on the TaskManager handler until it is invalidated.
 */
public abstract class PeriodicRunnable implements Runnable
{
    private static final String TAG = "PeriodicRunnable";

    private final long timeStep;
    private boolean valid = true;

    /**
     * Creates a new Runnable to be run every timeStep milliseconds. If runNow is true then onRun will also be called before this constructor returns
     */
    public PeriodicRunnable(long timeStep, boolean runNow)
    {
        super();
        this.timeStep = timeStep;
        // With runNow, onRun runs inside the constructor, before any subclass fields are
        // initialised.
        if (runNow) run();
        else TaskManager.postDelayed(timeStep, this);
    }

    /**
     * Creates a new Runnable to be run every timeStep milliseconds
     */
    public PeriodicRunnable(long timeStep)
    {
        this(timeStep, false);
    }

    public PeriodicRunnable()
    {
        this(1000);
    }

    /**
     * Invalidating a PeriodicRunnable prevents onRun from being called again
     */
    public void invalidate()
    {
        this.valid = false;
    }

    @Override
    public void run()
    {
        if (this.valid)
        {
            this.onRun();
            // The next run is scheduled after onRun returns, so the period is timeStep plus the
            // time onRun takes.
            TaskManager.postDelayed(this.timeStep, this);
        }
    }

    /**
     * Called on the handler's thread.
     */
    public abstract void onRun();
}
