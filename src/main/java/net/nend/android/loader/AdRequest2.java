package net.nend.android.loader;

import net.nend.android.request.BaseRequest2;

class AdRequest2 extends BaseRequest2 {
	/**
	 * Private, so instances come only from RequestBuilder.build.
	 */
	private AdRequest2(RequestBuilder builder) {
		super(builder);
	}

	static class RequestBuilder extends BaseRequest2.RequestBuilder<RequestBuilder> {
		@Override
		public BaseRequest2 build() {
			return new AdRequest2(this);
		}
	}
}
