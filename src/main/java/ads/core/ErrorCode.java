package ads.core;

/**
 * Error codes. The general ones stand alone; each detailed one names the general code it belongs
 * to.
 */
public enum ErrorCode {
  INTERNAL(1, null),
  MEASUREMENT(2, null),
  NETWORK(3, null),
  AD_CONTROLLER_UNEXPECTED_STATE_ON_IMPRESSION(1001, INTERNAL),
  AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_IMPRESSION(1002, INTERNAL),
  AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEWABLE_IMPRESSION(1003, INTERNAL),
  AD_CONTROLLER_LOADED_AD_UNAVAILABLE_PLAY_TIME_BEACON(1004, INTERNAL),
  MEASUREMENT_BRIDGE_FAILED(2001, MEASUREMENT),
  OMID_JS_LIB_DOWNLOAD_FAILED(3001, NETWORK);

  public final int value;
  public final ErrorCode general;

  ErrorCode(int value, ErrorCode general) {
    this.value = value;
    this.general = general;
  }
}
