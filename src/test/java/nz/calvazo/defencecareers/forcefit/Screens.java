package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;

/**
 * The host's part of a run: builds the app's activities through their real lifecycle, follows the
 * ones they start, lets the clock and the app's threads run, and reads or photographs a screen.
 */
public final class Screens {
    private Screens() {
    }

    /** Tells Robolectric's media player how long the app's sounds last. */
    public static void hostMedia() {
        // Sounds 200 ms long end within a few looper steps, so they do not stay playing from one
        // check to the next.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /**
     * Robolectric keeps static fields from one test to the next in the same JVM, while each test has a
     * new application and database: the app's singletons are made anew here, as a new process would.
     */
    public static void reset() {
        // A manager with a singleton field that is left out of this list keeps its state from the
        // previous test.
        String[] managers = {"AccountManager", "ActionManager", "AnalyticsManager", "BitmapCacheManager",
                "ChallengeManager", "FontManager", "ModalManager", "PopupManager", "SoundManager",
                "TrackManager", "TrophyManager"};
        try {
            for (String name : managers) {
                Class<?> cls = Class.forName("nz.calvazo.defencecareers.forcefit.managers." + name);
                for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
                    // Only static fields of the class's own type, the instance holders, are
                    // replaced; every such class needs a no-argument constructor or the reset
                    // throws.
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                        java.lang.reflect.Constructor<?> constructor = cls.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        field.setAccessible(true);
                        field.set(null, constructor.newInstance());
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> activityClass) {
        hostMedia();
        // Reset before the activity is built, so the activity only ever sees the new singletons.
        reset();
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /**
     * A user signed up as LoginCreateView signs one up (AccountManager.CreateUser, signed in), and
     * the home screen that it then opens, drawn until the challenges have loaded.
     */
    public static ActivityController<HomeActivity> signedInHome(boolean male) {
        hostMedia();
        reset();
        // The callbacks do nothing; the wait below is what holds the test until the home screen
        // has loaded.
        AccountManager.getInstance().CreateUser("sam@example.com", "Sam", male, "", true, new RoamCallbacks.GenericCallback() {
            public void onSuccess(Object result) {
            }

            public void onFailure(String message, Object state) {
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("startChallenge", true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        // Waits for a first draw and for the main challenge to be loaded.
        waitFor(() -> draw(home) != null
                && ChallengeManager.getInstance().getMainActiveChallenge(Challenge.ChallengeType.MAIN) != null);
        settle(home);
        return controller;
    }

    /** Builds the activity that the app started last, or returns null when it started none. */
    public static Activity follow() {
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents without a component cannot be built into an activity, so they are skipped.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Builds the activity through its full lifecycle, with the intent the app sent.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on, running what falls due on the main looper. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the app's own threads and the main looper run for a while (the clock moves 3 s), drawing
     * the screen as a display would: the app's views start some work on their first draw.
     */
    public static void settle(Activity activity) {
        // Thirty rounds of 100 ms move the clock 3 s, while about 0.9 s of real time lets the
        // app's threads run.
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            advance(100);
            draw(activity);
        }
    }

    /** Draws the activity's window once, as a display frame would, and returns the picture. */
    public static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // An unlaid-out window has width or height 0, and Bitmap.createBitmap rejects 0, so the
        // tests' screen qualifier size is used.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 360;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether a text's colour stands out from the colour under it: their brightness (0-255) differs by over 100. */
    public static boolean readable(TextView text, int under) {
        int c = text.getCurrentTextColor();
        return Math.abs(brightness(c) - brightness(under)) > 100;
    }

    private static int brightness(int c) {
        // The weights add to 1000, so the result stays in 0-255: white is 255, black 0, and white
        // text on mid grey (128) differs by 127.
        return (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
    }

    /** The view starts below the top modal's navbar, not under it. */
    public static void belowNavbar(View v) {
        View bar = ModalManager.getInstance().getTopModal().getRoot().findViewById(R.id.modal_layout_navbar);
        int[] at = new int[2], barAt = new int[2];
        v.getLocationOnScreen(at);
        bar.getLocationOnScreen(barAt);
        // Compares screen positions: the view's top must be at or below the navbar's bottom edge.
        assertTrue(at[1] + " < " + (barAt[1] + bar.getHeight()), at[1] >= barAt[1] + bar.getHeight());
    }

    /** The colour drawn at the window's left edge, level with the view's middle: what the view sits on. */
    public static int beside(Activity activity, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Column 1 at the window's left edge; a view whose middle lies outside the window makes
        // getPixel throw.
        return draw(activity).getPixel(1, at[1] + v.getHeight() / 2);
    }

    /** Lets the app's own threads and the main looper run until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        // The limit is 10 s of real time; each round sleeps 20 ms and moves the clock 50 ms.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
                advance(50);
            }
        } catch (Exception e) {
            // The timeout's AssertionError is an Error, not an Exception, so it passes through
            // this catch unchanged.
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the views that show on the screen, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view hides all of its children too.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            // Texts are trimmed, and blank ones are skipped.
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Draws the activity's window into a PNG under target/screens, and returns the file. */
    public static File screenshot(Activity activity, String name) {
        Bitmap bitmap = draw(activity);
        File dir = new File("target/screens");
        // The folder is relative to the working directory, and it is fine if it exists already.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Finds the first visible view showing exactly this text. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Must match exactly, untrimmed, unlike the texts from texts().
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view that shows this text, as a finger would: its nearest parent that takes the tap. */
    public static void tap(Activity activity, String text) {
        View v = find(activity, text);
        if (v == null) {
            throw new AssertionError("no " + text + " on the screen");
        }
        // If no parent up the tree has a listener, the walk leaves the view tree and fails with an
        // exception.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The screen that the home activity shows in its content area. */
    public static View content(Activity home) {
        // Only the first child of the content area is returned.
        return ((ViewGroup) home.findViewById(R.id.home_contentView)).getChildAt(0);
    }
}
