/*
 * Runs CacheManager.writeAdCache as a Callable that writes the ad's cache to the given file.
 * call() returns the same AdData, so a Future yields the ad once writing has finished. An
 * IOException or ApiException is reported as the task's failure.
 */
package net.nend.android.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import net.nend.android.exception.ApiException;
import net.nend.android.model.AdData;

public final class AdCacheTask implements Callable {
    public final File file;
    public final Context context;
    public final AdData ad;
    public final CacheManager cacheManager;

    public AdCacheTask(File destinationFile, AdData data, CacheManager cacheManager, Context context) {
        this.file = destinationFile;
        this.ad = data;
        this.cacheManager = cacheManager;
        this.context = context;
    }

    @Override
    public final Object call() throws IOException, ApiException {
        CacheManager.writeAdCache(file, ad, cacheManager, context);
        return ad;
    }

}
