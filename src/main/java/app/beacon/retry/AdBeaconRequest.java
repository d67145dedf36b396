/*
 * Sends a GET to the ad beacon URL built from the impression context, which may be null and is
 * handed to the URL builder as it is. It returns true only when the request completes with status
 * 200.
 */
package app.beacon.retry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.beacon.UrlBuilder;
import app.beacon.http.HttpClient;
import app.beacon.http.HttpResponse;
import ads.impression.ImpressionContext;
import app.beacon.util.Result;

import java.net.HttpURLConnection;

public class AdBeaconRequest extends Request {
    public final ImpressionContext beaconInfo;
    public final UrlBuilder urlBuilder;
    public final HttpClient httpClient;

    public AdBeaconRequest(
            @Nullable ImpressionContext beaconInfo,
            @NonNull UrlBuilder urlBuilder,
            @NonNull HttpClient httpClient) {
        super(RequestType.AdBeaconRequest);
        this.beaconInfo = beaconInfo;
        this.urlBuilder = urlBuilder;
        this.httpClient = httpClient;
    }

    @Override
    public boolean execute() throws Exception {
        String url = urlBuilder.buildAdBeaconUrl(beaconInfo);
        Result<HttpResponse> result = httpClient.get(url);
        // A transport failure and a non-200 status both return false, so the Worker may run the
        // request again, up to three more times.
        if (!result.isSuccess) {
            return false;
        }
        HttpResponse response = result.value;
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            return false;
        }
        return true;
    }
}
