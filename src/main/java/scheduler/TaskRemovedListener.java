/*
 * Frees a group slot when TaskCallbackHub reports a FutureTask as removed. It drops the task from
 * the center's taskMap, then calls release on that task's group queue so that a waiting task can
 * start.
 */
package scheduler;

import android.text.TextUtils;

import com.alibaba.android.onescheduler.task.InnerOneTask;

import callback.TaskCallback;

import java.util.concurrent.FutureTask;

class TaskRemovedListener implements TaskCallback {

    final TaskGroupCenter registry;

    TaskRemovedListener(TaskGroupCenter registry) {
        this.registry = registry;
    }

    @Override
    public void onTaskRemoved(final FutureTask future) {
        // Removing the entry first makes a repeated report for the same future a no-op, because
        // the second remove returns null.
        InnerOneTask visitedTask = registry.taskMap.remove(future);
        if (visitedTask == null) {
            return;
        }
        String group = visitedTask.getGroupName();
        if (TextUtils.isEmpty(group)) {
            return;
        }
        // A group with no queue returns without a release; the taskMap entry is already gone at
        // this point.
        GroupTaskQueue groupTaskQueue = registry.groupManager.getGroup(group);
        if (groupTaskQueue == null) {
            return;
        }
        groupTaskQueue.release(visitedTask);
    }
}
