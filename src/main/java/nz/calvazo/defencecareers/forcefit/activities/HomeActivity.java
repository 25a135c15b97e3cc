/*
 * Hosts the home screen: a side menu plus a content area showing one of six screens at a time.
 * onCreate starts the main challenge load once the busy indicator is built, fills the menu and
 * opens the six-week screen. onStart registers a ChallengeManager listener that refreshes the home
 * display and hides the indicator once a MAIN challenge exists; onStop removes it. setActiveScreen
 * is the single path for switching screens, used by menu clicks, the new-feature popup and the
 * back button, and keeps currentScreen, mainChallengeScreen and currentView in step. Pause and
 * resume bracket usage tracking and the analytics session.
 */
package nz.calvazo.defencecareers.forcefit.activities;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdelix.toolkit.security.PermissionManager;

import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.Tracking;
import net.hockeyapp.android.UpdateManager;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.BusyIndicator;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.AppUpdatedPopupChecker;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.NewFeaturePopup;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.PopupScreen;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.EightWeekChallengeView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.HelpView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.MainChallengeView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.RecruitTestView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.SettingsView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.SixWeekChallengeView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.TrophyCabinetView;
import nz.calvazo.defencecareers.forcefit.Views.SideMenu.SideMenuView;
import nz.calvazo.defencecareers.forcefit.application.RoamApplication;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.managers.PopupManager;
import nz.calvazo.defencecareers.forcefit.managers.TrackManager;
import nz.calvazo.defencecareers.forcefit.modals.Modal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.utils.Consts;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class HomeActivity extends RoamActivity {

    /**
     * Screen now shown; it is null until the first setActiveScreen call, so that first call always
     * builds a view.
     */
    private HomeActivityScreen currentScreen;
    /**
     * Last challenge screen shown, six-week or eight-week; onCreate opens it first, and the back
     * button returns to it from the other screens.
     */
    private HomeActivityScreen mainChallengeScreen = HomeActivityScreen.SIX_WEEK_CHALLENGE;
    /**
     * Shown during onCreate and hidden by updateHomeDisplay once a MAIN challenge is available.
     */
    private BusyIndicator busyIndicator = null;

    private SideMenuView sideMenu = null;
    /**
     * Container for the active screen's view; setActiveScreen empties it before adding the next
     * view.
     */
    private ViewGroup contentView = null;
    /**
     * View added for currentScreen; updateHomeDisplay checks its type to decide whether to refresh
     * it.
     */
    private View currentView = null;

    /**
     * This will listen for any updates to the main challenge status,
     * typically when a level has been passed on the main challenge
     */
    private RoamCallbacks.GenericObserver mainChallengeStatusUpdateListener = null;

    //*************************************************************************************************
    // Lifecycle Methods
    //*************************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check for app updates outside Google Play builds
        if (!Consts.GOOGLE_PLAY_BUILD) {
            // Builds flagged for Google Play skip the HockeyApp update registration; all other
            // builds register here.
            checkForUpdates();
        }

        // check if app updated
        AppUpdatedPopupChecker.checkForPopup(RoamApplication.getApplication(), this, new AppUpdatedPopupChecker.ShowPopupCallback() {
            @Override
            public void showLatestPopup() {
                // do nothing
            }
         });

        // request the allowed permissions for this app
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // The result is ignored, so the activity carries on the same way whether the location and
        // storage permissions are granted or denied.
        PermissionManager.getInstance().requestPermission(this, new PermissionManager.Callback() {
            @Override
            public void onResult(boolean allAccepted, List<String> denied) {
                // Nothing to do here
            }
        }, permissions);

        // Set content view
        setContentView(R.layout.activity_home);

        // Find ui elements
        busyIndicator = (BusyIndicator) findViewById(R.id.settings_busyindicator);
        // The indicator stays up until updateHomeDisplay finds a MAIN challenge and posts its
        // hiding.
        busyIndicator.showIndicator();
        // Loading starts only after the indicator reports it is built, so the indicator is already
        // present when data arrives; the intent's startChallenge extra, defaulting to false, is
        // passed on.
        busyIndicator.addConstructionCompleteListener(new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                // start challenge data load
                ChallengeManager.getInstance().startMainChallenge(getIntent().getBooleanExtra("startChallenge", false));
            }
        });
        // The menu is initialised before populateMenu adds items and before setActiveScreen
        // highlights one.
        sideMenu = (SideMenuView) findViewById(R.id.home_sidemenu);
        sideMenu.initialise(this);
        contentView = (ViewGroup) findViewById(R.id.home_contentView);

        // fill out UI areas
        updateHomeDisplay();
        // When updateHomeDisplay runs just above, currentView is still null, so it can only hide
        // the indicator or offer the eight-week popup, never refresh a challenge view.
        populateMenu();

        // set initial screen to the main challenge screen
        setActiveScreen(mainChallengeScreen);
    }

    private void checkForUpdates() {
        UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
    }

    /**
     * Offers the eight-week challenge as a new feature; the positive button switches straight to
     * that screen, and the negative button leaves the current screen as it is.
     */
    private void showEightWeekPopup() {
        NewFeaturePopup popup = new NewFeaturePopup(this,
                getString(R.string.eight_week_new_screen_title), getString(R.string.eight_week_new_screen_desc),
                getString(R.string.eight_week_new_ok), new NewFeaturePopup.PositiveButtonClick() {
            @Override
            public void clicked() {
                setActiveScreen(HomeActivityScreen.EIGHT_WEEK_CHALLENGE);
            }
        }, getString(R.string.eight_week_new_cancel), new NewFeaturePopup.NegativeButtonClick() {
            @Override
            public void clicked() {
                // nothing to do
            }
        });
        popup.showView();
    }

    /**
     * Wraps updateHomeDisplay in an observer. onStart builds a new one each time and onStop
     * unregisters it, so ChallengeManager refreshes this activity only while it is started.
     */
    private RoamCallbacks.GenericObserver buildMainChallengeStatusUpdateListener() {
        final RoamCallbacks.GenericObserver manualCallback = new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                updateHomeDisplay();
            }
        };
        return manualCallback;
    }

    /**
     * Set the display data for the home screen
     */
    private void updateHomeDisplay() {
        // Only the MAIN challenge is checked here; while it is null nothing happens, so the busy
        // indicator stays shown.
        Challenge mainChallenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);

        if (mainChallenge != null) {
            // update the main challenge view if it is the one showing
            if (currentView instanceof MainChallengeView) {
                ((MainChallengeView) currentView).setValues(mainChallenge, sideMenu);
            }

            if (busyIndicator != null) {
                Utils.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        busyIndicator.hideIndicator();
                        // The popup is offered once per flag setting: the application flag is
                        // cleared after showing, so later status updates only hide the indicator.
                        if (RoamApplication.getApplication().shouldShowEightWeekPopup()) {
                            showEightWeekPopup();
                            RoamApplication.getApplication().setShouldShowEightWeekPopup(false);
                        }
                    }
                }, new Handler(), 10);
            }
        }
    }

    //*************************************************************************************************
    // Side Menu Setup
    //*************************************************************************************************

    private void populateMenu() {
        // Add items to the side menu
        this.sideMenu.addMenuItem("icon_menu_challenge", "icon_menu_challenge_select", "6 WEEK ACTIVATOR", true, buildHomeButtonClickListener());
        this.sideMenu.addMenuItem("icon_menu_8week", "icon_menu_8week_select", "8 WEEK ACCELERATOR", true, buildEightWeekChallengeButtonClickListener());
        this.sideMenu.addMenuItem("icon_menu_trophies", "TROPHIES", false, buildTrophiesButtonClickListener());
        this.sideMenu.addMenuItem("icon_menu_recruit", "RECRUIT TESTS", false, buildAdditionalChallengesButtonClickListener());
        this.sideMenu.addMenuItem("icon_menu_help", "HELP", false, buildHelpClickListener());
        this.sideMenu.addMenuItem("icon_menu_settings", "SETTINGS", false, buildSettingsButtonClickListener());
    }

    //*************************************************************************************************
    // On Click Listeners
    //*************************************************************************************************

    private View.OnClickListener buildHomeButtonClickListener() {
        // Each listener builder only routes to setActiveScreen, so all screen switching logic
        // stays in one method.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActiveScreen(HomeActivityScreen.SIX_WEEK_CHALLENGE);
            }
        };
    }

    private View.OnClickListener buildEightWeekChallengeButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActiveScreen(HomeActivityScreen.EIGHT_WEEK_CHALLENGE);
            }
        };
    }

    private View.OnClickListener buildTrophiesButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActiveScreen(HomeActivityScreen.TROPHIES);
            }
        };
    }

    private View.OnClickListener buildAdditionalChallengesButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActiveScreen(HomeActivityScreen.ADDITIONAL_CHALLENGES);
            }
        };
    }

    private View.OnClickListener buildHelpClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActiveScreen(HomeActivityScreen.HELP);
            }
        };
    }

    private View.OnClickListener buildSettingsButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActiveScreen(HomeActivityScreen.SETTINGS);
            }
        };
    }

    //*************************************************************************************************
    // View Management
    //*************************************************************************************************

    private void setActiveScreen(HomeActivityScreen newScreen) {

        // Re-selecting the current screen skips rebuilding and analytics tagging, but the menu is
        // still closed below.
        if (newScreen != currentScreen) {

            // Keep last saved screen value
            currentScreen = newScreen;

            View newView = null;
            // Each case builds a fresh view and tags an analytics screen event; both challenge
            // screens also record themselves in mainChallengeScreen and share the SCREEN_CHALLENGE
            // tag.
            switch (newScreen) {
                case EIGHT_WEEK_CHALLENGE:
                    mainChallengeScreen = newScreen;
                    newView = buildEightWeekChallengeView();
                    AnalyticsManager.getInstance().tagEvent("SCREEN_CHALLENGE");
                    break;

                case TROPHIES:
                    newView = buildTrophyCabinetView();
                    AnalyticsManager.getInstance().tagEvent("SCREEN_TROPHIES");
                    break;

                case ADDITIONAL_CHALLENGES:
                    newView = buildRecruitTestsView();
                    AnalyticsManager.getInstance().tagEvent("SCREEN_SELECT_SERVICE");
                    break;

                case HELP:
                    newView = buildHelpView();
                    AnalyticsManager.getInstance().tagEvent("SCREEN_HELP");
                    break;

                case SETTINGS:
                    newView = buildSettingsView();
                    AnalyticsManager.getInstance().tagEvent("SCREEN_SETTINGS");
                    break;

                // The default branch also catches SIX_WEEK_CHALLENGE, so any value without its own
                // case shows the six-week screen.
                case SIX_WEEK_CHALLENGE:
                default:
                    // Create the new view to be shown
                    mainChallengeScreen = newScreen;
                    newView = buildSixWeekChallengeView();
                    AnalyticsManager.getInstance().tagEvent("SCREEN_CHALLENGE");
                    break;
            }

            // Switch screen content
            if (currentView != null) {
                // The old view is hidden and every child of the container removed, so only the new
                // screen remains; on the first call nothing is shown yet and the view is simply
                // added.
                currentView.setVisibility(View.GONE);
                contentView.removeAllViews();
                contentView.addView(newView);
            } else {
                contentView.addView(newView);
            }

            // Highlight selected button
            sideMenu.setActiveButton(newScreen.ordinal());

            currentView = newView;
            sideMenu.requestFocusFromTouch();
        }
        // Closing runs on every call, including when the requested screen is already showing, so a
        // menu tap always dismisses the menu.
        sideMenu.closeMenu();
    }

    private SixWeekChallengeView buildSixWeekChallengeView() {
        // If the MAIN challenge is not loaded yet, the view is returned without values, and only
        // updateHomeDisplay's refresh can fill a challenge view afterwards.
        Challenge mainChallenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN);

        SixWeekChallengeView mainChallengeView = new SixWeekChallengeView(this);
        ViewGroup.LayoutParams cParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainChallengeView.setLayoutParams(cParams);

        if (mainChallenge != null) {
            mainChallengeView.setValues(mainChallenge, sideMenu);
        }

        return mainChallengeView;
    }

    private EightWeekChallengeView buildEightWeekChallengeView() {
        // Uses the EIGHT_WEEK challenge and, unlike the six-week view, sets no layout params here.
        Challenge mainChallenge = ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK);

        EightWeekChallengeView eightWeekChallengeView = new EightWeekChallengeView(this);
        if (mainChallenge != null) {
            eightWeekChallengeView.setValues(mainChallenge, sideMenu);
        }
        return eightWeekChallengeView;
    }

    /**
     * The trophy, recruit test, help and settings builders each fill the container in both
     * directions and hand the side menu to their view.
     */
    private TrophyCabinetView buildTrophyCabinetView() {
        TrophyCabinetView trophyCabinetView = new TrophyCabinetView(this);
        ViewGroup.LayoutParams cParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        trophyCabinetView.setLayoutParams(cParams);
        trophyCabinetView.setSideMenu(sideMenu);
        return trophyCabinetView;
    }

    private RecruitTestView buildRecruitTestsView() {
        RecruitTestView recruitTestView = new RecruitTestView(this);
        ViewGroup.LayoutParams cParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recruitTestView.setLayoutParams(cParams);
        recruitTestView.setValues(sideMenu);
        return recruitTestView;
    }

    private HelpView buildHelpView() {
        HelpView helpView = new HelpView(this);
        ViewGroup.LayoutParams cParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        helpView.setLayoutParams(cParams);
        helpView.setValues(sideMenu);
        return helpView;
    }

    private SettingsView buildSettingsView() {
        SettingsView settingsView = new SettingsView(this);
        ViewGroup.LayoutParams cParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        settingsView.setLayoutParams(cParams);
        settingsView.setValues(sideMenu);
        return settingsView;
    }

    /**
     * Swaps one view for another at the same child position; outGoingView must already have a
     * ViewGroup parent, or the cast and lookup fail.
     */
    private void replaceView(View outGoingView, View replacementView) {
        ViewGroup parent = (ViewGroup) outGoingView.getParent();
        int targetIndex = parent.indexOfChild(outGoingView);
        parent.removeView(outGoingView);
        parent.addView(replacementView, targetIndex);
    }

    //*************************************************************************************************
    // Device Event Handling
    //*************************************************************************************************

    @Override
    public void onBackPressed() {

        // check if modals are up
        Modal curModal = ModalManager.getInstance().getTopModal();
        // Back presses are handled in priority order: top modal, then top popup, then the open
        // side menu, then a non-challenge screen, and only then the default behaviour. Each step
        // that acts returns early.
        if (curModal != null) {
            curModal.onHardwareBackButtonPress();
            return;
        }

        // check if popup is showing
        PopupScreen popup = PopupManager.getInstance().popTop();
        if (popup != null) {
            popup.hideView();
            return;
        }

        // Close the menu if it's open
        if (sideMenu.isOpen()) {
            sideMenu.closeMenu();
            return;
        }

        // Check if in sub views and navigate back to home if necessary
        if (currentScreen != HomeActivityScreen.SIX_WEEK_CHALLENGE && currentScreen != HomeActivityScreen.EIGHT_WEEK_CHALLENGE) {
            // The other screens return to the last challenge screen; for example, after visiting
            // the eight-week screen and then TROPHIES, back reopens the eight-week screen.
            setActiveScreen(mainChallengeScreen);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;

        // Intercept the menu button
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Toggle the side menu
            this.sideMenu.toggleMenu();
            // Returning true keeps the menu key from reaching the default key handling.
            consumed = true;
        } else {
            // Handle other keys normally
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // remove observer if set
        if (mainChallengeStatusUpdateListener != null) {
            // Unregistering here pairs with the registration in onStart, so no status refresh
            // reaches the activity while it is stopped; popups are then destroyed and the track
            // manager is told the app is in the background.
            ChallengeManager.getInstance().removeChallengeStatusUpdateListener(mainChallengeStatusUpdateListener);
        }

        // destroy popups
        PopupManager.getInstance().destroyAll();

        // Inform the track manager
        TrackManager.getInstance().goBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Launch checks for crashes
        checkForCrashes();

        // Initiate usage tracking
        Tracking.startUsage(this);

        // Inform the analytics session manager
        AnalyticsManager.getInstance().openSession();
        // Opening and uploading here mirrors onPause, which closes and uploads, so analytics
        // sessions follow the time the activity is in the foreground.
        AnalyticsManager.getInstance().upload();

        // restore modals if necessary
        ModalManager.getInstance().restoreModals();
    }

    private void checkForCrashes() {
        CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
    }

    @Override
    protected void onPause() {
        // Stop usage tracking
        Tracking.stopUsage(this);
        // Close the analytics session
        AnalyticsManager.getInstance().close();
        AnalyticsManager.getInstance().upload();
        // Tracking and analytics are stopped before super.onPause, the reverse of onResume, where
        // they start after super.onResume.
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inform the track manager
        TrackManager.getInstance().goForeground();

        // build the listener to pass to the challenge manager
        mainChallengeStatusUpdateListener = buildMainChallengeStatusUpdateListener();
        if(mainChallengeStatusUpdateListener != null){
            ChallengeManager.getInstance().addChallengeStatusUpdateListener(mainChallengeStatusUpdateListener);
        }
    }

    @Override
    public void onLowMemory() {
        // Force garbage collection
        System.gc();
        super.onLowMemory();
    }

    //*************************************************************************************************
    // Enums

    private enum HomeActivityScreen {
        /**
         * The ordinal order must match the order of items added in populateMenu, because
         * setActiveScreen passes the ordinal to sideMenu.setActiveButton; reordering either list
         * highlights the wrong button.
         */
        SIX_WEEK_CHALLENGE,
        EIGHT_WEEK_CHALLENGE,
        TROPHIES,
        ADDITIONAL_CHALLENGES,
        HELP,
        SETTINGS
    }

}
