/*
 * Carries everything one impression beacon needs: the request and config, which viewable event it
 * reports, display and player state, and playback position, duration and volume. Listeners get it
 * from the controller's createImpressionContext and then set adEvent before sending it.
 */
package ads.impression;

import ads.config.AdConfig;
import ads.config.event.Event;
import ads.config.event.ViewableEvents;
import ads.response.AdRequest;
import ads.time.Clock;

import java.util.Map;

/**
 * Properties that describe a single impression beacon.
 */
public class ImpressionContext {
  public final AdRequest adRequest;
  public final AdConfig adConfig;
  public Event adEvent;
  public final ViewableEvents viewableEvents;
  public final DisplayMode displayMode;
  public final Clock clock;
  public final CachePlayerType playerType;
  public final boolean fullscreen;
  public final long positionMillis;
  public final long durationMillis;
  public final double volume;
  public Map<String, String> extras;
  public boolean visible;
  public boolean muted;

  /**
   * Takes durationMillis before positionMillis, so callers must keep that order. adEvent, extras,
   * visible and muted are not set here and stay null or false.
   */
  public ImpressionContext(AdConfig adConfig, AdRequest adRequest, ViewableEvents viewableEvents,
                           DisplayMode displayMode, Clock clock, CachePlayerType playerType, boolean fullscreen,
                           long durationMillis, long positionMillis, double volume) {
    this.adRequest = adRequest;
    this.adConfig = adConfig;
    this.viewableEvents = viewableEvents;
    this.displayMode = displayMode;
    this.clock = clock;
    this.playerType = playerType;
    this.fullscreen = fullscreen;
    this.durationMillis = durationMillis;
    this.positionMillis = positionMillis;
    this.volume = volume;
  }
}
