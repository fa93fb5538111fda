package app.plugin.cloud;

import com.alrivik.feature.clouddrive.tasks.model.TaskState;

import io.flutter.plugin.common.EventChannel;

import java.util.Objects;

import java.util.HashMap;

/**
 * Single stream handler that pushes task state updates to Flutter through the sink last given to
 * onListen.
 */
public class TaskEventChannelHandler implements EventChannel.StreamHandler {

    private EventChannel.EventSink sink;

    public static TaskEventChannelHandler getInstance() {
        return EventHolder.getInstance();
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Replaces any earlier sink.
        this.sink = events;
    }

    @Override
    public void onCancel(Object arguments) {
    }

    public void notifyTaskState(TaskState taskState) {
        Objects.toString(taskState);
        // States that arrive before onListen are dropped.
        if (this.sink == null) {
            return;
        }
        // Shape: {"event_type":"task_state_update","state":{id, taskId, status, taskType, ...}}.
        HashMap map = new HashMap();
        map.put("event_type", "task_state_update");
        HashMap map2 = new HashMap();
        map2.put("id", taskState.getId());
        map2.put("taskId", taskState.getTaskId());
        map2.put("status", taskState.getStatus().value);
        map2.put("taskType", taskState.getTaskType().value);
        // progressType and progress are sent only when a progress type is set.
        if (taskState.getProgressType() != null) {
            map2.put("progressType", taskState.getProgressType().value);
            map2.put("progress", taskState.getProgress());
        }
        map2.put("errorCode", taskState.getErrorCode());
        map2.put("errorMsg", taskState.getErrorMsg());
        map2.put("data", taskState.getData());
        map.put("state", map2);
        this.sink.success(map);
    }


    static final class EventHolder {
        private static final TaskEventChannelHandler instance = new TaskEventChannelHandler();
        static TaskEventChannelHandler getInstance() {
            return instance;
        }
    }
}
