/*
 * Writes one cache entry's text as UTF-8 to a file named by its key in the cache directory. It
 * then sets the file's modified time to the entry's update time. If the write fails, the error is
 * logged and no time is set.
 */
package app.beacon.cache;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Writes one cache entry to the file named by its key, dated with the entry's update time. */
public class SaveResourceTask implements Runnable {
    public final ResourceCache cache;
    public final String key;
    public final String content;
    public final long updateTime;

    public SaveResourceTask(ResourceCache cache, String key, String content, long updateTime) {
        this.cache = cache;
        this.key = key;
        this.content = content;
        this.updateTime = updateTime;
    }

    @Override
    public void run() {
        File file = new File(cache.directory, key);
        // The return value is ignored. If the folder still cannot be made, the FileOutputStream
        // below throws and the error is logged.
        cache.directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("beacon", "Could not save " + key, e);
            return;
        }
        // Runs only after try-with-resources has closed the stream, so the close cannot overwrite
        // the date. On a failed write, the return above skips it.
        file.setLastModified(updateTime);
    }
}
