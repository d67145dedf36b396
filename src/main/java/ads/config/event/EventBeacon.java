package ads.config.event;

/** A third-party beacon URL requested when its event fires. */
public class EventBeacon {
  public final Event event;
  public final String url;

  public EventBeacon(Event event, String url) {
    this.event = event;
    this.url = url;
  }
}
