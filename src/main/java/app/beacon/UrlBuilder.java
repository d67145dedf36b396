/*
 * Builds report URLs from a parameter map. Each URL gets the app's package name and OS release. An
 * impression context adds its ad unit, event kind, player state, volume, visibility and token, and
 * then any extras. buildUrl appends the path and sorts the parameters by name, so the same values
 * always give the same URL.
 */
package app.beacon;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import ads.impression.ImpressionContext;
import ads.response.AdRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Builds the report URLs. */
public class UrlBuilder {
    public final Context context;

    public UrlBuilder(Context context) {
        this.context = context;
    }

    public void putCommonParams(Map<String, String> params) {
        params.put("app", context.getPackageName());
        params.put("os", Build.VERSION.RELEASE);
    }

    public void putRequestParams(Map<String, String> params, AdRequest request) {
        params.put("u", request.adUnitId);
    }

    /** Appends the path and the parameters, in name order. */
    public String buildUrl(Uri.Builder builder, String path, Map<String, String> params) {
        builder.appendPath(path);
        // The TreeMap sorts the keys. The query order then does not depend on HashMap order: app
        // always comes before dm, and dm before u.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /** The ad beacon for the context; without a context it carries the common parameters only. */
    public String buildAdBeaconUrl(ImpressionContext beacon) {
        HashMap<String, String> params = new HashMap<>();
        putCommonParams(params);
        // Without a context, the URL carries only app and os.
        if (beacon != null) {
            putRequestParams(params, beacon.adRequest);
            params.put("ev", beacon.viewableEvents.name());
            params.put("ae", String.valueOf(beacon.adEvent));
            // Display mode and player type are sent as their numeric codes, not their names.
            params.put("dm", "" + beacon.displayMode.code);
            params.put("pt", "" + beacon.playerType.code);
            params.put("fs", beacon.fullscreen ? "1" : "0");
            params.put("pos", "" + beacon.positionMillis);
            params.put("dur", "" + beacon.durationMillis);
            params.put("vol", "" + beacon.volume);
            params.put("vis", beacon.visible ? "1" : "0");
            params.put("mute", beacon.muted ? "1" : "0");
            params.put("t", beacon.adConfig.token);
            // Extras go in last, so an extra with a name already used, such as t, replaces the
            // built value.
            if (beacon.extras != null) params.putAll(beacon.extras);
        }
        return buildUrl(new Uri.Builder().scheme("https").authority("reports.example"), "ad", params);
    }
}
