// Stand-in for the task scheduling library (com.alibaba.android.onescheduler), which no public
// registry serves: named tasks with a group, type and priority, run on a shared thread pool; a task
// of a group that the app configured (scheduler.TaskGroupCenter) runs under that group's limit.
package com.alibaba.android.onescheduler.task;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.TaskType;

import java.util.concurrent.FutureTask;

/**
 * A task inside the scheduler: its runnable wrapped in one FutureTask (W()), and the time it was
 * queued (w0(), set by J) that orders tasks of the same priority.
 */
public class InnerOneTask implements OneCommonTask {

    protected String name;
    protected String groupName;
    protected Runnable runnable;
    protected TaskType taskType = TaskType.NORMAL;
    protected Priority priority;
    private long submitTime;
    private FutureTask<Void> future;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public TaskType getTaskType() {
        return taskType;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    /** The task's future; made once, on first use. */
    public synchronized FutureTask<Void> W() {
        if (future == null) {
            final Runnable body = runnable;
            future = new FutureTask<Void>(() -> {
                if (body != null) {
                    body.run();
                }
            }, null) {
                @Override
                protected void done() {
                    onDone();
                }
            };
        }
        return future;
    }

    /** Called once the task has run, failed or been cancelled. */
    protected void onDone() {
    }

    /** When the task was queued (elapsed-realtime nanos). */
    public long w0() {
        return submitTime;
    }

    public void J(long time) {
        this.submitTime = time;
    }

    /** Sets the priority (a group's own priority; a null one keeps the task's). */
    public void L(Priority priority) {
        if (priority != null) {
            this.priority = priority;
        }
    }
}
