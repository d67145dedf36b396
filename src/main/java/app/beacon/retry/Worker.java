/*
 * Runs queued requests on a dedicated HandlerThread and shares one TaskStore with the other
 * workers. runPending is entered through a WakeRunnable or ForceWakeRunnable posted to this
 * worker's handler. It repeatedly takes the best ready entry out of the store under its lock,
 * executes it outside the lock, and puts a failed entry back with a later run time. When nothing
 * is ready it posts one delayed ForceWakeRunnable for the earliest run time and returns. When the
 * store is empty it returns without scheduling anything.
 */
package app.beacon.retry;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.ExceptionReporter;
import app.Logger;
import app.beacon.retry.TaskEntry.Outcome;
import ads.time.Clock;

/**
 * Worker processes tasks.
 */
@WorkerThread
public class Worker {
    @NonNull
    public final TaskStore store;

    @NonNull
    public final Clock clock;

    @NonNull
    public final Logger logger;

    @NonNull
    public final HandlerThread thread;

    @NonNull
    public Handler handler;

    /**
     * Next wake up time. Can be null if no wake was scheduled.
     */
    @Nullable
    public Long nextWakeTime;

    /**
     * The thread starts here, so the handler can be built from its looper. The thread name is the
     * class name plus the id, so the third worker's name ends in ":2".
     */
    public Worker(
            int id,
            @NonNull TaskStore store,
            @NonNull Clock clock,
            @NonNull Logger logger) {
        String threadName = Worker.class.getName() + ":" + id;
        this.store = store;
        this.clock = clock;
        this.logger = logger;
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
        nextWakeTime = null;
    }

    /**
     * A forced run first clears the recorded wake time, because the ForceWakeRunnable that carried
     * it has just fired. Without that, a new wake at the same or a later time would count as
     * already registered and would never be posted.
     */
    public static void runPending(Worker worker, boolean force) {
        if (force) {
            worker.nextWakeTime = null;
        }

        while (true) {
            // Time is read once per pass. The same value decides which entries are ready and is
            // the base for a retry's next run time, so the retry delay counts from when the
            // attempt began.
            long currentTime = worker.clock.currentTimeMillis();
            TaskStore store = worker.store;
            TaskPick taskPick;
            synchronized (store.lock) {
                if (store.tasks.isEmpty()) {
                    taskPick = null;
                } else {
                    // Pick the ready entry with the highest priority (lowest type code).
                    TaskEntry picked = null;
                    // Only entries with nextRunTime at or before now qualify. A later candidate
                    // replaces the pick only if its code is strictly lower, so among equal codes
                    // the one earliest in the list wins. For example, two code-1 beacons run in
                    // list order, both ahead of a code-5 error beacon.
                    for (TaskEntry candidate : store.tasks) {
                        if (candidate.nextRunTime <= currentTime) {
                            if (picked != null
                                    && candidate.task.type.code >= picked.task.type.code) {
                                continue;
                            }
                            picked = candidate;
                        }
                    }
                    if (picked != null) {
                        // The entry is removed while the lock is still held, so no other worker
                        // can pick it, and each entry runs on only one worker at a time.
                        store.tasks.remove(picked);
                        taskPick = new TaskPick(picked, 0L);
                    } else {
                        // Nothing is ready yet: report the earliest next run time.
                        long earliest = store.tasks.get(0).nextRunTime;
                        for (TaskEntry candidate : store.tasks) {
                            earliest = Math.min(earliest, candidate.nextRunTime);
                        }
                        taskPick = new TaskPick(null, earliest);
                    }
                }
            }
            // Empty store: return without posting a wake; the next enqueue posts one.
            if (taskPick == null) {
                worker.logger.debug(worker.thread.getId() + ": No pending task wait.");
                return;
            }

            final TaskEntry entry = taskPick.entry;
            if (entry != null) {
                long workerThreadId = worker.thread.getId();
                entry.logger.debug("Worker Thread Id: " + workerThreadId
                        + ", task: " + entry.task.toString()
                        + " start process.");
                TaskEntry.Outcome result;
                try {
                    // execute runs without the store lock, so other workers can pick other entries
                    // in the meantime. true means success, false may lead to a retry, and any
                    // exception gives up at once with no retry.
                    if (entry.task.execute()) {
                        entry.logger.debug("Worker Thread Id: " + workerThreadId
                                + ", task: " + entry.task.toString()
                                + " success.");
                        // release runs on success and on giving up, never on TRY_AGAIN, so the
                        // token stays busy while the entry waits for its retry.
                        entry.task.release();
                        result = Outcome.SUCCESS;
                    } else {
                        // retryCount counts the retries already scheduled, so an entry is executed
                        // at most four times: the first run plus three retries.
                        boolean canRetry = entry.retryCount < TaskEntry.MAX_NUMBER_OF_RETRY;
                        if (canRetry) {
                            entry.logger.debug("Worker Thread Id: " + workerThreadId
                                    + ", task: " + entry.task.toString()
                                    + " failed and try again," + " num retry: "
                                    + entry.retryCount);
                            result = Outcome.TRY_AGAIN;
                        } else {
                            entry.logger.debug("Worker Thread Id: " + workerThreadId
                                    + ", task: " + entry.task.toString()
                                    + " failed and exceeded num max retry give up.");
                            entry.task.release();
                            result = Outcome.GIVE_UP;
                        }
                    }
                } catch (Exception e) {
                    entry.logger.debug("Worker Thread Id: " + workerThreadId
                            + ", task: " + entry.task.toString()
                            + " failed with Exception immediately give up.");
                    ExceptionReporter.report(e);
                    entry.task.release();
                    result = Outcome.GIVE_UP;
                }

                if (result == Outcome.TRY_AGAIN) {
                    // The delay doubles with each retry: 60000 << 0 gives 60 s after the first
                    // failure, then 120 s, then 240 s. After the fourth failed run retryCount is
                    // 3, and the entry is given up.
                    entry.nextRunTime = currentTime +
                            (TaskEntry.RETRY_INTERVAL_MIN_MILLIS << entry.retryCount); // * 2^n
                    entry.retryCount++;
                    // The entry goes back at the end of the list. The loop then continues with any
                    // other ready entry, and once none is ready this worker schedules a wake that
                    // covers this entry.
                    synchronized (worker.store.lock) {
                        worker.store.tasks.add(entry);
                    }
                }
            } else {
                long nextWakeTime = taskPick.nextRunTime;
                worker.logger.debug(
                        worker.thread.getId() + ": Scheduled wake up at "
                                + nextWakeTime
                                + " might be registered.");
                // A delayed wake is posted only when none is recorded or the new time is earlier;
                // a later or equal time is already covered. With 5000 recorded, a new earliest
                // time of 3000 posts a wake with delay 3000 minus now, while 8000 posts nothing.
                if (worker.nextWakeTime == null || worker.nextWakeTime > nextWakeTime) {
                    worker.logger.debug(
                            worker.thread.getId() + ": Scheduled wake up at "
                                    + nextWakeTime
                                    + " is registered.");
                    worker.nextWakeTime = nextWakeTime;
                    worker.handler.postDelayed(
                            new ForceWakeRunnable(worker),
                            Math.max(worker.nextWakeTime - currentTime, 0));
                } else {
                    worker.logger.debug(
                            worker.thread.getId() + ": Scheduled wake up at "
                                    + worker.nextWakeTime
                                    + " is already registered. Do nothing.");
                }
                // Return after scheduling; this worker then idles until the ForceWakeRunnable or a
                // WakeRunnable from the scheduler arrives.
                return;
            }
        }
    }

}
