/*
 * Holds the fields of an ad request and writes them into the JSON object sent to the ad API. A
 * RequestBuilder collects the fields: the chained setters take spot id, api key and mediation
 * name, and AdRequest.buildRequest fills the device, app and metadata fields through the void
 * setters before calling build. The protected constructor copies each builder field into a final
 * field, and toJson serializes them on demand.
 */
package net.nend.android.request;

import net.nend.android.SdkConfig;
import net.nend.android.info.AppInfo;
import net.nend.android.info.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The body of an ad request. */
public abstract class ApiRequest {
    private final int spotId;
    private final String apiKey;
    private final String mediationName;
    private final DeviceInfo deviceInfo;
    private final AppInfo appInfo;
    private final String sdkName;
    private final String sdkVersion;
    private final long timestamp;
    private final SdkConfig config;

    /**
     * Field values are copied, so later builder changes do not reach this request, though the
     * DeviceInfo and AppInfo objects themselves are shared references.
     */
    protected ApiRequest(RequestBuilder<?> builder) {
        spotId = builder.spotId;
        apiKey = builder.apiKey;
        mediationName = builder.mediationName;
        deviceInfo = builder.deviceInfo;
        appInfo = builder.appInfo;
        sdkName = builder.sdkName;
        sdkVersion = builder.sdkVersion;
        timestamp = builder.timestamp;
        config = builder.config;
    }

    public JSONObject toJson() throws JSONException {
        // Android's org.json removes a key when put is given null, so a missing mediationName,
        // device or app leaves its key out rather than writing JSON null.
        JSONObject json = new JSONObject()
                .put("spotId", spotId)
                .put("apiKey", apiKey)
                .put("mediationName", mediationName)
                .put("device", deviceInfo != null ? deviceInfo.toJson() : null)
                .put("app", appInfo != null ? appInfo.toJson() : null)
                .put("sdkName", sdkName)
                .put("sdkVersion", sdkVersion)
                .put("timestamp", timestamp);
        // Only the presence of a config is sent: the key always gets an empty object, whatever the
        // config holds.
        if (config != null) json.put("config", new JSONObject());
        return json;
    }

    /**
     * The self-referencing type parameter lets the chained setters return the concrete builder
     * type, so a subclass's own setters can follow spotId, apiKey or mediationName in one chain.
     */
    public abstract static class RequestBuilder<T extends RequestBuilder<T>> {
        /**
         * The nested builders are public and final but mutable, so AdRequest.buildRequest can fill
         * them and then pass the built DeviceInfo and AppInfo back through setDeviceInfo and
         * setAppInfo.
         */
        public final DeviceInfo.DeviceInfoBuilder deviceInfoBuilder = new DeviceInfo.DeviceInfoBuilder();
        public final AppInfo.AppInfoBuilder appInfoBuilder = new AppInfo.AppInfoBuilder();
        private int spotId;
        private String apiKey;
        private String mediationName;
        private DeviceInfo deviceInfo;
        private AppInfo appInfo;
        private String sdkName;
        private String sdkVersion;
        private long timestamp;
        private SdkConfig config;

        @SuppressWarnings("unchecked")
        private T self() {
            // The unchecked cast holds only when each subclass names itself as T, e.g. class B
            // extends RequestBuilder<B>.
            return (T) this;
        }

        public T spotId(int spotId) {
            this.spotId = spotId;
            return self();
        }

        public T apiKey(String apiKey) {
            this.apiKey = apiKey;
            return self();
        }

        public T mediationName(String mediationName) {
            this.mediationName = mediationName;
            return self();
        }

        /**
         * Unlike spotId, apiKey and mediationName, these setters return void and cannot be
         * chained.
         */
        public void setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setConfig(SdkConfig config) {
            this.config = config;
        }

        public abstract ApiRequest build();
    }
}
