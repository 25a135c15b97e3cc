/*
 * Pairs a resource id with a bitmap that BitmapHelper.loadBitmap loads at construction, so
 * BitmapHelper's cache and setContext rules apply.
 */
package com.evdelix.toolkit.bitmap;

import android.graphics.Bitmap;

/**
 * A resource bitmap is a simple construct to hold a resource ID and the
 * Bitmap loaded.
 */
public class ResBitmap {

    private static final String TAG = "ResBitmap";

    public final int resourceId;
    public final Bitmap bitmap;

    public ResBitmap(int resourceId) {
        this(resourceId, false);
    }
    public ResBitmap(int resourceId, boolean lowQuality) {
        this(resourceId, false, lowQuality);
    }

    public ResBitmap(int resourceId, boolean ignoreCache, boolean lowQuality) {
        this.resourceId = resourceId;
        this.bitmap = BitmapHelper.loadBitmap(resourceId, ignoreCache, lowQuality);
    }

    public boolean isRecycled() {
        // A null bitmap, from id -1 or a failed decode, counts as recycled.
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * The bitmap may be the cached instance shared with other holders; later cached loads of that
     * id decode afresh.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
