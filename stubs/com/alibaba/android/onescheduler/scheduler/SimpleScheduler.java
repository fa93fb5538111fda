// Stand-in for the task scheduling library (com.alibaba.android.onescheduler), which no public
// registry serves: named tasks with a group, type and priority, run on a shared thread pool; a task
// of a group that the app configured (scheduler.TaskGroupCenter) runs under that group's limit.
package com.alibaba.android.onescheduler.scheduler;

import com.alibaba.android.onescheduler.task.InnerOneTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import dispatch.TaskDispatcher;

/** Runs each task it is handed on a shared pool of worker threads. */
public class SimpleScheduler implements TaskDispatcher {

    private static final AtomicInteger COUNTER = new AtomicInteger(1);

    private static final ExecutorService POOL;

    static {
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cores * 2, cores * 2, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "OneScheduler-" + COUNTER.getAndIncrement());
                t.setDaemon(true);
                return t;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        POOL = pool;
    }

    private static final SimpleScheduler DEFAULT = new SimpleScheduler();

    public static SimpleScheduler getDefault() {
        return DEFAULT;
    }

    /** Starts the task (its future) on the pool. */
    public void a(InnerOneTask task) {
        if (task != null) {
            POOL.execute(task.W());
        }
    }
}
