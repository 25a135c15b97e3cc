package com.evdelix.toolkit.android;

import android.content.res.Resources;
import android.util.Log;

import com.evdelix.toolkit.app.AppManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Android resource services.
 */
public class AndroidResources {

    private static String TAG = "AndroidResources";

    private AndroidResources() {
    }

    /**
     * Opens a raw file.
     *
     * @param id the id
     * @return the reader
     */
    public static BufferedReader openRawFile(int id) {
        // Uses the application context held by AppManager, so this fails if AppManager has no
        // context yet. The caller owns the returned reader and must close it.
        Resources res = AppManager.getInstance().getContext().getResources();
        InputStream in_s = res.openRawResource(id);
        InputStreamReader streamReader = new InputStreamReader(in_s);
        return new BufferedReader(streamReader);
    }

    /**
     * Reads an asset to string.
     *
     * @param filename the filename
     * @return the string
     */
    public static String readAssetToString(String filename) {

        // Stays null when opening or reading fails, so callers must tell a null result apart from
        // an empty asset.
        String text = null;

        try {
            StringBuilder buf = new StringBuilder();

            InputStream is = AppManager.getInstance().getContext().getAssets().open(filename);

            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            String cur;

            while ((cur = in.readLine()) != null) {
                // readLine strips line terminators, so a newline is re-added after each line.
                buf.append(cur).append('\n');
            }

            // Closed only on the success path; an exception thrown mid-read leaves the stream
            // open.
            in.close();

            // store as string.
            text = buf.toString();

        } catch (Exception e) {
            Log.e(TAG, "Failed to read asset to string from " + filename + ": " + e.getMessage());
        }

        return text;
    }

    /**
     * Reads a file to string.
     *
     * @param file the text file
     * @return the text
     */
    public static String readFileToString(File file) {
        // Null signals failure, including a missing file; an empty file yields "".
        String text = null;

        try {
            StringBuilder buf = new StringBuilder();

            InputStream is = new FileInputStream(file);

            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            String cur;

            while ((cur = in.readLine()) != null) {
                // Line breaks are re-added here as in readAssetToString, so multi-line text keeps
                // its lines.
                buf.append(cur).append('\n');
            }

            in.close();

            // store as string.
            text = buf.toString();

        } catch (Exception e) {
            Log.e(TAG, "Failed to read asset to string from " + file.toString() + ": " + e.getMessage());
            e.printStackTrace();
        }

        return text;
    }



}
