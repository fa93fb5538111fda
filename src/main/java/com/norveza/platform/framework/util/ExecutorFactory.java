package com.norveza.platform.framework.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named background queues. Each runs its tasks one after another, in the order given, on a
 * thread named after the queue; the thread ends after a while without work and a new one starts
 * with the next task.
 */
public final class ExecutorFactory {
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private ExecutorFactory() {
    }

    public static ExecutorService createSingle(final String name) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new NamedThreadFactory(name));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name != null ? name : "ExecutorFactory";
        }

        @Override
        public Thread newThread(Runnable r) {
            int index = count.incrementAndGet();
            Thread thread = new Thread(r, index == 1 ? name : name + "-" + index);
            thread.setDaemon(true);
            return thread;
        }
    }
}
