package app.beacon.retry;

import androidx.annotation.Nullable;

/**
 * Either a ready entry already removed from the store, with delay 0, or a null entry with the
 * earliest next run time.
 */
public class TaskPick {
    @Nullable public final TaskEntry entry;
    // Earliest next run time, used when no entry is ready
    public final long delay;

    public TaskPick(@Nullable TaskEntry entry, long delay) {
        this.entry = entry;
        this.delay = delay;
    }
}
