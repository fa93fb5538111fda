/*
 * Adapts ThreadManager to the java.util.concurrent.Executor interface: execute hands each command
 * to ThreadManager.post with queue 0.
 */
package app.cloud.store;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.Executor;

public final class ThreadManagerExecutor implements Executor {
    public ThreadManagerExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        ThreadManager.post(0, command);
    }
}
