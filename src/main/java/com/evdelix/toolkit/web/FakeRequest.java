/*
 * Simulates a network call for debugging: sendFakeRequest logs a loud warning and schedules the
 * given callback through TaskManager.postDelayed after a random delay, or throws if fake requests
 * have been switched off. FakeResponse is a Runnable meant to be that callback. When it runs, it
 * optionally loads a JSON asset through the AppManager context, parses it as an object or else an
 * array, and hands the result to the abstract onResult.
 */
package com.evdelix.toolkit.web;

import android.util.Log;

import com.evdelix.toolkit.app.AppManager;
import com.evdelix.toolkit.tasks.TaskManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FakeRequest class simulates an HTTP request for debugging purposes
 */
public class FakeRequest {

    private static final String TAG = "FakeRequest";
    /**
     * The delay is REQUEST_MIN plus REQUEST_RANGE times Math.random(), so it falls between 200 and
     * just under 1500 ms; a random value of 0.5, for example, gives 200 + 650 = 850 ms.
     */
    private static final long REQUEST_MIN = 200;
    private static final long REQUEST_RANGE = 1300;

    /**
     * Public and mutable; once set to false, every later sendFakeRequest call throws, naming the
     * requester.
     */
    public static boolean ALLOW_FAKE_REQUESTS = true;

    private FakeRequest() {}

    /**
     * Start a fake request
     *
     * @param name The name of the requester, for debugging reference
     * @param callback The callback for the request
     */
    public static void sendFakeRequest(String name, Runnable callback) {
        if (!ALLOW_FAKE_REQUESTS) {
            throw new RuntimeException("Fake request is still being used by owner " + name);
        }

        Log.w(TAG, "======================================================================");
        Log.w(TAG, ">> WARNING: FAKE REQUEST SEND FROM " + name);
        Log.w(TAG, "======================================================================");

        TaskManager.postDelayed((long)(REQUEST_MIN + (REQUEST_RANGE * Math.random())), callback);
    }

    /**
     * The FakeResponse class allows the implementation of a onResult() method
     */
    public abstract static class FakeResponse implements Runnable {

        private final String responseFile;

        public FakeResponse() {
            this(null);
        }

        public FakeResponse(final String responseFile) {
            this.responseFile = responseFile;
        }

        @Override
        public void run() {
            // The empty JSONObject is what onResult receives when there is no response file or
            // when opening or parsing it fails.
            Object json = new JSONObject();
            //If there is a responseFile, load the json from asset
            if (responseFile != null) {
                try {
                    InputStream inputStream = AppManager.getInstance().getContext().getAssets().open(responseFile);
                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    String jsonString = new String(buffer);

                    //Attempt to parse the json
                    try {
                        // The text is parsed as an object first and as an array only if that
                        // fails; if both fail, json keeps the empty object.
                        json = new JSONObject(jsonString);
                    } catch (JSONException jex1) {
                        try {
                            json = new JSONArray(jsonString);
                        } catch (JSONException jex2) {
                            Log.e(TAG, "Invalid JSON for FakeResponse " + responseFile);
                        }
                    }
                } catch (NullPointerException nex) {
                    Log.e(TAG, "NullPtr opening FakeRequest response " + responseFile);
                } catch (FileNotFoundException fnf) {
                    Log.e(TAG, "FileNotFound opening FakeRequest response " + responseFile);
                } catch (IOException ioe) {
                    Log.e(TAG, "IOE opening FakeRequest response " + responseFile);
                } catch (Exception ex) {
                    Log.e(TAG, "Exception opening FakeRequest response " + responseFile + "\n" + ex.getMessage());
                }
            }

            // Always reports success with code 0 and a null message, whatever happened while
            // loading the file.
            onResult(true, 0, null, json);
        }

        public abstract void onResult(boolean success, int responseCode, String responseMessage, Object json);
    }
}
