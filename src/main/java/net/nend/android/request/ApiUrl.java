package net.nend.android.request;

import android.net.Uri;

public class ApiUrl {
    static final String url;

    static {
        url = buildUrl();
    }

    /**
     * Built once when the class loads. This is the URL every ResponseHandler requests, independent
     * of the scheme, authority and path fields in AdRequest.
     */
    private static String buildUrl() {
        return new Uri.Builder().scheme("https").authority("ads.example").path("v2/ad/sdk").toString();
    }
}
