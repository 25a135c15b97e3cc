/*
 * Entry activity that sends the user to the home screen when AccountManager already holds
 * credentials, or to the login screen otherwise, and then finishes itself. Before routing,
 * onCreate returns early when the activity was only brought to the front of an existing task or
 * when the Play services check fails. Resume and pause open and close the analytics session. Each
 * resume also reports an app open to Facebook and twice to AdWords conversion tracking.
 */
package nz.calvazo.defencecareers.forcefit.activities;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.application.RoamApplication;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class LaunchActivity extends RoamActivity {

    //*************************************************************************************************
    // Lifecycle Methods
    //*************************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is opened here as well as in onResume, so it is already open before the
        // early returns below.
        AnalyticsManager.getInstance().openSession();
        AnalyticsManager.getInstance().upload();
        // make sure not already launched, if create from app launch
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The brought-to-front flag means an existing task was raised, so this extra instance
            // closes instead of routing again.
            finish();
            return;
        }
        // When the first check, run with false and no callback, fails, the check is repeated with
        // true and a callback whose inner runnable is empty, and the activity stops without
        // setting a layout or routing.
        if (!Utils.doPlayServicesCheck(false, null)) {
            Utils.doPlayServicesCheck(true, new Runnable() {
                @Override
                public void run() {
                    Utils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // do nothing
                        }
                    });
                }
            });
            return;
        }
        Utils.log("LaunchActivity onCreate");
        // set content view
        setContentView(R.layout.activity_launch);

        // Perform login checks
        performLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().openSession();
        AnalyticsManager.getInstance().upload();

        // facebook analytics
        AppEventsLogger.activateApp(RoamApplication.getApplication());

        // record that the app has been opened - google
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
                getResources().getString(R.string.adwords_conversion_tracker_id_search),
                getResources().getString(R.string.adwords_conversion_tracker_label_search), "0.0", false);

        // Two reports go out, one for each AdWords tracker id and label pair from resources, each
        // with the value string 0.0.
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
                getResources().getString(R.string.adwords_conversion_tracker_id_gdn),
                getResources().getString(R.string.adwords_conversion_tracker_label_gdn), "0.0", false);
    }

    @Override
    protected void onPause() {
        // Close the analytics session
        AnalyticsManager.getInstance().close();
        AnalyticsManager.getInstance().upload();
        super.onPause();
    }

    //*************************************************************************************************
    // Private Methods
    //*************************************************************************************************

    private void performLogin() {
        // Only the hasCredentials flag is read here; no credentials are checked before the home
        // screen opens.
        if (AccountManager.getInstance().hasCredentials) {
            loginViaCredentials();
        } else {
            loginViaLoginActivity();
        }
    }

    private void loginViaCredentials() {
        // Open the home screen
        Intent intent = new Intent(this, HomeActivity.class);
        // Both routes use the same flags: no transition animation, and CLEAR_TOP, so if the target
        // is already in the task, the activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // start activity
        startActivity(intent);

        // Finish this activity so that navigating back won't return to it
        finish();
    }

    private void loginViaLoginActivity() {
        // Open the login activity
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // start activity
        startActivity(intent);

        // Finish this activity so that navigating back won't return to it
        finish();

    }

}
