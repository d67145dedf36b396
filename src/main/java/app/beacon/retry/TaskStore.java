/*
 * Holds the single list of pending entries that the scheduler and its workers share; each access
 * in this code goes through lock.
 */
package app.beacon.retry;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import app.Logger;

import java.util.ArrayList;
import java.util.List;

public class TaskStore {
    public final Object lock = new Object();
    @GuardedBy("lock")
    public final List<TaskEntry> tasks = new ArrayList<>();
    public final Logger logger;

    public TaskStore(@NonNull Logger logger) {
        this.logger = logger;
    }
}
