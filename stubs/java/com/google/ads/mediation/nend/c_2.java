// Stand-in for the nend mediation adapter's extras builder: it gathers the user id and ad type
// into the Bundle handed to the ads SDK.
package com.google.ads.mediation.nend;

import android.os.Bundle;

public class c_2 {
    private final Bundle bundle = new Bundle();

    /** Sets the user id. */
    public c_2 c(String userId) {
        bundle.putString("key_user_id", userId);
        return this;
    }

    /** Sets the interstitial type. */
    public c_2 b(NendAdapter.f_2 type) {
        bundle.putString("key_interstitial_type", type.name());
        return this;
    }

    /** Builds the extras. */
    public Bundle a() {
        return bundle;
    }
}
