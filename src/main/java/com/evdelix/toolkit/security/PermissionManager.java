package com.evdelix.toolkit.security;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class that handles the asking of permissions.
 */
public class PermissionManager {
    private static final String TAG = "PermissionManager";
    /**
     * Single shared instance, so a request and its later result both reach the same
     * pendingCallback and respondedPermissions.
     */
    private static final PermissionManager instance = new PermissionManager();

    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    private static final int REQUEST_CODE = 69;


    /**
     * gives a blueprint to what permissions will be accepted for BLE operation
     */
    public static final String[] BLE_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private Callback pendingCallback;
    private Context context;
    /**
     * Permissions answered through this manager in the current process. The set is not persisted,
     * so it starts empty on each launch.
     */
    private final Set<String> respondedPermissions = new HashSet<>();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Keeps the application context so the singleton never holds an Activity. Call this before
     * hasPermission or hasRespondedToPermission, which pass it to checkSelfPermission.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface Callback {
        void onResult(boolean success, List<String> acceptedPermissions);
    }

    /**
     * The activity must forward its own onRequestPermissionsResult here. success stays true only
     * if every returned permission was granted, so an empty result gives true with an empty list.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            boolean success = true;
            ArrayList<String> accepted = new ArrayList<>();

            for (int i = 0; i < permissions.length; i++) {
                respondedPermissions.add(permissions[i]);
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    accepted.add(permissions[i]);
                } else {
                    success = false;
                }
            }

            if (pendingCallback != null)
                pendingCallback.onResult(success, accepted);

            // Cleared after delivery so one callback cannot receive two results.
            pendingCallback = null;
        }
    }

    /**
     * ask for permission in an activity
     *
     * @param context     context to run in
     * @param callback    a callback instance connected to the gotten result
     * @param permissions permissions to ask for
     */
    public void requestPermission(Activity context, Callback callback, String... permissions) {

        if (hasPermission(permissions)) {
            if (callback != null)
                callback.onResult(true, Arrays.asList(permissions));
        } else {
            // Only one callback can be pending. A second request made before the result arrives
            // replaces the first callback.
            pendingCallback = callback;
            ActivityCompat.requestPermissions(context, permissions, REQUEST_CODE);
        }
    }

    /**
     * check if the application has the asked-for permissions
     *
     * @param permissions permissions to check
     * @return true, only if all given permissions have been granted
     */
    public boolean hasPermission(String... permissions) {

        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                return false;

        return true;
    }

    /**
     * check if the permissions have been either granted or denied
     *
     * @param permissions permissions to check
     * @return true if all permissions are either granted or denied
     */
    public boolean hasRespondedToPermission(String... permissions) {

        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(context, p);
            // A permission counts as answered if it is granted now or came back in a result
            // handled here.
            if (result != PackageManager.PERMISSION_GRANTED && !respondedPermissions.contains(p))
                return false;
        }

        return true;
    }
}
