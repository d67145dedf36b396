/*
 * Builds an API request that adds a list of acquired ids and a video click action to the base
 * request's JSON. The Builder collects both values, and build() passes the Builder to the
 * constructor, which reads them once.
 */
package net.nend.android.loader;

import java.util.ArrayList;

import net.nend.android.request.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcquiredIdsRequest extends ApiRequest {

	private final ArrayList<Integer> acquiredIds;
	private final int videoClickAction;

	AcquiredIdsRequest(Builder builder) {
		super(builder);
		acquiredIds = builder.acquiredIds;
		videoClickAction = builder.videoClickAction;
	}

	@Override
	public JSONObject toJson() {
		try {
			JSONObject params = super.toJson();
			// The list becomes a JSONArray under acquiredIds. videoClickAction stays 0 unless
			// setVideoClickAction, which only this package can call, was used.
			params.put("acquiredIds", new JSONArray(acquiredIds));
			params.put("videoClickAction", videoClickAction);
			return params;
		} catch (JSONException e) {
			// The checked JSONException escapes undeclared through sneakyThrow. This throw only
			// satisfies the compiler.
			throw sneakyThrow(e);
		}
	}

	// rethrows the checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static class Builder extends RequestBuilder<Builder> {
		private ArrayList<Integer> acquiredIds;
		private int videoClickAction;

		@Override
		public ApiRequest build() {
			return new AcquiredIdsRequest(this);
		}

		public Builder setAcquiredIds(ArrayList<Integer> acquiredIds) {
			this.acquiredIds = acquiredIds;
			return this;
		}

		Builder setVideoClickAction(int videoClickAction) {
			this.videoClickAction = videoClickAction;
			return this;
		}

	}

}
