/*
 * Makes a worker run ready tasks without clearing its recorded wake time, so an existing delayed
 * wake is kept.
 */
package app.beacon.retry;

import androidx.annotation.NonNull;

public class WakeRunnable implements Runnable {
    public final Worker worker;

    public WakeRunnable(@NonNull Worker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        Worker.runPending(worker, false /* force */);
    }
}
