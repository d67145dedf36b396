package app.beacon.http;

import java.nio.charset.StandardCharsets;

public class HttpResponse {
    public final int statusCode;
    public final byte[] body;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /** The body as UTF-8 text, or null without a body. */
    public String bodyAsString() {
        return body == null || body.length == 0 ? null : new String(body, StandardCharsets.UTF_8);
    }
}
