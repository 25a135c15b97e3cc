/*
 * Runs one timed run exercise on a map. The view inflates its layout, finds the activity's map
 * fragment and prepares it. setData supplies the exercise, level and colour. The start/pause
 * button then drives the tracking service held by the TrackManager singleton. Location and timer
 * callbacks from that service are moved to the UI thread, where they move the camera, redraw the
 * track line and marker, run the pre-start countdown and refresh the distance and time boxes. The
 * done button works in two steps: its first press stops tracking and shows a summary built from
 * the last cached values, and its second removes the map fragment and calls the finish callback.
 * objTime, the track colour and the callback are only set by setData, so it needs to run before a
 * run starts.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evdelix.toolkit.security.PermissionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.StringUtils;
import nz.calvazo.defencecareers.forcefit.Views.Components.RunObjectiveValueboxView;
import nz.calvazo.defencecareers.forcefit.Views.Components.RunSummary;
import nz.calvazo.defencecareers.forcefit.activities.RoamActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.managers.TrackManager;
import nz.calvazo.defencecareers.forcefit.modals.RunModal;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.service.TrackPointEntry;
import nz.calvazo.defencecareers.forcefit.utils.ColorFilterTransformation;
import nz.calvazo.defencecareers.forcefit.utils.Consts;
import nz.calvazo.defencecareers.forcefit.utils.RoamAlertDialog;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class RunMapView extends RelativeLayout {
	private static final String TAG = "RunMapView";
	
	/**
	 * objTime comes from the exercise's level list in setData and is compared with whole elapsed
	 * seconds. startTime accumulates, in milliseconds, the tracker time from the segments before
	 * each pause.
	 */
	private Exercise exercise; private int level; private float objTime; private int mainStageColor; private OnScreenFinishCallback callback; private float startTime = 0;
	private SupportMapFragment map = null;
	private RunObjectiveValueboxView distValuebox = null; private RunObjectiveValueboxView timeValuebox = null;
	private TextView countdownViewTitle = null; private TextView countdownViewText = null; private View countdownView = null;
	private ImageView octagon = null;
	private Button startPauseBtn = null; private Button doneBtn = null;
	private RunSummary runSummary = null;
	private ViewGroup topUIRoot = null;
	private boolean hasLocation = false;
	private boolean countdownViewClosed = true;
	private Marker markerForSelf = null;
	private Polyline mapLine  = null;
	
	/**
	 * The last distance in kilometres and the last floored elapsed seconds from updateUIViews. The
	 * pause handler and the summary read these instead of querying the tracker again.
	 */
	private float curDistCache = 0f, curTimeAfterDelayCache = 0f;
	
	private RunModal.RunModalDoneListener extListener = null;
	
	/**
	 * Inflated in the field initialiser, which runs after the super constructor and before the
	 * constructor body adds it as this layout's child.
	 */
	private ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_run_map, null);
	
	
	public RunMapView(Context context) {
		this(context, null);
	}
	
	public RunMapView(Context context, AttributeSet attr) {
		super(context, attr);
		
		this.addView(root);
		
		// The map fragment is looked up in the current activity's fragment manager, not in the
		// inflated layout. It is null unless that activity already holds a fragment with this id,
		// and initialiseMap then shows an error dialog.
		map = ((SupportMapFragment) Utils.getCurrentActivity().getSupportFragmentManager().findFragmentById(R.id.modal_run_map));
		distValuebox = (RunObjectiveValueboxView) root.findViewById(R.id.modal_run_valuebox_dist);
		timeValuebox = (RunObjectiveValueboxView) root.findViewById(R.id.modal_run_valuebox_time);
		timeValuebox.setTitleText("ELAPSED TIME"); timeValuebox.setMainValText("0:00"); timeValuebox.setSubValText(""); timeValuebox.setMainValueTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM), Typeface.BOLD);
		distValuebox.setTitleText("DISTANCE RUN"); distValuebox.setMainValText("0:00"); distValuebox.setSubValText("KM"); distValuebox.setMainValueTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM), Typeface.BOLD);
		runSummary = (RunSummary) root.findViewById(R.id.modal_run_summary);
		
		octagon = (ImageView) root.findViewById(R.id.octagon);
		Picasso.with(getContext()).load("file:///android_asset/octagon.png").config(Bitmap.Config.RGB_565).transform(new ColorFilterTransformation(Color.BLACK)).fit().centerInside().into(octagon);
		
		countdownViewTitle = (TextView) root.findViewById(R.id.modal_run_countdownTimerTitle);
		countdownViewTitle.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
		countdownViewText = (TextView) root.findViewById(R.id.modal_run_countdownTimerText);
		countdownViewText.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
		countdownView = root.findViewById(R.id.modal_run_countdownTimer);
		
		startPauseBtn = (Button) root.findViewById(R.id.modal_run_startstopbtn); startPauseBtn.setOnClickListener(buildStartPauseBtnClickListener());
		doneBtn = (Button) root.findViewById(R.id.modal_run_donebtn); doneBtn.setOnClickListener(buildDoneBtnClickListener()); doneBtn.setVisibility(View.GONE);
		topUIRoot = (ViewGroup) root.findViewById(R.id.modal_run_top_ui_root);
		
		Utils.doGPSCheck();
		initialiseMap();
	}
	
	
	/////////////////
	//   SETUP   //
	/////////////////
	
	public void setData(Exercise exercise, int level, int mainStageColor, OnScreenFinishCallback callback) {
		this.exercise = exercise; this.level = level; this.callback = callback; this.mainStageColor = mainStageColor;
		// Levels is a comma-separated list indexed from level 1: with "600,720,900" and level 2,
		// objTime is 720. A level of 0 or past the end of the list throws, as does a non-numeric
		// entry.
		this.objTime = Float.parseFloat(exercise.getLevels().split(",")[level-1]);
		
		updateValueBoxColour(mainStageColor);
		updateCountdownTimerColour(mainStageColor);
		// Resets the boxes, so distance shows 0.00 in place of the placeholder set in the
		// constructor.
		updateValueBoxes(0,0);
		runSummary.setEightWeek(mainStageColor);
	}
	
	
	/////////////////////////
	//  BUTTON HANDLERS  //
	/////////////////////////
	
	private OnClickListener buildStartPauseBtnClickListener() {
		return new OnClickListener(){
			public void onClick(View v) {
				boolean started = TrackManager.getInstance().isServiceStarted();
				if(started) {
					// While the countdown is showing the press is ignored, so a run can't be
					// paused until the countdown view has been marked closed.
					if(countdownViewClosed) {
						// The elapsed time is saved before the service stops so it can be added
						// back when tracking resumes. It accumulates, so the offset covers the
						// tracker's time from every earlier segment.
						startTime += TrackManager.getInstance().getTimeAfterDelay();
						startPauseBtn.setText("CONTINUE");
						stopTracking();
						// On pause, done is offered only once the elapsed whole seconds have
						// reached the objective; before that the user can only continue.
						doneBtn.setVisibility(objTime <= curTimeAfterDelayCache ? View.VISIBLE : View.GONE);
					}
					
				} else {
					// Starting needs location permission. Without it, the dialog's OK also closes
					// the top modal and leaves the run screen.
					if(PermissionManager.getInstance().hasPermission(PermissionManager.LOCATION_PERMISSIONS)) {
						startPauseBtn.setText("PAUSE");
						doneBtn.setVisibility(View.GONE);
						startTracking();
					} else {
						new RoamAlertDialog.Builder(getContext())
							.setTitle("Error")
							.setMessage("Location permissions not granted!")
							.setPositiveButton("OK", new RoamAlertDialog.OnClickListener() {
									public void onClick(RoamAlertDialog dialog) {
										dialog.dismiss();
										ModalManager.getInstance().getTopModal().closeModal();
									}
							})
							.show();
					}
				}
			}
		};
	}
	
	private OnClickListener buildDoneBtnClickListener() {
		return new OnClickListener(){
			public void onClick(View v) {
				// The first press ends the run and shows the summary. The second press, made while
				// the summary is visible, hands control back.
				if(runSummary.getVisibility() != View.VISIBLE) {
					startPauseBtn.setVisibility(View.GONE);
					stopTracking();
					displaySummaryScreen();
					doneBtn.setVisibility(View.VISIBLE);
					doneBtn.setText("GO TO NEXT");
				} else {
					if(callback != null) {
						RoamActivity curActivity = Utils.getCurrentActivity();
						// The map fragment belongs to the activity, not to this view, so it is
						// removed there before the callback runs. With no callback set, the second
						// press does nothing.
						curActivity.getSupportFragmentManager().beginTransaction().remove(map).commit();
						callback.onFinish();
					}
				}
			}
		};
	}
	
	
	private void startTracking() {
		// Tracking starts when the map is ready, or when the Play Services check reports failure.
		// Otherwise it re-posts itself and tries again later. In the failure case the map may be
		// null, so setMyLocationEnabled below is only called when the map exists.
		if((map != null && map.getMap() != null) || (!Utils.doPlayServicesCheck(false, null))) {
		
			// Start the service
			TrackManager.getInstance().startService();
			// The delay and the listener are set right after the service starts. The listener from
			// buildLocationUpdateListener is what feeds onLocationUpdate and onTimerUpdate.
			TrackManager.getInstance().setTrackLocationDelay(3000);
			TrackManager.getInstance().setTrackerUpdateListener(buildLocationUpdateListener());
			
			if(map != null && map.getMap() != null) {
				// The map's own location layer is turned off while the tracker supplies positions.
				map.getMap().setMyLocationEnabled(false);
			}
		} else {
			// The retry goes through postEvent and then back to the UI thread, so each recheck of
			// the map and each service start run on the UI thread.
			Utils.postEvent(new Runnable() {
				public void run() {
					Utils.runOnUIThread(new Runnable() {
						public void run() {
							startTracking();
						}
					});
				}
			});
		}
	}
	
	/**
	 * The listener is cleared before the service stops, so callbacks no longer reach this view
	 * once it stops. Both a pause and the end of the run go through here.
	 */
	public void stopTracking() {
		// Stop updates to me
		TrackManager.getInstance().setTrackerUpdateListener(null);
		TrackManager.getInstance().stopService();
	}
	
	private void displaySummaryScreen() {
		// Hides the live boxes and the countdown and shows the summary. The summary is filled from
		// the values cached at the last update, not from fresh tracker readings.
		topUIRoot.setVisibility(View.INVISIBLE);
		runSummary.setVisibility(View.VISIBLE);
		countdownView.setVisibility(View.GONE);
		
		// Minutes per km, shown as minutes and seconds: 3 km in 1800 s gives 10:00. Zero distance
		// gives 00:00.
		float paceVal = Task.getPace(curDistCache * 1000f, curTimeAfterDelayCache);
		// Two decimals in the default locale: 3.456 km gives 3.46 KMS.
		String dist = String.format("%.2f", curDistCache) + " KMS";
		String pace = StringUtils.getMinutesSecondsFromSeconds(Math.round(paceVal * 60f), ":") + " MINS/KM";
		// The elapsed time is the floored seconds, including tracker time from before any pause.
		String time = StringUtils.getMinutesSecondsFromSeconds((int) curTimeAfterDelayCache, ":") + " MINS";
		runSummary.setValues(dist, pace, time);
	}
	
	/////////////////////////
	//  THREADED CALLBACK  //
	/////////////////////////
	
	
	private TrackManager.TrackerUpdateListener buildLocationUpdateListener() {
		return new TrackManager.TrackerUpdateListener() {
			public void onLocationUpdated(final Location newLocation) {
				// Both callbacks are re-posted to the UI thread before they touch views or the
				// map.
				Utils.runOnUIThread(new Runnable() {
					public void run() {
						onLocationUpdate(newLocation);
					}
				});
			}
			
			public void onTimerUpdated(final float newTimeAfterDelayMs) {
				Utils.runOnUIThread(new Runnable() {
					public void run() {
						onTimerUpdate(newTimeAfterDelayMs);
					}
				});
			}
		};
	}
	
	private void onLocationUpdate(Location newLocation) {
		// The camera is fitted before the line is redrawn. The first update also places the marker
		// from the tracker's current location, and every update then moves it to the new fix.
		moveMap(newLocation); buildMapTrack();
		if(!hasLocation) {placeMarkerSelf(); hasLocation = true;}
		placeMarkerForSelfWithLocation(new LatLng(newLocation.getLatitude(), newLocation.getLongitude()));
		
		updateUIViews();
	}
	
	private void onTimerUpdate(float newTimeMs) {
		// Negative times are the countdown before tracking counts: -2300 ms floors to -3 and shows
		// 3, -500 ms floors to -1 and shows 1, and 0 to 999 ms shows Go!. From 1000 to 1999 ms
		// nothing changes, so Go! stays up for about a second, and from 2000 ms on the countdown
		// closes if it is still open.
		float flooredVal = (float) Math.floor(newTimeMs / 1000f);
		if(flooredVal < 0) {
			// Use this opportunity to update the countdown timer
			float countDownValue = Math.abs(flooredVal);
			animateCountdownViewValueChange("" + (int)Math.floor(countDownValue));
		}else if(flooredVal == 0) {
			animateCountdownViewValueChange("Go!");
		}else if(flooredVal > 1 && !countdownViewClosed) {
			animateCountdownViewClose();
		}
		
		// The boxes only update from zero up, so countdown time never shows as elapsed time.
		if(flooredVal >= 0) {
			updateUIViews();
		}
	}
	
	private void animateCountdownViewValueChange(final String newText) {
		// The flag is set before the posted animation runs, so a pause press arriving in between
		// is already blocked.
		countdownViewClosed = false;
		Utils.runOnUIThread(new Runnable() {public void run() {
			// After a close the view is INVISIBLE, so the first number grows from scale 0. Later
			// numbers start at full size and only bounce to 1.2 and back.
			boolean firstTime = countdownView.getVisibility() == View.INVISIBLE;
			float startScale = firstTime ? 0f : 1f;
			
			// Set new text
			countdownViewText.setText(newText);
			
			// Make view visible
			countdownView.setVisibility(View.VISIBLE);
			
			// Start bouncy animation
			AnimatorSet set = new AnimatorSet();
			ValueAnimator animX = ObjectAnimator.ofFloat(countdownView, View.SCALE_X,   startScale, 1.2f, 1f);
			ValueAnimator animY = ObjectAnimator.ofFloat(countdownView, View.SCALE_Y,   startScale, 1.2f, 1f);
			set.setDuration(300); set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.playTogether(animX, animY); set.start();
		}});
	}
	
	private void animateCountdownViewClose() {
		// Marked closed at once. The view becomes INVISIBLE only when the 400 ms shrink ends,
		// which is what makes the next countdown start from scale 0.
		countdownViewClosed = true;
		Utils.runOnUIThread(new Runnable() {public void run() {
			AnimatorSet set = new AnimatorSet();
			ValueAnimator animX = ObjectAnimator.ofFloat(countdownView, View.SCALE_X,   1f, 1.2f, 0f);
			ValueAnimator animY = ObjectAnimator.ofFloat(countdownView, View.SCALE_Y,   1f, 1.2f, 0f);
			set.setDuration(400); set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.playTogether(animX, animY);
			set.addListener(new AnimatorListenerAdapter() {
				@Override public void onAnimationEnd(Animator animation) {
					countdownView.setVisibility(View.INVISIBLE);
				}
			});
			set.start();
		}});
	}
	
	/**
	 * Reads distance and time straight from the tracker instead of from callback arguments, so
	 * location updates and timer updates refresh the boxes the same way.
	 */
	private void updateUIViews() {
		// Calculate distance progress
		float distMeters = TrackManager.getInstance().calculateDistance();
		float curDist = distMeters * 0.001f;
		// startTime holds the tracker time accumulated over earlier pauses, and it is added to the
		// tracker's current time-after-delay. Both are in milliseconds, so the sum is scaled to
		// seconds; 4000 + 61500 ms gives 65.5 s, which is floored to 65.
		float curTime = (startTime + TrackManager.getInstance().getTimeAfterDelay()) * 0.001f;
		float flooredVal = (float) Math.floor(curTime);
		
		// Update cached values
		curDistCache = curDist; curTimeAfterDelayCache = flooredVal;
		
		// Update the value boxes
		updateValueBoxes(curDist, flooredVal);
		checkForCompletedObjectives();
	}
	
	private void checkForRunDistanceTimeout() {
		// objTime is compared with whole seconds. With objTime 720, the time box is highlighted
		// from 720 elapsed seconds on, and again on every later update.
		if(objTime <= curTimeAfterDelayCache) {
			timeValuebox.setHighlighted();
		}
	}
	
	private void checkForCompletedObjectives() {
		checkForRunDistanceTimeout();
	}
	
	
	/////////////
	//   MAP   //
	/////////////
	
	protected void moveMap(Location newLoc) {
		if(map != null && map.getMap() != null) {
			// Fit the camera to the new location and all track points
			try {
				// The bounds are fitted into an explicit area: the view's width, and its height
				// minus the top boxes, the start/pause button and 20 dp, with 30 dp padding. If
				// that throws IllegalStateException the map's own size is tried, and if that also
				// throws the camera only centres on the new location.
				CameraUpdate newUpdate = CameraUpdateFactory.newLatLngBounds(getBoundsForPoints(newLoc), root.getWidth(), root.getHeight() - topUIRoot.getHeight() - startPauseBtn.getHeight() - Utils.DIPToP(20), Utils.DIPToP(30));
				map.getMap().animateCamera(newUpdate);
			} catch(IllegalStateException e) {
				try {
					CameraUpdate newUpdate = CameraUpdateFactory.newLatLngBounds(getBoundsForPoints(newLoc), Utils.DIPToP(30));
					map.getMap().animateCamera(newUpdate);
				} catch(IllegalStateException ex) {
					// Just move to the location...
					CameraUpdate newUpdate = CameraUpdateFactory.newLatLng(Utils.latLngFromLocation(newLoc));
					map.getMap().animateCamera(newUpdate);
				}
			}
		}
	}
	
	/**
	 * The bounds are never empty, because the new location is always included even when the
	 * tracker's list is null or empty.
	 */
	private LatLngBounds getBoundsForPoints(Location newLoc) {
		ArrayList<TrackPointEntry> entries = TrackManager.getInstance().locationList;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(Utils.latLngFromLocation(newLoc));
		if(entries != null) {
			for(TrackPointEntry curEntry : entries) {
				builder.include(Utils.latLngFromLocation(curEntry.location));
			}
		}
		return builder.build();
	}
	
	private void buildMapTrack() {
		// Remove old line..
		if(mapLine != null) {mapLine.remove();}
		// The whole line is rebuilt from the tracker's full point list on every update rather than
		// extended.
		if(map != null && map.getMap() != null) {
			ArrayList<TrackPointEntry> locList = TrackManager.getInstance().locationList;
			// One point can't form a line. With fewer than two points nothing is drawn, and the
			// line removed above is not replaced.
			if(locList != null && locList.size() > 1) {
				PolylineOptions polyOptions = new PolylineOptions();
				polyOptions.color(mainStageColor);
				
				for(TrackPointEntry entry : locList) {
					LatLng convertPos = new LatLng(entry.location.getLatitude(), entry.location.getLongitude());
					polyOptions.add(convertPos);
				}
				
				mapLine = map.getMap().addPolyline(polyOptions);
			}
		}
	}
	
	
	/**
	 * Samples a uniform cubic B-spline from parallel latitude and longitude arrays. Segment i uses
	 * points i-2 to i+1, and each step of t adds one point. Segments run from i=2 to length-3, so
	 * arrays of fewer than five points give an empty list.
	 */
	private ArrayList<LatLng> bspline(float[] lats, float[] lons) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		for(int i = 2; i < lats.length - 2; i++) {
			for(double t = 0; t < 1; t+=0.2) {
				double ax = ((-lats[i-2]) + 3*lats[i-1] - 3 *lats[i] + lats[i+1])/6f;
				double ay = ((-lons[i-2]) + 3*lons[i-1] - 3*lons[i] + lons[i+1])/6f;
				double bx = (lats[i-2] - 2*lats[i-1] + lats[i]) /2f;
				double by = (lons[i-2] - 2*lons[i-1] + lons[i]) /2f;
				double cx = (-lats[i-2] + lats[i])/2f;
				double cy = (-lons[i-2] + lons[i])/2f;
				double dx = (lats[i-2] + 4*lats[i-1] + lats[i])/6f;
				double dy = (lons[i-2] + 4*lons[i-1] + lons[i])/6f;
				
				// Evaluates the segment's cubic at u = 0.1 + t with the coefficients above; at t =
				// 0, u is 0.1.
				double lat = ax * Math.pow((0.1+t), 3) + bx * Math.pow((0.1+t), 2) + cx * (0.1+t) + dx;
				double lon = ay * Math.pow((0.1+t), 3) + by * Math.pow((0.1+t), 2) + cy * (0.1+t) + dy;
				
				points.add(new LatLng(lat, lon));
			}
		}
		
		return points;
	}
	
	
	/**
	 * Places the marker at the tracker's last known location and reports whether it could. On
	 * failure it logs the first missing piece, in order: the fragment, the map or the location.
	 */
	protected boolean placeMarkerSelf() {
		boolean placed = false;
		if(map != null && map.getMap() != null && TrackManager.getInstance().getCurLocation() != null) {
			placeMarkerForSelfWithLocation(new LatLng(TrackManager.getInstance().getCurLocation().getLatitude(), TrackManager.getInstance().getCurLocation().getLongitude()));
			placed = true;
		} else {
			if(map == null) Utils.log("placeMarkerSelf, map fragment was null");
			else if(map.getMap() == null) Utils.log("placeMarkerSelf, mapFragment.getMap() was null");
			else if(TrackManager.getInstance().getCurLocation() == null) Utils.log("placeMarkerSelf, AccountManager location was null");
		}
		return placed;
	}
	
	private boolean placeMarkerForSelfWithLocation(LatLng pos) {
		if(Consts.LOCATION_DEBUG) Utils.log("placing map marker");
		// The marker is created on the first call, so that call needs map and map.getMap() to be
		// non-null. Later calls only move it.
		if(markerForSelf == null) {
			RoamActivity activity = Utils.getCurrentActivity();
			int markerRes = AccountManager.getInstance().isMale ? R.drawable.track_marker_m : R.drawable.track_marker_f;
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), markerRes);
			// The drawable chosen by the account's gender is scaled to 70 dp square, and the
			// full-size bitmap is recycled once the scaled copy exists.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, Utils.DIPToP(70), Utils.DIPToP(70), false);
			bitmap.recycle();
			
			markerForSelf = map.getMap().addMarker(new MarkerOptions()
						.draggable(false)
						.position(pos)
						.title("Current position")
						.snippet("")
						.icon(BitmapDescriptorFactory.fromBitmap(resizedBitmap))
				);
		}
		
		markerForSelf.setPosition(pos);
		return true;
	}
	
	
	///////////////////////
	//   MAP GENERAL    //
	///////////////////////
	
	public void initialiseMap() {
		if(map != null) {
			// If the fragment exists but its map is not ready yet, the whole method is re-posted
			// to the root view's queue and tried again until the map is ready.
			if(map.getMap() == null) {
				root.post(new Runnable() {
					public void run() {
						// Retry once the map is ready
						initialiseMap();
					}
				});
				return;
			}
		}
		
		Utils.doGPSCheck();
		if(map != null) {
			map.getMap().getUiSettings().setCompassEnabled(false);
			map.getMap().getUiSettings().setMyLocationButtonEnabled(false);
			map.getMap().getUiSettings().setTiltGesturesEnabled(false);
			map.getMap().getUiSettings().setZoomControlsEnabled(false);
			map.getMap().getUiSettings().setRotateGesturesEnabled(false);
			
			map.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// The map's own location layer is switched on only to get a first fix. The listener
			// below places the marker there, fits the camera and then switches the layer off, even
			// when the fix is null.
			map.getMap().setMyLocationEnabled(true);
			map.getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
				public void onMyLocationChange(Location location) {
					if(location != null) {
						LatLng pos = Utils.latLngFromLocation(location);
						placeMarkerForSelfWithLocation(pos);
						markerForSelf.setPosition(pos);
						
						moveMap(location);
					}
					// Only need to set this once..
					map.getMap().setMyLocationEnabled(false);
				}
			});
			
			// If tracking was already running when the map became ready, the existing points are
			// drawn now instead of waiting for the next location update.
			if(mapLine == null && TrackManager.getInstance().isServiceStarted()) {
				buildMapTrack();
			}
		} else {
			// Shown when the activity holds no map fragment. Only the dialog closes; the view
			// stays without a map.
			new RoamAlertDialog.Builder(getContext())
				.setTitle("Error")
				.setMessage("Google maps not found!")
				.setPositiveButton("OK", new RoamAlertDialog.OnClickListener() {
						public void onClick(RoamAlertDialog dialog) {
							dialog.dismiss();
						}
				})
				.show();
		}
	}
	
	
	///////////////////
	//   COLOURING   //
	///////////////////
	
	private void updateValueBoxColour(int mainColour) {
		distValuebox.setThemeColour(mainColour);
		timeValuebox.setThemeColour(mainColour);
	}
	
	private void updateValueBoxes(float distkm, float timeSecs) {
		// Distance is shown with two decimals (1.234 gives 1.23), and time as minutes and seconds
		// from the whole-second count.
		String distText = String.format("%.2f", distkm);
		String timeText = StringUtils.getMinutesSecondsFromSeconds((int)timeSecs, ":");
		
		distValuebox.setMainValText(distText);
		timeValuebox.setMainValText(timeText);
	}
	
	private void updateCountdownTimerColour(int mainColour) {
		countdownViewTitle.setTextColor(mainColour);
	}
}
