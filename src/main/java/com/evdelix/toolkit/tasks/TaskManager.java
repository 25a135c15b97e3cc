/*
 * Wraps one static Handler so callers can post, delay, schedule and cancel Runnables without
 * holding a Handler themselves. A no-argument Handler binds to the Looper of the thread that
 * creates it, whether that is the static initializer or prepare. The runAsync variants run work on
 * new threads, and one of them posts a callback back through that Handler.
 */
package com.evdelix.toolkit.tasks;

import android.os.Handler;

import java.util.Date;

public class TaskManager
{
    private static final String TAG = "TaskManager";

    private static final TaskManager instance = new TaskManager();

    private TaskManager()
    {
    	this.handler = new Handler();
    }

    //---------------
    // Instance data
    //---------------
    private Handler handler;

    //--------------
    // Static stuff
    //--------------
    public static void prepare()
    {
        // Replaces the handler, so later posts go to the calling thread's Looper. Call it from the
        // thread that should run the posted tasks.
        instance.handler = new Handler();
    }

    public static Handler getHandler()
    {
        return instance.handler;
    }

    public static void post(Runnable runnable)
    {
        instance.handler.post(runnable);
    }

    public static void postDelayed(long timeDelay, Runnable runnable)
    {
        instance.handler.postDelayed(runnable, timeDelay);
    }

    public static void postAtTime(long time, Runnable runnable)
    {
        // Turns an absolute wall-clock time into a delay, clamped at zero so that past times run
        // as soon as possible. For example, a time 500 ms ahead is posted with a delay of 500.
        instance.handler.postDelayed(runnable, Math.max(time - System.currentTimeMillis(), 0));
    }

    public static void postAtDate(Date date, Runnable runnable)
    {
        instance.handler.postDelayed(runnable, Math.max(date.getTime() - System.currentTimeMillis(), 0));
    }

    public static void cancel(Runnable runnable)
    {
        instance.handler.removeCallbacks(runnable);
    }
    
    public static void runAsync(Runnable runnable)
    {
    	new Thread(runnable).start();
    }
    
    public static void runAsync(Runnable workRunnable, Runnable callbackRunnable)
    {
    	new RunnableTask(workRunnable, callbackRunnable).start();
    }
    
	private static class RunnableTask extends Thread
    {
    	private Runnable work, callback;

		public RunnableTask(Runnable work, Runnable callback)
		{
			this.work = work;
			this.callback = callback;
		}
		
		@Override
		public void run()
		{
			if (this.work != null) this.work.run();
			// The callback is posted even when work is null, and it runs on the handler's thread
			// rather than on this worker thread.
			TaskManager.instance.handler.post(this.callback);
		}
    }
}
