/*
 * Reacts to the main impression tracker firing. It first checks that the controller is loaded,
 * then stamps the loaded response's impression time and sends the IMPRESSION beacon before
 * notifying listeners. It reaches everything through the host cast to AdController. The lock and
 * state guard the check, and loadedResponse supplies the config. The services start the tracker
 * timer and inform the impression observer. The user callback is queued last on the dispatcher's
 * main handler.
 */
package ads.impression;

import ads.AdController;
import ads.AdState;
import ads.config.event.Event;
import ads.config.event.ImpressionType;
import ads.config.event.ViewableEvents;
import ads.core.CallbackDispatcher;
import ads.core.ErrorCode;
import ads.core.ImpressionCallback;
import ads.core.SdkError;
import ads.response.AdResponse;

import java.util.Collections;

/* Handles the impression event. */

public class GlobalImpressionListener implements ImpressionTracker.ImpressionListener {
	public final ImpressionHost controller;

	public GlobalImpressionListener(ImpressionTrackers trackers, ImpressionHost controller) {
    this.controller = controller;
	}

	@Override
	public void onImpression(long timeMillis, Event event) {
    AdController adController = (AdController) this.controller;

    // Impressions are only accepted while the ad is loaded; otherwise emit an error.
    synchronized (adController.lock) {
      if (adController.state != AdState.LOADED) {
        adController.reportError(new SdkError(ErrorCode.AD_CONTROLLER_UNEXPECTED_STATE_ON_IMPRESSION,
                "CurrentState: " + adController.state.name()), 0);
        return;
      }
    }
    // With no loaded response the error is reported, and no beacon, timer start or callback
    // follows.
    AdResponse adResponse = adController.loadedResponse.get();
    if (adResponse == null) {
      adController.reportError(
          new SdkError(ErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_IMPRESSION), 0);
    } else {
      // The response's stamp is the current wall-clock time, set under the response's monitor,
      // while the beacon context gets the tracker's timeMillis.
      long currentTimeMillis = System.currentTimeMillis();
      synchronized (adResponse) {
        adResponse.impressionTimeMillis = currentTimeMillis;
      }
      ImpressionContext props = adController.createImpressionContext(ViewableEvents.IMPRESSION, timeMillis);
      props.adEvent = adResponse.adConfig.impression.event;
      adController.sendImpression(props);
      adController.notifyEvent(ImpressionType.IMPRESSION);

      adController.services.trackingManager.start(Collections.singletonList(adResponse.adConfig.trackerTimer));

      adController.services.impressionObserver.onImpression();
      // Deliver the impression callback on the dispatcher's handler.
      CallbackDispatcher dispatcher = adController.callbackDispatcher;
      // Posting queues the callback on mainHandler instead of running it on the calling thread.
      dispatcher.mainHandler.post(new ImpressionCallback(dispatcher));
    }
	}
}
