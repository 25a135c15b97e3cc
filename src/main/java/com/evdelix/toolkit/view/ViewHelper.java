/*
 * Static helpers for Android views: typed child lookup through a thin wrapper, unique view ids,
 * screen-relative and content-relative positions, dp/px conversion, overlay and top-parent lookup,
 * and integer layout arithmetic for spacing and sizing cells. The only shared state is the cached
 * density ratio and the id counter. px and dp depend on findDensityRatio having been called first;
 * until then the ratio stays at -1, so conversions come out negated.
 */
package com.evdelix.toolkit.view;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.object.SC;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewHelper {

    private static final String TAG = "ViewHelper";
    /**
     * Sentinel -1 means not yet computed; findDensityRatio sets it once and nothing resets it.
     */
    private static float DENSITITY_RATIO = -1;

    public static final int DEFAULT_ANIMATION_TIME = 270;

    public static final View.OnClickListener BLANK_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Only used below API 17; starts at 1 so the first generated id is 1.
     */
    private static final AtomicInteger ID_GEN = new AtomicInteger(1);

    private final View view;

    private ViewHelper(View view){
        this.view = view;
    }

    /**
     * Unchecked cast: T is inferred from the caller's target type, so a wrong type fails with
     * ClassCastException at the call site, not here.
     */
    public <T extends View> T getViewById(int id){
        return (T) view.findViewById(id);
    }

    public static ViewHelper wrap(View view){
        return new ViewHelper(view);
    }

    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < 17) {
            // Compare-and-set retry loop: if another thread moved the counter between get and set,
            // retry, so concurrent callers never receive the same id.
            for (;;)
            {
                final int result = ID_GEN.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (ID_GEN.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            // API 17 and later delegates to the platform generator.
            return View.generateViewId();
        }
    }

    public static float getPercentageFromCenter(View view, int aboutRadius) {
        float value = 0;
        if (view == null) {
            return value;
        }
        // width/2 is integer division. Example: x=100, width=200, aboutRadius=0 gives center 200;
        // with half width 540 the difference is 340 and the result about 0.63.
        float theirCenter = view.getX() - aboutRadius + (view.getWidth() / 2);
        // The result is 0 when the view is centred and grows past 1 once the center is more than
        // half a screen away.
        float difference = Math.abs(DeviceDetails.getScreenHalfWidth() - theirCenter);
        float percentage = difference / DeviceDetails.getScreenHalfWidth();
        return percentage;
    }

    public static void findDensityRatio(Context context) {
        if (DENSITITY_RATIO == -1) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Example: densityDpi 480 over the default 160 gives 3.0.
            DENSITITY_RATIO = (float) metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        }
    }

    public static int px(float dps) {
        if ((dps == 0f) || (DENSITITY_RATIO == 0)) {
            return 0;
        }
        // Truncates toward zero: 10.5 dp at ratio 3.0 gives 31 px.
        return (int) (dps * DENSITITY_RATIO);
    }

    public static float dp(int pixels) {
        if ((pixels == 0) || (DENSITITY_RATIO == 0)) {
            return 0;
        }
        // Example: 30 px at ratio 3.0 gives 10.0 dp.
        return pixels / DENSITITY_RATIO;
    }

    public static LayoutTransition animateChanges(ViewGroup view) {
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        view.setLayoutTransition(layoutTransition);
        return layoutTransition;
    }

    public static PointF getPositionInContent(View view) {
        if (view == null) {
            return new PointF();
        }
        // Recursion adds each ancestor's getX/getY, which include translation. The chain stops at
        // the root's direct child, which counts as (0,0), so its own offset is left out.
        View parent = SC.ast(view.getParent(), View.class);
        if (parent == view.getRootView()) {
            return new PointF();
        }
        PointF parentPoint = getPositionInContent(parent);
        return new PointF(view.getX() + parentPoint.x, view.getY() + parentPoint.y);
    }

    public static float getYInContent(View view) {
        if (view == null) {
            return 0;
        }
        View parent = SC.ast(view.getParent(), View.class);
        if (parent == view.getRootView()) {
            return 0;
        }
        float contentY = getYInContent(parent);
        return view.getY() + contentY;
    }

    public static float getXInContent(View view) {
        if (view == null) {
            return 0;
        }
        View parent = SC.ast(view.getParent(), View.class);
        if (parent == view.getRootView()) {
            return 0;
        }
        float contentX = getXInContent(parent);
        return view.getX() + contentX;
    }

    public static Rect getViewFrameInPixels(View view) {
        // Uses layout bounds relative to the parent, so translation is ignored.
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    public static ViewGroup getOverlay(Activity activity) {
        ViewGroup overlay = null;
        // Any NullPointerException in this chain is logged, and null is returned.
        try {
            overlay = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        } catch (NullPointerException npe) {
            Log.e(TAG, "NullPointerException while getting overlay");
        }
        return overlay;
    }

    public static ViewGroup getOverlay(View view) {
        ViewGroup overlay = null;
        Context context = view.getContext();
        if (context instanceof Activity) {
            overlay = ViewHelper.getOverlay((Activity) view.getContext());
        } else {
            Log.e(TAG, "Cannot get overlay, view context is not an activity");
        }
        return overlay;
    }

    /**
     * Walks up the parent chain. It returns the topmost View only if that view has no parent and
     * is a ViewGroup. Otherwise it returns null, including when the chain ends at a ViewParent
     * that is not a View.
     */
    public static ViewGroup getAbsoluteParent(View view) {
        if (view == null) {
            return null;
        }
        ViewParent aParent = view.getParent();
        if (aParent == null) {
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            }
            return null;
        }
        if (aParent instanceof View) {
            return getAbsoluteParent((View) aParent);
        }
        return null;
    }

    public static int offsetForView(int cells, int areaLength, int margins, int cellsCount) {
        int area = cellsCount * cells;
        // Example: cells=100, cellsCount=3, margins=10, areaLength=400 gives left=80 and
        // offset=40. Content wider than the area clamps to 0.
        int left = areaLength - area - (margins * (cellsCount - 1));
        int offset = left / 2;
        if (offset < 0) {
            return 0;
        }
        return offset;
    }

    public static int paddingForStaggeredViews(int cells, int areaLength, int viewCount) {
        int area = cells * viewCount;
        int left = areaLength - area;
        // Splits the leftover space into viewCount+1 equal gaps. Example: cells=100, viewCount=3,
        // areaLength=500 gives padding 50.
        int padding = left / (viewCount + 1);
        if (padding < 0) {
            return 0;
        }
        return padding;
    }

    public static int sizeThatFits(int containerWeight, int numToFitHorz, int containerHeight, int numToFitVertical) {
        // A count of zero throws ArithmeticException. Example: 300/3=100 and 400/2=200, so the
        // result is 100.
        int horz = containerWeight / numToFitHorz;
        int vert = containerHeight / numToFitVertical;
        return Math.min(horz, vert);
    }

}
