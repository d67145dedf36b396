/*
 * Owns one TaskStore and a fixed set of Workers that share it. enqueue wraps a request in a
 * TaskEntry that is ready at once, adds it under the store lock and wakes every worker. Whichever
 * worker first takes the entry from the store runs it.
 */
package app.beacon.retry;

import androidx.annotation.NonNull;

import app.Logger;
import ads.time.Clock;

import java.util.ArrayList;
import java.util.List;

public class TaskScheduler {
    /**
     * Workers are responsible for executing actual request tasks.
     */
    @NonNull
    public final List<Worker> workers;

    /**
     * Manages not complete task entries and its lock.
     */
    @NonNull
    public final TaskStore store;

    /**
     * With zero workers, enqueued entries are stored but never run.
     */
    public TaskScheduler(int numberOfWorkers, @NonNull Clock clock, @NonNull Logger logger) {
        store = new TaskStore(logger);
        workers = new ArrayList<>(numberOfWorkers);
        for (int i = 0; i < numberOfWorkers; ++i) {
            workers.add(new Worker(i, store, clock, logger));
        }
    }

    /**
     * Makes every waiting entry ready now; the retry counts are kept.
     */
    public void resetAllTasks() {
        synchronized (store.lock) {
            for (TaskEntry taskEntry : store.tasks) {
                taskEntry.nextRunTime = 0;
            }
        }
        wakeWorkers();
    }

    public void enqueue(Request request) {
        TaskEntry entry = new TaskEntry(request, store.logger);
        synchronized (store.lock) {
            store.tasks.add(entry);
        }

        wakeWorkers();
    }

    public final void wakeWorkers() {
        for (Worker worker : workers) {
            worker.handler.post(new WakeRunnable(worker));
        }
    }
}
