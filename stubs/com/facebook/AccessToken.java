// Stand-in for the Facebook SDK's AccessToken, which no registry serves: the grant a sign-in
// gives, standing for the profile that signed in.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }
}
