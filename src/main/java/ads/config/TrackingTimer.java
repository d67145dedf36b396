package ads.config;

/** The timer that drives an ad's trackers; the app's tracking manager runs it. */
public class TrackingTimer {
  public final long intervalMillis;

  public TrackingTimer(long intervalMillis) {
    this.intervalMillis = intervalMillis;
  }
}
