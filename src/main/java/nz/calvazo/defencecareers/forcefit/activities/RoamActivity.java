package nz.calvazo.defencecareers.forcefit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evdelix.toolkit.RoamToolkit;
import com.evdelix.toolkit.activity.life.ActivityLifeListener;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.application.RoamApplication;
import nz.calvazo.defencecareers.forcefit.notifications.FFNotification;

/**
 * Base class for all Roam activities
 * 
 */
public class RoamActivity extends FragmentActivity 
{
	// Member variables
	private ArrayList<ActivityLifeListener> lifeListeners = new ArrayList<ActivityLifeListener>();
	
	/**
	 * Every subclass must call through here so the toolkit and the application's current activity
	 * reference are set before its own setup.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Set reference to RoamToolkit
        RoamToolkit.setContext(this);

        // Inform RoamToolkit that the activity has been created.
        RoamToolkit.onActivityCreate(this, savedInstanceState);

        // Update current activity reference
        RoamApplication.getApplication().setCurrentActivity(this);
    }

    @Override 
    protected void onPause()  
    {
    	super.onPause();

        // Inform RoamToolkit that the activity has paused
        RoamToolkit.onActivityPause(this);

        // Update current activity reference
        RoamApplication.getApplication().setCurrentActivity(this);

        // Set the reminders while the app is away
        FFNotification.scheduleAll(this);

        // Notify life listeners
        for (ActivityLifeListener listen : lifeListeners)
        {
        	// Listeners are notified after the superclass and toolkit have handled the pause.
        	listen.onPause();
        }
    }

    @Override 
    protected void onResume()  
    {
    	super.onResume();

        // Inform RoamToolkit that the activity has resumed
        RoamToolkit.onActivityResume(this);

        // Update current activity reference
        RoamApplication.getApplication().setCurrentActivity(this);

        // Clear the reminders now that the app is back
        FFNotification.cancelAll(this);

        // Notify life listeners
        for (ActivityLifeListener listen : lifeListeners)
        {
        	listen.onResume();
        }
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	RoamToolkit.onActivityDestroy(this);
    }

    @Override
    public void finish()
    {
    	// Listeners hear onFinish before the activity finishes; the list is cleared afterwards so
    	// no further lifecycle events reach them.
    	for (ActivityLifeListener listen : lifeListeners)
        {
        	listen.onFinish();
        }
    	
    	super.finish();
    	
    	lifeListeners.clear();
    }

    /**
     * Called when an activity result is received.
     * 
     * Passes the result onto all attached listeners.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	for (ActivityLifeListener listen : lifeListeners)
        {
        	// Each attached listener receives every result, whatever the request code; filtering
        	// is left to the listener.
        	listen.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Adds an ActivityLifeListener to the list of listeners
     * 
     * @param activityLifeListener
     */
    public void addActivityLifeListener(ActivityLifeListener activityLifeListener)
    {
    	// Duplicates are ignored so a listener added twice is not notified twice per event.
    	if (lifeListeners.contains(activityLifeListener) == false)
    	{
    		lifeListeners.add(activityLifeListener);
    	}
    }
    
    /**
     * Removes an ActivityLifeListener from the list of listeners
     * 
     * @param activityLifeListener
     */
    public void removeActivityLifeListener(ActivityLifeListener activityLifeListener)
    {
    	lifeListeners.remove(activityLifeListener);
    }
}
