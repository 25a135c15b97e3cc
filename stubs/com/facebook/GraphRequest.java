// Stand-in for the Facebook SDK's GraphRequest, which no registry serves: the "me" request answers
// from the signed-in profile (see login.LoginManager.setProfile), with only the fields asked for
// ("id,name" when none are), on the main thread after the current task as an async call does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, unlike the SDK, whose executeAsync returns the GraphRequestAsyncTask
     * it starts.
     */
    public void executeAsync() {
        final JSONObject answer = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                field = field.trim();
                if (accessToken.profile.has(field)) answer.put(field, accessToken.profile.get(field));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer, new GraphResponse());
            }
        });
    }
}
