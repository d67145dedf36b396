package net.nend.android.promise;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * A value that becomes available later, or the failure that kept it. Callbacks run on the
 * executor chosen by observeOn, or on the thread that settles the promise.
 */
public class Promise<V> {
    public interface Function<T, R> {
        R apply(T value) throws Exception;
    }

    private final List<Runnable> callbacks = new ArrayList<>();
    private Executor executor = Runnable::run;
    private boolean settled;
    private boolean failed;
    private V value;
    private Throwable error;

    Promise() {
    }

    void resolve(V value) {
        settle(value, null, false);
    }

    void reject(Throwable error) {
        settle(null, error, true);
    }

    private void settle(V value, Throwable error, boolean failed) {
        List<Runnable> ready;
        synchronized (this) {
            if (settled) return;
            settled = true;
            this.value = value;
            this.error = error;
            this.failed = failed;
            ready = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Runnable callback : ready) executor.execute(callback);
    }

    private void whenSettled(Runnable callback) {
        synchronized (this) {
            if (!settled) {
                callbacks.add(callback);
                return;
            }
        }
        executor.execute(callback);
    }

    private <T> Promise<T> next() {
        Promise<T> next = new Promise<>();
        next.executor = executor;
        return next;
    }

    /**
     * Runs fn with the value and settles as the promise that fn returns. A failure, here or
     * earlier, skips fn and reaches every later step. fn may return a raw Promise; R is then
     * given by the caller.
     */
    @SuppressWarnings("unchecked")
    public <R> Promise<R> then(Function<? super V, ? extends Promise<?>> fn) {
        Promise<R> next = next();
        whenSettled(() -> {
            if (failed) {
                next.reject(error);
                return;
            }
            try {
                Promise<R> result = (Promise<R>) fn.apply(value);
                result.whenSettled(() -> next.settle(result.value, result.error, result.failed));
            } catch (Throwable t) {
                next.reject(t);
            }
        });
        return next;
    }

    /** The same outcome, with later callbacks run on the executor. */
    public Promise<V> observeOn(Executor executor) {
        Promise<V> next = next();
        next.executor = executor;
        whenSettled(() -> next.settle(value, error, failed));
        return next;
    }

    /** Gives the failure to callback, if the promise fails. */
    public Promise<V> fail(Consumer<Throwable> callback) {
        whenSettled(() -> {
            if (failed) callback.accept(error);
        });
        return this;
    }
}
