/*
 * Handles every play time tracker. For the fired event it informs the response's measurement
 * session and sends a tracked-event impression if the config defines one. It then sends each
 * configured event beacon for that event. All three steps read the loaded response from the
 * controller. Quartile events are recognised by comparing them with the events ImpressionTrackers
 * kept.
 */
package ads.impression;

import ads.AdController;
import ads.Logger;
import ads.config.event.Event;
import ads.config.event.EventBeacon;
import ads.config.event.TrackedEvent;
import ads.config.measurement.ImpressionCriterion;
import ads.core.ErrorCode;
import ads.core.SdkError;
import ads.measurement.MediaEventsBridge;
import ads.response.AdResponse;
import ads.util.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayTimeBeaconListener implements ImpressionTracker.ImpressionListener {
  public final ImpressionHost controller;
  public PlayTimeBeaconListener(ImpressionTrackers trackers, ImpressionHost controller) {
    this.controller = controller;
  }

  @Override
  public void onImpression(long timeMillis, Event event) {
    AdController adController = (AdController) this.controller;
    // Without a loaded response the error is reported with timeMillis narrowed to int, and none of
    // the steps below run.
    AdResponse adResponse = adController.loadedResponse.get();
    if (adResponse == null) {
      adController.reportError(
          new SdkError(ErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_PLAY_TIME_BEACON),
          (int) timeMillis);
      return;
    }

    // Forward the event to the measurement session
    if (adResponse.measurementSession != null) {
      // Each viewable event records an impression only under its matching criterion: start for
      // onePixel, half for viewable, full for other. At most one branch of this chain runs per
      // event.
      if (event.equals(ImpressionEvents.viewableStart)) {
        if (adResponse.measurementSession.config.impressionCriterion == ImpressionCriterion.onePixel) {
          adResponse.measurementSession.recordImpression();
        }
      } else if (event.equals(ImpressionEvents.viewableHalf)) {
        if (adResponse.measurementSession.config.impressionCriterion == ImpressionCriterion.viewable) {
          adResponse.measurementSession.recordImpression();
        }
      } else if (event.equals(ImpressionEvents.viewableFull)) {
        if (adResponse.measurementSession.config.impressionCriterion == ImpressionCriterion.other) {
          adResponse.measurementSession.recordImpression();
        }
      } else if (event.equals(adController.impressionTrackers.firstQuartileEvent)) {
        // Quartile events go to the media events object through MediaEventsBridge. A failed call
        // is only logged, and the steps below still run.
        if (adResponse.measurementSession.mediaEvents != null) {
          Result result =
              MediaEventsBridge.invoke(
                  MediaEventsBridge.FIRST_QUARTILE,
                  void.class,
                  adResponse.measurementSession.mediaEvents);
          if (!result.success) {
            Logger logger = adResponse.measurementSession.logger;
            logger.log(result.error.describe());
          }
        }
      } else if (event.equals(adController.impressionTrackers.midpointEvent)) {
        if (adResponse.measurementSession.mediaEvents != null) {
          Result result =
              MediaEventsBridge.invoke(
                  MediaEventsBridge.MIDPOINT,
                  void.class,
                  adResponse.measurementSession.mediaEvents);
          if (!result.success) {
            Logger logger = adResponse.measurementSession.logger;
            logger.log(result.error.describe());
          }
        }
      } else if (event.equals(adController.impressionTrackers.thirdQuartileEvent)) {
        if (adResponse.measurementSession.mediaEvents != null) {
          Result result =
              MediaEventsBridge.invoke(
                  MediaEventsBridge.THIRD_QUARTILE,
                  void.class,
                  adResponse.measurementSession.mediaEvents);
          if (!result.success) {
            Logger logger = adResponse.measurementSession.logger;
            logger.log(result.error.describe());
          }
        }
      }
    }

    // Only events listed as tracked in the config get an impression beacon, typed by that tracked
    // event's eventType.
    TrackedEvent eventInfo = adResponse.adConfig.findTrackedEvent(event);
    if (eventInfo != null) {
      ImpressionContext props = adController.createImpressionContext(eventInfo.eventType, timeMillis);
      props.adEvent = event;
      adController.sendImpression(props);
    }

    // Matching beacons are gathered first and sent afterwards, and with no eventBeacons the empty
    // list sends nothing. Every beacon whose event equals the fired one is sent, so two matching
    // beacons produce two sends.
    List<EventBeacon> triggers = Collections.emptyList();
    if (adResponse.adConfig.eventBeacons != null) {
      triggers = new ArrayList<EventBeacon>();
      for (EventBeacon beacon : adResponse.adConfig.eventBeacons) {
        if (event.equals(beacon.event)) {
          triggers.add(beacon);
        }
      }
    }
    for (EventBeacon beacon : triggers) {
      adController.services.beaconSender.send(beacon.url);
    }

  }
}
