package app.flutter.bridge;

import com.alrivik.feature.clouddrive.tasks.model.TaskState;

import taskstate.TaskStateCallback;

/**
 * Forwards every task state change to the shared Flutter event stream.
 */
public final class TaskStateListener implements TaskStateCallback {
    @Override
    public final void onTaskState(TaskState taskState) {
        TaskStateEventStream.instance().publish(taskState);
    }
}
