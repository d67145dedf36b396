/*
 * Writes SDK events to the Android debug log under one tag, each line as the event name, a colon
 * and the value, with elapsed times followed by ms.
 */
package net.nend.android.util;

import android.util.Log;

import org.json.JSONObject;

/** Logs the SDK's events, each under its name. */
public class EventLogger {
    private static final String TAG = "nend.event";

    public static void log(String event, Object value) {
        Log.d(TAG, event + ": " + value);
    }

    public static void logElapsed(String event, long elapsedMillis) {
        Log.d(TAG, event + ": " + elapsedMillis + " ms");
    }

    public static void logJson(String event, JSONObject json) {
        Log.d(TAG, event + ": " + json);
    }
}
