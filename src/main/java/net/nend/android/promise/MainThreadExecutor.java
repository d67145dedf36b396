/*
 * Adapts a Looper to Executor, so promise callbacks can be queued onto that looper's thread.
 */
package net.nend.android.promise;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs tasks on the looper's thread. */
public class MainThreadExecutor implements Executor {
    private final Handler handler;

    public MainThreadExecutor(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public void execute(Runnable command) {
        // Queues the task on the handler's looper; it never runs inline, even when called from
        // that looper's thread.
        handler.post(command);
    }
}
