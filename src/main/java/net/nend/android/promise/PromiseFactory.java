/*
 * Makes Promise instances: one settled later by a task run on an executor, or ones already
 * resolved or rejected.
 */
package net.nend.android.promise;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class PromiseFactory {
    /** Runs the callable on the executor; the promise settles with its result. */
    public static <V> Promise<V> create(Executor executor, Callable<V> callable) {
        Promise<V> promise = new Promise<>();
        // The task is handed to the executor at once; with a direct executor the promise may
        // already be settled when it is returned.
        executor.execute(() -> {
            try {
                promise.resolve(callable.call());
            } catch (Throwable t) {
                // Throwable, not just Exception, is caught, so errors also reject the promise
                // instead of escaping on the executor's thread.
                promise.reject(t);
            }
        });
        return promise;
    }

    /**
     * The promise keeps the default direct executor, so callbacks added later run on the thread
     * that adds them.
     */
    public static <V> Promise<V> resolved(V value) {
        Promise<V> promise = new Promise<>();
        promise.resolve(value);
        return promise;
    }

    public static <V> Promise<V> rejected(Throwable error) {
        Promise<V> promise = new Promise<>();
        promise.reject(error);
        return promise;
    }
}
