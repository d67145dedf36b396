package ads.config.event;

/** An event whose firing is reported as an impression beacon of the given kind. */
public class TrackedEvent {
  public final Event event;
  public final ViewableEvents eventType;

  public TrackedEvent(Event event, ViewableEvents eventType) {
    this.event = event;
    this.eventType = eventType;
  }
}
