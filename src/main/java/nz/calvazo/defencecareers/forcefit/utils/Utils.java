package nz.calvazo.defencecareers.forcefit.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import nz.calvazo.defencecareers.forcefit.activities.RoamActivity;
import nz.calvazo.defencecareers.forcefit.application.RoamApplication;
import nz.calvazo.defencecareers.forcefit.models.DaoSession;
import nz.calvazo.defencecareers.forcefit.models.Task;

/**
 * Static class of quick helper functions.
 */
public final class Utils
{
	/**
	 * Static-only helper holder; the private constructor keeps it from being instantiated.
	 */
	private Utils() {}

	/**
	 * Throws NullPointerException with the given message when pObject is null, but only while
	 * s_bAssertEnabled is true; with the flag off every input passes.
	 */
	static public void validate(Object pObject, String pMessage) throws NullPointerException
	{
		if (s_bAssertEnabled)
		{
			if (pObject == null)
			{
				throw new NullPointerException(pMessage);
			}
		}
	}

    static public void quickToast(String pMessage)
    {
    }

    /**
     * Saves the bitmap into the shared MediaStore image collection under pTitle and returns its
     * content Uri. The JPEG compression into bytes is not used by the insert, which takes the
     * bitmap itself.
     */
    static public Uri getImageUri(Context inContext, Bitmap inImage, String pTitle) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, pTitle, null);
        return Uri.parse(path);
    }

	/**
	 * String helpers
	 */
	static public String getString(int id)
	{
		return getApplication().getString(id);
	}

	static public String getString(int id, Object... args)
	{
		return getApplication().getString(id, args);
	}

	/**
	 * Get Resources
	 */
	static public Resources getResources()
	{
		// Prefers the current activity's resources, which follow its configuration, and falls back
		// to the application's when no activity is tracked.
		if(Utils.getCurrentActivity() == null)
			return Utils.getApplication().getResources();
		return getCurrentActivity().getResources();
	}

	/**
	 * Access to our application reference
	 */
	static public RoamActivity getCurrentActivity()
	{
		return getApplication().getCurrentActivity();
	}

	static public Context getApplicationContext()
	{
		return getApplication().getApplicationContext();
	}

	static public RoamApplication getApplication()
	{
		return RoamApplication.getApplication();
	}

	/**
	 * A missing package manager or context surfaces as NullPointerException and is reported as no
	 * camera rather than propagated.
	 */
	static private boolean isCameraAvailable(Context pContext)
	{
		try
		{
			// only return true if the camera feature exists
			return pContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		}
		catch(NullPointerException e)
		{
			return false;
		}
	}

	static public void hideSoftKeyboard(View pView)
	{
		if (pView != null)
		{
			InputMethodManager imm = (InputMethodManager) pView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
		}
	}

	static public void showSoftKeyboard(View pView)
	{
		if(pView != null)
		{
			InputMethodManager imm = (InputMethodManager) pView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Requests the keyboard for this view, so it stays up if it already is.
			imm.showSoftInput(pView, InputMethodManager.SHOW_FORCED);
		}
	}
    static public void openURL(String url){
        String strFinalURL = "";
        //----------------- valid the parameter URL
        if( !url.startsWith("http://") && !url.startsWith("https://") ){
            strFinalURL = "http://" + url;
        }else{
            strFinalURL = url;
        }
        //----------------- open URL in Browser
        Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strFinalURL));
        getCurrentActivity().startActivity(myWebLink);
    }

	/**
	 * Only the activity is null-checked; a null v throws on getWindowToken.
	 */
	static public void hideSoftKeyboard(Activity pView, View v)
	{
		if(pView != null)
		{
			InputMethodManager imm = (InputMethodManager) pView.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	/**
	 * Sequenced logging hook; produces no output in this build.
	 */
	static public void logSequence(String pUniqueToken, String... pStrings)
	{
	}

	/**
	 * Quick single identified sequence log
	 */
	static public void logSequence(String... pStrings)
	{
		// An empty token marks the sequence as unidentified.
		logSequence("", pStrings);
	}

	/**
	 * Logging hook; produces no output in this build.
	 */
	static public void log(String pLog, String pTag)
	{
	}

	static public void log(String pLog)
	{
		log(pLog, "DFCHALLENGE");
	}

	static public void logStar(String pString)
	{
		// Wraps the message between two rows of asterisks so it stands out in the log.
		log("-\n**************************************************************\n" + pString + "\n**************************************************************");
	}

	/**
	 * Convert DIP to screen pixels.
	 */
	static public float DIPToP(float dp)
	{
		Resources r = getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	/**
	 * The float result is truncated toward zero, not rounded, e.g. 1.5 dp at density 1.5 gives
	 * 2.25 and returns 2.
	 */
	static public int DIPToP(int dp)
	{
		Resources r = getResources();
		return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	/**
	 * Find Character Index at point in textview
	 *
	 * @param iX			point x coordinate
	 * @param iY			point y coordinate
	 * @param v				the TextView
	 * @param bMultiLine	whether the y coordinate is used to pick the line; otherwise the first line is used
	 *
	 * @return index of character at point within textview. -1 otherwise.
	 */
	static public int GetIndexOfTextViewAtPixel(int iX, int iY, TextView v, boolean bMultiLine)
	{
		// Stays -1 only when the TextView has not been laid out yet; once a layout exists an
		// offset is always returned, even for points outside the text.
		int iReturn = -1;

		Layout layout = v.getLayout();
		int x = iX;
		int y = iY;
		if (layout != null)
		{
			if (bMultiLine)
			{
				int line = layout.getLineForVertical(y);
				int offset = layout.getOffsetForHorizontal(line, x);
				iReturn = offset;
			}
			else
			{
				// Single-line mode ignores iY and reads line 0 only.
				int offset = layout.getOffsetForHorizontal(0, x);
				iReturn = offset;
			}
		}

		return iReturn;
	}

	/**
	 * Colour linear interpolation helper.
	 */
	public static int lerpColours(int pColourA, int pColourB, float pAlpha)
	{
		float[] hsvA = new float[3];
		float[] hsvB = new float[3];
		Color.colorToHSV(pColourA, hsvA);
		Color.colorToHSV(pColourB, hsvB);

		for (int i = 0; i < 3; i++)
		{
			// Results overwrite hsvB in place; hsvA is still needed for every component, so it
			// must not be the array reused.
			hsvB[i] = RoamMath.lerp(hsvA[i], hsvB[i], pAlpha);
		}

		return Color.HSVToColor(hsvB);
	}

	/**
	 * Get mobile phone number for device.
	 */
	public static String getMobilePhoneNumber()
	{
		TelephonyManager tMgr = (TelephonyManager)getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();
	}

	public static float supportGetX(View view)
	{
		return view.getLeft() + view.getTranslationX();
	}

	public static float supportGetY(View view)
	{
		return view.getTop() + view.getTranslationY();
	}

	/**
	 * Sums getLeft up the parent chain until pRelative is reached, including pRelative's own left.
	 * pRelative must be an ancestor of myView, or the walk reaches a non-View parent and the cast
	 * or recursion fails.
	 */
	public static int getRelativeLeft(View myView, View pRelative)
	{
		if (myView == pRelative)
		{
			return myView.getLeft();
		}
		else
		{
			return myView.getLeft() + getRelativeLeft((View) myView.getParent(), pRelative);
		}
	}

	/**
	 * Sums getRight values up the chain, so the result is not a width-consistent right edge above
	 * the first level; pRelative must be an ancestor as in getRelativeLeft.
	 */
	public static int getRelativeRight(View myView, View pRelative)
	{
		if (myView == pRelative)
		{
			return myView.getRight();
		}
		else
		{
			return myView.getRight() + getRelativeRight((View) myView.getParent(), pRelative);
		}
	}

	/**
	 * Get the current Android API level
	 *
	 * @return Returns the API level number.
	 */
	public static int getSDKVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

    static public DaoSession getDB()
    {
        RoamApplication application = RoamApplication.getApplication();
        return application.getDB();
    }

    static public void updateDB(Object entity) {
        DaoSession daoSession = getDB();
        daoSession.update(entity);
    }

    static public void deleteDB(Object entity)
    {
        DaoSession daoSession = getDB();
        daoSession.delete(entity);
    }

    static public void insertDB(Object entity)
    {
        DaoSession daoSession = getDB();
        daoSession.insert(entity);
    }

    /**
     * Returns true only for SUCCESS. The three listed codes can offer the Play services error
     * dialog when an activity is present; any other code just returns false with no dialog and no
     * callback.
     */
    static public boolean doPlayServicesCheck(boolean bWithDialog, final Runnable onDialogDismiss)
    {
        // Expects this will be called in activity context
        boolean bReturn = true;

        // Check that Google Play services is available
        int iReturn = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Utils.getApplicationContext());
        switch (iReturn)
        {
            case ConnectionResult.SUCCESS:
                break;
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            {
                if (bWithDialog && getCurrentActivity() != null)
                {
                    // Request code 1 is what the dialog's resolution reports back to the current
                    // activity.
                    Dialog d = GooglePlayServicesUtil.getErrorDialog(iReturn, getCurrentActivity(), 1);
                    d.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            // The dismiss callback runs only when the dialog was shown; if no
                            // dialog appears, onDialogDismiss is never called.
                            if (onDialogDismiss != null)
                            {
                                onDialogDismiss.run();
                            }
                        }
                    });

                    d.show();
                }
                bReturn = false;
                break;
            }
            default:
                bReturn = false;
        }

        return bReturn;
    }

    /**
     * Returns an empty string if the package lookup fails; needs a current activity, unlike
     * getBuildNumber, which uses the application context.
     */
    static public String getVersionNumber()
    {
        String version = "";
        try
        {
            PackageInfo pInfo = getCurrentActivity().getPackageManager().getPackageInfo(getCurrentActivity().getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return version;
    }

    static public int getBuildNumber()
    {
        // -1 signals that the package info could not be read.
        int iVersionCode = -1;
        try
        {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            iVersionCode = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return iVersionCode;
    }

    /**
     * Re-posts itself until the count runs out, so the event runs on the handler's
     * postWaitCount-th pass; a count of 0, 1 or below runs it on the first pass, e.g. 3 means two
     * re-posts before running.
     */
    static public void postEvent(final Runnable event, final Handler handler, final int postWaitCount)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (postWaitCount - 1 <= 0)
                {
                    event.run();
                }
                else
                {
                    Utils.postEvent(event, handler, postWaitCount - 1);
                }
            }
        });

    }

    static public void postEvent(final Runnable event, int postWaitCount)
    {
        // new Handler() binds to the calling thread's Looper, so this and the other
        // Handler-creating overloads need a thread with a prepared Looper.
        postEvent(event, new Handler(), postWaitCount);
    }

    static public void postEvent(final Runnable event, final Handler handler)
    {
        handler.post(event);
    }

    /**
     * Post a callback to the current thread's handler. Runnable will be called after everything already in its queue.
     */
    static public void postEvent(Runnable event)
    {
        postEvent(event, new Handler());
    }

    /**
     * Post an event that is run on the UI thread after the given number of handler cycles.
     */
    static public void postEventOnUIThread(final Runnable event, final Handler handler, int postWaitCount)
    {
        postEvent(new Runnable()
        {
            @Override
            public void run()
            {
                // The event is dropped silently if no current activity exists when the wait ends.
                Utils.runOnUIThread(event);
            }
        }, handler, postWaitCount);
    }

    public static void postEventOnUIThread(final Runnable event)
    {
        // Resolves to the two-argument overload, which waits 0 cycles, so this runs on the
        // handler's first pass.
        postEventOnUIThread(event, new Handler());
    }

    public static void postEventOnUIThread(Runnable event, int postWaitCount)
    {
        postEventOnUIThread(event, new Handler(), postWaitCount);
    }

    static public void postEventOnUIThread(final Runnable event, final Handler handler)
    {
        postEventOnUIThread(event, handler, 0);
    }

    static public void postEventDelayed(final Runnable pRunnable, final Handler pHandler, long delay)
    {
        pHandler.postDelayed(pRunnable, delay);
    }

    static public void postEventDelayed(Runnable pRunnable, long delay)
    {
        postEventDelayed(pRunnable, new Handler(), delay);
    }

    /**
     * Posts an event that is run on the UI thread after the given delay in milliseconds.
     */
    static public void postEventOnUIThreadDelayed(final Runnable event, final Handler handler, long delay)
            {
                postEventDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.runOnUIThread(event);
                    }
                }, handler, delay);
            }

    static public void postEventOnUIThreadDelayed(Runnable pRunnable, long delay)
    {
        postEventOnUIThreadDelayed(pRunnable, new Handler(), delay);
    }

    static public void setWakeLockActive(boolean bActive)
    {
        RoamApplication.getApplication().setWakeLockActive(bActive);
    }


    /**
     * Returns the dialog only when GPS is off, otherwise null. Cancel is disabled so the user must
     * choose settings or exit.
     */
    public static RoamAlertDialog doGPSCheck()
    {
        RoamAlertDialog alert = null;
        final LocationManager manager = (LocationManager) getApplicationContext().getSystemService( Context.LOCATION_SERVICE );
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            final RoamAlertDialog.Builder builder = new RoamAlertDialog.Builder( getCurrentActivity() );
            builder.setMessage("This app requires GPS to be enabled. Press OK to proceed to location settings, or cancel to exit the application")
                    .setCancelable(false)
                    .setPositiveButton("OK", new RoamAlertDialog.OnClickListener() {
                        public void onClick(final RoamAlertDialog dialog) {
                            final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // NEW_TASK is required because the settings screen is started from the
                            // application context, not an activity.
                            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    })
                    .setNegativeButton("Exit", new RoamAlertDialog.OnClickListener() {
                        public void onClick(final RoamAlertDialog dialog) {
                            System.exit(0);
                        }
                    });
            alert = builder.build();
             alert.show();
        }
        return alert;
    }

    /**
     * Fixed offset of 12 hours in milliseconds (43,200,000); it does not follow the device zone or
     * daylight saving.
     */
    public static int getTimezoneOffset()
    {
        TimeZone timezone = TimeZone.getTimeZone("GMT+12");
        // raw offset in milliseconds
        return timezone.getRawOffset();
    }

    /**
     * Run the task on the UI thread if it's safe to do so
     * @param task		the Runnable to run
     */
    public static void runOnUIThread(final Runnable task)
    {
        // A null task or no current activity drops the task without running it.
        if ( getCurrentActivity() != null && task != null )
        {
            getCurrentActivity().runOnUiThread(task);
        }
    }

    /**
     * Copy an asset file into a string. Line breaks are kept.
     *
     * @param pAssetName	the file name of the asset file
     * @return the file contents, or null if reading failed
     */
    public static String readAssetToString(String pAssetName)
    {
        String strResult = null;

        try
        {
            StringBuilder buf = new StringBuilder();
            InputStream json = getApplication().getAssets().open(pAssetName);
            BufferedReader in = new BufferedReader(new InputStreamReader(json));
            String str;

            // readLine strips line terminators, so a newline is re-added after each line.
            while ((str = in.readLine()) != null)
            {
                buf.append(str).append('\n');
            }

            // The reader is closed only on success; an exception while reading leaves the stream
            // open.
            in.close();

            strResult = buf.toString();
        }
        catch (Exception e)
        {
            Utils.log("UTILS: ReadAssetToString failed! - Exception reason: " + e.getMessage());
        }
        return strResult;
    }

    public static View.OnClickListener buildHideKeyboardClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.hideSoftKeyboard(v);
            }
        };
    }

    /**
     * Conversion Helpers
     */

    static public LatLng latLngFromLocation(Location pLocation)
    {
        return new LatLng(pLocation.getLatitude(), pLocation.getLongitude());
    }

    static public Location locationFromLatLng(LatLng pLocation)
    {
        // The provider name is empty, since the location is built by hand rather than from a
        // provider.
        Location result = new Location("");
        result.setLatitude(pLocation.latitude);
        result.setLongitude(pLocation.longitude);
        return result;
    }

    /**
     * Converts a Kilometer value to a Metre value
     *
     * @return The value in Meters
     */
    public static float convertKilometersToMeters(float pKilometers)
    {
        return pKilometers * 1000.0f;
    }

    /**
     * Converts a Metre value into a Kilometer value
     *
     * @return The value in Kilometers
     */
    public static float convertMetersToKilometers(float pMeters)
    {
        return pMeters / 1000.0f;
    }

    /**
     * Converts a Minute value to a Seconds value
     *
     * @return The value in Seconds
     */
    public static float convertMinutesToSecond(float pMinutes)
    {
        return pMinutes * 60.0f;
    }

    /**
     * Converts a Seconds value to a Minutes value
     *
     * @return The value in Minute
     */
    public static float convertSecondsToMinutes(float pSeconds)
    {
        return pSeconds / 60.0f;
    }

    /**
     * Vibrates the mobile device, but only if it has vibration support.
     *
     * @param pLength		length in milliseconds to vibrate
     */
    public static void vibratePhone(long pLength)
    {
        Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if(v.hasVibrator())
        {
            v.vibrate(pLength);
        }
    }

    public static void vibratePhonePattern(long[] pPattern, int pRepeat)
    {
        Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if(v.hasVibrator())
        {
            // pRepeat follows Vibrator semantics: -1 plays once, otherwise it is the pattern index
            // to loop from.
            v.vibrate(pPattern, pRepeat);
        }
    }


    /**
     * Adds 1 to the span and truncates, which gives whole-number steps from pFrom, e.g. (2, 5)
     * yields 2, 3, 4 or 5.
     */
    public static float randomRange(float pFrom, float pTo)
    {
        return (int)( Math.random()*((pTo-pFrom)+1) ) + pFrom;
    }

    public static void restartApp(Context pContext, Class<?> pStartingClass)
    {
        Intent mStartActivity = new Intent(pContext, pStartingClass);
        // FLAG_CANCEL_CURRENT replaces any pending intent already held under this request code, so
        // repeated restarts schedule only one launch.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(pContext, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
        // Schedules the relaunch 100 ms ahead and then kills the process; the alarm survives the
        // exit and starts pStartingClass.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }


    /**
     * Gets a drawable resource in a compatible way
     *
     * @param pContext	the context to grab the resource from
     * @param pResID	the ID of the resource
     * @return	drawable resource of pResID
     */
    public static Drawable getDrawable(Context pContext, @DrawableRes int pResID)
    {
        //Support legacy calls with deprecated methods
        @SuppressWarnings("deprecation") Drawable drawable = Build.VERSION.SDK_INT >= 21 ? pContext.getDrawable(pResID) : pContext.getResources().getDrawable(pResID);
        return drawable;
    }


    /**
     * Converts a string array into an int array
     */
    public static int[] stringArrayToIntArray(String[] pArray)
    {
        int[] result = new int[pArray.length];
        for (int counter = 0; counter < pArray.length; ++counter)
        {
            // Any non-numeric or null entry throws NumberFormatException and no partial array is
            // returned.
            result[counter] = Integer.parseInt(pArray[counter]);
        }

        return result;
    }

    /**
     * Creates a path to an asset based off a file name. File needs to be supplied from the eight week exercise folder
     *
     * @param pFileName	name of the background file. Exclude file extension.
     * @return			formatted path
     */
    public static String getEightWeekExerciseBgPath(String pFileName)
    {
        return "exercise_backgrounds/eight_week/" + pFileName + ".png";
    }

    /**
     * Formats a time in seconds to a readable string
     *
     * @param pSeconds		total seconds
     * @param pShortHand	short hand names or not?
     * @return				formatted string using minutes and seconds.
     */
    public static String getMinuteSecondString(int pSeconds, boolean pShortHand)
    {
        String result = "";
        // Integer division, e.g. 125 gives 2 minutes 5 seconds. Plural forms apply only above 1,
        // so 0 seconds reads "0 second".
        int minutes = pSeconds / 60;
        int seconds = pSeconds % 60;
        String minuteString = (!pShortHand) ? (minutes > 1) ? "minutes" : "minute" : "min";
        String secondString = (!pShortHand) ? (seconds > 1) ? "seconds" : "second" : "sec";
        if (minutes > 0)
        {
            //Minute component isn't minimal
            if (seconds > 0)
            {
                //Minutes and seconds present
                result = String.format(Locale.getDefault(), "%d %s %d %s", minutes, minuteString, seconds, secondString);
            } else
            {
                //Only minutes present
                result = String.format(Locale.getDefault(), "%d %s", minutes, minuteString);
            }
        } else
        {
            //Only second component present
            result = String.format(Locale.getDefault(), "%d %s", seconds, secondString);
        }

        return result;
    }

    /**
     * Formats a distance in metres into a string
     *
     * @param pDistanceMetres	distance in metres
     * @return	formatted string
     */
    public static String getDistanceString(int pDistanceMetres)
    {
        String result = "";
        // From 1000 m one decimal of kilometres is shown, e.g. 1550 gives "1.6km" (decimal mark
        // per locale); below that whole metres.
        if (pDistanceMetres >= 1000)
        {
            //Distance is over a kilometers
            float kmDist = convertMetersToKilometers((float) pDistanceMetres);
            result = String.format(Locale.getDefault(), "%.1fkm", kmDist);
        } else
        {
            //Distance is under a KM, display in metres
            result = String.format(Locale.getDefault(), "%dm", pDistanceMetres);
        }

        return result;
    }

    /**
     * Returns the string file name of the octagon icon for the given task type
     *
     * @param pType	task component type
     * @return	filename
     */
    public static String getOctagonImageNameFromTaskType(Task.TaskType pType)
    {
        String result = "octagon_icon_";
        // Any type not listed keeps the bare "octagon_icon_" prefix; a null pType throws.
        switch (pType)
        {
            case kTaskType_eight_week_fitness_test:
            {
                result += "beeptest";
                break;
            }
            case kTaskType_eight_week_circuit:
            {
                result += "circuit";
                break;
            }
            case kTaskType_eight_week_stability:
            {
                result += "stability";
                break;
            }
            case kTaskType_eight_week_run:
            {
                result += "run";
                break;
            }
            case kTaskType_eight_week_strength:
            {
                result += "strength";
                break;
            }
            case kTaskType_eight_week_run_circuit:
            {
                result += "runcircuit";
                break;
            }
        }

        return result;
    }

    /**
     * Returns the mean value for a list of values
     */
    public static float findMeanValue(List<Float> pValueList)
    {
        float fMeanValue = 0;

        // Null or empty lists give 0, which cannot be told apart from a real mean of 0.
        if (pValueList != null && pValueList.size() >= 1)
        {
            for (int index = 0; index < pValueList.size(); ++index)
            {
                fMeanValue += pValueList.get(index);
            }
            fMeanValue /= (float) pValueList.size();
        }

        return fMeanValue;
    }

    /**
     * Returns the min value for a list of values
     *
     * @return The minimum value in a finite number list or -1 if the list was null or empty
     */
    public static float findMinValue(List<Float> pValueList)
    {
        // -1 is the empty marker, so it is ambiguous when the list itself can hold -1 or smaller.
        // A null element throws on unboxing.
        float minValue = -1;
        if (pValueList != null && !pValueList.isEmpty())
        {
            minValue = pValueList.get(0);
            for (Float currentValue : pValueList)
            {
                if (minValue > currentValue)
                {
                    minValue = currentValue;
                }
            }
        }

        return minValue;
    }

    /**
     * Controls whether validate throws at all.
     */
    static final boolean s_bAssertEnabled = true;
}
