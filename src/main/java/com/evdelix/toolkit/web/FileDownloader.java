/*
 * Downloads a URL to a local file over HttpURLConnection. download works on the calling thread: it
 * removes any existing destination file, streams the response into the file in CHUNK_SIZE pieces,
 * and returns true only if the copy and both closes finish without an IOException. downloadAsync
 * runs download on a new thread and posts the outcome back through a Handler created on the
 * calling thread.
 */
package com.evdelix.toolkit.web;

import android.os.Handler;
import android.util.Log;

import com.evdelix.toolkit.logging.RLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The FileDownloader class handles downloading of files from WebServices, Asynchronously or Synchronously
 */
public class FileDownloader {
    private final static String TAG = "FileDownloader";

    public static boolean LOGGING = false;

    /**
     * Read at the start of each download to size the copy buffer, so changing it affects only
     * later downloads.
     */
    public static int CHUNK_SIZE = 256;

    public interface Callback {
        public void onResult(boolean success, File dFile);
    }

    public static boolean download(final String url, final File destinationFile) {

        // The old file is removed before the URL is parsed, so a malformed URL or a failed
        // connection returns false with no file left in place.
        if (destinationFile.exists()) {
            destinationFile.delete();
        }

        URL u;
        HttpURLConnection c;
        try {
            u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
        } catch (MalformedURLException me) {
            RLog.e("Malformed url!", me.getMessage());
            return false;
        } catch (IOException ioe) {
            RLog.e("Error loading URL:", ioe.getMessage());
            return false;
        }

        InputStream in = null;
        FileOutputStream out = null;
        boolean success = false;
        try {
            in = c.getInputStream();
            out = new FileOutputStream(destinationFile);

            byte[] b = new byte[CHUNK_SIZE];
            int count = 0;
            int amt;
            // Each read asks for a full buffer and blocks until data arrives or the stream ends;
            // available() is only used for the progress count.
            amt = Math.min(in.available(), CHUNK_SIZE);

            int read;
            // Each write uses the count that read returned, so a short read near the end writes
            // only the bytes actually received.
            while ((read = in.read(b, 0, b.length)) != -1) {
                out.write(b, 0, read);
                amt = Math.min(in.available(),  CHUNK_SIZE);
                count += amt;

                if (LOGGING)
                    Log.d(TAG, "DOWNLOAD IN PROGRESS: [" + url + "] " + count + " bytes read");
            }

            out.close();
            in.close();

            success = true;
        } catch (IOException ioe) {
            RLog.e("Error saving file", destinationFile.getAbsoluteFile(), ioe.getMessage());
        } finally {
            // Also closes the streams when the copy fails part way; errors from closing are
            // ignored and do not change success.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    //Do nothing
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    //Do nothing
                }
            }
        }

        return success;
    }

    public static void downloadAsync(final String url, final File destinationFile, final Callback callback) {
        // Handler() binds to the calling thread's Looper, so downloadAsync must be called from a
        // thread that has one, such as the main thread.
        final Handler returnHandler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                final boolean success = download(url, destinationFile);
                returnHandler.post(new Runnable() {
                    public void run() {
                        // A null callback is allowed: the download still runs and its result is
                        // dropped. On failure the callback still receives the destination File.
                        if (callback != null)
                            callback.onResult(success, destinationFile);
                    }
                });
            }
        }).start();

    }

}
