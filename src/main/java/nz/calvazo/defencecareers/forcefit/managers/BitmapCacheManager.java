package nz.calvazo.defencecareers.forcefit.managers;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Shares generated bitmaps between views by key. Each view holding a bitmap adds a reference
 * and removes it when done; a bitmap is dropped from the cache when no references remain.
 */
public class BitmapCacheManager {

    private static BitmapCacheManager instance;

    private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    private final HashMap<String, Integer> references = new HashMap<String, Integer>();

    private BitmapCacheManager() {}

    public static synchronized BitmapCacheManager getInstance() {
        if (instance == null) {
            instance = new BitmapCacheManager();
        }
        return instance;
    }

    /**
     * The bitmap cached under the key, or null if there is none.
     */
    public synchronized Bitmap getCachedBitmap(String key) {
        return bitmaps.get(key);
    }

    /**
     * Adding a bitmap does not count as a reference; callers add references separately.
     */
    public synchronized void addBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public synchronized void addReference(String key) {
        Integer count = references.get(key);
        // The first reference for a key counts as 1.
        references.put(key, count == null ? 1 : count + 1);
    }

    /**
     * The bitmap is not recycled, only released from the cache, as a view may still draw it.
     */
    public synchronized void removeReference(String key) {
        Integer count = references.get(key);
        // Removing the last reference, or one never added, drops the key from both maps. Extra
        // removals have no further effect.
        if (count == null || count <= 1) {
            references.remove(key);
            bitmaps.remove(key);
        } else {
            references.put(key, count - 1);
        }
    }
}
