/*
 * Inflates every layout resource listed in R.layout into a throwaway FrameLayout under a started
 * LaunchActivity, so the app's own view classes are built from XML. Failures are collected rather
 * than thrown, and the one assertion at the end lists every layout that failed, with its
 * exception.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.activities.LaunchActivity;

/** Every layout of R inflates, with the app's own view classes that it names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws IllegalAccessException {
        FragmentActivity activity = Screens.start(LaunchActivity.class);
        FragmentManager fragments = activity.getSupportFragmentManager();
        List<String> failed = new ArrayList<>();
        // Reflection walks R.layout's public static int fields, and getInt(null) reads each layout
        // id.
        for (Field field : R.layout.class.getFields()) {
            try {
                LayoutInflater.from(activity).inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
            // the screens remove their map fragment when they close, so the next can add it
            for (Fragment fragment : fragments.getFragments()) {
                // commitNow removes each fragment at once instead of queueing the change, so the
                // next layout starts with no fragment attached.
                fragments.beginTransaction().remove(fragment).commitNow();
            }
        }
        // The list is the failure message, so one run reports every broken layout together.
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
