/*
 * Builds the settings screen. It inflates the layout, wires the navbar back symbol to the side
 * menu, styles and hooks up four action buttons, and adds a SOUNDS section whose switches and
 * distance picker write straight to the logged-in user's Settings and save them through
 * AccountManager. Challenge reset, logout and tutorial reset each go through a ConfirmPopup first.
 * A challenge status listener, registered only while the view is attached to a window, hides the
 * busy indicator shown during a reset. setValues must supply the side menu before the back symbol
 * is tapped, and a user must be logged in when the view is constructed.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Date;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.BusyIndicator;
import nz.calvazo.defencecareers.forcefit.Views.Components.NavbarView;
import nz.calvazo.defencecareers.forcefit.Views.Components.SettingComponent;
import nz.calvazo.defencecareers.forcefit.Views.Components.SettingsSection;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.ConfirmPopup;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.NumberPickerPopupScreen;
import nz.calvazo.defencecareers.forcefit.Views.SideMenu.SideMenuView;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Settings;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.utils.CSVExporter;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class SettingsView extends RelativeLayout {

    private NavbarView navbar = null;
    private ViewGroup settingsRoot = null;
    private Button resetButton = null;
    private Button logoutButton = null;
    private Button exportButton = null;
    private Button resetTutorialsButton = null;
    /**
     * Holds the button returned by the number picker setting, so the picker's close listener can
     * rewrite its label.
     */
    private Button intervalDistanceBtn = null;

    /**
     * Stays null until setValues supplies it.
     */
    private SideMenuView sideMenu = null;
    private BusyIndicator busyIndicator = null;
    /**
     * A new listener is built on each attach and removed on detach, so ChallengeManager does not
     * keep a reference to a detached view.
     */
    private RoamCallbacks.GenericObserver mainChallengeStatusUpdateListener = null;

    public SettingsView(Context context) {

        super(context);
        initialise();
    }


    public SettingsView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initialise();
    }


    /**
     * Both constructors call this. The layout must be inflated into this view before findViewById
     * can resolve the child ids. initViews runs last because it appends sections to settingsRoot.
     */
    private void initialise() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_settings, this);

        this.navbar = (NavbarView)findViewById(R.id.view_settings_navbar);
        this.settingsRoot = (ViewGroup)findViewById(R.id.view_settings_settingroot);
        this.resetButton = (Button)findViewById(R.id.view_settings_resetbtn);
        this.logoutButton = (Button)findViewById(R.id.view_settings_logoutbtn);
        this.exportButton = (Button)findViewById(R.id.view_settings_exportdatabtn);
        this.resetTutorialsButton = (Button)findViewById(R.id.view_settings_resettutorialsbtn);

        this.busyIndicator = (BusyIndicator)findViewById(R.id.settings_busyindicator);

        this.navbar.setLeftSymbolClickListener(buildBackClickListener());

        Typeface dinMed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        this.resetButton.setTypeface(dinMed);
        this.logoutButton.setTypeface(dinMed);
        this.exportButton.setTypeface(dinMed);
        this.resetTutorialsButton.setTypeface(dinMed);

        this.resetButton.setOnClickListener(buildResetBtnListener());
        this.logoutButton.setOnClickListener(buildLogoutBtnListener());
        this.exportButton.setOnClickListener(buildExportDataClickListener());
        this.resetTutorialsButton.setOnClickListener(buildResetTutorialsBtnListener());

        initViews();
    }


    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        this.mainChallengeStatusUpdateListener = buildMainChallengeStatusUpdateListener();

        if(this.mainChallengeStatusUpdateListener != null) {
            ChallengeManager.getInstance().addChallengeStatusUpdateListener(this.mainChallengeStatusUpdateListener);
        }
    }


    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        if(this.mainChallengeStatusUpdateListener != null) {
            ChallengeManager.getInstance().removeChallengeStatusUpdateListener(this.mainChallengeStatusUpdateListener);
        }
    }

    /**
     * Any challenge status update hides the busy indicator, which ends the spinner started by a
     * confirmed reset.
     */
    private RoamCallbacks.GenericObserver buildMainChallengeStatusUpdateListener() {

        return new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                busyIndicator.hideIndicator();
            }
        };
    }


    private View.OnClickListener buildBackClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Relies on setValues having already supplied the side menu.
                sideMenu.openMenu();
            }
        };
    }


    private View.OnClickListener buildResetBtnListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a new popup. Only the 'Yes' button gets a listener; 'No' is
                // given null.
                ConfirmPopup confirmScreen = new ConfirmPopup(getContext());
                confirmScreen.setValues("Are you sure you wish to reset your challenge progress? THIS CANNOT BE UNDONE!",
                                        "Yes",
                                        "No",
                                        buildResetConfirmClickListener(),
                                        null);
                confirmScreen.showView();
            }
        };
    }


    /**
     * Shows the busy indicator, then defers resetAllChallenges until the indicator reports that
     * its construction is complete. The status listener registered on attach hides the indicator
     * again on the next challenge status update.
     */
    private View.OnClickListener buildResetConfirmClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                busyIndicator.showIndicator();
                busyIndicator.addConstructionCompleteListener(new RoamCallbacks.GenericObserver() {
                    @Override
                    public void onUpdate() {
                        ChallengeManager.getInstance().resetAllChallenges();
                    }
                });
            }
        };
    }


    private View.OnClickListener buildLogoutBtnListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmPopup confirmScreen = new ConfirmPopup(getContext());
                confirmScreen.setValues("Are you sure you wish to log out?",
                                        "Yes",
                                        "No",
                                        buildLogoutConfirmClickListener(),
                                        null);
                confirmScreen.showView();
            }
        };
    }


    private View.OnClickListener buildResetTutorialsBtnListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmPopup confirmScreen = new ConfirmPopup(getContext());
                confirmScreen.setValues("Are you sure you wish to reset all tutorials?",
                                        "Yes",
                                        "No",
                                        buildResetTutorialConfirmClickListener(),
                                        null);
                confirmScreen.showView();
            }
        };
    }


    private View.OnClickListener buildResetTutorialConfirmClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears every key in the FORCEFIT_TUTORIALS preferences file and writes the
                // change synchronously with commit, so any tutorial flag read from it afterwards
                // is absent.
                SharedPreferences prefs = getContext().getSharedPreferences("FORCEFIT_TUTORIALS", android.content.Context.MODE_PRIVATE);

                prefs.edit().clear().commit();
            }
        };
    }


    private View.OnClickListener buildLogoutConfirmClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountManager.getInstance().logout();
            }
        };
    }

    // export data to csv
    private View.OnClickListener buildExportDataClickListener() {

        // Only 'OK' is labelled, and its listener starts the export. The second label is empty and
        // gets no listener.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmPopup confirmScreen = new ConfirmPopup(getContext());
                confirmScreen.setValues("Exporting data to file ",
                        "OK",
                        "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onExportToFile();
                            }
                        },
                        null);
                confirmScreen.showView();
            }
        };
    }

    // create new CSVExporter class to handle the challenge data to be exported
    private void onExportToFile() {
        // get current logged in user
        User curUser = AccountManager.getInstance().getCurrentLoggedInUser();
        // create new CSVExporter
        CSVExporter exporter = new CSVExporter();
        // call export method in CSVExporter and store reference to file in result variable
        File resultFile = exporter.export("challengeData_" + curUser.getEmail() + new Date().toString());
        // check that a file was returned
        if (resultFile != null) {
            // user can send data via email if the returned file reference is not null
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // set the intent's Type to text/plain
            emailIntent.setType("text/plain");
            // add subject and body text to email
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My ForceFit data");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Here's my exported ForceFit data!");
            // store reference to file uri
            Uri myUri = Uri.parse("file://" + resultFile);
            // pass uri to email intent as extra stream
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, myUri);
            // send intent from the current activity
            Utils.getCurrentActivity().startActivity(Intent.createChooser(emailIntent, "Send data via email..."));

        } else {
            // Reached when CSVExporter.export returns null. The popup has no listeners, so it only
            // reports the failure.
            ConfirmPopup confirmScreen = new ConfirmPopup(getContext());
            confirmScreen.setValues("Error attempting to write data to file!",
                    "OK",
                    "",
                    null,
                    null);
            confirmScreen.showView();
        }
    }

    /**
     * Runs once from initialise and reads the current user's Settings for the initial values. Each
     * control's listener re-reads Settings when it fires instead of holding this instance.
     */
    private void initViews() {

        Settings settings = AccountManager.getInstance().getCurrentLoggedInUser().getSettings();

        SettingsSection soundsSection = addSection("SOUNDS");

        SettingComponent trophyBlingSetting = new SettingComponent(getContext());
        trophyBlingSetting.initWithSwitch("Trophy bling sound", settings.getTrophyBlingSound(), buildTrophyBlingSoundListener());
        soundsSection.addToSection(trophyBlingSetting);

        SettingComponent runIntervalSoundSetting = new SettingComponent(getContext());
        runIntervalSoundSetting.initWithSwitch("Run interval sound", settings.getRunBleep(), buildRunIntervalSoundListener());
        soundsSection.addToSection(runIntervalSoundSetting);

        SettingComponent runIntervalDistanceSetting = new SettingComponent(getContext());
        int intervalDist = settings.getBleepDistInterval();
        int defaultColour = getResources().getColor(R.color.forcefit_purple);
        // The picker spans 150 to 1000 metres in steps of 50 and starts at the stored interval.
        // For example, a stored 400 shows '400m' on the returned button, which is kept for
        // relabelling.
        this.intervalDistanceBtn = runIntervalDistanceSetting.initWithNumberPicker("Run interval distance", getDistanceText(intervalDist), 150, 1000, intervalDist, 50, defaultColour, buildRunIntervalDistanceListener());
        soundsSection.addToSection(runIntervalDistanceSetting);
    }


    /**
     * Both switch listeners follow the same steps: fetch the current user's Settings, set one flag
     * from isChecked, then save the whole object with updateDBSettings.
     */
    private CompoundButton.OnCheckedChangeListener buildTrophyBlingSoundListener() {

        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Settings settings = AccountManager.getInstance().getCurrentLoggedInUser().getSettings();
                settings.setTrophyBlingSound(isChecked);

                AccountManager.getInstance().updateDBSettings(settings);
            }
        };
    }


    private CompoundButton.OnCheckedChangeListener buildRunIntervalSoundListener() {

        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Settings settings = AccountManager.getInstance().getCurrentLoggedInUser().getSettings();
                settings.setRunBleep(isChecked);

                AccountManager.getInstance().updateDBSettings(settings);
            }
        };
    }


    /**
     * When the picker closes, the chosen metres are saved and the button label is redrawn, so
     * picking 650 stores 650 and shows '650m'.
     */
    private NumberPickerPopupScreen.NumberPickerPopupScreenCloseListener buildRunIntervalDistanceListener() {

        return new NumberPickerPopupScreen.NumberPickerPopupScreenCloseListener() {
            @Override
            public void onNumberPickerClose(int result) {

                Settings settings = AccountManager.getInstance().getCurrentLoggedInUser().getSettings();
                settings.setBleepDistInterval(result);

                AccountManager.getInstance().updateDBSettings(settings);

                intervalDistanceBtn.setText(getDistanceText(result));
            }
        };
    }


    /**
     * Sections are appended to settingsRoot in call order, so the order of addSection calls sets
     * their order on screen.
     */
    private SettingsSection addSection(String name) {

        SettingsSection result = new SettingsSection(getContext());
        result.setValues(name);

        this.settingsRoot.addView(result);
        return result;
    }


    /**
     * Must be called before the navbar's back symbol is used, since that tap opens this menu.
     */
    public void setValues(SideMenuView menu) {

        this.sideMenu = menu;
    }


    /**
     * Formats with %d plus an 'm' suffix, so 150 becomes '150m'.
     */
    private String getDistanceText(int metres) {

        return String.format("%dm", metres);
    }
}
