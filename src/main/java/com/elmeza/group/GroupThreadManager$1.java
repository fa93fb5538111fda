/*
 * Wraps a worker task so that, when run, it drops the task from GroupThreadPoolManager2's pending
 * tasks under that class's lock, runs it, and then posts an optional follow-up to a looper.
 */
package com.elmeza.group;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class GroupThreadManager$1 implements Runnable {
    final Runnable task;
    final Runnable afterTask;
    final boolean useTargetLooper;
    final Looper targetLooper;

    GroupThreadManager$1(Runnable task, Runnable afterTask, boolean useTargetLooper, Looper targetLooper) {
        this.task = task;
        this.afterTask = afterTask;
        this.useTargetLooper = useTargetLooper;
        this.targetLooper = targetLooper;
    }

    @Override
    public void run() {
        int mode = GroupThreadPoolManager2.defaultMode;
        synchronized (GroupThreadPoolManager2.class) {
            // Removal happens before the task runs, so it no longer counts as pending while it
            // executes.
            GroupThreadPoolManager2.pendingTasks.remove(this.task);
        }
        // An exception from the task is caught and logged, so afterTask is still posted.
        try {
            // 执行子线程任务
            this.task.run();
        } catch (Exception e) {
            Log.e("GroupThreadManager", "Task failed on worker thread", e);
        }
        int modeAfter = GroupThreadPoolManager2.defaultMode;
        if (this.afterTask != null) {
            // The follow-up goes to targetLooper only when useTargetLooper is false and that
            // looper is not the main one; every other case, e.g. useTargetLooper true, posts it to
            // the main handler.
            if (!this.useTargetLooper && this.targetLooper != GroupThreadPoolManager2.mainHandler.getLooper()) {
                // 使用目标 Looper
                Handler targetHandler = new Handler(this.targetLooper);
                targetHandler.post(this.afterTask);
            } else {
                // 使用主线程
                GroupThreadPoolManager2.mainHandler.post(this.afterTask);
            }
        }
    }

}
