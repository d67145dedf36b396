package ads.config.event;

/** What the app's listener is told about. */
public enum ImpressionType {
  IMPRESSION, VIEWABLE_IMPRESSION
}
