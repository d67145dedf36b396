/*
 * A success flag with an SdkError on failure. ok() carries no error, so read error only when
 * success is false.
 */
package ads.util;

import ads.core.SdkError;

public class Result {
  public final boolean success;
  public final SdkError error;

  private Result(boolean success, SdkError error) {
    this.success = success;
    this.error = error;
  }

  public static Result ok() {
    return new Result(true, null);
  }

  public static Result failure(SdkError error) {
    return new Result(false, error);
  }
}
