package scantask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads the files module's scan tasks run on. A full scan starts four tasks at once
 * (system, WeChat, QQ and general folders), so the pool holds four background threads; further
 * tasks wait for a free one. The pool is made on first use.
 */
public final class ScanExecutor {

    private static final int THREAD_COUNT = 4;

    private ExecutorService executor;

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            final AtomicInteger count = new AtomicInteger();
            executor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "FileScan-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    thread.setPriority(Thread.MIN_PRIORITY);
                    return thread;
                }
            });
        }
        return executor;
    }
}
