/*
 * Callable that clears the cached data of one AdAsset through CacheManager.clearAssetCache and
 * returns that asset. Unlike the other cache tasks, it declares only IOException, and its
 * constructor takes the manager and context first.
 */
package net.nend.android.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import net.nend.android.asset.AdAsset;

public final class ClearCacheTask implements Callable {

    public final CacheManager cacheManager;
    public final Context context;
    public final File file;
    public final AdAsset data;

    public ClearCacheTask(CacheManager cacheManager, Context context, File destinationFile, AdAsset data) {
        this.cacheManager = cacheManager;
        this.context = context;
        this.file = destinationFile;
        this.data = data;
    }

    @Override
    public final Object call() throws IOException {
        CacheManager.clearAssetCache(cacheManager, context, file, data);
        return data;
    }

}
