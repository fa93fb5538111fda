/*
 * Executor that forwards every command to ThreadManager.post. The single instance lives in a
 * holder class, so it is built the first time getInstance() runs, and JVM class initialization
 * ensures there is one instance across threads.
 */
package com.alrivik.feature.study.main.detector;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.Executor;

public class ThreadManagerExecutor implements Executor {

    public static class InstanceHolder {
        private static final ThreadManagerExecutor instance = new ThreadManagerExecutor();

        static ThreadManagerExecutor get() {
            return instance;
        }
    }

    public static ThreadManagerExecutor getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public void execute(Runnable command) {
        ThreadManager.post(command);
    }
}
