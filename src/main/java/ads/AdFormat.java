/*
 * The ad formats; AdController plays MOVIE ads with a duration.
 */
package ads;

public enum AdFormat {
  STATIC, MOVIE
}
