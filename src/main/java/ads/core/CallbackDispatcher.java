package ads.core;

import android.os.Handler;
import android.os.Looper;

import ads.config.event.ImpressionType;

/** Delivers the ad's events to the app's listener on the main thread. */
public class CallbackDispatcher {
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final Listener listener;

  public CallbackDispatcher(Listener listener) {
    this.listener = listener;
  }

  /** The app's listener. */
  public interface Listener {
    void onEvent(ImpressionType type);

    void onImpression();
  }
}
