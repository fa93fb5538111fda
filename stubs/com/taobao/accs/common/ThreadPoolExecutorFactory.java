/*
 * Stand-in for the push SDK's worker pool (com.taobao.accs.common), which no public registry
 * serves: one background thread that runs the tasks in order.
 */
package com.taobao.accs.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolExecutorFactory {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "accs-worker");
        t.setDaemon(true);
        return t;
    });

    private ThreadPoolExecutorFactory() {
    }

    public static void execute(Runnable task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }
}
