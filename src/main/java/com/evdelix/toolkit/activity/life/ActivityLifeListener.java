package com.evdelix.toolkit.activity.life;

import android.content.Intent;

/**
 * Callback contract for activity lifecycle events; implementers receive pause, resume, finish and
 * child-result notifications in the order the host activity forwards them.
 */
public interface ActivityLifeListener {

    /**
     * Called when an activity is paused.
     */
    void onPause();

    /**
     * Called when an activity is resumed.
     */
    void onResume();

    /**
     * Called when the activity is finished
     */
    void onFinish();

    /**
     * Returns the result as supplied by the child activity.
     *
     * @param requestCode the code supplied to start activity for result
     * @param resultCode  the result code
     * @param data        the result data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
