package app.beacon.cache;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.GuardedBy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Downloaded resources by key, kept in memory and written to files in one folder. */
public class ResourceCache {
    public final Object lock = new Object();
    @GuardedBy("lock")
    public final Map<String, String> entries = new HashMap<>();
    @GuardedBy("lock")
    public long lastUpdateTime;
    public final File directory;
    public final Executor executor = new Executor();

    public ResourceCache(File directory) {
        this.directory = directory;
    }

    /** The thread that writes the files. */
    public static class Executor {
        private final Handler handler;

        Executor() {
            HandlerThread thread = new HandlerThread("ResourceCache");
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }
    }
}
