package taskevents;

import com.alrivik.feature.clouddrive.tasks.model.TaskState;

/**
 * Hears the state of a cloud drive server task (a save, an unzip, a transfer) as its poller learns
 * it: progress, success or failure.
 */
public interface TaskStateListener {

    /** The task's new state; hands on to {@link #onTaskStateChanged}. */
    default void onStateChanged(TaskState state) {
        onTaskStateChanged(state);
    }

    void onTaskStateChanged(TaskState state);
}
