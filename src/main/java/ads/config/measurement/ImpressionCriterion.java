package ads.config.measurement;

/** Which viewability event records the measurement impression: start, half or full. */
public enum ImpressionCriterion {
  onePixel, viewable, other
}
