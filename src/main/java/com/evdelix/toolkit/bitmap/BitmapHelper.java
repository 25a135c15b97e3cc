/*
 * Loads Android resource bitmaps through a singleton that maps each resource id to a weakly
 * referenced bitmap, so repeated loads of the same id reuse the decoded bitmap while something
 * else still holds it. The load, safe-load and small-load methods all end in internalLoadBitmap.
 * The safe and small variants first go through internalLoadAttempt, which retries on
 * OutOfMemoryError after asking MemoryManager to collect garbage and can switch to a fallback
 * resource. setContext must run before any decode from resources, since it supplies the Resources
 * object. The stream decoding and scaling helpers work without the cache.
 */
package com.evdelix.toolkit.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.evdelix.toolkit.memory.MemoryManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class BitmapHelper {

    /**
     * Attempt index from which internalLoadAttempt decodes the fallback resource instead, when a
     * fallback other than -1 was given; with the default, attempts 0 to 9 use the requested id.
     */
    public static int THRESHOLD_FALLBACK = 10;
    /**
     * Attempt index at which an OutOfMemoryError is rethrown instead of retried, so with the
     * defaults a load is tried at most 21 times. Both thresholds are public and mutable, so a
     * change affects every later load.
     */
    public static int THRESHOLD_GIVEUP = 20;
    
    private static final String TAG = "BitmapHelper";
    private static final BitmapHelper instance = new BitmapHelper();
    /**
     * Entries hold only weak references, so this map never keeps a bitmap from being collected.
     */
    private final HashMap<Integer, BitmapCache> bitmapCacheHashMap = new HashMap<Integer, BitmapCache>();
    /**
     * Null until setContext is called.
     */
    private Resources resources;

    private BitmapHelper(){
        //Hide constructor
    }
    
    public static synchronized BitmapHelper getInstance() {
        return instance;
    }
    
    public void setContext(Context context){
        resources = context.getResources();
    }
    
    /**
     * RGB_565 stores two bytes per pixel instead of the four of the default ARGB_8888, halving
     * memory but dropping alpha.
     */
    public static Bitmap decodeStream(InputStream is, boolean lowQuality){
        Bitmap bitmap;
        if (lowQuality) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Rect r = new Rect(0, 0, 0, 0);
            bitmap = BitmapFactory.decodeStream(is, r, options);
        } else {
            bitmap = BitmapFactory.decodeStream(is);
        }
        return bitmap;
    }
    
    public static Bitmap decodeStream(InputStream is){
        return decodeStream(is, false);
    }

    /**
     * Decodes the whole stream, not just its bounds, and reads the size from the options
     * afterwards, returning {width, height}; the stream is consumed.
     */
    public static int[] sizeOfBitmap(InputStream is){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Rect r = new Rect(0, 0, 0, 0);
        BitmapFactory.decodeStream(is, r, options);
        return new int[]{options.outWidth, options.outHeight};
    }
    
    /**
     * Dumps bitmap cache table and depending on references of cached bitmaps
     * they may or may not be recycled.
     */
    public void dumpCache() {
        // clean only clears each weak reference and recycles nothing, so bitmaps still held by
        // callers stay usable after the map is emptied.
        Set<Integer> resIds = bitmapCacheHashMap.keySet();
        for (Integer resId : resIds) {
            BitmapCache cache = bitmapCacheHashMap.get(resId);
            cache.clean();
        }
        bitmapCacheHashMap.clear();
    }

    /**
     * Used to load a bitmap that should be available without concern for OOM.
     * 
     * @return The bitmap if possible (no error) or null if not loadable
     */
    public static Bitmap smallLoadBitmap(int resourceId) {
        return smallLoadBitmap(resourceId, false);
    }
    
    public static Bitmap smallLoadBitmap(int resourceId, int fallbackResource) {
        return smallLoadBitmap(resourceId, fallbackResource, false);
    }

    /**
     * lowQuality is passed as true, so small loads decode as RGB_565; the attempt counter starts
     * at 0 and -1 means no fallback.
     */
    public static Bitmap smallLoadBitmap(int resourceId, boolean ignoreCache) {
        return getInstance().internalLoadAttempt(0, ignoreCache,
            resourceId, -1, true);
    }

    public static Bitmap smallLoadBitmap(int resourceId, int fallbackResource, boolean ignoreCache) {
        return getInstance().internalLoadAttempt(0, ignoreCache,
            resourceId, fallbackResource, true);
    }

    /**
     * Loads a bitmap, retrying after running the garbage collector whenever
     * memory runs out. After THRESHOLD_FALLBACK failed attempts the fallback
     * resource is used if one is given; after THRESHOLD_GIVEUP failed attempts
     * an OutOfMemoryError is thrown.
     * 
     * @return The bitmap, or null if the resource could not be decoded
     */
    public static Bitmap safeLoadBitmap(int resourceId) {
        return safeLoadBitmap(resourceId, false);
    }
    
    public static Bitmap safeLoadBitmap(int resourceId, int fallbackResource) {
        return safeLoadBitmap(resourceId, fallbackResource, false);
    }
    
    /**
     * Same retry path as the small loads, but at full quality.
     */
    public static Bitmap safeLoadBitmap(int resourceId, boolean ignoreCache) {
        return getInstance().internalLoadAttempt(0, ignoreCache,
            resourceId, -1, false);
    }
    
    public static Bitmap safeLoadBitmap(int resourceId, int fallbackResource, boolean ignoreCache) {
        return getInstance().internalLoadAttempt(0, ignoreCache,
            resourceId, fallbackResource, false);
    }
    
    /**
     * Each OutOfMemoryError logs, collects garbage and recurses with attempt + 1. With the
     * defaults and a fallback, attempts 0 to 9 decode resourceId, attempts 10 to 20 decode
     * fallbackResource, and an error at attempt 20 is thrown. With fallbackResource -1, the
     * requested id is used on every attempt.
     */
    private Bitmap internalLoadAttempt(int attempt, boolean ignoreCache, int resourceId, int fallbackResource, boolean lowQuality) {
        Bitmap out;
        try {
            int targetResource = resourceId;
            if (attempt >= THRESHOLD_FALLBACK) {
                targetResource = fallbackResource;
            }
            // The -1 check keeps the requested id when there is no fallback; otherwise
            // targetResource would become -1 from attempt 10 on, and internalLoadBitmap returns
            // null for -1.
            out = internalLoadBitmap(fallbackResource == -1
                ? resourceId : targetResource, ignoreCache, lowQuality);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "internalLoadAttempt OUT OF MEMORY WHILE LOADING BITMAP ):   #of attempts:" + attempt);
            MemoryManager.collectGarbage();
            if (attempt >= THRESHOLD_GIVEUP) {
                throw new OutOfMemoryError("OOM on bitmap load: attempts = " + attempt + e.getMessage());
            } else {
                out = internalLoadAttempt(attempt + 1, ignoreCache, resourceId, fallbackResource, lowQuality);
            }
        }
        return out;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap loadBitmap(int resourceId) {
        return getInstance().internalLoadBitmap(resourceId, false, false);
    }
    
    public static Bitmap loadBitmap(int resourceId, boolean lowQuality) {
        return getInstance().internalLoadBitmap(resourceId, false, lowQuality);
    }
    
    public static Bitmap loadBitmap(int resourceId, boolean ignoreCache, boolean lowQuality) {
        return getInstance().internalLoadBitmap(resourceId, ignoreCache, lowQuality);
    }
    
    @SuppressWarnings("deprecation")
    private Bitmap internalLoadBitmap(int resourceId, boolean ignoreCache, boolean lowQuality) {

        Bitmap bitmap = null;

        // A hit is only a candidate. The weak reference may have been cleared, or a caller may
        // have recycled the bitmap, and either case falls through to a fresh decode.
        if(resourceId != -1 && bitmapCacheHashMap.containsKey(resourceId) && !ignoreCache) {
            BitmapCache bitmapCache = bitmapCacheHashMap.get(resourceId);
            bitmap = bitmapCache.getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = null;
            }
        }
        
        // A resourceId of -1 skips decoding and returns null.
        if (bitmap == null && resourceId != -1) {
            if (lowQuality) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
            } else {
                bitmap = BitmapFactory.decodeResource(resources, resourceId);
            }
            // A new entry replaces any stale one for the same id. With ignoreCache set, the bitmap
            // is neither looked up nor stored.
            if (!ignoreCache) {
                BitmapCache bitmapCache = new BitmapCache(resourceId, bitmap);
                bitmapCacheHashMap.put(resourceId, bitmapCache);
            }
        }
        
        return bitmap;
    }
    
    /**
     * Scales the passed bitmap by the percent given.
     * If an error occurs null will be returned and the old bitmap will
     * not be recycled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scalePercent) {
        Bitmap out;
        if (bitmap != null && !bitmap.isRecycled()) {
            Log.d(TAG, "Scaling bitmap by " + scalePercent + "%");
            // scalePercent is a factor, not a percentage. For example, 0.5 turns 200x101 into
            // 100x50, because each product is truncated by the int cast. Filtering is turned off.
            out = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scalePercent),
                    (int) (bitmap.getHeight() * scalePercent), false);
            Log.d(TAG, "Size compare: {" + bitmap.getWidth() + ", " + bitmap.getHeight()
                + "} => {" + out.getWidth() + ", " + out.getHeight() + "}");
        } else {
            out = null;
            Log.e(TAG, "Cannot scale bitmap, it is null or recycled!");
        }
        return out;
    }

    /**
     * Scales the bitmap given by the percent given, if an error occurs
     * null will be returned and the old bitmap will not be recycled.
     * @return The last scaled bitmap or null if error
     */
    public static Bitmap scaleBitmapAndReplace(Bitmap bitmap, float scalePercent) {
        Bitmap scaledBitmap = scaleBitmap(bitmap, scalePercent);
        // createScaledBitmap can return the source itself when the size is unchanged, for example
        // with a factor of 1, and recycling it then would also destroy the result.
        if (scaledBitmap != bitmap) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }

    /**
     * Cache entry whose weak reference lets the garbage collector reclaim the bitmap once no
     * caller holds it; after that, getBitmap returns null.
     */
    private static class BitmapCache {
        private final WeakReference<Bitmap> bitmapWeakReference;
        private final int resourceId;
        
        public BitmapCache(int resourceId, Bitmap bitmap) {
            this.bitmapWeakReference = new WeakReference<Bitmap>(bitmap);
            this.resourceId = resourceId;
        }
        
        public void clean() {
            this.bitmapWeakReference.clear();
        }
        
        public boolean isDead() {
           return bitmapWeakReference.get() == null;
        }

        public Bitmap getBitmap(){
            return bitmapWeakReference.get();
        }
    }

 
}
