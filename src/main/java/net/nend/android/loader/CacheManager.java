package net.nend.android.loader;

import android.content.Context;

import net.nend.android.asset.AdAsset;
import net.nend.android.exception.ApiException;
import net.nend.android.model.AdData;
import net.nend.android.promise.Promise;
import net.nend.android.promise.PromiseFactory;
import net.nend.android.util.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Caches ads and their assets, each ad in a directory of its own under the app's cache. */
public class CacheManager {
    public static final Provider instance = new Provider();
    /** The ads whose downloads are under way. */
    public static final Set<AdAsset> downloadingAds = ConcurrentHashMap.newKeySet();
    static final String AD_FILE = "ad.json";

    /** Gives the one CacheManager. */
    public static class Provider {
        private final CacheManager manager = new CacheManager();

        public CacheManager get(Context context) {
            return manager;
        }
    }

    public void deleteDirectory(String path) {
        delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete() || !file.exists();
    }

    private static File newCacheDirectory(Context context) {
        return new File(context.getCacheDir(), "nend/" + UUID.randomUUID());
    }

    /** Writes the ad into a new cache directory; resolves with the same ad. */
    public <V extends AdData> Promise<V> download(V ad, Context context) {
        File file = new File(newCacheDirectory(context), AD_FILE);
        return track(ad, new AdCacheTask(file, ad, this, context));
    }

    /** Fetches the ad's asset into a new cache directory; resolves with the same ad. */
    public <V extends AdData> Promise<V> downloadAsset(V ad, Context context) {
        File directory = newCacheDirectory(context);
        File file = new File(directory, assetFileName(ad.assetUrl));
        return track(ad, new CacheWriteTask(file, directory.getPath(), ad, this, context));
    }

    private static String assetFileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return name.isEmpty() ? "asset" : name;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <V> Promise<V> track(AdAsset ad, Callable task) {
        downloadingAds.add(ad);
        return PromiseFactory.create(Downloader.getInstance().getExecutor(), () -> {
            try {
                return (V) task.call();
            } finally {
                downloadingAds.remove(ad);
            }
        });
    }

    private static void write(File file, byte[] bytes) throws IOException {
        File directory = file.getParentFile();
        if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("Cannot create " + directory);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Writes the ad's data into file, whose directory becomes the ad's cache directory. */
    static void writeAdCache(File file, AdData ad, CacheManager cacheManager, Context context) throws IOException {
        saveAd(file, ad, cacheManager, context);
        ad.cacheDirectoryPath = file.getParent();
    }

    /** Saves the ad's data into file, leaving its cache as it is. */
    static void saveAd(File file, AdData ad, CacheManager cacheManager, Context context) throws IOException {
        write(file, ad.source.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Archives the ad's cache directory into the zip file. */
    static void archiveAd(AdData ad, File file, CacheManager cacheManager, Context context) throws IOException {
        File[] files = new File(ad.cacheDirectoryPath).listFiles();
        if (files == null) throw new IOException("No cache for the ad at " + ad.cacheDirectoryPath);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (File cached : files) {
                zip.putNextEntry(new ZipEntry(cached.getName()));
                try (InputStream in = new FileInputStream(cached)) {
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        }
    }

    /** Fetches the asset's URL into file, in the cache directory it then sets on the asset. */
    static void writeAssetCache(File file, String cacheDirectoryPath, AdAsset data, CacheManager cacheManager,
                                Context context) throws IOException, ApiException {
        HttpURLConnection connection = (HttpURLConnection) new URL(data.assetUrl).openConnection();
        try {
            int status = connection.getResponseCode();
            byte[] body = Downloader.readBody(connection, status);
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ApiException(status, body == null ? "" : new String(body, StandardCharsets.UTF_8));
            }
            write(file, body == null ? new byte[0] : body);
        } finally {
            connection.disconnect();
        }
        data.cacheDirectoryPath = cacheDirectoryPath;
    }

    /** Deletes the asset's cached file, or its whole cache directory. */
    static void clearAssetCache(CacheManager cacheManager, Context context, File file, AdAsset data) throws IOException {
        if (!delete(file)) throw new IOException("Cannot delete " + file);
        if (file.getPath().equals(data.cacheDirectoryPath)) data.cacheDirectoryPath = null;
    }
}
