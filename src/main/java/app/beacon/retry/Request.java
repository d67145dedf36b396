/*
 * Base of every retryable request. The type fixes its priority in Worker.runPending. execute
 * returns true for success or false for a failure that may be retried, and it throws when the
 * request should be given up. The Worker calls release once the request is finished, whether it
 * succeeded or not.
 */
package app.beacon.retry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.TaskToken;

public abstract class Request {
    @NonNull public final RequestType type;
    public final TaskToken token;

    public Request(@NonNull RequestType type) {
        this(type, null /* token */);
    }

    public Request(
            @NonNull RequestType type,
            @Nullable TaskToken token) {
        this.type = type;
        this.token = token;
    }

    public abstract boolean execute() throws Exception;

    /**
     * Does nothing when token is null, which is the case for the one-argument constructor.
     */
    public void release() {
        TaskToken token = this.token;
        if (token != null) {
            synchronized (token.lock) {
                token.busy = false;
            }
        }
    }

    public enum RequestType {
        AdBeaconRequest(1),
        VastBeaconRequest(1),
        AdRequest(2),
        OmidJsLibRequest(3),
        MediaUserAttributeRequest(4),
        ErrorBeaconRequest(5);

        /** The lower, the higher priority / */
        public final int code;

        RequestType(int code) {
            this.code = code;
        }
    }
}
