package com.evdelix.toolkit.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A class used to take a 'Screenshot' of the current screen
 * NOTE: This means we EXCLUDE system messages (e.g notifications and
 * navigation icons
 */
public class ScreenShot {

    private static final String TAG = "ScreenShot";

    /**
     * Only one bitmap is held at a time. Taking a new shot recycles the previous one unless it has
     * already been handed out.
     */
    private static Bitmap lastScreenShot;

    public static void takeScreenShot(Activity a) {
        // Captures the content view only, so the status and navigation bars are excluded.
        takeScreenShot(a.findViewById(android.R.id.content));
    }

    public static void takeScreenShot(View v) {
        if (lastScreenShot != null) {
            lastScreenShot.recycle();
        }

        // Throws if the view has not been laid out yet, because its width or height is then 0.
        lastScreenShot = Bitmap.createBitmap(v.getWidth(), v
                .getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(lastScreenShot);

        v.draw(c);
    }

    /**
     * Hands ownership to the caller and clears the field, so the next shot will not recycle a
     * bitmap the caller still holds. A second call returns null.
     */
    public static Bitmap getLastScreenShot() {
        Bitmap temp = lastScreenShot;
        lastScreenShot = null;
        return temp;
    }

}
