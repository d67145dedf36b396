/*
 * Sends a GET to a fixed beacon URL and returns true only when the request completes with status
 * 200. A transport failure or any other status returns false, which the Worker retries. Its
 * priority code ties with AdBeaconRequest.
 */
package app.beacon.retry;

import androidx.annotation.NonNull;

import app.beacon.http.HttpClient;
import app.beacon.http.HttpResponse;
import app.beacon.util.Result;

import java.net.HttpURLConnection;

public class VastBeaconRequest extends Request {
    public final String url;
    public final HttpClient httpClient;

    public VastBeaconRequest(
            @NonNull String url, @NonNull HttpClient httpClient) {
        super(RequestType.VastBeaconRequest);
        this.url = url;
        this.httpClient = httpClient;
    }

    @Override
    public boolean execute() throws Exception {
        Result<HttpResponse> result = httpClient.get(url);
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
