package app;

import android.util.Log;

/** Reports exceptions that a task did not expect. */
public class ExceptionReporter {
    public static void report(Exception e) {
        Log.e("beacon", "Unexpected exception", e);
    }
}
