/*
 * Holds an HTTP status code and the raw response body, keeping the array exactly as passed in.
 */
package net.nend.android.request;

public class HttpResponse {
    private final int statusCode;
    private final byte[] body;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
