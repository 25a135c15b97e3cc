package nz.calvazo.defencecareers.forcefit.managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.activities.LoginActivity;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Settings;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.models.UserDao;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * The app's local accounts. Users and their settings are rows in the app's database; the
 * signed-in user's id is kept in SharedPreferences so the sign-in survives a restart. There is
 * no server and no password: an account is found by its email.
 */
public class AccountManager {

    /**
     * Changing these names loses the stored sign-in of existing installs.
     */
    private static final String PREFS_NAME = "forcefit_account";
    private static final String PREF_USER_ID = "user_id";

    /** Default settings of a new user. */
    private static final boolean DEFAULT_TROPHY_BLING_SOUND = true;
    private static final boolean DEFAULT_RUN_BLEEP = true;
    private static final int DEFAULT_BLEEP_DIST_INTERVAL = 500;

    private static AccountManager instance;

    /** Gender of the signed-in user; picks the gendered challenge config, assets and videos. */
    public boolean isMale = false;

    /** True while a user is signed in, including one restored from the last run. */
    public boolean hasCredentials = false;

    private User currentUser;

    public interface ProfilePictureCreatedCallback {
        void onProfilePictureCreated(Bitmap result);
    }

    /**
     * Runs on the first getInstance call and reads the database there.
     */
    private AccountManager() {
        // restore the user signed in on the last run, if the row still exists
        long userId = getPrefs().getLong(PREF_USER_ID, -1);
        // -1 means no stored sign-in. If the stored user row was deleted, the app starts signed
        // out, but the stale id stays in the preferences.
        if (userId != -1) {
            User user = Utils.getDB().getUserDao().load(userId);
            if (user != null) {
                setCurrentUser(user);
            }
        }
    }

    /**
     * Lazy singleton; synchronized so only one instance is created across threads.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public User getCurrentLoggedInUser() {
        return currentUser;
    }

    /**
     * The user with this email, or null if there is no such account.
     */
    public User getUserFromEmail(String email) {
        List<User> users = Utils.getDB().getUserDao().queryBuilder()
                .where(UserDao.Properties.Email.eq(email)).list();
        // If several accounts share the email, the first row returned is used.
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Creates the user with default settings, and signs them in if login is true.
     */
    public void CreateUser(String email, String name, boolean isMale, String facebookId, boolean login,
                           RoamCallbacks.GenericCallback callback) {
        Settings settings = new Settings();
        settings.setTrophyBlingSound(DEFAULT_TROPHY_BLING_SOUND);
        settings.setRunBleep(DEFAULT_RUN_BLEEP);
        settings.setBleepDistInterval(DEFAULT_BLEEP_DIST_INTERVAL);
        // The settings row is inserted first so it has an id before the user refers to it.
        Utils.getDB().getSettingsDao().insert(settings);

        User user = new User();
        user.setEmail(email);
        user.setName(name);
        user.setIsMale(isMale);
        user.setFacebookId(facebookId);
        // -1 marks height and weight as not entered yet
        user.setHeight(-1f);
        user.setWeight(-1f);
        user.setSettings(settings);
        Utils.getDB().getUserDao().insert(user);

        if (login) {
            signIn(user);
        }
        // Called with the new user whether or not they were signed in.
        callback.onSuccess(user);
    }

    public void loginWithUser(String email, RoamCallbacks.GenericCallback callback) {
        User user = getUserFromEmail(email);
        if (user == null) {
            callback.onFailure("No account exists for " + email, null);
            return;
        }
        signIn(user);
        callback.onSuccess(user);
    }

    /**
     * Signs in after storing the new gender. The user's challenges are ended, as the caller
     * starts the challenges for the new gender afresh.
     */
    public void loginWithSexChange(String email, boolean isMale, RoamCallbacks.GenericCallback callback) {
        User user = getUserFromEmail(email);
        if (user == null) {
            callback.onFailure("No account exists for " + email, null);
            return;
        }
        // The new gender is saved before signIn so isMale reflects it.
        user.setIsMale(isMale);
        Utils.getDB().getUserDao().update(user);
        signIn(user);
        // Challenges are quit after signing in, so this user is current while they end.
        for (Challenge challenge : user.getChallenges()) {
            ChallengeManager.getInstance().quitChallenge(challenge);
        }
        callback.onSuccess(user);
    }

    /**
     * Signs the user out and brings back the login screen in a new task.
     */
    public void logout() {
        currentUser = null;
        hasCredentials = false;
        isMale = false;
        // The stored id is removed so the next start does not restore this user.
        getPrefs().edit().remove(PREF_USER_ID).apply();

        Context context = Utils.getApplicationContext();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK drops
        // the back stack, so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void updateDBSettings(Settings settings) {
        Utils.getDB().getSettingsDao().update(settings);
    }

    /**
     * Accounts hold no picture, so the callback always gets null (the picture is hidden).
     */
    public void getProfilePicture(User user, int width, int height, ProfilePictureCreatedCallback callback) {
        callback.onProfilePictureCreated(null);
    }

    private void signIn(User user) {
        setCurrentUser(user);
        // apply writes the preference in the background; the in-memory sign-in is already set.
        getPrefs().edit().putLong(PREF_USER_ID, user.getId()).apply();
    }

    private void setCurrentUser(User user) {
        currentUser = user;
        // A null gender counts as not male.
        isMale = Boolean.TRUE.equals(user.getIsMale());
        hasCredentials = true;
    }

    private SharedPreferences getPrefs() {
        return Utils.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
