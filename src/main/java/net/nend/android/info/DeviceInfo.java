/*
 * Collects device values by name in a builder and exposes them as JSON, in the order the setters
 * were first called. Numbers and booleans are stored as they are, and the screen is stored as its
 * JSON. build copies the map, so later setter calls do not change a DeviceInfo already built. A
 * setter that is never called leaves its key out of the JSON, rather than writing it as null.
 */
package net.nend.android.info;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo {
    private final Map<String, Object> values;

    private DeviceInfo(Map<String, Object> values) {
        this.values = values;
    }

    public JSONObject toJson() {
        return new JSONObject(values);
    }

    public static class DeviceInfoBuilder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public void setDeviceType(int deviceType) {
            values.put("deviceType", deviceType);
        }

        public void setOsVersion(String osVersion) {
            values.put("osVersion", osVersion);
        }

        public void setModel(String model) {
            values.put("model", model);
        }

        public void setUserAgent(String userAgent) {
            values.put("userAgent", userAgent);
        }

        public void setLanguage(String language) {
            values.put("language", language);
        }

        public void setOrientation(int orientation) {
            values.put("orientation", orientation);
        }

        public void setScreenInfo(ScreenInfo screenInfo) {
            // The screen is turned into JSON at call time, so this JSON is stored, not the
            // ScreenInfo.
            values.put("screen", screenInfo.toJson());
        }

        public void setVolume(int volume) {
            values.put("volume", volume);
        }

        public void setCarrier(String carrier) {
            values.put("carrier", carrier);
        }

        public void setWifi(boolean wifi) {
            values.put("wifi", wifi);
        }

        public void setUid(String uid) {
            values.put("uid", uid);
        }

        public DeviceInfo build() {
            // The copy detaches the result from the builder. Setting a name again in the builder
            // replaces its value but keeps its first position.
            return new DeviceInfo(new LinkedHashMap<>(values));
        }
    }
}
