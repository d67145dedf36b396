package app.beacon.retry;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.Logger;
import app.beacon.DetailedErrorCode;
import app.beacon.ErrorDetail;
import app.beacon.UrlBuilder;
import app.beacon.ad.AdInfo;
import app.beacon.http.HttpClient;
import app.beacon.http.HttpResponse;
import ads.impression.ImpressionInfo;
import app.beacon.util.Result;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reports one error as a POST carrying the error body. The parameters carry session, error codes,
 * cause chain and optional ad details.
 */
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
        AdInfo adInfo = errorInfo.adInfo;
        Long impressionTime = errorInfo.impressionTime;
        HashMap<String, String> params = new HashMap<>();
        urlBuilder.putCommonParams(params);
        urlBuilder.putRequestParams(params, errorInfo.requestParams);
        params.put("ss", errorInfo.sessionState.isActive() ? "1" : "0");
        DetailedErrorCode detailedCode = errorInfo.error.detailedCode;
        params.put("c", "" + errorInfo.error.getErrorCode().value);
        params.put("dc", "" + detailedCode.value);

        // Collect the detailed codes of the cause chain.
        ErrorDetail cause = errorInfo.error;
        ArrayList<Integer> causeCodes = new ArrayList<>();
        while (true) {
            cause = cause.cause;
            if (cause == null) {
                break;
            }
            causeCodes.add(cause.detailedCode.value);
        }
        // Omitted when there is no cause. Otherwise codes are joined in chain order, e.g. causes
        // 12 then 7 give "12,7".
        if (!causeCodes.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(causeCodes.get(0));
            for (int i = 1; i < causeCodes.size(); i++) {
                buffer.append(",");
                buffer.append(causeCodes.get(i));
            }
            params.put("cause", buffer.toString());
        }
        // adInfo may be null, and then all ad fields are left out.
        if (adInfo != null) {
            params.put("t", adInfo.token);
            params.put("at", "" + adInfo.adType);
            params.put("a", "" + adInfo.creative.advertiserId);
            params.put("av", "" + adInfo.creative.adVersion);
            params.put("cr", "" + adInfo.creative.creativeId);
        }
        params.put("pt", "" + errorInfo.playTime);
        if (impressionTime != null) {
            params.put("it", "" + impressionTime);
        }
        if (errorInfo.requestParams.checked) {
            params.put("chk", "1");
        }
        String url = urlBuilder.buildUrl(
                new Uri.Builder().scheme("https").authority("reports.example"), "err", params);
        Result<HttpResponse> result = httpClient.request(url, "POST",
                errorInfo.error.getBody(),
                null);
        // Transport failures and any status other than 200, including other 2xx, return false and
        // are retried.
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
