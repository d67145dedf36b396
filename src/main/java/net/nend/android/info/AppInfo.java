/*
 * Collects the app's values by name in a builder and exposes them as JSON. The map keeps the order
 * in which the setters were first called. build copies the map, so setters called later do not
 * change an AppInfo already built.
 */
package net.nend.android.info;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppInfo {
    private final Map<String, Object> values;

    private AppInfo(Map<String, Object> values) {
        this.values = values;
    }

    public JSONObject toJson() {
        return new JSONObject(values);
    }

    public static class AppInfoBuilder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public void setPackageName(String packageName) {
            // Setting a name again replaces its value but keeps its first position.
            values.put("packageName", packageName);
        }

        public void setAppVersion(String appVersion) {
            values.put("appVersion", appVersion);
        }

        public void setApplicationId(String applicationId) {
            values.put("applicationId", applicationId);
        }

        public AppInfo build() {
            // The copy detaches the result from the builder, which can go on being used.
            return new AppInfo(new LinkedHashMap<>(values));
        }
    }
}
