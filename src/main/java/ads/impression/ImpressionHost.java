/*
 * Marker type for the controller handed to impression listeners, which cast it to AdController.
 */
package ads.impression;

public interface ImpressionHost {
}
