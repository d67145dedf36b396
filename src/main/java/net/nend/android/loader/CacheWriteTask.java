/*
 * Callable that writes one AdAsset into the cache through CacheManager.writeAssetCache, passing
 * both the destination file and the cache directory path. call() returns the asset rather than the
 * file, so callers can collect the written assets from the Future results.
 */
package net.nend.android.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import net.nend.android.asset.AdAsset;
import net.nend.android.exception.ApiException;

public final class CacheWriteTask implements Callable {

    public final String cacheDirectoryPath;
    public final File file;
    public final Context context;
    public final AdAsset data;
    public final CacheManager cacheManager;

    public CacheWriteTask(File destinationFile, String cacheDirectoryPath, AdAsset data, CacheManager cacheManager, Context context) {
        this.cacheDirectoryPath = cacheDirectoryPath;
        this.file = destinationFile;
        this.data = data;
        this.cacheManager = cacheManager;
        this.context = context;
    }

    @Override
    public final Object call() throws IOException, ApiException {
        CacheManager.writeAssetCache(file, cacheDirectoryPath, data, cacheManager, context);
        return data;
    }

}
