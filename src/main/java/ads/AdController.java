/*
 * Wraps one loaded ad: it holds the response, builds the ad's impression trackers, and turns
 * events into beacons. createImpressionContext captures the current play state. sendImpression
 * enqueues that state as an ad beacon. reportError enqueues an error beacon. notifyEvent hands
 * listener events to the main thread.
 */
package ads;

import ads.config.event.ImpressionType;
import ads.config.event.ViewableEvents;
import ads.core.CallbackDispatcher;
import ads.core.SdkError;
import ads.impression.CachePlayerType;
import ads.impression.DisplayMode;
import ads.impression.ImpressionContext;
import ads.impression.ImpressionHost;
import ads.impression.ImpressionInfo;
import ads.impression.ImpressionTrackers;
import ads.response.AdRequest;
import ads.response.AdResponse;
import ads.time.Clock;

import app.beacon.retry.AdBeaconRequest;
import app.beacon.retry.ErrorBeaconRequest;

import java.util.concurrent.atomic.AtomicReference;

/** Controls one loaded ad: its trackers, and the beacons its events send. */
public class AdController implements ImpressionHost {
  public final Object lock = new Object();
  public AdState state;
  /**
   * Set by the constructor. Each method reads it once per call, so one context or error takes all
   * its values from the same response.
   */
  public final AtomicReference<AdResponse> loadedResponse = new AtomicReference<>();
  public final ImpressionTrackers impressionTrackers;
  public final CallbackDispatcher callbackDispatcher;
  public final AdServices services;
  public final AdRequest adRequest;
  public final Clock clock = new Clock();
  /**
   * Defaults. The current values are copied into each new context, so later changes leave contexts
   * already built as they were.
   */
  public DisplayMode displayMode = DisplayMode.NORMAL;
  public double volume = 1.0;

  public AdController(AdRequest adRequest, AdResponse response, AdServices services,
                      CallbackDispatcher callbackDispatcher) {
    this.adRequest = adRequest;
    this.services = services;
    this.callbackDispatcher = callbackDispatcher;
    // The response and state are set before the trackers are built with this, so anything reached
    // through this during that build sees the loaded ad.
    loadedResponse.set(response);
    state = AdState.LOADED;
    impressionTrackers = new ImpressionTrackers(response.adConfig, new Logger(), this);
  }

  /** positionMillis is the play time at which the tracker fired. */
  public ImpressionContext createImpressionContext(ViewableEvents events, long positionMillis) {
    AdResponse response = loadedResponse.get();
    boolean movie = response.adConfig.format == AdFormat.MOVIE;
    // A movie gets the full-cache player and its movieDuration, which is unboxed here and so must
    // be set. Any other format gets NOT_MOVIE and a duration of 0.
    return new ImpressionContext(response.adConfig, adRequest, events, displayMode, clock,
        movie ? CachePlayerType.FULL_CACHE_PLAYER : CachePlayerType.NOT_MOVIE,
        displayMode == DisplayMode.FULL_SCREEN,
        movie ? response.adConfig.movieDuration : 0, positionMillis, volume);
  }

  public void sendImpression(ImpressionContext context) {
    services.scheduler.enqueue(new AdBeaconRequest(context, services.urlBuilder, services.httpClient));
  }

  public void reportError(SdkError error, int playTimeMillis) {
    ImpressionInfo info = new ImpressionInfo(loadedResponse.get(), adRequest, error, clock, playTimeMillis);
    services.scheduler.enqueue(
        new ErrorBeaconRequest(info, services.urlBuilder, services.httpClient, services.logger));
  }

  public void notifyEvent(ImpressionType type) {
    // The call is posted to the main looper, so the listener runs later on the main thread, not
    // inside this call.
    callbackDispatcher.mainHandler.post(() -> callbackDispatcher.listener.onEvent(type));
  }
}
