/*
 * Builds one shared thread pool when the class first loads and hands it out typed as a plain
 * Executor.
 */
package util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The background executor that asynchronous results are handled on. */
public final class ExecutorHolder {

    private static final ExecutorService EXECUTOR;

    static {
        // The pool size follows the processor count, clamped to 2..4: 8 cores give 4 threads, 1
        // core gives 2.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), r -> {
                    Thread t = new Thread(r, "ExecutorHolder");
                    t.setDaemon(true);
                    return t;
                });
        // Even core threads end after 30 idle seconds, so a quiet pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        EXECUTOR = pool;
    }

    private ExecutorHolder() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
