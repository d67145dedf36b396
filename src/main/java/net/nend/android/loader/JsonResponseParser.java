/*
 * Turns an API JSON response into an AdResponse. Only classes in this package can create it.
 */
package net.nend.android.loader;

import net.nend.android.exception.ApiException;
import net.nend.android.model.AdResponse;
import net.nend.android.request.BaseRequest;
import net.nend.android.util.EventLogger;

import org.json.JSONObject;

public final class JsonResponseParser extends BaseRequest.ResponseHandler<AdResponse> {

    JsonResponseParser() {
    }

    @Override
    protected AdResponse parseJson(JSONObject json) throws ApiException {
        // Logging comes first, so the raw JSON is recorded even when AdResponse.create throws.
        EventLogger.logJson("JsonResponseEvent", json);
        return AdResponse.create(json);
    }

}
