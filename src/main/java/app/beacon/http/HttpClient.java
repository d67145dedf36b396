/*
 * Sends one HTTP request per call, with an optional UTF-8 body and content type, and reads the
 * whole answer into memory. Any status is a success holding the status and body. Only a failure to
 * connect, send or read, or a runtime error, becomes a failure holding the exception's text. The
 * connection is always disconnected before the method returns.
 */
package app.beacon.http;

import app.beacon.util.Result;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {
    /**
     * Applied to both connecting and reading, so each step can wait up to 10 seconds.
     */
    private static final int TIMEOUT_MILLIS = 10_000;

    public Result<HttpResponse> get(String url) {
        return request(url, "GET", null, null);
    }

    /** Sends the body, when there is one, and gives the answer whatever its status. */
    public Result<HttpResponse> request(String url, String method, String body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
            if (body != null) {
                // Output must be enabled before getOutputStream. The body is written and closed
                // before getResponseCode, which completes the request.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which may be null. In that
            // case the response has a null body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return Result.success(new HttpResponse(status, in == null ? null : readAll(in)));
        } catch (IOException | RuntimeException e) {
            return Result.failure(e.toString());
        } finally {
            // The return value, including the body from readAll, is computed before this runs, so
            // the disconnect never cuts a read short.
            if (connection != null) connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8192 bytes at a time until read returns -1 at the end of the stream.
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
