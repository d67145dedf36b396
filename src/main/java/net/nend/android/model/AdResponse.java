package net.nend.android.model;

import net.nend.android.common.asset.error.ErrorCode;
import net.nend.android.exception.ApiException;

import org.json.JSONObject;

public class AdResponse extends AdData {
    private AdResponse(JSONObject source) {
        super(source);
    }

    /** Reads the ad API's answer; an answer without an ad id is refused. */
    public static AdResponse create(JSONObject json) throws ApiException {
        if (!json.has("id")) {
            throw new ApiException(ErrorCode.INVALID_RESPONSE);
        }
        return new AdResponse(json);
    }
}
