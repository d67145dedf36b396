package net.nend.android.model;

import net.nend.android.asset.AdAsset;

import org.json.JSONObject;

/** An ad as the ad API sent it. */
public class AdData extends AdAsset {
    public final JSONObject source;

    public AdData(JSONObject source) {
        this.source = source;
        assetUrl = source.optString("assetUrl", null);
    }
}
