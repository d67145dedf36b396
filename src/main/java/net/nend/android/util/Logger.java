/*
 * Sends SDK debug messages to the Android log under the tag nend.
 */
package net.nend.android.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "nend";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
