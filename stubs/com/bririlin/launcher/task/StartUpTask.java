/*
 * Stand-in for the start-up launcher library (com.bririlin.launcher.task), outside code that no
 * registry serves.
 */
package com.bririlin.launcher.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A start task whose execute() runs on a background thread of the launcher's pool. */
public abstract class StartUpTask extends NormalTask {

    private static final ExecutorService EXECUTOR;

    static {
        int cores = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread t = new Thread(r, "StartUpTask-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    public StartUpTask(int id, String name) {
        super(id, name);
    }

    @Override
    protected void dispatch(Runnable run) {
        EXECUTOR.execute(run);
    }
}
