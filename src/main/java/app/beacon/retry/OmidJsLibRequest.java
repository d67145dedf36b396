/*
 * Downloads a JavaScript library from a fixed URL and stores it once in a shared ResourceCache. It
 * puts the library in the cache's in-memory map and hands it to a SaveResourceTask posted to the
 * cache's handler. A download failure, a non-200 status or a null body is logged and returns
 * false, so the Worker retries. A library already in the cache makes a later successful download
 * return true without storing anything.
 */
package app.beacon.retry;

import android.util.Log;

import androidx.annotation.NonNull;

import ads.core.ErrorCode;

import app.Logger;
import app.beacon.HashUtil;
import app.beacon.cache.ResourceCache;
import app.beacon.cache.SaveResourceTask;
import app.beacon.http.HttpClient;
import app.beacon.http.HttpResponse;
import app.beacon.util.Result;

import java.net.HttpURLConnection;

public class OmidJsLibRequest extends Request {
    @NonNull
    public final String jsLibUrl;

    @NonNull
    public final HttpClient httpClient;

    @NonNull
    public final ResourceCache jsLibCache;

    @NonNull
    public final Logger logger;

    public OmidJsLibRequest(
            @NonNull String jsLibUrl,
            @NonNull HttpClient httpClient,
            @NonNull ResourceCache jsLibCache,
            @NonNull Logger logger) {
        super(RequestType.OmidJsLibRequest);
        this.jsLibUrl = jsLibUrl;
        this.httpClient = httpClient;
        this.jsLibCache = jsLibCache;
        this.logger = logger;
    }

    /**
     * A failed download, a status other than 200 or a null body returns false and is retried. A
     * stored library is never replaced by a later download.
     */
    @Override
    public boolean execute() throws Exception {
        Result<HttpResponse> result = httpClient.get(jsLibUrl);
        if (!result.isSuccess) {
            logger.debug("omid js lib download failed with error "
                    + result.error.getDescription());
            return false;
        }
        if (result.value.statusCode != HttpURLConnection.HTTP_OK) {
            logger.debug("omid js lib download failed with status " + result.value.statusCode);
            return false;
        }

        String jsLibContent = result.value.bodyAsString();
        if (jsLibContent == null) {
            ErrorCode errorCode = ErrorCode.OMID_JS_LIB_DOWNLOAD_FAILED;
            logger.error(String.format(
                    "DetailedErrorCode: %s, information: %s, exception: %s, cause: %s",
                    errorCode.name(), "null", Log.getStackTraceString(null), "null"));
            return false;
        }

        // Keep the library in memory once and persist it on the cache's handler.
        String cacheKey = "omidjs-" + HashUtil.hash(jsLibUrl);
        long currentTime = System.currentTimeMillis();
        // The check and the insert sit in one lock block, so two workers that finish at the same
        // time cannot both store the library; the first one in wins.
        synchronized (jsLibCache.lock) {
            if (jsLibCache.entries.containsKey(cacheKey)) {
                return true;
            }
            jsLibCache.entries.put(cacheKey, jsLibContent);
            jsLibCache.lastUpdateTime = currentTime;
        }
        // The save is posted after the lock is released and carries the same timestamp written to
        // lastUpdateTime. It then runs on the cache's handler rather than on this worker.
        jsLibCache.executor.getHandler().post(
                new SaveResourceTask(jsLibCache, cacheKey, jsLibContent, currentTime));
        return true;
    }
}
