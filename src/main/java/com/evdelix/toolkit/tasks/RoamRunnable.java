package com.evdelix.toolkit.tasks;

/**
 * This class overcomes the limitation of the Runnable interface by allowing the user to specify control over the run() method by setting
 * a custom internal runnable
 */
public class RoamRunnable implements Runnable
{
    private static final String TAG = "RoamRunnable";

    private Runnable baseRunnable;
    private boolean valid = true;
    private boolean runOnce = false, hasRun = false;

    public RoamRunnable(Runnable baseRunnable)
    {
        super();
        this.baseRunnable = baseRunnable;
    }

    public RoamRunnable()
    {
        this(null);
    }

    public RoamRunnable onlyRunOnce()
    {
        this.runOnce = true;
        return this;
    }

    public final void invalidate()
    {
        this.valid = false;
    }

    @Override
    public final void run()
    {
        // Runs when it is valid and, if onlyRunOnce was set, only the first time.
        if ((!this.runOnce || !this.hasRun) && this.valid)
        {
            // hasRun is set before the callbacks run, so a re-entrant run() call from inside them
            // is skipped under runOnce.
            this.hasRun = true;
            if (this.baseRunnable != null) this.baseRunnable.run();
            this.onRun();
        }
    }
    
    /**
     * Hook for subclasses. It runs after baseRunnable.
     */
    public void onRun()
    {
    }
}
