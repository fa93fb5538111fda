// Stand-in for the task scheduling library (com.alibaba.android.onescheduler), which no public
// registry serves: named tasks with a group, type and priority, run on a shared thread pool; a task
// of a group that the app configured (scheduler.TaskGroupCenter) runs under that group's limit.
package com.alibaba.android.onescheduler;

/** A task as the scheduler shows it. */
public interface OneCommonTask {
    String getName();

    String getGroupName();

    TaskType getTaskType();

    Priority getPriority();
}
