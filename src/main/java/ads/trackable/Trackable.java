/*
 * Marker interface with no methods, implemented by BaseTrackable.
 */
package ads.trackable;

public interface Trackable {
}
