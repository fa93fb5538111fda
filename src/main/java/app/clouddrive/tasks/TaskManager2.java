/*
 * Keeps one shared registry of cloud task pollers keyed by task id and passes their state changes
 * on to registered listeners. createTask builds a poller, points its listener at
 * onTaskStateChanged, stores it and starts it. A fail or success state removes and destroys that
 * poller before the listeners hear of it. removeTask drops a task early.
 */
package app.clouddrive.tasks;

import com.alrivik.feature.clouddrive.tasks.base.ITask;
import com.alrivik.feature.clouddrive.tasks.model.TaskState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taskevents.TaskStateListener;
import clouddrive.task.CloudTaskPoller;

public class TaskManager2 {
    TaskManager2(TaskManagerOptions options) {
    }

    /**
     * Terminal states unregister the task before listeners run, so a listener that calls
     * createTask with the same id gets a new poller. Listeners are called in the order they were
     * added.
     */
    public static void onTaskStateChanged(TaskManager2 manager, TaskState state) {
        if (state.getStatus() == TaskState.Status.fail || state.getStatus() == TaskState.Status.success) {
            // finished tasks are released
            ITask task = (ITask) manager.tasks.remove(state.getTaskId());
            if (task != null) {
                task.destroy();
            }
        }
        for (TaskStateListener listener : manager.listeners) {
            listener.onStateChanged(state);
        }
    }

    public static TaskManager2 shared() {
        return TaskManager2.InstanceHolder.getInstance();
    }

    /**
     * A known id returns true with no new poller, whatever that task's state. The poller is stored
     * before start(), so a terminal state reported during start already finds and removes it.
     */
    public boolean createTask(String taskId, ITask.Type type) {
        Map<String, CloudTaskPoller> tasks = this.tasks;
        if (tasks.containsKey(taskId)) {
            return true;
        } else {
            CloudTaskPoller poller = new CloudTaskPoller(taskId, type);
            poller.setListener(state -> onTaskStateChanged(this, state));
            tasks.put(taskId, poller);
            return poller.start();
        }
    }

    public void addListener(TaskStateListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public boolean removeTask(String taskId) {
        ITask task = (ITask) this.tasks.remove(taskId);
        if (task != null) {
            task.destroy();
        }

        return true;
    }

    private final List<TaskStateListener> listeners = new ArrayList<>();
    private final Map<String, CloudTaskPoller> tasks = new HashMap<>();

    /**
     * The instance is built when shared() first touches this holder class, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final TaskManager2 instance;

        static {
            instance = new TaskManager2(null);
        }

        static TaskManager2 getInstance() {
            return instance;
        }
    }
}
