// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
package com.MelvaLor.Apollo.util;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared worker threads. */
public final class ThreadPool {

    private static volatile ExecutorService sCached;

    private ThreadPool() {
    }

    /** A shared pool that makes threads as needed and reuses idle ones. */
    public static ExecutorService getCachedThreadExecutorService() {
        if (sCached == null) {
            synchronized (ThreadPool.class) {
                if (sCached == null) {
                    sCached = Executors.newCachedThreadPool();
                }
            }
        }
        return sCached;
    }

    /** Runs its tasks one after another, in order, on another executor. */
    public static final class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        private final Executor executor;
        private Runnable active;

        public SerialExecutor(Executor executor) {
            this.executor = executor;
        }

        @Override
        public synchronized void execute(final Runnable r) {
            tasks.offer(() -> {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                executor.execute(active);
            }
        }
    }
}
