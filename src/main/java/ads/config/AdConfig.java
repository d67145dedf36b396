/*
 * Holds one ad's server configuration: its format, its impression events, its tracker timer, its
 * tracked events and third-party beacons, and the token and creative that identify it.
 * customEvents collects every event that needs a tracker. findTrackedEvent maps a fired event back
 * to its beacon kind by value equality.
 */
package ads.config;

import ads.AdFormat;
import ads.config.event.Event;
import ads.config.event.EventBeacon;
import ads.config.event.TrackedEvent;

import java.util.ArrayList;
import java.util.List;

/** What the ad server configured for one ad: its events, beacons and identity. */
public class AdConfig {
  public final AdFormat format;
  /**
   * May be null. AdController unboxes it only for MOVIE ads.
   */
  public final Long movieDuration;
  public final TrackedEvent impression;
  public final TrackedEvent viewableImpression;
  public final TrackingTimer trackerTimer;
  public final List<TrackedEvent> trackedEvents;
  public final List<EventBeacon> eventBeacons;
  public final String token;
  public final int adType;
  public final Creative creative;

  public AdConfig(AdFormat format, Long movieDuration, TrackedEvent impression,
                  TrackedEvent viewableImpression, TrackingTimer trackerTimer,
                  List<TrackedEvent> trackedEvents, List<EventBeacon> eventBeacons,
                  String token, int adType, Creative creative) {
    this.format = format;
    this.movieDuration = movieDuration;
    this.impression = impression;
    this.viewableImpression = viewableImpression;
    this.trackerTimer = trackerTimer;
    this.trackedEvents = trackedEvents;
    this.eventBeacons = eventBeacons;
    this.token = token;
    this.adType = adType;
    this.creative = creative;
  }

  /** The events of the tracked events and of the beacons, each of which needs a tracker. */
  public List<Event> customEvents() {
    List<Event> events = new ArrayList<>();
    // Tracked events come first, then beacon events. An event that is both tracked and beaconed
    // appears twice. trackedEvents is read without a null check, so it must be set.
    for (TrackedEvent trackedEvent : trackedEvents) events.add(trackedEvent.event);
    // A null beacon list counts as empty.
    if (eventBeacons != null) {
      for (EventBeacon beacon : eventBeacons) events.add(beacon.event);
    }
    return events;
  }

  /** The tracked event for this event, or null. */
  public TrackedEvent findTrackedEvent(Event event) {
    for (TrackedEvent trackedEvent : trackedEvents) {
      // Matches by Event.equals, not by identity, and returns the first match in list order.
      if (trackedEvent.event.equals(event)) return trackedEvent;
    }
    return null;
  }

  public static class Creative {
    public final long advertiserId;
    public final int adVersion;
    public final long creativeId;

    public Creative(long advertiserId, int adVersion, long creativeId) {
      this.advertiserId = advertiserId;
      this.adVersion = adVersion;
      this.creativeId = creativeId;
    }
  }
}
