/*
 * Holds one queued request with its retry state. nextRunTime 0 means the entry is ready at once,
 * and retryCount counts the retries already scheduled, up to MAX_NUMBER_OF_RETRY.
 */
package app.beacon.retry;

import androidx.annotation.NonNull;

import app.Logger;

public class TaskEntry {
    static final int MAX_NUMBER_OF_RETRY = 3;
    static final long RETRY_INTERVAL_MIN_MILLIS = 60 * 1000;

    @NonNull public final Request task;
    public final Logger logger;
    public long nextRunTime;
    public int retryCount;

    public TaskEntry(@NonNull Request task, @NonNull Logger logger) {
        this.task = task;
        this.logger = logger;
        nextRunTime = 0;
        retryCount = 0;
    }

    public enum Outcome {
        SUCCESS,
        TRY_AGAIN,
        GIVE_UP,
    }
}
