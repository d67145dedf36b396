/*
 * Holds one event's tracking state and its listener. fire marks the tracker fired and hands the
 * time and event to the listener.
 */
package ads.impression;

import ads.Logger;
import ads.config.TrackingTimer;
import ads.config.event.Event;

/**
 * Tracks a single event and notifies its listener once the event has fired.
 */
public class ImpressionTracker {
  public final Logger logger;
	public final Event event;
  public final ImpressionListener listener;
  public final TrackingTimer timer;
  public long startTime;
  public long lastTime;
  public boolean started;
  public boolean fired;

  public interface ImpressionListener {
    void onImpression(long timeMillis, Event event);
  }


	public ImpressionTracker(Logger logger, Event event,
      ImpressionListener listener, TrackingTimer timer) {
    this.logger = logger;
		this.event = event;
    this.listener = listener;
    this.timer = timer;
    startTime = 0;
    lastTime = 0;
    started = false;
    fired = false;
  }

  /**
   * fired is set before the listener runs, and fire does not check it, so each call notifies the
   * listener again. resetMovieState skips trackers whose fired flag is set.
   */
  public final void fire(long timeMillis) {
    fired = true;
    listener.onImpression(timeMillis, event);
  }
}
