package app.flutter.bridge;

import com.alrivik.feature.clouddrive.tasks.model.TaskState;


/**
 * Forwards every task state change to the shared TaskStateEventStream, which sends it to Flutter
 * once a listener is attached.
 */
public final class TaskStateListener implements taskevents.TaskStateListener {
    @Override
    public final void onTaskStateChanged(TaskState taskState) {
        TaskStateEventStream.instance().publish(taskState);
    }
}
