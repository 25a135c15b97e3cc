/*
 * Runs one tracked run: a map showing the route and the runner's marker, boxes for distance and
 * elapsed time, and either a pace gauge (distance tasks) or a time progress bar (other tasks).
 * setData must receive a Task before the run starts, because the update, colour and marker paths
 * all read taskData. The start button starts the TrackManager service and registers a listener;
 * its location and timer callbacks are posted to the UI thread, where they move the camera, redraw
 * the route and refresh the views and the cached distance and time. Stopping shows a summary and a
 * Done button, which passes the cached results to the external listener. While the run is active,
 * a lock overlay blocks touches and close requests.
 */
package nz.calvazo.defencecareers.forcefit.modals;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.StringUtils;
import nz.calvazo.defencecareers.forcefit.Views.Components.RunObjectiveValueboxView;
import nz.calvazo.defencecareers.forcefit.Views.Components.RunPaceOMeter;
import nz.calvazo.defencecareers.forcefit.Views.Components.RunSummary;
import nz.calvazo.defencecareers.forcefit.Views.Components.RunTimeProgressBar;
import nz.calvazo.defencecareers.forcefit.activities.RoamActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.managers.TrackManager;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.service.TrackPointEntry;
import nz.calvazo.defencecareers.forcefit.utils.Consts;
import nz.calvazo.defencecareers.forcefit.utils.RoamAlertDialog;
import nz.calvazo.defencecareers.forcefit.utils.Task.RunObjectiveMetaData;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Only one RunModal may be open at a time, because isMultipleModalsAllowed returns false.
 */
public class RunModal extends Modal
{
    /**
     * Set by setData and read by updateUIViews, buildMapTrack and the objective checks, so it must
     * be non-null before tracking starts.
     */
    private Task taskData= null;

    /**
     * Looked up through the current activity's fragment manager rather than through this view
     * tree. It may be null, and its getMap() may return null until the map is ready, so every map
     * access checks both.
     */
    private SupportMapFragment map = null;
    private RunObjectiveValueboxView distValuebox = null;
    private RunObjectiveValueboxView timeValuebox = null;
    private TextView countdownViewTitle = null;
    private TextView countdownViewText = null;
    private View countdownView = null;
    private Button startStopBtn = null;
    private Button doneBtn = null;
    private RunTimeProgressBar progressBar = null;
    private RunPaceOMeter paceOMeter = null;
    private RunSummary runSummary = null;
    private View lockView = null;

    /**
     * Holds the top value boxes. Its height is taken out of the camera viewport in moveMap, and it
     * is hidden when the summary appears.
     */
    private ViewGroup topUIRoot = null;

    /**
     * Becomes true on the first tracked location, so placeMarkerSelf runs at most once per modal.
     */
    private boolean hasLocation = false;
    /**
     * True while the countdown overlay is closed or closing. onTimerUpdate uses it to start the
     * close animation only once.
     */
    private boolean countdownViewClosed = true;
    /**
     * Created lazily on the first placement and then only repositioned.
     */
    private Marker markerForSelf = null;
    /**
     * Replaced on every location update, because the whole route is redrawn each time.
     */
    private Polyline mapLine = null;

    /**
     * Last distance in kilometres and elapsed whole seconds after the start delay. updateUIViews
     * writes them; the summary, the Done button and the timeout check read them.
     */
    private float curDistCache = 0, curTimeAfterDelayCache = 0;

    /**
     * Objectives reached during this run, keyed by difficulty. Each difficulty is stored once,
     * with the time and distance at which it was first reached.
     */
    private HashMap<Integer, RunObjectiveMetaData> achievedObjectives = new HashMap<>();

    /**
     * Called when Done is pressed, with the elapsed time in minutes and the distance in
     * kilometres.
     */
    public interface RunModalDoneListener
    {
        void onModalDone( float timeVal, float distVal );
    }

    private RunModalDoneListener extListener = null;

    /**
     * Passes the modal type, a navbar glyph, the title and an empty string to Modal, then builds
     * the views.
     */
    public RunModal()
    {
        super( ModalManager.EModalType.MODAL_RUN, "\uf053", "RUN", "" );
        initialise();
    }

    /**
     * The Done button and the lock overlay start hidden, so start/stop is the only action until a
     * run ends. The time box starts at 0:00 and the distance box carries a KM unit.
     */
    private void initialise()
    {
        ViewGroup root = (ViewGroup) LayoutInflater.from( getContext() ).inflate( R.layout.view_modal_run, null );
        addView(root);

        navbar.setLeftSymbolClickListener( buildBackBtnListener() );
        navbar.setRightSymbolClickListener(buildLockBtnListener());

        // The fragment must already be attached to the activity when this modal is built.
        // onModalClosed removes it from the activity again.
        map = (SupportMapFragment) Utils.getCurrentActivity().getSupportFragmentManager().findFragmentById( R.id.modal_run_map );

        distValuebox = (RunObjectiveValueboxView)root.findViewById( R.id.modal_run_valuebox_dist );
        timeValuebox = (RunObjectiveValueboxView)root.findViewById( R.id.modal_run_valuebox_time);
        timeValuebox.setTitleText("ELAPSED TIME");
        timeValuebox.setMainValText("0:00");
        timeValuebox.setSubValText("");

        distValuebox.setTitleText("DISTANCE RUN");
        distValuebox.setMainValText("0:00");
        distValuebox.setSubValText("KM");

        progressBar = (RunTimeProgressBar)root.findViewById( R.id.modal_run_progressbar );
        paceOMeter = (RunPaceOMeter)root.findViewById( R.id.modal_run_paceometer );
        runSummary = (RunSummary)root.findViewById( R.id.modal_run_summary );

        countdownViewTitle = (TextView)root.findViewById(R.id.modal_run_countdownTimerTitle);
        countdownViewText = (TextView)root.findViewById( R.id.modal_run_countdownTimerText );
        countdownView = root.findViewById(R.id.modal_run_countdownTimer);

        startStopBtn = (Button)root.findViewById( R.id.modal_run_startstopbtn );
        startStopBtn.setOnClickListener( buildStartStopBtnClickListener() );

        doneBtn = (Button)root.findViewById( R.id.modal_run_donebtn );
        doneBtn.setOnClickListener( buildDoneBtnClickListener() );
        doneBtn.setVisibility(View.GONE);

        lockView = root.findViewById(R.id.modal_run_lockview);
        lockView.setVisibility(View.GONE);
        lockView.setOnClickListener( buildLockViewClickListener() );

        topUIRoot = (ViewGroup) root.findViewById(R.id.modal_run_top_ui_root);

        // The GPS check runs before the map is set up. initialiseMap may reschedule itself until
        // the map is available.
        Utils.doGPSCheck();
        initialiseMap();

        Typeface dinMed = FontManager.getInstance().getFont( FontManager.FontType.DINMEDIUM );
        Typeface prohibition = FontManager.getInstance().getFont( FontManager.FontType.PROHIBITION );

        countdownViewTitle.setTypeface(dinMed);
        countdownViewText.setTypeface( prohibition );
    }

    private View.OnClickListener buildBackBtnListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                requestCloseModal();
            }
        };
    }

    /**
     * Toggles the lock. Pressing it while the overlay is hidden shows the overlay, and pressing it
     * again hides it.
     */
    private View.OnClickListener buildLockBtnListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                final boolean locked = lockView.getVisibility() == View.GONE;
                setLockState(locked);
            }
        };
    }

    /**
     * Branches on whether the tracking service is running, not on the button text. The first press
     * starts a run if location permission is held. The second press stops the run, shows the
     * summary and swaps start/stop for Done.
     */
    private View.OnClickListener buildStartStopBtnClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                boolean started = TrackManager.getInstance().isServiceStarted();
                if(started)
                {
                    // The stop branch hides the start/stop button for good, so each modal tracks a
                    // single run and Done becomes the way to finish.
                    startStopBtn.setVisibility(View.GONE);
                    stopTracking();
                    displaySummaryScreen();
                    doneBtn.setVisibility(View.VISIBLE);
                    hideLock();
                }
                else
                {
                    // Without location permission, an alert is shown instead of tracking, and its
                    // OK also closes the modal.
                    if( true == PermissionManager.getInstance().hasPermission( PermissionManager.LOCATION_PERMISSIONS ) )
                    {
                        startStopBtn.setText( "STOP" );
                        startTracking();
                        // setLockState(false) also puts the unlocked glyph on the right navbar
                        // symbol, which the user then taps to lock the screen during the run.
                        setLockState(false);
                        hideBackButton();
                    }
                    else
                    {
                        new RoamAlertDialog.Builder( getContext() )
                                .setTitle( "Error" )
                                .setMessage( "Location permissions not granted!" )
                                .setPositiveButton( "OK", new RoamAlertDialog.OnClickListener()
                                {
                                    @Override
                                    public void onClick( RoamAlertDialog dialog )
                                    {
                                        dialog.dismiss();
                                        requestCloseModal();
                                    }
                                } )
                                .show();
                    }
                }
            }
        };
    }

    /**
     * Tapping the overlay while locked does not unlock. Instead it shakes the navbar lock symbol
     * and vibrates, pointing the user at the real lock control.
     */
    private View.OnClickListener buildLockViewClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                View lockSymbol = navbar.getRightSymbolView();

                // The pivot is set to the symbol's centre so the scale and rotation happen around
                // its middle rather than its top-left corner.
                lockSymbol.setPivotX(lockSymbol.getWidth() * 0.5f );
                lockSymbol.setPivotY(lockSymbol.getHeight() * 0.5f );

                AnimatorSet animSet = new AnimatorSet();
                Animator animSX = ObjectAnimator.ofFloat(lockSymbol, View.SCALE_X, 1.8f, 1);
                animSX.setDuration(300);
                animSX.setInterpolator( new AccelerateDecelerateInterpolator() );
                Animator animSY = ObjectAnimator.ofFloat(lockSymbol, View.SCALE_Y, 1.8f, 1);
                animSY.setDuration(300);
                animSY.setInterpolator( new AccelerateDecelerateInterpolator() );

                // The rotation keyframes swing in decreasing amplitude (40, 20, 10 degrees) and
                // end at 0, so the symbol comes to rest upright after 300 ms, together with the
                // scale easing from 1.8 back to 1.
                Animator animR = ObjectAnimator.ofFloat( lockSymbol, View.ROTATION, -40, 40, -20, 20, -10, 0 );
                animR.setDuration( 300 );
                animR.setInterpolator(new LinearInterpolator());

                animSet.playTogether(animSX, animSY, animR);
                animSet.start();

                long[] vibrationPattern = { 0, 50, 100, 200, 0 };
                Utils.vibratePhonePattern( vibrationPattern, -1 );
            }
        };
    }

    /**
     * Sets the overlay visibility and the navbar glyph together so the icon always matches the
     * state. onCloseModalRequested reads the overlay's visibility as the lock flag.
     */
    private void setLockState( boolean locked )
    {
        lockView.setVisibility(locked ? View.VISIBLE : View.GONE );
        String s = locked ? "\uf023" : "\uf09c";
        navbar.setRightSymbolText( s );
    }

    /**
     * Used once the run has stopped: the overlay goes away and the navbar lock glyph is blanked.
     */
    private void hideLock()
    {
        lockView.setVisibility(View.GONE);
        navbar.setRightSymbolText( "" );
    }

    /**
     * Blanks the left navbar glyph once a run starts.
     */
    private void hideBackButton()
    {
        navbar.setLeftSymbolText("");
    }

    /**
     * Reports the cached results, then closes the modal. The listener is optional; the modal
     * closes whether or not one is set.
     */
    private View.OnClickListener buildDoneBtnClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // hand out results here
                if(extListener != null)
                {
                    // Whole seconds become minutes, for example 330 s gives 5.5. The distance is
                    // passed on unchanged, in kilometres.
                    float timeMins = curTimeAfterDelayCache / 60.0f;
                    extListener.onModalDone(timeMins, curDistCache);
                }

                // close modal
                closeModal();
            }
        };
    }

    /**
     * Tracking starts when the map is ready, or when the Play Services check reports failure.
     * Otherwise the method reposts itself through Utils.postEvent and back onto the UI thread,
     * retrying until one of the two holds.
     */
    private void startTracking()
    {
        if(map != null && map.getMap() != null || Utils.doPlayServicesCheck( false, null ) == false)
        {
            TrackManager.getInstance().startService();
            // The delay is set and the listener registered only after the service has started. The
            // listener posts its callbacks to the UI thread itself.
            TrackManager.getInstance().setTrackLocationDelay(3000);
            TrackManager.getInstance().setTrackerUpdateListener(buildLocationUpdateListener());

            // we do not need own location; the map is null when the Play Services check failed
            if(map != null && map.getMap() != null)
            {
                map.getMap().setMyLocationEnabled(false);
            }
        }
        else
        {
            // try again in a bit
            Utils.postEvent( new Runnable()
            {
                @Override
                public void run()
                {
                    Utils.runOnUIThread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            startTracking();
                        }
                    } );
                }
            } );
        }
    }

    /**
     * The listener is cleared before the service stops, so a late callback cannot update views
     * after the run ends. This runs both on stop and in onModalClosed.
     */
    private void stopTracking()
    {
        TrackManager.getInstance().setTrackerUpdateListener(null);
        TrackManager.getInstance().stopService();
    }

    private void displaySummaryScreen()
    {
        // INVISIBLE keeps the top UI's layout space, so the summary is laid out against the same
        // positions as before.
        topUIRoot.setVisibility(View.INVISIBLE);
        runSummary.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);

        // Minutes per km, shown as minutes and seconds: 5 km in 1800 s gives 06:00. Zero distance
        // gives 00:00.
        float paceVal = Task.getPace(curDistCache * 1000.0f, curTimeAfterDelayCache);
        // Two decimals are used; 3.456 km gives 3.46 KMS. String.format uses the default locale,
        // so the decimal separator may be a comma.
        String dist = String.format("%.2f", curDistCache) + " KMS";
        // paceVal is in minutes per kilometre. Multiplying by 60 and rounding gives whole seconds
        // for the minutes:seconds formatter.
        String pace = StringUtils.getMinutesSecondsFromSeconds( Math.round(paceVal * 60.0f), ":" ) + " MINS/KM";
        // The cast only drops a fraction; the cache already holds floored seconds.
        String time = StringUtils.getMinutesSecondsFromSeconds( (int)curTimeAfterDelayCache, ":" ) + " MINS";
        runSummary.setValues(dist, pace, time);
    }

    // -------------------------------------------------------------------------------
    // update start
    // -------------------------------------------------------------------------------

    private TrackManager.TrackerUpdateListener buildLocationUpdateListener()
    {
        // Both callbacks touch views and the map, so each one hops to the UI thread before doing
        // any work.
        return new TrackManager.TrackerUpdateListener()
        {
            @Override
            public void onLocationUpdated(final Location newLocation)
            {
                Utils.runOnUIThread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onLocationUpdate(newLocation);
                    }
                });
            }

            @Override
            public void onTimerUpdated(final float newTimeAfterDelayMs)
            {
                Utils.runOnUIThread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onTimerUpdate(newTimeAfterDelayMs);
                    }
                });
            }
        };
    }

    /**
     * Order per fix: fit the camera to the new point and the route, redraw the route from
     * TrackManager's full list, place the marker, then refresh the numbers.
     */
    private void onLocationUpdate( Location newLocation )
    {
        // move map to current position
        moveMap( newLocation );

        // place map line
        buildMapTrack();

        // place marker
        if(hasLocation != true)
        {
            // The flag is set whatever placeMarkerSelf returns; the next call creates the marker
            // from newLocation anyway if none exists yet.
            placeMarkerSelf();
            hasLocation = true;
        }
        placeMarkerForSelfWithLocation( new LatLng( newLocation.getLatitude(), newLocation.getLongitude() ) );

        // Refreshes the numbers, using values read fresh from TrackManager rather than from this
        // fix.
        updateUIViews();
    }

    /**
     * The time is in milliseconds relative to the end of the start delay, so it is negative during
     * the countdown. Flooring to seconds gives the displayed value. For example, -2500 ms becomes
     * -3 and shows "3"; -400 ms becomes -1 and shows "1"; 0 to 999 ms becomes 0 and shows "Go!";
     * from 2000 ms the overlay closes once. A value of 1 leaves the overlay as it is.
     */
    private void onTimerUpdate( float newTimeMs )
    {
        float flooredVal = (float)Math.floor( newTimeMs / 1000.0f );

        if(flooredVal < 0)
        {
            float countDownValue = Math.abs(flooredVal);
            animateCountdownViewValueChange( "" + (int)Math.floor(countDownValue) );
        }
        else if(flooredVal == 0)
        {
            animateCountdownViewValueChange("Go!");

            // The progress bar's user icon appears only when the countdown hits zero, and only for
            // tasks that show the bar.
            if(progressBar.getVisibility() == View.VISIBLE)
            {
                progressBar.showUserIcon(true);
            }
        }
        else if(flooredVal > 1)
        {
            if(countdownViewClosed == false)
            {
                animateCountdownViewClose();
            }
        }

        // updateUIViews reads the time from TrackManager itself. Skipping it while the time is
        // negative keeps the caches and value boxes at zero during the countdown.
        if (flooredVal >= 0) {
            updateUIViews();
        }
    }

    /**
     * The overlay is marked open before the UI post, so an onTimerUpdate that follows immediately
     * sees it as open. On first appearance the overlay scales up from 0; on later value changes it
     * pulses from its full size.
     */
    private void animateCountdownViewValueChange( String newText )
    {
        countdownViewClosed = false;

        Utils.runOnUIThread( new Runnable()
        {
            @Override
            public void run()
            {
                // The close animation leaves the overlay INVISIBLE, so if it is reopened after
                // closing it grows from zero again.
                boolean firstTime = countdownView.getVisibility() == View.INVISIBLE;
                float f = firstTime ? 0.0f : 1.0f;
                countdownViewText.setText( newText );
                countdownView.setVisibility(View.VISIBLE);
                AnimatorSet set = new AnimatorSet();
                ValueAnimator animX = ObjectAnimator.ofFloat(countdownView, View.SCALE_X, f, 1.2f, 1.0f );
                ValueAnimator animY = ObjectAnimator.ofFloat(countdownView, View.SCALE_Y, f, 1.2f, 1.0f );

                set.setDuration( 300 );
                set.setInterpolator( new AccelerateDecelerateInterpolator() );
                set.playTogether( animX, animY );
                set.start();
            }
        });
    }

    /**
     * The flag is set immediately, but the view becomes INVISIBLE only when the animation ends.
     * The next open checks that INVISIBLE state to decide whether to scale up from zero.
     */
    private void animateCountdownViewClose()
    {
        countdownViewClosed = true;

        Utils.runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                AnimatorSet set = new AnimatorSet();
                ValueAnimator animX = ObjectAnimator.ofFloat(countdownView, View.SCALE_X, 1.0f, 1.2f, 0.0f );
                ValueAnimator animY = ObjectAnimator.ofFloat(countdownView, View.SCALE_Y, 1.0f, 1.2f, 0.0f );

                set.setDuration( 400 );
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.playTogether(animX, animY);
                set.addListener( new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd( Animator animation )
                    {
                        countdownView.setVisibility(View.INVISIBLE);
                    }
                });
                set.start();
            }
        });
    }

    /**
     * Reads distance and time from TrackManager, not from the callback arguments. The bar is
     * visible for tasks other than RunDistance and the paceometer for RunDistance (see setData).
     * So only distance tasks reach the pace update and the objective checks.
     */
    private void updateUIViews()
    {
        // get current distance and pace
        final float distMeters = TrackManager.getInstance().calculateDistance();
        // Converts metres to kilometres: 1250 m gives 1.25.
        float curDist = distMeters * 0.001f;
        float curTime = TrackManager.getInstance().getTimeAfterDelay() * 0.001f;
        // Milliseconds become whole seconds: 12345 ms gives 12.345, which floors to 12.
        float flooredVal = (float)Math.floor( curTime );

        // update cache
        curDistCache = curDist;
        // The caches are written before anything reads them below, so the objective and timeout
        // checks see this update's values.
        curTimeAfterDelayCache = flooredVal;

        // update valuebox values
        updateValueBoxes(curDist, flooredVal);

        // update progress bar icon position
        float chosenHeuristic = 0.0f;
        // Needs taskData to be set. A RunTime task places the bar icon by elapsed seconds; any
        // other type leaves it at 0.
        Task.TaskType type = taskData.getTaskType();
        if(type == Task.TaskType.kTaskType_RunDistance)
        {
            chosenHeuristic = curDist;
        }
        else if(type == Task.TaskType.kTaskType_RunTime)
        {
            chosenHeuristic = flooredVal;
        }

        if(progressBar.getVisibility() == View.VISIBLE)
        {
            progressBar.setUserIconPos(chosenHeuristic);
        }
        else
        {
            // update paceometer UI with current pace
            paceOMeter.updateWithPace(Task.getPace(distMeters, flooredVal));
            // Records any objective just reached, then tests the time limit.
            checkForCompletedObjectives();
        }
    }

    /**
     * Applies only to RunDistance tasks. The limit is the time value of the difficulty-0
     * objective, converted from minutes to seconds. Once the elapsed seconds reach it, the
     * paceometer shows completion for the highest difficulty achieved, or failure if none was
     * achieved.
     */
    private void checkForRunDistanceTimeout( Task.ComparisonResults comparisonResults )
    {
        if(taskData.getTaskType() == Task.TaskType.kTaskType_RunDistance)
        {
            Objective lowestObj = taskData.getObjectiveForDifficulty(0);
            float objTime = ((Value) lowestObj.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal())).getValue();
            objTime = Utils.convertMinutesToSecond(objTime);
            if(objTime <= curTimeAfterDelayCache)
            {
                // time limit reached
                if(achievedObjectives.size() > 0)
                {
                    // show success screen
                    Integer highestKey = -1;
                    // Picks the largest key: keys {0, 2} give 2. The -1 start stays only if every
                    // key is below it.
                    Set<Integer> allKeys = achievedObjectives.keySet();
                    for (Integer curKey : allKeys)
                    {
                        if (curKey > highestKey)
                            highestKey = curKey;
                    }

                    if(highestKey != -1)
                    {
                        paceOMeter.showCompleteScreen(achievedObjectives.get(highestKey).objective);
                    }
                }
                else
                {
                    // fail screen
                    paceOMeter.showFailedScreen();
                }
            }
        }
    }

    /**
     * Passes [minutes, kilometres], in that order, to compareTimeAndDistanceAgainstValues. On
     * completion it records the objective at the reported difficulty, then always runs the timeout
     * check with the same results.
     */
    private void checkForCompletedObjectives()
    {
        float time = curTimeAfterDelayCache; // run progress needs to work in minutes
        float timeInMinuts = Utils.convertSecondsToMinutes(time);

        ArrayList<Float> valuesToCompare = new ArrayList<>();
        valuesToCompare.add(timeInMinuts);
        valuesToCompare.add(Utils.convertMetersToKilometers(TrackManager.getInstance().calculateDistance()));

        Task.ComparisonResults comparisonResults = taskData.compareTimeAndDistanceAgainstValues(valuesToCompare);
        if(comparisonResults.complete)
        {
            Objective achievedObjective = taskData.getObjectiveForDifficulty(comparisonResults.difficulty);
            // check to make sure we haven't hit it already, record as achieved
            if(achievedObjectives.get(comparisonResults.difficulty) == null)
            {
                // Stores the run time in minutes and the distance in kilometres at the moment the
                // objective was first reached; later hits on the same difficulty are ignored.
                RunObjectiveMetaData metaData = new RunObjectiveMetaData();
                metaData.objective = achievedObjective;
                metaData.completedTimeStampMins = timeInMinuts;
                metaData.completedDistance = Utils.convertMetersToKilometers(TrackManager.getInstance().calculateDistance());
                achievedObjectives.put(achievedObjective.getDifficulty(), metaData);
            }
        }

        checkForRunDistanceTimeout(comparisonResults);
    }

    /**
     * Moves the map so that the given location and the tracked route are in view
     *
     * @param newLoc location to move the map to
     */
    protected void moveMap(Location newLoc)
    {
        // Fits the camera to the new location plus every tracked point. Each fallback catches the
        // IllegalStateException raised by the previous attempt.
        if( map != null && map.getMap() != null )
        {
            try
            {
                // The viewport is the root's width, with its height reduced by the top UI, the
                // start/stop button and a 20dp margin, plus 30dp of padding, so the route stays in
                // the visible gap between the overlays.
                CameraUpdate newUpdate = CameraUpdateFactory.newLatLngBounds( getBoundsForPoints( newLoc ), root.getWidth(),
                        root.getHeight() - topUIRoot.getHeight() - startStopBtn.getHeight() - Utils.DIPToP(20), Utils.DIPToP( 30 ) );
                map.getMap().animateCamera( newUpdate );
            }
            catch( IllegalStateException e )
            {
                try
                {
                    // The map-size overload needs the map to be laid out; if it is not, this also
                    // throws.
                    CameraUpdate newUpdate = CameraUpdateFactory.newLatLngBounds( getBoundsForPoints( newLoc ), Utils.DIPToP(30) );
                    map.getMap().animateCamera( newUpdate );
                }
                catch ( IllegalStateException e1 )
                {
                    // Last resort: centres on the point without changing the zoom.
                    CameraUpdate newUpdate = CameraUpdateFactory.newLatLng( Utils.latLngFromLocation( newLoc ) );
                    map.getMap().animateCamera( newUpdate );
                }
            }
        }
    }

    private LatLngBounds getBoundsForPoints( Location newLoc )
    {
        ArrayList<TrackPointEntry> entries = TrackManager.getInstance().locationList;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The new location is always included, so the builder has at least one point and build()
        // cannot fail for lack of points even with an empty track.
        builder.include( Utils.latLngFromLocation( newLoc ) );

        if(entries != null)
            for(TrackPointEntry curEntry : entries)
                builder.include( Utils.latLngFromLocation( curEntry.location ) );

        return builder.build();
    }

    /**
     * Removes the previous polyline, then draws a new one from the whole location list, so each
     * update redraws the full route in the stage-theme colour. Fewer than two points draws
     * nothing.
     */
    private void buildMapTrack()
    {
        if(mapLine != null)
        {
            mapLine.remove();
        }

        if(map != null && map.getMap() != null)
        {
            ArrayList<TrackPointEntry> locList = TrackManager.getInstance().locationList;

            if(locList != null && locList.size() > 1)
            {
                PolylineOptions polyOptions = new PolylineOptions();

                // The colour comes from the task's stage theme, so taskData must be set before the
                // first route is drawn.
                int colour = ChallengeManager.getInstance().getStageThemeFromTask( taskData ).getMainStageColourInt();
                polyOptions.color(colour);

                for(TrackPointEntry entry : locList)
                {
                    LatLng convertPos = new LatLng( entry.location.getLatitude(), entry.location.getLongitude() );
                    polyOptions.add(convertPos);
                }

                mapLine = map.getMap().addPolyline(polyOptions);
            }
        }
    }

    private ArrayList<LatLng> bspline( final float[] lats, final float[] lons )
    {
        final double DIST_BETWEEN_POINTS = 0.1;

        ArrayList<LatLng> points = new ArrayList<>();
        for (int i = 2; i < lats.length - 2; i++)
        {
            for (double t = 0; t < 1.0; t += 0.2)
            {
                double ax = (-lats[i - 2] + 3 * lats[i - 1] - 3 * lats[i] + lats[i + 1]) / 6;
                double ay = (-lons[i - 2] + 3 * lons[i - 1] - 3 * lons[i] + lons[i + 1]) / 6;
                double bx = (lats[i - 2] - 2 * lats[i - 1] + lats[i]) / 2;
                double by = (lons[i - 2] - 2 * lons[i - 1] + lons[i]) / 2;
                double cx = (-lats[i - 2] + lats[i]) / 2;
                double cy = (-lons[i - 2] + lons[i]) / 2;
                double dx = (lats[i - 2] + 4 * lats[i - 1] + lats[i]) / 6;
                double dy = (lons[i - 2] + 4 * lons[i - 1] + lons[i]) / 6;

                double lat = ax * Math.pow( (DIST_BETWEEN_POINTS + t), 3 ) + bx * Math.pow( (DIST_BETWEEN_POINTS + t), 2 ) + cx * (DIST_BETWEEN_POINTS + t) + dx;
                double lon = ay * Math.pow( (DIST_BETWEEN_POINTS + t), 3 ) + by * Math.pow( (DIST_BETWEEN_POINTS + t), 2 ) + cy * (DIST_BETWEEN_POINTS + t) + dy;

                points.add( new LatLng( lat, lon ) );
            }
        }
        return points;
    }
    /**
     * Places a marker on the map at the current tracked location
     * @return whether the location was successfully found and marker placed or not
     */
    protected boolean placeMarkerSelf()
    {
        // Uses TrackManager's current location, not the map's. When a precondition fails, it logs
        // which one and returns false without placing a marker.
        if( map != null && map.getMap() != null && TrackManager.getInstance().getCurLocation() != null )
        {
            placeMarkerForSelfWithLocation( new LatLng( TrackManager.getInstance().getCurLocation().getLatitude(), TrackManager.getInstance().getCurLocation().getLongitude() ) );
            return true;
        }
        else
        {
            if( map == null )
                Utils.log( "placeMarkerSelf, map fragment was null" );
            else if( map.getMap() == null )
                Utils.log( "placeMarkerSelf, mapFragment.getMap() was null" );
            else if( TrackManager.getInstance().getCurLocation() == null )
                Utils.log( "placeMarkerSelf, AccountManager location was null" );
        }
        return false;
    }

    /**
     * Creates the marker on the first call and only moves it afterwards; it always returns true.
     * The icon is a gender-specific drawable scaled to 70dp square without filtering.
     */
    private boolean placeMarkerForSelfWithLocation( LatLng pos )
    {
        if(Consts.LOCATION_DEBUG)
            Utils.log( "placing map marker" );

        if( markerForSelf == null )
        {
            ChallengeManager.getInstance().getStageThemeFromTask( taskData );

            RoamActivity activity = Utils.getCurrentActivity();

            // marker image depends on the user's gender
            final int markerDrawable = AccountManager.getInstance().isMale ? R.drawable.track_marker_m : R.drawable.track_marker_f;

            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), markerDrawable);
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, Utils.DIPToP(70), Utils.DIPToP(70), false);
            bitmap.recycle();

            markerForSelf = map.getMap().addMarker( new MarkerOptions()
                    .draggable(false)
                    .position(pos)
                    .title("Current position")
                    .snippet("")
                    .icon(BitmapDescriptorFactory.fromBitmap(resizedBitmap))
            );
        }
        // Also runs right after the marker is created, which is harmless because the position is
        // the same.
        markerForSelf.setPosition(pos);
        return true;
    }

    /**
     * Initialises the map, retrying later if it isn't ready yet
     */
    private void initialiseMap()
    {
        // While the fragment exists but its map is not ready yet, the method reposts itself to the
        // root view's queue and returns. A null fragment skips to the error alert instead.
        if( map != null && map.getMap() == null )
        {
            getRoot().post(new Runnable()
            {
                @Override
                public void run()
                {
                    initialiseMap();
                }
            });
            return;
        }

        if( map != null )
        {
            // Compass, my-location button, tilt, zoom controls and rotation are all turned off,
            // leaving a plain map.
            map.getMap().getUiSettings().setCompassEnabled(false);
            map.getMap().getUiSettings().setMyLocationButtonEnabled( false );
            map.getMap().getUiSettings().setTiltGesturesEnabled(false);
            map.getMap().getUiSettings().setZoomControlsEnabled(false);
            map.getMap().getUiSettings().setRotateGesturesEnabled(false);

            map.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // The my-location layer is enabled only to get a first fix before tracking starts. The
            // listener places the marker and moves the camera, then switches the layer off.
            map.getMap().setMyLocationEnabled( true );

            map.getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener()
            {
                @Override
                public void onMyLocationChange(Location location)
                {
                    if(location != null)
                    {
                        LatLng pos = Utils.latLngFromLocation( location );

                        placeMarkerForSelfWithLocation( pos );

                        markerForSelf.setPosition( pos );

                        moveMap(location);
                    }

                    // Runs even when the location is null, so the layer is switched off after the
                    // first callback either way.
                    map.getMap().setMyLocationEnabled(false);
                }
            });

            // If a run is already in progress when the map becomes ready, the route is drawn at
            // once instead of waiting for the next fix.
            if(mapLine == null && TrackManager.getInstance().isServiceStarted())
            {
                buildMapTrack();
            }
        }
        else
        {
            new RoamAlertDialog.Builder( getContext() )
                               .setTitle( "Error" )
                               .setMessage( "Google maps not found!" )
                               .setPositiveButton( "OK", new RoamAlertDialog.OnClickListener()
                               {
                                   @Override
                                   public void onClick( RoamAlertDialog dialog )
                                   {
                                       dialog.dismiss();
                                   }
                               } )
                               .show();
        }
    }

    @Override
    protected void onModalClosed()
    {
        super.onModalClosed();

        RoamActivity curActivity = Utils.getCurrentActivity();
        // The fragment lives in the activity's fragment manager, not in this view, so it has to be
        // removed there explicitly when the modal closes.
        curActivity.getSupportFragmentManager().beginTransaction().remove(map).commit();

        // Clears the tracker listener and stops the service, so no callback reaches this closed
        // modal.
        stopTracking();
    }

    /**
     * Sets data for this modal
     *
     * @param data data to set
     */
    public void setData( Task data )
    {
        taskData = data;

        // A null task leaves every view untouched.
        if( taskData != null )
        {
            StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask( taskData );
            int colour = theme.getMainStageColourInt();

            updateValueBoxColour(colour);
            updateCountdownTimerColour(colour);
            updateValueBoxes(0, 0);

            // show correct UI elements based on task type
            paceOMeter.setVisibility(View.INVISIBLE);
            // Both are hidden first, so exactly one of the two is visible afterwards: the
            // paceometer for RunDistance, the progress bar for every other type.
            progressBar.setVisibility(View.INVISIBLE);
            if(taskData.getTaskType() == Task.TaskType.kTaskType_RunDistance)
            {
                paceOMeter.setVisibility(View.VISIBLE);
                paceOMeter.setData(taskData);
            }
            else
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setData(taskData);
            }
        }
    }

    private void updateValueBoxColour(int mainColour)
    {
        distValuebox.setThemeColour(mainColour);
        timeValuebox.setThemeColour(mainColour);
    }

    /**
     * The time is truncated to whole seconds, and the distance gets two decimals in the default
     * locale: 2.5 gives 2.50.
     */
    private void updateValueBoxes( float distkm, float timeSecs )
    {
        String distText = String.format("%.2f", distkm);
        String timeText = StringUtils.getMinutesSecondsFromSeconds((int)timeSecs, ":");

        distValuebox.setMainValText( distText );
        timeValuebox.setMainValText( timeText );
    }

    private void updateCountdownTimerColour(int mainColour)
    {
        countdownViewTitle.setTextColor( mainColour );
    }

    /**
     * A close request is refused while the lock overlay is visible and allowed otherwise.
     */
    @Override
    protected boolean onCloseModalRequested()
    {
        return lockView.getVisibility() != View.VISIBLE;
    }

    @Override
    public boolean isMultipleModalsAllowed()
    {
        return false;
    }

    /**
     * Replaces any earlier listener. Null means Done just closes the modal.
     */
    public void setRunModalDoneListener( RunModalDoneListener listener )
    {
        extListener = listener;
    }
}
