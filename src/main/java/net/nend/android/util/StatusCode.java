package net.nend.android.util;

public enum StatusCode {
    SUCCESS(200, "Success."),
    ERR_INVALID_SPOT_ID(340, "Invalid spot id."),
    ERR_INVALID_API_KEY(341, "Invalid api key.");

    private final int code;
    private final String message;

    StatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /** The message followed by the detail, e.g. "Invalid spot id. spot id : 0". */
    public String getMessage(String detail) {
        return message + " " + detail;
    }
}
