package ads.config.event;

/** The kind of beacon an impression context is sent as. */
public enum ViewableEvents {
  IMPRESSION, VIMP, PLAY_TIME
}
