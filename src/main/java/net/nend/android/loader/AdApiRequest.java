/*
 * An ApiRequest whose builder returns an AdApiRequest holding that builder's settings.
 */
package net.nend.android.loader;

import net.nend.android.request.ApiRequest;

class AdApiRequest extends ApiRequest {
	/**
	 * Private, so instances come only from RequestBuilder.build.
	 */
	private AdApiRequest(RequestBuilder builder) {
		super(builder);
	}

	static class RequestBuilder extends ApiRequest.RequestBuilder<RequestBuilder> {
		@Override
		public ApiRequest build() {
			return new AdApiRequest(this);
		}
	}
}
