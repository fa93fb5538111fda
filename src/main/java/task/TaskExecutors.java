/*
 * Holds one ExecutorService and one Executor, each made once by ExecutorFactory when the class
 * initializes and shared by all callers; only the plain Executor is public, and the service is
 * package-private.
 */
package task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import executor.ExecutorFactory;

public final class TaskExecutors {
    private static final TaskExecutors instance = new TaskExecutors();

    private final ExecutorService executorService = ExecutorFactory.newExecutorService();
    private final Executor executor = ExecutorFactory.newExecutor();

    private TaskExecutors() {
    }

    static ExecutorService getExecutorService() {
        return TaskExecutors.instance.executorService;
    }

    public static Executor getExecutor(){
        return TaskExecutors.instance.executor;
    }
}
