/*
 * Wraps CacheManager.archiveAd in a Callable so an executor can run it. call() returns the same ad
 * it was given, and an IOException or ApiException reaches whoever reads the result.
 */
package net.nend.android.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import net.nend.android.exception.ApiException;
import net.nend.android.model.AdData;

public final class AdArchiveTask implements Callable {
    public final File file;
    public final Context context;
    public final AdData ad;
    public final CacheManager cacheManager;

    /**
     * The ad comes before the file here, unlike the other cache tasks.
     */
    public AdArchiveTask(AdData ad, File file, CacheManager cacheManager, Context context) {
        this.ad = ad;
        this.file = file;
        this.cacheManager = cacheManager;
        this.context = context;
    }

    @Override
    public final Object call() throws IOException, ApiException {
        CacheManager.archiveAd(ad, file, cacheManager, context);
        return ad;
    }

}
