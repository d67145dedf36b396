/*
 * Writes debug and error messages to the Android log under the tag beacon.
 */
package app;

import android.util.Log;

public class Logger {
    private static final String TAG = "beacon";

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }
}
