/*
 * Runs a task on a looper thread and then posts a completion runnable to replyHandler; with no
 * task, completion runs at once on the calling thread.
 */
package com.elmeza.group;

import android.os.Handler;
import android.os.Looper;

class GroupThreadManager$2 implements Runnable {
    final Runnable task;
    final boolean runOnTarget;
    final Looper targetLooper;
    final Handler replyHandler;
    final Runnable onComplete;

    GroupThreadManager$2(Runnable task, boolean runOnTarget, Looper targetLooper, Handler replyHandler, Runnable onComplete) {
        this.task = task;
        this.runOnTarget = runOnTarget;
        this.targetLooper = targetLooper;
        this.replyHandler = replyHandler;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {
        if(this.task != null){
            // The task goes to the main handler when runOnTarget is true or targetLooper is the
            // main looper, otherwise to a new Handler on targetLooper.
            if (this.runOnTarget || this.targetLooper == GroupThreadPoolManager2.mainHandler.getLooper()) {
                // 在主线程执行任务
                GroupThreadPoolManager2.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting onComplete right after task.run in the same runnable keeps
                        // completion strictly after the task; if task.run throws, onComplete is
                        // never posted.
                        task.run();
                        // 执行完成后，回调通知
                        replyHandler.post(onComplete);
                    }
                });

            } else {
                // 使用目标 Looper，在目标线程执行任务
                Handler targetHandler = new Handler(targetLooper);
                targetHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.run();
                        // 执行完成后，回调通知
                        replyHandler.post(onComplete);
                    }
                });
            }
        }else{
            // Without a task, onComplete runs synchronously here rather than through replyHandler,
            // and must be non-null.
            onComplete.run();
        }
    }
}
