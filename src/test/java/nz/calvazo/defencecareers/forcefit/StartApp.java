/*
 * A Robolectric test walks the app one activity at a time: Screens starts and settles each one,
 * show prints and captures it, and the loop ends once Screens.follow gives null. The numbered
 * names keep the captures in order, and the login form is only filled in when the email property
 * is set.
 */
package nz.calvazo.defencecareers.forcefit;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import nz.calvazo.defencecareers.forcefit.activities.LaunchActivity;
import nz.calvazo.defencecareers.forcefit.activities.LoginActivity;

/**
 * The start: runs the app in Robolectric from LaunchActivity, follows each activity that it starts,
 * prints what each screen shows and saves a PNG of it under target/screens.
 * With -Dname=... -Demail=... -Dgender=male|female it types them into the email form and goes on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() {
        Activity activity = Screens.start(LaunchActivity.class);
        int n = 0;
        while (activity != null) {
            Screens.settle(activity);
            show(activity, ++n);
            // Without the email property, the login screen is captured as first shown and the walk
            // follows whatever it starts on its own.
            if (activity instanceof LoginActivity && System.getProperty("email") != null) {
                activity.findViewById(R.id.btn_login_email).performClick();
                ((EditText) activity.findViewById(R.id.view_login_create_input_name)).setText(System.getProperty("name", "Sam"));
                ((EditText) activity.findViewById(R.id.view_login_create_input_email)).setText(System.getProperty("email"));
                // Any gender value other than "female", including none, picks the male button.
                View gender = activity.findViewById("female".equals(System.getProperty("gender"))
                        ? R.id.view_login_create_femalebtn : R.id.view_login_create_malebtn);
                gender.performClick();
                // The filled-in form is captured under the next number before done is pressed, so
                // the walk records both the empty and the filled-in login screen.
                Screens.idle();
                show(activity, ++n);
                activity.findViewById(R.id.view_login_create_donebtn).performClick();
                Screens.advance(1000);
            }
            activity = Screens.follow();
        }
    }

    private static void show(Activity activity, int n) {
        // Example: the third capture, of a LoginActivity, is named "3-LoginActivity"; that name
        // heads the printout and is handed to screenshot.
        String name = n + "-" + activity.getClass().getSimpleName();
        System.out.println("== " + name + " ==");
        for (String text : Screens.texts(activity)) {
            // Newlines become spaces so each text stays on one indented line.
            System.out.println("  " + text.replace('\n', ' '));
        }
        // Whatever screenshot returns is printed in brackets after the texts.
        System.out.println("  (" + Screens.screenshot(activity, name) + ")");
    }
}
