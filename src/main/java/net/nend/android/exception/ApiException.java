package net.nend.android.exception;

import net.nend.android.common.asset.error.ErrorCode;

/** The ad API refused a request, or it could not be sent. */
public class ApiException extends Exception {
    /** The HTTP status, or 0 when no answer was had. */
    public final int statusCode;

    public ApiException(int statusCode, String body) {
        super("HTTP " + statusCode + ": " + body);
        this.statusCode = statusCode;
    }

    public ApiException(ErrorCode code) {
        super(code.message);
        this.statusCode = 0;
    }
}
