// Stand-in for the Facebook SDK's LoginManager, which no registry serves, standing for the sign-in
// service. It signs in the profile the run hands it with setProfile (a JSONObject with e.g. id,
// name, email, gender) and has none of its own: logInWithReadPermissions answers the registered
// callback at once, onSuccess when a profile was handed in and onCancel when none was.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static JSONObject profile = null;

    private FacebookCallback<LoginResult> callback = null;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Hands in the profile that the next sign-in signs in; null means the user backs out.
     */
    public static void setProfile(JSONObject signInProfile) {
        profile = signInProfile;
    }

    /**
     * The callback manager is ignored here; the SDK routes the result through it from
     * onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (profile == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(profile)));
        }
    }

    /**
     * The stand-in keeps no session between sign-ins, so there is nothing to end.
     */
    public void logOut() {
    }
}
