/*
 * Whether an ad is loaded; AdController starts in LOADED.
 */
package ads;

public enum AdState {
  NOT_LOADED, LOADED
}
