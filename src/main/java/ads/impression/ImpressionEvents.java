/*
 * Defines the shared events the trackers watch. There are three REAL succession events at
 * fractions 0, 0.5 and 1.0, and MOVIE position events at quarter points of a duration.
 */
package ads.impression;

import ads.config.event.CreativeSubtype;
import ads.config.event.CreativeType;
import ads.config.event.Event;

/* Predefined viewability events and the movie quartile events. */
public class ImpressionEvents {
	/**
	 * These instances are shared, so listeners recognise them by comparing with equals.
	 */
	public static final Event viewableStart =
          new Event(
              CreativeType.REAL,
              CreativeSubtype.SUCCESSION,
              0,
              0.0);
	public static final Event viewableHalf =
          new Event(
              CreativeType.REAL,
              CreativeSubtype.SUCCESSION,
              0,
              0.5);
	public static final Event viewableFull =
          new Event(
              CreativeType.REAL,
              CreativeSubtype.SUCCESSION,
              0,
              1.0);

  /**
   * Quartile offsets use integer division, so 30000 ms gives 7500, 15000 and 22500. 10 ms gives 2,
   * 5 and 7, since the third quartile multiplies before dividing.
   */
  public static Event firstQuartile(long cacheDurationMillis) {
    return new Event(
        CreativeType.MOVIE,
        CreativeSubtype.MOVIE_POSITION,
        cacheDurationMillis / 4,
        0.0);
  }
  public static Event midpoint(long cacheDurationMillis) {
    return new Event(
        CreativeType.MOVIE,
        CreativeSubtype.MOVIE_POSITION,
        cacheDurationMillis / 2,
        0.0);
  }
  public static Event thirdQuartile(long cacheDurationMillis) {
    return new Event(
        CreativeType.MOVIE,
        CreativeSubtype.MOVIE_POSITION,
        cacheDurationMillis * 3 / 4,
        0.0);
  }

}
