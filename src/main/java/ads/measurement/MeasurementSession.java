package ads.measurement;

import ads.Logger;
import ads.config.measurement.MeasurementConfig;
import ads.util.Result;

/** A measurement SDK session for one ad; its ad and media event objects are the SDK's. */
public class MeasurementSession {
  public final MeasurementConfig config;
  public final Object adEvents;
  /** Null for an ad without media. */
  public final Object mediaEvents;
  public final Logger logger;

  public MeasurementSession(MeasurementConfig config, Object adEvents, Object mediaEvents, Logger logger) {
    this.config = config;
    this.adEvents = adEvents;
    this.mediaEvents = mediaEvents;
    this.logger = logger;
  }

  public void recordImpression() {
    Result result = MediaEventsBridge.invoke("impressionOccurred", void.class, adEvents);
    if (!result.success) logger.log(result.error.describe());
  }
}
