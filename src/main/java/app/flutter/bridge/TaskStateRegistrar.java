package app.flutter.bridge;

import app.clouddrive.tasks.TaskManager2;

/**
 * 任务状态数据注册类
 */
public class TaskStateRegistrar {

  private final taskevents.TaskStateListener taskStateListener = new TaskStateListener();

  /**
   * Always passes the same holder-owned listener, so repeated calls hand TaskManager2 one instance
   * rather than new ones.
   */
  public static void register() {
    TaskManager2.shared().addListener(TaskStateRegistrarHolder.get().taskStateListener);
  }

  TaskStateRegistrar(PrivateCtorMarker _unused) {
  }

  private static class TaskStateRegistrarHolder {
    /**
     * Built on the first get(), when the holder class is loaded.
     */
    private static final TaskStateRegistrar instance = new TaskStateRegistrar(null);

    static TaskStateRegistrar get() {
      return instance;
    }
  }
}
