/*
 * Shares a refresh token between apps by writing it to, and reading it from, content providers
 * whose authority is each linked package name plus ".refresh". setup stores a Context and returns
 * a builder whose linkToPackage adds package names to the singleton's shared list, which
 * setRefreshToken and getRefreshToken then walk in order. A "social" prefix on the stored token
 * records whether it came from social login, and the socialLogin field holds the last value read
 * or set. setup must run first, because without a context no provider client is ever obtained.
 */
package com.evdelix.toolkit.storeage;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.evdelix.toolkit.string.StringHelper;

import java.util.ArrayList;

/**
 * Handles refreshtoken for share purposes.
 * <p>
 * This class provides the setup procedure for currently linked packages.
 * <p>
 * Call setup with the intent to link to other packages:
 * <p>
 * SharedRefreshManager.getInstance().setup(context).linkToPackage("com.some.app")
 */
public class SharedRefreshManager {

    private static final String TAG = "SharedRefreshManager";
    private static final String SOCIAL_TAG = "social";
    private static final SharedRefreshManager instance = new SharedRefreshManager();

    private final ArrayList<String> linkedPackages = new ArrayList<>();
    private Context context;
    private boolean socialLogin = false;

    private SharedRefreshManager() {}

    public static SharedRefreshManager getInstance() {
        return instance;
    }

    /**
     * attempt to check if current refresh token was originally from social login
     */
    public boolean wasSocialLogin() {
        // Called for its side effect of refreshing socialLogin from the stored prefix; if no
        // provider returns a token, the previous flag value is returned.
        getRefreshToken();
        return socialLogin;
    }

    /**
     * set the social token status
     */
    public void setWasSocialLogin(boolean socialLogin) {
        // The token is read before the flag is assigned, because reading overwrites socialLogin;
        // assigning first would let the stored prefix undo the new value.
        String currentToken = getRefreshToken();
        this.socialLogin = socialLogin;
        if (StringHelper.isNull(currentToken))
            Log.e(TAG, "Refresh token is null, can set social token status...");
        else
            setRefreshToken(currentToken);
    }

    /**
     * Set cross-apps shared RefreshToken resource
     *
     * @param refreshToken refresh token to set
     */
    public void setRefreshToken(String refreshToken) {

        // For example, with socialLogin true and "abc", the stored value is "socialabc".
        refreshToken = (socialLogin ? SOCIAL_TAG : "") + refreshToken;
        ContentValues values = new ContentValues();
        values.put("refresh", refreshToken);

        // Writes to every linked package; with none linked, nothing is written.
        for (String packageName : linkedPackages) {
            Uri uri = Uri.parse("content://" + packageName + ".refresh");
            Log.d(TAG, "setRefreshToken updating client with uri " + uri);
            ContentProviderClient client = getContentProvider(uri);

            if (client != null) {
                try {
                    client.update(uri, values, null, null);
                } catch (RemoteException e) {
                    Log.e(TAG, "setRefreshToken error setting token for " + uri.toString() + "... " + e.getMessage());
                } finally {
                    // Releases the client whether or not the update throws.
                    client.release();
                }
            } else {
                Log.e(TAG, "setRefreshToken client is null..");
            }
        }
    }

    /**
     * Returns cross-apps shared RefreshToken resource. Tries the different linked packages for a
     * non-null response.
     *
     * @return RefreshToken resource (null if provider does not exists)
     */
    public String getRefreshToken() {

        // Packages are tried in link order, and the first non-empty token wins.
        for (String packageName : linkedPackages) {
            Uri uri = Uri.parse("content://" + packageName + ".refresh");
            Log.d(TAG, "getRefreshToken searching client with uri " + uri);
            ContentProviderClient client = getContentProvider(uri);

            if (client != null) {
                try {
                    String token = client.getType(uri);
                    client.release();

                    Log.d(TAG, "getRefreshToken received token from " + uri);
                    if (StringHelper.notNull(token)) {
                        socialLogin = token.contains(SOCIAL_TAG);
                        if (socialLogin) {
                            Log.d(TAG, "refresh token was from social login!");
                        }
                        // Removes the marker, so "socialabc" becomes "abc".
                        token = token.replace(SOCIAL_TAG, "");
                        return token;
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "getRefreshToken error setting token for " + uri.toString() + "... " + e.getMessage());
                }
            } else
                Log.e(TAG, "getRefreshToken client is null...");

        }
        // Reached when no package is linked or none returns a token.
        return null;
    }

    private ContentProviderClient getContentProvider(Uri packageUri) {
        ContentProviderClient client = null;
        // Without a context from setup, this returns null and callers only log.
        if (context != null)
            try {
                ProviderInfo info = context.getPackageManager().resolveContentProvider(packageUri.getAuthority(), 0);
                // The provider resolved for the authority is used only if its package name plus
                // ".refresh" equals that authority.
                if (info != null && (info.packageName + ".refresh").equals(packageUri.getAuthority()))
                    client = context.getContentResolver().acquireContentProviderClient(packageUri);
                else
                    Log.e(TAG, "getContentProviderForPackageName: provider for " + packageUri.toString() + " is not owned by the linked package");
            } catch (Exception e) {
                Log.e(TAG, "getContentProviderForPackageName: cannot access " + packageUri.toString() + "... " + e.getMessage());
            }
        return client;
    }

    /**
     * Each call replaces the stored context but keeps packages linked earlier.
     */
    public SharedRefreshSetup setup(Context ctx) {
        context = ctx;
        return new SharedRefreshSetup();
    }

    public class SharedRefreshSetup {

        public SharedRefreshSetup linkToPackage(String packageName) {
            // Duplicate names are ignored, so each provider is visited once per call.
            if (!linkedPackages.contains(packageName))
                linkedPackages.add(packageName);
            return this;
        }
    }
}
