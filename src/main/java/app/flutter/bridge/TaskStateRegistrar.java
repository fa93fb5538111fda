package app.flutter.bridge;

import taskmanager.TaskManager;

import taskstate.TaskStateCallback;

/**
 * 任务状态数据注册类
 */
public class TaskStateRegistrar {

  private final TaskStateCallback taskStateListener = new TaskStateListener();

  /**
   * Always passes the same holder-owned listener, so repeated calls hand TaskManager one instance
   * rather than new ones.
   */
  public static void register() {
    TaskManager.getInstance().addStateListener(TaskStateRegistrarHolder.get().taskStateListener);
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
