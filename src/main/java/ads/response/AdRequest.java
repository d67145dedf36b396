package ads.response;

/** The request an ad was loaded for. */
public class AdRequest {
  public final String adUnitId;
  /** Whether the request was sent as a check (test) request. */
  public final boolean checked;

  public AdRequest(String adUnitId, boolean checked) {
    this.adUnitId = adUnitId;
    this.checked = checked;
  }
}
