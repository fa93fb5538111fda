/*
 * TaskStateListener that passes each state change straight to the shared TaskEventChannelHandler
 * for delivery to Dart.
 */
package app.plugin.cloud;

import com.alrivik.feature.clouddrive.tasks.model.TaskState;

import taskevents.TaskStateListener;

public final class TaskStateForwarder implements TaskStateListener {


    @Override
    public final void onTaskStateChanged(TaskState state) {
        TaskEventChannelHandler.EventHolder.getInstance().notifyTaskState(state);
    }
}
