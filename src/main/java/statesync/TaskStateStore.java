package statesync;

import com.alrivik.feature.clouddrive.tasks.base.ITask;

import java.util.HashMap;
import java.util.Map;

/**
 * The cloud drive tasks whose state the Flutter pages asked to follow, by task id with their type.
 * A task is added once; adding it again answers false.
 */
public final class TaskStateStore {

    private static final TaskStateStore INSTANCE = new TaskStateStore();

    private final Map<String, ITask.Type> tasks = new HashMap<>();

    private TaskStateStore() {
    }

    public static TaskStateStore getInstance() {
        return INSTANCE;
    }

    /** True when the task was not followed yet. */
    public synchronized boolean addTask(String taskId, ITask.Type type) {
        if (tasks.containsKey(taskId)) {
            return false;
        }
        tasks.put(taskId, type);
        return true;
    }

    public synchronized void removeTask(String taskId) {
        tasks.remove(taskId);
    }

    /** The type of a followed task, null when it is not followed. */
    public synchronized ITask.Type getTaskType(String taskId) {
        return tasks.get(taskId);
    }
}
