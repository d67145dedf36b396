/*
 * Reports an SdkError to the error endpoint as a POST. The query string carries the error codes,
 * the detailed codes of its cause chain, ad, timing and request fields, and the body is the
 * error's own body. It returns true only for a completed request with status 200; false lets the
 * Worker retry it, and an exception thrown here makes the Worker give up at once.
 */
package app.beacon.retry;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.Logger;
import app.beacon.UrlBuilder;
import app.beacon.http.HttpClient;
import app.beacon.http.HttpResponse;
import ads.config.AdConfig;
import ads.core.ErrorCode;
import ads.core.SdkError;
import ads.impression.ImpressionInfo;
import app.beacon.util.Result;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class ErrorBeaconRequest extends Request {
    public final ImpressionInfo errorInfo;
    public final UrlBuilder urlBuilder;
    public final HttpClient httpClient;
    public final Logger logger;

    public ErrorBeaconRequest(
            @NonNull ImpressionInfo errorInfo,
            @NonNull UrlBuilder urlBuilder,
            @NonNull HttpClient httpClient,
            @NonNull Logger logger) {
        super(RequestType.ErrorBeaconRequest);
        this.errorInfo = errorInfo;
        this.urlBuilder = urlBuilder;
        this.httpClient = httpClient;
        this.logger = logger;
    }

    @Override
    public boolean execute() throws Exception {
        AdConfig adConfig = errorInfo.adConfig;
        Long impressionTime = errorInfo.impressionTime;
        HashMap<String, String> params = new HashMap<>();
        // Common and request parameters go in first, so any key put after them replaces a
        // same-named key those calls added.
        urlBuilder.putCommonParams(params);
        urlBuilder.putRequestParams(params, errorInfo.adRequest);
        params.put("ss", errorInfo.clock.isActive() ? "1" : "0");
        ErrorCode detailedCode = errorInfo.error.detailedCode;
        params.put("c", "" + errorInfo.error.getErrorCode().value);
        params.put("dc", "" + detailedCode.value);

        // Collect the detailed codes of the cause chain.
        SdkError cause = errorInfo.error;
        ArrayList<Integer> causeCodes = new ArrayList<>();
        while (true) {
            // The loop steps to the cause before reading it, so the top-level error's detailed
            // code is not repeated here; it is already in dc. For example, an error whose cause
            // has code 7, whose cause in turn has code 12, gives cause "7,12". An error with no
            // cause leaves the key out.
            cause = cause.cause;
            if (cause == null) {
                break;
            }
            causeCodes.add(cause.detailedCode.value);
        }
        if (!causeCodes.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(causeCodes.get(0));
            for (int i = 1; i < causeCodes.size(); i++) {
                buffer.append(",");
                buffer.append(causeCodes.get(i));
            }
            params.put("cause", buffer.toString());
        }
        // adConfig may be null, and then all ad fields are left out.
        if (adConfig != null) {
            params.put("t", adConfig.token);
            params.put("at", "" + adConfig.adType);
            // When adConfig is set, its creative is dereferenced as well, so it must be non-null
            // too.
            params.put("a", "" + adConfig.creative.advertiserId);
            params.put("av", "" + adConfig.creative.adVersion);
            params.put("cr", "" + adConfig.creative.creativeId);
        }
        params.put("pt", "" + errorInfo.timeMillis);
        if (impressionTime != null) {
            params.put("it", "" + impressionTime);
        }
        // adRequest is read unconditionally here, so errorInfo must carry one.
        if (errorInfo.adRequest.checked) {
            params.put("chk", "1");
        }
        String url = urlBuilder.buildUrl(
                new Uri.Builder().scheme("https").authority("reports.example"), "err", params);
        // The error body is sent as the POST body and the last argument is null. The result is
        // judged as in the other beacon requests: only a completed request with status 200 counts
        // as success.
        Result<HttpResponse> result = httpClient.request(url, "POST",
                errorInfo.error.getBody(),
                null);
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
