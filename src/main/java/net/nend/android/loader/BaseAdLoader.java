package net.nend.android.loader;

import android.content.Context;
import android.text.TextUtils;

import net.nend.android.model.AdData;
import net.nend.android.promise.Promise;
import net.nend.android.request.BaseRequest;
import net.nend.android.request.ApiRequest;
import net.nend.android.util.Downloader;
import net.nend.android.util.EventLogger;

public abstract class BaseAdLoader extends BaseRequest {
    /**
     * create an instance of the ad loader.
     *
     * @param context current context is required.
     */
    public BaseAdLoader(Context context) {
        super(context);
    }

    @Override
    protected ApiRequest.RequestBuilder<?> createBuilder(int spotId, String apiKey, String mediationName) {
        return new AdApiRequest.RequestBuilder().spotId(spotId).apiKey(apiKey)
                .mediationName(mediationName);
    }

    /**
     * Only acts on ads that have a cache directory path.
     *
     * @param ad 広告データ
     */
    public final void cacheAd(AdData ad) {
        if (!TextUtils.isEmpty(ad.cacheDirectoryPath)) {
            // The ad is dropped from the downloading ads before its cache directory is deleted.
            CacheManager.downloadingAds.remove(ad);
            this.cacheManager.deleteDirectory(ad.cacheDirectoryPath);
        }
    }

    /**
     * common implementation of loadAd methods.
     *
     * @param mediationName   メディエーション名称
     * @param downloadable    ダウンロードのレスポンスのパーサー
     */
    protected final <V extends AdData> Promise<V> requestAd(
            int spotId, String apiKey, String uid, String mediationName, Downloader.Downloadable<V> downloadable) {
        final Context context = contextRef.get();
        // Fails before any request is sent if the context is gone.
        if (context == null) throw new IllegalStateException("Context is null");
        return load(spotId, apiKey, uid, mediationName, downloadable).then(ad -> {
            // Time since lastRequestTime; a request sent at 1000 ms and answered at 1350 ms logs
            // 350.
            EventLogger.logElapsed("ApiResponseTimeEvent", System.currentTimeMillis() - lastRequestTime);
            if (ad != null) {
                // Ads with no asset URL go through download, others through downloadAsset.
                Promise<V> p = TextUtils.isEmpty(ad.assetUrl)
                        ? cacheManager.download(ad, context) : cacheManager.downloadAsset(ad, context);
                if (p != null) return p;
            }
            // Reached for a null ad or a null download promise; either way the chain fails with
            // this exception.
            throw new IllegalStateException("Response data is null");
        });
    }

}
