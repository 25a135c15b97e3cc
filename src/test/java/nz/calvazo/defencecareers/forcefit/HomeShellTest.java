/*
 * Robolectric tests of the home screen reached through an email sign-up. They cover the side menu,
 * opened by the navbar's left symbol or the MENU key, and the screen each menu item shows. They
 * also cover the order in which back presses close things, the editor for height and weight, the
 * help links, and the home tutorial. Each test builds its own signed-in home through home() or
 * signUp(), which drive LaunchActivity's login form and then clear the first popups. Helpers look
 * for popups among the direct children of the content frame, open menu items, scroll the value
 * picker, and read the USER row back with raw SQL, so assertions check both views and stored data.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.tutorialScreens.GraphTutorialScreen;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.tutorialScreens.HomeTutorialScreen;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.EightWeekChallengeView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.HelpView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.RecruitTestView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.SettingsView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.SixWeekChallengeView;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.TrophyCabinetView;
import nz.calvazo.defencecareers.forcefit.Views.SideMenu.SideMenuView;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.activities.LaunchActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/** Jobs 6, 7, 23, 25: the home shell's side menu, its body stats, help links and the home tutorial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HomeShellTest {

    @Test
    public void sideMenuOpensClosesAndEachItemShowsItsScreen() {
        HomeActivity home = home();
        SideMenuView menu = (SideMenuView) home.findViewById(R.id.home_sidemenu);
        // The navbar symbol opens the menu and the MENU key closes it, so both toggles are
        // exercised before the loop reopens the menu with MENU for every item.
        Screens.content(home).findViewById(R.id.navbar_leftsymbol).performClick();
        assertTrue(menu.isOpen());
        assertTrue(Screens.texts(menu.getMenu().getMenu()).contains("RECRUIT TESTS"));
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(menu.isOpen());

        // These three arrays run in parallel: item i must lead to screens[i] and show titles[i],
        // so adding a menu entry means extending all three at the same index.
        String[] items = {"8 WEEK ACCELERATOR", "TROPHIES", "RECRUIT TESTS", "HELP", "SETTINGS", "6 WEEK ACTIVATOR"};
        Class<?>[] screens = {EightWeekChallengeView.class, TrophyCabinetView.class, RecruitTestView.class,
                HelpView.class, SettingsView.class, SixWeekChallengeView.class};
        String[] titles = {"FITNESS TEST", "TROPHY CABINET", "CHOOSE YOUR SERVICE", "Training guide", "RESET TUTORIALS", "2.4 KM RUN"};
        for (int i = 0; i < items.length; i++) {
            home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            assertTrue(menu.isOpen());
            Screens.tap(home, items[i]);
            Screens.settle(home);
            // The item label is the failure message, naming which entry left the menu open.
            assertFalse(items[i], menu.isOpen());
            // getClass is compared exactly, so a subclass of the expected view would fail here,
            // unlike the instanceof checks in the back test.
            assertEquals(screens[i], Screens.content(home).getClass());
            assertTrue(Screens.texts(Screens.content(home)).contains(titles[i]));
        }
    }

    @Test
    public void backClosesModalThenPopupThenMenuThenGoesToTheLastChallenge() {
        HomeActivity home = home();
        SideMenuView menu = (SideMenuView) home.findViewById(R.id.home_sidemenu);
        // a modal with a popup over it: the six-week graph and its tutorial; the modal goes first
        Screens.content(home).findViewById(R.id.navbar_alternate_right).performClick();
        Screens.settle(home);
        // The graph button brings up both a modal and its tutorial popup. The first back must
        // remove only the modal, the second only the popup, and the activity keeps running.
        assertNotNull(ModalManager.getInstance().getTopModal());
        assertNotNull(shown(home, GraphTutorialScreen.class));
        home.onBackPressed();
        Screens.settle(home);
        assertNull(ModalManager.getInstance().getTopModal());
        assertNotNull(shown(home, GraphTutorialScreen.class));
        home.onBackPressed();
        Screens.settle(home);
        assertNull(shown(home, GraphTutorialScreen.class));
        assertFalse(home.isFinishing());

        // a popup over the open menu on a sub-screen
        menuItem(home, "8 WEEK ACCELERATOR");
        menuItem(home, "SETTINGS");
        Screens.tap(home, "RESET TUTORIALS");
        Screens.settle(home);
        // MENU is pressed while the reset confirmation is up, so the popup and the open menu are
        // on screen together and back must close the popup first.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(Screens.texts(home).contains("Are you sure you wish to reset all tutorials?"));
        home.onBackPressed();
        Screens.settle(home);
        assertFalse(Screens.texts(home).contains("Are you sure you wish to reset all tutorials?"));
        assertTrue(menu.isOpen());
        home.onBackPressed();
        assertFalse(menu.isOpen());
        assertTrue(Screens.content(home) instanceof SettingsView);
        // With the menu closed, back leaves Settings for the eight-week screen, and only the
        // following back finishes the activity.
        home.onBackPressed();
        assertTrue(Screens.content(home) instanceof EightWeekChallengeView);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void sideMenuShowsBodyStatsAndStoresEditedValues() {
        HomeActivity home = home();
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Screens.settle(home);
        assertEquals("Sam", text(home, R.id.side_menu_name));
        // A fresh user has no height or weight, so both rows show the placeholder text.
        assertEquals("Enter details", text(home, R.id.side_menu_height_value));
        assertEquals("Enter details", text(home, R.id.side_menu_weight_value));

        edit(home, R.id.side_menu_height_edit, "EDIT HEIGHT (CM)", 180);
        assertEquals("180 cm", text(home, R.id.side_menu_height_value));
        edit(home, R.id.side_menu_weight_edit, "EDIT WEIGHT (KG)", 81);
        assertEquals("81 kg", text(home, R.id.side_menu_weight_value));
        // BMI is weight over height in metres squared: 81 / (1.80 × 1.80) = 81 / 3.24 = 25.00,
        // shown with two decimals.
        assertEquals("25.00", text(home, R.id.side_menu_bmi_value));
        assertEquals("2.67 Litres", text(home, R.id.side_menu_swi_value));
        // SQLite's || joins the two columns with a space; the result shows both values stored as
        // reals, 180.0 and 81.0, not the integers picked.
        assertEquals("180.0 81.0", stored("HEIGHT || ' ' || WEIGHT"));
    }

    @Test
    public void helpOpensBothLinksInTheBrowser() {
        HomeActivity home = home();
        menuItem(home, "HELP");
        String[] urls = {"http://www.fitness-portal.example/get-force-fit", "http://www.fitness-portal.example/"};
        int[] links = {R.id.view_help_link_1, R.id.view_help_link_2};
        for (int i = 0; i < 2; i++) {
            // Each click must start an ACTION_VIEW intent. getNextStartedActivity takes it off the
            // queue, so the loop sees link 1 then link 2 in turn.
            home.findViewById(links[i]).performClick();
            // If no activity was started this returns null and the test fails at getAction.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }

    @Test
    public void homeTutorialShowsOnceAndAgainAfterResetTutorials() {
        HomeActivity home = signUp();
        Screens.tap(home, "Not now");
        Screens.settle(home);
        // Once the tutorial has been finished, leaving for Settings and coming back to the
        // six-week screen must not show it again.
        finishTutorial(home);
        menuItem(home, "SETTINGS");
        menuItem(home, "6 WEEK ACTIVATOR");
        assertNull(tutorial(home));

        menuItem(home, "SETTINGS");
        // Reset Tutorials and its Yes confirmation make the tutorial show on the next visit, which
        // finishTutorial asserts before stepping through it.
        Screens.tap(home, "RESET TUTORIALS");
        Screens.tap(home, "Yes");
        menuItem(home, "6 WEEK ACTIVATOR");
        finishTutorial(home);
    }

    /** A user signed up through the email form, on home with its first popups dismissed. */
    private static HomeActivity home() {
        HomeActivity home = signUp();
        // The "Not now" prompt is dismissed first and then the tutorial, so the returned home has
        // neither popup over it.
        Screens.tap(home, "Not now");
        Screens.settle(home);
        finishTutorial(home);
        return home;
    }

    private static HomeActivity signUp() {
        // LaunchActivity routes a first start to the login screen, where the email form is filled
        // in with the male button set and Done pressed.
        Screens.start(LaunchActivity.class);
        Activity login = Screens.follow();
        Screens.settle(login);
        login.findViewById(R.id.btn_login_email).performClick();
        ((EditText) login.findViewById(R.id.view_login_create_input_name)).setText("Sam");
        ((EditText) login.findViewById(R.id.view_login_create_input_email)).setText("sam@example.com");
        login.findViewById(R.id.view_login_create_malebtn).performClick();
        login.findViewById(R.id.view_login_create_donebtn).performClick();
        // The clock moves 100 ms after Done before the started activity is taken up. A next
        // activity other than HomeActivity fails the cast.
        Screens.advance(100);
        HomeActivity home = (HomeActivity) Screens.follow();
        Screens.settle(home);
        return home;
    }

    /** Checks the home tutorial shows, and taps its button through its four screens. */
    private static void finishTutorial(Activity home) {
        View tutorial = tutorial(home);
        assertNotNull(tutorial);
        // The four labels must appear in this order, and a missing one fails with that label as
        // the message. The clock moves 100 ms after each click before the next label is looked up.
        for (String label : new String[]{"NEXT", "NEXT", "NEXT", "DONE"}) {
            TextView button = Screens.find(tutorial, label);
            assertNotNull(label, button);
            button.performClick();
            Screens.advance(100);
        }
        Screens.settle(home);
        assertNull(tutorial(home));
    }

    private static View tutorial(Activity home) {
        return shown(home, HomeTutorialScreen.class);
    }

    /** The popup of this class showing over the activity, or null. */
    private static View shown(Activity activity, Class<?> popup) {
        // Only direct children of the content frame are checked, and the first one that is VISIBLE
        // and of the class is returned. A matching popup that is still attached but hidden counts
        // as absent.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (popup.isInstance(root.getChildAt(i)) && root.getChildAt(i).getVisibility() == View.VISIBLE) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the side menu with the MENU key and taps an item. */
    private static void menuItem(HomeActivity home, String item) {
        // MENU toggles the menu, as the first test shows, so the menu must be closed when this is
        // called; otherwise the key would close it before the tap.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Screens.tap(home, item);
        Screens.settle(home);
    }

    /** Taps a pencil, scrolls the picker to the value as a finger would, and taps Done. */
    private static void edit(Activity home, int pencil, String title, int value) {
        home.findViewById(pencil).performClick();
        Screens.settle(home);
        assertNotNull(Screens.find(home, title));
        ViewGroup picker = (ViewGroup) home.findViewById(R.id.view_sidemenu_edit_values_valuepicker);
        // The picker's first child is used as the row of value cells, and each cell's first child
        // is its label.
        ViewGroup row = (ViewGroup) picker.getChildAt(0);
        // the picker opens with its highlighted value in its middle
        int highlighted = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            View cell = row.getChildAt(i);
            if (((TextView) ((ViewGroup) cell).getChildAt(0)).getCurrentTextColor() == home.getResources().getColor(R.color.forcefit_purple)) {
                // The highlighted cell's centre, in picker coordinates after scrolling, must be
                // within 2 px of the picker's centre, and exactly one cell may carry the highlight
                // colour.
                assertEquals(picker.getWidth() / 2, cell.getX() + cell.getWidth() / 2 - picker.getScrollX(), 2);
                highlighted++;
            }
        }
        assertEquals(1, highlighted);
        for (int i = 0; i < row.getChildCount(); i++) {
            View cell = row.getChildAt(i);
            if (Screens.texts(cell).contains(String.valueOf(value))) {
                // Scrolling by the cell's centre minus half the picker width centres that cell.
                // For a cell at x 500, width 80, in a 360-wide picker: scrollTo(500 + 40 − 180) =
                // 360, which puts its centre at 540 − 360 = 180, the middle. Every cell whose
                // texts contain the value scrolls in turn, so the last such cell wins.
                picker.scrollTo((int) cell.getX() + cell.getWidth() / 2 - picker.getWidth() / 2, 0);
            }
        }
        Screens.settle(home);
        // Done is pressed only after the scroll has settled, and the edited row is read by the
        // caller after this last settle.
        home.findViewById(R.id.view_sidemenu_edit_values_donebtn).performClick();
        Screens.settle(home);
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Reads the signed-in user's row straight from the database. */
    private static String stored(String columns) {
        // The columns string is pasted into the SQL as it stands, so any expression over USER can
        // be passed, as the height-and-weight check does; the user id is bound as a parameter.
        Cursor c = Utils.getDB().getDatabase().rawQuery("SELECT " + columns + " FROM USER WHERE _id = ?",
                new String[]{String.valueOf(AccountManager.getInstance().getCurrentLoggedInUser().getId())});
        try {
            // With no matching row moveToFirst returns false and getString throws; the finally
            // block closes the cursor either way.
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }
}
