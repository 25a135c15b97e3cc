/*
 * Robolectric tests of the path from LaunchActivity to home. They cover the onboarding pager, the
 * email sign-up form and its validation, logging in with an email already stored, a second start
 * that skips login, and a Facebook profile filling the form. loginScreen and submit drive the form
 * like a user, and stored reads USER columns by email with raw SQL, so each test checks the
 * database as well as the screens. The startChallenge extra on the home intent is checked to tell
 * a first sign-up, or a changed gender, from a plain login.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.login.LoginManager;

import nz.calvazo.defencecareers.forcefit.Views.Components.ToggleButtonGroup;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.SixWeekChallengeView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.SettingsView;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.activities.LaunchActivity;
import nz.calvazo.defencecareers.forcefit.activities.LoginActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/** Jobs 1-5: launch routing, the onboarding pager, the email and Facebook forms, the first load. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LoginTest {

    @Test
    public void firstStartPagesThenSignsUpByEmailAndLoadsTheChallenge() {
        Activity login = loginScreen();
        assertTrue(Screens.texts(login).contains("Get fit to serve"));
        // The page indicator text changes once the pager is moved to page 1.
        assertTrue(Screens.texts(login).contains("\u25CF \u25CB \u25CB \u25CB \u25CB \u25CB"));
        ((ViewPager) login.findViewById(R.id.login_viewpager)).setCurrentItem(1);
        Screens.settle(login);
        assertTrue(Screens.texts(login).contains("\u25CB \u25CF \u25CB \u25CB \u25CB \u25CB"));

        // A new email creates the user, so home's intent carries startChallenge set to true.
        HomeActivity home = submit(login, "Sam", "sam@example.com", true);
        assertTrue(home.getIntent().getBooleanExtra("startChallenge", false));
        View busy = home.findViewById(R.id.settings_busyindicator).findViewById(R.id.root);
        // The busy indicator is visible right after home starts and gone once it settles, with the
        // six-week screen showing week 1.
        assertEquals(View.VISIBLE, busy.getVisibility());
        Screens.settle(home);
        assertEquals(View.GONE, busy.getVisibility());
        assertTrue(Screens.content(home) instanceof SixWeekChallengeView);
        assertTrue(Screens.texts(Screens.content(home)).contains("WEEK 1"));
        assertEquals("6 Week Activator", ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN).getName());
        // IS_MALE comes back as the string "1" for a male sign-up.
        assertEquals("Sam", stored("sam@example.com", "NAME"));
        assertEquals("1", stored("sam@example.com", "IS_MALE"));
    }

    @Test
    public void secondStartGoesStraightHomeForTheSignedInUser() {
        submit(loginScreen(), "Sam", "sam@example.com", true);
        // After Screens.reset the app starts again, and the stored user makes LaunchActivity route
        // to home rather than login.
        Screens.reset();
        Screens.start(LaunchActivity.class);
        Activity home = Screens.follow();
        assertTrue(home instanceof HomeActivity);
        Screens.settle(home);
        assertEquals("sam@example.com", AccountManager.getInstance().getCurrentLoggedInUser().getEmail());
        assertTrue(Screens.content(home) instanceof SixWeekChallengeView);
    }

    @Test
    public void formRefusesWhatTheValidatorRefuses() {
        Activity login = loginScreen();
        login.findViewById(R.id.btn_login_email).performClick();
        Screens.settle(login);
        // all fields valid but no gender: the gender group shakes in place, no dialog
        View gender = login.findViewById(R.id.view_login_create_genderselectiongroup);
        // The group's x before Done is compared after 1000 ms: the shake must end where it began,
        // within half a pixel.
        float x = gender.getX();
        ((EditText) login.findViewById(R.id.view_login_create_input_name)).setText("Sam");
        ((EditText) login.findViewById(R.id.view_login_create_input_email)).setText("sam@example.com");
        login.findViewById(R.id.view_login_create_donebtn).performClick();
        Screens.advance(1000);
        assertEquals(x, gender.getX(), 0.5f);
        assertNull(ShadowDialog.getLatestDialog());
        // No next activity means no sign-up went through.
        assertNull(Screens.follow());
        // Each refusal below sets the male button, so only the named field is at fault.
        refused(login, "", "sam@example.com", R.id.view_login_create_input_name, "Name cannot be empty!");
        refused(login, "Sam", "", R.id.view_login_create_input_email, "Email cannot be empty!");
        refused(login, "Sam", "sam@example", R.id.view_login_create_input_email, "Format incorrect, correct email format: user@website.com");
        refused(login, "Sam", "sam@army.govt.nz", R.id.view_login_create_input_email, "Cannot register with email containing '.calvazo.nz' or '.govt.nz'");
        // None of the refused submissions stored the user.
        assertNull(AccountManager.getInstance().getUserFromEmail("sam@example.com"));
    }

    @Test
    public void existingEmailLogsInAndAChangedGenderIsStored() {
        Screens.reset();
        // The user exists before the form is used, so submit logs in instead of signing up and
        // home gets no startChallenge extra.
        AccountManager.getInstance().CreateUser("sam@example.com", "Sam", true, "", false, new nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks.GenericCallback() {
            public void onSuccess(Object result) { }
            public void onFailure(String errorMessage, Object errorState) { }
        });
        long id = AccountManager.getInstance().getUserFromEmail("sam@example.com").getId();
        HomeActivity home = submit(loginScreen(), "Sam", "sam@example.com", true);
        assertFalse(home.getIntent().hasExtra("startChallenge"));
        // The signed-in user is the same row created above, by id.
        assertEquals(id, (long) AccountManager.getInstance().getCurrentLoggedInUser().getId());

        // log out from settings, then log in again as female
        Screens.settle(home);
        Screens.find(home, "Not now").performClick();
        home.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, null);
        Screens.tap(home, "SETTINGS");
        Screens.settle(home);
        assertTrue(Screens.content(home) instanceof SettingsView);
        Screens.tap(home, "LOG OUT");
        Screens.tap(home, "Yes");
        Activity login = Screens.follow();
        assertTrue(login instanceof LoginActivity);
        Screens.settle(login);
        // Logging in again with the female button sets startChallenge again and writes IS_MALE as
        // 0. COUNT(*) for the email stays 1, so no second row was made.
        home = submit(login, "Sam", "sam@example.com", false);
        assertTrue(home.getIntent().getBooleanExtra("startChallenge", false));
        assertEquals("0", stored("sam@example.com", "IS_MALE"));
        assertFalse(AccountManager.getInstance().isMale);
        assertEquals("1", stored("sam@example.com", "COUNT(*)"));
    }

    @Test
    public void facebookFillsTheFormFromTheProfileHandedIn() throws Exception {
        Activity login = loginScreen();
        // With no profile set, the Facebook button still opens the create form, but both fields
        // are empty and no gender is selected (index -1).
        LoginManager.setProfile(null);
        login.findViewById(R.id.btn_login_facebook).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_view_create).getVisibility());
        assertEquals("", text(login, R.id.view_login_create_input_name));
        assertEquals("", text(login, R.id.view_login_create_input_email));
        assertEquals(-1, ((ToggleButtonGroup) login.findViewById(R.id.view_login_create_genderselectiongroup)).getSelectedButtonIndex());

        // Back returns from the create form to the initial view, so the button can be pressed
        // again.
        login.onBackPressed();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_view_init).getVisibility());
        // The profile set here supplies id, name, email and gender. The form fills from it, female
        // selects index 1, and Done later stores the id in FACEBOOK_ID.
        LoginManager.setProfile(new JSONObject("{\"id\":\"fb42\",\"name\":\"Ann Lee\",\"email\":\"ann@example.com\",\"gender\":\"female\"}"));
        login.findViewById(R.id.btn_login_facebook).performClick();
        Screens.idle();
        // The profile is cleared right after the click so later clicks or tests do not reuse it.
        LoginManager.setProfile(null);
        assertEquals("Ann Lee", text(login, R.id.view_login_create_input_name));
        assertEquals("ann@example.com", text(login, R.id.view_login_create_input_email));
        assertEquals(1, ((ToggleButtonGroup) login.findViewById(R.id.view_login_create_genderselectiongroup)).getSelectedButtonIndex());
        login.findViewById(R.id.view_login_create_donebtn).performClick();
        Screens.advance(100);
        assertTrue(Screens.follow() instanceof HomeActivity);
        assertEquals("fb42", stored("ann@example.com", "FACEBOOK_ID"));
        assertEquals("0", stored("ann@example.com", "IS_MALE"));
    }

    /** A first start: LaunchActivity routes to the login screen. */
    private static Activity loginScreen() {
        Screens.start(LaunchActivity.class);
        Activity login = Screens.follow();
        assertTrue(login instanceof LoginActivity);
        Screens.settle(login);
        return login;
    }

    /** Types into the email form, taps Done and builds the home screen the app starts. */
    private static HomeActivity submit(Activity login, String name, String email, boolean male) {
        login.findViewById(R.id.btn_login_email).performClick();
        ((EditText) login.findViewById(R.id.view_login_create_input_name)).setText(name);
        ((EditText) login.findViewById(R.id.view_login_create_input_email)).setText(email);
        login.findViewById(male ? R.id.view_login_create_malebtn : R.id.view_login_create_femalebtn).performClick();
        login.findViewById(R.id.view_login_create_donebtn).performClick();
        // After 100 ms the login activity must be finishing, and the activity it started is taken
        // as HomeActivity.
        Screens.advance(100);
        assertTrue(login.isFinishing());
        return (HomeActivity) Screens.follow();
    }

    /** Submits the form and checks it is refused: the field turns red, the dialog tells why. */
    private static void refused(Activity login, String name, String email, int field, String message) {
        ((EditText) login.findViewById(R.id.view_login_create_input_name)).setText(name);
        ((EditText) login.findViewById(R.id.view_login_create_input_email)).setText(email);
        login.findViewById(R.id.view_login_create_malebtn).performClick();
        float x = login.findViewById(field).getX();
        login.findViewById(R.id.view_login_create_donebtn).performClick();
        Screens.advance(1000);
        // The field must shake back to where it was, within half a pixel, and its background must
        // be the one created from rounded_red_rect.
        assertEquals(x, login.findViewById(field).getX(), 0.5f);
        assertEquals(R.drawable.rounded_red_rect, shadowOf(login.findViewById(field).getBackground()).getCreatedFromResId());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(message));
        // OK closes the dialog and ShadowDialog.reset forgets it, so the next refusal sees only
        // its own dialog.
        Screens.find(dialog.getWindow().getDecorView(), "OK").performClick();
        ShadowDialog.reset();
        // No activity was started and no user row exists for the refused email.
        assertNull(Screens.follow());
        assertNull(AccountManager.getInstance().getUserFromEmail(email));
    }

    /** Taps the view showing this text, or the row holding it that takes the tap. */
    private static String text(Activity activity, int id) {
        // The id is cast to EditText, so it must name an input field.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Reads a column of the user's row straight from the database. */
    private static String stored(String email, String column) {
        // EMAIL is bound as a parameter while the column text is inlined, which is how COUNT(*)
        // can be passed. No matching row makes getString throw after moveToFirst fails.
        Cursor c = Utils.getDB().getDatabase().rawQuery("SELECT " + column + " FROM USER WHERE EMAIL = ?", new String[]{email});
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }
}
