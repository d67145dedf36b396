/*
 * Loads standard ad responses. loadAd passes one shared JsonResponseParser to
 * BaseAdLoader.requestAd, which fails when the context is gone and otherwise downloads the ad or
 * its asset.
 */
package net.nend.android.loader;

import android.content.Context;

import net.nend.android.model.AdResponse;
import net.nend.android.promise.Promise;
import net.nend.android.util.Downloader;

public final class AdLoader extends BaseAdLoader {

    private final Downloader.Downloadable<AdResponse> parser = new JsonResponseParser();

    public AdLoader(Context context) {
        super(context);
    }

    public final Promise<AdResponse> loadAd(int spotId, String apiKey, String uid, String mediationName) {
        return requestAd(spotId, apiKey, uid, mediationName, parser);
    }

}
