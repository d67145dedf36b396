/*
 * Runs one ad request as a promise chain. First, a Downloader.ContextRequest resolves a uid on
 * Downloader's executor. Later steps are observed on a main-thread executor: the uid goes into the
 * request builder, AdRequest.buildRequest produces the request JSON, and, if NetworkChecker
 * reports a connection, the JSON is sent through Downloader with a Downloadable that parses the
 * reply. ResponseHandler is a base Downloadable that turns an HTTP response into a value or an
 * ApiException. All instances share the NetworkChecker singleton.
 */
package net.nend.android.request;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import kotlin.text.Charsets;

import net.nend.android.SdkConfig;
import net.nend.android.asset.AdAsset;
import net.nend.android.common.asset.error.ErrorCode;
import net.nend.android.exception.ApiException;
import net.nend.android.loader.CacheManager;
import net.nend.android.promise.MainThreadExecutor;
import net.nend.android.promise.Promise;
import net.nend.android.promise.PromiseFactory;
import net.nend.android.util.Downloader;
import net.nend.android.util.EventLogger;
import net.nend.android.util.StatusCode;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

    protected CacheManager cacheManager;
    /**
     * Held weakly so a pending request does not keep the context alive. Once the reference is
     * cleared, load rejects.
     */
    protected WeakReference<Context> contextRef;
    /**
     * Set in executeJsonRequest only when a request is actually sent, not when it is rejected for
     * lack of a network.
     */
    protected long lastRequestTime;
    private final NetworkChecker networkChecker;
    private SdkConfig config;

    public BaseRequest(Context context) {
        this.cacheManager = CacheManager.instance.get(context);
        this.contextRef = new WeakReference<>(context);
        networkChecker = NetworkChecker.getInstance();
        // Registration happens only while the shared checker has no ConnectivityManager, so later
        // instances reuse the existing callback instead of registering again.
        if (!networkChecker.isInitialized()) {
            networkChecker.registerCallback(context);
        }
    }

    protected abstract ApiRequest.RequestBuilder<?> createBuilder(
            int spotId,
            String apiKey,
            String uid);

    protected final <V extends AdAsset> Promise<V> load(
            int spotId,
            String apiKey,
            String uid,
            String applicationId,
            Downloader.Downloadable<V> downloadable) {
        Promise<V> promise;
        final Context context = contextRef.get();
        // The context may have been collected since construction. In that case the returned
        // promise fails at once with IllegalStateException, and nothing is logged or sent.
        if (context == null) {
            promise = PromiseFactory.rejected(new IllegalStateException("Context is null"));
        } else {
            EventLogger.log("ApiKeyEvent", apiKey);
            final ExecutorService executor = Downloader.getInstance().getExecutor();
            final MainThreadExecutor mainThread = new MainThreadExecutor(context.getMainLooper());
            final ApiRequest.RequestBuilder<?> builder = createBuilder(spotId, apiKey, uid);
            promise = PromiseFactory.create(executor, new Downloader.ContextRequest(context))
                    .observeOn(mainThread)
                    .<JSONObject>then(id -> executeWithUid(builder,this,context,applicationId,id))
                    .then(json -> executeJsonRequest(this, executor, downloadable, json));
        }
        return promise;
    }

    public final Promise<JSONObject> executeRequest(Context context, ApiRequest.RequestBuilder<?> builder, String applicationId) {
        ApiRequest request = AdRequest.buildRequest(context, builder, config, networkChecker.hasWifiTransport(),applicationId);
        try {
            return PromiseFactory.resolved(request.toJson());
        } catch (JSONException e) {
            return PromiseFactory.rejected(e);
        }
    }

    /**
     * HttpResponse をパースして、V を返す
     */
    public abstract static class ResponseHandler<V> implements Downloader.Downloadable<V> {

        /**
         * ResponseJson をパースして、V を返す
         *
         * @return v パースしたbeanを返す
         */
        protected abstract V parseJson(JSONObject responseJson) throws ApiException, JSONException;

        private final String bytesToString(byte[] bytes) {
            // An absent or empty body becomes an empty string. A success response with such a body
            // then fails JSON parsing, and an error response carries an empty message.
            if (bytes == null || bytes.length == 0) {
                return "";
            } else {
                return new String(bytes, Charsets.UTF_8);
            }
        }

        @Override
        public V parseEntity(byte[] entity) {
            // Returns null for every entity; the parsing shown in this class is done in
            // parseResponse.
            return null;
        }

        @Override
        public V parseResponse(HttpResponse response) throws ApiException {
            int statusCode = response.getStatusCode();
            String bytesString = bytesToString(response.getBody());
            // Only the SUCCESS status is parsed. A body that is not valid JSON, or that parseJson
            // rejects with JSONException, surfaces as IllegalArgumentException. Any other status
            // becomes an ApiException carrying the status and the body text.
            if (StatusCode.SUCCESS.getCode() == statusCode) {
                try {
                    JSONObject responseJson = new JSONObject(bytesString);
                    return parseJson(responseJson);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            } else {
                throw new ApiException(statusCode, bytesString);
            }
        }

        @Override
        public String getRequestUrl() {
            return ApiUrl.url;
        }
    }

    private static Promise executeJsonRequest(
            BaseRequest baseRequest,
            ExecutorService executor,
            Downloader.Downloadable downloadable,
            JSONObject requestJson) {
        EventLogger.log("JsonRequestEvent", requestJson);
        // Without a connection the request is not sent, and the promise is rejected with
        // NETWORK_IS_NOT_ACTIVE. On Android P and later this is also the result until the first
        // network callback has arrived.
        if (baseRequest.networkChecker.isConnected()) {
            baseRequest.lastRequestTime = System.currentTimeMillis();
            return PromiseFactory.create(executor,
                    Downloader.RequestFactory.create(downloadable, requestJson));
        }
        return PromiseFactory.rejected(new ApiException(ErrorCode.NETWORK_IS_NOT_ACTIVE));
    }

    private static Promise executeWithUid(
            ApiRequest.RequestBuilder<?> builder,
            BaseRequest baseRequest,
            Context context,
            String applicationId,
            String uid){
        // The uid resolved by the first step is set on the device info builder here, before
        // buildRequest builds the device info from it.
        builder.deviceInfoBuilder.setUid(uid);
        return baseRequest.executeRequest(context, builder,applicationId);
    }

}
