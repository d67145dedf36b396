package app.beacon.retry;

import androidx.annotation.Nullable;

/**
 * Either a ready entry already removed from the store, with next run time 0, or a null entry with
 * the earliest next run time.
 */
public class TaskPick {
    @Nullable public final TaskEntry entry;
    // Earliest next run time, used when no entry is ready
    public final long nextRunTime;

    public TaskPick(@Nullable TaskEntry entry, long nextRunTime) {
        this.entry = entry;
        this.nextRunTime = nextRunTime;
    }
}
