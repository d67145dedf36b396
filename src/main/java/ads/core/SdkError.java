package ads.core;

/** An error with its detailed code, what was known when it happened, and its cause. */
public class SdkError {
  public final ErrorCode detailedCode;
  public final String information;
  public final SdkError cause;

  public SdkError(ErrorCode detailedCode) {
    this(detailedCode, null, null);
  }

  public SdkError(ErrorCode detailedCode, String information) {
    this(detailedCode, information, null);
  }

  public SdkError(ErrorCode detailedCode, String information, SdkError cause) {
    this.detailedCode = detailedCode;
    this.information = information;
    this.cause = cause;
  }

  public ErrorCode getErrorCode() {
    return detailedCode.general != null ? detailedCode.general : detailedCode;
  }

  /** The body of the error beacon: the information, or null. */
  public String getBody() {
    return information;
  }

  public String describe() {
    return detailedCode.name() + (information != null ? ": " + information : "");
  }
}
