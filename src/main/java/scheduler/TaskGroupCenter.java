/*
 * Process-wide registry that routes grouped tasks into their GroupTaskQueue and remembers each one
 * by its FutureTask until it is reported removed. Its constructor builds a GroupManager backed by
 * a SimpleScheduler. It also registers with TaskCallbackHub a listener that releases a removed
 * task's slot, and a provider that answers task queries from taskMap. Groups must be configured
 * through getGroupManager().setGroupMaxRunning before addTask will accept their tasks.
 */
package scheduler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.onescheduler.TaskType;
import com.alibaba.android.onescheduler.scheduler.SimpleScheduler;
import com.alibaba.android.onescheduler.task.InnerOneTask;

import callback.TaskCallbackHub;
import dispatch.TaskDispatcher;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class TaskGroupCenter {


    @NonNull
    Map<FutureTask, InnerOneTask> taskMap = new ConcurrentHashMap<>();
    GroupManager groupManager;

    /**
     * Copies the values first, then compares each task's type by identity; a null type returns
     * null and no match returns an empty list.
     */
    static List listTaskNames(TaskGroupCenter registry, TaskType taskType) {
        if (taskType == null) {
            return null;
        }
        List<InnerOneTask> list = new ArrayList<>(registry.taskMap.values());
        List<String> names = new ArrayList<>();
        for (InnerOneTask task : list) {
            if (taskType == task.getTaskType()) {
                names.add(task.getName());
            }
        }

        return names;
    }

    /**
     * The holder class is loaded, and the single instance built, only on the first getInstance
     * call.
     */
    private static class InstanceHolder {

        /**
         * 单例对象实例
         */

        private static final TaskGroupCenter instance = new TaskGroupCenter();
    }

    @NonNull
    public static TaskGroupCenter getInstance() {
        return InstanceHolder.instance;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    /**
     * Each construction registers a new listener and replaces the hub's query provider, so the
     * provider answers from the most recently built center.
     */
    TaskGroupCenter() {

        TaskDispatcher scheduler = new SimpleScheduler();
        groupManager = new GroupManager(scheduler);

        // 收到某任务的回调后，将Map中的数据移除
        TaskCallbackHub.getInstance().addRemovedListener(new TaskRemovedListener(this));

        TaskCallbackHub.getInstance().setQueryProvider(new GroupTaskQueryProvider(this));
    }

    public void addTask(@NonNull InnerOneTask visitedTask) {
        String group = visitedTask.getGroupName();
        // Tasks with an empty group, or a group never configured, are neither recorded nor
        // submitted; the method simply returns.
        if (TextUtils.isEmpty(group)) {
            return;
        }
        GroupTaskQueue groupTaskQueue = groupManager.getGroup(group);
        if (groupTaskQueue == null) {
            return;
        }
        // Recorded before submit, so that when the hub reports this future removed, the listener
        // can find the task and free its group slot.
        taskMap.put(visitedTask.W(), visitedTask);
        groupTaskQueue.submit(visitedTask);
    }
}
