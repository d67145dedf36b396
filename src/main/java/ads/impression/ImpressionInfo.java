package ads.impression;

import ads.config.AdConfig;
import ads.core.SdkError;
import ads.response.AdRequest;
import ads.response.AdResponse;
import ads.time.Clock;

public class ImpressionInfo {
  public final AdConfig adConfig;
  public final AdRequest adRequest;
  public final SdkError adType;
  public final Clock clock;
  public final long timeMillis;
  /**
   * Boxed so it can be null when no response is supplied.
   */
  public final Long adId;

  public ImpressionInfo(AdConfig adConfig, AdRequest adRequest, SdkError adType,
                        Clock clock, long timeMillis, Long adId) {
    this.adConfig = adConfig;
    this.adRequest = adRequest;
    this.adType = adType;
    this.clock = clock;
    this.timeMillis = timeMillis;
    this.adId = adId;
  }

  /**
   * Takes the config and id from the response; a null response gives null adConfig and adId
   * instead of throwing.
   */
  public ImpressionInfo(AdResponse adResponse, AdRequest adRequest, SdkError adType,
                        Clock clock, long timeMillis) {
    this(adResponse != null ? adResponse.adConfig : null, adRequest, adType, clock, timeMillis,
        adResponse != null ? Long.valueOf(adResponse.getId()) : null);
  }

}
