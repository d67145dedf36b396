package ads.response;

import ads.config.AdConfig;
import ads.measurement.MeasurementSession;

/** A loaded ad. */
public class AdResponse {
  public final AdConfig adConfig;
  /** Null until the impression; written under the response's lock. */
  public Long impressionTimeMillis;
  /** Null when the ad is not measured. */
  public final MeasurementSession measurementSession;

  public AdResponse(AdConfig adConfig, MeasurementSession measurementSession) {
    this.adConfig = adConfig;
    this.measurementSession = measurementSession;
  }
}
