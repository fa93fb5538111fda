/*
 * Single shared Flutter event stream that forwards task state changes to the Dart side. onListen
 * stores the sink, and publish sends each state as a map with event_type task_state_update and a
 * nested state map. Until a listener attaches, publish drops states without sending anything.
 * onCancel does nothing, so the stored sink stays set.
 */
package app.flutter.bridge;

import com.alrivik.feature.clouddrive.tasks.model.TaskState;

import io.flutter.plugin.common.EventChannel;

import java.util.Objects;

import java.util.HashMap;

public class TaskStateEventStream implements EventChannel.StreamHandler {

  private EventChannel.EventSink sink;

  public static TaskStateEventStream instance() {
    return TaskStateEventStream.TaskStateStreamHolder.get();
  }

  public void publish(TaskState state) {
    Objects.toString(state);
    if (null == sink) {
      return;
    }
    HashMap<String, Object> data = new HashMap<>();
    data.put("event_type", "task_state_update");
    HashMap<String, Object> map = new HashMap<>();
    map.put("id", state.getId());
    map.put("taskId", state.getTaskId());
    map.put("status", state.getStatus().value);
    map.put("taskType", state.getTaskType().value);
    // progressType and progress are sent only together, and only when a progress type is set.
    // Status and task type must be non-null, or reading .value throws.
    if (state.getProgressType() != null) {
      map.put("progressType", state.getProgressType().value);
      map.put("progress", state.getProgress());
    }
    map.put("errorCode", state.getErrorCode());
    map.put("errorMsg", state.getErrorMsg());
    map.put("data", state.getData());
    data.put("state", map);
    sink.success(data);
  }

  @Override
  public void onCancel(Object arguments) {
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    sink = events;
  }

  /**
   * The holder class is loaded on the first instance() call, which creates the one shared instance
   * at that point.
   */
  static final class TaskStateStreamHolder {
    private static final TaskStateEventStream instance = new TaskStateEventStream();

    static TaskStateEventStream get() {
      return instance;
    }
  }
}
