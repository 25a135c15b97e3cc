/*
 * Collects device facts for the app: identity fields from Build and Settings, SDK level checks,
 * screen size and form factor, camera and phone-number queries, heuristic root detection, and
 * whether a secure lock screen is set. Screen size is the only shared state; it lives in the
 * eagerly created private singleton and is written only by computeValues. Every screen accessor,
 * and isSmallScreen, which builds on them, returns values from the last computeValues call, or the
 * int default of 0 before the first one. So computeValues must run with an Activity before any of
 * them is read.
 */
package com.evdelix.toolkit.device;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.view.ViewHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceDetails {

    private static final String TAG = DeviceDetails.class.getSimpleName();

    // Height threshold values
    public static final int HEIGHT_THRESHOLD_MEDIUM = 700;
    public static final int HEIGHT_THRESHHOLD_LARGE = 900;

    /**
     * Holds only the cached screen values; the class has no public constructor, so static methods
     * reach this one object directly.
     */
    private static final DeviceDetails instance = new DeviceDetails();

    /**
     * Pixel sizes as reported by Display.getSize in computeValues, not measured elsewhere.
     */
    private int screenWidth;
    private int screenHeight;

    private int screenHalfHeight;
    private int screenHalfWidth;

    /**
     * Starts as true, so it reads as portrait until computeValues has run.
     */
    private boolean isPortriat = true;


    private DeviceDetails() { }


    /**
     * A null context only leaves deviceId null; the make, model and version fields come from Build
     * and a system property, so they are filled either way.
     */
    public static DeviceInfo getDeviceInfo(final Context c) {
        String deviceId = null;
        if (c != null) {
            deviceId = Settings.Secure.getString(
                    c.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }

        DeviceInfo deviceInfo = new DeviceInfo();

        deviceInfo.deviceId = deviceId;
        deviceInfo.deviceMake = android.os.Build.MANUFACTURER;
        deviceInfo.deviceModel = android.os.Build.MODEL;
        // The JVM "os.version" property is a different value from the Android release string
        // stored in buildVersion.
        deviceInfo.osVersion = System.getProperty("os.version");
        deviceInfo.buildVersion = Build.VERSION.RELEASE;


        return deviceInfo;
    }


    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isFroyo() {
        // Can use static final constants like FROYO, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return getSdkVersion() >= Build.VERSION_CODES.FROYO;
    }


    public static boolean isHoneycomb() {
        return getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * For this method to be useful it would need to spend the time to cater for different
     * scaled screen densities
     * <p/>
     * note this method should not really be used and instead layout-file
     * configurations should be used for small screens
     */
    public static boolean isSmallScreen() {
        // Compares the height in dp against a fixed 540, so it only reflects the real screen after
        // computeValues has stored a height.
        return getScreenHeightDp() < 540;
    }


    public static boolean isTablet(Context context) {
        // Masks out the screen-size bits of screenLayout; because the size constants rise from
        // small to extra-large, both LARGE and XLARGE screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isHoneycombTablet(Context context) {
        return isHoneycomb() && isTablet(context);
    }

    /**
     * Must be called, and called again after a configuration change, before the screen getters are
     * trusted. Any orientation other than landscape, including undefined, is stored as portrait.
     * The halves use integer division, so a width of 1081 gives 540.
     */
    public static void computeValues(Activity a) {
        instance.isPortriat = a.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;

        Display display = a.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        instance.screenWidth = size.x;
        instance.screenHeight = size.y;
        instance.screenHalfWidth = (instance.screenWidth / 2);
        instance.screenHalfHeight = (instance.screenHeight / 2);
    }


    /*
     * Static Accessors
     */
    public static int getScreenHeight() {
        return instance.screenHeight;
    }

    public static int getScreenHalfHeight() {
        return instance.screenHalfHeight;
    }

    public static int getScreenHeightDp() {
        // The float from ViewHelper.dp is truncated, not rounded, by the int cast.
        return (int) ViewHelper.dp(instance.screenHeight);
    }


    public static int getScreenWidth() {
        return instance.screenWidth;
    }

    public static int getScreenHalfWidth() {
        return instance.screenHalfWidth;
    }

    public static int getScreenWidthDp() {
        return (int) ViewHelper.dp(instance.screenWidth);
    }


    public static float getScreenRatio() {
        // Gives height over width as a float, e.g. 1920 / 1080 is about 1.78. Before computeValues
        // both are 0, and the float division yields NaN instead of throwing.
        return ((float) instance.screenHeight) / instance.screenWidth;
    }


    public static int getStatusBarHeight() {
        // The status bar is assumed to be a fixed 25 dp, matching getStatusBarHeightDP, then
        // converted to pixels. It is not read from the device.
        return ViewHelper.px(25.0F);
    }


    public static int getStatusBarHeightDP() {
        return 25;
    }

    public static boolean isCameraAvailable(Context c) {
        // A null context throws a NullPointerException inside the try; it is logged and the method
        // reports no camera.
        boolean isCAP = false;

        try {
            isCAP = c.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA);
        } catch (NullPointerException ex) {
            Log.e(TAG, "Error checking camera availability");
        }

        return isCAP;
    }

    public static String getMobilePhoneNumber(final Context c) {
        TelephonyManager tMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // May be null, for example when the line number is not stored; the null is logged and
        // still returned to the caller.
        String phoneNumber = tMgr.getLine1Number();
        if (phoneNumber == null) {
            Log.e(TAG, "Cannot access phone number");
        }
        return phoneNumber;
    }


    public static boolean isDeviceRooted() {
        // Short-circuit order runs the cheap build-tag check first, then the file probes, and
        // starts a process only if both find nothing. Any single positive marks the device as
        // rooted.
        return checkTestBuildRoot() || checkPathRoot() || checkExecRoot();
    }


    // Checks whether the build was signed with test keys.
    private static boolean checkTestBuildRoot() {
        String buildTags = android.os.Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    // Checks whether an su binary or Superuser app exists at a known path.
    private static boolean checkPathRoot() {
        boolean test = false;
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su",
                "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};

        for (String path : paths) {
            if (new File(path).exists()) {
                test = true;
                break;
            }
        }

        return test;
    }

    /**
     * Runs 'which su' to find whether the 'su' binary is on the path.
     * If nothing is found we return false, meaning that we are not root,
     * otherwise we are.
     *
     * @return true if 'isRooted' otherwise false
     */
    private static boolean checkExecRoot() {
        Process process = null;

        try {
            // Runs "which" by absolute path. Any line of output means su was found. A missing
            // binary or any other failure lands in the catch and counts as not rooted. The finally
            // block destroys the process on every path.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});

            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            if (in.readLine() == null) {
                in.close();
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Uses one of three strategies. On API 23 and above it asks KeyguardManager. Below that it
     * reflects into an internal lock utility. If that reflection fails, it falls back to reading
     * secure settings.
     */
    public static boolean hasSecureSystemLockScreen(Context context) {
        // Check lock screen status.
        boolean lockedScreen;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            RLog.d("Used Marshmellow lock check");
            lockedScreen = keyguardMgr.isDeviceSecure();
        } else {
            try {
                Class<?> lockUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
                Object lockUtils = lockUtilsClass.getConstructor(Context.class).newInstance(context);
                Method method;
                boolean locked = true;
                method = lockUtilsClass.getMethod("isLockScreenDisabled");
                try {
                    // The reflected result goes through String.valueOf and then Boolean.valueOf,
                    // so only the text "true" means the lock screen is disabled. A Boolean.FALSE
                    // result becomes locked = true.
                    locked = !Boolean.valueOf(String.valueOf(method.invoke(lockUtils)));
                } catch (InvocationTargetException ex) {
                    // Usually is the exception with screen lock type equals 'None', so
                    // we don't have device lock enabled.
                    Log.w(TAG, "Expected exception with screen lock type equals 'None': " + ex);
                    locked = false;
                }
                RLog.d("Used LockPatternUtils for lock check");
                lockedScreen = locked;
            } catch (Exception ex) {
                try {
                    RLog.d("Using fallback method for lock check");
                    ContentResolver contentResolver = context.getContentResolver();
                    // Defaults to PASSWORD_QUALITY_SOMETHING when no type is stored, so a missing
                    // entry is treated like a pattern.
                    long typeStored =
                        Settings.Secure.getLong(
                            contentResolver,
                            "lockscreen.password_type",
                            DevicePolicyManager.PASSWORD_QUALITY_SOMETHING
                        );
                    // pattern (or no stored type)
                    if (typeStored == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
                        // A pattern counts as secure only when lock_pattern_autolock is 1.
                        // Biometric-weak, alphabetic, alphanumeric and numeric types return true
                        // at once. Any other type, or an exception, falls through to false.
                        return Settings.Secure.getInt(contentResolver, "lock_pattern_autolock", 0) == 1;
                    }
                    // weak biometric
                    else if (typeStored == DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK) {
                        return true;
                    }
                    // password
                    else if (typeStored == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC) {
                        return true;
                    }
                    // password
                    else if (typeStored == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC) {
                        return true;
                    }
                    // pin
                    else if (typeStored == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC) {
                        return true;
                    }
                } catch (Exception e) {
                    RLog.d("Lock check failed!!!");
                }
                lockedScreen = false;
            }
        }
        return lockedScreen;
    }


    /**
     * A plain field holder filled by getDeviceInfo; any field may be null if its source is.
     */
    public static class DeviceInfo {
        public String deviceMake;
        public String deviceModel;
        public String deviceId;
        public String osVersion;
        public String buildVersion;
    }


}
