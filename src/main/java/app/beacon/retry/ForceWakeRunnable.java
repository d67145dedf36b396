package app.beacon.retry;

import androidx.annotation.NonNull;

/**
 * A special wake runnable to force wake up runPending.
 */
public class ForceWakeRunnable implements Runnable {
    public final Worker worker;

    public ForceWakeRunnable(@NonNull Worker worker) {
        this.worker = worker;
    }

    /**
     * Forced, because the delayed wake that posted this has now fired, so the next one must be
     * registered anew.
     */
    @Override
    public void run() {
        Worker.runPending(worker, true /* force */);
    }
}
