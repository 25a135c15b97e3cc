/*
 * Drives run tracking: it starts and binds a local location service, receives location fixes,
 * discards fixes implying an impossible speed, and stores accepted ones in a list whose summed
 * point-to-point distance is the distance run. A timer callback sets how far tracking is past its
 * start delay; while that value is negative each accepted fix clears the list first, so only the
 * latest fix survives until the delay ends. When the logged-in user's settings enable it, an
 * interval sound plays each time the distance grows by more than the configured interval. The
 * registered listener hears about each accepted fix and each timer tick.
 */
package nz.calvazo.defencecareers.forcefit.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.evdelix.toolkit.logging.RLog;

import java.util.ArrayList;
import java.util.Date;

import nz.calvazo.defencecareers.forcefit.models.Settings;
import nz.calvazo.defencecareers.forcefit.service.TrackPointEntry;
import nz.calvazo.defencecareers.forcefit.service.TrackService;
import nz.calvazo.defencecareers.forcefit.utils.Consts;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class TrackManager
{
    //region Members
    private static TrackManager ourInstance = new TrackManager();
    /**
     * Set asynchronously once binding completes, so it is still null right after startService
     * binds; isServiceStarted and getCurLocation read it.
     */
    private TrackService trackService     = null;
    private boolean      mIsBound         = false;
    private TrackerUpdateListener extListener = null;
    /**
     * Speeds above 1 / 0.1 = 10 metres per second between accepted fixes are rejected.
     */
    private final static float impossibleDistMult = 0.1f;

    /**
     * Accepted fixes in arrival order; additions and calculateDistance lock on this list.
     */
    public final ArrayList<TrackPointEntry> locationList = new ArrayList<TrackPointEntry>();

    /**
     * Updated for every fix, accepted or not, together with its receive time.
     */
    private Location lastReceivedLocation = null;
    /**
     * Baseline for the speed check; null until the first fix, which is accepted without checking.
     */
    private Location lastAcceptedLocation = null;

    private long lastReceiveddLocationTimeMs  = 0;
    private long lastAcceptedLocationTimeMs  = 0;

    /**
     * Subtracted from each timer value, so it must use the same units that onTimerUpdated
     * receives.
     */
    private float        delayBeforeTracking = 0;
    /**
     * Timer value minus the delay; a negative value means the start delay has not elapsed.
     */
    private float        timeAfterDelay      = 0;

    /**
     * Distance at which the interval sound last played, reset to zero by stopService.
     */
    private float        lastBlingDist     = 0;

    private ServiceConnection connection = setServiceConnection();
    //endregion

    //region Init/Destruct
    public static TrackManager getInstance()
    {
        return ourInstance;
    }
    private TrackManager()
    {
    }

    private ServiceConnection setServiceConnection()
    {
        ServiceConnection serviceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service)
            {
                // This is called when the connection with the service has been
                // established, giving us the service object we can use to
                // interact with the service.  Because we have bound to a explicit
                // service that we know is running in our own process, we can
                // cast its IBinder to a concrete class and directly access it.
                trackService = ((TrackService.LocalBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName className)
            {
                // Dropping the reference when the connection is lost makes isServiceStarted report
                // false and getCurLocation return null.
                trackService  = null;
            }
        };
        return serviceConnection;
    }
    //endregion

    //region Methods
    public void startService()
    {
        RLog.d("TrackManager started");
        Context context = Utils.getApplication();
        Intent serviceIntent = new Intent(context, TrackService.class);

        // A non-null service means an earlier bind already completed, so only the wake lock is
        // turned on; otherwise the service is started and bound and the wake lock is left as it
        // was.
        if(trackService != null)
        {
            //service is already running, keep the device awake
            Utils.log("Going foreground");
            goForeground();
        }
        else
        {
            //service isnt active yet, lets set it up
            context.startService(serviceIntent);
            doBindService();
        }
    }

    public void stopService()
    {
        RLog.d("TrackManager stopped");
        if(trackService != null)
        {
            trackService.destroySelf();
        }

        // Resetting the timer offset and interval distance keeps the next run from inheriting this
        // run's state.
        timeAfterDelay = 0;
        lastBlingDist = 0;
        doUnbindService();
        locationList.clear();
    }

    public void goBackground()
    {
        Utils.setWakeLockActive(false);
    }

    public void goForeground()
    {
        Utils.setWakeLockActive(true);
    }

    private void doBindService()
    {
        Utils.getApplicationContext().bindService(new Intent(Utils.getApplicationContext(),
                TrackService.class), connection, Context.BIND_AUTO_CREATE);
        // Marked bound as soon as binding is requested, before the connection callback, so
        // doUnbindService can undo it even if the service never connected.
        mIsBound = true;
    }

    void doUnbindService()
    {
        // Unbinding only when bound avoids calling unbindService for a connection that was never
        // registered.
        if (mIsBound)
        {
            Utils.getApplicationContext().unbindService(connection);
            mIsBound = false;
            trackService = null;
        }
    }

    public void onLocationChanged(Location location)
    {
        if(lastAcceptedLocation == null)
        {
            //add new location to list
            addNewLocationToList(location);
        }
        else
        {
            //determine if jumped distance is possible
            if(isNewLocationJumpPossible(location))
            {
                //add new location to list
                addNewLocationToList(location);

                //handle running bling
                Settings userSettings = AccountManager.getInstance().getCurrentLoggedInUser().getSettings();
                // The interval check re-sums the whole list on each accepted fix. Example:
                // interval 100 and lastBlingDist 0; at 101 m the sound plays and lastBlingDist
                // becomes 101, so the next one plays past 201 m.
                if(userSettings.getRunBleep())
                {
                    float interval = userSettings.getBleepDistInterval().floatValue();
                    float curDist = calculateDistance();
                    if(curDist - lastBlingDist > interval)
                    {
                        lastBlingDist = curDist;
                        SoundManager.getInstance().playSound(SoundManager.SOUND_FILE.RUN_INTERVAL);
                    }
                }
            }

        }

        //update last received info
        lastReceiveddLocationTimeMs = new Date().getTime();
        // Rejected fixes still update these, but the speed check keeps measuring from the last
        // accepted fix and its time.
        lastReceivedLocation = location;
    }

    private boolean isNewLocationJumpPossible(Location location)
    {
        float distFromLast = location.distanceTo(lastAcceptedLocation);
        long  timeSinceLast= (new Date().getTime() - lastAcceptedLocationTimeMs);
        // distanceTo gives metres and the clock difference is in milliseconds, so the quotient
        // below is metres per second.
        float timeFixed    = timeSinceLast * 0.001f;

        // Example: 30 m in 2 s gives 15 m/s, and 15 * 0.1 = 1.5 > 1, so the fix is rejected. When
        // no time has elapsed the quotient is infinite or NaN, and the fix is rejected either way.
        float distNormalized = distFromLast / timeFixed;

        // The debug flag only decides whether the toast appears; the return value is the same
        // either way.
        if(((distNormalized * impossibleDistMult) > 1.0f) && Consts.LOCATION_DEBUG)
        {
            Utils.runOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Utils.quickToast("Impossible distance detected!\n" +
                            distFromLast + " in " + timeFixed + " seconds!?" +
                            "\n\nwaaaat");
                }
            });
        }

        return (distNormalized * impossibleDistMult) <= 1.0f;
    }

    public void addNewLocationToList(Location location)
    {
        // The acceptance time is recorded before the delay check, so even fixes wiped during the
        // start delay become the new speed baseline.
        lastAcceptedLocationTimeMs = new Date().getTime();
        lastAcceptedLocation = location;
        TrackPointEntry entry = new TrackPointEntry(new Date(), location);

        // During the start delay each accepted fix wipes the earlier ones. Example: delay 5 and
        // timer 3 give -2, so the list is cleared before this entry is added.
        if(timeAfterDelay < 0.0f)
        {
            locationList.clear();
        }
        synchronized (locationList)
        {
            locationList.add(entry);
        }

        if(Consts.LOCATION_DEBUG)
        {
            Utils.runOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Utils.quickToast("New Location:" + location.toString());
                }
            });
        }

        if(extListener != null)
        {
            // The listener runs synchronously on the thread that delivered the fix.
            extListener.onLocationUpdated(location);
        }
    }

    public void onTimerUpdated(float newTime)
    {
        // Example: timer 12 with a delay of 5 gives 7, which is passed to the listener and read by
        // addNewLocationToList.
        timeAfterDelay = newTime - delayBeforeTracking;

        if(extListener != null)
        {
            extListener.onTimerUpdated(timeAfterDelay);
        }
    }

    public float calculateDistance()
    {
        // Sums straight-line distances between consecutive entries, so fewer than two entries
        // gives 0. Example: fixes at 0 m, 40 m and 90 m along a line give 40 + 50 = 90.
        float distanceRun = 0;
        if (locationList != null)
        {
            Location         lastLoc = null;
            synchronized (locationList)
            {
                for (TrackPointEntry entry : locationList) {
                    if (lastLoc != null) {
                        distanceRun += entry.location.distanceTo(lastLoc);
                    }
                    lastLoc = entry.location;
                }
            }
        }
        return  distanceRun;
    }
    //endregion

    //region Getters/Setters
    public float getTimeAfterDelay()
    {
        return timeAfterDelay;
    }

    public boolean isServiceStarted()
    {
        return trackService != null;
    }

    public Location getCurLocation()
    {
        // Null whenever the service is not bound.
        return trackService == null ? null : trackService.getCurLocation();
    }

    public void setTrackLocationDelay(float delayMs)
    {
        // Takes effect at the next onTimerUpdated call; timeAfterDelay is not recomputed here.
        delayBeforeTracking = delayMs;
    }

    public void setTrackerUpdateListener(TrackerUpdateListener listener)
    {
        extListener = listener;
    }

    //endregion

    //region Interfaces
    public interface TrackerUpdateListener
    {
        public void onLocationUpdated(Location newLocation);
        public void onTimerUpdated(float time);
    }
    //endregion
}
