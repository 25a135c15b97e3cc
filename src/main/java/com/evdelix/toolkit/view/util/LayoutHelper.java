package com.evdelix.toolkit.view.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.tasks.RoamRunnable;
import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.view.layout.ParamBuilder;

/**
 * Utility methods that assist with getting information about layout etc...
 */
public class LayoutHelper {

    private static final String TAG = "LayoutHelper";


    private LayoutHelper() {

    }

    /**
     * This is the method you want 99% of the time
     * Action will be run after 1000 layout passes on the given view
     * A 500 ms timeout is added in case those layout passes are not made
     *
     * @param view
     * @param runnable
     */
    public static void runWhenLayoutAssumedFinished(View view, Runnable runnable) {
        // Waits for 1000 layout passes, with the runnable fired at 500 ms if they don't happen.
        runAfterXLayoutsWithTimeOut(1000, view, 500, runnable);
    }

    /**
     * Your Runnable happens in 1 layout pass of the view
     *
     * @param view
     * @param runnable
     */
    public static void runOnNextLayout(View view, Runnable runnable) {
        runAfterXLayoutsWithTimeOut(0, view, -1, runnable);
    }

    /**
     * Like above, runs on the next layout pass
     * This time with a limit on the time to wait
     *
     * @param maxWaitTime
     * @param view
     * @param runnable
     */
    public static void runOnNextLayoutWithTimeout(View view, long maxWaitTime, Runnable runnable) {
        runAfterXLayoutsWithTimeOut(0, view, maxWaitTime, runnable);
    }


    /**
     * Litterly the same as above with no time out, this is just if you have a view you are sure wait
     * the number of times you specify
     *
     * @param layoutCount
     * @param view
     * @param runnable
     */
    public static void runAfterXLayouts(int layoutCount, View view, Runnable runnable) {
        runAfterXLayoutsWithTimeOut(layoutCount, view, -1, runnable);
    }

    /**
     * If you have a view you want to wait for some layouts but aren't sure that some will have occured
     * you should use this and specify the timeout in milliseconds
     *
     * @param layoutCount
     * @param view
     * @param maxWaitTime
     * @param runnable
     */
    public static void runAfterXLayoutsWithTimeOut(int layoutCount, View view, long maxWaitTime, Runnable runnable) {
        // Null view or runnable does nothing. onlyRunOnce keeps the timeout and the layout path
        // from both running it.
        if (runnable != null && view != null) {

            RoamRunnable roamRunnable = new RoamRunnable(runnable).onlyRunOnce();
            // -1 means no timeout.
            if (maxWaitTime != -1) {
                TaskManager.postDelayed(maxWaitTime, roamRunnable);
            }
            new LayoutRunnable(roamRunnable, view, layoutCount);
        }
    }


    /*****************************************************************
     *
     * forceLayout support
     *
     ****************************************************************/
    private static RelativeLayout BASE_LAYOUT;
    private static RelativeLayout CONTENT_LAYOUT;


    /**
     * Builds the temporary parent once, from the application context, sized to the screen in dp.
     */
    private static void setupContent(Context context) {
        if (BASE_LAYOUT == null) {
            BASE_LAYOUT = new RelativeLayout(context.getApplicationContext());
            CONTENT_LAYOUT = new RelativeLayout(context.getApplicationContext());
            BASE_LAYOUT.addView(CONTENT_LAYOUT, ParamBuilder.rel().of(DeviceDetails.getScreenWidthDp(), DeviceDetails.getScreenHeightDp()).build());
        }
    }

    /**
     * This forces an immediate layout on the given view
     * NOTE: A detached view is only placed in a temporary parent during the layout
     *
     * NOTE: This will not work accurately if multiple passes and nested layout params are needed
     *
     * @param view
     */
    public static void forceLayout(View view) {
        if (view != null) {

            setupContent(view.getContext());

            long time = System.currentTimeMillis();
            internalLayout(view);
            Log.d(TAG, "forceLayout for view " + view + " took " + (System.currentTimeMillis() - time) + " ms");
        }
    }

    /**
     * Repeats measure and layout until a pass takes at least 1 ms. A detached view is removed from
     * BASE_LAYOUT only on the pass that ends the loop.
     */
    private static void internalLayout(View view) {
        long time = System.currentTimeMillis();
        View parent = getTopParent(view);
        if (parent == null) {
            parent = view;
        }
        // A view with no parent is its own top, so it is added to the temporary BASE_LAYOUT.
        if (parent == view) {
            Log.d(TAG, "view is not attached, placing in temp parent!");
            parent = BASE_LAYOUT;
            BASE_LAYOUT.addView(view);
        }

        // Measure and layout the parent
        parent.measure(View.MeasureSpec.makeMeasureSpec(DeviceDetails.getScreenWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceDetails.getScreenHeight(), View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, DeviceDetails.getScreenWidth(), DeviceDetails.getScreenHeight());
        long timeTaken = (System.currentTimeMillis() - time);


        // Lays out again until a pass takes at least 1 ms
        if (timeTaken >= 1) {
            if (parent == BASE_LAYOUT) {
                BASE_LAYOUT.removeAllViews();
            }
        } else {
            Log.d(TAG, "internalLayout step for view " + view + " took " + (timeTaken) + " ms");
            internalLayout(view);
        }
    }

    /**
     * Climbs the parent chain and returns the highest ancestor that is a View, or the child
     * itself.
     */
    private static View getTopParent(View child) {
        View out = child;
        if (child == null) {
            out = null;
        } else {
            ViewParent parent = child.getParent();
            if (parent != null && parent instanceof View) {
                out = getTopParent((View) parent);
            }
        }
        return out;
    }

    /*****************************************************************
     *
     * Layout helpers
     *
     ****************************************************************/
    /**
     * Called when the view last passed has run
     */
    private static class LayoutRunnable implements ViewTreeObserver.OnGlobalLayoutListener {

        private View view;
        private Runnable runnable;
        private int count;


        private LayoutRunnable(Runnable runnable, View listenTo, int layoutsToWaitFor) {
            this.runnable = runnable;
            this.view = listenTo;
            this.count = layoutsToWaitFor;
            if (view != null) {
                ViewTreeObserver treeObserver = view.getViewTreeObserver();
                treeObserver.addOnGlobalLayoutListener(this);
            }
        }

        @Override
        public void onGlobalLayout() {

            // A count of 0 or 1 runs on the first global layout. Larger counts re-register with
            // count - 1, so 3 runs on the third layout.
            if (count <= 1) {
                if (runnable != null) {
                    runnable.run();
                }
            }


            ViewTreeObserver treeObserver = null;
            try {
                if (view != null) {
                    treeObserver = view.getViewTreeObserver();
                }
                if (treeObserver != null) {
                    // Unregisters itself on every call, so each instance handles exactly one
                    // layout event.
                    treeObserver.removeGlobalOnLayoutListener(this);
                }
            } catch (NullPointerException e) {
                Log.e(TAG, "Null ptr absorbed on callback");
                e.printStackTrace();
                // Dropping the references after a failure means no further listener is registered
                // with a runnable.
                runnable = null;
                view = null;
            }


            if (count > 1) {
                new LayoutRunnable(runnable, view, count - 1);
            }
            runnable = null;
            view = null;
        }
    }

}
