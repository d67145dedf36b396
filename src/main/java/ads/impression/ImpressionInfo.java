package ads.impression;

import ads.config.AdConfig;
import ads.core.SdkError;
import ads.response.AdRequest;
import ads.response.AdResponse;
import ads.time.Clock;

public class ImpressionInfo {
  public final AdConfig adConfig;
  public final AdRequest adRequest;
  public final SdkError error;
  public final Clock clock;
  public final long timeMillis;
  /**
   * The impression time of the response; null before the impression or without a response.
   */
  public final Long impressionTime;

  public ImpressionInfo(AdConfig adConfig, AdRequest adRequest, SdkError error,
                        Clock clock, long timeMillis, Long impressionTime) {
    this.adConfig = adConfig;
    this.adRequest = adRequest;
    this.error = error;
    this.clock = clock;
    this.timeMillis = timeMillis;
    this.impressionTime = impressionTime;
  }

  /**
   * Takes the config and impression time from the response; a null response gives null adConfig
   * and impressionTime instead of throwing.
   */
  public ImpressionInfo(AdResponse adResponse, AdRequest adRequest, SdkError error,
                        Clock clock, long timeMillis) {
    this(adResponse != null ? adResponse.adConfig : null, adRequest, error, clock, timeMillis,
        adResponse != null ? adResponse.impressionTimeMillis : null);
  }

}
