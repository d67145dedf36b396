package ads.time;

import android.app.ActivityManager;

/** The app's session state. */
public class Clock {
  /** The current time, in milliseconds since the epoch. */
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  /** True while the app is in the foreground. */
  public boolean isActive() {
    ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
    ActivityManager.getMyMemoryState(info);
    return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
  }
}
