// Stand-in for the task scheduling library (com.alibaba.android.onescheduler), which no public
// registry serves: named tasks with a group, type and priority, run on a shared thread pool; a task
// of a group that the app configured (scheduler.TaskGroupCenter) runs under that group's limit.
package com.alibaba.android.onescheduler.task;

/** The task builder: e(group), c(runnable), g(name), then a() builds the task. */
public class a_2 {

    private String groupName;
    private Runnable runnable;
    private String name;

    public a_2 e(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public a_2 c(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    public a_2 g(String name) {
        this.name = name;
        return this;
    }

    public OneCommonTaskImpl a() {
        OneCommonTaskImpl task = new OneCommonTaskImpl();
        task.groupName = groupName;
        task.runnable = runnable;
        task.name = name;
        return task;
    }
}
