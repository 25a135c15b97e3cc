/*
 * Robolectric tests of AccountManager's account rules. They cover lookup by email, and the
 * signed-in user and gender flag being kept across Screens.reset. They also cover a failed login
 * leaving the current user unchanged, logout clearing the credentials, and a gender-change login
 * that stores the new gender and deactivates the user's challenges. Every call takes the
 * callback() helper, which records the last failure message in a field the tests read.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/** AccountManager's rules, which the login form and every signed-in screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Holds the last message given to onFailure and stays null until a failure. JUnit makes a new
     * instance for each test, so each test starts with it null.
     */
    private String failure;

    @Test
    public void accountsAreFoundByEmailAndTheSignInOutlivesTheProcess() {
        Screens.reset();
        AccountManager.getInstance().CreateUser("kim@example.com", "Kim", false, "", false, callback());
        // Kim is created with the last flag false and Sam with it true. Only Sam becomes the
        // current user, as the assertions below check.
        AccountManager.getInstance().CreateUser("sam@example.com", "Sam", true, "", true, callback());
        assertEquals("Kim", AccountManager.getInstance().getUserFromEmail("kim@example.com").getName());
        assertNull(AccountManager.getInstance().getUserFromEmail("nobody@example.com"));
        assertEquals("Sam", AccountManager.getInstance().getCurrentLoggedInUser().getName());

        // a new process signs the same user in again
        Screens.reset();
        // These hold after the reset, so the sign-in and gender must be kept beyond the manager's
        // in-memory state.
        assertTrue(AccountManager.getInstance().hasCredentials);
        assertTrue(AccountManager.getInstance().isMale);
        assertEquals("sam@example.com", AccountManager.getInstance().getCurrentLoggedInUser().getEmail());

        // an unknown email fails and changes nothing
        AccountManager.getInstance().loginWithUser("nobody@example.com", callback());
        assertTrue(failure.contains("nobody@example.com"));
        assertEquals("Sam", AccountManager.getInstance().getCurrentLoggedInUser().getName());

        // Switching to Kim must also last through a reset, and isMale then follows Kim, who was
        // created with false.
        AccountManager.getInstance().loginWithUser("kim@example.com", callback());
        Screens.reset();
        assertEquals("Kim", AccountManager.getInstance().getCurrentLoggedInUser().getName());
        assertFalse(AccountManager.getInstance().isMale);

        // After logout, a reset must find no credentials and no current user.
        AccountManager.getInstance().logout();
        Screens.reset();
        assertFalse(AccountManager.getInstance().hasCredentials);
        assertNull(AccountManager.getInstance().getCurrentLoggedInUser());
    }

    /** Signing in as the other gender stores it and ends the user's challenges, for the home start to begin afresh. */
    @Test
    public void signingInAsTheOtherGenderEndsTheChallenges() {
        Screens.reset();
        AccountManager.getInstance().CreateUser("sam@example.com", "Sam", true, "", true, callback());
        User sam = AccountManager.getInstance().getCurrentLoggedInUser();
        // Inserts an active MAIN challenge for Sam straight into the database, so the
        // gender-change login has something to end.
        Utils.getDB().insert(new Challenge(null, "6 Week Activator", "started", true, Challenge.ChallengeType.MAIN.ordinal(), 0, sam.getId()));

        Screens.reset();
        AccountManager.getInstance().loginWithSexChange("sam@example.com", false, callback());
        assertFalse(AccountManager.getInstance().isMale);
        // Clearing the greenDAO session drops its cached entities, so the lookups below read what
        // was written rather than cached objects.
        Utils.getDB().clear();
        User stored = AccountManager.getInstance().getUserFromEmail("sam@example.com");
        assertFalse(stored.getIsMale());
        // Index 0 is the challenge inserted above, because it is Sam's only one.
        assertFalse(stored.getChallenges().get(0).getActive());
        Screens.reset();
        // The new gender must also survive a further reset.
        assertFalse(AccountManager.getInstance().isMale);
    }

    /**
     * Success is ignored. Only a failure message is recorded, for the assertions on the unknown
     * email.
     */
    private RoamCallbacks.GenericCallback callback() {
        return new RoamCallbacks.GenericCallback() {
            @Override
            public void onSuccess(Object values) {
            }

            @Override
            public void onFailure(String message, Object values) {
                failure = message;
            }
        };
    }
}
