/*
 * Holds the criterion that picks which viewability event records the impression.
 */
package ads.config.measurement;

public class MeasurementConfig {
  public final ImpressionCriterion impressionCriterion;

  public MeasurementConfig(ImpressionCriterion impressionCriterion) {
    this.impressionCriterion = impressionCriterion;
  }
}
