/*
 * Callable that runs CacheManager.saveAd for one ad and one destination file, so the save can
 * happen on an executor. call() returns the ad passed in, and failures arrive as an IOException or
 * ApiException.
 */
package net.nend.android.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import net.nend.android.exception.ApiException;
import net.nend.android.model.AdData;

public final class AdSaveTask implements Callable {
    public final File file;
    public final Context context;
    public final AdData ad;
    public final CacheManager cacheManager;

    public AdSaveTask(File destinationFile, AdData data, CacheManager cacheManager, Context context) {
        this.file = destinationFile;
        this.ad = data;
        this.cacheManager = cacheManager;
        this.context = context;
    }

    @Override
    public final Object call() throws IOException, ApiException {
        CacheManager.saveAd(file, ad, cacheManager, context);
        return ad;
    }
}
