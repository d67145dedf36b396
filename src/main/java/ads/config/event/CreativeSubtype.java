package ads.config.event;

/** SUCCESSION: a visible ratio held over time. MOVIE_POSITION: a play position reached. */
public enum CreativeSubtype {
  SUCCESSION, MOVIE_POSITION
}
