/*
 * Builds the ordered list of trackers for one ad. The impression tracker gets a
 * GlobalImpressionListener and the viewable impression tracker gets a ViewableImpressionListener.
 * After them comes one PlayTimeBeaconListener tracker per distinct event, drawn from the three
 * viewable events, the config's custom events and, for movies, the quartile events. All trackers
 * share the config's tracker timer. The quartile events are kept in fields so
 * PlayTimeBeaconListener can recognise them, and they stay null when no quartiles exist.
 */
package ads.impression;

import ads.AdFormat;
import ads.Logger;
import ads.config.AdConfig;
import ads.config.event.CreativeSubtype;
import ads.config.event.CreativeType;
import ads.config.event.Event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates the impression trackers for an ad: the impression, the viewable impression and
 * one play time tracker per tracked event.
 */
public class ImpressionTrackers {
  public final List<ImpressionTracker> trackers;

  public final Event firstQuartileEvent;
  public final Event midpointEvent;
  public final Event thirdQuartileEvent;

  public ImpressionTrackers(AdConfig adConfig, Logger logger,
                            ImpressionHost controller) {
    // The first two slots hold the impression and viewable trackers. Later order follows HashSet
    // iteration, which is unspecified.
    List<ImpressionTracker> trackersList = new ArrayList<>();
    ImpressionTracker.ImpressionListener functionListener =
        new GlobalImpressionListener(this, controller);
    trackersList.add(
        new ImpressionTracker(logger,
            adConfig.impression.event,
            functionListener,
            adConfig.trackerTimer));

    functionListener = new ViewableImpressionListener(this, controller);
    trackersList.add(
        new ImpressionTracker(logger,
            adConfig.viewableImpression.event,
            functionListener,
            adConfig.trackerTimer));

    // Using a Set keeps each event to a single tracker
    Set<Event> events = new HashSet<>();
    events.add(ImpressionEvents.viewableStart);
    events.add(ImpressionEvents.viewableHalf);
    events.add(ImpressionEvents.viewableFull);
    events.addAll(adConfig.customEvents());

    Event firstQuartileEvent = null;
    Event midpointEvent = null;
    Event thirdQuartileEvent = null;
    // Quartiles need the MOVIE format and a positive duration. Otherwise the three fields stay
    // null and no quartile tracker is made.
    if (adConfig.format == AdFormat.MOVIE && adConfig.movieDuration.intValue() > 0) {
      firstQuartileEvent = ImpressionEvents.firstQuartile(adConfig.movieDuration.intValue());
      midpointEvent = ImpressionEvents.midpoint(adConfig.movieDuration.intValue());
      thirdQuartileEvent = ImpressionEvents.thirdQuartile(adConfig.movieDuration.intValue());
      events.add(firstQuartileEvent);
      events.add(midpointEvent);
      events.add(thirdQuartileEvent);
    }

    for (Event event : events) {
      trackersList.add(
          new ImpressionTracker(logger, event, new PlayTimeBeaconListener(this, controller),
              adConfig.trackerTimer));
    }
    trackers = trackersList;
    this.firstQuartileEvent = firstQuartileEvent;
    this.midpointEvent = midpointEvent;
    this.thirdQuartileEvent = thirdQuartileEvent;
  }

  /**
   * Clears started on every movie tracker that has started but not fired, so it can start again.
   * It also zeros lastTime for those with the SUCCESSION subtype.
   */
  public void resetMovieState() {
    for (ImpressionTracker tracker : trackers) {
      // Only movie trackers that have started and not yet fired are reset
      if (!tracker.fired) {
        Event event = tracker.event;
        if (event.type != CreativeType.MOVIE || !tracker.started) {
          continue;
        }
        if (event.subtype == CreativeSubtype.SUCCESSION) {
          tracker.lastTime = 0;
        }
        tracker.started = false;
      }
    }
  }
}
