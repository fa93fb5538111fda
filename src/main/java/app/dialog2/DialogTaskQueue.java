/*
 * Keeps named queues of dialog tasks in descending priority and walks one queue on an Activity.
 * runTasks copies the queue's current tasks into a TaskRunner2, which checks them in turn. It
 * stops if the Activity is gone or a dialog is showing, skips tasks whose positions or shouldShow
 * don't match, and otherwise asks the task to build its dialog. It then advances only when
 * TaskCallbackImpl.onError calls advance. A waiting task reschedules a fresh runTasks after its
 * delay and sets the queue's running flag, so later passes skip the wait until reset.
 */
package app.dialog2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.service.api.TrackerService;
import locator.ServiceLocator;

/**
 * 对话框管理队列
 */
public class DialogTaskQueue {

    /**
     * Process-wide registry; each name maps to one queue, created on first request.
     */
    private static Map<String, DialogTaskQueue> queues = new java.util.concurrent.ConcurrentHashMap<>();
    private List<DialogTask> tasks;
    /**
     * Every runner started by runTasks is added here; reset clears them.
     */
    private List<TaskRunner2> pendingRunners;
    private String name;//队列名称
    /**
     * Set when a delayed task's wait fires; while true, tasks that need to wait are built at once.
     * Only reset clears it.
     */
    private boolean running;
    public static DialogTaskQueue getQueue(String queueName) {
        // Creates and registers a queue the first time a name is used; later calls return that
        // same instance.
        if (!queues.containsKey(queueName)) {
            DialogTaskQueue dialogTaskQueue = new DialogTaskQueue();
            dialogTaskQueue.name = queueName;
            dialogTaskQueue.running = false;
            dialogTaskQueue.tasks = new ArrayList<>();
            dialogTaskQueue.pendingRunners = new ArrayList<>();
            queues.put(queueName, dialogTaskQueue);
        }
        return queues.get(queueName);
    }

    /**
     * 以列表形式添加任务进队列
     *
     * @param dialogTasks added to queue
     */
    public void addTasks(ArrayList<? extends DialogTask> dialogTasks) {
        // The whole list is re-sorted, so new tasks land by priority rather than at the end;
        // Collections.sort is stable, so equal priorities keep their order.
        tasks.addAll(dialogTasks);
        Collections.sort(tasks, new TaskPriorityListComparator());
    }

    /**
     * 按照优先级添加进队列
     */
    public void addTask(DialogTask dialogTask) {
        tasks.add(dialogTask);
        Collections.sort(tasks, new TaskPriorityComparator());
    }

    /**
     * 插入到指定位置后按优先级重新排序；位置越界时按优先级添加
     */
    public void insertTask(DialogTask dialogTask, int index) {
        // index equal to size is allowed and appends. The sort still moves the task to its
        // priority slot, so index only orders it among equal priorities. Example: [5,3,3], insert
        // a 3 at index 1, giving [5,3new,3,3], which the stable sort keeps.
        if (index < 0 || index > tasks.size()) {
            addTask(dialogTask);
            return;
        }
        tasks.add(index, dialogTask);
        Collections.sort(tasks, new TaskPriorityInsertComparator());
    }

    public void runTasks(final Activity activity,
                         final String position,
                         final String secondPosition,
                         final DialogTaskListener listener,
                         final Runnable onFinish) {
        // With no tasks, onFinish is not called either.
        if (tasks.isEmpty()) {
            return;
        }
        // The runner works on its own copy, so tasks added later don't join this pass.
        TaskRunner2 taskRunner2 =
                new TaskRunner2(tasks, activity, name, position, secondPosition, listener, onFinish);

        pendingRunners.add(taskRunner2);

        taskRunner2.runNext();
    }

    /**
     * One pass over a snapshot of a queue; index is the task being considered.
     */
    static class TaskRunner2 {
        final Activity activity;
        final String position;
        private final List<DialogTask> pendingTasks;
        private String queueName;
        private int index = 0;
        DialogTaskListener listener;
        private final String fallbackPosition;
        private final Runnable onFinish;

        TaskRunner2(
                List<DialogTask> tasks,
                final Activity activity,
                final String queueName,
                final String position,
                final String secondPosition,
                final DialogTaskListener listener,
                final Runnable onFinish
        ) {
            this.activity = activity;
            this.queueName = queueName;
            this.position = position;
            this.fallbackPosition = secondPosition;
            this.listener = listener;
            this.onFinish = onFinish;
            this.pendingTasks = new ArrayList<>(tasks);
        }

        /**
         * 执行当前任务：有弹窗正在展示时拒绝并停止；
         * 不符合展示位置或展示条件时跳到下一个任务
         */
        private void runNext() {
            // Out of range ends the pass; onFinish runs only when index is exactly the end, the
            // Activity is alive and no dialog is showing.
            if (index >= pendingTasks.size() || index < 0) {
                // 所有任务处理完毕且没有弹窗展示时回调 onFinish
                if (index == pendingTasks.size() && activity != null && !activity.isFinishing()) {
                    int showingCount = DialogShowingCounter.getShowingCount();
                    if (showingCount > 0) {
                        return;
                    }
                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
                return;
            }
            DialogTask task = pendingTasks.get(index);
            DialogTaskListener listener = this.listener;
            // A dead Activity rejects the current task and ends the pass without advancing.
            if (activity == null || activity.isFinishing()) {
                if (listener != null) {
                    listener.onTaskRejected(task, "activity null or isFinishing");
                }
                return;
            }
            // A one-shot task is dropped from the snapshot and the queue before it is tried.
            // index-- makes the next increment land on the task that slid into this slot. Example:
            // removing at 2 sets index to 1, and a skip raises it back to 2.
            if (task.needRemoveData()) {
                pendingTasks.remove(task);
                index--;
                getQueue(queueName).tasks.remove(task);
            }
            // A showing dialog rejects this task and stops; this runner doesn't resume by itself.
            int showingCount = DialogShowingCounter.getShowingCount();
            if (showingCount > 0) {
                if (listener != null) {
                    listener.onTaskRejected(task, "有弹窗正在展示");
                }
                return;
            }
            List<String> needShowPosition = task.getShowPosition();
            // Skips when the task lists none of the primary position, the fallback or "All"; each
            // skip recurses, one stack frame per skipped task.
            if (needShowPosition == null ||
                    (!needShowPosition.contains(position)
                            && !needShowPosition.contains(fallbackPosition)
                            && !needShowPosition.contains("All"))) {
                index++;
                runNext();
                return;
            }

            // shouldShow gets only the primary position, even when the match came from the
            // fallback or "All".
            if (task.shouldShow(position)) {
                // The first waiting task defers the whole pass: after task.await() TrackerService
                // runs a new runTasks on the queue's current tasks, and this runner stops here.
                if (task.needAwait() && !getQueue(queueName).running) {
                    ServiceLocator.get(TrackerService.class).postAfter(() -> {
                        String qName = queueName;
                        getQueue(qName).running = true;
                        DialogTaskQueue queue = getQueue(qName);
                        queue.runTasks(activity, position, fallbackPosition, this.listener, onFinish);
                    }, task.await());
                } else {
                    // From here the pass goes on only if the callback's onError advances it.
                    task.createDialog(activity, new TaskCallbackImpl(this, task));
                }
            } else {
                index++;
                runNext();
            }
        }

        /**
         * Moves past the current task and resumes; TaskCallbackImpl.onError calls it.
         */
        static void advance(TaskRunner2 runner2) {
            runner2.index++;
            runner2.runNext();
        }
    }

    /**
     * Empties the queue and clears running; runners already walking keep their own snapshots.
     */
    public void reset() {
        tasks.clear();
        pendingRunners.clear();
        running = false;
    }
}
