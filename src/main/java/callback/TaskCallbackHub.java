package callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import scheduler.TaskQueryProvider;

/**
 * Process-wide meeting point between the task executor and the group scheduler: the executor
 * reports removed futures here, and the listeners registered by TaskGroupCenter hear of them. It
 * also holds the provider that answers which task a future belongs to.
 */
public final class TaskCallbackHub {

    private static final TaskCallbackHub INSTANCE = new TaskCallbackHub();

    private final List<TaskCallback> removedListeners = new CopyOnWriteArrayList<>();
    private volatile TaskQueryProvider queryProvider;

    private TaskCallbackHub() {
    }

    public static TaskCallbackHub getInstance() {
        return INSTANCE;
    }

    public void addRemovedListener(TaskCallback listener) {
        if (listener != null) {
            removedListeners.add(listener);
        }
    }

    public void setQueryProvider(TaskQueryProvider provider) {
        this.queryProvider = provider;
    }

    public TaskQueryProvider getQueryProvider() {
        return queryProvider;
    }

    /**
     * Hands a removed future to every registered listener, in registration order.
     */
    public void onTaskRemoved(FutureTask future) {
        for (TaskCallback listener : removedListeners) {
            listener.onTaskRemoved(future);
        }
    }
}
