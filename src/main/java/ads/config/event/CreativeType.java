package ads.config.event;

/** What an event tracks: the ad being on screen, or the movie playing. */
public enum CreativeType {
  REAL, MOVIE
}
