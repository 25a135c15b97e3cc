package com.evdelix.toolkit.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.evdelix.toolkit.bitmap.BitmapHelper;
import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.string.StringHelper;
import com.evdelix.toolkit.tasks.TaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The NetworkImage class handles loading, and caching of bitmap images.
 */
public class NetworkImage {

    private static final String TAG = "NetworkImage";
    private static final NetworkImage instance = new NetworkImage();

    /**
     * Public static method to enable or disable all logging output
     */
    public static boolean loggingEnabled = false;

    /**
     * The interceptor interface for each htpp connection
     */
    public interface NetworkImageInterceptor {
        public void interceptConntection(HttpURLConnection connection);
    }

    public interface NetworkImageTarget {
        public void applyNetworkImage(Bitmap bitmap);
    }

    private static class ImageViewWrapper implements NetworkImageTarget {
        private final ImageView imageView;

        public ImageViewWrapper(ImageView view) {
            this.imageView = view;
        }

        @Override
        public void applyNetworkImage(Bitmap bitmap) {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ImageViewWrapper && ((ImageViewWrapper) o).imageView == imageView;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(imageView);
        }
    }

    /**
     * Cache item is an internal class used for each element of the NetworkImage class
     */
    private static class CacheItem {

        private SoftReference<Bitmap> cachedBitmap;
        private final String url;
        /**
         * Guards against scaling the same bitmap more than once; scale() returns the current
         * bitmap on repeat calls.
         */
        private boolean hasScaled = false;

        public CacheItem(String url, Bitmap cachedBitmap) {
            this.cachedBitmap = new SoftReference<Bitmap>(cachedBitmap);
            this.url = url;
        }

        private boolean isForUrl(String url) {
            return this.url.equals(url);
        }

        private Bitmap getCachedBitmap() {
            Bitmap bmp = cachedBitmap.get();
            if (bmp != null) {
                // A recycled bitmap is treated as gone so callers never draw it.
                if (bmp.isRecycled())
                    bmp = null;
            }

            return bmp;
        }

        private Bitmap scale(float amnt) {
            if (hasScaled) {
                if (loggingEnabled) {
                    RLog.d(TAG, "Bitmap has already been scaled");
                }
                return cachedBitmap.get();
            }

            hasScaled = true;
            // Replaces the held bitmap with the scaled one.
            Bitmap bmp = BitmapHelper.scaleBitmapAndReplace(cachedBitmap.get(), amnt);
            cachedBitmap = new SoftReference<Bitmap>(bmp);

            return bmp;
        }
    }

    private static class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String url;
        private final boolean noAlpha;

        private final ArrayList<NetworkImageTarget> targets = new ArrayList<NetworkImageTarget>();

        public DownloadTask(String url, boolean noAlpha) {
            this.url = url;
            this.noAlpha = noAlpha;
        }

        public void addTarget(NetworkImageTarget target, String url) {
            // Targets for a different url are ignored, so each task only serves its own url.
            if (!url.equals(this.url))
                return;

            // Duplicates are skipped so a target is applied once per load.
            if (targets.indexOf(target) == -1) {
                logD("Target added for URL " + this.url);
                targets.add(target);
            }
        }

        public boolean removeTarget(NetworkImageTarget target) {
            logD("Removing target for " + url);
            return targets.remove(target);
        }

        @Override
        protected Bitmap doInBackground(Void... param) {

            Bitmap bmp  = null;
            if(StringHelper.isNull(url))
                return bmp;

            try {
                // The disk cache is checked before the network; a hit skips the download entirely.
                FileInputStream fileCachedIn = cachedImageInStream(url);
                //check cache in file
                if (fileCachedIn != null) {
                    if (loggingEnabled)
                        logD("Loading image from file cache");
                    try {
                        bmp = BitmapHelper.decodeStream(fileCachedIn, noAlpha);
                    } finally {
                        fileCachedIn.close();
                    }
                }
                if (bmp == null) {
                    if (loggingEnabled)
                        logD("Loading URL " + url + "...");

                    final URL u = new URL(url);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    InputStream in = null;
                    try {
                        // Applied before connect() so it can set headers or other request properties.
                        NetworkImageInterceptor interceptor = NetworkImage.getInstance().interceptor;
                        if (interceptor != null) {
                            interceptor.interceptConntection(c);
                        }
                        c.setDoInput(true);
                        c.connect();
                        in = c.getInputStream();
                        bmp = BitmapHelper.decodeStream(in, noAlpha);
                    } finally {
                        if (in != null)
                            in.close();
                        c.disconnect();
                    }

                    if (bmp == null) {
                        logE("Loaded a null bitmap for url " + u);
                    } else {
                        FileOutputStream out = cachedImageOutStream(url);
                        if (out != null) {
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            // Closed before flush; the stream is not closed if compress or
                            // anything before it throws.
                            out.close();
                            out.flush();
                        }
                    }
                }
            } catch (IOException e) {
                logE("IOException getting image for " + url);
                logE("E: " + e.getMessage());
                bmp = null;
            } catch (NullPointerException nptr) {
                logE("Null pointer getting image for " + url);
                logE("E: " + nptr.getMessage());
                bmp = null;
            }

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            logD("Load complete! Bitmap = " + bmp);
            CacheItem item = null;
            if (bmp != null) {
                // Only non-null results are cached; on failure each target is still called, with
                // null.
                item = getInstance().addBitmapToCache(bmp, url);
            }

            logD("Applying to " + targets.size() + " targets");
            for (NetworkImageTarget target : targets) {
                // Reads through the cache item so a bitmap already collected or recycled yields
                // null.
                target.applyNetworkImage(item == null ? null : item.getCachedBitmap());
            }
            targets.clear();
            // Removes the task so a later request for the same url starts a new download.
            getInstance().completeTask(this);
        }
    }



    public interface SizeCallback {
        public void onResult(boolean success, int width, int height);
    }

    /**
     * Keyed by url; values hold soft references and may lose their bitmaps at any time.
     */
    private final HashMap<String, CacheItem> cacheItems = new HashMap<String, CacheItem>();
    private final ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
    private File cacheDir;
    private NetworkImageInterceptor interceptor;


    /**
     * Private constructor: Use getInstance() for access to the singleton instance
     */
    private NetworkImage() {}

    /**
     * Get the singleton instance of the NetworkImage class
     */
    public static synchronized NetworkImage getInstance() {
        return instance;
    }

    /**
     * Stores the cache directory of the given context for the file cache
     */
    public static void setContext(Context context) {
        // Must be called before any download; until then cacheDir is null and files are made
        // relative to the working directory.
        getInstance().cacheDir = context.getCacheDir();
    }

    /**
     * Loads a bitmap image from the given url and stores it in the cache
     *
     * @param url       the url of the file to load
     * @param iv        the imageView to apply the image to once loaded
     */
    public static void loadBitmapToImageView(String url, ImageView iv) {
        loadBitmapToTarget(url, new ImageViewWrapper(iv));
    }

    public static void loadBitmapToImageView(String url, ImageView iv, boolean noAlpha) {
        loadBitmapToTarget(url, new ImageViewWrapper(iv), noAlpha);
    }

    public static void loadBitmapToTarget(String url, NetworkImageTarget target) {
        loadBitmapToTarget(url, target, false);
    }

    public static void loadBitmapToTarget(String url, NetworkImageTarget target, boolean noAlpha) {
        // Null url clears the target immediately; it also means target must not be null.
        if (url == null) {
            target.applyNetworkImage(null);
            return;
        }

        //If the bitmap is already cached, load it directly
        Bitmap bmp = getInstance().checkCacheFor(url);
        if (bmp != null) {
            target.applyNetworkImage(bmp);
            return;
        }

        //Start an asynctask to load the image
        getInstance().removeTargetFromDownloadTasks(target);
        DownloadTask dTask = getInstance().checkActiveTasksFor(url);
        // Requests for a url already loading share one task, and noAlpha of the first request
        // applies.
        if (dTask != null) {
            dTask.addTarget(target, url);
        } else {
            dTask = new DownloadTask(url, noAlpha);
            dTask.addTarget(target, url);
            getInstance().downloadTasks.add(dTask);
            dTask.execute();
        }
    }

    /**
     * Retrieves the cached Bitmap for the given URL, or 'null' if none exists
     *
     * @param url the url whose cached bitmap is returned
     * @return the cached image bitmap, or 'null' if none exists
     */
    public Bitmap getChachedBitmap(String url) {
        return checkCacheFor(url);
    }

    /**
     * Checks the cache for the stored Bitmap for the given URL
     *
     * @param url the url of the bitmap to search for
     * @return the cached image bitmap, or 'null' if none exists
     */
    private Bitmap checkCacheFor(String url) {
        Bitmap bmp = null;
        // Keys are copied first because entries are removed during the walk, which would break
        // iteration over keySet directly.
        Set<String> keys = cacheItems.keySet();
        ArrayList<String> keyList =  new ArrayList<String>();
        for(String key : keys){
            keyList.add(key);
        }

        for (String iurl : keyList) {
            CacheItem item = cacheItems.get(iurl);
            if (item.isForUrl(url)) {
                bmp = item.getCachedBitmap();
                //Dead cache item, remove it
                if (bmp == null)
                    cacheItems.remove(iurl);
                // Stops at the match, so dead entries after it are pruned only on later calls.
                break;
            } else {
                //Remove any dead caches
                if (item.getCachedBitmap() == null)
                    cacheItems.remove(iurl);
            }
        }

        return bmp;
    }

    private DownloadTask checkActiveTasksFor(String url) {
        for (DownloadTask dTask : downloadTasks) {
            if (dTask.url.equals(url)) {
                return dTask;
            }
        }

        return null;
    }

    private void removeTargetFromDownloadTasks(NetworkImageTarget target) {
        for (DownloadTask dTask : downloadTasks) {
            dTask.removeTarget(target);
        }
    }

    /**
     * Adds a new bitmap to the cache for the given url.  If a bitmap already exists, it is overwritten
     *
     * @param bmp The bitmap to store
     * @param url The url of the bitmap to store
     */
    private CacheItem addBitmapToCache(Bitmap bmp, String url) {
        CacheItem item = new CacheItem(url, bmp);
        cacheItems.put(url, item);
        // Logged at error level but only when loggingEnabled is set.
        logE("Adding new item to cache, [" + cacheItems.size() + "] objects");

        return item;
    }

    private void completeTask(DownloadTask dTask) {
        downloadTasks.remove(dTask);
    }

    /**
     * Determine the size [width, height] of the given bitmap asynchronously
     *
     * @param url The url of the bitmap to check
     * @param callback The callback for the result of the size request
     */
    public static void determineSizeOfBitmap(final String url, final SizeCallback callback) {
        if (callback == null)
            return;

        if (StringHelper.isNull(url)) {
            // Failures report 1 x 1, so callers see a nonzero size even when success is false.
            callback.onResult(false, 1, 1);
            return;
        }

        URL u;
        try {
            u = new URL(url);
        } catch (Exception ex) {
            callback.onResult(false, 1, 1);
            return;
        }

        new Thread(){
            @Override
            public void run() {
                boolean success = false;
                int width = 1;
                int height = 1;

                HttpURLConnection c = null;
                InputStream in = null;
                try {
                    c = (HttpURLConnection) u.openConnection();
                    NetworkImageInterceptor interceptor = NetworkImage.getInstance().interceptor;
                    if (interceptor != null) {
                        interceptor.interceptConntection(c);
                    }
                    c.setDoInput(true);
                    c.connect();
                    in = c.getInputStream();
                    // sizes[0] is width and sizes[1] is height.
                    int sizes[] = BitmapHelper.sizeOfBitmap(in);
                    success = true;
                    width = sizes[0];
                    height = sizes[1];
                } catch (IOException e) {
                    logE("Error getting size of bitmap!" + e.getMessage());
                } finally {
                    if (c != null)
                        c.disconnect();
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            //Ignore
                        }
                    }
                }

                final boolean fSuccess = success;
                final int fWidth = width;
                final int fHeigth = height;
                // Result is posted through TaskManager, not called on this worker thread.
                TaskManager.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(fSuccess, fWidth, fHeigth);
                    }
                });
            }
        }.start();
    }

    /**
     * Scale the cached bitmap immediately
     *
     * @param url The url of the bitmap to scale
     * @param amnt The amount by which to scale
     * @return Bitmap of the scaled image, or null if none exists in the cache
     */
    public static Bitmap scaleBitmapInCache(String url, float amnt) {
        // Only the in-memory cache is consulted; a url cached only on disk returns null.
        if (!getInstance().cacheItems.containsKey(url)) {
            logE("Couldnt scale bitmap for " + url + " no cache exists");
            return null;
        }

        CacheItem item = getInstance().cacheItems.get(url);
        logD("Scaling bitmap for " + url + " to " + (amnt) + "%");
        // Scaling happens only once per cache item; later calls return the existing bitmap.
        return item.scale(amnt);
    }

    /**
     * Immediately remove and clear a cached bitmap
     *
     * @param url The url of the bitmap to clear
     */
    public static void dumpCacheFor(String url) {
        if (!getInstance().cacheItems.containsKey(url)) {
            logE("Couldnt dump cache for " + url + " no cache exists");
            return;
        }

        CacheItem item = getInstance().cacheItems.get(url);
        getInstance().cacheItems.remove(url);
        logD("Removing " + url + " from cache");
        Bitmap oldBmp = item.getCachedBitmap();
        logD("Recycling bitmap");
        if (oldBmp != null)
            oldBmp.recycle();
        logD("Clearing soft reference");
        item.cachedBitmap.clear();
    }

    //FILE CACHE
    private static FileOutputStream cachedImageOutStream(String url) {
        // Slashes and dots are replaced to form a flat file name; for example a/b.png becomes
        // a_b-png.png. Different urls can map to the same name.
        String formattedUrl = url.replace('/', '_').replace('.', '-');
        FileOutputStream out = null;
        try {
            File file = new File(getInstance().cacheDir, formattedUrl + ".png");
            out = new FileOutputStream(file);
        } catch (IOException e) {
            logE("Error writing to cache file for " + url);
            e.printStackTrace();
        }
        return out;
    }

    private static FileInputStream cachedImageInStream(String url) {
        // Must produce the same name as cachedImageOutStream or disk cache hits are lost.
        String formattedUrl = url.replace('/', '_').replace('.', '-');
        File file = new File(getInstance().cacheDir, formattedUrl + ".png");
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            logD("No image cached for " + url);
        }
        return in;
    }

    /**
     * Set an interceptor to be applied to all request connections
     */
    public void setInterceptor(final NetworkImageInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    private static void logD(Object ... message) {
        if (loggingEnabled)
            RLog.d(TAG, message);
    }

    private static void logE(Object ... message) {
        if (loggingEnabled)
            RLog.e(TAG, message);
    }
}
