// Stand-in for the Facebook SDK's CallbackManager, which no registry serves. The stand-in sign-in
// shows no screen of its own and answers at once, so no activity result ever belongs to it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Returns whether the result was a sign-in result; with the stand-in it never is.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
