/*
 * Writes debug messages to the Android log under the tag ads.
 */
package ads;

import android.util.Log;

public class Logger {
  public void log(String message) {
    Log.d("ads", message);
  }
}
