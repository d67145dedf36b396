/*
 * Reacts to the viewable impression tracker by sending a VIMP beacon for the config's viewable
 * impression event and then notifying VIEWABLE_IMPRESSION. Unlike the main impression path, it
 * does not check the controller state or take its lock.
 */
package ads.impression;

import ads.AdController;
import ads.config.event.Event;
import ads.config.event.ImpressionType;
import ads.config.event.ViewableEvents;
import ads.core.ErrorCode;
import ads.core.SdkError;
import ads.response.AdResponse;

/**
 * Handles viewable impressions.
 */
public class ViewableImpressionListener implements ImpressionTracker.ImpressionListener {
  public final ImpressionHost controller;

  public ViewableImpressionListener(ImpressionTrackers trackers, ImpressionHost controller) {
    this.controller = controller;
  }

  @Override
  public void onImpression(long timeMillis, Event event) {
    AdController adController = (AdController) this.controller;

    // A missing loaded response is reported with timeMillis narrowed to int, and no beacon or
    // notification follows.
    AdResponse adResponse = adController.loadedResponse.get();
    if (adResponse == null) {
      adController.reportError(
          new SdkError(ErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEWABLE_IMPRESSION), (int) timeMillis);
    } else {
      ImpressionContext props = adController.createImpressionContext(ViewableEvents.VIMP, timeMillis);
      props.adEvent = adResponse.adConfig.viewableImpression.event;
      adController.sendImpression(props);
      adController.notifyEvent(ImpressionType.VIEWABLE_IMPRESSION);
    }
  }
}
