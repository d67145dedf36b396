/*
 * Display modes whose code equals the ordinal, NORMAL 0 and FULL_SCREEN 1, so reordering the
 * constants changes their codes.
 */
package ads.impression;

public enum DisplayMode {
  NORMAL, FULL_SCREEN;
  public final int code;

  DisplayMode() {
    this.code = ordinal();
  }
}
