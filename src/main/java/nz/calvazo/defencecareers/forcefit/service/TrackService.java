/*
 * Runs a foreground service that tracks a run. Once started, it shows an ongoing notification on
 * the running channel and reports elapsed time to TrackManager every second. It feeds locations to
 * TrackManager either from GPS or, when Consts.SIMULATE_RUN is set, from a timer that steps a fake
 * position. GPS fixes are filtered through isBetterLocation against curLocation, which the
 * listener, the simulation timer and getCurLocation all share. Bound clients reach the instance
 * through LocalBinder and call destroySelf to stop the timers, the location updates and the
 * foreground state.
 */
package nz.calvazo.defencecareers.forcefit.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.managers.TrackManager;
import nz.calvazo.defencecareers.forcefit.notifications.FFNotification;
import nz.calvazo.defencecareers.forcefit.utils.Consts;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class TrackService extends Service {
	/**
	 * Created only when null in listenForLocationChange and set back to null when updates are
	 * removed, so a later start builds a new one.
	 */
	private LocationListener locationListener = null;
	/**
	 * Last accepted fix, written from the GPS callback and from the simulation timer thread, and
	 * read by getCurLocation.
	 */
	private Location curLocation = null;
	private Timer heartbeatTimer = null;
	private Timer logTimer = null;
	private Timer simulateTimer = null;
	/**
	 * Reset by startHeartbeatTimer and set to null by destroySelf, which turns any later heartbeat
	 * tick into a no-op.
	 */
	private Date startTime = new Date();
	private final IBinder binder = new LocalBinder();

	private static final float simulationStartLat = -36.84498f;
	private static final float simulationStartLon = 174.76675f;

	private static final double simulationRunSpeedMetersPerSec = 2.8;
	/**
	 * Serves as both the GPS minimum update interval and the simulation tick period, in
	 * milliseconds.
	 */
	private static final long minGPSUpdateTime = 4000L;
	/**
	 * Minimum movement in metres before the GPS provider delivers a new fix.
	 */
	private static final float distanceMovedForLocation = 6f;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Foreground state is entered before the timers and the location source start.
		makeForeground();
		startHeartbeatTimer();
		startLogTimer();

		if (Consts.SIMULATE_RUN)
		{
			beginLocationSimulation();
		}
		else
		{
			listenForLocationChange();
		}

		// Tells the system not to recreate the service after killing it unless new start intents
		// are pending.
		return START_NOT_STICKY;
	}

	/**
	 * Builds a persistent notification whose action reopens HomeActivity, clearing activities
	 * above it and reusing the instance if it is already on top.
	 */
	private void makeForeground() {
		Intent i = new Intent(this, HomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
		Notification note = new NotificationCompat.Builder(this, FFNotification.RUNNING_CHANNEL)
				.setContentTitle("ForceFit")
				.setSmallIcon(R.mipmap.ic_launcher)
				.setOngoing(true)
				.addAction(0,"Tracking your run", pendingIntent)
				.build();
		// FLAG_NO_CLEAR keeps the notification from being removed by a clear-all action.
		note.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(1224, note);
	}

	private void startLogTimer() {
		logTimer = new Timer();
		logTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (startTime != null) {
				}
			}
		}, 0, minGPSUpdateTime);
	}

	/**
	 * Ticks at once and then every second, passing the milliseconds since this call; a tick 65
	 * seconds after start reports 65000.
	 */
	private void startHeartbeatTimer() {
		startTime = new Date();
		heartbeatTimer = new Timer();
		heartbeatTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (startTime != null) {
					TrackManager.getInstance().onTimerUpdated(System.currentTimeMillis() - startTime.getTime());
				}
			}
		}, 0, 1000);
	}

	/**
	 * Requests updates from the GPS provider only.
	 */
	private void listenForLocationChange() {
		LocationManager locationManager = (LocationManager) Utils.getApplication().getSystemService(LOCATION_SERVICE);

		// Define a listener that responds to location updates
		if (locationListener == null) {
			locationListener = new LocationListener() {
				public void onLocationChanged(Location location) {
					if (location != null) {
						// curLocation is updated even with no current activity, but TrackManager
						// hears of the fix only while an activity is current.
						if (isBetterLocation(location, curLocation)) {
							curLocation = location;
							if (Utils.getApplication().getCurrentActivity() != null) {
								TrackManager.getInstance().onLocationChanged(location);
							}
						}
					}
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {

				}

				public void onProviderEnabled(String provider) {

				}

				public void onProviderDisabled(String provider) {

				}
			};
		}

		// Register the listener with the Location Manager to receive location updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minGPSUpdateTime, distanceMovedForLocation, locationListener);
	}

	/**
	 * The start point is sent to TrackManager at once without the activity check; the timer then
	 * first fires after one interval and repeats every interval.
	 */
	private void beginLocationSimulation() {
		curLocation = new Location("SIMULATOR");
		curLocation.setLongitude(simulationStartLon);
		curLocation.setLatitude(simulationStartLat);
		TrackManager.getInstance().onLocationChanged(curLocation);

		// Periodically move the simulated location
		simulateTimer = new Timer();
		simulateTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				Location newLocation = new Location("SIMULATOR");

				// move the location diagonally by a fixed step each tick
				double curLat = curLocation.getLatitude();
				double curLon = curLocation.getLongitude();

				newLocation.setLatitude(curLat - 0.0001008001008001008);
				newLocation.setLongitude(curLon + 0.0001008001008001008);

				// Every simulated fix gets a fixed accuracy of 1 metre.
				newLocation.setAccuracy(1.0f);

				curLocation = newLocation;
				if (Utils.getApplication().getCurrentActivity() != null) {
					TrackManager.getInstance().onLocationChanged(curLocation);
				}
			}
		}, minGPSUpdateTime, minGPSUpdateTime);
	}

	/**
	 * Undoes what onStartCommand set up and removes the foreground notification, but does not stop
	 * the service itself.
	 */
	public void destroySelf() {
		Utils.log("Destroying TrackService");
		stopReceivingLocationUpdates();
		startTime = null;
		stopForeground(true);
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
		if (simulateTimer != null) {
			simulateTimer.cancel();
			simulateTimer = null;
		}
		if (logTimer != null) {
			logTimer.cancel();
			logTimer = null;
		}

		LocationManager locationManager = (LocationManager) Utils.getApplication().getSystemService(LOCATION_SERVICE);

		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		locationListener = null;
	}

	private void stopReceivingLocationUpdates()
	{
		Utils.log("Stopping location updates from GPS");
		LocationManager locationManager = (LocationManager) Utils.getApplication().getSystemService(LOCATION_SERVICE);

		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		locationListener = null;
	}

	/**
	 * A null best accepts any fix and an identical position rejects it. Otherwise a fix more than
	 * two minutes newer wins and one more than two minutes older loses. Within that window,
	 * accuracy decides: a more accurate fix wins, a newer fix that is not less accurate wins, and
	 * a newer fix from the same provider at most 200 m less accurate wins.
	 */
	public boolean isBetterLocation(Location location, Location bestLocation) {
		boolean better = false;

		if (bestLocation == null)
		{
			better = true;
		}
		else if (bestLocation.getLatitude() == location.getLatitude() && bestLocation.getLongitude() == location.getLongitude())
		{
			better = false;
		}
		else
		{
			// Check whether the new location fix is newer or older
			int twoMintues = 1000 * 60 * 2;
			long timeDelta = location.getTime() - bestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > twoMintues;
			boolean isSignificantlyOlder = timeDelta < -twoMintues;
			boolean isNewer = timeDelta > 0;

			if (isSignificantlyNewer)
			{
				better = true;
			}
			else if (isSignificantlyOlder)
			{
				better = false;
			}
			else
			{
				// The float difference is truncated toward zero, so fixes within one metre count
				// as equally accurate: 10.5 against 10.0 gives 0, and the newer fix is accepted.
				int accuracyDelta = (int)(location.getAccuracy() - bestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(
						location.getProvider(),
						bestLocation.getProvider());


				// Determine location quality using a combination of timeliness and accuracy
				if (isMoreAccurate)
				{
					better = true;
				}
				else if (isNewer && !isLessAccurate)
				{
					better = true;
				}
				else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
				{
					better = true;
				}
			}
		}

		return better;
	}

	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		return provider1 == null ? provider2 == null : provider1.equals(provider2);
	}


	public Location getCurLocation() {
		return curLocation;
	}

	/**
	 * Returns the running instance so a client bound in the same process can call its public
	 * methods directly.
	 */
	public class LocalBinder extends Binder {
		public TrackService getService() {
			return TrackService.this;
		}
	}
}
