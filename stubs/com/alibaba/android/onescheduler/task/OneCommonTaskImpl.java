// Stand-in for the task scheduling library (com.alibaba.android.onescheduler), which no public
// registry serves: named tasks with a group, type and priority, run on a shared thread pool; a task
// of a group that the app configured (scheduler.TaskGroupCenter) runs under that group's limit.
package com.alibaba.android.onescheduler.task;

import android.text.TextUtils;

import com.alibaba.android.onescheduler.scheduler.SimpleScheduler;

import scheduler.GroupTaskQueue;
import scheduler.TaskGroupCenter;

/**
 * A task built by the task builder. run() hands it to the scheduler: to its group when the app
 * configured that group, else straight to the shared pool.
 */
public class OneCommonTaskImpl extends InnerOneTask {

    private volatile boolean grouped;

    public void run() {
        if (!TextUtils.isEmpty(groupName)
                && TaskGroupCenter.getInstance().getGroupManager().getGroup(groupName) != null) {
            grouped = true;
            TaskGroupCenter.getInstance().addTask(this);
        } else {
            SimpleScheduler.getDefault().a(this);
        }
    }

    @Override
    protected void onDone() {
        if (!grouped) {
            return;
        }
        GroupTaskQueue queue = TaskGroupCenter.getInstance().getGroupManager().getGroup(groupName);
        if (queue != null) {
            queue.release(this);
        }
    }
}
