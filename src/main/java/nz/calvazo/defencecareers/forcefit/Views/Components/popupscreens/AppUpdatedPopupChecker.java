package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import nz.calvazo.defencecareers.forcefit.application.RoamApplication;

/**
 * Checks the shared preferences for a version code;
 * if it is different, this indicates the app has updated and it will show the new version popup.
 */
public class AppUpdatedPopupChecker {

    /**
     * Both the file name and the key must stay unchanged, or every existing install reads back
     * FRESH_INSTALL on the next check.
     */
    private static final String POPUP_SHARED_PREFS_NAME = "popup_shared_prefs";
    private static final String LAST_VERSION_NUMBER = "ver_number";

    private static final int FRESH_INSTALL = -1;
    private static final int[] freshInstallPopupShow = new int[] {32};
    /** Shared preferences only stores 101 at the moment. */
    private static final int TEMP_FAUX_VER = 101;

    public interface ShowPopupCallback {
        void showLatestPopup();
    }

    /**
     * Compares the last detected to the current code to determine if a popup should be shown.
     * @param app Application object for SharedPrefs
     * @param activity Current activity
     * @param showPopupCallback Callback to call when popup is detected.
     */
    public static void checkForPopup(RoamApplication app, Activity activity, ShowPopupCallback showPopupCallback) {
        // Reads FRESH_INSTALL (-1) when nothing has been stored yet.
        int lastVersionCode = getLastVersionCode(app);
        if (lastVersionCode != getCurrentVersionCode()) {
            // Inside this branch lastVersionCode is -1, so the loop only shows a popup if -1 is
            // listed in freshInstallPopupShow; with the entry 32 it never fires.
            if (lastVersionCode == FRESH_INSTALL) {
                /* fresh install, but has a popup version that has content assigned have 'showPopup'
                 * run to show the correct popup content */
                for (int i = 0; i < freshInstallPopupShow.length; i++) {
                    if (lastVersionCode == freshInstallPopupShow[i]) {
                        showPopupCallback.showLatestPopup();
                        break;
                    }
                }
            } else if (lastVersionCode == FRESH_INSTALL || lastVersionCode < getCurrentVersionCode()) {
                showPopupCallback.showLatestPopup();
            }
        }
        // Runs on every check, so a popup is offered at most once per version change. apply()
        // writes asynchronously.
        putCurrentVersionCode(app, getCurrentVersionCode());
    }

    private static int getLastVersionCode(Application app) {
        SharedPreferences prefs = app.getSharedPreferences(POPUP_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(LAST_VERSION_NUMBER, FRESH_INSTALL);
    }

    private static void putCurrentVersionCode(Application app, int versionCode) {
        SharedPreferences prefs = app.getSharedPreferences(POPUP_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(LAST_VERSION_NUMBER, versionCode);
        editor.apply();
    }

    private static int getCurrentVersionCode() {
        return TEMP_FAUX_VER;
    }
}
