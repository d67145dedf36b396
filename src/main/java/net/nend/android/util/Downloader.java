/*
 * Holds one process-wide pool of two threads for the SDK's network work and builds the Callable
 * tasks that run on it. RequestFactory.create wraps a Downloadable into a task that POSTs a JSON
 * body to its URL, reads the reply with readBody whatever its status, and hands status and body to
 * parseResponse. ContextRequest is a task that yields the stored device id. The network task
 * blocks on I/O, and Android refuses network calls on the main thread, so it has to run on a
 * background executor such as getExecutor's.
 */
package net.nend.android.util;

import android.content.Context;

import net.nend.android.exception.ApiException;
import net.nend.android.request.HttpResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's network work on its own threads. */
public class Downloader {
    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares one
     * pool.
     */
    private static final Downloader instance = new Downloader();
    /**
     * Applies separately to connecting and to each read, so a slow reply can take longer than 10 s
     * overall.
     */
    private static final int TIMEOUT_MILLIS = 10_000;
    /**
     * At most two tasks run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static Downloader getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /** Something downloaded from the ad API, and how to read it. */
    public interface Downloadable<V> {
        V parseEntity(byte[] entity);

        V parseResponse(HttpResponse response) throws ApiException;

        String getRequestUrl();
    }

    /** Gives the uid of this device. */
    public static class ContextRequest implements Callable<String> {
        private final Context context;

        public ContextRequest(Context context) {
            this.context = context;
        }

        @Override
        public String call() {
            return DeviceUtils.getDeviceId(context);
        }
    }

    public static class RequestFactory {
        /** POSTs the JSON to the downloadable's URL and reads the answer, whatever its status. */
        public static <V> Callable<V> create(Downloadable<V> downloadable, JSONObject json) {
            return () -> {
                // openConnection does not connect yet; every setting below must come before
                // getOutputStream, which opens the connection.
                HttpURLConnection connection = (HttpURLConnection) new URL(downloadable.getRequestUrl()).openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // Closing the stream ends the body before getResponseCode sends the request
                    // and waits for the reply.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Any status, e.g. 404 or 500, reaches parseResponse; only I/O failures and
                    // exceptions from parseResponse leave call.
                    int status = connection.getResponseCode();
                    return downloadable.parseResponse(new HttpResponse(status, readBody(connection, status)));
                } finally {
                    // Runs on every path, failures included, so each task releases its connection.
                    connection.disconnect();
                }
            };
        }
    }

    /** The body of the answer, error answers included; null when there is none. */
    public static byte[] readBody(HttpURLConnection connection, int status) throws IOException {
        // getInputStream throws for status 400 and above, so those bodies come from
        // getErrorStream, which can return null; try-with-resources accepts a null resource and
        // skips closing it.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
