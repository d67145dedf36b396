/*
 * Collects the screen's width, height and dpi by name and exposes them as JSON. A setter that is
 * never called leaves its key out. build copies the map, so later setter calls do not change a
 * built ScreenInfo.
 */
package net.nend.android.info;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScreenInfo {
    private final Map<String, Object> values;

    private ScreenInfo(Map<String, Object> values) {
        this.values = values;
    }

    public JSONObject toJson() {
        return new JSONObject(values);
    }

    public static class ScreenInfoBuilder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public void setWidth(int width) {
            values.put("width", width);
        }

        public void setHeight(int height) {
            values.put("height", height);
        }

        public void setDpi(int dpi) {
            values.put("dpi", dpi);
        }

        public ScreenInfo build() {
            // The copy keeps the built ScreenInfo apart from the builder.
            return new ScreenInfo(new LinkedHashMap<>(values));
        }
    }
}
