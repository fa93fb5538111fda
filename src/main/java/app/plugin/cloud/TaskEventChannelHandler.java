/*
 * Event-channel handler that turns TaskState changes into maps sent to Dart. onListen stores the
 * sink, and notifyTaskState drops events until that has happened. The single shared instance comes
 * from the nested holder, which TaskStateForwarder calls for each state change, and onCancel
 * leaves the stored sink in place.
 */
package app.plugin.cloud;

import com.alrivik.feature.clouddrive.tasks.model.TaskState;

import io.flutter.plugin.common.EventChannel;

import java.util.Objects;

import java.util.HashMap;

public class TaskEventChannelHandler implements EventChannel.StreamHandler {

    private EventChannel.EventSink sink;

    public static TaskEventChannelHandler getInstance() {
        return EventHolder.getInstance();
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.sink = events;
    }

    @Override
    public void onCancel(Object arguments) {
    }

    public void notifyTaskState(TaskState taskState) {
        Objects.toString(taskState);
        // With no listener yet, the event is dropped rather than queued.
        if (this.sink == null) {
            return;
        }
        // The event is a map carrying event_type "task_state_update" and a nested "state" map;
        // status and task type are sent as their value fields.
        HashMap event = new HashMap();
        event.put("event_type", "task_state_update");
        HashMap state = new HashMap();
        state.put("id", taskState.getId());
        state.put("taskId", taskState.getTaskId());
        state.put("status", taskState.getStatus().value);
        state.put("taskType", taskState.getTaskType().value);
        // progressType and progress are sent only together and only when a progress type is set;
        // otherwise both keys are absent from the map.
        if (taskState.getProgressType() != null) {
            state.put("progressType", taskState.getProgressType().value);
            state.put("progress", taskState.getProgress());
        }
        state.put("errorCode", taskState.getErrorCode());
        state.put("errorMsg", taskState.getErrorMsg());
        state.put("data", taskState.getData());
        event.put("state", state);
        this.sink.success(event);
    }


    static final class EventHolder {
        private static final TaskEventChannelHandler instance = new TaskEventChannelHandler();
        static TaskEventChannelHandler getInstance() {
            return instance;
        }
    }
}
