/*
 * Asset errors, each with the message an ApiException built from it carries.
 */
package net.nend.android.common.asset.error;

public enum ErrorCode {
    NETWORK_IS_NOT_ACTIVE("Network is not active."),
    INVALID_RESPONSE("The ad response has no id.");

    public final String message;

    ErrorCode(String message) {
        this.message = message;
    }
}
