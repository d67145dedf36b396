/*
 * Player cache kinds whose code mirrors declaration order, so FULL_CACHE_PLAYER has code 1.
 */
package ads.impression;

public enum CachePlayerType {
	NOT_MOVIE, FULL_CACHE_PLAYER, PARTIAL_CACHE_PLAYER;

  public final int code;

  CachePlayerType() {
    this.code = ordinal();
  }
}
