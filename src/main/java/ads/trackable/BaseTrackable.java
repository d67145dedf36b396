/*
 * Empty implementation of the Trackable marker interface that adds no members.
 */
package ads.trackable;

public class BaseTrackable implements Trackable {

}
